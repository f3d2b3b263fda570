/*
 * Runs the config universe's folder screens end to end. The test installs a Family server, creates
 * a second user in its own JVM through AddMarie, then runs Probe as a client twice: as admin, then
 * as that user. Probe reads the folder table through list(), acts through the row menu via menu(),
 * and prints one line per step. The test compares those lines by position, so the order of Probe's
 * print calls is part of what it checks. details() assumes the config universe is loaded, so
 * universe() comes before list() or menu().
 */
package com.valvalor.client.ui.config.folder;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalor.client.ClientHarness;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.ValvaLorTest;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.HGConfigComposite;

import com.valvalor.client.ui.utils.system.Md5Password;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.system.impl.manager.RepositoryManager;
import com.valvalor.system.impl.manager.UserManager;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequestMode;
import com.valvalor.system.pub.request.user.HGCreateUserRequest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** Config universe: folders and their rights per user. */
public class FolderTest {

	/**
	 * Casts the loaded universe composite to HGConfigComposite, so this throws ClassCastException
	 * unless the config universe is the one loaded; every caller here runs it on the display
	 * thread inside ui().
	 */
	static Composite details() {
		return ((HGConfigComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite();
	}

	/** The folder list: one "name repository access" per row. */
	static String list() {
		// Pressing the folder-list button first makes the table show the folder list whatever the
		// details pane held before; each row becomes its three columns joined by '|' and closed by
		// '; ', e.g. 'Banque|Banque|Publics; ', the format the test's startsWith and contains
		// checks rely on.
		return ui(() -> {
			press(Messages.getString("config.toolbar.main.button.folderlist"));
			String line = "";
			for (TableItem item : find(details(), Table.class, null).getItems())
				line += item.getText(0) + "|" + item.getText(1) + "|" + item.getText(2) + "; ";
			return line;
		});
	}

	/**
	 * The table is looked up on the display thread and handed to the harness menu helper with the
	 * row name and the entry's message key; the 'new' entry is called with an empty row name.
	 */
	static boolean menu(String name, String entry) {
		return ClientHarness.menu(ui(() -> find(details(), Table.class, null)), name, entry);
	}

	/** Adds the user marie (password secret) with every right on the repository Assurances. */
	public static class AddMarie {
		/**
		 * Runs in its own JVM, and the test reads only its exit status, which is the number of
		 * anomalies the user manager reports, so 0 means creation succeeded. The loop keeps the
		 * ref of the last repository named Assurances and leaves the right without a repository
		 * ref if none matches; the password is stored only as its MD5 hex digest.
		 */
		public static void main(String[] args) {
			HGUserRepositoryRight right = new HGUserRepositoryRight();
			HGGetRepositoryRequest all = new HGGetRepositoryRequest();
			all.setRequestMode(HGGetRepositoryRequestMode.ALL);
			for (HGRepository repository : new RepositoryManager().getRepository(all).getRepositoryList())
				if (repository.getDescription().getName().equals("Assurances"))
					right.setRepositoryRef(repository.getRef());
			right.setAdminRepository(true);
			HGUserRef ref = new HGUserRef();
			ref.setId("marie");
			HGUser user = new HGUser();
			user.setUserRef(ref);
			user.setMd5Password(Md5Password.getMD5Password("secret"));
			user.getRepositoryRightList().add(right);
			HGCreateUserRequest request = new HGCreateUserRequest();
			request.setUser(user);
			System.exit(new UserManager().createUser(request).getAnomalyList().size());
		}
	}

	/** Client: as admin, creates a folder Factures (first without a name) that marie administers, renames it, deletes Divers; marie sees her folder only and may not delete it. */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				logon(args[0], args[1]);
				mainWindow();
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConfigTab());
				print(list());
				if (args[0].equals("admin")) {
					print(menu("", "config.toolbar.adminfolderlistmanager.button.new"));
					final HGFolderComposite folder = ui(() -> (HGFolderComposite) details());
					// Validating while the name is still empty opens a modal box, so the click is
					// sent asynchronously and answer() closes the box with OK; the printed text is
					// expected to be the msg.verify.complet message.
					async(() -> click(folder, Messages.getString("config.adminfolder.button.newvalidate")));
					print(answer(SWT.OK));
					print(ui(() -> {
						find(folder.getFolderInfoComposite(), Text.class, null).setText("Factures");
						folder.getFolderSubComposite().addFolderTag();
						String line = "";
						for (TableItem item : folder.getFolderRightComposite().userTable.getItems()) {
							if (item.getText(0).equals("marie")) {
								item.setChecked(true);
								Event check = new Event();
								// setChecked fires no event, so a Selection event with detail
								// CHECK is sent to make the table's listener treat the row as
								// checked.
								check.detail = SWT.CHECK;
								check.item = item;
								folder.getFolderRightComposite().userTable.notifyListeners(SWT.Selection, check);
								// The row's admin-right button is kept in the item data under
								// adminRightButton; setSelection alone notifies no listener, hence
								// the explicit Selection event.
								Button admin = (Button) item.getData("adminRightButton");
								admin.setSelection(true);
								admin.notifyListeners(SWT.Selection, new Event());
							}
							line += item.getText(0) + " " + item.getChecked() + " " + ((Button) item.getData("adminRightButton")).getSelection() + "; ";
						}
						click(folder, Messages.getString("config.adminfolder.button.newvalidate"));
						return line;
					}));
					print(list());
					print(menu("Factures", "config.toolbar.adminfolderlistmanager.button.edit"));
					print(ui(() -> {
						HGFolderComposite edit = (HGFolderComposite) details();
						// The level count is read before validating, because the update is
						// expected to dispose this composite; the line must read '1 true', the 1
						// being the tag level added above.
						int levels = edit.getFolderSubComposite().getFolderTagList().size();
						find(edit.getFolderInfoComposite(), Text.class, null).setText("Factures 2026");
						click(edit, Messages.getString("config.adminfolder.button.updatevalidate"));
						return levels + " " + edit.isDisposed();
					}));
					print(list());
					print(menu("Divers", "config.toolbar.adminfolderlistmanager.button.delete"));
					// Deletion asks for confirmation; answering YES prints the question, expected
					// to be system.ask.delete, and the next list must no longer contain Divers.
					print(answer(SWT.YES));
				} else
					print(menu("Factures 2026", "config.toolbar.adminfolderlistmanager.button.delete"));
				print(list());
			});
		}
	}

	@Test
	public void foldersAndRights() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Family", "");
		assertEquals(0, java(dir, "adduser.log", AddMarie.class.getName()).waitFor());
		String folders = "Assurances|Assurances|Publics; Banque|Banque|Publics; Divers|Divers|Publics; Impôts|Impots|Publics; ";
		String factures = "Factures 2026|Assurances|Publics; ";
		List<String> lines = run(dir, Probe.class, "admin", "admin");
		assertEquals(Arrays.asList("logon admin", "true", Messages.getString("msg.verify.complet"), "admin true true; marie true true; "),
				Arrays.asList(lines.get(0), lines.get(2), lines.get(3), lines.get(4)));
		// The new folder must appear between Divers and Impôts, in repository Assurances; the
		// first list line serves as the failure message.
		assertTrue(lines.get(1), lines.get(1).startsWith(folders) && lines.get(5).contains("Divers|Divers|Publics; Factures|Assurances|Publics; Imp"));
		assertEquals(Arrays.asList("true", "1 true", "true", Messages.getString("system.ask.delete")),
				Arrays.asList(lines.get(6), lines.get(7), lines.get(9), lines.get(10)));
		// After the rename the folder keeps its place, so the expected prefix is the initial list
		// with the renamed row inserted before Impôts.
		assertTrue(lines.get(8), lines.get(8).startsWith(folders.replace("Impôts", factures + "Impôts")) && !lines.get(11).contains("Divers"));
		assertEquals(Arrays.asList("logon marie", factures, "false", factures), run(dir, Probe.class, "marie", "secret"));
	}
}
