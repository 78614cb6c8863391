/*
 * Modifies a thread on the remote host. It uploads the thread contents list, and a prose file when
 * -p is given. It then runs razor modify, passing the remote temp paths of those uploads along
 * with the -f, -g and -t values. The list file comes from -n when present, else from -f. Any
 * failed upload returns its status before the command is built.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to modify a
 * razor thread for a user 
 */
public class ModifyThread extends RazorRemoteCmd {

	/** log4j logging */
	private static Logger logger = Logger.getLogger(ModifyThread.class);
    
	/**
	 * class constructor
	 */
	public ModifyThread(CommandLine cl) {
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
            // Having neither -n nor -f is reported by throwing, not by a status code, so callers
            // must handle the exception.
            throw new IOException("No thread content list file specified");
        }
        logger.debug("Uploading thread contents list file [" + listFilename + "]");
        rcs = this.upload(listFilename);
        if (rcs.getReturnCode() != 0) return rcs;
        
        // upload prose file, if any
        boolean usingProse = false;
        if (getCommandLine().hasOption("p")) {
            rcs = this.upload(getCommandLine().getOptionValue("p"));
            if (rcs.getReturnCode() != 0) return rcs;
            // Recorded so the -p argument below is added only after its upload has succeeded.
            usingProse = true;
        }
        
        // build command
        StringBuilder sb = new StringBuilder(512); // some init size
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c modify -f ");
        // -f is passed exactly as given, even when the list came from -n; without -n the same file
        // goes in both as -f and, as a remote path, as -n.
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        // The trailing space is only a separator before the next argument.
        sb.append(" -t ").append(shellQuote(getCommandLine().getOptionValue("t"))).append(" ");
        if (getCommandLine().hasOption("v")) {
            sb.append(" -v ").append(shellQuote(getCommandLine().getOptionValue("v")));
        }
        if (usingProse) {
            // razor gets the remote temp path of the uploaded prose file, built from the same -p
            // value.
            sb.append(" -p ").append(shellQuote(buildRemoteTmpFilename(getCommandLine().getOptionValue("p"))));
        }
        // The list path must match what upload used, so it is built from the same listFilename.
        sb.append(" -n ").append(shellQuote(buildRemoteTmpFilename(listFilename)));
        if (getCommandLine().hasOption("i")) {
            sb.append(" -i ").append(shellQuote(getCommandLine().getOptionValue("i")));
        }
        if (getCommandLine().hasOption("m")) {
            // -m is a bare flag with no value.
            sb.append(" -m ");
        }
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // run command
        rcs = RemoteCommandLine.execute(cmd);
        
		// The status of the remote modify run is returned unchanged.
		return rcs;
	}
}
