/*
 * Removes a folder under Razor on the remote host. The base class's ssh or plink prefix is
 * followed by a line that sources the profile's prep file and then calls Razor rm_folder with the
 * f and g switch values, an optional -i value and the -q flag. The string then goes to
 * RemoteCommandLine.execute.
 */
package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Remove a folder
 *
 */
public class RemoveFolder extends RazorRemoteCmd {
    static Logger logger = Logger.getLogger(RemoveFolder.class);

    public RemoveFolder(CommandLine cl) {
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
        sb.append(getProfile().getRazorCmd()).append(" -c rm_folder -f ");
        sb.append(shellQuote(getCommandLine().getOptionValue("f")));
        sb.append(" -g ").append(shellQuote(getCommandLine().getOptionValue("g")));
        // Here -i comes before -q, the reverse of RemoveFile's order; -g, by contrast, is added
        // even when it was not given.
        if (getCommandLine().hasOption("i")) {
            sb.append(" -i ").append(shellQuote(getCommandLine().getOptionValue("i")));
        }
        sb.append(" -q ");
        String cmd = sb.toString();

        logger.debug(new StringBuffer().append("cmd: [").append(cmd).append("]").toString());
        rcs = RemoteCommandLine.execute(cmd);

        return rcs;
    }

}
