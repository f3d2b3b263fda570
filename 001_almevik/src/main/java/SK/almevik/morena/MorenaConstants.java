/*
 * Shared constants; VERSION, in hex, tags the native library's installed file name.
 */
package SK.almevik.morena;

import java.util.ResourceBundle;

public interface MorenaConstants {
  public static final int VERSION = 0x06040004;
  public static final ResourceBundle MORENA_MESSAGES = ResourceBundle.getBundle("resources/messages");
}
