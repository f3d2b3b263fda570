package SK.almevik.morena;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class MorenaBase implements MorenaConstants {
  protected static String arch;
  protected static String os;
  protected static String userHome;
  protected static boolean debug = false;

  /** Close hook threads registered with addCloseHook(). When the
    * morena.shutdown.hook system property is set to <CODE>true</CODE>
    * each hook is also registered as a standard Java shutdown hook.
    */
  protected static Vector closeRegister = new Vector();

  static {
    try {
      debug = System.getProperty("morena.debug", "false").equals("true");
      arch = System.getProperty("os.arch").toLowerCase();
      os = System.getProperty("os.name").toLowerCase();
      userHome = System.getProperty("user.home");
      // A SecurityException from any lookup in this block is only printed, so the fields after the
      // failing lookup keep their defaults. This line also initializes the AWT toolkit.
      Toolkit.getDefaultToolkit();
    }
    catch (SecurityException exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Copies the packaged library only when no file exists at libraryFile, so an existing file is
   * kept whatever its content. Throws if the resource is absent.
   */
  protected static void installLibrary(
    String name,
    File libraryFile
  ) throws Exception {
    // copy the native library out of the archive unless it is already present
    if (!libraryFile.exists()) {
      libraryFile.getParentFile().mkdirs();
      // The platform naming is used, e.g. "foo" becomes "foo.dll" on Windows and "libfoo.so" on
      // Linux.
      String resourceName = "resources/" + System.mapLibraryName(name);
      if (debug) {
        System.err.println("Installing " + resourceName + " to " + libraryFile + " ...");
      }
      InputStream is = Morena.class.getClassLoader().getResourceAsStream(resourceName);
      if (is == null) {
        throw new Exception("No such file " + resourceName + " in archive");
      }
      try (InputStream in = is; OutputStream os = new FileOutputStream(libraryFile)) {
        byte[] buff = new byte[0x400];
        int i;
        while ((i = in.read(buff, 0, buff.length)) != -1) {
          os.write(buff, 0, i);
        }
      }
      catch (Exception e) {
        // a partial copy would pass for an installed library on the next run
        libraryFile.delete();
        throw e;
      }
    }
    else if (debug) {
      System.err.println(libraryFile + " found ...");
    }
  }

  protected static void loadLibrary(
    String name
  ) {
    try {
      // VERSION is embedded in hex, e.g. name "morena" gives "morena_6040004", so each release
      // installs its own copy under ~/.morena.
      File libraryFile = new File(
        userHome
        + "/.morena/"
        + System.mapLibraryName(name + "_" + Integer.toHexString(VERSION))
      );
      try {
        installLibrary(name, libraryFile);
        System.load(libraryFile.getAbsolutePath());
      }
      catch (UnsatisfiedLinkError | Exception exception) {
        // a copy that fails to install or to load, such as a corrupt or truncated file left by an
        // earlier run, is replaced by a fresh copy in a temporary file
        if (debug) {
          System.err.println(exception.getMessage());
        }
        libraryFile = File.createTempFile("morena", ".dll");
        // createTempFile leaves an empty file, which installLibrary would keep as installed
        libraryFile.delete();
        installLibrary(name, libraryFile);
        libraryFile.deleteOnExit();
        System.load(libraryFile.getAbsolutePath());
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * hookClass must be a Thread subclass with a no-argument constructor. Failures are printed, not
   * thrown.
   */
  protected static void addCloseHook(Class hookClass) {
    try {
      Thread hook = (Thread)hookClass.newInstance();
      closeRegister.add(hook);
      if (System.getProperty("morena.shutdown.hook", "false").equals("true")) {
        Runtime.getRuntime().addShutdownHook(hook);
      }
      if (debug) {
        System.err.println(hookClass.getName() + " registered ...");
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
