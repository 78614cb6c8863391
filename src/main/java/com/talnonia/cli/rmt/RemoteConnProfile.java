package com.talnonia.cli.rmt;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Instances of this class are used as the custom settings used to create a 
 * connection to a given destination host via a given connection method, send 
 * files to the host via a given file transfer method, and execute the
 * pre-processing script and the Razor command-line remotely.
 * <BR><P>
 * The profile is stored and loaded as an XML document (java.beans XMLEncoder /
 * XMLDecoder format), by default in the user's home directory under the name
 * given by DEFAULT_PROFILE_FILENAME.
 * 
 * @see RemoteOptions
 *
 */
public class RemoteConnProfile {

  private static Logger logger = Logger.getLogger(RemoteConnProfile.class);
  
  private static final int DEFAULT_PROFILE_LENGTH = 512;
  public static final String DEFAULT_PROFILE_FILENAME = ".defaultRmtRzConnProfile.xml";
  
  /**
   * Upper case because it is compared against the upper-cased os.name.
   */
  protected static final String WINDOWS_OS = "WINDOWS";
  
  /**
   * Cache for getRazorCmd. It has a getter but no setter, so XMLEncoder does not store it in the
   * profile file.
   */
  protected String razorCmd = null;

  // filename of the object itself
  protected String filename;
  // the connection methodology
  protected String connMethod;
  // parameters for connMethod
  protected String connOptions;
  // the transfer methodology
  protected String xferMethod;
  // parameters for xferMethod
  protected String xferOptions;
  // the IP Address Name of the target host which will remotely execute the operations
  protected String host;
  // the username associated with the access of the remote host
  protected String username;
  // the name of the preprocessing script to execute
  protected String prepFilename;
  // the name of the directory on the remote machine where operations will be initiated
  protected String rmtTmpDirname;
  // the native shell directory separator
  protected String localSeparator;
  protected String razorHome;
  protected String licenseDir;
  protected String userHome;
  // The JVM version
  protected String jvmVersion;
  // The Operating System Name, Architecture, and Version
  protected String osName;
  protected String osArch;
  protected String osVersion;
  // Flag to indicate whether or not we are executing on Windows so that any
  // path translation requirements can be met
  protected boolean runningWindows;
  
  /**
   * This method is intended to be used to initialize the Profile properties
   * to be consistent with the platform being executed on.
   */
  public void init() {
    
    // Java VM Version (e.g., 1.6.0_35
    this.setJvmVersion(System.getProperty("java.vm.version", "UnknownJvmVersion"));
    // Operating System Name (e.g., "Windows Vista")
    this.setOsName(System.getProperty("os.name", "UnknownOsName"));
    // Operating System Architecture (e.g., "x86" )
    this.setOsArch(System.getProperty("os.arch", "UnknownOsArch"));
    // Operating System Version (e.g., "6.0")
    this.setOsVersion(System.getProperty("os.version", "UnknownOsVersion"));
    // A case-insensitive substring test. Any os.name containing "windows" sets the flag.
    this.setRunningWindows(this.getOsName().toUpperCase().contains(RemoteConnProfile.WINDOWS_OS));
    // Startup Operating System Home Directory
    String homedir = System.getProperty("user.home", "UnknownHome");
    this.setUserHome(homedir);
    // Operating System File Separator (e.g., "/" or "\\")
    String sep = System.getProperty("file.separator", "/");    
    this.setLocalSeparator(sep);
    // Resolve this Profile file to the user's home
    StringBuilder sb = new StringBuilder(128);
    // For example, home /home/u with separator / gives /home/u/.defaultRmtRzConnProfile.xml. load
    // builds the same path when no file is given.
    sb.append(homedir).append(sep).append(DEFAULT_PROFILE_FILENAME);
    this.setFilename(sb.toString());
    this.setUsername(System.getProperty("user.name", "UnknownUser"));
    if (this.isRunningWindows()) {
      // this is the -agent option for the connect process
      this.setConnOptions(" -2 -agent");
    } else {
      // no connect options by default
      this.setConnOptions("");
    }
    // no transfer options by default
    this.setXferOptions("");
  }
  
  /**
   * Make sure that the profile attributes are good
   * 
   * @throws IOException
   */
  public void validate() throws IOException {
    // Each listed attribute must be non-null and not blank. The first failure throws an
    // IOException naming its key. connOptions and xferOptions are not checked, so "" is allowed.
    this.validateString("profile",this.getFilename());
    this.validateString("filename",this.getFilename());
    this.validateString("conn",this.getConnMethod());
    this.validateString("copy",this.getXferMethod());
    this.validateString("host",this.getHost());
    this.validateString("username",this.getUsername());
    this.validateString("prepFilename",this.getPrepFilename());
    this.validateString("rmtTmpDirname",this.getRmtTmpDirname());
    this.validateString("razorHome",this.getRazorHome());
    this.validateString("userHome",this.getUserHome());
    this.validateString("licenseDir",this.getLicenseDir());
  }

  protected void validateString(String key, String value) throws IOException {
    // Whitespace-only values count as missing.
    if ((value == null) || (value.trim().equals("")))
      throw new IOException(new StringBuffer().append("Invalid [").append(key).append("] attribute").toString());
  }

  /**
   * Returns a string representation of this Profile
   */
  public String toString() {
    // This is only the starting capacity. The builder grows for longer profiles.
    StringBuilder sb = new StringBuilder(DEFAULT_PROFILE_LENGTH);
    sb.append("profile: [").append(this.getFilename());
    sb.append("] conn: [").append(this.getConnMethod());
    sb.append("] connOptions: [").append(this.getConnOptions());
    sb.append("] xfer: [").append(this.getXferMethod());
    sb.append("] xferOptions: [").append(this.getXferOptions());
    sb.append("] user: [").append(this.getUsername());
    sb.append("] host: [").append(this.getHost());
    sb.append("] licenseDir: [").append(this.getLicenseDir());
    sb.append("] razorHome: [").append(this.getRazorHome());
    sb.append("] userHome: [").append(this.getUserHome());
    sb.append("] prep: [").append(this.getPrepFilename());
    sb.append("] rmtTmpDir: [").append(this.getRmtTmpDirname());
    sb.append("] JVM: [").append(this.getJvmVersion());
    sb.append("] OS: [").append(this.getOsName()).append(";").append(this.getOsVersion());
    sb.append(";").append(this.getOsArch()).append("]");
    return sb.toString();
  }
  
  /**
   * Store the Profile
   */
  public void store() throws IOException {
    logger.debug(new StringBuffer().append("Storing profile as XML document to [").append(this.getFilename()).append("]").toString());
    try {
      // XMLEncoder writes the bean properties that have both a getter and a setter. An existing
      // file at this path is replaced.
      XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(this.getFilename())));
      encoder.writeObject(this);
      encoder.close();
    } catch (FileNotFoundException e) {
      logger.error(new StringBuffer().append("Cannot find file [").append(this.getFilename()).append("] for storage of profile").toString(), e);
      // The error is logged and then rethrown, so the caller still sees the failure.
      throw e;
    }
  }

  /**
   * Load the Profile
   * 
   * @param serialObjFilename
   * @return
   */
  public static RemoteConnProfile load(String serialObjFilename) {
    logger.debug(new StringBuffer().append("Retrieving remote connection profile as XML document from file [").append(serialObjFilename).append("]").toString());
    RemoteConnProfile rcp = null;
    String filename = null;
    // Null or blank falls back to the default file in the user's home directory.
    if ((serialObjFilename == null) || (serialObjFilename.trim().equals(""))) {
      logger.info("No profile file specified on command-line");
      // Resolve this Profile file to the user's home
      String home = System.getProperty("user.home", "UnknownHome");
      // Operating System File Separator (e.g., "/" or "\\")
      String sep = System.getProperty("file.separator", "/");
      StringBuilder sb = new StringBuilder(256);
      sb.append(home).append(sep).append(DEFAULT_PROFILE_FILENAME);
      filename = sb.toString();
    } else {
      filename = serialObjFilename;
    }
    try {
      XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(filename)));
      // Validation runs only after a successful decode, so a stored profile with a missing
      // attribute is rejected here.
      rcp = (RemoteConnProfile) decoder.readObject();
      decoder.close();
      // Validate the input
      rcp.validate();
    } catch (FileNotFoundException e) {
      // FileNotFoundException is an IOException, so it has to be caught first. rcp is still null
      // at this point.
      logger.error(new StringBuffer().append("Cannot find remote connection profile file [").append(filename).append("]").toString(), e);
    } catch (IOException e) {
      logger.error(new StringBuffer().append("Error deserializing from remote connection profile file [").append(filename).append("]").toString(), e);
      // An invalid profile is not returned
      rcp = null;
    }
    return rcp;
  }

  /**
   * This method will return the shell command prefix that exports the Razor
   * environment variables and invokes the razor executable; it is built once
   * and cached.
   * @return
   */
  public String getRazorCmd() {
    // Built on first call and never rebuilt. Later changes to licenseDir or razorHome do not reach
    // the cached string.
    if (razorCmd == null) {
      StringBuffer sb = new StringBuffer(512);
      // For example, licenseDir /opt/lic and razorHome /opt/rz give " RAZOR_LICENSE_DIR=/opt/lic ;
      // export RAZOR_LICENSE_DIR ; RAZOR_HOME=/opt/rz ; export RAZOR_HOME ; /opt/rz/bin/razor".
      sb.append(" RAZOR_LICENSE_DIR=").append(this.getLicenseDir());
      sb.append(" ; export RAZOR_LICENSE_DIR ;");
      sb.append(" RAZOR_HOME=").append(this.getRazorHome()).append(" ; export RAZOR_HOME ; ");
      // Uses "/" and Bourne-shell export syntax whatever localSeparator is, since this text runs
      // in the remote shell.
      sb.append(this.getRazorHome()).append("/bin/razor");
      razorCmd = sb.toString();
    }
    return razorCmd;
  }

  public String getConnMethod() {
    return connMethod;
  }

  public void setConnMethod(String connMethod) {
    this.connMethod = connMethod;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getPrepFilename() {
    return prepFilename;
  }

  public void setPrepFilename(String prepFilename) {
    this.prepFilename = prepFilename;
  }

  public String getRmtTmpDirname() {
    return rmtTmpDirname;
  }

  public void setRmtTmpDirname(String rmtTmpDirname) {
    this.rmtTmpDirname = rmtTmpDirname;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public String getXferMethod() {
    return xferMethod;
  }

  public void setXferMethod(String xferMethod) {
    this.xferMethod = xferMethod;
  }

  public String getLocalSeparator() {
    return localSeparator;
  }

  public void setLocalSeparator(String localSeparator) {
    this.localSeparator = localSeparator;
  }

  public String getJvmVersion() {
    return jvmVersion;
  }

  public void setJvmVersion(String jvmVersion) {
    this.jvmVersion = jvmVersion;
  }

  public String getOsArch() {
    return osArch;
  }

  public void setOsArch(String osArch) {
    this.osArch = osArch;
  }

  public String getOsName() {
    return osName;
  }

  public void setOsName(String osName) {
    this.osName = osName;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public String getConnOptions() {
    return connOptions;
  }

  public void setConnOptions(String connOptions) {
    this.connOptions = connOptions;
  }

  public String getXferOptions() {
    return xferOptions;
  }

  public void setXferOptions(String xferOptions) {
    this.xferOptions = xferOptions;
  }

  public boolean isRunningWindows() {
    return runningWindows;
  }

  public void setRunningWindows(boolean runningWindows) {
    this.runningWindows = runningWindows;
  }

  public String getRazorHome() {
    return this.razorHome;
  }

  public void setRazorHome(String razorHome) {
    this.razorHome = razorHome;
  } 
 
  public String getLicenseDir() {
    return this.licenseDir;
  }

  public void setLicenseDir(String licenseDir) {
    this.licenseDir = licenseDir;
  }

  public String getUserHome() {
    return userHome;
  }

  public void setUserHome(String userHome) {
    this.userHome = userHome;
  }
  
}
