package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to move an
 * existing issue to a new state
 */
public class Promote extends RazorRemoteCmd {

	/** log4j logging */
	static Logger logger = Logger.getLogger(Promote.class);
	
	/**
	 * class constructor
	 */
	public Promote(CommandLine cl) {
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
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c promote -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        // -v, -s and -g are all appended unconditionally, so promote expects each of them. Only
        // the issue list is optional.
        sb.append(" -v ").append(shellQuote(getCommandLine().getOptionValue("v")));
        sb.append(" -s ").append(shellQuote(getCommandLine().getOptionValue("s")));
        sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        // buildIssueListArgs is appended directly after the -g value, so its result must begin
        // with a space.
        if (getCommandLine().hasOption("i")) sb.append(buildIssueListArgs());
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // run cmd
        rcs = RemoteCommandLine.execute(cmd);
		
		return rcs;
	}
}
