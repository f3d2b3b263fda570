/*
 * Exercises the config universe's user profile through Probe runs in client processes, plus two
 * plain unit tests. The restart test runs Probe three times on one install: the admin's profile,
 * then the added user changing password and preferences, then that user trying the old and the new
 * password. The third run reads back what the second run stored. Probe prints the profile as one
 * line of texts, combo indexes and table rows. It closes the main window last and answers the exit
 * question only when the preference asks for one.
 */
package com.valvalor.client.ui.config.userprofile;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGUserExit;
import com.valvalor.client.constant.HGUserRepositoryCreate;
import com.valvalor.client.constant.HGUserSearchCaseValue;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.HGConfigComposite;
import com.valvalor.client.ui.config.folder.FolderTest;
import com.valvalor.client.ui.utils.system.Md5Password;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** Config universe: the user profile (an admin's, a plain user's), the password and the preferences. */
public class UserProfileTest {

	/** Client: logs args[1] on with each password in turn, shows the profile; with "change", changes password and preferences. */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				// Passwords from args[2] on are tried in turn until the main UI exists, i.e. until
				// one logon succeeds; a refused attempt appears as its own output line before the
				// successful logon line.
				for (int i = 2; i < args.length && ValvaLor.getHG().getUI() == null; i++)
					logon(args[1], args[i]);
				mainWindow();
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConfigTab());
				final HGUserProfileComposite profile = ui(() -> {
					press(Messages.getString("config.toolbar.main.button.connectuser"));
					return (HGUserProfileComposite) ((HGConfigComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite())
							.getDetailsComposite();
				});
				final List<Combo> combos = ui(() -> all(profile.getConfigComposite(), Combo.class));
				print(ui(() -> {
					List<Text> texts = all(profile.getInformationComposite(), Text.class);
					// Text 1 is skipped because it is the password field written below; texts 0
					// and 2 give the user id and its role, e.g. 'admin Administrateur'.
					String line = texts.get(0).getText() + " " + texts.get(2).getText();
					// Each combo adds its selection index, so a fresh user's eight preferences
					// read '1 0 1 0 0 0 0 1'.
					for (Combo combo : combos)
						line += " " + combo.getSelectionIndex();
					// Each table starts with ' |' followed by its rows as four comma-joined
					// columns; an empty table leaves just the bar, as in the plain user's trailing
					// '|'.
					for (Table table : all(profile, Table.class)) {
						line += " |";
						for (TableItem item : table.getItems())
							line += " " + item.getText(0) + "," + item.getText(1) + "," + item.getText(2) + "," + item.getText(3);
					}
					return line;
				}));
				if (args[0].equals("change")) {
					ui(() -> {
						all(profile.getInformationComposite(), Text.class).get(1).setText("secret2");
						// every preference but the ribbon skin (index 2) takes its other value; exit: always ask
						for (Combo combo : combos)
							if (combo != combos.get(2)) {
								// Combo 0 is set to index 2 and the others flip between 0 and 1,
								// which turns '1 0 1 0 0 0 0 1' into '2 1 1 1 1 1 1 0' on the next
								// run, with index 2 unchanged.
								combo.select(combo == combos.get(0) ? 2 : 1 - combo.getSelectionIndex());
								// select fires no event, so Selection is sent for the profile to
								// register the change.
								combo.notifyListeners(SWT.Selection, new Event());
							}
						click(profile, Messages.getString("config.userprofile.button.validate"));
						return null;
					});
					// Expected 'false ASK_ALWAYS': after validating, the profile reports no
					// pending change and the exit preference holds combo 0's new value.
					print(ui(() -> profile.isChange() + " " + ValvaLor.getHGBean().getUserConnectedBean().getConfig().getUserExit()));
				}
				// Read before closing, because the close runs asynchronously and only ASK_ALWAYS
				// brings up a question, which must then be answered YES.
				boolean ask = ui(() -> ValvaLor.getHGBean().getUserConnectedBean().getConfig().getUserExit() == HGUserExit.ASK_ALWAYS);
				async(() -> ValvaLor.getHG().getUI().getShell().close());
				if (ask)
					answer(SWT.YES, true);
			});
		}
	}

	@Test
	public void passwordAndPreferencesKeptAcrossRestart() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Family", "");
		// Reuses FolderTest's user creation, which gives the user a right on Assurances only,
		// hence its profile table holds 'Assurances,,,' alone.
		assertEquals(0, java(dir, "adduser.log", FolderTest.AddMarie.class.getName()).waitFor());
		// an admin's profile lists every repository and folder
		List<String> lines = run(dir, Probe.class, "show", "admin", "admin");
		assertEquals("logon admin", lines.get(0));
		// The admin's profile has two tables: repositories with empty columns, then folders shown
		// as name,,repository.
		assertTrue(lines.get(1), lines.get(1).startsWith("admin Administrateur 1 0 1 0 0 0 0 1 | Assurances,,, Banque,,, Divers,,,")
				&& lines.get(1).endsWith("| Assurances,,Assurances, Banque,,Banque, Divers,,Divers, Impôts,,Impots, Pièces officielles,,Papiers officiels, "
						+ "Salaire,,Salaire, Santé,,Sante, Véhicule,,Vehicule, Énergie et télécom,,Energie et telecom,"));
		String ask = Messages.getString("system.ask.exit.always");
		assertEquals(Arrays.asList("logon marie", "marie Utilisateur 1 0 1 0 0 0 0 1 | Assurances,,, |", "false ASK_ALWAYS", ask),
				run(dir, Probe.class, "change", "marie", "secret"));
		// the old password is refused, the new one works, the preferences are back
		assertEquals(Arrays.asList("refused secret", "logon marie", "marie Utilisateur 2 1 1 1 1 1 1 0 | Assurances,,, |", ask),
				run(dir, Probe.class, "show", "marie", "secret", "secret2"));
		// Every probe has exited by now, so no valvalor.lock may remain in the install directory.
		assertFalse(new File(dir, "valvalor.lock").exists());
	}

	/** The hex of the digest keeps its leading zeros; the installed admin's password is that of "admin". */
	@Test
	public void md5Password() {
		// The standard MD5 of the empty string, every byte written as two hex digits.
		assertEquals("d47674ac2c7e54972b55dccb0338e717", Md5Password.getMD5Password(""));
		// The digest of 'admin' must equal the config.user.password message of the system-side
		// messages, the installed admin's stored password.
		assertEquals(com.valvalor.system.impl.utils.Messages.getString("config.user.password"), Md5Password.getMD5Password("admin"));
	}

	/** Stored preferences win over the defaults under their keys; missing keys keep the defaults. */
	@Test
	public void preferenceKeys() {
		HGUserConnectedConfigData config = new HGUserConnectedConfigData();
		config.setConfigMap(Collections.singletonMap("user.profil.exit", "ASK_ALWAYS"));
		// The string stored under user.profil.exit is read back as its enum constant.
		assertEquals(HGUserExit.ASK_ALWAYS, config.getUserExit());
		// The repository-create preference has no entry in the map, so it falls back to
		// CREATE_FOLDER.
		assertEquals(HGUserRepositoryCreate.CREATE_FOLDER, config.getUserRepositoryCreate());
		config.setUserSearchCaseValue(HGUserSearchCaseValue.SEARCH_CASE);
		// Setters write the enum constant's name into the same map under its key.
		assertEquals("SEARCH_CASE", config.getConfigMap().get("user.profil.search.case"));
	}
}
