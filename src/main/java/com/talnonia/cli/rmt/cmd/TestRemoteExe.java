/*
 * Runs the command given by the cmd option on the remote host, after the remote shell prefix, and
 * prints its standard output.
 */
package com.talnonia.cli.rmt.cmd;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class TestRemoteExe extends RazorRemoteCmd {
  static Logger logger = Logger.getLogger(TestRemoteExe.class);

  public TestRemoteExe(CommandLine commandLine) {
    super(commandLine);
  }

  public RemoteCommandStatus execute() throws IOException {
    logger.debug("execute()");

    RemoteCommandStatus rcs = null;
    super.buildRemoteShellCmd();

    /* BUILD remote cmd line */
    StringBuilder sb = new StringBuilder(512);
    sb.append(this.getRemoteShellCmd());
    // The cmd value is appended as given and is not passed through shellQuote as the option values
    // of the other commands are.
    sb.append(" ").append(this.getCommandLine().getOptionValue("cmd"));
    String cmd = sb.toString();
    logger.debug("cmd: [" + cmd + "]");

    /* EXECUTE cmd line */
    rcs = RemoteCommandLine.execute(cmd);

    // On a nonzero return code the status goes back without printing anything, so output appears
    // only for successful runs.
    if (rcs.getReturnCode() != 0) return rcs;

    /* DUMP cmd line output */
    System.out.println(rcs.getStdOutStr());

    return rcs;
  }

}
