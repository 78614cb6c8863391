/*
 * Uploads the file named by -f and runs razor intro on its remote temp copy, with the -g value and
 * optional -b, -k, -d and issue-list arguments. It then deletes the remote copy and the local temp
 * file. Each step returns at once on a non-zero code, so later steps are skipped.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to upload editable
 * file to repository.
 */
public class Introduce extends RazorRemoteCmd {

	/** log4j logging */
	static Logger logger = Logger.getLogger(Introduce.class);
    
	/**
	 * class constructor
	 */
	public Introduce(CommandLine cl) {
		super(cl);
	}

	/**
	 * execute the remote command passed in the command line
	 */
	public RemoteCommandStatus execute() throws IOException {
		logger.debug("execute()");
		RemoteCommandStatus rcs = null;

		super.buildRemoteShellCmd();
        
        // upload act "filename"
        rcs = this.upload(getCommandLine().getOptionValue("f"));
        // On a failed upload no remote command runs.
        if (rcs.getReturnCode() != 0) return rcs;

        // build cmd string
        String rmtFilename = buildRemoteTmpFilename(getCommandLine().getOptionValue("f"));
        StringBuilder sb = new StringBuilder(512); // some init size
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c intro -f ");
        // The remote command gets the uploaded copy's remote temp path, not the local name from
        // -f.
        sb.append(shellQuote(rmtFilename));
        sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        if (getCommandLine().hasOption("b")) sb.append(" -b ");
        if (getCommandLine().hasOption("k")) sb.append(" -k ");
        if (getCommandLine().hasOption("d")) sb.append(" -d ").append(shellQuote(getCommandLine().getOptionValue("d")));
        // Issue arguments come from buildIssueListArgs and are added only when -i is given.
        if (getCommandLine().hasOption("i")) sb.append(buildIssueListArgs());
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // run cmd
        rcs = RemoteCommandLine.execute(cmd);
        // If intro fails, the uploaded remote copy is left in place.
        if (rcs.getReturnCode() != 0) return rcs;
        
        // remove original rmt  file
        rcs = super.removeRemoteFile(rmtFilename);
        if (rcs.getReturnCode() != 0) return rcs;
        
        // remove local tmp file
        rcs = super.removeLocalFile(super.buildLocalTmpFilename(getCommandLine().getOptionValue("f")));
        if (rcs.getReturnCode() != 0) return rcs;
        
        // On success this is the status of the local temp file removal.
        return rcs;
	}	
}
