package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Runs the remote "co" command into the remote temporary directory, downloads the result to the
 * local temporary path, then removes the remote copies.
 */
public class Checkout extends RazorRemoteCmd {
    
    static Logger logger = Logger.getLogger(Checkout.class);
    
    /*==================================================================================================================
     * Construtors
     *==================================================================================================================*/
    public Checkout(CommandLine commandLine)
    {
        super(commandLine);
    }
    
    
    /*==================================================================================================================
     * Business Methods
     *==================================================================================================================*/
    
    /**
     * 
     * Check out the object from the REMOTE host and download it to the local host.
     */
    @Override
    public RemoteCommandStatus execute() throws IOException
    {
        logger.debug("execute()");
        
        RemoteCommandStatus rcs = null;
        
        // Build the base remote shell command.
        super.buildRemoteShellCmd();
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 1.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Remotely copy the prose file, if there is one
        boolean usingProse = false;
        // The prose file is uploaded before the overwrite check in step 3, so a refusal there has
        // to remove the remote copy again.
        if (this.getCommandLine().hasOption("p"))
        {
            rcs = upload(this.getCommandLine().getOptionValue("p"));
            if (rcs.getReturnCode() != 0)
            {
                return rcs;
            }
            
            // Remember that we are using the prose file.
            usingProse = true; 
            
        } // if (this.getCommandLine()...
        
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 2.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Generate the remote and local temporary filenames.
        String remoteFilename = buildRemoteTmpFilename(this.getCommandLine().getOptionValue("f"));
        // Both names come from the same -f value; step 5 downloads remoteFilename into
        // localFilename.
        String localFilename  = buildLocalTmpFilename(this.getCommandLine().getOptionValue("f"));
        
        // Build the entire command
        StringBuilder sb = new StringBuilder(512);
        sb.append(this.getRemoteShellCmd());
        sb.append(" source "+this.getProfile().getPrepFilename());
        sb.append(" ; " + this.getProfile().getRazorCmd() + " -c co -f ");
        sb.append(shellQuote(this.getCommandLine().getOptionValue("f")));
        sb.append(" -g "+shellQuote(this.getCommandLine().getOptionValue("g")));
        sb.append(" -d " + this.getProfile().getRmtTmpDirname());
        sb.append(" -t " + shellQuote(this.getCommandLine().getOptionValue("t")) + " ");
        // -o is always passed to the remote command, whatever the local -o flag checked in step 3
        // says.
        sb.append(" -o ");
        
        logger.debug("TITLE ["+this.getCommandLine().getOptionValue("t")+"]");
        
        // Positional arguments are only logged; none of them are added to the command.
        String [] cmdLineArgs = this.getCommandLine().getArgs();
        for (int m = 0; m < cmdLineArgs.length; m++) {
            logger.debug("cmdLineArgs["+m+"]=["+cmdLineArgs[m]+"]");
        }
        
        // Check for Issue list.
        if (this.getCommandLine().hasOption("i")) {
            sb.append(buildIssueListArgs());
        }
        
        // Check for the prose file.
        if (usingProse) {
            sb.append(" -p " + shellQuote(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p"))));
        }
        
        String cmd = sb.toString();
        logger.debug("cmd: [" + cmd + "]");
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 3.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // If the local FOLDER file already exists, it is removed once the checkout
        // has succeeded. But, we need the OverWrite flag [OVERWRITE ONLY!].
        File lf = new File(localFilename);
        // An existing local file without -o ends the command with return code 1 before anything
        // runs remotely. The uploaded prose copy is removed first, and the status of that removal
        // is not used. -z only produces a warning.
        if (lf.exists()) {
            
            if (!this.getCommandLine().hasOption("o")) {
                if (usingProse)
                    super.removeRemoteFile(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p")));
                return new RemoteCommandStatus(cmd, 1, "", "Overwrite flag [-o] required");
            }
            
            // Warning that '-z' is unsupported.
            if (this.getCommandLine().hasOption("z"))
                logger.warn("The '-z' option is currently UNSUPPORTED");                
            
        } // if (local file exists)
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 4.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Execute the command.
        rcs = RemoteCommandLine.execute(cmd);
        if (rcs.getReturnCode() != 0)
        {
            return rcs;
        }

        // Local removal, once the checkout has succeeded.
        if (lf.exists()) {
            rcs = super.removeLocalFile (localFilename);
            if (rcs.getReturnCode() != 0)
            {
                return rcs;
            }
        }

        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 5.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Download the remote FOLDER file.
        rcs = super.download(remoteFilename, localFilename);  
        if (rcs.getReturnCode() != 0)
        {
            return rcs;
        }
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 6.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Remove the remote FOLDER file.
        rcs = super.removeRemoteFile(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("f")));
        // This rebuilds the same name as remoteFilename, so it removes exactly the file that was
        // just downloaded.
        if (rcs.getReturnCode() != 0)
        {
            return rcs;
        }
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 7.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // If we have a user prose file, remove that file.
        if (usingProse) {
            // Remove the remote PROSE file.
            rcs = super.removeRemoteFile(buildRemoteTmpFilename(this.getCommandLine().getOptionValue("p")));
            if (rcs.getReturnCode() != 0)
            {
                return rcs;
            }
            
        }
        
        // Reached only when every step returned 0; the status is that of the last step run.
        return rcs;
        
    } // public RemoteCommandStatus execute() throws IOException


    
} // public class Checkout extends RazorRemoteCmd
