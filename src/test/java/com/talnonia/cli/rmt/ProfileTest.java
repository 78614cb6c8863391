/*
 * Checks make_profile, view_profile and RemoteConnProfile.load. makeProfile builds make_profile
 * arguments from the host options, replacing or adding the ones a test names, so each test changes
 * one thing while the rest still describe the stubs' host. Profiles are XML; one test edits the
 * shared PROFILE's XML directly to remove the host.
 */
package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.PROFILE;
import static com.talnonia.cli.rmt.Remote.hostOptions;
import static com.talnonia.cli.rmt.Remote.out;
import static com.talnonia.cli.rmt.Remote.read;
import static com.talnonia.cli.rmt.Remote.run;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProfileTest {

  private static String[] makeProfile(String file, String... changed) throws Exception {
    List<String> args = new ArrayList<>(Arrays.asList("-c", "make_profile", "-f", file));
    args.addAll(Arrays.asList(hostOptions()));
    for (int i = 0; i < changed.length; i += 2) {
      int at = args.indexOf(changed[i]);
      if (at < 0) {
        args.addAll(Arrays.asList(changed[i], changed[i + 1]));
      } else {
        args.set(at + 1, changed[i + 1]);
      }
    }
    return args.toArray(new String[0]);
  }

  @Test
  public void makeProfileWritesAProfileThatLoadsBack() throws Exception {
    String file = new File("made.xml").getAbsolutePath();
    String[] args = makeProfile(file, "-host", "localhost", "-user", "someone");
    assertEquals(0, run(args).getReturnCode());
    RemoteConnProfile rcp = RemoteConnProfile.load(file);
    List<String> given = Arrays.asList(args);
    assertEquals(file, rcp.getFilename());
    assertEquals("localhost", rcp.getHost());
    assertEquals("someone", rcp.getUsername());
    assertEquals("ssh", rcp.getConnMethod());
    // Each loaded field must equal the value that followed its option in the arguments.
    assertEquals(given.get(given.indexOf("-connOpts") + 1), rcp.getConnOptions());
    assertEquals(given.get(given.indexOf("-copyOpts") + 1), rcp.getXferOptions());
    assertEquals(given.get(given.indexOf("-prep") + 1), rcp.getPrepFilename());
    assertEquals(given.get(given.indexOf("-tmp") + 1), rcp.getRmtTmpDirname());
    assertEquals(given.get(given.indexOf("-razorHome") + 1), rcp.getRazorHome());
    assertEquals(given.get(given.indexOf("-licenseDir") + 1), rcp.getLicenseDir());
  }

  @Test
  public void makeProfileWithAnEmptyHostIsRefused() throws Exception {
    String file = new File("nohost.xml").getAbsolutePath();
    try {
      // With an empty host, run throws instead of returning a status, and no file is written.
      run(makeProfile(file, "-host", ""));
      fail("profile with no host made");
    } catch (IOException e) {
      assertEquals("Invalid [host] attribute", e.getMessage());
    }
    assertFalse(new File(file).exists());
  }

  @Test
  public void aProfileFileWithoutAHostDoesNotLoad() throws Exception {
    // Makes sure PROFILE has been written before it is read.
    hostOptions();
    // (?s) lets .*? match across lines, and being lazy it removes only the host property's void
    // element.
    File file = write(new File("lost-host.xml"), read(new File(PROFILE)).replaceAll("(?s)<void property=\"host\">.*?</void>", ""));
    // load returns null for a profile with no host rather than throwing.
    assertNull(RemoteConnProfile.load(file.getPath()));
  }

  @Test
  public void makeProfileIntoAMissingFolderFails() throws Exception {
    try {
      run(makeProfile(new File("nosuch/made.xml").getAbsolutePath()));
      fail("profile stored nowhere");
    } catch (IOException e) {
      // The error message names the path that could not be written.
      assertTrue(e.getMessage(), e.getMessage().contains("nosuch/made.xml"));
    }
  }

  @Test
  public void viewProfileShowsTheProfile() throws Exception {
    assertEquals(0, run("-c", "view_profile", "-profile", PROFILE).getReturnCode());
    // The output starts with the profile path and the connection method, each in brackets.
    assertTrue(out, out.startsWith("profile: [" + PROFILE + "] conn: [ssh]"));
    assertTrue(out, out.contains("host: [127.0.0.1]"));
  }

  @Test
  public void viewProfileShowsTheProfileNamedByF() throws Exception {
    String file = new File("named.xml").getAbsolutePath();
    run(makeProfile(file, "-host", "named-host"));
    // Here -f, not -profile, names the profile to show.
    assertEquals(0, run("-c", "view_profile", "-f", file).getReturnCode());
    assertTrue(out, out.startsWith("profile: [" + file + "]"));
    assertTrue(out, out.contains("host: [named-host]"));
  }
}
