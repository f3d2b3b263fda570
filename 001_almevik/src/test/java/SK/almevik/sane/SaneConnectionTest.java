/*
 * Runs SaneConnection and MorenaImage end to end, once against a live saned and once against a
 * scripted server on a thread. scanGrayAndColor opens two connections and uses the first source.
 * It round-trips a multi-word option, then scans in gray and in color and checks the image size;
 * Morena.close must then have closed both connections. colorFromBigEndianServer replays canned
 * replies through send and expects one 8-bit RGB pixel to come out opaque red.
 * connectWithoutDaemon expects a ConnectException from a port with no listener.
 */
package SK.almevik.sane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import SK.almevik.morena.Morena;
import SK.almevik.morena.MorenaImage;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Scans through the saned of this machine and its "test" backend, started by .ci/saned.sh
 * (host and port from -Dsaned.host and -Dsaned.port).
 */
public class SaneConnectionTest {
    /**
     * The defaults point at a daemon on the local host at the usual saned port 6566; the system
     * properties point the test at another instance.
     */
    private static final String HOST = System.getProperty("saned.host", "127.0.0.1");
    private static final int PORT = Integer.getInteger("saned.port", 6566);

    @Test
    public void scanGrayAndColor() throws Exception {
        SaneConnection connection = SaneConnection.connect(HOST, PORT, null);
        // The second connection is never scanned with. It exists so that the closing check at the
        // end shows Morena.close reaching more than one connection.
        SaneConnection other = SaneConnection.connect(HOST, PORT, null);
        try {
            SaneSource source = connection.listSources()[0];
            assertEquals("test:0", source.getName());
            // With both masks off, an unknown option or a bad value throws instead of giving null,
            // so a silent failure cannot slip past the asserts.
            source.maskUnsupportedCapabilityException(false);
            source.maskBadValueException(false);
            // a value of several words, read and written back
            int[] gamma = (int[])source.getOption("gamma-table");
            assertEquals(4096, gamma.length);
            // setOption returns the value the device reports back, so equality shows that all 4096
            // words were written and read in order.
            assertArrayEquals(gamma, (int[])source.setOption("gamma-table", gamma));
            source.setResolution(50);
            source.setGrayScaleMode();
            assertEquals("Gray", source.getOption("mode"));
            assertEquals(50.0, source.getResolution(), 0);
            assertScan(source);
            source.setColorMode();
            source.setResolution(50);
            assertEquals("Color", source.getOption("mode"));
            assertScan(source);
        } finally {
            Morena.close();
        }
        // every connection is closed, not every other one
        assertTrue(connection + " " + other,
            connection.toString().contains("socket=null") && other.toString().contains("socket=null"));
    }

    private static void assertScan(SaneSource source) {
        MorenaImage image = new MorenaImage(source);
        // 3 is STATICIMAGEDONE. Any other status leaves MorenaImage without an image to replay, so
        // createImage below could not work.
        assertEquals(3, image.getStatus());
        // 80 x 100 mm at 50 dpi
        Image awtImage = Toolkit.getDefaultToolkit().createImage(image);
        // 80 mm at 50 dpi is 80 / 25.4 * 50 = 157.48 pixels and 100 mm is 196.85, so the expected
        // sizes are those values rounded down.
        assertEquals(157, awtImage.getWidth(null));
        assertEquals(196, awtImage.getHeight(null));
    }

    @Test
    public void colorFromBigEndianServer() throws Exception {
        // A server on a big-endian host: its replies are sent up front, in the order of the
        // requests (init, devices, open, no options, start, parameters), then one red RGB pixel.
        ServerSocket control = new ServerSocket(0);
        ServerSocket data = new ServerSocket(0);
        new Thread(() -> {
            try (Socket s = control.accept()) {
                // Words in order: init status and version; device array of length 2 with one
                // device and a null entry; open status, handle and null resource; zero
                // descriptors; start status, data port, the big-endian byte-order word and null
                // resource; parameters status, RGB, last frame, 3 bytes per line, 1 pixel, 1 line,
                // depth 8.
                send(s, 0, 0x1000003, 0, 2, 0, "big:0", "v", "m", "t", 1, 0, 0, null,
                    0, 0, data.getLocalPort(), 0x4321, null, 0, SaneConstants.SANE_FRAME_RGB, 1, 3, 1, 1, 8);
                try (Socket d = data.accept()) {
                    // One data record holds a length word of 3 and the three pixel bytes; the -1
                    // length then ends the image.
                    send(d, 3, new byte[] {(byte)255, 0, 0}, -1);
                }
                // Keeps the control socket open and discards the client's requests until the
                // client closes. The replies were already sent, so the requests are never parsed.
                s.getInputStream().transferTo(OutputStream.nullOutputStream());
            } catch (Exception e) {
            }
        }).start();
        SaneConnection connection = SaneConnection.connect("127.0.0.1", control.getLocalPort(), null);
        try {
            MorenaImage image = new MorenaImage(connection.listSources()[0]);
            assertEquals(3, image.getStatus());
            int[] pixel = new int[1];
            // The pixel is grabbed in the default RGB model; bytes 255, 0, 0 with full alpha give
            // 0xffff0000.
            new PixelGrabber(image, 0, 0, 1, 1, pixel, 0, 1).grabPixels();
            assertEquals(0xffff0000, pixel[0]);
        } finally {
            connection.close();
            control.close();
            data.close();
        }
    }

    // Writes ints as words, strings as SANE strings (null as length 0) and byte arrays as they are.
    private static void send(Socket socket, Object... values) throws Exception {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        for (Object value : values) {
            if (value instanceof Integer) {
                out.writeInt((Integer)value);
            } else if (value instanceof byte[]) {
                out.write((byte[])value);
            } else if (value == null) {
                out.writeInt(0);
            } else {
                // The length counts the NUL written after the bytes, matching what
                // NetBase.readString expects.
                out.writeInt(((String)value).length() + 1);
                out.writeBytes((String)value);
                out.writeByte(0);
            }
        }
        out.flush();
    }

    @Test(expected = ConnectException.class)
    public void connectWithoutDaemon() throws Exception {
        // Binding port 0 picks a free port, and closing it leaves nothing listening there for the
        // connect below.
        ServerSocket free = new ServerSocket(0);
        free.close();
        SaneConnection.connect("127.0.0.1", free.getLocalPort(), null);
    }
}
