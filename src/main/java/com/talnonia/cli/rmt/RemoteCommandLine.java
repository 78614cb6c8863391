package com.talnonia.cli.rmt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Executes a command-line as a child process on the local host and collects
 * its return code and output streams.
 *
 */
public abstract class RemoteCommandLine {
  
  static Logger logger = Logger.getLogger(RemoteCommandLine.class);
  private static final String QUOTE = "\"";

  /**
   * This static method will execute a remote command as a child-process on 
   * the local host.
   * 
   * @param cmd and all arguments to the command
   * @return an instance of RemoteCommandStatus 
   * @throws IOException 
   */
  public static RemoteCommandStatus execute(String cmd) throws IOException {
    logger.debug(new StringBuffer().append("cmd [").append(cmd).append("]").toString());
    RemoteCommandStatus rcs = new RemoteCommandStatus(cmd);
    // Remove extra spaces and create a clean array of strings. We can't
    // inject quotes to preserve parameter spacing because the parse of the
    // command-line by the Process obj will remove the quotes we inject and
    // we end up with the original problem about improper parsing when our own
    // command-line args include spaces. 
    // SOLUTION: Just look for STRINGS in quotes and join their tokens into
    //           a single token.
    String[] tokens = cmd.split(" ");
    if (cmd.indexOf(QUOTE) != -1) {
      for (int k = 0; k < tokens.length; k++) {
        // Look for a string token
        if ((tokens[k].startsWith(QUOTE)) &&
            (tokens[k].endsWith(QUOTE))) {
          // This token is a STRING
        } else if (tokens[k].startsWith(QUOTE)) {
          // This token is the first token in a STRING
          int j = k+1;
          StringBuffer sb = new StringBuffer(128);
          sb.append(tokens[k]).append(" ");
          // Gathers words until one ends with a quote. The quote characters stay inside the joined
          // token.
          while ((j<tokens.length) && (!tokens[j].endsWith(QUOTE))) {
            sb.append(tokens[j]).append(" ");
            j++;
          }
          // When no closing quote exists, the words stay separate tokens and are never joined.
          if (j < tokens.length) {
            // This token is the last token in a STRING
            sb.append(tokens[j]);        
            // The consumed tokens are blanked, not removed, so the indexes of the words after them
            // stay valid. Blank tokens never start with a quote, so the outer loop passes over
            // them.
            for (int m = k+1; m <= j; m++) { tokens[m] = ""; }
            tokens[k] = sb.toString();
            logger.debug(new StringBuffer().append("STRING [").append(sb.toString()).append("][").append(tokens[k]).toString());
          }
        }
      }
    }
    // The array size must be known before copying, hence two passes. Tokens that are blank after
    // trimming are dropped.
    int actualTokens = 0;
    for (int k = 0; k < tokens.length; k++) {
      if (!tokens[k].trim().equals("")) { actualTokens++; }
    }
    String[] cmdTokens = new String[actualTokens];
    for (int k = 0, m = 0; k < tokens.length; k++) {
      if (!tokens[k].trim().equals("")) {
        cmdTokens[m++] = tokens[k];
      }
    }
    ProcessBuilder pb = new ProcessBuilder(cmdTokens);
    Process p = pb.start();
    BufferedReader stdOutReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
    BufferedReader stdErrReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
    // TIP: Don't forget to read from both streams
    StringBuilder stdOutStr = new StringBuilder(), stdErrStr = new StringBuilder();
    // Both pipes are drained on their own threads while the child runs. A child that fills an
    // undrained pipe blocks forever, and then waitFor never returns.
    Thread stdOutThread = new Thread(new ProcessStreamIoThread(stdOutReader, stdOutStr));
    Thread stdErrThread = new Thread(new ProcessStreamIoThread(stdErrReader, stdErrStr));
    stdOutThread.start();
    stdErrThread.start();
    int exitValue = -1;
    try {
      exitValue = p.waitFor();
      // NOTE: We have to wait for the threads reading the streams to finish
      //       before the collected output is complete
      stdOutThread.join();
      stdErrThread.join();
      rcs.setReturnCode(exitValue);
      rcs.setStdErrStr(stdErrStr.toString());
      rcs.setStdOutStr(stdOutStr.toString());
    } catch (InterruptedException e) {
      // After an interrupt the return code keeps the constructor's -1 and stdout stays null.
      // Stderr holds only this message.
      logger.error("Remote command-line execution interrrupted", e);
      rcs.setStdErrStr(new StringBuffer().append("Remote command-line execution interrrupted: ").append(e.getMessage()).toString());
    } finally {
      // Ends the child if it still runs, and closes its streams
      p.destroy();
    }
    return rcs;
  }

  /**
   * Quote a value as a single word for the remote shell.
   * 
   * @param value the value
   * @return the value in single quotes
   */
  public static String shellQuote(String value) {
    // Wraps the value in single quotes and writes each embedded quote as '\'' so the shell reads
    // one word. For example, it's becomes 'it'\''s'. A null value becomes 'null'.
    return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
  }
  
  // We do not allow instances of this class
  private RemoteCommandLine() {
  }
  
}
