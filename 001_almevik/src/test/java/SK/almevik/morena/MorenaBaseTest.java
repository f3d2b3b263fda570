package SK.almevik.morena;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Loads a native library the way TwainManager loads its own, with the system's zlib packaged as the
 * library in place of the TWAIN one.
 */
public class MorenaBaseTest extends MorenaBase {

    @Test
    public void corruptInstalledLibraryIsReplacedByAFreshCopy() throws Exception {
        File classes = new File(MorenaBaseTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File packaged = new File(classes, "resources/" + System.mapLibraryName("zlibcopy"));
        packaged.getParentFile().mkdirs();
        Files.copy(Paths.get("/lib/x86_64-linux-gnu/libz.so.1"), packaged.toPath());
        userHome = Files.createTempDirectory("home").toString();
        // a truncated copy left by an earlier run
        File installed = new File(userHome + "/.morena/" + System.mapLibraryName("zlibcopy_" + Integer.toHexString(VERSION)));
        installed.getParentFile().mkdirs();
        Files.write(installed.toPath(), new byte[] { 0x7f, 'E', 'L', 'F' });
        try {
            loadLibrary("zlibcopy");
            String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")));
            assertTrue(maps, maps.contains(System.getProperty("java.io.tmpdir") + "/morena"));
        }
        finally {
            packaged.delete();
        }
    }
}
