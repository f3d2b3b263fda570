/*
 * Runs the ValvaLor server as separate JVMs, each on its own temporary install with a free RMI
 * port and the status window turned on. install writes the properties file and runs the installer.
 * java launches any main class with the install first on the class path and its output sent to a
 * log file. Probe starts the server and prints the status window's label texts whenever they
 * change, and waitForLine polls the log for them. One test checks that an Enterprise install
 * serves RMI, counts a connected user and stops from another process. The other checks that a
 * Family install starts with no registry.
 */
package com.valvalor.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalor.srv.common.impl.utils.ValvaLorConfig;
import com.valvalor.system.impl.install.ValvaLorInstall;
import com.valvalor.system.impl.utils.Messages;
import com.valvalor.system.pub.request.user.HGConnectUserRequest;
import com.valvalor.system.pub.service.SystemServiceInterface;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ValvaLorService start and stop as separate processes, each on its own install, with the status
 * window (valvalor.server.shell=true) on the display named by DISPLAY (Xvfb in CI).
 */
public class ValvaLorServiceTest {

	/** Runs ValvaLorService start and prints the status window's texts each time they change. */
	public static class Probe {
		/**
		 * The watcher thread is started first, so it is already polling when ValvaLorService.main
		 * opens the status window.
		 */
		public static void main(String[] args) {
			// Polls every 200 ms and skips rounds until the service's UI and shell exist.
			new Thread() {
				public void run() {
					String last = "";
					while (true) {
						try {
							sleep(200);
							if (ValvaLorService.hgUI == null || ValvaLorService.hgUI.getShell() == null)
								continue;
							final StringBuilder texts = new StringBuilder();
							// The widget tree is read on the display thread, because SWT controls
							// may only be touched there.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									texts(ValvaLorService.hgUI.getShell(), texts);
								}
							});
							// Only changes are printed, so each distinct state of the window
							// appears once in server.log.
							if (!texts.toString().equals(last))
								System.out.println(last = texts.toString());
						} catch (Exception e) {
							// Any exception, for example once the display is gone at shutdown,
							// ends the watcher.
							return;
						}
					}
				}
			}.start();
			// The "start" argument here and "stop" in the test select the service action.
			ValvaLorService.main(new String[] { "start" });
		}

		/**
		 * Walks the tree depth-first, appending each label's text followed by '|'. Labels that sit
		 * next to each other therefore appear as "a|b|", which waitForLine can match as one
		 * string.
		 */
		static void texts(Control control, StringBuilder texts) {
			if (control instanceof Label)
				texts.append(((Label) control).getText()).append('|');
			if (control instanceof Composite)
				for (Control child : ((Composite) control).getChildren())
					texts(child, texts);
		}
	}

	private static String cp;

	@BeforeClass
	public static void setUp() {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		// Surefire's property holds the test class path when it is set, and the JVM's own class
		// path is used otherwise.
		cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
	}

	private static Process java(File dir, String log, String... args) throws Exception {
		// The install directory comes before the test class path, so resources found by class path
		// order, such as the written valvalor.properties, are taken from the install. Derby stores
		// its databases under the same directory.
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", dir + File.pathSeparator + cp, "-Dderby.system.home=" + dir, "-Djava.rmi.server.hostname=127.0.0.1"));
		cmd.addAll(Arrays.asList(args));
		// The working directory is the install, and stdout and stderr both go to the named log
		// inside it.
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, log)).start();
	}

	/** An install of the product, with a valvalor.properties of its own: a free port, the window on. */
	private static int install(File dir, String product) throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, and closing the socket releases it for
		// the server.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		try (InputStream in = ValvaLorService.class.getResourceAsStream("/valvalor.properties")) {
			// The bundled properties are copied, with the port and shell keys appended at the end.
			// When the file is read as java.util.Properties, these later entries replace any
			// earlier values. ISO-8859-1 is the encoding Properties uses for streams.
			String config = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1) + "\nvalvalor.server.port=" + port + "\nvalvalor.server.shell=true\n";
			Files.write(new File(dir, "valvalor.properties").toPath(), config.getBytes(StandardCharsets.ISO_8859_1));
		}
		// The installer gets the data folder and the product name, and must exit with 0 before the
		// install is used.
		assertEquals(0, java(dir, "install.log", ValvaLorInstall.class.getName(), new File(dir, "data").getPath(), product).waitFor());
		return port;
	}

	private static void waitForLine(File log, String text) throws Exception {
		// The whole log is re-read each round, for up to 300 x 200 ms, before failing.
		for (int i = 0; i < 300; i++) {
			if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(text))
				return;
			Thread.sleep(200);
		}
		fail(text + " not in " + log);
	}

	@Test
	public void startEnterpriseThenStopFromAnotherProcess() throws Exception {
		File dir = Files.createTempDirectory("valvalor-server").toFile();
		int port = install(dir, "Enterprise");
		// an empty index folder is opened as a new index
		new File(dir, ValvaLorConfig.getString("valvalor.lucene")).mkdir();
		Process server = java(dir, "server.log", Probe.class.getName());
		File log = new File(dir, "server.log");
		// The "started" text and a user count of 0 must appear together in the window.
		waitForLine(log, Messages.getString("system.valvalor.startok") + "|" + Messages.getString("system.valvalor.nbruser", 0));
		// The server's registry must list the service name, on the port written into this install.
		assertTrue(Arrays.asList(LocateRegistry.getRegistry("127.0.0.1", port).list()).contains("ValvalorRMI"));

		HGConnectUserRequest request = new HGConnectUserRequest();
		request.setUser("admin");
		// Signs in as admin over RMI, and the window must then show a count of 1.
		request.setMd5pwd(Messages.getString("config.user.password"));
		SystemServiceInterface service = (SystemServiceInterface) Naming.lookup("rmi://127.0.0.1:" + port + "/ValvalorRMI");
		assertTrue(new com.valvalor.client.system.SystemServiceSession(service).connectUser(request).isConnected());
		waitForLine(log, Messages.getString("system.valvalor.nbruser", 1));

		// A second process sends stop. The server must then end within 30 seconds with exit status
		// 0.
		assertEquals(0, java(dir, "stop.log", ValvaLorService.class.getName(), "stop").waitFor());
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, server.exitValue());
	}

	@Test
	public void startFamilyWithoutRmi() throws Exception {
		File dir = Files.createTempDirectory("valvalor-family").toFile();
		int port = install(dir, "Family");
		Process server = java(dir, "server.log", Probe.class.getName());
		try {
			// A Family install reports that it did not start the remote service. A registry call
			// on its port must then fail with ConnectException.
			waitForLine(new File(dir, "server.log"), Messages.getString("system.valvalor.startnok"));
			LocateRegistry.getRegistry("127.0.0.1", port).list();
			fail("no RMI registry expected");
		} catch (ConnectException e) {
			// no registry on a Family install
		} finally {
			// The server is destroyed on every path so its window and JVM do not outlive the test.
			server.destroy();
		}
	}
}
