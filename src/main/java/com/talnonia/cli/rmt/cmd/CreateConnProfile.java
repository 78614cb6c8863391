package com.talnonia.cli.rmt.cmd;

import com.talnonia.cli.rmt.RemoteCommandStatus;
import com.talnonia.cli.rmt.RemoteConnProfile;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Builds a connection profile from command-line options, validates it and stores it. Nothing runs
 * on the remote host.
 */
public class CreateConnProfile extends RazorRemoteCmd {
    
    static Logger logger = Logger.getLogger(CreateConnProfile.class);
    
    /*==================================================================================================================
     * Construtors
     *==================================================================================================================*/
    public CreateConnProfile(CommandLine commandLine) {
        super(commandLine);
        
    } // public CreateConnProfile(CommandLine commandLine)
    
    /*==================================================================================================================
     * Business Methods
     *==================================================================================================================*/

    /**
     * Create a remote connection profile.
     */
    public RemoteCommandStatus execute() throws IOException {

        // Allocate a profile for this object.
        RemoteConnProfile rcp = new RemoteConnProfile();
        // init runs before any option is applied, so every option that is not given keeps the
        // value the profile had after init.
        rcp.init();

        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 1.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Fill in the remote profile now.
        
        // 1a. Set the Filename
        if (this.getCommandLine().hasOption("f")) {
            String filename = this.getCommandLine().getOptionValue("f");
            // A -f value that is blank or only whitespace is ignored, leaving the filename from
            // init. The other options, apart from user, are stored as given even when empty.
            if (filename != null && filename.trim().equals("") == false) {
                rcp.setFilename(filename);
            }
        }
        
        // 1b. Set the razor home.
        if (this.getCommandLine().hasOption("razorHome"))
            rcp.setRazorHome(this.getCommandLine().getOptionValue("razorHome"));
        
        // 1c. Set the license home
        if (this.getCommandLine().hasOption("licenseDir"))
            rcp.setLicenseDir(this.getCommandLine().getOptionValue("licenseDir"));
        
        // 1d. Set the conn method.
        if (this.getCommandLine().hasOption("conn"))
            rcp.setConnMethod(this.getCommandLine().getOptionValue("conn"));
        
        // 1e. Set the conn options.
        if (this.getCommandLine().hasOption("connOpts"))
            rcp.setConnOptions(this.getCommandLine().getOptionValue("connOpts"));
        
        // 1f. Set the xfer method.
        if (this.getCommandLine().hasOption("copy"))
            rcp.setXferMethod(this.getCommandLine().getOptionValue("copy"));
        
        // 1g. Set the xfer options.
        if (this.getCommandLine().hasOption("copyOpts"))
            rcp.setXferOptions(this.getCommandLine().getOptionValue("copyOpts"));
        
        // 1h. Set the username.
        if (this.getCommandLine().hasOption("user")) {
            String username = this.getCommandLine().getOptionValue("user"); 
            // Same rule as -f: a blank user name leaves the value from init in place.
            if (username != null && username.trim().equals("") == false) {
                rcp.setUsername(username);
            }
        }
        
        // 1i. Set the host.
        if (this.getCommandLine().hasOption("host"))
            rcp.setHost(this.getCommandLine().getOptionValue("host"));
        
        // 1j. Set the preparation file.
        if (this.getCommandLine().hasOption("prep"))
            rcp.setPrepFilename(this.getCommandLine().getOptionValue("prep"));
        
        // 1k. Set the tmp dir.
        if (this.getCommandLine().hasOption("tmp"))
            rcp.setRmtTmpDirname(this.getCommandLine().getOptionValue("tmp"));
        
        
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // 2.
        //-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-
        // Validate the current remote profile.
        rcp.validate();
        
        // Store this profile.
        this.setProfile(rcp);
        // Validation runs before the profile is set and stored. The return code is always 0 once
        // store returns, and the text of the command line stands in as the command.
        this.getProfile().store();
        
        // Return the RC.
        return new RemoteCommandStatus(this.getCommandLine().toString(), 0, null, null);
        
    } // public RemoteCommandStatus execute() throws IOException
    
} // public class CreateConnProfile extends RazorRemoteCmd
