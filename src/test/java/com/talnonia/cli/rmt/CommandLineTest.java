/*
 * Runs RazorRemote.main in a child JVM through Remote.main, so argument parsing, usage text and
 * exit codes are checked as a user sees them, with stdout and stderr merged into out. The tests
 * that look at a thrown exception or at the remote command that was built use run and rz in this
 * JVM instead. A log level set by -dbgLevel lasts for the rest of the JVM, so the debug test puts
 * the root logger back in a finally block.
 */
package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.DB;
import static com.talnonia.cli.rmt.Remote.PROFILE;
import static com.talnonia.cli.rmt.Remote.lastCall;
import static com.talnonia.cli.rmt.Remote.main;
import static com.talnonia.cli.rmt.Remote.out;
import static com.talnonia.cli.rmt.Remote.run;
import static com.talnonia.cli.rmt.Remote.rz;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class CommandLineTest {

  @Test
  public void helpPrintsTheUsageOnceAndExitsZero() throws Exception {
    assertEquals(0, main("-help"));
    // The -1 limit keeps trailing empty pieces, so the count is pieces minus one; for example, "x
    // Usage: y" splits into 2 pieces, giving 1.
    assertEquals(out, 1, out.split("Usage:", -1).length - 1);
  }

  @Test
  public void aTitleInSeveralWordsReachesRazorAsOneArgument() throws Exception {
    // razor only accepts the command if the item already exists in the DB under its group folder.
    write(new File(DB, "title/title.c"), "");
    // The words after -t arrive as separate argv entries; the history shows them joined with
    // spaces into one tab-delimited argument.
    assertEquals(out, 0, main("-c", "bump", "-f", "title.c", "-g", "title", "-t", "fix", "the", "bug", "-profile", PROFILE));
    assertEquals("-c\tbump\t-f\ttitle.c\t-g\ttitle\t-t\tfix the bug\t", lastCall());
  }

  @Test
  public void aMissingRequiredOptionPrintsTheUsageAndExitsOne() throws Exception {
    // -g is left out on purpose; the exit code is 1 and the usage is printed as well as the error.
    assertEquals(1, main("-c", "ci", "-f", "x.c", "-t", "no group", "-profile", PROFILE));
    assertTrue(out, out.contains("Missing required option: g"));
    assertTrue(out, out.contains("Usage:"));
    // Here -c is given with no value at all.
    assertEquals(1, main("-c"));
    assertTrue(out, out.contains("Missing argument for option: c"));
    assertTrue(out, out.contains("Usage:"));
  }

  @Test
  public void uploadingAMissingFileFailsWithTheUsage() throws Exception {
    // The error names the missing local file in brackets and is followed by the usage.
    assertEquals(1, main("-c", "ci", "-f", "nosuch.c", "-g", "G", "-t", "gone", "-profile", PROFILE));
    assertTrue(out, out.contains("Source file [nosuch.c] for upload does not exist"));
    assertTrue(out, out.contains("Usage:"));
  }

  @Test
  public void anUnknownCommandIsRefused() throws Exception {
    try {
      // With an unknown command, run does not return a status; the IOException comes straight
      // through.
      run("-c", "frobnicate", "-profile", PROFILE);
      fail("unknown command accepted");
    } catch (IOException e) {
      assertEquals("Unsupported file operation [frobnicate]", e.getMessage());
    }
  }

  @Test
  public void debugLevelMakesSshAndScpVerbose() throws Exception {
    try {
      // rz requires return code 0. -dbgLevel also changes the root logger level in this JVM, which
      // is why the finally block resets it to ERROR, the level Remote.hostOptions set.
      RemoteCommandStatus ssh = rz("-c", "test_remote", "-cmd", "true", "-dbgLevel", "DEBUG");
      assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
      // At DEBUG, -v comes straight after ssh.
      assertTrue(ssh.getRemoteCmd(), ssh.getRemoteCmd().startsWith("ssh  -v "));
      RemoteCommandStatus scp = rz("-c", "report", "-f", "dbg", "-g", "dbg", "-dbgLevel", "DEBUG");
      // report downloads with scp; the debug1 lines on stderr show that -v reached scp.
      assertTrue(scp.getRemoteCmd(), scp.getRemoteCmd().matches("scp .* -v .*dbg.rpt"));
      assertTrue(scp.getStdErrStr(), scp.getStdErrStr().contains("debug1:"));
    } finally {
      Logger.getRootLogger().setLevel(Level.ERROR);
    }
  }
}
