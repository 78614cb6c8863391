/*
 * Checks the -admin server commands and test_remote against the stubs' remote host. Before any
 * test runs, the class points user.home at a local "home" folder and writes a default profile
 * there with make_profile, so that -admin commands given without -profile find it. Afterwards
 * user.home is set back. Each test reads either what the command printed, from Remote.out, or the
 * last line of razor's history, from lastCall.
 */
package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.hostOptions;
import static com.talnonia.cli.rmt.Remote.DB;
import static com.talnonia.cli.rmt.Remote.lastCall;
import static com.talnonia.cli.rmt.Remote.out;
import static com.talnonia.cli.rmt.Remote.PROFILE;
import static com.talnonia.cli.rmt.Remote.read;
import static com.talnonia.cli.rmt.Remote.run;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The -admin commands read the default profile in user.home, unless -profile names another */
public class AdminCommandsTest {
  /**
   * The user.home value from before the class changed it, which restoreHome puts back.
   */
  private static String home;

  @BeforeClass
  public static void makeDefaultProfile() throws Exception {
    home = System.getProperty("user.home");
    // This is resolved against the working directory, and mkdirs makes sure the folder exists
    // before a profile is written into it.
    File dir = new File("home").getAbsoluteFile();
    dir.mkdirs();
    System.setProperty("user.home", dir.getPath());
    // No -f is given, so make_profile writes to its default place under the new user.home, which
    // is where the -admin tests expect to find a profile.
    List<String> args = new ArrayList<>(Arrays.asList("-c", "make_profile"));
    args.addAll(Arrays.asList(hostOptions()));
    run(args.toArray(new String[0]));
  }

  @AfterClass
  public static void restoreHome() {
    System.setProperty("user.home", home);
  }

  /**
   * Runs an -admin command without -profile and fails the test on a nonzero return code, using the
   * command's stderr as the message.
   */
  private static void admin(String cmd) throws Exception {
    RemoteCommandStatus rcs = run("-admin", cmd);
    assertEquals(rcs.getStdErrStr(), 0, rcs.getReturnCode());
  }

  @Test
  public void serverControlCommandsReachTheServer() throws Exception {
    admin("up");
    // History lines are the arguments with a tab after each one, so "up\t" means razor got the
    // single argument "up".
    assertEquals("up\t", lastCall());
    admin("stop");
    assertEquals("stop\t", lastCall());
  }

  @Test
  public void queriesPrintWhatTheServerAnswers() throws Exception {
    // The hostname comes from /proc, so this test needs Linux; the output of id must start with
    // it.
    String host = read(new File("/proc/sys/kernel/hostname")).trim();
    // Each pair holds a command and the prefix its output must start with; text after the prefix
    // is not checked.
    String[][] answers = {{"id", host}, {"who", System.getProperty("user.name")}, {"info", DB.getPath()},
        {"version", "razor stand-in (stubs/razor), a file store"}, {"license_info", "no licence in ["}};
    for (String[] answer : answers) {
      admin(answer[0]);
      assertTrue(answer[0] + ": " + out, out.startsWith(answer[1]));
    }
  }

  @Test
  public void aQueryUsesTheProfileGiven() throws Exception {
    // Makes a copy of the profile with the licence path changed, so license_info shows whether the
    // path came from the named profile or the default one.
    File other = write(new File("other.xml"), read(new File(PROFILE)).replace("razor/license<", "razor/elsewhere<"));
    assertEquals(0, run("-admin", "license_info", "-profile", other.getPath()).getReturnCode());
    assertTrue(out, out.contains("razor/elsewhere]"));
  }

  @Test
  public void testRemotePrintsTheCommandsOutput() throws Exception {
    assertEquals(0, run("-c", "test_remote", "-cmd", "echo remote said so").getReturnCode());
    // The echo supplies the first newline and test_remote adds the second.
    assertEquals("remote said so\n\n", out);
  }
}
