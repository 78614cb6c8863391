package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Fetches a file with the remote "get" command into the remote temporary directory, downloads it
 * and removes the remote copy. With -z the content is written to standard output instead of being
 * kept locally.
 */
public class GetFile extends RazorRemoteCmd {

	static Logger logger = Logger.getLogger(GetFile.class);

	/*==================================================================================================================
	 * Construtors
	 *==================================================================================================================*/
	public GetFile(CommandLine commandLine) {
		super(commandLine);
	}

	/*==================================================================================================================
	 * Business Methods
	 *==================================================================================================================*/

	/**
	 * 
	 * Retrieve the selected file.
	 */
	@Override
	public RemoteCommandStatus execute() throws IOException {
		logger.debug("execute()");

		RemoteCommandStatus rcs = null;

		// Build the base remote shell command.
		super.buildRemoteShellCmd();

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 1.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Generate the remote temporary filename.
		String remoteFilename = buildRemoteTmpFilename(this.getCommandLine().getOptionValue("f"));
		// With -z the local path comes from getTempname rather than -f, so no local file named
		// after -f is touched. The temporary copy is deleted after printing.
		String localFilename = null;

		// If output to STDOUT is on, we output to a temp file first.
		if (this.getCommandLine().hasOption("z"))
			localFilename = buildLocalTmpFilename(super.getTempname());
		else
			localFilename = buildLocalTmpFilename(this.getCommandLine().getOptionValue("f"));

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 2.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Build the entire command
		StringBuilder sb = new StringBuilder(512);
		sb.append(this.getRemoteShellCmd());
		sb.append(" source " + this.getProfile().getPrepFilename());
		sb.append(" ; " + this.getProfile().getRazorCmd() + " -c get -f ");
		sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
		sb.append(" -g " + shellQuote(this.getCommandLine().getOptionValue("g")));

		if (this.getCommandLine().hasOption("v")) {
			// A version label has been passed, use it.
			sb.append(" -v " + shellQuote(this.getCommandLine().getOptionValue("v")));
		}

		// -d and a fixed -o go to the remote command whatever the local -o flag says; the local
		// flag is checked in step 3.
		sb.append(" -d " + this.getProfile().getRmtTmpDirname());
		sb.append(" -o ");

		String cmd = sb.toString();
		logger.debug("cmd: [" + cmd + "]");

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 3.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Does the local file already exists?
		// But, we need the OverWrite flag [OVERWRITE ONLY!].
		File lf = new File(localFilename);
		// An existing local file ends the command with return code 1 unless -o is given. At this
		// point nothing has run remotely.
		if (lf.exists()) {

			if (!this.getCommandLine().hasOption("o"))
				return new RemoteCommandStatus(cmd, 1, "", "Overwrite flag [-o] required");
		} // if (local file exists)

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 4.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// OK to execute the command.
		rcs = RemoteCommandLine.execute(cmd);
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		// Local removal, once the get has succeeded.
		if (lf.exists()) {
			// The existing local file is deleted only after the remote get succeeded, so a remote
			// failure keeps it.
			rcs = super.removeLocalFile(localFilename);
			if (rcs.getReturnCode() != 0) {
				return rcs;
			}
		}

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 5.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Download the remote file.
		rcs = super.download(remoteFilename, localFilename);
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 6.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Output the content to the STDOUT.
		if (this.getCommandLine().hasOption("z")) {
			// The temporary copy is removed after printing. Without -z the downloaded file is kept
			// at localFilename.
			super.toStdOut(localFilename);

			// Remove the local file.
			rcs = super.removeLocalFile(localFilename);
			if (rcs.getReturnCode() != 0) {
				return rcs;
			}
		}

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 7.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Remove the remote file.
		rcs = super.removeRemoteFile(remoteFilename);
		// The remote copy is removed last, after the local handling, and its status is what is
		// returned.
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		return rcs;

	} // public RemoteCommandStatus execute() throws IOException

}
