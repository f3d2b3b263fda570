package SK.almevik.sane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import SK.almevik.morena.Morena;
import SK.almevik.morena.MorenaImage;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.ConnectException;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * Scans through the saned of this machine and its "test" backend, started by .ci/saned.sh
 * (host and port from -Dsaned.host and -Dsaned.port).
 */
public class SaneConnectionTest {
    private static final String HOST = System.getProperty("saned.host", "127.0.0.1");
    private static final int PORT = Integer.getInteger("saned.port", 6566);

    @Test
    public void scanGrayAndColor() throws Exception {
        SaneConnection connection = SaneConnection.connect(HOST, PORT, null);
        SaneConnection other = SaneConnection.connect(HOST, PORT, null);
        try {
            SaneSource source = connection.listSources()[0];
            assertEquals("test:0", source.getName());
            source.maskUnsupportedCapabilityException(false);
            source.maskBadValueException(false);
            // a value of several words, read and written back
            int[] gamma = (int[])source.getOption("gamma-table");
            assertEquals(4096, gamma.length);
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
        assertEquals(3, image.getStatus());
        // 80 x 100 mm at 50 dpi
        Image awtImage = Toolkit.getDefaultToolkit().createImage(image);
        assertEquals(157, awtImage.getWidth(null));
        assertEquals(196, awtImage.getHeight(null));
    }

    @Test(expected = ConnectException.class)
    public void connectWithoutDaemon() throws Exception {
        ServerSocket free = new ServerSocket(0);
        free.close();
        SaneConnection.connect("127.0.0.1", free.getLocalPort(), null);
    }
}
