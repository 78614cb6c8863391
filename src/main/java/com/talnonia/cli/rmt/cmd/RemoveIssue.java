/*
 * Runs Razor rm_issue on the remote host. After the ssh or plink prefix from the base class, the
 * remote line sources the profile's prep file and then calls Razor with the f switch value, an
 * optional -g value and -q. The result of RemoteCommandLine.execute is returned unchanged.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * rm_issue
 *
 */
public class RemoveIssue extends RazorRemoteCmd {
    static Logger logger = Logger.getLogger(RemoveIssue.class);

    public RemoveIssue(CommandLine cl) {
        super(cl);
    }

    @Override
    public RemoteCommandStatus execute() throws IOException {
        logger.debug("execute()");
        RemoteCommandStatus rcs = null;

        super.buildRemoteShellCmd();

        StringBuilder sb = new StringBuilder(512);
        sb.append(getRemoteShellCmd());
        sb.append(" source ").append(getProfile().getPrepFilename());
        sb.append(" ; ");
        sb.append(getProfile().getRazorCmd()).append(" -c rm_issue -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        // Unlike RemoveFile and RemoveFolder, -g is optional here; without it the line ends with
        // the quoted f value followed by -q.
        if (getCommandLine().hasOption("g")) {
            sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        }
        sb.append(" -q ");
        String cmd = sb.toString();

        logger.debug(new StringBuffer().append("cmd: [").append(cmd).append("]").toString());
        rcs = RemoteCommandLine.execute(cmd);

        // Reached only when execute returns without throwing.
        logger.debug("DONE");

        return rcs;
    }

}
