/*
 * Fetches an existing issue from the remote host and saves it as a local file, or prints it.
 * GetFormattedIssueName runs first to get the issue name, and the first eight characters of its
 * output name both temp files. The razor get_issue command then writes into the remote temp
 * directory. An existing local file stops the run unless -o is given. After the remote run
 * succeeds, the stale local copy is removed and the remote file is downloaded; with -z it is
 * printed and deleted.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to retrieve an existing issue
 */
public class GetIssue extends RazorRemoteCmd {

	/** log4j logging */
	private static Logger logger = Logger.getLogger(GetIssue.class);
    
    /** length of issue name */
    private static final int issueNameLength = 8;
    
	/**
	 * class constructor
	 */
	public GetIssue(CommandLine cl) {
		super(cl);
	}

	/**
	 * execute the remote command passed in the command line
	 */
	public RemoteCommandStatus execute() throws IOException {
		logger.debug("execute()");
		RemoteCommandStatus rcs = null;

        super.buildRemoteShellCmd();
        
        // The sub-command reuses this command line, so its -f and -g feed make_issuename, and it
        // gets this profile so both runs use the same prep file and razor command.
        GetFormattedIssueName gfin = new GetFormattedIssueName(getCommandLine());
        gfin.setProfile(getProfile());
        // A non-zero code from the name lookup is returned as is, before any file work.
        rcs = gfin.execute();
        if (rcs.getReturnCode() != 0) {
            // do nothing
            return rcs;
        }
        // Keeps exactly eight characters and drops anything after them, such as a trailing
        // newline; output shorter than eight characters throws StringIndexOutOfBoundsException.
        String issueName = rcs.getStdOutStr().substring(0, issueNameLength);
        logger.debug("issueName [" + issueName + "]");
		String remoteFilename = super.buildRemoteTmpFilename(issueName);
		String localFilename = null;
        // With -z the local copy gets a temp name, not the issue name, because it is deleted once
        // printed.
        if (getCommandLine().hasOption("z")) {
            localFilename = super.buildLocalTmpFilename(getTempname());
        } else {
    		localFilename = super.buildLocalTmpFilename(issueName);
        }

        // build shell cmd
        StringBuilder sb = new StringBuilder(512); // some init size
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c get_issue -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        if (getCommandLine().hasOption("g")) {
            sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        }
        if (getCommandLine().hasOption("v")) {
            sb.append(" -v ").append(shellQuote(getCommandLine().getOptionValue("v")));
        }
        sb.append(" -d ").append(getProfile().getRmtTmpDirname());
        sb.append(" -o ");
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // check to see if temp file exists
        File lf = new File(localFilename);
        // This check runs before the remote command, so a refusal costs no remote work; the
        // returned status carries the built command, code 1 and the message.
        if (lf.exists()) {
            if (!getCommandLine().hasOption("o")) {
                return new RemoteCommandStatus(cmd, 1, "", "Overwrite flag [-o] required");
            }
        }

        // run cmd
        rcs = RemoteCommandLine.execute(cmd);
        if (rcs.getReturnCode() != 0) return rcs;

        // remove the local file, once the remote command has succeeded
        if (lf.exists()) {
            // The old local copy is removed only after the remote run succeeded, so a failed run
            // leaves it intact.
            rcs = super.removeLocalFile(localFilename);
            if (rcs.getReturnCode() != 0) return rcs;
        }

        // download
        rcs = super.download(remoteFilename, localFilename);
        if (rcs.getReturnCode() != 0) return rcs;
        
        // if pipe request, then process specially
        if (getCommandLine().hasOption("z")) {
            // stdout
            super.toStdOut(localFilename);
            
            // always remove temporary file
            rcs = super.removeLocalFile(localFilename);
            if (rcs.getReturnCode() != 0) return rcs;
        }
        
		// Without -z this is the download status.
		return rcs;
	}
}
