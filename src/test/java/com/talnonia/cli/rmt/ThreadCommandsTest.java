/*
 * Covers the thread commands. A thread is a file in DB/<group> made of "+ file version" lines, and
 * -n names a local list of such lines that is uploaded. The tests check the stored thread, the
 * downloaded script, and the arguments recorded in the history.
 */
package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.DB;
import static com.talnonia.cli.rmt.Remote.PROFILE;
import static com.talnonia.cli.rmt.Remote.lastCall;
import static com.talnonia.cli.rmt.Remote.read;
import static com.talnonia.cli.rmt.Remote.run;
import static com.talnonia.cli.rmt.Remote.rz;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ThreadCommandsTest {

  @Test
  public void newThreadStoresTheList() throws Exception {
    write(new File("nt.list"), "+ a.c 1.1\n+ b.c 1.2\n");
    // The -m flag comes last in the history.
    rz("-c", "new_thread", "-f", "nt", "-g", "thr", "-n", "nt.list", "-m");
    assertEquals("+ a.c 1.1\n+ b.c 1.2\n", read(new File(DB, "thr/nt")));
    assertTrue(lastCall(), lastCall().endsWith("\t-m\t"));
  }

  @Test
  public void modifyAppliesTheListWithProse() throws Exception {
    write(new File(DB, "thr/mt"), "+ a.c 1.1\n+ b.c 1.2\n");
    write(new File("mt.list"), "- a.c 1.1\n+ b.c 1.3\n+ c.c 1.0\n");
    write(new File("mt.prose"), "why");
    rz("-c", "modify", "-f", "mt", "-g", "thr", "-t", "next", "-n", "mt.list", "-p", "mt.prose", "-m");
    // The list removes a.c 1.1, puts b.c 1.3 in place of b.c 1.2, and adds c.c 1.0, leaving two
    // lines.
    assertEquals("+ b.c 1.3\n+ c.c 1.0\n", read(new File(DB, "thr/mt")));
    // -p and -n arrive as remote paths that end in the local names, with -p before -n.
    assertTrue(lastCall(), lastCall().matches(".*\t-p\t[^\t]*/mt.prose\t-n\t[^\t]*/mt.list\t-m\t"));
  }

  @Test
  public void dupCopiesTheThread() throws Exception {
    write(new File(DB, "thr/dt"), "+ a.c 1.1\n");
    // For dup, -n gives the name of the new thread.
    rz("-c", "dup", "-f", "dt", "-n", "dt2", "-g", "thr", "-t", "copy \"two\"");
    assertEquals("+ a.c 1.1\n", read(new File(DB, "thr/dt2")));
    assertTrue(lastCall(), lastCall().endsWith("\t-t\tcopy \"two\"\t"));
  }

  @Test
  public void threadDownloadsTheScriptRazorNamed() throws Exception {
    write(new File(DB, "thr/gt"), "+ a.c 1.1\n");
    new File("scripts").mkdir();
    rz("-c", "thread", "-f", "gt", "-g", "thr", "-d", "scripts", "-t", "/top", "-o");
    // The script is named <thread>.sh, and each thread entry becomes a razor get line whose -d
    // comes from -t.
    assertTrue(read(new File("scripts/gt.sh")).contains("razor -c get -f a.c -g thr -v 1.1 -d /top -o\n"));
    write(new File("scripts/none.sh"), "kept");
    // The thread "none" does not exist, so the command returns 1 and the existing script is kept.
    assertEquals(1, run("-c", "thread", "-f", "none", "-g", "thr", "-d", "scripts", "-o", "-profile", PROFILE).getReturnCode());
    assertEquals("kept", read(new File("scripts/none.sh")));
  }
}
