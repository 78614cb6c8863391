package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to return formatted issue name
 * of existing issue
 */
public class GetFormattedIssueName extends RazorRemoteCmd {

	/** log4j logging */
	static Logger logger = Logger.getLogger(GetFormattedIssueName.class);
    
	/**
	 * class constructor
	 */
	public GetFormattedIssueName(CommandLine cl) {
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
        // The razor command runs after sourcing the prep file in the same remote shell, so it sees
        // the environment that file sets. The ";" means it still runs if the source step fails.
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c make_issuename -f ");
        // The -f value and the optional -g value go through shellQuote, while the profile values
        // are appended as they stand.
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        if (getCommandLine().hasOption("g")) {
            sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        }
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");

        // run cmd
        rcs = RemoteCommandLine.execute(cmd);
		
		logger.debug("DONE");
		return rcs;
	}
}
