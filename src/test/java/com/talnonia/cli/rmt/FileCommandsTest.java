package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.DB;
import static com.talnonia.cli.rmt.Remote.lastCall;
import static com.talnonia.cli.rmt.Remote.read;
import static com.talnonia.cli.rmt.Remote.rz;
import static com.talnonia.cli.rmt.Remote.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class FileCommandsTest {

  private static File tmp(String name) throws Exception {
    return new File(Remote.hostOptions()[Arrays.asList(Remote.hostOptions()).indexOf("-tmp") + 1], name);
  }

  @Test
  public void checkinStoresTheNewContent() throws Exception {
    File stored = write(new File(DB, "ci/ci.c"), "old");
    write(new File("ci.c"), "new");
    write(new File("ci.prose"), "why");
    rz("-c", "ci", "-f", "ci.c", "-g", "ci", "-t", "fixed", "-p", "ci.prose");
    assertEquals("new", read(stored));
    assertTrue(lastCall(), lastCall().contains("\t-t\tfixed\t-p\t" + tmp("ci.prose") + "\t"));
    assertFalse(new File("ci.c").exists());
    assertFalse(tmp("ci.c").exists());
    assertFalse(tmp("ci.prose").exists());
  }
}
