/*
 * Runs a razor report on the remote host, downloads the resulting file and, with -z, prints it.
 * The steps run in a fixed order: choose the local and remote file names, build the command,
 * remove any stale local copy, execute, download, then with -z print and delete the local copy.
 * Each step that yields a status returns it at once when its return code is not zero.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class RunReport extends RazorRemoteCmd {
  static Logger logger = Logger.getLogger(RunReport.class);

  public RunReport(CommandLine commandLine) {
    super(commandLine);
  }

  public RemoteCommandStatus execute() throws IOException {
    logger.debug("execute()");

    RemoteCommandStatus rcs = null;
    super.buildRemoteShellCmd();

    /* PREPARE tmp filenames */
    String localFilename = null;
    // With -z the local copy gets a generated temp name, since it is deleted after printing;
    // otherwise it is named after the f value plus .rpt, e.g. f=rel1 gives rel1.rpt.
    if (this.getCommandLine().hasOption("z")) localFilename = this.buildLocalTmpFilename(super.getTempname());
    else localFilename = this.buildLocalTmpFilename(this.getCommandLine().getOptionValue("f") + ".rpt");
    String remoteFilename = this.buildRemoteTmpFilename(this.getCommandLine().getOptionValue("f") + ".rpt");

    /* BUILD remote command: remote runReport */
    StringBuilder sb = new StringBuilder(512);
    sb.append(this.getRemoteShellCmd());
    sb.append(" source ").append(this.getProfile().getPrepFilename());
    sb.append(" ; cd ").append(this.getProfile().getRmtTmpDirname());
    sb.append(" ; ").append(this.getProfile().getRazorCmd()).append(" -c report -f ");
    sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
    sb.append(" -g ").append(shellQuote(this.getCommandLine().getOptionValue("g")));
    // -l is optional; without it the report command ends after the -g value.
    if (this.getCommandLine().hasOption("l"))
      sb.append(" -l ").append(shellQuote(this.getCommandLine().getOptionValue("l")));
    String cmd = sb.toString();
    logger.debug("cmd: [" + cmd + "]");

    /* REMOVE local file if existing */
    File lf = new File(localFilename);
    // An older local file is deleted before the run; if that deletion reports a nonzero code,
    // nothing is executed remotely.
    if (lf.exists()) {
      rcs = super.removeLocalFile(localFilename);
      if (rcs.getReturnCode() != 0) return rcs;
    }

    /* EXECUTE remote command */
    rcs = RemoteCommandLine.execute(cmd);
    if (rcs.getReturnCode() != 0) return rcs;

    /* DOWNLOAD temp file */
    rcs = super.download(remoteFilename, localFilename);
    if (rcs.getReturnCode() != 0) return rcs;

    /* OUTPUT to stdout if option is set */
    if (this.getCommandLine().hasOption("z")) {
      super.toStdOut(localFilename);
      // clean-up local temp file
      rcs = super.removeLocalFile(localFilename);
      if (rcs.getReturnCode() != 0) return rcs;
    }

    logger.debug("DONE");
    return rcs;
  }

}
