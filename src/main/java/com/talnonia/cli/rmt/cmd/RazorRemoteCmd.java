package com.talnonia.cli.rmt.cmd;

import static com.talnonia.cli.rmt.RemoteCommandLine.shellQuote;

import com.talnonia.cli.rmt.RemoteCommandLine;
import com.talnonia.cli.rmt.RemoteCommandStatus;
import com.talnonia.cli.rmt.RemoteConnProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract Razor remote command
 *
 */
public abstract class RazorRemoteCmd {
    /**
     * Each subclass declares its own static logger, which hides this one inside the subclass.
     */
    static Logger logger = Logger.getLogger(RazorRemoteCmd.class);

    protected static final String RM_COMMAND = "rm -f ";
    protected static final String SSH_COMMAND = "ssh";
    protected static final String PLINK_COMMAND = "plink";

    protected static final String SFU_FILESYS_PREFIX = "/dev/fs/";
    /**
     * Length 8. It is the index of the drive letter in an SFU path, used by
     * convertToCygwinFilename.
     */
    protected static final int SFU_FILESYS_PREFIX_LEN = SFU_FILESYS_PREFIX.length();

    protected static final String CYGWIN_FILESYS_PREFIX = "/cygdrive/";
    protected static final int CYGWIN_FILESYS_PREFIX_LEN = CYGWIN_FILESYS_PREFIX.length();

    /**
     * Used only for temporary names; names drawn from it are not checked against existing files.
     */
    protected Random randomFactory = new Random();

    private String remoteShellCmd;

    private CommandLine commandLine;

    private RemoteConnProfile profile;

    private String workingDir;

    /**
     * Default constructor
     *
     * @param commandLine Command line switches
     */
    public RazorRemoteCmd(CommandLine commandLine) {
        this.commandLine = commandLine;

        // Captured once at construction. If the property is absent, the placeholder string is
        // stored instead of failing.
        setWorkingDir(System.getProperty("user.dir", "UnknownWorkingDir"));
    }

    /**
     * Execute the command
     *
     * @return Razor command status
     */
    public abstract RemoteCommandStatus execute() throws IOException;

    /**
     * Process the command line for multiple issue designations, and
     * encode them as individual arguments.
     *
     * @return Encoded arguments
     */
    protected String buildIssueListArgs() {
        StringBuilder sb = new StringBuilder(128);

        String issueArg = getCommandLine().getOptionValue("i");
        // Returns null rather than an empty string when -i is absent or blank, so callers must
        // handle null.
        if (issueArg == null || issueArg.trim().equals("")) {
            return null;
        }

        // Example: "12,15" yields two " -i " arguments, each passed through shellQuote. Elements
        // are not trimmed, and an empty middle element as in "12,,15" is still emitted; trailing
        // commas are dropped by split.
        if (issueArg.indexOf(",") == -1) {
            sb.append(" -i ").append(shellQuote(issueArg)).append(" ");
        } else {
            String[] issues = issueArg.split(",");
            for (int i = 0; i < issues.length; i++) {
                sb.append(" -i ").append(shellQuote(issues[i])).append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Generate a temporary filename (thread name, etc) w/ embedded random
     * number suffix
     *
     * @return Temporary filename
     */
    protected String getTempname() {
        StringBuilder sb = new StringBuilder(128);
        // The suffix ranges from 0 to 2147483646, e.g. "tmp42".
        sb.append("tmp").append(randomFactory.nextInt(Integer.MAX_VALUE));

        return sb.toString();
    }

    /**
     * Remove the specified file on the local system.
     *
     * @param filename File to remove
     *
     * @return Command status
     */
    protected RemoteCommandStatus removeLocalFile(String filename) throws IOException {
        RemoteCommandStatus rcs = null;

        StringBuilder sb = new StringBuilder(256);
        // RM_COMMAND already ends in a space, so the result reads "rm -f  name"; the shell ignores
        // the extra space.
        sb.append(RM_COMMAND).append(" ").append(filename);

        rcs = RemoteCommandLine.execute(sb.toString());

        return rcs;
    }

    /**
     * Remove the specified file on the remote system.
     *
     * @param filename File to remove
     *
     * @return Command status
     */
    protected RemoteCommandStatus removeRemoteFile(String filename) throws IOException {
        RemoteCommandStatus rcs = null;

        StringBuilder sb = new StringBuilder(256);
        // Relies on buildRemoteShellCmd() having been called earlier; otherwise the preamble is
        // null.
        sb.append(getRemoteShellCmd()).append(" ");
        sb.append(RM_COMMAND).append(" ").append(shellQuote(filename));

        rcs = RemoteCommandLine.execute(sb.toString());

        return rcs;
    }

    /**
     * Build the remote command preamble
     *
     * @throws IOException  Construction failed
     */
    protected void buildRemoteShellCmd() throws IOException {
        logger.debug("buildRemoteShellCmd()");

        String cmd = null;

        // Client running Windows ?
        if (getProfile().isRunningWindows()) {
            // Case-insensitive substring match, so "PLINK.EXE" or a full path to plink passes.
            if (!getProfile().getConnMethod().toLowerCase().contains(PLINK_COMMAND)) {
                logger.warn("Application only supports [plink] for Windows clients");
            }

            cmd = buildPlinkCmd();
        }

        // Or a UNIX client
        else {
            if (!getProfile().getConnMethod().toLowerCase().contains(SSH_COMMAND)) {
                logger.warn("Application only supports [ssh] for UNIX clients");
            }

            cmd = buildSshCmd();
        }

        setRemoteShellCmd(cmd);
    }

    /**
     * Build a path + filename string to the temporary (staging)
     * location on the server system.
     *
     * @param filename Local filename
     * @return Remote location
     * @throws IOException  No filename specified
     */
    protected String buildRemoteTmpFilename(String filename) throws IOException {
        if (filename == null || filename.trim().equals("")) {
            throw new IOException("No filename specified");
        }

        File f = new File(filename);
        // Only the last path component is kept. Example: "/home/u/a.txt" becomes
        // <rmtTmpDirname>/a.txt.
        String name = f.getName();

        StringBuilder sb = new StringBuilder(256);

        // Use the tmpdir provided in the connection profile
        sb.append(getProfile().getRmtTmpDirname()).append("/").append(name);

        return sb.toString();
    }

    /**
     * Build a path + filename string to the local
     * (staging) location.
     *
     * @param filename Local filename
     * @return Local location
     * @throws IOException  No filename specified
     */
    protected String buildLocalTmpFilename(String filename) throws IOException {
        if (filename == null || filename.trim().equals("")) {
            throw new IOException("No filename specified");
        }

        File f = new File(filename);
        String name = f.getName();

        StringBuilder sb = new StringBuilder(256);

        // Use the work directory provided in the command line switches
        String localDirname = null;
        // -d wins. Otherwise user.dir is read at call time, not from the workingDir field.
        if (getCommandLine().hasOption("d")) {
            localDirname = getCommandLine().getOptionValue("d");
        } else {
            localDirname = System.getProperty("user.dir", "UnknownWorkDir");
        }
        logger.debug(new StringBuffer().append("buildLocalTmpFilename [")
            .append(localDirname)
            .append("]")
            .toString());

        sb.append(localDirname).append("/").append(name);

        return sb.toString();
    }

    /**
     * Upload a file to the specified (or default) remote
     * temporary location.
     *
     * @param localFilename Filename (w/path) to upload
     *
     * @return Upload command status
     * @throws IOException  No filename
     */
    protected RemoteCommandStatus upload(String localFilename) throws IOException {
        logger.debug("upload()");

        if (localFilename == null || localFilename.trim().equals("")) {
            throw new IOException("No source file specified for file upload");
        }

        // Verify local input file
        File src = new File(localFilename);
        // Checked locally so a missing or unreadable file fails with an IOException before any
        // transfer is started.
        if (!src.exists()) {
            throw new IOException(new StringBuffer().append("Source file [")
                .append(localFilename)
                .append("] for upload does not exist")
                .toString());
        }
        if (!src.canRead()) {
            throw new IOException(new StringBuffer().append("Cannot read file [")
                .append(localFilename)
                .append("] for upload")
                .toString());
        }

        // Location on remote system
        String remoteFilename = buildRemoteTmpFilename(localFilename);

        StringBuilder sb = new StringBuilder(256);
        sb.append(getProfile().getXferMethod()).append(" ");
        String xferOptions = getProfile().getXferOptions();
        if (xferOptions != null && !xferOptions.trim().equals("")) {
            sb.append(xferOptions).append(" ");
        }
        // -v is added only when the root logger level is exactly DEBUG; a finer level or a debug
        // level on a child logger does not add it.
        if (Logger.getRootLogger().getLevel() == Level.DEBUG) {
            sb.append(" -v ");
        }
        // Source comes before destination, so upload is local then user@host:path; download
        // reverses the order.
        sb.append(localFilename).append(" ");
        sb.append(getProfile().getUsername()).append("@").append(getProfile().getHost());
        sb.append(":");

        // Only the transfer target is rewritten to Cygwin form; the remote tmp path itself keeps
        // the SFU form.
        if (remoteFilename.startsWith(SFU_FILESYS_PREFIX)) {
            sb.append(convertToCygwinFilename(remoteFilename));
        } else {
            sb.append(remoteFilename);
        }

        return RemoteCommandLine.execute(sb.toString());
    }

    /**
     * Download a file from the remote system
     *
     * @param remoteFilename Filename (w/path) on the remote system
     * @param localFilename Local destination
     *
     * @return Download command status
     * @throws IOException  No filename
     */
    protected RemoteCommandStatus download(String remoteFilename, String localFilename) throws IOException {
        logger.debug("download");

        if (remoteFilename == null || remoteFilename.trim().equals("")) {
            throw new IOException("No source file specified for file download");
        }

        // Local destination
        if (localFilename == null || localFilename.trim().equals("")) {
            throw new IOException("No destination directory specified for file download");
        }

        StringBuilder sb = new StringBuilder(256);
        sb.append(getProfile().getXferMethod()).append(" ");
        String xferOptions = getProfile().getXferOptions();
        if (xferOptions != null && !xferOptions.trim().equals("")) {
            sb.append(xferOptions).append(" ");
        }
        if (Logger.getRootLogger().getLevel() == Level.DEBUG) {
            sb.append(" -v ");
        }
        sb.append(getProfile().getUsername()).append("@").append(getProfile().getHost());
        sb.append(":");

        if (remoteFilename.startsWith(SFU_FILESYS_PREFIX)) {
            sb.append(convertToCygwinFilename(remoteFilename));
        } else {
            sb.append(remoteFilename);
        }
        sb.append(" ").append(localFilename);

        return RemoteCommandLine.execute(sb.toString());
    }

    /**
     * Translate a SFU filename to a Cygwin version of the filename
     *
     * @param sfuFilename SFU style filename
     * @return Cygwin version of the filename
     * @throws IOException  Bad filename
     */
    protected String convertToCygwinFilename(String sfuFilename) throws IOException {
        // Blank or non-SFU input is rejected with an IOException instead of producing a malformed
        // path.
        if (sfuFilename == null || sfuFilename.trim().equals("")) {
            throw new IOException("No filename specified for translation");
        }

        if (!sfuFilename.startsWith(SFU_FILESYS_PREFIX)) {
            throw new IOException("Filename must start with SFU filesystem prefix ["
                + SFU_FILESYS_PREFIX
                + "]");
        }

        StringBuffer sb = new StringBuffer(128);

        // Takes the single character after the prefix as the drive. Example: "/dev/fs/C/tmp/x"
        // becomes "/cygdrive/c/tmp/x". Input that is exactly "/dev/fs/" makes substring throw
        // StringIndexOutOfBoundsException.
        String drive = sfuFilename.substring(SFU_FILESYS_PREFIX_LEN, SFU_FILESYS_PREFIX_LEN + 1).toLowerCase();

        sb.append(CYGWIN_FILESYS_PREFIX).append(drive).append(sfuFilename.substring(SFU_FILESYS_PREFIX_LEN + 1));

        return sb.toString();
    }

    /**
     * Construct the plink command line.
     *
     * @return Rmt shell command
     * @throws IOException  Bad profile
     */
    protected String buildPlinkCmd() throws IOException {
        logger.debug("buildPlinkCmd()");

        String cmd = null;

        StringBuilder sb = new StringBuilder(128);

        // connMethod is used verbatim, so it may hold a full program path.
        sb.append(getProfile().getConnMethod()).append(" ");

        // Append any verbose flag(s)
        if (Logger.getRootLogger().getLevel() == Level.DEBUG) {
            sb.append(" -v ");
        }

        // Any user supplied options
        String connOptions = getProfile().getConnOptions();
        if (connOptions != null && !connOptions.trim().equals("")) {
            sb.append(" ").append(connOptions).append(" ");
        }

        // User id and host
        sb.append(getProfile().getUsername()).append("@");
        // The trailing space lets callers append the remote command text directly.
        sb.append(getProfile().getHost()).append(" ");

        cmd = sb.toString();
        logger.debug(new StringBuffer().append("remote conn cmd: [").append(cmd).append("]").toString());

        return cmd;
    }

    /**
     * Construct the ssh command line.
     *
     * @return Rmt shell command
     * @throws IOException  Bad profile
     */
    protected String buildSshCmd() throws IOException {
        logger.debug("buildSshCmd()");

        String cmd = null;

        StringBuilder sb = new StringBuilder(128);

        // Same layout as buildPlinkCmd; only the debug and log labels differ.
        sb.append(getProfile().getConnMethod()).append(" ");

        // Append any verbose flag(s)
        if (Logger.getRootLogger().getLevel() == Level.DEBUG) {
            sb.append(" -v ");
        }

        // Any user supplied options
        String connOptions = getProfile().getConnOptions();
        if (connOptions != null && !connOptions.trim().equals("")) {
            sb.append(" ").append(connOptions).append(" ");
        }

        // User id and host
        sb.append(getProfile().getUsername()).append("@");
        sb.append(getProfile().getHost()).append(" ");

        cmd = sb.toString();
        logger.debug(new StringBuffer().append("remote conn cmd: [").append(cmd).append("]").toString());

        return cmd;
    }

    /**
     * Display a file
     *
     * @param filename Filename (w/path) to display
     * @throws IOException  No filename, other errors
     */
    protected void toStdOut(String filename) throws IOException {
        if (filename == null || filename.trim().equals("")) {
            throw new IOException("No filename specified");
        }

        File f = new File(filename);
        if (!f.exists()) {
            throw new IOException(new StringBuffer().append("File [").append(filename).append("] does not exist").toString());
        }

        if (!f.canRead()) {
            throw new IOException(new StringBuffer().append("Cannot read file [").append(filename).append("]").toString());
        }

        // FileReader decodes with the platform default charset.
        BufferedReader in = new BufferedReader(new FileReader(filename));

        String line;
        while ((line = in.readLine()) != null) {
            System.out.println(line);
        }
        in.close();
    }

    /**
     * @return the commandLine
     */
    protected CommandLine getCommandLine() {
        return commandLine;
    }

    /**
     * @return the remoteShellCmd
     */
    protected String getRemoteShellCmd() {
        return remoteShellCmd;
    }

    /**
     * @param remoteShellCmd the remoteShellCmd to set
     */
    protected void setRemoteShellCmd(String remoteShellCmd) {
        this.remoteShellCmd = remoteShellCmd;
    }

    /**
     * @return the profile
     */
    public RemoteConnProfile getProfile() {
        return profile;
    }

    /**
     * @param profile the profile to set
     */
    public void setProfile(RemoteConnProfile profile) {
        // Must be set before execute() or any helper that calls getProfile(); those dereference it
        // without a null check.
        this.profile = profile;
    }



    /**
     * Get path to the current working dir
     *
     * @return the cwd
     */
    public String getWorkingDir() {
        return workingDir;
    }

    /**
     * @param workingDir the cwd to set
     */
    protected void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }
}
