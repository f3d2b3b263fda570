package SK.almevik.morena;

/**
 * Base class of the checked exceptions thrown by the TWAIN and SANE classes.
 */
public class MorenaException extends Exception {
  public MorenaException(String message) {
    super(message);
  }
}
