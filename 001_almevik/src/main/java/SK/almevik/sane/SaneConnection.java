package SK.almevik.sane;

import java.awt.Component;
import java.awt.Cursor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class representing a remote SANE host. It is used for selecting the source
 * device and then for acquiring images from that device.
 */
public class SaneConnection extends NetBase implements SaneConstants {
    // Default SANE host:
    private static String hostName = "localhost";
    // Remote SANE version:
    private int remoteVersion = 0;

    // Array of sources on that host:
    private SaneSource[] sources = null;

    // Result code after last operation:
    protected int lastStatus = 0;

    //------------
    // Operation:
    //------------

    // Private constructor
    private SaneConnection(String host, int port, String userName)
        throws SaneException, IOException
    {
        // Every traced method adds 3 to traceIndentLevel on entry and subtracts 3 on exit; the
        // level must stay within the length of TRACE_INDENT or substring throws.
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel += 3) +
            "-> SaneConnection.SaneConnection(\"" + host + "\", " + port +
            ", \"" + userName + "\")"
        );
        // Open connection to remote host:
        connections.addElement(this);
        socket = new Socket(host, port);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());

        // Initialize session:
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel) +
            "   >> SANE_NET_INIT(0x" +
                Integer.toHexString(16777219) +
                ", \"" + userName + "\")"
        );
        // The first word is the operation code, matching the name in the trace: 0 for
        // SANE_NET_INIT, followed by the version word and the user name.
        writeWord(SANE_NET_INIT);
        writeWord(16777219);
        writeString(userName);
        // Both reply words are read before the status is checked; a non-zero status aborts
        // construction with the matching SaneException.
        lastStatus = readWord();
        remoteVersion = readWord();
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel) +
            "      status=" + lastStatus + ", version=0x" +
                Integer.toHexString(remoteVersion)
        );
        if (lastStatus != SANE_STATUS_GOOD) {
            abandon();
            throw new SaneException(lastStatus);
        }

        // Get the sources:
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel) +
            "   >> SANE_NET_GET_DEVICES()"
        );
        // Operation code 1 is SANE_NET_GET_DEVICES; the reply is a status word, an entry count and
        // then the entries.
        writeWord(SANE_NET_GET_DEVICES);
        lastStatus = readWord();
        // The count includes one trailing entry that becomes no source; it is consumed by the
        // readWord after the loop. A count word of 3 gives two entries in the loop and one word
        // read afterward.
        int count = readWord() - 1;
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel) +
            "      status=" + lastStatus + ", count=" + count
        );
        // A negative count means not even the trailing entry was sent; a non-zero status is
        // reported in preference to the count error.
        if (count < 0) {
            abandon();
            if (lastStatus != SANE_STATUS_GOOD) throw new SaneException(lastStatus);
            throw new IOException("Invalid device count: " + count);
        }
        Vector list = new Vector();
        for (int i = 0; i < count; i++) {
            // A non-zero word marks a null entry:
            int isNull = readWord();
            // Null entries are kept, so sources can hold nulls at any index.
            list.addElement((isNull != 0) ? null : new RemoteSaneSource(this));
        }
        sources = new SaneSource[list.size()];
        list.copyInto(sources);
        readWord();
        // The status is checked only after the full list has been read.
        if (lastStatus != SANE_STATUS_GOOD) {
            abandon();
            throw new SaneException(lastStatus);
        }
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-"
        );
    }

    /**
     * Close connection with SANE host. Because the connection is closed it
     * cannot be used again.
     */
    public void close() throws Exception {
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel += 3) +
                "-> SaneConnection.close()"
        );
        // socket is null after a first close, so repeated calls send nothing and only remove this
        // object from connections.
        if (socket != null) {
            if (debug) System.err.println(
                TRACE_INDENT.substring(0, traceIndentLevel) +
                "   >> SANE_NET_EXIT()"
            );
            // Code 10 is SANE_NET_EXIT; no reply is read before the socket is closed.
            try {
                writeWord(SANE_NET_EXIT);
            } finally {
                socket.close();
                socket = null;
                connections.remove(this);
            }
        }
        connections.remove(this);
        if (debug) System.err.println(
            TRACE_INDENT.substring(0, traceIndentLevel -= 3) + "   <-"
        );
    }

    // Closes the socket quietly and unregisters this connection.
    private void abandon() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
        socket = null;
        connections.remove(this);
    }

    /**
     * List acquisition devices managed by this driver as an array of
     * {@link SaneSource} handles.
     *
     * @return  list of available sources (never <code>null</code>)
     */
    public SaneSource[] listSources() {
        // Returns the field itself, set once in the constructor; entries may be null.
        return sources;
    }

    /**
     * Get the SANE default source from this driver.
     *
     * @return  default source
     */
    public SaneSource getDefaultSource() {
        // The first entry may itself be null, since null device entries are kept.
        return (sources != null && sources.length > 0 ? sources[0] : null);
    }

    /**
     * Show a dialog box for selection of a SANE source device.
     *
     * @param parent parent component for the dialog (can be <code>null</code>)
     * @param defaultSource
     *        default source (can be <code>null</code>); the default source
     *        will be preselected when the source selector dialog pops up
     * @return a selected source or <code>null</code>
     */
    public SaneSource selectSource(Component parent,
                                   SaneSource defaultSource)
    {
        SaneSource[] list = null;
        try {
            list = listSources();
            // A null or empty list shows an error and returns null; showInputDialog also returns
            // null when the user cancels.
            if (list != null && list.length > 0)
                return (SaneSource)JOptionPane.showInputDialog(
                    parent,
                    MORENA_MESSAGES.getString("SELECT_SANE_SOURCE"),
                    MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
                    JOptionPane.PLAIN_MESSAGE,
                    null,
                    list,
                    defaultSource
                );
            else
                JOptionPane.showMessageDialog(
                    parent,
                    MORENA_MESSAGES.getString("NO_SUCH_SANE_SOURCE"),
                    MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
                    JOptionPane.ERROR_MESSAGE
                );
        } catch (Exception exception) {
            list = null;
            JOptionPane.showMessageDialog(
                parent,
                MORENA_MESSAGES.getString("FAILED_TO_GET_LIST_OF_SANE_SOURCES")
                    + exception,
                MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
                JOptionPane.ERROR_MESSAGE
            );
        }
        return null;
    }

    /**
     * Show a dialog box for selection of a SANE host and source device.
     *
     * @param parent parent component for the dialog (can be <code>null</code>)
     * @return a selected source or <code>null</code>
     */
    public static SaneSource selectSource(Component parent) {
        SaneConnection connection = null;
        Cursor previousCursor = null;
        // The caller's cursor is saved so it is restored on both the success and the failure path.
        if (null != parent) previousCursor = parent.getCursor();
        try {
            // hostName is static, so the last entered host is offered as the default in the next
            // dialog.
            hostName = (String)JOptionPane.showInputDialog(
                parent,
                MORENA_MESSAGES.getString("ENTER_SANE_HOST"),
                MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
                JOptionPane.PLAIN_MESSAGE,
                null,
                null,
                hostName
            );
            // Do nothing when user presses cancel button:
            if (hostName == null) return null;
            // Open connection to SANE host:
            if (null != parent)
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            connection = SaneConnection.connect(hostName);
            if (null != parent) parent.setCursor(previousCursor);
            // Pop up a source selection dialog:
            SaneSource source = connection.selectSource(parent, null);
            if (source == null) connection.close();
            return source;
        } catch (Exception exception) {
            if (null != parent) parent.setCursor(previousCursor);
            JOptionPane.showMessageDialog(
                parent,
                MORENA_MESSAGES.getString("FAILED_TO_CONNECT") + hostName +
                    "\n" + exception,
                MORENA_MESSAGES.getString("SOURCE_SELECTOR_TITLE"),
                JOptionPane.ERROR_MESSAGE
            );
            return null;
        }
    }

    /**
     * Connect to a SANE server with given host name, port number, and user
     * name.
     *
     * @param host host name or IP address of remote host
     * @param port port number for SANE
     * @param userName user name on remote host
     *        (can be <code>null</code> for default user)
     */
    public static SaneConnection connect(String host, int port, String userName)
        throws SaneException, IOException
    {
        // The constructor opens the socket and performs the init and device-list exchange before
        // returning.
        return new SaneConnection(host, port, userName);
    }

    /**
     * Connect to a SANE server with given host name and user name on port
     * 6566.
     *
     * @param host host name or IP address of remote host
     * @param userName user name on remote host
     *        (can be <code>null</code> for default user)
     */
    public static SaneConnection connect(String host, String userName)
        throws SaneException, IOException
    {
        return connect(host, 6566, userName);
    }

    /**
     * Connect to a SANE server on port 6566 with default user name.
     *
     * @param host host name or IP address of remote host
     */
    public static SaneConnection connect(String host)
        throws SaneException, IOException
    {
        return connect(host, 6566, null);
    }

    /**
     * Returns the string representation of this connection.
     */
    public String toString() {
        // socket prints as null once the connection is closed.
        return
            "SaneConnection" +
            "[socket=" + socket +
            ", version=0x" + Integer.toHexString(remoteVersion) +
            "]"
        ;
    }

    //---------------------------------
    // Access to protected attributes:
    //---------------------------------

    /**
     * Get result code after last operation.
     *
     * @return last result code
     */
    public int getResultCode() {
        return lastStatus;
    }

    /**
     * Sets the last result code.
     *
     * @param code new last result code
     */
    public void setResultCode(int code) {
        lastStatus = code;
    }
}
