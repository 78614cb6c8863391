package com.talnonia.cli.rmt;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Instances of this class is the thread used to process the output streams to 
 * avoid deadlock. Do not attempt to simply leave these streams as undrained, 
 * because that will cause deadlock when the buffer is full because the process 
 * will block indefinitely.  Wrap a BufferedReader around the stream you want
 * to process, process the full stream, and the extract the full String result
 * from this object and include it in your RemoteCommandStatus object.
 *
 */
public class ProcessStreamIoThread implements Runnable {

  static Logger logger = Logger.getLogger(ProcessStreamIoThread.class);
  
  /**
   * This will hold the reference to the stream being drained
   */
  private BufferedReader src;
  /**
   * Accumulate the stream contents in this StringBuilder
   */
  private StringBuilder  dest;
  /**
   * The platform-specific end of line delimiter
   */
  private static String  NEW_LINE = System.getProperty("line.separator");

  /**
   * Only constructor we allow. Caller must provide the source reader as well as 
   * target StringBuilder where full contents of the stream we are draining
   * will be collected into.
   * @param src
   * @param dest
   */
  ProcessStreamIoThread(BufferedReader src, StringBuilder dest) {
    this.src = src;
    this.dest = dest;
  }

  /**
   * Keep draining the stream until it is consumed, at which point the
   * thread will exit. 
   */
  public void run() {
    try {
      // readLine returns null only at end of stream, which comes once the child process closes
      // this output. An IOException partway through leaves the lines read so far in dest.
      String line = src.readLine();
      while (line != null) {
        // Every line gets the platform separator, including a last line that had none. For
        // example, "a\r\nb" read on Linux collects as "a\nb\n".
        dest.append(line).append(NEW_LINE);
        line = src.readLine();
      }
    } catch (IOException e) {
      // The error is only logged. The thread then ends, and the caller sees whatever text was
      // collected before the failure.
      logger.error("Unable to process stream", e);
    }
  }

}
