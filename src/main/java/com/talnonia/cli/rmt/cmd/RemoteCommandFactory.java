/*
 * Turns the operation name given with the c switch, or failing that the admin switch, into the
 * matching RazorRemoteCmd subclass. Each command is built with the same CommandLine so it can read
 * its own switches. Names are matched exactly and case-sensitively by a chain of equals tests, and
 * an absent operation or an unknown name ends in an IOException. The returned command has no
 * connection profile yet, so the caller sets it before calling execute.
 */
package com.talnonia.cli.rmt.cmd;

import com.talnonia.cli.rmt.cmd.adm.RazorRemoteAdminCmd;
import com.talnonia.cli.rmt.cmd.adm.RazorServerCtrlCmd;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.log4j.Logger;

/**
 * Remote commands factory
 *
 */
public abstract class RemoteCommandFactory {
    static Logger logger = Logger.getLogger(RemoteCommandFactory.class);

    /**
     * Together with the abstract modifier this keeps the class from being instantiated; it is used
     * only through the static create.
     */
    private RemoteCommandFactory() {} // prevent creation

    /**
     * Create a remote command based on operation code. Searches for the "c"
     * or "admin" switch.
     *
     * @param cl Command line
     *
     * @return Remote command if successful
     * @throws IOException  Command not specified or unrecognized
     */
    public static RazorRemoteCmd create(CommandLine cl) throws IOException {
        RazorRemoteCmd rrc = null;

        String cmd = null;
        // The c switch is tested first, so when both c and admin are given, the admin value is
        // ignored.
        if (cl.hasOption("c")) {
            cmd = cl.getOptionValue("c");
        } else if(cl.hasOption("admin")) {
            cmd = cl.getOptionValue("admin");
        } else {
            throw new IOException("Operation not specified");
        }

        // Each branch only constructs the object and nothing runs until execute is called, so an
        // unknown name fails here before any remote call is made.
        if (cmd.equals("ci")) {
            rrc = new Checkin(cl);
        } else if (cmd.equals("co")) {
            rrc = new Checkout(cl);
        } else if (cmd.equals("intro")) {
            rrc = new Introduce(cl);
        } else if (cmd.equals("un_co")) {
            rrc = new Uncheckout(cl);
        } else if (cmd.equals("get")) {
            rrc = new GetFile(cl);
        } else if (cmd.equals("new_folder")) {
            rrc = new CreateFolder(cl);
        } else if (cmd.equals("rename")) {
            rrc = new Rename(cl);
        } else if (cmd.equals("bump")) {
            rrc = new BumpVersion(cl);
        } else if (cmd.equals("get_issue")) {
            rrc = new GetIssue(cl);
        } else if (cmd.equals("branch")) {
            rrc = new Branch(cl);
        } else if (cmd.equals("terminate")) {
            rrc = new Terminate(cl);
        } else if (cmd.equals("promote")) {
            rrc = new Promote(cl);
        } else if (cmd.equals("promote_issue")) {
            rrc = new PromoteIssue(cl);
        } else if (cmd.equals("modify_issue")) {
            rrc = new ModifyIssue(cl);
        } else if (cmd.equals("rm")) {
            rrc = new RemoveFile(cl);
        } else if (cmd.equals("rm_folder")) {
            rrc = new RemoveFolder(cl);
        } else if (cmd.equals("rm_issue")) {
            rrc = new RemoveIssue(cl);
        } else if (cmd.equals("new_thread")) {
            rrc = new NewThread(cl);
        } else if (cmd.equals("thread")) {
            rrc = new GetThread(cl);
        } else if (cmd.equals("dup")) {
            rrc = new DuplicateThread(cl);
        } else if (cmd.equals("modify")) {
            rrc = new ModifyThread(cl);
        } else if (cmd.equals("make_profile")) {
            rrc = new CreateConnProfile(cl);
        } else if (cmd.equals("view_profile")) {
            rrc = new ViewConnProfile(cl);
        } else if (cmd.equals("report")) {
            rrc = new RunReport(cl);
        } else if (cmd.equals("test_remote")) {
            rrc = new TestRemoteExe(cl);
        } else if (cmd.equals("id")) {
            // These five admin names all give a RazorRemoteAdminCmd, which receives only cl and
            // not the matched name.
            rrc = new RazorRemoteAdminCmd(cl);
        } else if (cmd.equals("license_info")) {
            rrc = new RazorRemoteAdminCmd(cl);
        } else if (cmd.equals("version")) {
            rrc = new RazorRemoteAdminCmd(cl);
        } else if (cmd.equals("info")) {
            rrc = new RazorRemoteAdminCmd(cl);
        } else if (cmd.equals("who")) {
            rrc = new RazorRemoteAdminCmd(cl);
        } else if (cmd.equals("up") || cmd.equals("down") || cmd.equals("start") || cmd.equals("stop") || cmd.equals("lm_down")) {
            rrc = new RazorServerCtrlCmd(cl);
        } else {
            // The message echoes the rejected name, for example "Unrecognized command [foo]" for a
            // c value of foo.
            throw new IOException(new StringBuffer().append("Unrecognized command [").append(cmd).append("]").toString());
        }

        return rrc;
    }
}
