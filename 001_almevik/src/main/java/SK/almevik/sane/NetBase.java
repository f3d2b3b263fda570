package SK.almevik.sane;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Wire layer of the SANE network protocol. A word is 4 bytes, big-endian. A string is a length
 * word that counts the terminating NUL, then the bytes; length 0 stands for <code>null</code>.
 */
class NetBase extends SaneBase {
    // Control connection to the SANE host and its streams:
    protected Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;

    protected int readWord() throws IOException {
        return in.readInt();
    }

    protected void writeWord(int word) throws IOException {
        out.writeInt(word);
    }

    protected void writeByte(int value) throws IOException {
        out.writeByte(value);
    }

    /**
     * The string ends at the first NUL, so a NUL-padded value buffer gives its text only.
     */
    protected String readString() throws IOException {
        int length = readWord();
        if (length < 0) throw new IOException("Invalid string length " + length);
        if (length == 0) return null;
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        int end = 0;
        while (end < length && bytes[end] != 0) end++;
        return new String(bytes, 0, end, "ISO-8859-1");
    }

    protected void writeString(String string) throws IOException {
        if (string == null) {
            writeWord(0);
            return;
        }
        byte[] bytes = string.getBytes("ISO-8859-1");
        writeWord(bytes.length + 1);
        out.write(bytes);
        out.writeByte(0);
    }
}
