/*
 * Builds a command-line grammar with Apache Commons CLI in stages and turns the parsed arguments
 * into a command object with a connection profile attached. process() registers help, debug level,
 * -c and -admin, then parses. processSecondaryOptions reparses and routes to the file-command path
 * or the admin path. That path adds the chosen command's flags to the same shared Options and
 * parses the whole argument array again. Each parse replaces the stored CommandLine and reapplies
 * the root log level. Help exits with status 0, and a parse error on either command path prints
 * usage and exits with status 1.
 */
package com.talnonia.cli.rmt;

import com.talnonia.cli.rmt.cmd.RazorRemoteCmd;
import com.talnonia.cli.rmt.cmd.RemoteCommandFactory;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * State is the raw argument array, the shared Options that every add method and command branch
 * extends, and the CommandLine from the latest parse. Nothing here removes an option once it has
 * been added.
 */
public class RemoteOptions {
	/**
	 * Class-level log4j logger for the trace lines. Whether its debug output prints follows the
	 * root logger level, which processDebugOptions sets after each parse, unless this logger has
	 * its own level configured.
	 */
	static Logger logger = Logger.getLogger(RemoteOptions.class);
	/**
	 * Result of the most recent parseCommandLine call. It is null until the first successful parse
	 * and stays unchanged when a parse throws. processDebugOptions and processHelpOptions read it,
	 * so they must run only after a parse.
	 */
	private CommandLine cmdLine;
    /**
     * Raw arguments given to the constructor. Every parse reads the whole array again from the
     * start, so later stages never depend on tokens consumed by an earlier one.
     */
    private String cmdLineArgs[];
    /**
     * Shared option registry. The add methods and the command branches put new Option objects into
     * it and never take any out, so each reparse accepts every flag registered so far, including
     * the base -help, -dbgLevel, -c and -admin.
     */
    private Options options = new Options();

    
    // Misc application options
    //
    public static final String OPT_APP_HELP="help";
    
    /**
     * Key of the -admin option, which takes the admin command name as its value. The other
     * ARG_ADMIN_ names are such values; in this file they appear only in the usage text, and the
     * value itself is handed on inside cmdLine.
     */
    public static final String ARG_ADMIN_CMD="admin";
    public static final String ARG_ADMIN_ID="id";
    public static final String ARG_ADMIN_LICINFO="license_info";
    public static final String ARG_ADMIN_VERSION="version";
    public static final String ARG_ADMIN_UP="up";
    public static final String ARG_ADMIN_DOWN="down";
    public static final String ARG_ADMIN_START="start";
    public static final String ARG_ADMIN_STOP="stop";
    public static final String ARG_ADMIN_LMDOWN="lm_down";
    public static final String ARG_ADMIN_INFO="info";
    public static final String ARG_ADMIN_WHO="who";

    /**
     * Multi-letter flag used as -dbgLevel <level>. processDebugOptions maps its value onto the
     * root logger level.
     */
    public static final String OPT_DEBUG_LEVEL="dbgLevel";
    
    // Connection profile options
    //
    public static final String ARG_PROFILE_CREATE = "make_profile";
    /**
     * View and create are values of -c handled by the last two branches of processRazorCommand.
     * make_profile is also registered as a separate no-argument flag by addCreateProfileOptions.
     */
    public static final String ARG_PROFILE_VIEW = "view_profile";
    /**
     * -profile names the connection profile file. It is registered as optional for every file
     * command and for the admin path, and its value is passed to RemoteConnProfile.load; that
     * value is null when the flag is absent.
     */
    public static final String OPT_PROFILE_USE = "profile";
    /**
     * The keys from here through licenseDir are registered only by addCreateProfileOptions, and so
     * only on the -c make_profile path.
     */
    public static final String OPT_SERVER_CONN_METHOD = "conn";
    public static final String OPT_SERVER_CONN_OPTS = "connOpts";
    public static final String OPT_SERVER_XFER_METHOD = "copy";
    public static final String OPT_SERVER_XFER_OPTS = "copyOpts";
    public static final String OPT_SERVER_USER = "user";
    public static final String OPT_SERVER_HOST = "host";
    public static final String OPT_SERVER_DBPREP = "prep";
    public static final String OPT_SERVER_REMOTE_TMP_DIR = "tmp";
    /**
     * Same letter as OPT_FILE, so -f is a single flag. It is the profile filename for make_profile
     * and view_profile, and the file, folder, issue or thread name for the other commands.
     */
    public static final String OPT_SERVER_PROFILE = "f";
    public static final String OPT_SERVER_RZHOME = "razorHome";
    public static final String OPT_SERVER_LICDIR = "licenseDir";

    // File operation options
    //
    public static final String OPT_ATTRIBUTE        = "a";

    /**
     * -c takes the command name, and its value chooses the branch in processRazorCommand. It is
     * checked before -admin when both are given.
     */
    public static final String OPT_RAZOR_CMD       = "c";
    public static final String OPT_DIRECTORY        = "d";
    public static final String OPT_FILE             = "f";
    public static final String OPT_GROUP            = "g";
    public static final String OPT_ISSUE            = "i";
    /**
     * Shares the letter i with OPT_ISSUE, so both constants denote the same -i flag.
     */
    public static final String OPT_ISSUELIST        = "i";
    /**
     * Registered only by the report command, as an optional value-taking flag.
     */
    public static final String OPT_LOCALE           = "l";  // Report locale
    public static final String OPT_MULTVER          = "m";
    public static final String OPT_NEWNAME          = "n";
    /**
     * No-argument switch, registered by checkout, get, get_issue and thread.
     */
    public static final String OPT_OVERWRITE        = "o";
    public static final String OPT_PROSE            = "p";
    public static final String OPT_NOQUERY          = "q";
    public static final String OPT_MAJOR_REV        = "r";
    public static final String OPT_STATE            = "s";
    public static final String OPT_TITLE            = "t";
    /**
     * Shares the letter t with OPT_TITLE. Only the thread branch registers t under this name, as
     * the target top directory, and that branch does not add the title option, so -t has a single
     * meaning per command.
     */
    public static final String OPT_TGTDIR           = "t";  // Thread
    public static final String OPT_VERSION          = "v";
    /**
     * No-argument switch, registered by get, get_issue, report and test_remote.
     */
    public static final String OPT_GOTOSTDOUT       = "z";  // Get
    
    /**
     * Multi-letter flag required by the test_remote command. Going by its description, it carries
     * the command to run on the server host.
     */
    public static final String OPT_REMOTECMD = "cmd";

    // Recognized file operation commands
    //
    public static final String ARG_CHECKIN        ="ci";
    /**
     * Command names are matched against the -c value with String.equals, so matching is exact and
     * case-sensitive. A value matching none of them raises IOException in processRazorCommand.
     */
    public static final String ARG_CHECKOUT       ="co";
    public static final String ARG_UNCHECKOUT     ="un_co";
    public static final String ARG_INTRODUCTION   ="intro";
    public static final String ARG_BRANCH         ="branch";
    public static final String ARG_TERMINATE      ="terminate";
    public static final String ARG_GETFILE        ="get";
    public static final String ARG_GETISSUE       ="get_issue";
    public static final String ARG_RENAME         ="rename";
    public static final String ARG_REMOVEFILE     ="rm";
    public static final String ARG_REMOVEFOLDER   ="rm_folder";
    public static final String ARG_REMOVEISSUE    ="rm_issue";
    public static final String ARG_MODIFYISSUE    ="modify_issue";
    public static final String ARG_PROMOTE        ="promote";
    public static final String ARG_PROMOTEISSUE   ="promote_issue";
    public static final String ARG_DUPLICATE      ="dup";
    public static final String ARG_BUMP           ="bump";
    public static final String ARG_NEWFOLDER      ="new_folder";
    public static final String ARG_NEWTHREAD      ="new_thread";
    public static final String ARG_GETTHREAD      ="thread";
    public static final String ARG_MODIFYTHREAD   ="modify";
    public static final String ARG_REPORT         ="report";
    /**
     * Value of -c for the test command. Its branch is the only one that does not register -f.
     */
    public static final String ARG_TESTCMD        ="test_remote";
    
    /**
     * These two switches, -b and -k, take no value and are registered only by the intro branch.
     */
    public static final String OPT_USEBINARYARCHIVE="b";
    public static final String OPT_KEYWORDEXPANDISABLED="k";
    

    /**
     * Stores the array reference without copying it, and nothing is parsed yet. Changes the caller
     * makes to the array afterwards are seen by later parses.
     */
    public RemoteOptions(String args[]) {
        this.cmdLineArgs = args;
    }
    
    /**
     * Registers -dbgLevel as optional and taking one value. It must be in the Options before a
     * parse for processDebugOptions to find it in cmdLine.
     */
    protected void addDebugOptions() {
        logger.debug("addDebugOptions");
        Option opt = new Option(OPT_DEBUG_LEVEL,true,"Application debug level:  DEBUG, INFO, WARN, ERROR");
        opt.setRequired(false);
        options.addOption(opt);
    }
    
    /**
     * Registers -help as an optional switch with no value. processSecondaryOptions checks it right
     * after its parse and exits there.
     */
    protected void addHelpOptions() {
        logger.debug("addHelpOptions");
        Option opt = new Option(OPT_APP_HELP,false,"application help, usage instructions");
        opt.setRequired(false);
        options.addOption(opt);
    }
    
    /**
     * Registers the profile-creation flag set. Connection method, copy method, server home,
     * license directory, host, prep file and remote tmp directory are required; the rest are
     * optional. It is called only from the make_profile branch, before the strict parse, so
     * leaving out a required one raises a ParseException that ends in usage and exit status 1.
     */
    protected void addCreateProfileOptions() {
        Option opt;
            logger.debug("addCreateProfileOptions()");
            
            // Also registers make_profile as its own optional switch, so -make_profile is accepted
            // on the same line as -c make_profile.
            opt = new Option(ARG_PROFILE_CREATE,false,"create remote connection profile");
            opt.setRequired(false);
            options.addOption(opt);
            
            // Required: a create-profile command without -conn fails the parse.
            opt = new Option(OPT_SERVER_CONN_METHOD,true,"remote connection method (ssh, rsh)");
            opt.setRequired(true);
            options.addOption(opt);
            
            opt = new Option(OPT_SERVER_CONN_OPTS,true,"connection method options");
            opt.setRequired(false);
            options.addOption(opt);
            
            opt = new Option(OPT_SERVER_XFER_METHOD,true,"remote transfer method (scp, rcp)");
            opt.setRequired(true);
            options.addOption(opt);

            opt = new Option(OPT_SERVER_XFER_OPTS,true,"copy method options");
            opt.setRequired(false);
            options.addOption(opt);

            // The server home and license directory flags that follow are both required and each
            // take one value.
            opt = new Option(OPT_SERVER_RZHOME,true,"RAZOR_HOME on server host");
            opt.setRequired(true);
            options.addOption(opt);

            opt = new Option(OPT_SERVER_LICDIR,true,"RAZOR_LICENSE_DIR on server host");
            opt.setRequired(true);
            options.addOption(opt);

            opt = new Option(OPT_SERVER_USER,true,"specifies alternate user to login as on the remote server");
            opt.setRequired(false);
            options.addOption(opt);
            
            opt = new Option(OPT_SERVER_HOST,true,"hostname on which shell runs");
            opt.setRequired(true);
            options.addOption(opt);

            opt = new Option(OPT_SERVER_DBPREP,true,"remote Razor database rz_prep file");
            opt.setRequired(true);
            options.addOption(opt);
            
            opt = new Option(OPT_SERVER_REMOTE_TMP_DIR,true,"tmp directory on remote server");
            opt.setRequired(true);
            options.addOption(opt);
            
            // Key f is the same as OPT_FILE, which the make_profile branch has just added as
            // optional. This Option registers that key again, also optional, with the
            // profile-filename description.
            opt = new Option(OPT_SERVER_PROFILE,true,"new profile filename");
            opt.setRequired(false);
            options.addOption(opt);
            
    }
    
    /**
     * Registers -admin as optional with one value. processSecondaryOptions sends control to
     * processRazorAdminCmd when -admin is present and -c is not.
     */
    protected void addRazorAdminCmdOption() {
        Option opt;
        opt = new Option(ARG_ADMIN_CMD,true,"Razor administration command");
        opt.setRequired(false);
        options.addOption(opt);
    }
    
    /**
     * Registers -c as optional with one value, with its description listing file commands. It is
     * optional at this stage so that -help or -admin alone still parse.
     */
    protected void addRazorFileCmdOption() {
        Option opt;
            logger.debug("addFileOpOptions()");
            opt = new Option(OPT_RAZOR_CMD,true,"ci         - Check the specified < file> in.\n"
                    +"co         - Check the specified < file> out.\n"
                    +"un_co      - Un-check out the specified < file>.\n"
                    +"intro      - Introduce the specified < file>\n"
                    +"branch     - Branch the specified < file>\n"
                    +"terminate  - Terminate branch specified by <version> of < file>\n"
                    +"get        - Get a read only copy of the specified < file>.\n"
                    +"get_issue  - Get a read only copy of the specified Issue.\n"
                    +"new_folder - Create a folder.\n"
                    +"rename     - Rename a file or folder.\n"
                    +"rm         - Remove the specified file.\n"
                    +"rm_folder  - Remove the specified folder and all of its files.\n"
                    +"rm_issue   - Remove the specified Issue.\n"
                    +"modify_issue   - Modify the specified Issue.\n"
                    +"promote    - Promote the file to the specified state.\n"
                    +"promote_issue  - Promote the issue to the specified state.\n"
                    +"dup        - Duplicate the contents of the specified thread.\n"
                    +"bump       - Bump the major version of the specified file.\n"
                    +"             The default is to increment the major version by\n"
                    +"             one unless -r <new major> is specified.");
            opt.setRequired(false);
            options.addOption(opt);
    }

    /**
     * Parses the whole argument array against the current Options with a fresh GnuParser and
     * replaces cmdLine. With stopAtNonOption true, an unregistered token ends parsing and the
     * remaining tokens are kept as plain arguments. With false, a token the parser cannot match
     * makes it throw. Missing required options raise an error in both modes. If the parse throws,
     * cmdLine keeps its old value and the log level is left alone.
     */
    protected void parseCommandLine(boolean stopAtNonOption) throws ParseException {
        logger.debug("parseCommandLine()");
        CommandLineParser parser = new GnuParser();
        cmdLine = parser.parse(options,cmdLineArgs,stopAtNonOption);
        // Applied after every successful parse. The first parse that sees -dbgLevel sets the level
        // before later stages log, and each later parse sets it again from the same value.
        processDebugOptions();
    }
    
    /**
     * Reparses with early stop, handles -help, then routes on -c or -admin. For example, -help -c
     * ci prints usage and exits with 0 before any command check, and -dbgLevel INFO alone throws a
     * ParseException because neither selector is present. A parse failure is logged at info level
     * and rethrown to the caller.
     */
    public RazorRemoteCmd processSecondaryOptions() throws IOException, ParseException {
        logger.debug("processSecondaryOptions()");
        RazorRemoteCmd remoteCmd = null;
        try {
            // Starts over from the raw array, so the CommandLine that process() built is replaced
            // here.
            parseCommandLine(true);
            // The argument echo runs only after a successful parse and at debug level, which that
            // parse may just have changed through -dbgLevel.
            for (int m=0; m<cmdLineArgs.length; m++) {
                logger.debug("input cmdLineArgs["+m+"]=["+cmdLineArgs[m]+"]");
            }
        } catch (ParseException e) {
            logger.info("Failure parsing Razor remote command line",e);
            throw e;
        }
        // Help wins over everything else parsed so far. It ends the JVM with status 0, so no
        // command object is returned.
        if (cmdLine.hasOption(OPT_APP_HELP)) {
            RemoteOptions.showAppUsage();
            System.exit(0);
        }

        // -c is tested first, so a line with both -c and -admin takes the file-command path.
        // Because the parse stopped at the first unregistered token, -c is seen only when it comes
        // before the command's flags. For example, -c ci -f a.c works, while -f a.c -c ci stops at
        // -f and reaches the ParseException below.
        if (cmdLine.hasOption(OPT_RAZOR_CMD)) {
            remoteCmd = processRazorCommand(cmdLine.getOptionValue(OPT_RAZOR_CMD));
        }
        else if (cmdLine.hasOption(ARG_ADMIN_CMD)) {
            remoteCmd = processRazorAdminCmd(cmdLine.getOptionValue(ARG_ADMIN_CMD));
        }
        else {
            // Reached when neither selector survived the early parse, which includes the case
            // where they appear only after an unregistered flag.
            throw new ParseException("Command-line must specify profile, file, or administration related command");
        }
        return remoteCmd;
    }
    
    /**
     * Entry point: registers the four base flags, parses once, then returns whatever
     * processSecondaryOptions builds. A ParseException comes out when no selector is given, and an
     * IOException when the -c value is blank or unknown. Help and parse errors inside the command
     * paths end the process instead of returning.
     */
    public RazorRemoteCmd process() throws IOException,ParseException {
        
        logger.debug("process()");
        RazorRemoteCmd remoteCmd = null;
        
        // Only these four flags exist for the first parse. Command-specific flags are added later,
        // once the -c value is known.
        addHelpOptions();
        addDebugOptions();
        addRazorFileCmdOption();
        addRazorAdminCmdOption();
        
        // A failure here is only logged. processSecondaryOptions reparses the same arguments with
        // the same Options and the same stop mode, so the same exception is raised there and
        // reaches the caller.
        try {
            parseCommandLine(true);
        } catch (ParseException e) {
            logger.error("Failure parsing Razor remote command line",e);
        }
        
        remoteCmd = processSecondaryOptions();
        
        return remoteCmd;
    }
    
    /**
     * Writes a trace line only; it adds nothing to the Options.
     */
    protected void buildOptions() {
        
        logger.debug("buildOptions()");
        
    }
    
    /**
     * Maps -dbgLevel onto the root logger level, ignoring case. DEBUG, INFO and WARN map directly;
     * any other non-blank text, ERROR included, sets ERROR. For example, -dbgLevel Warn sets WARN
     * and -dbgLevel verbose sets ERROR.
     */
    protected void processDebugOptions() {
        
        logger.debug("processDebugOptions()");
        if (cmdLine.hasOption(OPT_DEBUG_LEVEL)) {
            String level = cmdLine.getOptionValue(OPT_DEBUG_LEVEL);
            // A null or whitespace-only value leaves the current level in place.
            if ((level == null) || (level.trim().equals(""))) {
                ;
            } else if (level.equalsIgnoreCase("debug")) {
                Logger.getRootLogger().setLevel(Level.DEBUG);
            } else if (level.equalsIgnoreCase("info")) {
                Logger.getRootLogger().setLevel(Level.INFO);
            } else if (level.equalsIgnoreCase("warn")) {
                Logger.getRootLogger().setLevel(Level.WARN);
            } else {
                // All other values...
                Logger.getRootLogger().setLevel(Level.ERROR);
            }
        }
        
    }
    
    /**
     * Prints usage when -help is in cmdLine but, unlike processSecondaryOptions, does not exit.
     * cmdLine must already hold a parse result.
     */
    protected void processHelpOptions() {
        
        logger.debug("processHelpOptions()");
        
        // Process help
        //
        if (cmdLine.hasOption(OPT_APP_HELP)) {
            RemoteOptions.showAppUsage();
        }

    }
    
    /**
     * Prints fixed usage text to standard output. Flag and command names are concatenated from the
     * constants, so renaming a constant changes the text. Some sections spell names such as -c, -f
     * and -n as literals, and those do not follow such a change. It is called for -help and after
     * command parse errors.
     */
    public static void showAppUsage() {
    	
    	System.out.println("Razor v5.2");
        System.out.println("08:31AM EST April 02, 2007");
        System.out.println("");
        System.out.println("Usage:");
        System.out.println("Remote database connection profile functions:");
        System.out.println("");
        // Profile commands are shown as values of -c, matching the view and create branches of
        // processRazorCommand.
        System.out.println("    razorRemote -c  "+ARG_PROFILE_CREATE+" -"+OPT_SERVER_CONN_METHOD
                +" <connMethod> [-"+OPT_SERVER_CONN_OPTS+" <options>]");
        System.out.println("                                 -"+OPT_SERVER_XFER_METHOD
                +" <copyMethod> [-"+OPT_SERVER_XFER_OPTS+" <options>] -"+OPT_SERVER_HOST
                +" <hostname> [-"+OPT_SERVER_USER+" <username>]");
        System.out.println("                                 -"+OPT_SERVER_DBPREP+" <prepFile> -"+OPT_SERVER_REMOTE_TMP_DIR
                +" <tmpDir> -"+OPT_SERVER_RZHOME+" <RemotePath> -"+OPT_SERVER_LICDIR+" <RemotePath>");
        System.out.println("                                 [-"+OPT_SERVER_PROFILE+" <profile>] [-"+OPT_DEBUG_LEVEL
                +" <level>]");
        System.out.println("    razorRemote -c  "+ARG_PROFILE_VIEW
                +" [-"+OPT_SERVER_PROFILE+" <profile>] [-"+OPT_DEBUG_LEVEL+" <level>] ");
        System.out.println("");
        System.out.println("  Options:");
        // Each option line prints the constant's value with a leading dash, so -c, -conn and the
        // others appear exactly as the parser expects them.
        System.out.println("       -"+OPT_RAZOR_CMD);
        System.out.println("               "+ARG_PROFILE_CREATE+" - Create default or named remote Razor DB connection profile for use with");
        System.out.println("                              subsequent remote command-line operations.  ");
        System.out.println("               "+ARG_PROFILE_VIEW+" - View contents of default or specified remote Razor DB connection profile");
        System.out.println("");        
        System.out.println("       -"+OPT_SERVER_CONN_METHOD+"      Connection method to be used to connect to remote Razor DB host.  E.g. 'ssh'");
        System.out.println("       -"+OPT_SERVER_CONN_OPTS+"  Connection method optional parameters");
        System.out.println("       -"+OPT_SERVER_XFER_METHOD+"      Copy method used to upload/download files to/from remote DB.  E.g. 'scp'");
        System.out.println("       -"+OPT_SERVER_XFER_OPTS+"  Copy method optional parameters");
        System.out.println("       -"+OPT_SERVER_HOST+"      Remote Razor DB hostname.  Remote Razor command-line will execute 'local' razor");
        System.out.println("                  commands on this host");
        System.out.println("       -"+OPT_SERVER_USER+"      Username for Razor operations");
        System.out.println("       -"+OPT_SERVER_DBPREP+"      Specifies rz_prep filename for specific remote Razor DB to be used");
        System.out.println("       -"+OPT_SERVER_REMOTE_TMP_DIR+"       Specifies temporary, working directory located on remote host");
        System.out.println("       -"+OPT_SERVER_RZHOME+" Specifies RAZOR_HOME on remote host");
        System.out.println("       -"+OPT_SERVER_LICDIR+" Specifies RAZOR_LICENSE_DIR on remote host");
        System.out.println("       -"+OPT_SERVER_PROFILE+"         Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                  profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"  Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("");
        System.out.println("");
        System.out.println("");
        
        // Admin usage lines are built from -admin followed by one of the ARG_ADMIN_ values.
        System.out.println("    razorRemote -"+ARG_ADMIN_CMD+" "+ARG_ADMIN_ID+"                     - Display license id information");
        System.out.println("    razorRemote -"+ARG_ADMIN_CMD+" "+ARG_ADMIN_LICINFO+"           - View license information");
        System.out.println("    razorRemote -"+ARG_ADMIN_CMD+" "+ARG_ADMIN_VERSION+"                - Display the current version information");
        System.out.println("");
        System.out.println("    razorRemote -"+ARG_ADMIN_CMD+" "+ARG_ADMIN_INFO+"                   - Displays connections to all db servers");
        System.out.println("    razorRemote -"+ARG_ADMIN_CMD+" "+ARG_ADMIN_WHO+"                    - Display current connections to db server");
        System.out.println("");
        System.out.println("File operations:");
        // File-operation lines take every flag letter from the OPT_ constants, so shared letters
        // such as -f and -t print identically in different roles.
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_CHECKIN+"         -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> [-"+OPT_DIRECTORY+" dir] -"+OPT_TITLE+" <title> [-"+OPT_ISSUE
                    +" <issue[<:issue group>]>[,<issue[<:issue group>]]] [-"+OPT_PROSE+" < file>] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_CHECKOUT+"         -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> [-"+OPT_DIRECTORY+" dir] -"+OPT_TITLE+" <title> [-"+OPT_OVERWRITE+"]"
                    +" [-"+OPT_ISSUE+" <issue[<:issue group>]>[,<issue[<:issue group>]]] [-"+OPT_PROSE+" < file>] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_UNCHECKOUT+"      -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_INTRODUCTION+"      -"+OPT_FILE
                +" < file> -"+OPT_GROUP+" <group> [-"+OPT_USEBINARYARCHIVE+"] [-"+OPT_KEYWORDEXPANDISABLED
                +"] [-"+OPT_DIRECTORY+" folder] [-"+OPT_ISSUE+" <issue[<:issue group>]>[,<issue[<:issue group>]]] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_BRANCH+"     -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> [-"+OPT_VERSION+" version] -"+OPT_TITLE
                    +" <title> [-"+OPT_ISSUE+" <issue[<:issue group>]>[,<issue[<:issue group>]]] [-"+OPT_PROSE+" < file>] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_TERMINATE+"  -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> -"+OPT_VERSION+" <version>"
                    +" [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_GETFILE+"        -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> [-"+OPT_VERSION+" version] [[-"+OPT_DIRECTORY+" dir]"
                    +" [-"+OPT_OVERWRITE+"] | [-"+OPT_GOTOSTDOUT+"]] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_GETISSUE+"  -"+OPT_FILE+" <issue> [-"+OPT_VERSION+" version]"
                    +" [-"+OPT_GROUP+" <issue group>] [[-"+OPT_DIRECTORY+" dir] [-"+OPT_OVERWRITE+"] | [-"+OPT_GOTOSTDOUT+"]]"
                    +" [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_NEWFOLDER+" -"+OPT_FILE+" <folder> -"+OPT_GROUP+" <group> [-"+OPT_PROFILE_USE+" < file>]"
                    +" [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_RENAME+"     -"+OPT_FILE+" <name> -"+OPT_GROUP+" <group> -"+OPT_NEWNAME+" <new_name> [-"+OPT_PROFILE_USE+" < file>]"
                    +" [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_REMOVEFILE+"         -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group>"
                    +" [-"+OPT_ISSUE+" <issue[<:issue group>]>] [-"+OPT_NOQUERY+"] [-"+OPT_PROFILE_USE+" < file>]"
                    +" [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_REMOVEFOLDER+"  -"+OPT_FILE+" <folder> -"+OPT_GROUP+" <group>"
                    +" [-"+OPT_ISSUE+" <issue[<:issue group>]>] [-"+OPT_NOQUERY+"] [-"+OPT_PROFILE_USE+" < file>]"
                    +" [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_REMOVEISSUE+"   -"+OPT_FILE+" <issue> [-"+OPT_GROUP+" <issue group>] [-"+OPT_NOQUERY+"]"
                   +" [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_MODIFYISSUE+"  -"+OPT_FILE+" <issue> [-"+OPT_GROUP+" <issue group>] -"+OPT_ATTRIBUTE+" <attribute name:attribute value>"
                   +" [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_PROMOTE+"    -"+OPT_FILE+" < file> -"+OPT_VERSION+" <version> -"+OPT_STATE+" <state> -"+OPT_GROUP+" <group> [-"+OPT_ISSUE
                    +" <issue[<:issue group>]>[,<issue[<:issue group>]]] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_PROMOTEISSUE+"   -"+OPT_FILE+" <issue> -"+OPT_STATE+" <state> [-"+OPT_GROUP+" <issue group>] [-"+OPT_PROFILE_USE+" < file>]"
                    +" [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_DUPLICATE+"        -"+OPT_FILE+" <thread> -"+OPT_NEWNAME+" <new name> -"+OPT_GROUP+" <group> -"+OPT_TITLE+" <title>"
                    +" [-"+OPT_ISSUE+" <issue[<:issue group>]>] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("  razorRemote -"+OPT_RAZOR_CMD+" "+ARG_BUMP+"       -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group> -"+OPT_TITLE+" <title> [-"+OPT_MAJOR_REV+" <new major>]"
                    +" [-"+OPT_ISSUE+" <issue[<:issue group>]>[,<issue[<:issue group>]]] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println(" ");
        System.out.println("  Options:");
        System.out.println("       -"+OPT_RAZOR_CMD);
        System.out.println("               "+ARG_CHECKIN+"         - Check the specified < file> in.");
        System.out.println("               "+ARG_CHECKOUT+"         - Check the specified < file> out.");
        System.out.println("               "+ARG_UNCHECKOUT+"      - Un-check out the specified < file>.");
        System.out.println("               "+ARG_INTRODUCTION+"      - Introduce the specified < file>");
        System.out.println("               "+ARG_BRANCH+"     - Branch the specified < file>");
        System.out.println("               "+ARG_TERMINATE+"  - Terminate branch specified by <version> of < file>");
        System.out.println("               "+ARG_GETFILE+"        - Get a read only copy of the specified < file>.");
        System.out.println("               "+ARG_GETISSUE+"  - Get a read only copy of the specified Issue.");
        System.out.println("               "+ARG_NEWFOLDER+" - Create a folder.");
        System.out.println("               "+ARG_RENAME+"     - Rename a file or folder.");
        System.out.println("               "+ARG_REMOVEFILE+"         - Remove the specified file.");
        System.out.println("               "+ARG_REMOVEFOLDER+"  - Remove the specified folder and all of its files.");
        System.out.println("               "+ARG_REMOVEISSUE+"   - Remove the specified Issue.");
        System.out.println("               "+ARG_MODIFYISSUE+"   - Modify the specified Issue.");
        System.out.println("               "+ARG_PROMOTE+"    - Promote the file to the specified state.");
        System.out.println("               "+ARG_PROMOTEISSUE+"  - Promote the issue to the specified state.");
        System.out.println("               "+ARG_DUPLICATE+"        - Duplicate the contents of the specified thread.");
        System.out.println("               "+ARG_BUMP+"       - Bump the major version of the specified file.");
        System.out.println("                            The default is to increment the major version by");
        System.out.println("                            one unless -r <new major> is specified.");
        System.out.println("");
        System.out.println("       -"+OPT_ATTRIBUTE+"      Attribute name, value pair");
        System.out.println("               For TIME_STAMP attributes must use same format as specified");
        System.out.println("               in Attributes file.");
        System.out.println("               For TEXT_PANE attributes must specify attribute value as file");
        System.out.println("               to replace (Writeable TEXT_PANEs) or append to (AppendOnly");
        System.out.println("               TEXT_PANEs) current text pane contents.");
        System.out.println("       -"+OPT_USEBINARYARCHIVE+"      Use binary archival.");
        System.out.println("       -"+OPT_DIRECTORY+"      Optional directory to put/get file.  If none specified, use");
        System.out.println("               current directory.  For file introduction this name will");
        System.out.println("               represent the folder to introduce the file to.");
        System.out.println("       -"+OPT_FILE+"      Name of file on which to perform operation.");
        System.out.println("       -"+OPT_GROUP+"      Name of group to which file belongs.  For issues commands,");
        System.out.println("               the <issue group> is the name of the group which appears");
        System.out.println("               in the issues Group pulldown.  For the main issues group,");
        System.out.println("               no group name should be entered.");
        System.out.println("       -"+OPT_ISSUE+"      An issue to relate to the operation.  More than one -"+OPT_ISSUE+" <issue>");
        System.out.println("               may appear on a line.  If the issue is in the default");
        System.out.println("               issue group, no <issue group> should be specified.  For other");
        System.out.println("               issue groups, the issue number must be followed by ");
        System.out.println("                       :<issue group>");
        System.out.println("               where <issue group> is the name that appears in the Group");
        System.out.println("               pulldown of issues.");
        System.out.println("       -"+OPT_KEYWORDEXPANDISABLED+"      Set file property such that keyword expansion is disabled.");
        System.out.println("       -"+OPT_NEWNAME+"      New name.");
        System.out.println("       -"+OPT_OVERWRITE+"      Force overwrite of existing files.");
        System.out.println("       -"+OPT_PROSE+"      File containing description text (prose).");
        System.out.println("       -"+OPT_NOQUERY+"      No interactive query.  Do not ask user to confirm operation");
        System.out.println("       -"+OPT_MAJOR_REV+"      Major revision number.");
        System.out.println("       -"+OPT_STATE+"      The state used for promotion.");
        System.out.println("       -"+OPT_TITLE+"      Title for operation.");
        System.out.println("       -"+OPT_VERSION+"      Version.");
        System.out.println("       -"+OPT_GOTOSTDOUT+"      For get and get_issue operations, send output to stdout");
        System.out.println("       -"+OPT_PROFILE_USE+"    Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                   profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"   Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("Creating thread scripts:");
        // OPT_TGTDIR prints as -t here, the same letter that other sections show for titles.
        System.out.println("    razorRemote -"+OPT_RAZOR_CMD+" "+ARG_GETTHREAD+" -"+OPT_FILE+" < file> -"+OPT_GROUP+" <group>"
                        +" [-"+OPT_TGTDIR+" top dir] [-"+OPT_VERSION+" version] [-"+OPT_DIRECTORY+" dir] [-"+OPT_OVERWRITE+"]  [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("    Options:");
        System.out.println("       -"+OPT_RAZOR_CMD+" "+ARG_GETTHREAD+"       -Generate a thread script.");
        System.out.println("       -"+OPT_DIRECTORY+"              -Optional directory to write script to.  If none ");
        System.out.println("                        specified, current directory will be used.");
        System.out.println("       -"+OPT_FILE+"              -Name of thread to generate script from.");
        System.out.println("       -"+OPT_GROUP+"              -Name of group to which thread belongs.");
        System.out.println("       -"+OPT_TGTDIR+"              -Optional top level directory to populate in script.");
        System.out.println("                        If none specified, $HOME will be used.");
        System.out.println("       -"+OPT_VERSION+"              -Optional version of thread to generate script from.");
        System.out.println("                        If none specified, latest version will be used.");
        System.out.println("       -"+OPT_PROFILE_USE+"    Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                   profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"   Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("");
        System.out.println("Comparing two versions of a thread or two different threads:");
        System.out.println("    razorRemote -"+OPT_RAZOR_CMD+" thread_compare -"+OPT_FILE+" <thread> [-"+OPT_FILE+" <thread>] -"+OPT_GROUP+" <group>"
                        +" [-"+OPT_VERSION+" <v1>] [-"+OPT_VERSION+" <v2>] [-"+OPT_PROFILE_USE+" < file>] [-"+OPT_DEBUG_LEVEL+" <level>]");
        System.out.println("    Options:");
        System.out.println("       -"+OPT_FILE+"              -Name of thread to compare.  If two thread names");
        System.out.println("                        are specified, the specified version of each thread");
        System.out.println("                        will be used.");
        System.out.println("       -"+OPT_GROUP+"              -Name of group to which thread belongs.");
        System.out.println("       -"+OPT_VERSION+"              -Version to compare.  If one version is specified.");
        System.out.println("                        the latest version will be used.");
        System.out.println("       -"+OPT_PROFILE_USE+"    Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                   profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"   Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("");
        System.out.println(" Creating a thread");
        // This section and the ones after it spell -c, -f, -n, -p, -l, -profile and -dbgLevel
        // partly as literals rather than through the constants.
        System.out.println("    razorRemote -c new_thread -f <name> -g <group> [-n < file>] [-i <issue[<:issue group>]>] [-m] [-profile < file>] [-dbgLevel <level>]");
        System.out.println("");
        System.out.println("    Options:");
        System.out.println("       -c "+ARG_NEWTHREAD+"   -Create a thread.");
        System.out.println("       -f              -Name of new thread.");
        System.out.println("                        For threads, file contains 3 fields of:");
        System.out.println("                           < + | - >  < file>  <version>");
        System.out.println("                        where '+' indicates inclusion, '-' exclusion.");
        System.out.println("       -"+OPT_GROUP+"              -Name of group to which thread belongs.");
        System.out.println("       -"+OPT_ISSUE+"              -An issue to relate this operation to.  See the '-"+OPT_ISSUE+"'");
        System.out.println("                        description above for more details.");
        System.out.println("       -"+OPT_MULTVER+"              -Allow multiple versions of a file (trunk/branch)");
        System.out.println("                        to be included in the thread .");
        System.out.println("       -n              -Alternate name of list file.  <name> is the default,");
        System.out.println("                        file should be in the format described for -f");
        System.out.println("       -"+OPT_PROFILE_USE+"    Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                   profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"   Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("");
        System.out.println(" Thread and project editing:");
        System.out.println("    razorRemote -c modify -f <name> -g <group> -t <title> [-v <ver>] [-p < file>] [-n < file>] [-i <issue[<:issue group>]>] [-m] [-profile < file>] [-dbgLevel <level>]");
        System.out.println("");
        System.out.println("    Options:");
        System.out.println("       -c "+ARG_MODIFYTHREAD+"       -Modify a thread or project.");
        System.out.println("       -f              -Name of thread or project to edit.");
        System.out.println("                        For threads, file contains 3 fields of:");
        System.out.println("                           < + | - >  < file>  <version>");
        System.out.println("                        For projects, file contains 4 fields of:");
        System.out.println("                           < + | - >  <thread>  <group>  <version>");
        System.out.println("                        where '+' indicates inclusion, '-' exclusion.");
        System.out.println("       -"+OPT_GROUP+"              -Name of group to which thread belongs or ++PROJECT++.");
        System.out.println("       -n              -Alternate name of change file.  <name> is the default");
        System.out.println("       -p              -File containing description text (prose).");
        System.out.println("       -"+OPT_VERSION+"              -Modify the specified version.  If no version is");
        System.out.println("                        specified, the latest version will be modified.");
        System.out.println("       -"+OPT_TITLE+"              -Title for the modification");
        System.out.println("       -"+OPT_ISSUE+"              -An issue to relate this operation to.  See the '-"+OPT_ISSUE+"'");
        System.out.println("                        description above for more details.");
        System.out.println("       -"+OPT_MULTVER+"              -Allow multiple versions of a file (trunk/branch)");
        System.out.println("                        to be included in the thread .");
        System.out.println("       -"+OPT_PROFILE_USE+"    Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                   profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"   Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("");
        System.out.println("Report functions:");
        System.out.println("    razorRemote -c report -f <name> -g <group> [-l <u | d>] [-profile < file>] [-dbgLevel <level>]");
        System.out.println("");
        System.out.println("    Options:");
        System.out.println("       -c report       -Run a report.");
        System.out.println("       -g              -Name of group to which the report belongs.");
        System.out.println("       -f              -Name of report.");
        System.out.println("       -l              -Specifies report locale (user or database).");
        System.out.println("       -"+OPT_PROFILE_USE+"    Remote Razor DB connection profile filename.  If no filename is specified, the default");
        System.out.println("                   profile ($HOME/.defaultRmtRzConnProfile.xml) is used");
        System.out.println("       -"+OPT_DEBUG_LEVEL+"   Debug level for console logger.  Level specified as 'DEBUG', 'INFO', 'WARN' or 'ERROR'");
        System.out.println("");
        System.out.println("");
        System.out.println("");
    }
    
    /**
     * Registers the flags of the named file command in the shared Options, reparses all arguments
     * strictly, builds the command object with RemoteCommandFactory and attaches a connection
     * profile. For example, -c ci -f a.c -g grp -t fix registers -profile, -f, -g and -t, with the
     * last three required, plus optional -d, -i and -p; the parse succeeds and the profile comes
     * from -profile. Leaving out -t raises a missing-option ParseException, which prints usage and
     * exits with status 1.
     */
    protected RazorRemoteCmd processRazorCommand(String fileCmd) throws IOException, ParseException {
    	
        logger.debug("processFileCmd() fileCmd ["+fileCmd+"]");
        
        RazorRemoteCmd rrc = null;
        // A blank or missing command name is reported as IOException rather than ParseException.
        // It therefore skips the usage-and-exit handling below and reaches the caller of
        // process().
        if ((fileCmd == null) || (fileCmd.trim().equals(""))) {
            throw new IOException("No file command specified");
        }
        
        // Reusable local for one-off options. The Option objects below are new on each call, and
        // each branch sets their required flag before adding them. Commons CLI options start as
        // not required, so -g, -t, -v and -d stay optional unless a branch says otherwise.
        Option opt;
        // -f starts required and keeps that in every branch that adds it, except view_profile and
        // make_profile, which clear the flag first.
        Option fOpt = new Option(OPT_FILE, true, "Name of file on which to perform operation");
        fOpt.setRequired(true);
        Option gOpt = new Option(OPT_GROUP, true, "Name of group to which file belongs.  For issues commands,\n"
                                              +"the <issue group> is the name of the group which appears \n"
                                              +"in the issues Group pulldown.  For the main issues group, \n"
                                              +"no group name should be entered.");
        Option dOpt = new Option(OPT_DIRECTORY, true, "Optional directory to put/get file.  If none specified, use \n"
                                          +"current directory.  For file introduction this name will \n"
                                          +"represent the folder to introduce the file to.");
        Option tOpt = new Option(OPT_TITLE, true, "Title for operation.");
        Option iOpt = new Option(OPT_ISSUE, true, "An issue to relate to the operation.  More than one -"+OPT_ISSUE+" <issue> \n"
                                          +"may appear on a line.  If the issue is in the default \n"
                                          +"issue group, no <issue group> should be specified.  For other \n"
                                          +"issue groups, the issue number must be followed by \n"
                                          +"     :<issue group> \n"
                                          +"where <issue group> is the name that appears in the Group \n"
                                          +"pulldown of issues.");
        iOpt.setRequired(false);
        Option vOpt = new Option(OPT_VERSION, true, "Version");
        Option pOpt = new Option(OPT_PROSE, true, "File containing description text (prose)");
        pOpt.setRequired(false);
        Option oOpt = new Option(OPT_OVERWRITE, false, "Force overwrite of existing files");
        oOpt.setRequired(false);
        Option zOpt = new Option(OPT_GOTOSTDOUT, false, "For get and get_issue operations, send output to stdout");
        zOpt.setRequired(false);
        Option nOpt = new Option(OPT_NEWNAME, true, "New name");
        // -n starts required, which rename and dup rely on. new_thread and modify clear the flag,
        // because there it names an optional list or change file.
        nOpt.setRequired(true);
        Option sOpt = new Option(OPT_STATE, true, "The state used for promotion");
        // -s is required wherever it is added, which is in promote and promote_issue.
        sOpt.setRequired(true);
        Option qOpt = new Option(OPT_NOQUERY, false, "Do no utilize interactive query");
        qOpt.setRequired(false);
        
        // Connection profile file option
        //
        Option cpOpt = new Option(OPT_PROFILE_USE, true, "remote connection profile filename");
        cpOpt.setRequired(false);
        this.options.addOption(cpOpt);
        
        // Check-in: -f, -g and -t required; -d, -i and -p optional.
        if (fileCmd.equals(ARG_CHECKIN)) {
            // This command has file and group required options
            //
            this.options.addOption(fOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            
            // This command has optional directory
            //
            this.options.addOption(dOpt);
            
            // This command has required title option
            //
            tOpt.setRequired(true);
            this.options.addOption(tOpt);
            // Issue option
            //
            this.options.addOption(iOpt);
            
            // This command has prose option
            //
            this.options.addOption(pOpt);
        }
        else if (fileCmd.equals(ARG_CHECKOUT)) {
            // This command has file and group required options
            //
            this.options.addOption(fOpt);
            // Check-out takes the same flags as check-in plus the -o switch.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            
            // This command has optional directory
            //
            this.options.addOption(dOpt);
            
            // This command has required title option
            //
            tOpt.setRequired(true);
            this.options.addOption(tOpt);
            
            // This command has overwrite option
            //
            this.options.addOption(oOpt);
            
            // Issue option
            //
            this.options.addOption(iOpt);
            
            // This command may have prose option
            //
            this.options.addOption(pOpt);
        }
        else if (fileCmd.equals(ARG_UNCHECKOUT)) {
            // This command has file and group required options
            //
            this.options.addOption(fOpt);
            // Un-checkout accepts only -f and -g, beyond -profile and the base flags.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
        }
        else if (fileCmd.equals(ARG_INTRODUCTION)) {
            // This command has file and group required options
            //
            this.options.addOption(fOpt);
            // Introduction: -f and -g required, with optional -b, -k, -d and -i. Here -d names the
            // target folder, as the usage text says.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            
            // Add the binary archive option
            //
            opt = new Option(OPT_USEBINARYARCHIVE, false, "Use binary archival");
            opt.setRequired(false);
            this.options.addOption(opt);
            
            // Add keyword expansion disabled option
            //
            opt = new Option(OPT_KEYWORDEXPANDISABLED, false, "Set file property such that keyword expansion is disabled");
            opt.setRequired(false);
            this.options.addOption(opt);
            
            // This command has optional directory
            //
            dOpt.setRequired(false);
            this.options.addOption(dOpt);
            
            // Issue option
            //
            iOpt.setRequired(false);
            this.options.addOption(iOpt);
        }
        else if (fileCmd.equals(ARG_BRANCH)) {
            // This command has file, group, and title required options
            //
            this.options.addOption(fOpt);
            // Branch: -f, -g and -t required; -v, -i and -p optional.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            vOpt.setRequired(false);
            this.options.addOption(vOpt);
            tOpt.setRequired(true);
            this.options.addOption(tOpt);
            
            // Issue option
            //
            iOpt.setRequired(false);
            this.options.addOption(iOpt);
            
            // This command has prose option
            //
            pOpt.setRequired(false);
            this.options.addOption(pOpt);
        }
        else if (fileCmd.equals(ARG_TERMINATE)) {
            // This command has file, group, and version required options
            //
            this.options.addOption(fOpt);
            // Terminate and promote are the two branches that make -v required.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            vOpt.setRequired(true);
            this.options.addOption(vOpt);
        }
        else if (fileCmd.equals(ARG_GETFILE)) {
            // This command has file and group required options
            //
            this.options.addOption(fOpt);
            // Get: -f and -g required; -v, -d, -o and -z optional.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            
            // This command has optional version
            //
            vOpt.setRequired(false);
            this.options.addOption(vOpt);

            // This command has optional directory
            //
            dOpt.setRequired(false);
            this.options.addOption(dOpt);
            
            // This command may have overwrite option
            //
            this.options.addOption(oOpt);

            // This command may have output to stdout option
            //
            this.options.addOption(zOpt);
        }
        else if (fileCmd.equals(ARG_GETISSUE)) {
            // This command has a required issue option
            //
            this.options.addOption(fOpt);
            
            // Version is optional
            //
            vOpt.setRequired(false);
            // Issue get: -f carries the issue and stays required. Unlike get, -g is optional, left
            // empty for the main issue group.
            this.options.addOption(vOpt);
            
            // Group is optional
            //
            gOpt.setRequired(false);
            this.options.addOption(gOpt);
            
            // This command has optional directory
            //
            dOpt.setRequired(false);
            this.options.addOption(dOpt);
            
            // This command may have overwrite option
            //
            this.options.addOption(oOpt);

            // This command may have output to stdout option
            //
            this.options.addOption(zOpt);
        }
        else if (fileCmd.equals(ARG_NEWFOLDER)) {
            // This command has file and group required options
            //
            this.options.addOption(fOpt);
            // New folder takes the folder name in -f and a group in -g, both required.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
        }
        else if (fileCmd.equals(ARG_RENAME)) {
            // This command has file and group required options, plus a New name
            //
            this.options.addOption(fOpt);
            // Rename: -f, -g and -n all required; -n keeps the required flag it was created with.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            this.options.addOption(nOpt);
        }
        else if (fileCmd.equals(ARG_REMOVEFILE)) {
            // This command has file and group required options, plus query aware
            //
            this.options.addOption(fOpt);
            // Remove file: -f and -g required, -i and -q optional.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            
            // Issue option
            //
            this.options.addOption(iOpt);
            
            // query aware
            //
            qOpt.setRequired(false);
            this.options.addOption(qOpt);
        }
        else if (fileCmd.equals(ARG_REMOVEFOLDER)) {
            // This command has folder and group required options, plus query aware
            //
            this.options.addOption(fOpt);
            // Remove folder takes the same flags as remove file, with -f naming the folder.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);

            // Issue option
            //
            this.options.addOption(iOpt);
            
            // query aware
            //
            qOpt.setRequired(false);
            this.options.addOption(qOpt);
        }
        else if (fileCmd.equals(ARG_REMOVEISSUE)) {
            // This command has a required issue option
            //
            this.options.addOption(fOpt);
            
            // Group is optional
            //
            gOpt.setRequired(false);
            // Issue removal: -f names the issue, and -g and -q are optional.
            this.options.addOption(gOpt);

            // query aware
            //
            qOpt.setRequired(false);
            this.options.addOption(qOpt);
        }
        else if (fileCmd.equals(ARG_MODIFYISSUE)) {
            // This command has a required issue option
            //
            this.options.addOption(fOpt);
            
            // Group is optional
            //
            gOpt.setRequired(false);
            // Issue modification: -f names the issue and -g is optional.
            this.options.addOption(gOpt);
            
            // Attribute to modify is required
            //
            opt = new Option(OPT_ATTRIBUTE, true,
                                    "Attribute name, value pair "+
                                    "For TIME_STAMP attributes must use same format as specified "+
                                    "in Attributes file. "+
                                    "For TEXT_PANE attributes must specify attribute value as file "+
                                    "to replace (Writeable TEXT_PANEs) or append to (AppendOnly "+
                                    "TEXT_PANEs) current text pane contents.");
            // -a is created only here and is required. It carries a name:value pair as described
            // in the usage text.
            opt.setRequired(true);
            this.options.addOption(opt);
        }
        else if (fileCmd.equals(ARG_PROMOTE)) {
            // This command has file, version, state, and group required options
            //
            this.options.addOption(fOpt);
            // Promote: -f, -v, -s and -g all required; -i optional.
            vOpt.setRequired(true);
            this.options.addOption(vOpt);
            this.options.addOption(sOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            
            // Issue option
            //
            this.options.addOption(iOpt);
        }
        else if (fileCmd.equals(ARG_PROMOTEISSUE)) {
            // This command has required issue and state options;
            // the group is optional.
            //
            this.options.addOption(fOpt);
            // Issue promotion: -f and -s required, -g optional.
            this.options.addOption(sOpt);
            gOpt.setRequired(false);
            this.options.addOption(gOpt);
        }
        else if (fileCmd.equals(ARG_DUPLICATE)) {
            // This command has file, new name, group, and title required options
            //
            this.options.addOption(fOpt);
            // Duplicate: -f naming the thread, -n, -g and -t are required; -i is optional.
            this.options.addOption(nOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            tOpt.setRequired(true);
            this.options.addOption(tOpt);
            
            // Issue option
            //
            this.options.addOption(iOpt);
        }
        else if (fileCmd.equals(ARG_BUMP)) {
            // This command has file, group, and title required options
            //
            this.options.addOption(fOpt);
            // Bump: -f, -g and -t required; -r and -i optional.
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            tOpt.setRequired(true);
            this.options.addOption(tOpt);
            
            // An option for new major rev
            //
            opt = new Option(OPT_MAJOR_REV, true, "Major revision number");
            // -r is optional. The -c description says that without it the major version goes up by
            // one.
            opt.setRequired(false);
            this.options.addOption(opt);
            
            // Issue option
            //
            this.options.addOption(iOpt);
        }
        else if (fileCmd.equals(ARG_NEWTHREAD)) {
            // New thread: -f and -g required; -n optional as an alternate list file; -i and the -m
            // switch optional.
            this.options.addOption(fOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            // Alternate list filename is optional
            //
            nOpt.setRequired(false);
            this.options.addOption(nOpt);
            // Issue option
            //
            this.options.addOption(iOpt);
            
            // Multiple versions of a file in the thread
            //
            this.options.addOption(OPT_MULTVER, false, "Allow multiple versions of a branched file");
        }
        else if (fileCmd.equals(ARG_GETTHREAD)) {
            // Thread script: -f and -g required; -t as target top directory, -v, -d and -o
            // optional. -t is registered under OPT_TGTDIR here, so in this command it is not a
            // title.
            this.options.addOption(fOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            // The target directory within the script for creating
            // new versions
            //
            opt = new Option(OPT_TGTDIR, true, "Target dir for thread extraction");
            opt.setRequired(false);
            this.options.addOption(opt);
            vOpt.setRequired(false);
            this.options.addOption(vOpt);
            dOpt.setRequired(false);
            this.options.addOption(dOpt);
            oOpt.setRequired(false);
            this.options.addOption(oOpt);
        }
        else if (fileCmd.equals(ARG_MODIFYTHREAD)) {
            // Thread or project modify: -f, -g and -t required; -v, -p, -n, -i and -m optional.
            this.options.addOption(fOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            tOpt.setRequired(true);
            this.options.addOption(tOpt);
            vOpt.setRequired(false);
            this.options.addOption(vOpt);
            this.options.addOption(pOpt);
            // Alternate list filename is optional
            //
            nOpt.setRequired(false);
            this.options.addOption(nOpt);
            // Issue option
            //
            this.options.addOption(iOpt);
            
            // Multiple versions of a file in the thread
            //
            Option multVer = new Option(OPT_MULTVER, false,"Allow multiple versions of a branched file");
            // -m is built as a full Option here, while new_thread uses the short addOption form.
            // Both give an optional switch with no value.
            multVer.setRequired(false);
            this.options.addOption(multVer);
        }
        else if (fileCmd.equals(ARG_REPORT)) {
            // Report: -f and -g required; -l and -z optional.
            this.options.addOption(fOpt);
            gOpt.setRequired(true);
            this.options.addOption(gOpt);
            Option locale = new Option(OPT_LOCALE, true, "report locale (user or database)");
            locale.setRequired(false);
            this.options.addOption(locale);
            this.options.addOption(zOpt);
        }
        else if (fileCmd.equals(ARG_TESTCMD)) {
            // Test command: -cmd required and -z optional. -f is not registered, so a -f given
            // with this command makes the strict parse throw an unrecognized-option error.
            Option testcmd = new Option(OPT_REMOTECMD, true,"Execute specified command on remote Razor server host");
            testcmd.setRequired(true);
            this.options.addOption(testcmd);
            this.options.addOption(zOpt);
        }
        else if (fileCmd.equals(ARG_PROFILE_VIEW)) {
            // Profile view: -f is optional and names the profile to show. Without it, the profile
            // is loaded from -profile after the parse, as for other commands.
            fOpt.setRequired(false);
            this.options.addOption(fOpt);
        }
        else if (fileCmd.equals(ARG_PROFILE_CREATE)) {
            // Profile creation: -f optional, followed by the create-profile flag set. No profile
            // is loaded after the parse for this command.
            fOpt.setRequired(false);
            this.options.addOption(fOpt);
            addCreateProfileOptions();
        }
        else {
            // All else, throw an exception
            //
            throw new IOException("Unsupported file operation ["+fileCmd+"]");
        }
        // From here, a ParseException prints usage and exits with status 1, whether it comes from
        // a missing required option, an unmatched flag or the -c check. Exceptions of other types
        // propagate.
        try {
            // Strict mode: every token must match a registered option or be its value. Every
            // branch above leaves -f, -g, -n and -s registered with the required flag it set, so
            // missing required flags are caught here.
            parseCommandLine(false);
            // -c is still registered from process(), so this guard passes whenever the value that
            // chose this branch is parsed again.
            if (!cmdLine.hasOption(OPT_RAZOR_CMD)) {
                throw new ParseException("No file operation option present");
            }
            // The factory receives the full parsed CommandLine. Which command object is built is
            // decided there from the parsed flags, not in this method.
            rrc = RemoteCommandFactory.create(cmdLine);
            // Profile source: view_profile with -f loads the file named by -f, and make_profile
            // loads none. Every other case, view_profile without -f included, loads the -profile
            // value, which getOptionValue gives as null when the flag is absent.
            if (fileCmd.equals(ARG_PROFILE_VIEW) && cmdLine.hasOption(OPT_SERVER_PROFILE)) {
                rrc.setProfile(RemoteConnProfile.load(cmdLine.getOptionValue(OPT_SERVER_PROFILE)));
            } else if (!fileCmd.equals(ARG_PROFILE_CREATE)) {
                rrc.setProfile(RemoteConnProfile.load(cmdLine.getOptionValue(OPT_PROFILE_USE)));
            }
        } catch (ParseException e) {
            logger.error("Error parsing file operation command-line",e);
            showAppUsage();
            // Exits inside the handler, so a failed parse here never returns to the caller.
            System.exit(1);
        }
        return rrc;
    }
    
    /**
     * Handles -admin: rejects a missing or blank value, adds -profile, reparses with early stop,
     * builds the command from cmdLine and loads the profile. The value is checked here only for
     * emptiness and reaches the factory inside cmdLine. Any ParseException, including the two
     * raised here, prints usage and exits with status 1.
     */
    protected RazorRemoteCmd processRazorAdminCmd(String adminCmd) throws IOException, ParseException {
        RazorRemoteCmd rrc = null;
        try {
            if (!cmdLine.hasOption(ARG_ADMIN_CMD)) {
                throw new ParseException("No admin operation option present");
            }
            if ((adminCmd == null) || (adminCmd.trim().equals(""))) {
                throw new ParseException("No admin operation option present");
            }
            // The short addOption form makes -profile optional with one value.
            this.options.addOption(OPT_PROFILE_USE, true, "remote connection profile filename");
            // Early-stop mode again, so tokens after the first unregistered flag are kept as plain
            // arguments rather than rejected. Only -profile is added on this path, beyond the base
            // flags.
            parseCommandLine(true);
            rrc = RemoteCommandFactory.create(cmdLine);
            // getOptionValue yields null when -profile is absent, and that value goes to
            // RemoteConnProfile.load as given.
            rrc.setProfile(RemoteConnProfile.load(cmdLine.getOptionValue(OPT_PROFILE_USE)));
        } catch (ParseException e) {
            // Same handling as the file path: log, print usage, exit with status 1.
            logger.error("Error parsing file operation command-line",e);
            showAppUsage();
            System.exit(1);
        }
        return rrc;
    }
    

    /**
     * Returns the shared Options object itself, so options added through it are seen by later
     * parses.
     */
    protected Options getOptions() {
        return options;
    }

    /**
     * Replaces the shared set. Later add methods and parses use the new object, and flags
     * registered only in the old one are no longer accepted.
     */
    protected void setOptions(Options options) {
        this.options = options;
    }

    /**
     * Returns the same array the constructor stored.
     */
    protected String[] getCmdLineArgs() {
        return cmdLineArgs;
    }
}
