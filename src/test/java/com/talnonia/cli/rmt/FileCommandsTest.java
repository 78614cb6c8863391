package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.DB;
import static com.talnonia.cli.rmt.Remote.PROFILE;
import static com.talnonia.cli.rmt.Remote.lastCall;
import static com.talnonia.cli.rmt.Remote.out;
import static com.talnonia.cli.rmt.Remote.read;
import static com.talnonia.cli.rmt.Remote.run;
import static com.talnonia.cli.rmt.Remote.rz;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class FileCommandsTest {

  /**
   * Builds the path of a name inside the remote tmp folder, taken as the value after -tmp in the
   * host options; the tests read that path as a local file.
   */
  private static File tmp(String name) throws Exception {
    return new File(Remote.hostOptions()[Arrays.asList(Remote.hostOptions()).indexOf("-tmp") + 1], name);
  }

  @Test
  public void checkinStoresTheNewContent() throws Exception {
    // write returns its file, so stored is the DB copy whose content is checked after checkin.
    File stored = write(new File(DB, "ci/ci.c"), "old");
    write(new File("ci.c"), "new");
    write(new File("ci.prose"), "why");
    // The quotes in the title must reach razor unchanged.
    rz("-c", "ci", "-f", "ci.c", "-g", "ci", "-t", "fixed \"it\"", "-p", "ci.prose");
    assertEquals("new", read(stored));
    // -p reaches razor as the uploaded copy's path in tmp, not the local name.
    assertTrue(lastCall(), lastCall().contains("\t-t\tfixed \"it\"\t-p\t" + tmp("ci.prose") + "\t"));
    // After checkin the local source file is gone, and neither uploaded copy is left in tmp.
    assertFalse(new File("ci.c").exists());
    assertFalse(tmp("ci.c").exists());
    assertFalse(tmp("ci.prose").exists());
  }

  @Test
  public void checkoutDownloadsTheItemUnlessItWouldOverwrite() throws Exception {
    write(new File(DB, "co/co.c"), "stored");
    new File("co").mkdir();
    // The delete makes sure the first checkout really downloads, since the second checkout depends
    // on this file being there.
    new File("co/co.c").delete();
    rz("-c", "co", "-f", "co.c", "-g", "co", "-d", "co", "-t", "take");
    assertEquals("stored", read(new File("co/co.c")));
    // Checking out the same item again without -o fails with exactly this stderr.
    RemoteCommandStatus rcs = run("-c", "co", "-f", "co.c", "-g", "co", "-d", "co", "-t", "again", "-profile", PROFILE);
    assertEquals(1, rcs.getReturnCode());
    assertEquals("Overwrite flag [-o] required", rcs.getStdErrStr());
    // gone.c is not in the DB, so even with -o the checkout fails, and the local edits must
    // survive it.
    write(new File("co/gone.c"), "my edits");
    rcs = run("-c", "co", "-f", "gone.c", "-g", "co", "-d", "co", "-t", "again", "-o", "-profile", PROFILE);
    assertEquals(1, rcs.getReturnCode());
    assertEquals("my edits", read(new File("co/gone.c")));
  }

  @Test
  public void uncheckoutReachesRazor() throws Exception {
    // The group name contains a space, and it must still arrive as one argument.
    write(new File(DB, "un co/unco.c"), "");
    rz("-c", "un_co", "-f", "unco.c", "-g", "un co");
    assertEquals("-c\tun_co\t-f\tunco.c\t-g\tun co\t", lastCall());
  }

  @Test
  public void introduceStoresTheFileWithItsOptions() throws Exception {
    write(new File("intro.c"), "first");
    // The -i value is split at the comma into two -i arguments, as the history shows, and -d src
    // puts the file under the group's src folder.
    rz("-c", "intro", "-f", "intro.c", "-g", "intro", "-b", "-k", "-d", "src", "-i", "12,13:other group");
    assertEquals("first", read(new File(DB, "intro/src/intro.c")));
    assertTrue(lastCall(), lastCall().endsWith("\t-g\tintro\t-b\t-k\t-d\tsrc\t-i\t12\t-i\t13:other group\t"));
    assertFalse(tmp("intro.c").exists());
  }

  @Test
  public void branchReachesRazor() throws Exception {
    write(new File(DB, "br/br.c"), "");
    rz("-c", "branch", "-f", "br.c", "-g", "br", "-v", "1.2", "-t", "split \"here\"");
    assertEquals("-c\tbranch\t-f\tbr.c\t-g\tbr\t-v\t1.2\t-t\tsplit \"here\"\t", lastCall());
  }

  @Test
  public void terminateReachesRazor() throws Exception {
    write(new File(DB, "term group/term.c"), "");
    rz("-c", "terminate", "-f", "term.c", "-g", "term group", "-v", "1.2.1.1");
    assertEquals("-c\tterminate\t-f\tterm.c\t-g\tterm group\t-v\t1.2.1.1\t", lastCall());
  }

  @Test
  public void bumpPassesTheNewMajor() throws Exception {
    write(new File(DB, "bump/bump.c"), "");
    rz("-c", "bump", "-f", "bump.c", "-g", "bump", "-t", "next \"major\"", "-r", "3");
    assertEquals("-c\tbump\t-f\tbump.c\t-g\tbump\t-t\tnext \"major\"\t-r\t3\t", lastCall());
  }

  @Test
  public void promoteReachesRazor() throws Exception {
    write(new File(DB, "prom/prom.c"), "");
    rz("-c", "promote", "-f", "prom.c", "-v", "1.4", "-s", "released", "-g", "prom");
    assertEquals("-c\tpromote\t-f\tprom.c\t-v\t1.4\t-s\treleased\t-g\tprom\t", lastCall());
  }

  @Test
  public void getDownloadsTheItemOrPrintsIt() throws Exception {
    write(new File(DB, "get group/get.c"), "content\n");
    new File("get").mkdir();
    rz("-c", "get", "-f", "get.c", "-g", "get group", "-d", "get", "-o");
    assertEquals("content\n", read(new File("get/get.c")));
    // With -z the item is printed rather than written, so the folder still holds only get.c.
    rz("-c", "get", "-f", "get.c", "-g", "get group", "-d", "get", "-z");
    assertEquals("content\n", out);
    assertArrayEquals(new String[] {"get.c"}, new File("get").list());
    write(new File("kept/nosuch.c"), "kept");
    // Fetching a missing item with -o returns 1 and leaves the local file of the same name
    // untouched.
    assertEquals(1, run("-c", "get", "-f", "nosuch.c", "-g", "get group", "-d", "kept", "-o", "-profile", PROFILE).getReturnCode());
    assertEquals("kept", read(new File("kept/nosuch.c")));
    // The -d folder does not exist locally, so the command returns 1.
    assertEquals(1, run("-c", "get", "-f", "get.c", "-g", "get group", "-d", "nosuch", "-profile", PROFILE).getReturnCode());
  }

  @Test
  public void newFolderMakesTheFolder() throws Exception {
    // Clears any folder left by an earlier run so that the isDirectory check proves new_folder
    // made it.
    new File(DB, "nf/made it").delete();
    rz("-c", "new_folder", "-f", "made it", "-g", "nf");
    assertTrue(new File(DB, "nf/made it").isDirectory());
  }

  @Test
  public void renameMovesTheItem() throws Exception {
    write(new File(DB, "ren/old.c"), "x");
    // Frees the target name so that the rename cannot collide with a leftover file.
    new File(DB, "ren/new name.c").delete();
    rz("-c", "rename", "-f", "old.c", "-g", "ren", "-n", "new name.c");
    assertFalse(new File(DB, "ren/old.c").exists());
    assertEquals("x", read(new File(DB, "ren/new name.c")));
  }

  @Test
  public void removeDeletesTheItem() throws Exception {
    write(new File(DB, "rm/rm me.c"), "");
    rz("-c", "rm", "-f", "rm me.c", "-g", "rm");
    assertFalse(new File(DB, "rm/rm me.c").exists());
  }

  @Test
  public void removeFolderDeletesTheFolder() throws Exception {
    write(new File(DB, "rmf/my dir/a.c"), "");
    rz("-c", "rm_folder", "-f", "my dir", "-g", "rmf");
    assertFalse(new File(DB, "rmf/my dir").exists());
  }

  @Test
  public void reportLandsLocallyOrIsPrinted() throws Exception {
    // This new_folder call puts a known line into the history for the report to contain.
    rz("-c", "new_folder", "-f", "f", "-g", "rpt group");
    // The report named rpt lands as rpt.rpt in the working directory.
    rz("-c", "report", "-f", "rpt", "-g", "rpt group");
    assertTrue(read(new File("rpt.rpt")).contains("-c\tnew_folder\t-f\tf\t-g\trpt group\t"));
    rz("-c", "report", "-f", "rpt", "-g", "rpt group", "-z");
    assertTrue(out, out.contains("-c\tnew_folder\t-f\tf\t-g\trpt group\t"));
  }
}
