/*
 * Shared harness for every test class here. hostOptions starts the stubs' remote host once per
 * JVM, keeps the make_profile options it prints, registers a shutdown hook that stops it, and
 * writes the shared PROFILE. Each runner calls hostOptions first, so the host is always up before
 * a command runs. run executes a command in this JVM while capturing System.out into out; rz adds
 * -profile and requires success; main runs a child JVM. out is static and each call overwrites it,
 * so it must be read right after the command.
 */
package com.talnonia.cli.rmt;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Runs razorRemote commands as RazorRemote.main joins them, against the stubs'
 * remote host, which it starts once for all tests and stops when they end.
 */
public final class Remote {
  /**
   * Uses the basedir property when it is set, and otherwise ../.. relative to the working
   * directory.
   */
  public static final File STUBS = new File(System.getProperty("basedir", "../.."), "stubs").getAbsoluteFile();
  public static final File DB = new File(STUBS, "razor/db");
  /**
   * Resolved against the working directory when the class loads.
   */
  public static final String PROFILE = new File("profile.xml").getAbsolutePath();
  /** What the last command printed */
  public static String out;
  /**
   * Stays null until the host has been started, and then caches its options.
   */
  private static String[] hostOptions;

  private Remote() {
  }

  /** The make_profile options that stubs/remote-host start prints */
  public static synchronized String[] hostOptions() throws Exception {
    // synchronized together with the null check starts the host at most once per JVM.
    if (hostOptions == null) {
      BasicConfigurator.configure();
      Logger.getRootLogger().setLevel(Level.ERROR);
      // The host's stderr is inherited so start errors are visible; only stdout is read, as the
      // option list.
      Process p = new ProcessBuilder(new File(STUBS, "remote-host").getPath(), "start")
          .redirectError(ProcessBuilder.Redirect.INHERIT).start();
      // The output is read to the end before waitFor, so the process cannot block on a full pipe.
      String opts = read(p.getInputStream()).trim();
      assertEquals("remote-host start", 0, p.waitFor());
      // The host is stopped at JVM exit rather than after each class, because all the test classes
      // share it.
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        try {
          new ProcessBuilder(new File(STUBS, "remote-host").getPath(), "stop").inheritIO().start().waitFor();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }));
      // The split is on single spaces, so an option value that contains a space would be broken
      // apart.
      hostOptions = opts.split(" ");
      // The field is set before this run call, which calls hostOptions again; the null check and
      // the reentrant lock stop that from recursing.
      run(join(new String[] {"-c", "make_profile", "-f", PROFILE}, hostOptions));
    }
    return hostOptions;
  }

  /** Runs a command in this JVM: new RemoteOptions(args).process(), then execute() */
  public static RemoteCommandStatus run(String... args) throws Exception {
    hostOptions();
    PrintStream stdout = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The finally block restores the real stdout and sets out even when the command throws.
    System.setOut(new PrintStream(buf, true));
    try {
      return new RemoteOptions(args).process().execute();
    } finally {
      System.setOut(stdout);
      out = buf.toString();
    }
  }

  /** Runs a command with the test profile; fails unless it returns 0 */
  public static RemoteCommandStatus rz(String... args) throws Exception {
    // -profile goes after the command's own arguments.
    RemoteCommandStatus rcs = run(join(args, new String[] {"-profile", PROFILE}));
    assertEquals(rcs.getStdErrStr(), 0, rcs.getReturnCode());
    return rcs;
  }

  /** Runs RazorRemote.main in a child java process; returns its exit code, output in out */
  public static int main(String... args) throws Exception {
    hostOptions();
    List<String> cmd = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
        RazorRemote.class.getName()));
    cmd.addAll(Arrays.asList(args));
    // Merging stderr into stdout means one read gets both, and the child cannot block on an unread
    // stderr pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    out = read(p.getInputStream());
    return p.waitFor();
  }

  /** The last line of the stand-in's history */
  public static String lastCall() throws Exception {
    // With an empty history, size() - 1 is -1 and get throws.
    List<String> lines = Files.readAllLines(new File(DB, "history").toPath());
    return lines.get(lines.size() - 1);
  }

  public static File write(File f, String content) throws Exception {
    // The absolute form gives a bare relative name a parent folder to create.
    f.getAbsoluteFile().getParentFile().mkdirs();
    Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  public static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  private static String read(InputStream in) throws Exception {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // The loop ends at -1, end of stream; with a non-empty buffer, read does not return 0.
    for (int n; (n = in.read(b)) > 0;) {
      buf.write(b, 0, n);
    }
    // This uses the platform default charset, while read(File) uses UTF-8.
    return buf.toString();
  }

  private static String[] join(String[] a, String[] b) {
    List<String> all = new ArrayList<>(Arrays.asList(a));
    all.addAll(Arrays.asList(b));
    return all.toArray(new String[0]);
  }
}
