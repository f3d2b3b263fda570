package SK.almevik.morena;

import java.util.Enumeration;

/**
 * Entry class of the library. Its class loader is the one that finds the packaged resources.
 */
public class Morena extends MorenaBase {
  /**
   * Runs every hook registered with addCloseHook(), in registration order, which releases the
   * TWAIN manager and the SANE connections in use. Hooks are only registered by classes already
   * initialized, so nothing is started here.
   */
  public static void close() throws MorenaException {
    Enumeration hooks = closeRegister.elements();
    while (hooks.hasMoreElements()) {
      ((Thread)hooks.nextElement()).run();
    }
  }
}
