/*
 * Holds the outcome of one command run: the command text, its exit code and the captured stdout
 * and stderr text. RemoteCommandLine.execute builds it from the command, then fills in the rest
 * after the child process ends, and RazorRemote reads it to report failures and choose its exit
 * code.
 */
package com.talnonia.cli.rmt;

import org.apache.log4j.Logger;

/**
 * This is simple class to hold the status of a remote command execution.
 *
 */
public class RemoteCommandStatus {

  static Logger logger = Logger.getLogger(RemoteCommandStatus.class);
  
  private int returnCode;
  /**
   * Stays null if the run was interrupted, since only stderr is set then.
   */
  private String stdOutStr;
  private String stdErrStr;
  private String remoteCmd;
  
  public RemoteCommandStatus(String remoteCmd) {
    // Starts at -1, so a run interrupted before its exit code was recorded still reads as a
    // failure.
    setReturnCode(-1);
    setRemoteCmd(remoteCmd);
  }
  
  public RemoteCommandStatus(String remoteCmd, int returnCode, String stdOutStr, String stdErrStr) {
    setRemoteCmd(remoteCmd);
    setReturnCode(returnCode);
    setStdOutStr(stdOutStr);
    setStdErrStr(stdErrStr);
  }

  public int getReturnCode() {
    return returnCode;
  }

  public void setReturnCode(int returnCode) {
    this.returnCode = returnCode;
  }

  public String getStdErrStr() {
    return stdErrStr;
  }

  public void setStdErrStr(String stdErrStr) {
    this.stdErrStr = stdErrStr;
  }

  public String getStdOutStr() {
    return stdOutStr;
  }

  public void setStdOutStr(String stdOutStr) {
    this.stdOutStr = stdOutStr;
  }

  public String getRemoteCmd() {
    return remoteCmd;
  }

  protected void setRemoteCmd(String remoteCmd) {
    this.remoteCmd = remoteCmd;
  }

  
}
