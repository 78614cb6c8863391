/*
 * Bumps a Razor object on the remote host by building one shell string and running it through
 * RemoteCommandLine.execute. The string is the remote shell prefix, a source of the profile's prep
 * file, then the Razor command with -c bump. Nothing is uploaded first, so unlike Branch or
 * Checkin there is no temporary file to remove afterwards.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

public class BumpVersion extends RazorRemoteCmd {

	static Logger logger = Logger.getLogger(BumpVersion.class);

	/*==================================================================================================================
	 * Construtors
	 *==================================================================================================================*/
	public BumpVersion(CommandLine commandLine) {
		super(commandLine);
	}

	/*==================================================================================================================
	 * Business Methods
	 *==================================================================================================================*/

	/**
	 * 
	 * Bumps the selected Object.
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
		// Build the entire command
		StringBuilder sb = new StringBuilder(512);
		sb.append(this.getRemoteShellCmd());
		// The ' ; ' separator makes the shell run the Razor command after the prep file is
		// sourced, whatever that source step returns.
		sb.append(" source " + this.getProfile().getPrepFilename());
		sb.append(" ; " + this.getProfile().getRazorCmd() + " -c bump -f ");
		sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
		sb.append(" -g " + shellQuote(this.getCommandLine().getOptionValue("g")));
		// Each user value goes through shellQuote. The trailing space keeps the -t value apart
		// from whatever buildIssueListArgs() appends below. With f=x.c, g=grp and t=T, the tail
		// reads '-c bump -f <quoted x.c> -g <quoted grp> -t <quoted T> '.
		sb.append(" -t " + shellQuote(this.getCommandLine().getOptionValue("t")) + " ");

		// If Refine is selected, add it to the command.
		if (this.getCommandLine().hasOption("r")) {
			sb.append(" -r " + shellQuote(this.getCommandLine().getOptionValue("r")));
		}

		// Check for Issue list.
		if (this.getCommandLine().hasOption("i")) {
			sb.append(buildIssueListArgs());
		}

		String cmd = sb.toString();
		logger.debug("cmd: [" + cmd + "]");

		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// 2.
		// -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
		// Execute the command.
		rcs = RemoteCommandLine.execute(cmd);

		logger.debug("DONE");

		// The status of the remote run is returned as it is, so a non-zero return code is left for
		// the caller to act on.
		return rcs;

	} // public RemoteCommandStatus execute() throws IOException

}
