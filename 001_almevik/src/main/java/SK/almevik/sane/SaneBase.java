package SK.almevik.sane;

import SK.almevik.morena.MorenaBase;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for all classes in the <code>SK.almevik.sane</code> package.
 */
class SaneBase extends MorenaBase {
    // Open connections and sources:
    protected static Vector connections = new Vector();
    protected static Vector sources = new Vector();
    // Indention level for debug trace:
    protected static int traceIndentLevel = 0;
    // Horizontal spaces for indention:
    protected static final String TRACE_INDENT = "                     ";

    /**
     * Close-hook for all open connections in this package.
     */
    public static class CloseHook extends Thread {
        /**
         * Runs at shutdown to close every connection still registered. A close that throws does
         * not stop the others.
         */
        public void run() {
            if (debug)
                System.err.println(getClass().getName() + " started ...");
            Enumeration en = ((Vector)connections.clone()).elements();
            while (en.hasMoreElements()) {
                try {
                    ((SaneConnection)en.nextElement()).close();
                } catch (Exception exception) {
                    // ignore errors while closing
                }
            }
        }
    }

    static {
        // Registers the hook once, when this class is initialized.
        addCloseHook(CloseHook.class);
    }
}
