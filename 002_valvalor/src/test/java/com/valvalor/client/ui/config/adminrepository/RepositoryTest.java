/*
 * GUI tests of the repository administration screens in the config universe, plus one unit test of
 * how a plain user's repository list is sorted. The nested Probe runs as a client process, logs
 * on, opens the config tab and prints one line per step. The test compares those lines by index
 * with strings it builds from the expected tag orders and the default repository list. The helpers
 * all read the details composite of the loaded config composite, so they only work once the config
 * universe is shown. The static disk field carries a disk path from the edit step to the import
 * and disk-move steps of the same Probe run.
 */
package com.valvalor.client.ui.config.adminrepository;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.HGConfigComposite;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.folder.FolderTest;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** Config universe: repositories. */
public class RepositoryTest {

	static Composite details() {
		// The cast holds only while the config universe is the loaded composite.
		return ((HGConfigComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite();
	}

	static Table table() {
		// The first Table in the details area is the repository list, which the menu calls below
		// act on.
		return ui(() -> find(details(), Table.class, null));
	}

	/** The repository list: one "name|description|state" per row. */
	static String list() {
		// Pressing the list button first reloads the table. Each row then becomes its first three
		// columns joined by "|" and followed by "; ", for example "Assurances||En ligne; " when
		// the description is empty.
		return ui(() -> {
			press(Messages.getString("config.toolbar.main.button.adminrepositorylist"));
			String line = "";
			for (TableItem item : find(details(), Table.class, null).getItems())
				line += item.getText(0) + "|" + item.getText(1) + "|" + item.getText(2) + "; ";
			return line;
		});
	}

	static List<HGTag> tags(HGRepositoryTagComposite composite) {
		// A throwaway repository with an empty config lets getRepository write the composite's
		// current tags into it. The list therefore reflects the order on screen, not any saved
		// state.
		HGRepository repository = new HGRepository();
		repository.setConfig(new HGRepositoryConfig());
		composite.getRepository(repository);
		return repository.getConfig().getTagList();
	}

	static String tagLine(HGRepositoryTagComposite composite) {
		String line = "";
		for (HGTag tag : tags(composite))
			line += tag.getName() + ":" + tag.getType() + " ";
		return line;
	}

	/** Validates the repair or import box that is open (with the file typed in), returns its messages and closes it. */
	static String box(String validate, String cancel, String file) {
		Shell box = null;
		// This polls every 100 ms for a visible child shell of the main window that holds the
		// given validate button.
		while ((box = ui(() -> {
			for (Shell shell : ValvaLor.getHG().getUI().getShell().getShells())
				if (shell.isVisible() && find(shell, Button.class, Messages.getString(validate)) != null)
					return shell;
			return null;
		})) == null)
			pause(100);
		final Shell shell = box;
		return ui(() -> {
			// A null file leaves the box's fields as they are, which the repair box uses.
			// Otherwise the second Text gets the path, which may be empty.
			if (file != null)
				all(shell, Text.class).get(1).setText(file);
			click(shell, Messages.getString(validate));
			String line = "";
			for (TableItem item : find(shell, Table.class, null).getItems())
				line += item.getText() + "; ";
			click(shell, Messages.getString(cancel));
			return line;
		});
	}

	/**
	 * This holds the full path of the repository's first disk, read in the edit step and used
	 * later by the import and the move.
	 */
	static String disk;

	/**
	 * Client, as args[0] with password args[1]. Admin: creates Contrats with a tag of each type (first without a name, then
	 * with a disk folder that does not exist), edits it (closes its disk, changes description and tags), takes it offline
	 * and online, repairs, deletes and imports it again. Marie: her list, and whether she may create or edit.
	 */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				logon(args[0], args[1]);
				mainWindow();
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConfigTab());
				print(list());
				// For marie, only the two menu results are printed (expected "false false"), and
				// the run stops there.
				if (args[0].equals("marie")) {
					print(menu(table(), "", "config.toolbar.adminrepositorylistmanager.button.new") + " "
							+ menu(table(), "Assurances", "config.toolbar.adminrepositorylistmanager.button.edit"));
					return;
				}
				print(menu(table(), "", "config.toolbar.adminrepositorylistmanager.button.new"));
				final HGRepositoryComposite repository = ui(() -> (HGRepositoryComposite) details());
				// The click runs asynchronously because validating with no name opens a message
				// box, which answer then closes with OK.
				async(() -> click(repository, Messages.getString("config.adminrepository.button.newvalidate")));
				print(answer(SWT.OK));
				print(ui(() -> {
					List<Text> texts = all(repository.getDescriptionComposite(), Text.class);
					texts.get(0).setText("Contrats");
					texts.get(1).setText("Contrats signes");
					HGRepositoryTagComposite tags = repository.getTagComposite();
					// Fourteen tags T0 to T13 are added, each with type index i. The Selection
					// event makes the composite take up the chosen type. The list also starts with
					// the file-name tag, so it ends up holding 15 tags.
					for (int i = 0; i < 14; i++) {
						tags.addTag();
						List<Text> names = all(tags, Text.class);
						names.get(names.size() - 1).setText("T" + i);
						List<Combo> types = all(tags, Combo.class);
						types.get(types.size() - 1).select(i);
						types.get(types.size() - 1).notifyListeners(SWT.Selection, new Event());
					}
					return tagLine(tags);
				}));
				print(ui(() -> {
					HGRepositoryTagComposite tags = repository.getTagComposite();
					// The moves work on a list that starts Nom du fichier, T0, T1, T2, T3. get(2)
					// is T1, which goes up past T0. After that, get(3) is T2, which goes down past
					// T3. get(14) is T13, which is removed, giving the order in the test's tags
					// string.
					tags.upTag(tags(tags).get(2));
					tags.downTag(tags(tags).get(3));
					tags.deleteTag(tags(tags).get(14));
					// The storage path gets a "contrats" subfolder that does not exist yet, so the
					// next validation fails.
					all(repository.getStorageComposite(), Spinner.class).get(0).setSelection(100);
					Text path = all(repository.getStorageComposite(), Text.class).get(0);
					path.setText(new File(path.getText(), "contrats").getPath());
					// Marie's row is checked and a CHECK selection event is fired so the composite
					// records the right. Then her store-document button is ticked and its own
					// Selection event is fired.
					for (TableItem item : find(repository, Table.class, null).getItems())
						if (item.getText(0).equals("marie")) {
							item.setChecked(true);
							Event check = new Event();
							check.detail = SWT.CHECK;
							check.item = item;
							item.getParent().notifyListeners(SWT.Selection, check);
							Button store = (Button) item.getData("storeDocRightButton");
							store.setSelection(true);
							store.notifyListeners(SWT.Selection, new Event());
						}
					return tagLine(tags);
				}));
				// the folder named for the disks does not exist yet
				async(() -> click(repository, Messages.getString("config.adminrepository.button.newvalidate")));
				print(answer(SWT.OK).replaceAll("/.*/", "/"));
				// Once the folder exists, validating again saves the repository without a message
				// box, so no answer is awaited.
				async(() -> {
					new File(all(repository.getStorageComposite(), Text.class).get(0).getText()).mkdir();
					click(repository, Messages.getString("config.adminrepository.button.newvalidate"));
				});
				print(list());
				// edit
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.edit"));
				final HGRepositoryComposite edit = ui(() -> (HGRepositoryComposite) details());
				print(ui(() -> {
					// The line gives the spinner value, every Text in the tag area (names and type
					// labels), each rights row as user, checked and store right, and then each
					// disk as number, parent folder name and state.
					String line = all(edit.getStorageComposite(), Spinner.class).get(0).getSelection() + " ";
					for (Text text : all(edit.getTagComposite(), Text.class))
						line += text.getText() + ",";
					for (TableItem item : find(edit, Table.class, null).getItems())
						line += " " + item.getText(0) + " " + item.getChecked() + " " + ((Button) item.getData("storeDocRightButton")).getSelection();
					line += " disks";
					for (org.eclipse.swt.widgets.TreeItem item : edit.getStorageComposite().diskTree.getItems())
						line += " " + item.getText(0) + " " + new File(item.getText(1)).getParentFile().getName() + " " + item.getText(2);
					disk = edit.getStorageComposite().diskTree.getItem(0).getText(1);
					return line;
				}));
				print(ui(() -> {
					// After closeDisk, each disk's last child row shows its closing date. The test
					// expects a date for disk 1 and an empty one for the new disk 2.
					edit.getStorageComposite().closeDisk();
					String line = "disks";
					for (org.eclipse.swt.widgets.TreeItem item : edit.getStorageComposite().diskTree.getItems())
						line += " " + item.getText(0) + " " + item.getText(2) + " " + item.getItem(item.getItemCount() - 1).getText(1);
					// the profile's repository create mode (CREATE_FOLDER) made a folder of it, one level per tag but the file ones
					for (HGFolder folder : ValvaLor.getHGBean().getUserConnectedBean().getFolderList())
						line += folder.getName().equals("Contrats") ? " folder " + folder.getTagList().size() : "";
					all(edit.getDescriptionComposite(), Text.class).get(1).setText("Contrats 2026");
					HGRepositoryTagComposite tags = edit.getTagComposite();
					// From Nom du fichier, T1, T0, T3, T2, …, index 3 is T3, which is deleted.
					// Index 12 is then T12, which goes up past T11, and a new T14 of type index 3
					// (LONG) is added. The result is the test's edited string.
					tags.deleteTag(tags(tags).get(3));
					tags.upTag(tags(tags).get(12));
					tags.addTag();
					List<Text> names = all(tags, Text.class);
					names.get(names.size() - 1).setText("T14");
					List<Combo> types = all(tags, Combo.class);
					types.get(types.size() - 1).select(3);
					types.get(types.size() - 1).notifyListeners(SWT.Selection, new Event());
					click(edit, Messages.getString("config.adminrepository.button.updatevalidate"));
					return line;
				}));
				print(list());
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.edit"));
				print(ui(() -> tagLine(((HGRepositoryComposite) details()).getTagComposite())));
				// The list is reloaded without printing so the next menu works on a fresh table.
				list();
				// The repository is taken offline and then online again; the list after each step
				// must show the matching state.
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.tools", "config.toolbar.adminrepositorylistmanager.button.tools.offline"));
				print(list());
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.tools", "config.toolbar.adminrepositorylistmanager.button.tools.online"));
				print(list());
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.tools", "config.toolbar.adminrepositorylistmanager.button.tools.repair"));
				print(box("config.repositoryrepair.button.validate", "config.repositoryrepair.button.cancel", null));
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.delete"));
				print(answer(SWT.YES));
				print(list());
				// The first import validates with an empty path and must only report the
				// incomplete-input message.
				print(menu(table(), "", "config.toolbar.adminrepositorylistmanager.button.tools", "config.toolbar.adminrepositorylistmanager.button.tools.import"));
				print(box("config.repositoryimport.button.validate", "config.repositoryimport.button.cancel", ""));
				print(menu(table(), "", "config.toolbar.adminrepositorylistmanager.button.tools", "config.toolbar.adminrepositorylistmanager.button.tools.import"));
				// The second import reads the disk left behind by the deleted repository, and the
				// test expects it to keep the edited tags.
				print(box("config.repositoryimport.button.validate", "config.repositoryimport.button.cancel", disk));
				print(list());
				print(menu(table(), "Contrats", "config.toolbar.adminrepositorylistmanager.button.edit"));
				print(ui(() -> {
					HGRepositoryComposite imported = (HGRepositoryComposite) details();
					String line = tagLine(imported.getTagComposite());
					// the closed disk moved to another folder, which is then chosen in the folder dialog of the disk list
					HGRepositoryStorageComposite storage = imported.getStorageComposite();
					// The first disk file is moved into a new archive folder beside it.
					// changeDiskLocation is then pointed at that folder, and the tree is reloaded
					// so it shows the new location. The test expects 0 anomalies.
					File archive = new File(new File(disk).getParentFile(), "archive");
					archive.mkdir();
					Files.move(new File(disk).toPath(), new File(archive, new File(disk).getName()).toPath());
					List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
					new HGConfigUniverseAction().changeDiskLocation(storage.repository,
							Arrays.asList((HGDiskInfo) storage.diskTree.getItem(0).getData()), archive, anomalies);
					storage.initDiskData();
					line += " moved " + anomalies.size();
					for (org.eclipse.swt.widgets.TreeItem item : storage.diskTree.getItems())
						line += " " + new File(item.getText(1)).getParentFile().getName() + " " + item.getText(2);
					return line;
				}));
			});
		}
	}

	/** The default repositories, with the line of Contrats where it sorts (none if null). */
	static String repositories(String contrats) {
		// Ten default repositories are listed in sort order, with underscores turned into spaces
		// and each written as "name||En ligne; ". Contrats gets the given line, or nothing when it
		// is null, so repositories(null) yields nine entries.
		String line = "";
		for (String name : "Assurances Banque Contrats Divers Energie_et_telecom Impots Papiers_officiels Salaire Sante Vehicule".split(" "))
			line += !name.equals("Contrats") ? name.replace('_', ' ') + "||En ligne; " : contrats != null ? contrats : "";
		return line;
	}

	@Test
	public void repositoriesTagsDisksRightsStateRepairImport() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Family", "");
		// AddMarie must finish with 0 so that marie exists for both the rights table and the
		// second run.
		assertEquals(0, java(dir, "adduser.log", FolderTest.AddMarie.class.getName()).waitFor());
		List<String> lines = run(dir, Probe.class, "admin", "admin");
		String tags = "Nom du fichier:FILE_NAME T1:STRING_LOWER_CASE T0:STRING_UPPER_CASE T3:LONG T2:STRING_NO_CASE T4:DATE_INIT T5:DATE_NO_INIT "
				+ "T6:TIME_INIT T7:TIME_NO_INIT T8:TIMESTAMP_INIT T9:TIMESTAMP_NO_INIT T10:FILE_EXTENTION T11:FILE_TYPE T12:FILE_DATE ";
		// The edited order is the tags string without T3, and with T12 moved before T11 and
		// T14:LONG added at the end.
		String edited = tags.replace("T3:LONG ", "").replace("T11:FILE_TYPE T12:FILE_DATE", "T12:FILE_DATE T11:FILE_TYPE T14:LONG");
		assertEquals(Arrays.asList("logon admin", repositories(null), "true", Messages.getString("msg.verify.complet")), lines.subList(0, 4));
		assertEquals(tags.replace("T3:LONG T2:STRING_NO_CASE", "T2:STRING_NO_CASE T3:LONG").replace("T1:STRING_LOWER_CASE T0:STRING_UPPER_CASE",
				"T0:STRING_UPPER_CASE T1:STRING_LOWER_CASE") + "T13:FILE_SIZE ", lines.get(4));
		assertEquals(tags, lines.get(5));
		// a folder for the disks that does not exist: reported, nothing saved
		assertEquals(Messages.getString("failed.disk.create", "/d"), lines.get(6).replaceAll("/Contrats_\\w+\\.hg", "/d"));
		assertEquals(repositories("Contrats|Contrats signes|En ligne; "), lines.get(7));
		assertTrue(lines.get(9), lines.get(9).startsWith("100 Nom du fichier,Nom du fichier,T1,Texte minuscule,T0,Texte majuscule,T3,Nombre,")
				&& lines.get(9).endsWith(" admin true true marie true true disks 1 contrats Ouvert"));
		// the closed disk has a closing date, the new one none
		assertTrue(lines.get(10), lines.get(10).matches("disks 1 Ouvert .*: \\S.* 2 Ouvert .*:  folder 10"));
		assertEquals(Arrays.asList(repositories("Contrats|Contrats 2026|En ligne; "), "true", edited, "true", repositories("Contrats|Contrats 2026|Hors ligne; "),
				"true", repositories("Contrats|Contrats 2026|En ligne; "), "true"), lines.subList(11, 19));
		assertTrue(lines.get(19), lines.get(19).startsWith(Messages.getString("config.repositoryrepair.msg.start"))
				&& lines.get(19).endsWith(Messages.getString("config.repositoryrepair.msg.end") + "; "));
		assertEquals(Arrays.asList("true", Messages.getString("system.ask.delete"), repositories(null), "true", Messages.getString("msg.verify.complet") + "; ", "true"),
				lines.subList(20, 26));
		assertTrue(lines.get(26), lines.get(26).startsWith(Messages.getString("config.repositoryimport.msg.start"))
				&& lines.get(26).endsWith(Messages.getString("config.repositoryimport.msg.end") + "; "));
		// the import keeps the tags; a disk moved away is found where the folder dialog points
		assertEquals(Arrays.asList(repositories("Contrats||En ligne; "), "true", edited + " moved 0 archive Ouvert contrats Ouvert"), lines.subList(27, 30));
		// a plain user lists the repositories he administers and may neither create nor edit them
		assertEquals(Arrays.asList("logon marie", "Assurances||En ligne; ", "false false"), run(dir, Probe.class, "marie", "secret"));
	}

	/** A plain user's repository list holds the repositories he administers (ids equal, not the same), in the column's order. */
	@Test
	public void repositoryListOfAPlainUser() {
		// Each right's id is a new String equal to the repository id but not the same object, so
		// matching must use equality. B has no admin right, so a DOWN sort by name should give C
		// then A.
		HGUser user = new HGUser();
		List<HGRepository> all = new ArrayList<HGRepository>();
		for (String name : new String[] { "A", "B", "C" }) {
			HGRepository repository = new HGRepository();
			repository.setRef(new HGRepositoryRef());
			repository.getRef().setId(name);
			repository.setDescription(new HGRepositoryDescription());
			repository.getDescription().setName(name);
			all.add(repository);
			HGUserRepositoryRight right = new HGUserRepositoryRight();
			right.setRepositoryRef(new HGRepositoryRef());
			right.getRepositoryRef().setId(new String(name));
			right.setAdminRepository(!name.equals("B"));
			user.getRepositoryRightList().add(right);
		}
		ValvaLor.getHGBean().getUserConnectedBean().setUser(user);
		ValvaLor.getHGBean().getUserConnectedBean().setRepositoryList(all);
		assertEquals(Arrays.asList(all.get(2), all.get(0)),
				new HGConfigUniverseAction().sortWithoutSavingRepositoryList(HGColumnType.ADMIN_REPOSITORY_TABLE_NAME, HGColumnSortedType.DOWN));
	}
}
