/*
 * Checks the issue commands against the stub store. The number given to -f becomes an eight-digit,
 * zero-padded file name in the group folder, so 41 becomes 00000041. Without -g the group folder
 * is Issues. Issue files hold one "attribute: value" line per attribute.
 */
package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.DB;
import static com.talnonia.cli.rmt.Remote.out;
import static com.talnonia.cli.rmt.Remote.PROFILE;
import static com.talnonia.cli.rmt.Remote.read;
import static com.talnonia.cli.rmt.Remote.run;
import static com.talnonia.cli.rmt.Remote.rz;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

public class IssueCommandsTest {

  @Test
  public void getIssueDownloadsTheIssueUnderItsName() throws Exception {
    write(new File(DB, "Issues/00000041"), "title: main group\n");
    write(new File(DB, "bugs/00000041"), "title: bugs group\n");
    new File("main").mkdir();
    new File("bugs").mkdir();
    // No -g is given, so the issue comes from Issues rather than bugs.
    rz("-c", "get_issue", "-f", "41", "-d", "main", "-o");
    assertEquals("title: main group\n", read(new File("main/00000041")));
    rz("-c", "get_issue", "-f", "41", "-g", "bugs", "-d", "bugs", "-o");
    assertEquals("title: bugs group\n", read(new File("bugs/00000041")));
    // -z prints the issue instead of writing it to a folder.
    rz("-c", "get_issue", "-f", "41", "-g", "bugs", "-z");
    assertEquals("title: bugs group\n", out);
    write(new File("main/00000042"), "kept");
    // Issue 42 is not in Issues, so the command returns 1 even with -o, and the local file keeps
    // its content.
    assertEquals(1, run("-c", "get_issue", "-f", "42", "-d", "main", "-o", "-profile", PROFILE).getReturnCode());
    assertEquals("kept", read(new File("main/00000042")));
  }

  @Test
  public void modifyIssueSetsTheAttribute() throws Exception {
    File issue = new File(DB, "Issues/00000007");
    // The delete makes modify_issue start without a file; it then creates the file with a single
    // line.
    issue.delete();
    // "title:hello world" is stored as "title: hello world", with a space added after the colon.
    rz("-c", "modify_issue", "-f", "7", "-a", "title:hello world");
    assertEquals("title: hello world\n", read(issue));
  }

  @Test
  public void promoteIssueSetsTheState() throws Exception {
    File issue = write(new File(DB, "bug group/00000008"), "title: x\n");
    rz("-c", "promote_issue", "-f", "8", "-s", "under review", "-g", "bug group");
    // promote_issue appends a state line after the existing title line.
    assertEquals("title: x\nstate: under review\n", read(issue));
  }

  @Test
  public void removeIssueDeletesIt() throws Exception {
    File issue = write(new File(DB, "bug group/00000009"), "title: x\n");
    rz("-c", "rm_issue", "-f", "9", "-g", "bug group");
    assertFalse(issue.exists());
  }
}
