/*
 * Creates a new thread on the remote host. It uploads the thread contents list file, taken from -n
 * or else from -f. It then runs razor new_thread with the -f and -g values, the list's remote temp
 * path, and the optional -i and -m. A failed upload returns its status before any remote command
 * runs.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to create a new
 * razor thread for a user 
 */
public class NewThread extends RazorRemoteCmd {

	/** log4j logging */
	private static Logger logger = Logger.getLogger(NewThread.class);
    
	/**
	 * class constructor
	 */
	public NewThread(CommandLine cl) {
		super(cl);
	}

	/**
	 * execute the remote command passed in the command line
	 */
	public RemoteCommandStatus execute() throws IOException {
		logger.debug("execute()");
		RemoteCommandStatus rcs = null;

		super.buildRemoteShellCmd();
        
        // upload content list file
        String listFilename = null;
        // -n has precedence over -f here
        if (getCommandLine().hasOption("n")) {
            listFilename = getCommandLine().getOptionValue("n");
        } else if (getCommandLine().hasOption("f")) {
            listFilename = getCommandLine().getOptionValue("f");
        } else {
            // With neither option, an exception is thrown rather than a status returned.
            throw new IOException("No thread content list file specified");
        }
        logger.debug("Uploading thread contents list file [" + listFilename + "]");
        rcs = this.upload(listFilename);
        // Stops here if the upload failed.
        if (rcs.getReturnCode() != 0) return rcs;
        
        // build command
        StringBuilder sb = new StringBuilder(512); // some init size
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c new_thread -f ");
        // -f goes in unchanged even when the list came from -n; without -n, the same name also
        // becomes the -n list file.
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        // The remote path is built from the same name that was uploaded, so razor finds the file.
        sb.append(" -n ").append(shellQuote(buildRemoteTmpFilename(listFilename)));
        if (getCommandLine().hasOption("i")) {
            // Quoted like the other values so spaces stay one shell argument.
            sb.append(" -i ").append(shellQuote(getCommandLine().getOptionValue("i")));
        }
        if (getCommandLine().hasOption("m")) {
            // -m is sent as a bare flag.
            sb.append(" -m ");
        }
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // run command
        rcs = RemoteCommandLine.execute(cmd);
		
		logger.debug("DONE");
		// The remote command's status is returned without further cleanup.
		return rcs;
	}
}
