/*
 * Tests the user administration and system path screens of the config universe, plus a unit test
 * of UserRightManager.getFolderRight. usersRightsAndSystemPath runs the Probe twice on one
 * installation. The admin run creates paul and lea, changes paul's password to pw2, deletes lea
 * and sets the default repository path. The paul run then logs on with pw2 and checks his mode,
 * his repository count, the buttons denied to him and that path. The second run only passes if the
 * first run's changes were saved.
 */
package com.valvalor.client.ui.config.adminuserlist;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.HGConfigComposite;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** Config universe: users and their rights, the system path; as the admin, then as the plain user made. */
public class AdminUserTest {

	/** Client: "admin" manages users and the system path; "paul" logs on as the plain user made. */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				// Only paul logs on through the form; the admin run calls no logon.
				if (args[0].equals("paul"))
					logon("paul", "pw2");
				mainWindow();
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConfigTab());
				if (args[0].equals("paul")) {
					// The line gives the user mode, the repository count, whether each of the two
					// admin toolbar buttons can be pressed, and system config entry "8". The test
					// expects "USER 1 false false" followed by the store path.
					print(ui(() -> ValvaLor.getHGBean().getUserConnectedBean().getUserMode() + " " + ValvaLor.getHGBean().getUserConnectedBean()
							.getRepositoryList().size() + " " + press(text("main.button.adminuserlist")) + " " + press(text("main.button.adminsystem"))
							+ " " + ValvaLor.getHGBean().getSystemBean().getConfig().getData("8")));
					universe(ValvaLor.getHG().getUI().getUniverseBar().getInfoTab());
					print(ui(() -> press(Messages.getString("info.toolbar.main.button.register"))));
					return;
				}
				ui(() -> press(text("main.button.adminuserlist")));
				// a new user: an empty name is refused, then paul with the first repository only
				ui(() -> press(text("adminuserlistmanager.button.new")));
				// Validating with an empty name must show a message box, which is answered with OK
				// (the test expects the incomplete-input text).
				async(() -> click(details(), Messages.getString("config.adminuser.button.newvalidate")));
				print(answer(SWT.OK));
				ui(() -> {
					Table table = find(details(), Table.class, null);
					// Every repository row except the first is unchecked with a CHECK event, so
					// paul gets only one repository, matching the count of 1 seen in his run.
					for (TableItem item : Arrays.copyOfRange(table.getItems(), 1, table.getItemCount())) {
						item.setChecked(false);
						Event event = new Event();
						event.detail = SWT.CHECK;
						event.item = item;
						table.notifyListeners(SWT.Selection, event);
					}
					return null;
				});
				fill("paul", "pw", 0);
				async(() -> click(details(), Messages.getString("config.adminuser.button.newvalidate")));
				// Creating the first user asks a question, which the test expects to be the
				// create-first-user message and which is answered YES.
				print(answer(SWT.YES));
				// the same name again is refused; lea is made an admin
				ui(() -> press(text("adminuserlistmanager.button.new")));
				fill("paul", "x", 0);
				async(() -> click(details(), Messages.getString("config.adminuser.button.newvalidate")));
				// A second user named paul is refused with the user-exists message, and the form
				// is cancelled.
				print(answer(SWT.OK));
				ui(() -> { click(details(), Messages.getString("config.adminuser.button.newcancel")); return null; });
				ui(() -> press(text("adminuserlistmanager.button.new")));
				// lea gets profile index 1 (admin) and is saved without a dialog.
				fill("lea", "x", 1);
				ui(() -> { click(details(), Messages.getString("config.adminuser.button.newvalidate")); return null; });
				print(users());
				// paul gets a new password; lea is deleted
				ui(() -> select("paul") && press(text("adminuserlistmanager.button.edit")));
				// a granted row of each rights table, clicked while the profile is admin, is still granted back as a user
				print(ui(() -> {
					// For each rights table, the first checked row is kept. The profile is
					// switched to admin, those rows are unchecked, and the profile is switched
					// back to user. The test expects "2 true true", meaning two tables whose rows
					// are granted again.
					List<TableItem> rows = new ArrayList<TableItem>();
					for (Table table : all(details(), Table.class))
						for (TableItem item : table.getItems())
							if (item.getChecked()) {
								rows.add(item);
								break;
							}
					Combo combo = find(details(), Combo.class, null);
					combo.select(1);
					combo.notifyListeners(SWT.Selection, new Event());
					for (TableItem item : rows) {
						item.setChecked(false);
						Event event = new Event();
						event.detail = SWT.CHECK;
						event.item = item;
						item.getParent().notifyListeners(SWT.Selection, event);
					}
					combo.select(0);
					combo.notifyListeners(SWT.Selection, new Event());
					String line = rows.size() + "";
					for (TableItem item : rows)
						line += " " + item.getChecked();
					return line;
				}));
				// The fourth child of the id Text's parent is the password field, the same one
				// that fill writes.
				ui(() -> { ((Text) find(details(), Text.class, null).getParent().getChildren()[3]).setText("pw2"); return null; });
				ui(() -> { click(details(), Messages.getString("config.adminuser.button.updatevalidate")); return null; });
				ui(() -> select("lea"));
				async(() -> { try { press(text("adminuserlistmanager.button.delete")); } catch (Exception e) { throw new RuntimeException(e); } });
				print(answer(SWT.YES));
				print(users());
				// the default repository path
				ui(() -> press(text("main.button.adminsystem")));
				ui(() -> {
					// The path is made absolute against the client's working directory, which is
					// why the test compares it with dir/store.
					find(details(), Text.class, null).setText(new File("store").getAbsolutePath());
					click(details(), Messages.getString("config.adminsystem.button.validate"));
					return null;
				});
			});
		}

		static String text(String key) {
			// All toolbar labels used here share the "config.toolbar." key prefix.
			return Messages.getString("config.toolbar." + key);
		}

		static Composite details() {
			return ((HGConfigComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite();
		}

		/** Types the name and password and picks the profile (0 user, 1 admin) in the user's information tab. */
		static void fill(final String name, final String password, final int profile) {
			// The first Text is the user id, and its parent's fourth child is the password. The
			// Selection event makes the composite apply the chosen profile.
			ui(() -> {
				Text id = find(details(), Text.class, null);
				id.setText(name);
				((Text) id.getParent().getChildren()[3]).setText(password);
				Combo combo = find(details(), Combo.class, null);
				combo.select(profile);
				combo.notifyListeners(SWT.Selection, new Event());
				return null;
			});
		}

		static boolean select(String id) {
			// Every matching row is selected, so with duplicates the last one wins. Selection is
			// fired even when nothing matched, and the method always returns true so it can be
			// chained with && inside ui.
			Table table = find(details(), Table.class, null);
			for (int i = 0; i < table.getItemCount(); i++)
				if (table.getItem(i).getText(0).equals(id))
					table.setSelection(i);
			table.notifyListeners(SWT.Selection, new Event());
			return true;
		}

		static String users() {
			return ui(() -> {
				List<String> rows = new ArrayList<String>();
				for (TableItem item : find(details(), Table.class, null).getItems())
					rows.add(item.getText(0) + " " + item.getText(1));
				return rows.toString();
			});
		}
	}

	/** The rights of the connected user: every folder for an admin; for a plain user, the right on the folder of that id. */
	@Test
	public void folderRightsOfTheConnectedUser() {
		// The ids are built with new Long, so the lookup must match the folder by equal value, not
		// by the same object. Id 7 has no right and gives null. Once the user is admin, even
		// folder 7 gets a right that is admin on the folder.
		HGUser user = new HGUser();
		HGUserFolderRight right = new HGUserFolderRight();
		right.setFolderRef(new HGFolderRef());
		right.getFolderRef().setId(new Long(1000));
		user.getPublicFolderRightList().add(right);
		ValvaLor.getHGBean().getUserConnectedBean().setUser(user);
		HGFolderRef folder = new HGFolderRef();
		folder.setId(new Long(1000));
		assertSame(right, UserRightManager.getFolderRight(folder));
		folder.setId(new Long(7));
		assertNull(UserRightManager.getFolderRight(folder));
		user.setAdmin(true);
		assertTrue(UserRightManager.getFolderRight(folder).isAdminFolder());
	}

	@Test
	public void usersRightsAndSystemPath() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Family", "");
		// The admin run prints seven lines: the empty-name message, the first-user question, the
		// duplicate refusal, the two users, the rights check, the delete question and the final
		// user list.
		List<String> lines = run(dir, Probe.class, "admin");
		assertEquals(Arrays.asList(Messages.getString("msg.verify.complet"), Messages.getString("config.adminuser.msg.createfirstuser"),
				Messages.getString("config.adminuser.msg.userexist"), "[lea " + Messages.getString("msg.user.right.admin") + ", paul " + Messages.getString("msg.user.right.user") + "]", "2 true true", Messages.getString("system.ask.delete"),
				"[paul " + Messages.getString("msg.user.right.user") + "]"), lines);
		lines = run(dir, Probe.class, "paul");
		assertEquals(Arrays.asList("logon paul", "USER 1 false false " + new File(dir, "store").getAbsolutePath(), "false"), lines);
	}
}
