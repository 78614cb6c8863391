package com.talnonia.cli.rmt;

import static com.talnonia.cli.rmt.Remote.main;
import static com.talnonia.cli.rmt.Remote.out;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandLineTest {

  @Test
  public void helpPrintsTheUsageOnceAndExitsZero() throws Exception {
    assertEquals(0, main("-help"));
    assertEquals(out, 1, out.split("Usage:", -1).length - 1);
  }
}
