package SK.almevik.twain;

/**
 * Constants of the TWAIN classes.
 */
public interface TwainConstants {
}
