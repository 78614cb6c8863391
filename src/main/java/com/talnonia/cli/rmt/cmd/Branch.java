package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Runs the remote "branch" command for the object named by -f. -g and -t are always passed; -v, -i
 * and -p are added only when given.
 */
public class Branch extends RazorRemoteCmd {

	static Logger logger = Logger.getLogger(Branch.class);

	/*==================================================================================================================
	 * Construtors
	 *==================================================================================================================*/
	public Branch(CommandLine commandLine) {
		super(commandLine);
	}

	/*==================================================================================================================
	 * Business Methods
	 *==================================================================================================================*/

	/**
	 * 
	 * Branch an object to another Object type.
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
		// Remotely copy the prose file, if there is one
		boolean usingProse = false;
		// The prose file is uploaded before the command is built, because the command names its
		// remote temporary copy. A failed upload returns its status before anything runs remotely.
		if (this.getCommandLine().hasOption("p")) {
			rcs = upload(this.getCommandLine().getOptionValue("p"));
			if (rcs.getReturnCode() != 0) {
				return rcs;
			}

			// Remember that we are using the prose file.
			usingProse = true;

		} // if (this.getCommandLine().hasOption("p"))

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 2.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Build the entire command
		StringBuilder sb = new StringBuilder(512);
		sb.append(this.getRemoteShellCmd());
		sb.append(" source "+this.getProfile().getPrepFilename());
		// The prep file is sourced in the same remote shell so the razor command sees the
		// environment it sets up. The ";" runs the razor command whatever the sourcing returns.
		sb.append(" ; "+this.getProfile().getRazorCmd()+" -c branch -f ");
		sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
		sb.append(" -g "+shellQuote(this.getCommandLine().getOptionValue("g")));

		if (this.getCommandLine().hasOption("v")) {
			sb.append(" -v "+shellQuote(this.getCommandLine().getOptionValue("v")));
		}

		sb.append(" -t " + shellQuote(this.getCommandLine().getOptionValue("t")) + " ");

		// Check for Issue list.
		if (this.getCommandLine().hasOption("i")) {
			sb.append(buildIssueListArgs());
		}

		// Check for the prose file.
		if (usingProse) {
			// The -p value goes through buildRemoteTmpFilename here and again at removal, so both
			// refer to the same remote path.
			sb.append(" -p " + shellQuote(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p"))));
		}

		String cmd = sb.toString();
		logger.debug("cmd: [" + cmd + "]");

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 3.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Execute the command.
		rcs = RemoteCommandLine.execute(cmd);

		// If we have a user prose file, remove that file.
		if (usingProse && rcs.getReturnCode() == 0) {
			// The prose copy is removed only after the command succeeded, and the removal's status
			// then replaces the command's status as the result.
			rcs = super.removeRemoteFile(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p")));
		}

		logger.debug("DONE");

		return rcs;

	} // public RemoteCommandStatus execute() throws IOException

}
