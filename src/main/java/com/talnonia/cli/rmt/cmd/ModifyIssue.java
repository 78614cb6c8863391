package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to modify an
 * existing issue
 */
public class ModifyIssue extends RazorRemoteCmd {

	/** log4j logging */
	static Logger logger = Logger.getLogger(ModifyIssue.class);
	
	/**
	 * class constructor
	 */
	public ModifyIssue(CommandLine cl) {
		super(cl);
	}

    /**
     * execute the remote command passed in the command line
     */
	public RemoteCommandStatus execute() throws IOException {
		logger.debug("execute()");
		RemoteCommandStatus rcs = null;

        // build remote login cmd (ssh or plink)
        super.buildRemoteShellCmd();
        
        // build shell cmd
        StringBuilder sb = new StringBuilder(512); // some init size
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        // No upload is needed here, since -f is passed straight to modify_issue.
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c modify_issue -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        if (getCommandLine().hasOption("g")) {
            sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        }
        // -g is optional, but -a is always appended.
        sb.append(" -a ").append(shellQuote(getCommandLine().getOptionValue("a")));
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // run cmd
        rcs = RemoteCommandLine.execute(cmd);
		
		logger.debug("DONE");
		return rcs;
	}
}
