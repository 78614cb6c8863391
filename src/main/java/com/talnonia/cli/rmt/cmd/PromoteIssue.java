/*
 * Runs Razor's promote_issue on the remote host. The base class builds the ssh or plink prefix,
 * and a remote line is appended that sources the profile's prep file and then calls Razor with the
 * f and s switch values and an optional g value. The whole string goes to
 * RemoteCommandLine.execute. The profile must be set before execute, since the prefix and Razor
 * paths come from it.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Razor promote_issue command
 *
 */
public class PromoteIssue extends RazorRemoteCmd {
    static Logger logger = Logger.getLogger(PromoteIssue.class);

    public PromoteIssue(CommandLine cl) {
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
        sb.append(getProfile().getRazorCmd()).append(" -c promote_issue -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        sb.append(" -s ").append(shellQuote(getCommandLine().getOptionValue("s")));
        // The g switch is optional; without it the line ends after the quoted s value.
        if (getCommandLine().hasOption("g")) {
            sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        }
        String cmd = sb.toString();

        logger.debug(new StringBuffer().append("cmd: [").append(cmd).append("]").toString());
        rcs = RemoteCommandLine.execute(cmd);

        return rcs;
    }

}
