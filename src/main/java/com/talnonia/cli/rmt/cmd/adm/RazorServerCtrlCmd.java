/*
 * Runs a razor server control command on the remote host, invoking razor by name after the
 * profile's preparation file is sourced, and returns the execute status without checking it.
 */
package com.talnonia.cli.rmt.cmd.adm;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;
import com.talnonia.cli.rmt.cmd.RazorRemoteCmd;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class RazorServerCtrlCmd extends RazorRemoteCmd {
  static Logger logger = Logger.getLogger(RazorServerCtrlCmd.class);

  public RazorServerCtrlCmd(CommandLine commandLine) {
    super(commandLine);
  }

  public RemoteCommandStatus execute() throws IOException {
    logger.debug("execute()");

    RemoteCommandStatus rcs = null;
    super.buildRemoteShellCmd();

    /* BUILD remote server control command */
    StringBuilder sb = new StringBuilder(512);
    sb.append(this.getRemoteShellCmd());
    sb.append(" source ").append(this.getProfile().getPrepFilename());
    sb.append(" ; razor ").append(this.getCommandLine().getOptionValue("admin"));
    // For up or start, compared after trimming, a trailing & puts the razor call in the background
    // in the shell; e.g. admin=start gives razor start &, while admin=stop gets no &.
    if (this.getCommandLine().getOptionValue("admin").trim().equals("up") ||
        this.getCommandLine().getOptionValue("admin").trim().equals("start")) sb.append(" & ");
    String cmd = sb.toString();
    logger.debug("cmd: [" + cmd + "]");

    /* EXECUTE remote server control command */
    rcs = RemoteCommandLine.execute(cmd);

    return rcs;
  }


}
