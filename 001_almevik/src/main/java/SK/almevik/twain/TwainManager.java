package SK.almevik.twain;

import SK.almevik.morena.Morena;
import SK.almevik.morena.MorenaBase;
import SK.almevik.morena.MorenaLicense;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/**
 * Class for setting up the TWAIN manager and for selecting default and
 * other source devices.
 */
public class TwainManager
    extends MorenaBase
    implements TwainConstants
{
    private static Object sources;

    /**
     * Close-hook for TwainManager.
     */
    public static class CloseHook extends Thread {
        /**
         * Runs at shutdown; any Throwable from close is swallowed, including when initialization
         * never completed.
         */
        public void run() {
            if (debug)
                System.err.println(getClass().getName() + " started ...");
            try {
                close();
            } catch (Throwable exception) {
                // ignore any errors while closing
            }
        }
    }

    static {
        // On OS X the proxy application is extracted from the class path into the user's .morena
        // directory; the directory name includes the hex form of the same ID passed to initialize,
        // so a different ID extracts into a new directory.
        if (os.indexOf("os x")>=0) {
            File twainProxyApp = new File(userHome + "/.morena/TwainProxy_" 
                                          + Integer.toHexString(100925444) 
                                          + ".app");
            // Only the directory's existence is checked, so once it exists extraction is skipped.
            if (!twainProxyApp.exists()) {
                String resourceName = "resources/twain.tar";
                if (debug) System.err.println("Extracting twain.tar to " 
                                              + twainProxyApp);
                try {
                    // The temporary directory must exist before exec, since it is the working directory
                    // for tar, which reads the archive from its standard input; it is renamed once tar succeeds.
                    File tmpDir = new File(twainProxyApp.getPath() + ".tmp");
                    tmpDir.mkdirs();
                    Process	tar = Runtime.getRuntime().exec( "/usr/bin/tar xf -", null, tmpDir);
                    InputStream	is = Morena.class.getClassLoader().getResourceAsStream(resourceName);
                    // This local os is tar's input stream and hides the inherited os field inside
                    // this block.
                    OutputStream os = tar.getOutputStream();
                    byte[] buff = new byte[1024];
                    for (int i; (i=is.read(buff,0,buff.length))!=-1;)
                        os.write(buff,0,i);
                    is.close();
                    // Closing the stream gives tar end of input; then the process is waited for.
                    os.close();
                    if (tar.waitFor() != 0 || !tmpDir.renameTo(twainProxyApp))
                        throw new IOException("tar extraction did not complete");
                } catch(IOException exception) {
                    exception.printStackTrace();
                    throw new Error("Can't extract TwainProxy.app");
                } catch(InterruptedException exception) {
                    exception.printStackTrace();
                    throw new Error("Can't extract TwainProxy.app");
                }
            }
        }
        // The native library is loaded and the hook registered only on Windows and OS X; on other
        // systems neither happens here.
        if (os.indexOf("windows") >= 0 
            || os.indexOf("os x") >= 0) {
            loadLibrary("twain");
            addCloseHook(CloseHook.class);
                
            // Initialize TWAIN JNI component with the first license
            // accepted; throws an Error if none is accepted.
                
            boolean isInitialized = false;
            try {
                // Any IOException from this constructor is ignored so the enumerated licenses are
                // still tried.
                new MorenaLicense(TwainManager.class);
            } catch (IOException exception) {}
            // Licenses are tried in enumeration order; the first one initialize accepts wins, and
            // each rejection prints its message.
            for (
                Enumeration licenses = MorenaLicense.enumerate();
                licenses.hasMoreElements();
            ) {
                try {
                    MorenaLicense license =
                        (MorenaLicense)licenses.nextElement();
                    initialize(
                        100925444,
                        license.getText(),
                        license.getSignature(),
                        debug
                    );
                    isInitialized = true;
                    break;
                } catch (TwainException exception) {
                    System.err.println("\n" + exception.getMessage() + "\n");
                }
            }
            // An Error thrown from a static initializer leaves the class unusable; later uses of
            // TwainManager throw NoClassDefFoundError.
            if (!isInitialized)
                throw new Error("Can't initialize Twain JNI library");
        }
    }
  
    /**
     * Initialize the TWAIN library with the application ID and license
     * data.
     *
     * @param appID Aplication ID.
     * @param licenseKey license text.
     * @param licenseSignature license signature.
     * @param debugFlag debug flag.
     * @throws TwainException thrown when TWAIN library cannot be initialized
     */
    private static native void initialize(
        int appID,
        byte[] licenseKey,
        byte[] licenseSignature,
        boolean debugFlag
    ) throws TwainException;
  
    /**
     * Get TWAIN library state.
     *
     * @return state of the TWAIN library.
     * @throws TwainException thrown when TWAIN library cannot be initialized
     */
    public static native int getState() throws TwainException;

    /**
     * Get main result code from last TWAIN call.
     *
     * @throws TwainException thrown when TWAIN library cannot be initialized
     */
    public static native int getResultCode() throws TwainException;

    /**
     * Get condition code explaining the main result code from the last
     * TWAIN call.
     *
     * @throws TwainException thrown when TWAIN library cannot be initialized
     */
    public static native int getConditionCode() throws TwainException;

  /**
   * Get application ID used by this manager.
   */
  public static native int getIdentity();
  
  /**
   * Check whether TWAIN manager is available on this platform.
   *
   * @return <code>true</code> when the TWAIN manager is available,
   *         <code>false</code> if the TWAIN manager is not available
   *         on this platform.
   * @throws TwainException thrown when TWAIN library cannot be initialized
   */
  public static native boolean isAvailable() throws TwainException;
  
  /**
   * Show the native source selection dialog with the source identified in
   * the argument. Argument <code>source</code> can be <code>null</code>.
   *
   * @param source source currently selected
   * @return the source selected or <code>null</code> if the user cancelled
   *         the source selection dialog
   * @throws TwainException thrown on TWAIN failure
   */
  public static native TwainSource selectSource(TwainSource source)
    throws TwainException;

  /**
   * Get the system's default source device.
   *
   * @return selected source or <code>null</code>.
   * @throws TwainException thrown on TWAIN failure
   */
  public static native TwainSource getDefaultSource() throws TwainException;

  /**
   * List the acquisition devices managed by this driver as an array of
   * {@link TwainSource} objects.
   *
   * @return list of available sources
   * @throws TwainException thrown when TWAIN library cannot be initialized
   */
  public static native TwainSource[] listSources() throws TwainException;
  
  /**
   * Close the TWAIN manager and release all native resources.
   *
   * @throws TwainException thrown on TWAIN failure
   */
  public static native void close() throws TwainException;
  
  /**
   * Display a dialog box for selection of a TWAIN source device.
   *
   * @param parent
   *        parent component for the dialog (or <code>null</code>)
   * @param defaultSource
   *        default source (or <code>null</code>); it is preselected when
   *        the source selector dialog pops up
   * @return a selected source or <code>null</code>
   */
  public static TwainSource selectSource(
      Component parent,
      TwainSource defaultSource
  ) {
    TwainSource[] list = null;
    try {
      // On failure an error dialog is shown and null is returned; cancelling the selection dialog
      // also returns null.
      list = listSources();
    } catch (Exception exception) {
      list = null;
      JOptionPane.showMessageDialog(
          parent,
          MORENA_MESSAGES.getString("FAILED_TO_GET_LIST_OF_TWAIN_SOURCES") +
          exception,
          MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
          JOptionPane.ERROR_MESSAGE
      );
    }
    if (list != null) {
      return (TwainSource)JOptionPane.showInputDialog(
          parent,
          MORENA_MESSAGES.getString("SELECT_TWAIN_SOURCE"),
          MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
          JOptionPane.PLAIN_MESSAGE,
          null,
          list,
          defaultSource
      );
    }
    return null;
  }
}
