/*
 * Unit-tests how commands are built, with no remote host involved. remoteShellCmd creates an
 * Uncheckout with null, gives it a profile, builds the remote shell command and returns it. The
 * last test checks how convertToCygwinFilename rewrites a path and what it rejects.
 */
package com.talnonia.cli.rmt.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talnonia.cli.rmt.RemoteConnProfile;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class RazorRemoteCmdTest {

  /** The remote shell command that a command builds for joe@razorhost with the profile */
  private static String remoteShellCmd(RemoteConnProfile rcp, String connMethod) throws Exception {
    rcp.setConnMethod(connMethod);
    rcp.setUsername("joe");
    rcp.setHost("razorhost");
    Uncheckout cmd = new Uncheckout(null);
    cmd.setProfile(rcp);
    Logger.getRootLogger().setLevel(Level.ERROR);
    cmd.buildRemoteShellCmd();
    return cmd.getRemoteShellCmd();
  }

  @Test
  public void aProfileMadeOnWindowsConnectsWithPlinkAndItsOptions() throws Exception {
    String os = System.getProperty("os.name");
    RemoteConnProfile rcp = new RemoteConnProfile();
    try {
      // os.name is changed only around init and restored in finally; the expected string shows
      // init then choosing plink options "-2 -agent".
      System.setProperty("os.name", "Windows 10");
      rcp.init();
    } finally {
      System.setProperty("os.name", os);
    }
    assertEquals("plink   -2 -agent joe@razorhost ", remoteShellCmd(rcp, "plink"));
  }

  @Test
  public void aProfileWithoutConnectionOptionsConnectsWithSshAlone() throws Exception {
    // A profile that was never initialised has no connection options, so the command is ssh
    // followed only by the user and host.
    assertEquals("ssh joe@razorhost ", remoteShellCmd(new RemoteConnProfile(), "ssh"));
  }

  @Test
  public void sfuPathsBecomeCygwinPaths() throws Exception {
    Uncheckout cmd = new Uncheckout(null);
    // The drive folder under /dev/fs becomes /cygdrive with the drive letter in lower case, so C
    // becomes c.
    assertEquals("/cygdrive/c/razor/tmp/a.c", cmd.convertToCygwinFilename("/dev/fs/C/razor/tmp/a.c"));
    try {
      // A path without the /dev/fs prefix throws an IOException instead of being converted.
      cmd.convertToCygwinFilename("/tmp/a.c");
      fail("path without the SFU prefix converted");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Filename must start with SFU filesystem prefix"));
    }
  }
}
