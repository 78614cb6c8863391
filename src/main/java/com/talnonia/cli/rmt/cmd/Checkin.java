package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Checks in a local FOLDER file. It uploads the file and the optional prose file, runs "ci"
 * against the remote temporary directory, then removes the temporary copies.
 */
public class Checkin extends RazorRemoteCmd {

	static Logger logger = Logger.getLogger(Checkin.class);

	/*==================================================================================================================
	 * Construtors
	 *==================================================================================================================*/
	public Checkin(CommandLine commandLine) {
		super(commandLine);
	}

	/*==================================================================================================================
	 * Business Methods
	 *==================================================================================================================*/

	/**
	 * 
	 * Checks in the object from the FOLDER file.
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
		// Remotely copy the FOLDER file.
		rcs = super.upload(this.getCommandLine().getOptionValue("f"));
		// A failed FOLDER upload stops here, before the prose upload or any remote command.
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		boolean usingProse = false;

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 2.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Remotely copy the prose file, if there is one
		if (this.getCommandLine().hasOption("p")) {
			rcs = upload(this.getCommandLine().getOptionValue("p"));
			if (rcs.getReturnCode() != 0) {
				return rcs;
			}

			// Remember that we are using the prose file.
			usingProse = true;

		} // if (this.getCommandLine().hasOption("p"))

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 3.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Build the entire command.
		StringBuilder sb = new StringBuilder(512);
		sb.append(this.getRemoteShellCmd());
		sb.append(" source " + this.getProfile().getPrepFilename());
		sb.append(" ; " + this.getProfile().getRazorCmd() + " -c ci -f ");
		sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
		sb.append(" -g " + shellQuote(this.getCommandLine().getOptionValue("g")));
		// -d hands the remote command the profile's remote temporary directory, the one the
		// uploaded files are named under.
		sb.append(" -d " + this.getProfile().getRmtTmpDirname());
		sb.append(" -t " + shellQuote(this.getCommandLine().getOptionValue("t")) + " ");

		// Check for Issue list.
		if (this.getCommandLine().hasOption("i")) {
			sb.append(buildIssueListArgs());
		}

		// Check for the prose file.
		if (usingProse) {
			sb.append(" -p " + shellQuote(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p"))));
		}

		String cmd = sb.toString();
		logger.debug("cmd: [" + cmd + "]");

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 4.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Execute the checkin command.
		rcs = RemoteCommandLine.execute(cmd);
		// Cleanup happens only after a successful checkin. On failure the uploaded copies and the
		// local FOLDER file are left as they are.
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 5.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Remove the remote FOLDER file.
		rcs = super.removeRemoteFile(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("f")));
		// Cleanup order is remote FOLDER copy, local FOLDER copy, then remote prose copy. The
		// first failing removal is returned and the later ones are skipped.
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 6.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Remove the local FOLDER file.
		rcs = super.removeLocalFile(buildLocalTmpFilename(this.getCommandLine().getOptionValue("f")));
		// The local FOLDER file is deleted once the checkin has succeeded, so a checkin consumes
		// the local copy.
		if (rcs.getReturnCode() != 0) {
			return rcs;
		}

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 7.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// If we have a user prose file, remove that file.
		if (usingProse) {
			// Remove the remote PROSE file.
			rcs = super.removeRemoteFile(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p")));
			if (rcs.getReturnCode() != 0) {
				return rcs;
			}

		}

		// Reached only when every step returned 0, so this is the status of the last removal run.
		return rcs;

	} // public RemoteCommandStatus execute() throws IOException

}
