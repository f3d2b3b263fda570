/*
 * End-to-end tests of the client, each starting it as a separate Java process whose main is the
 * nested Probe and then reading back the "probe:" lines it printed. The Probe waits for the logon
 * form or main window, types the passwords it was given, dismisses the free-version box, selects
 * each of the six universe tabs and reports the user and session count. Tests run in name order
 * because test1 expects no logon form and must run before test2 adds marie to the shared local
 * installation. test4 relies on marie existing, so that a form appears. Closing a client's
 * standard input releases the Probe where it blocks in waitForInput.
 */
package com.valvalor.client;

import static com.valvalor.client.ClientHarness.install;
import static com.valvalor.client.ClientHarness.click;
import static com.valvalor.client.ClientHarness.find;
import static com.valvalor.client.ClientHarness.java;
import static com.valvalor.client.ClientHarness.pause;
import static com.valvalor.client.ClientHarness.probe;
import static com.valvalor.client.ClientHarness.start;
import static com.valvalor.client.ClientHarness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.HGUI;
import com.valvalor.client.ui.HGUniverseBar;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Runs of the client. Each client is a process of its own (ValvaLor.main, with its lock file, index
 * and embedded database in its working directory) on the display named by DISPLAY; a Probe thread
 * in it drives the windows through the client's widgets and listeners and prints what it sees.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ValvaLorTest {

	/** Runs the client; arguments: user, then the passwords to type in turn. */
	public static class Probe {
		/**
		 * The args array holds the user first and then any number of passwords; with no args the
		 * script expects the client to open straight into the main window.
		 */
		public static void main(final String[] args) {
			start(() -> script(args));
		}

		/** "form" if the logon form is up, "main" once the main window is, else null. */
		static String state() {
			// The main window counts only once any logon shell is gone or disposed, so "main"
			// never reports while the form is still open on top of it.
			HGUI main = ValvaLor.getHG().getUI();
			Shell logon = ValvaLor.getHG().getLogon() == null ? null : ValvaLor.getHG().getLogon().getShell();
			if (main != null && main.getShell().isVisible() && (logon == null || logon.isDisposed()))
				return "main";
			// The user Combo must be visible before the form counts as ready, so a logon shell
			// that is still being built reports null and the caller keeps polling.
			return logon != null && !logon.isDisposed() && find(logon, Combo.class, null).isVisible() ? "form" : null;
		}

		static void script(String[] args) {
			String state;
			// This polls every 100 ms until the client has created its HG object and either window
			// is up; the null check avoids calling state() before getHG exists.
			while ((state = ui(() -> ValvaLor.getHG() == null ? null : state())) == null)
				pause(100);
			// Each password is tried in turn from args[1] on. After the first try, state is
			// "error" or "sent", so every password is typed. For example, args marie, wrong,
			// secret prints form, error, form, sent.
			for (int i = 1; i < args.length && !state.equals("main"); i++) {
				final String password = args[i];
				System.out.println("probe: form");
				state = ui(() -> {
					Shell logon = ValvaLor.getHG().getLogon().getShell();
					find(logon, Combo.class, null).setText(args[0]);
					find(logon, Text.class, null).setText(password);
					click(logon, Messages.getString("login.button.logon"));
					// The failure Label is looked up by its message text, and its visibility right
					// after the click decides between "error" and "sent".
					return find(logon, Label.class, Messages.getString("login.action.failed")).isVisible() ? "error" : "sent";
				});
				System.out.println("probe: " + state);
			}
			// Here the form is still waiting, either because no password was given or because the
			// last one was rejected. The Probe reports "form", blocks until its input closes, and
			// then presses the exit button.
			if (!state.equals("main") && !state.equals("sent")) {
				System.out.println("probe: form");
				waitForInput();
				ui(() -> { click(ValvaLor.getHG().getLogon().getShell(), Messages.getString("login.button.exit")); return null; });
			}
			// After a logon, the main window may appear some time after the click, so this polls
			// until state() says "main".
			while (!"main".equals(ui(() -> state())))
				pause(100);
			final String next = Messages.getString("msg.freeversion.continue");
			Shell box = null;
			// Every child shell of the main shell is scanned each round. The last visible one that
			// holds the continue button is kept, and polling goes on every 100 ms until such a
			// shell shows up.
			while (box == null) {
				pause(100);
				for (Shell shell : ui(() -> ValvaLor.getHG().getUI().getShell().getShells()))
					box = ui(() -> shell.isVisible() && find(shell, Button.class, next) != null) ? shell : box;
			}
			final Shell freeBox = box;
			System.out.println("probe: main, free box");
			ui(() -> { click(freeBox, next); return null; });
			final HGUniverseBar bar = ValvaLor.getHG().getUI().getUniverseBar();
			// The tab order here matches UNIVERSES. Each printed line is the universe mode and the
			// simple class name of the composite loaded after the tab is selected.
			for (final RibbonTab tab : new RibbonTab[] { bar.getFindTab(), bar.getStoreTab(), bar.getScanTab(), bar.getConfigTab(), bar.getInfoTab(),
					bar.getConsultTab() })
				System.out.println("probe: " + ui(() -> {
					bar.getFindTab().getTabFolder().selectTab(tab);
					return ValvaLor.getHGBean().getUserConnectedBean().getConfig().getUniverseMode() + " "
							+ ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite().getClass().getSimpleName();
				}));
			// initSessionList refreshes the session list before it is counted, so the count
			// reflects the server at that moment.
			System.out.println("probe: user " + ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef().getId() + ", sessions "
					+ ui(() -> {
						new HGConfigUniverseAction().initSessionList();
						return ValvaLor.getHGBean().getConfigUniverseBean().getSessionList().size();
					}));
			// The Probe blocks until its input closes, then closes the main shell so the client
			// can shut down.
			waitForInput();
			ui(() -> { ValvaLor.getHG().getUI().getShell().close(); return null; });
		}

		/**
		 * This returns on the first byte or on end of stream. Exceptions are ignored so that a
		 * closed input also lets the script go on.
		 */
		static void waitForInput() {
			try {
				System.in.read();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * This single Family installation is created once and is shared by test1, test2 and test4, so
	 * what test2 adds is still there for test4.
	 */
	private static File local;

	@BeforeClass
	public static void setUp() throws Exception {
		// Without a display the whole class is skipped rather than failed.
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		local = install("Family", "");
	}

	/** Starts the client with the Probe; closing its input lets it close the main window or quit the form. */
	private static Process client(File dir, String log, String... args) throws Exception {
		// The Probe class name becomes the main class given to java, and the user and passwords
		// follow it as its arguments.
		List<String> all = new ArrayList<String>(Arrays.asList(Probe.class.getName()));
		all.addAll(Arrays.asList(args));
		return java(dir, log, all.toArray(new String[0]));
	}

	private static List<String> run(File dir, String... args) throws Exception {
		Process client = client(dir, "client.log", args);
		// Closing input at once makes every waitForInput in the Probe return immediately, so the
		// run goes through without pausing.
		client.getOutputStream().close();
		// A client still running after 120 s is killed; the nonzero exit then fails the assertion
		// below.
		if (!client.waitFor(120, TimeUnit.SECONDS))
			client.destroyForcibly();
		assertEquals(0, client.waitFor());
		// A normal exit must remove the lock file from the working directory.
		assertFalse(new File(dir, "valvalor.lock").exists());
		return probe(dir, "client.log");
	}

	private static final List<String> UNIVERSES = Arrays.asList("FIND HGFindComposite", "STORE HGStoreComposite", "SCAN HGScanComposite",
			"CONFIG HGConfigComposite", "INFO HGInfoComposite", "CONSULT HGConsultComposite");

	/**
	 * For example, expected() gives 7 lines and expected("form", "error", "form", "sent") gives
	 * 11, which is why the tests cut subList(0, 7) and subList(0, 11).
	 */
	private static List<String> expected(String... lines) {
		List<String> all = new ArrayList<String>(Arrays.asList(lines));
		all.add("main, free box");
		all.addAll(UNIVERSES);
		return all;
	}

	@Test
	public void test1LocalSingleUserWithoutForm() throws Exception {
		List<String> lines = run(local);
		assertEquals(expected(), lines.subList(0, 7));
		assertTrue(lines.get(7).startsWith("user admin,"));
	}

	@Test
	public void test2LogonFormWrongThenRightPassword() throws Exception {
		// AddUsers must exit with 0 before the client runs, so that marie exists and the logon
		// form appears.
		assertEquals(0, java(local, "adduser.log", ClientHarness.AddUsers.class.getName(), "marie").waitFor());
		List<String> lines = run(local, "marie", "wrong", "secret");
		assertEquals(expected("form", "error", "form", "sent"), lines.subList(0, 11));
		assertTrue(lines.get(11).startsWith("user marie,"));
	}

	@Test
	public void test3RemoteEnterpriseServer() throws Exception {
		File dir = install("Enterprise", "127.0.0.1");
		// A separate server process serves the Enterprise installation, which was made with the
		// loopback address.
		Process server = java(dir, "server.log", "com.valvalor.system.ValvaLorService", "start");
		try {
			// This polls server.log every 200 ms, up to 300 times (about 60 s), for the server's
			// start marker. After that it goes on anyway.
			for (int i = 0; i < 300 && !new String(Files.readAllBytes(new File(dir, "server.log").toPath())).contains("Serveur lanc"); i++)
				Thread.sleep(200);
			List<String> lines = run(dir);
			assertEquals(expected(), lines.subList(0, 7));
			assertEquals("user admin, sessions 1", lines.get(7));
		} finally {
			// The server is stopped even when an assertion fails.
			server.destroy();
		}
	}

	@Test
	public void test4SecondClientOnTheLockEndsSilently() throws Exception {
		// With no arguments and marie present, the first client prints "form" and then blocks on
		// its input while still holding the lock.
		Process first = client(local, "first.log");
		try {
			for (int i = 0; i < 300 && !probe(local, "first.log").contains("form"); i++)
				Thread.sleep(200);
			File lockFile = new File(local, "valvalor.lock");
			try (FileChannel channel = new RandomAccessFile(lockFile, "rw").getChannel()) {
				// FileChannel.tryLock returns null when another program holds an overlapping lock,
				// which shows that the first client owns it.
				assertNull(channel.tryLock());
			}
			Process second = client(local, "second.log");
			assertTrue(second.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, second.exitValue());
			// The second client must exit with 0 without printing any probe line.
			assertEquals(Arrays.asList(), probe(local, "second.log"));

			// Closing its input lets the first client press exit on the form; it must then exit
			// with 0 and delete the lock file.
			first.getOutputStream().close();
			assertTrue(first.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, first.exitValue());
			assertFalse(lockFile.exists());
		} finally {
			first.destroy();
		}
	}
}
