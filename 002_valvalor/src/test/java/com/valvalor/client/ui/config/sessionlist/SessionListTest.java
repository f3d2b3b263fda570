/*
 * Checks that an admin on an Enterprise server sees and ends other users' sessions. The test
 * starts the server process and launches two Probe clients with a user argument, each from its own
 * directory made by client(), and waits until each prints main. An admin Probe then lists the
 * sessions, disconnects one user, then all. Closing each client's standard input lets it call the
 * server again, which must now fail with the session-closed message. The finally block destroys
 * the server and every client even when an assertion fails.
 */
package com.valvalor.client.ui.config.sessionlist;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.HGConfigComposite;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Assume;
import org.junit.Test;

/** Config universe: the sessions on an Enterprise server, listed and disconnected by the admin. */
public class SessionListTest {

	/** Client: a plain user (argument) waits for its input to close, then asks the server again; the admin (no argument) ends the sessions. */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				// With an argument the probe logs on as that user with the password AddUsers gave
				// it; without one it logs on as admin.
				logon(args.length > 0 ? args[0] : "admin", args.length > 0 ? "secret" : "admin");
				mainWindow();
				if (args.length > 0) {
					print("main");
					// Blocks until the test closes this process's standard input, the signal that
					// the admin has ended the sessions.
					System.in.read();
					// After disconnection this server call fails and a box appears, so it runs
					// asynchronously and the box is answered OK; its text is the third line of the
					// client log.
					async(() -> new HGActionCommon().initializeConnectedUserRepositoryList());
					answer(SWT.OK, true);
					return;
				}
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConfigTab());
				ui(() -> press(Messages.getString("config.toolbar.main.button.sessionlist")));
				print(sessions());
				ui(() -> {
					// Rows are matched on column 1, the user name; setSelection fires no event, so
					// a Selection event is sent for the toolbar to act on the chosen row.
					Table table = find(((HGConfigComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite(),
							Table.class, null);
					for (int i = 0; i < table.getItemCount(); i++)
						if (table.getItem(i).getText(1).equals("marie"))
							table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
					return press(Messages.getString("config.toolbar.sessionlistmanager.button.disconnect"));
				});
				print(sessions());
				// Disconnect-all is expected to leave only the admin's own session, printed as
				// '[admin]'.
				ui(() -> press(Messages.getString("config.toolbar.sessionlistmanager.button.disconnectall")));
				print(sessions());
			});
		}

		/**
		 * The column 1 names are sorted, so the line does not depend on the order in which clients
		 * connected.
		 */
		static String sessions() {
			return ui(() -> {
				List<String> users = new ArrayList<String>();
				for (TableItem item : find(((HGConfigComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite())
						.getDetailsComposite(), Table.class, null).getItems())
					users.add(item.getText(1));
				Collections.sort(users);
				return users.toString();
			});
		}
	}

	/**
	 * Each client runs from its own subdirectory with a copy of valvalor.properties, so each
	 * process writes its own client.log; Files.copy throws if the copy already exists.
	 */
	private static File client(File dir, String name) throws Exception {
		File other = new File(dir, name);
		other.mkdir();
		Files.copy(new File(dir, "valvalor.properties").toPath(), new File(other, "valvalor.properties").toPath());
		return other;
	}

	@Test
	public void sessionsListedAndDisconnected() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Enterprise", "127.0.0.1");
		assertEquals(0, java(dir, "adduser.log", AddUsers.class.getName(), "marie", "lea").waitFor());
		Process server = java(dir, "server.log", "com.valvalor.system.ValvaLorService", "start");
		List<Process> users = new ArrayList<Process>();
		try {
			// Polls the server log every 200 ms, at most 300 times (60 s), for its start message;
			// after the last poll the test carries on anyway.
			for (int i = 0; i < 300 && !new String(Files.readAllBytes(new File(dir, "server.log").toPath())).contains("Serveur lanc"); i++)
				Thread.sleep(200);
			for (String name : new String[] { "marie", "lea" })
				users.add(java(client(dir, name), "client.log", Probe.class.getName(), name));
			// Each client gets up to 600 polls of 200 ms (120 s) to print main, i.e. to be logged
			// on before the admin lists sessions.
			for (File user : new File[] { new File(dir, "marie"), new File(dir, "lea") })
				for (int i = 0; i < 600 && !probe(user, "client.log").contains("main"); i++)
					Thread.sleep(200);
			assertEquals(Arrays.asList("logon admin", "[admin, lea, marie]", "[admin, lea]", "[admin]"), run(dir, Probe.class));
			String closed = Messages.getString("failed.system.session.close");
			for (Process user : users) {
				// Closing standard input makes System.in.read return in the client, which then
				// runs its refresh; each client then has 60 s to exit.
				user.getOutputStream().close();
				assertTrue(user.waitFor(60, TimeUnit.SECONDS));
			}
			assertEquals(Arrays.asList("logon marie", "main", closed), probe(new File(dir, "marie"), "client.log"));
			assertEquals(Arrays.asList("logon lea", "main", closed), probe(new File(dir, "lea"), "client.log"));
		} finally {
			for (Process user : users)
				user.destroy();
			server.destroy();
		}
	}
}
