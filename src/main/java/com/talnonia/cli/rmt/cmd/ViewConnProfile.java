/*
 * Prints the connection profile to standard output without contacting the remote host.
 */
package com.talnonia.cli.rmt.cmd;

import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class ViewConnProfile extends RazorRemoteCmd {
  static Logger logger = Logger.getLogger(ViewConnProfile.class);

  public ViewConnProfile(CommandLine commandLine) {
    super(commandLine);
  }

  public RemoteCommandStatus execute() throws IOException {
    System.out.println(this.getProfile().toString());
    // The status carries the command line's text with return code 0 and no output values, so
    // callers see success here.
    return new RemoteCommandStatus(this.getCommandLine().toString(),0,null,null);
  }

}
