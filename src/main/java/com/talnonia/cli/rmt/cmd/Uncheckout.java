/*
 * Builds and runs one remote command that undoes a checkout through razor's un_co subcommand, for
 * the f and g option values. The command sources the profile's preparation file first, and the
 * status from execute is returned without a check.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class Uncheckout extends RazorRemoteCmd {
  static Logger logger = Logger.getLogger(Uncheckout.class);

  public Uncheckout(CommandLine commandLine) {
    super(commandLine);
  }

  public RemoteCommandStatus execute() throws IOException {
    logger.debug("execute()");

    RemoteCommandStatus rcs = null;
    super.buildRemoteShellCmd();

    /* BUILD remote command: remote un-checkout */
    StringBuilder sb = new StringBuilder(512);
    sb.append(this.getRemoteShellCmd());
    sb.append(" source ").append(this.getProfile().getPrepFilename());
    sb.append(" ; ").append(this.getProfile().getRazorCmd()).append(" -c un_co -f ");
    // Example: f=main.c and g=core yield -c un_co -f followed by the quoted main.c, then -g and
    // the quoted core.
    sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
    sb.append(" -g ").append(shellQuote(this.getCommandLine().getOptionValue("g")));
    String cmd = sb.toString();
    logger.debug("cmd: [" + cmd + "]");

    /* EXECUTE remote command */
    rcs = RemoteCommandLine.execute(cmd);

    logger.debug("DONE");
    return rcs;
  }

}
