package com.talnonia.cli.rmt;

import com.talnonia.cli.rmt.cmd.RazorRemoteCmd;

import java.io.IOException;

import org.apache.commons.cli.ParseException;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is simple utility to allow end-users to run Razor command-lines that
 * execute on a Remote host without logging onto the remote hosts. The 
 * command-line options are processed by RemoteOptions into a command, which is
 * then executed; the process exits with the command's return code, or 1 if
 * the command-line could not be processed.
 *
 */
public class RazorRemote {

  static Logger logger = Logger.getLogger(RazorRemote.class);
  
  /**
   * Main method for the RazorRemote utility. This will process the command-line
   * arguments and evaluate and execute the command line as configured. A 
   * "command" will be executed and a status will be returned.
   * 
   * @param args
   */
  public static void main(String[] args) {

    BasicConfigurator.configure();
    // Set default logging level.
    Logger.getRootLogger().setLevel(Level.ERROR);
    
    logger.debug("Evaluating command line options");
    for (int m=0; m<args.length; m++) { logger.debug(new StringBuffer().append("input args[").append(m).append("]=[").append(args[m]).append("]").toString()); }
    // Only the words after "-t" are merged, so a multi-word value survives as one argument. For
    // example, {"-t","a","b","-h","x"} becomes {"-t","a b","-h","x"}.
    args = buildArgWithEmbeddedSpaces("-t",args);
    for (int m=0; m<args.length; m++) { logger.debug(new StringBuffer().append("modified input args[").append(m).append("]=[").append(args[m]).append("]").toString()); }

    RemoteCommandStatus rcs = null;
    try {
      logger.debug("Process command-line options");
      RemoteOptions options = new RemoteOptions(args);
      RazorRemoteCmd rrc = options.process();
      logger.debug("Execute remote command-line");
      rcs = rrc.execute();
      if (rcs.getReturnCode() != 0) {
        logger.error(new StringBuffer().append("Remote command [").append(rcs.getRemoteCmd()).append("] failed with status of [").append(rcs.getReturnCode()).append("]").append(" stdout [").append(rcs.getStdOutStr()).append("]").append(" stderr [").append(rcs.getStdErrStr()).append("]").toString());
      }
      // System.exit does not return, so the exit(1) below runs only when an exception was caught.
      System.exit(rcs.getReturnCode());
    } catch (IOException e) {
      logger.error("Error processing command-line", e);
      RemoteOptions.showAppUsage();
    } catch (ParseException e) {
      logger.error("Error parsing command-line", e);
      RemoteOptions.showAppUsage();
    }
    System.exit(1);
  }
  
  
  /**
   * Joins the arguments following the given option, up to the next argument
   * starting with "-", into a single space-separated argument. The original
   * arguments are returned if the option is absent or fewer than two such
   * arguments follow it.
   */
  private static String[] buildArgWithEmbeddedSpaces(final String opt,final String[] origArgs)
  {
    String[] modArgs = null;
    final StringBuilder sb = new StringBuilder(128);
   
    if (opt ==null || opt.trim().equals("")) { return origArgs; }
    
    boolean optFound = false;
    int i=0;
    int optIndex = -1;
    // Only the first occurrence of opt is used. A later repeat is treated as an ordinary argument.
    while ((!optFound) && (i<origArgs.length)) {
      if (origArgs[i].equals(opt)) {
        optFound = true;
        optIndex = i;
      }
      i++;
    }
    if (!optFound) { return origArgs; }
    // The merge needs at least two arguments after opt. With 5 arguments, optIndex must be 2 or
    // less.
    if (optIndex > (origArgs.length - 3)) { return origArgs; }
    
    boolean foundTerminator = false;
    i=optIndex+1;
    int numTokens = 0;
    while ((!foundTerminator) && (i<origArgs.length)) {
      // Any word starting with "-" ends the merge, including a value such as "-5".
      if (!origArgs[i].startsWith("-")) {
        sb.append(origArgs[i]).append(" ");
        numTokens++;
      } else {
        foundTerminator = true;
      }
      i++;
    }
    if (numTokens<2) { return origArgs; }
    // Each run of numTokens words becomes one argument. For example, 5 arguments with opt at 0 and
    // 2 words give 5-2+1=4 slots.
    modArgs = new String[origArgs.length-numTokens+1];
    for (i=0;i<=optIndex;i++) {
      modArgs[i] = origArgs[i];
    }
    // Removes the single space appended after the last merged word.
    sb.deleteCharAt(sb.lastIndexOf(" "));
    // After the copy loop, i is optIndex+1, the slot right after opt.
    modArgs[i] = sb.toString();
    // Moves the remaining arguments back by numTokens-1 places. With numTokens=2, modArgs[2] takes
    // origArgs[3].
    for (i=optIndex+2; i<modArgs.length; i++) {
      modArgs[i]=origArgs[i+numTokens-1];
    }
    return modArgs;
  }
  
}
