/*
 * Runs a razor administration command on the remote host and prints its standard output when it
 * succeeds. After sourcing the profile's preparation file, the command sets and exports
 * RAZOR_LICENSE_DIR and RAZOR_HOME from the profile, and the razor binary is then reached through
 * RAZOR_HOME rather than by name.
 */
package com.talnonia.cli.rmt.cmd.adm;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;
import com.talnonia.cli.rmt.cmd.RazorRemoteCmd;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class RazorRemoteAdminCmd extends RazorRemoteCmd {
  static Logger logger = Logger.getLogger(RazorRemoteAdminCmd.class);

  public RazorRemoteAdminCmd(CommandLine commandLine) {
    super(commandLine);
  }

  public RemoteCommandStatus execute() throws IOException {
    logger.debug("execute()");

    RemoteCommandStatus rcs = null;
    super.buildRemoteShellCmd();

    /* BUILD remote razor admin command */
    StringBuilder sb = new StringBuilder(512);
    sb.append(this.getRemoteShellCmd());
    sb.append(" source ").append(this.getProfile().getPrepFilename());
    // RAZOR_LICENSE_DIR 
    sb.append(" ; RAZOR_LICENSE_DIR=").append(this.getProfile().getLicenseDir()).append(" ; export RAZOR_LICENSE_DIR ");
    sb.append(" ; RAZOR_HOME=").append(this.getProfile().getRazorHome()).append(" ; export RAZOR_HOME ; ");
    // The admin option value is appended after the binary path as given, e.g. admin=status yields
    // $RAZOR_HOME/bin/razor status.
    sb.append("$RAZOR_HOME/bin/razor ").append(this.getCommandLine().getOptionValue("admin"));
    String cmd = sb.toString();
    logger.debug("cmd: [" + cmd + "]");

    /* EXECUTE remote razor admin command */
    rcs = RemoteCommandLine.execute(cmd);

    // A nonzero return code returns the status before anything is printed.
    if (rcs.getReturnCode() != 0) return rcs;

    /* DUMP cmd line output */
    System.out.println(rcs.getStdOutStr());

    return rcs;
  }


}
