package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * concrete command to return thread content xml
 */
public class GetThread extends RazorRemoteCmd {

	/** log4j logging */
	private static Logger logger = Logger.getLogger(GetThread.class);
	
	/**
	 * class constructor
	 */
	public GetThread(CommandLine cl) {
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
        
        // first step, build the name of the thread download file
        // (really just script name)
        GetThreadScriptName gtsn = new GetThreadScriptName(getCommandLine());
        gtsn.setProfile(getProfile());
        rcs = gtsn.execute();
        if (rcs.getReturnCode() != 0) {
            // do nothing
            return rcs;
        }
        String tmp = rcs.getStdOutStr();
        // remove trailing lf
        String script = tmp.substring(0, tmp.length()-1);
        logger.debug("script [" + script + "]");
        // The same script name is used for both the remote and the local temp path, so the
        // download maps one onto the other.
        String remoteFilename = buildRemoteTmpFilename(script);
        String localFilename = buildLocalTmpFilename(script);

        // build shell cmd
        StringBuilder sb = new StringBuilder(512); // some init size
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        sb.append(" ; ").append(getProfile().getRazorCmd()).append(" -c thread_script_remote -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        // Unlike GetIssue, -g is always appended here, so this command expects it.
        sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        if (getCommandLine().hasOption("t")) {
            sb.append(" -t ").append(shellQuote(getCommandLine().getOptionValue("t")));
        }
        if (getCommandLine().hasOption("v")) {
            sb.append(" -v ").append(shellQuote(getCommandLine().getOptionValue("v")));
        }
        sb.append(" -d ").append(getProfile().getRmtTmpDirname());
        
        // set default name and threadhome, then get overridden by actual h,y args
        // this deals with conditions where cmd line does not use h,y
        sb.append(" -o -y '").append(getProfile().getFilename()).append("'");
        if (getCommandLine().hasOption("t")) {
            sb.append(" -h ").append(shellQuote(getCommandLine().getOptionValue("t"))).append(" ");
        } else {
            sb.append(" -h '").append(getProfile().getUserHome()).append("' ");
        }
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        // check to see if temp file exists
        File lf = new File(localFilename);
        // If the local file already exists and -o was not given, this returns code 1 naming the
        // file, before any remote command runs.
        if (lf.exists()) {
            if (!getCommandLine().hasOption("o")) {
                return new RemoteCommandStatus(cmd, 1, "", "Overwrite flag [-o] required; [" + localFilename + "]");
            }
        }
        
        // run cmd
        rcs = RemoteCommandLine.execute(cmd);
        if (rcs.getReturnCode() != 0) return rcs;

        // remove the local file, once the remote command has succeeded
        if (lf.exists()) {
            rcs = super.removeLocalFile(localFilename);
            if (rcs.getReturnCode() != 0) return rcs;
        }

        // download
        rcs = super.download(remoteFilename, localFilename);
        if (rcs.getReturnCode() != 0) return rcs;
        
        // remove temporary file
        rcs = super.removeRemoteFile(remoteFilename);
        if (rcs.getReturnCode() != 0) return rcs;

		return rcs;
	}	
}
