/*
 * Drives the consult universe in a client process through its folder tree. Helpers find tree items
 * and pop-up menu entries, replay the SWT events a click would send, and run the add-file and
 * add-path workers by reflection instead of through their dialogs. Probe creates a private folder,
 * toggles a bookmark across the folder modes, adds a file, creates and deletes sub-folders and
 * adds a directory, printing state() after each step. The test compares all eight lines at once.
 * The widget helpers run on the display thread inside ui(), while box() and worker() are called
 * from the probe's own thread.
 */
package com.valvalor.client.ui.consult;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.documentlist.listener.AddFileListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddPathListener;
import com.valvalor.client.ui.utils.data.FolderUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Assume;
import org.junit.Test;

/** The consult universe, driven through its folder tree and the tree's pop-up menu. */
public class ConsultTest {

	/**
	 * Returns the first Tree under the loaded universe composite, the folder tree once the consult
	 * universe is shown.
	 */
	static Tree tree() {
		return find(ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite(), Tree.class, null);
	}

	/**
	 * Depth-first search through cascading sub-menus; returns the first entry with exactly that
	 * text, or null.
	 */
	static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			MenuItem found = item.getText().equals(text) ? item : item.getMenu() == null ? null : item(item.getMenu(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Picks the entry of the tree's pop-up menu (on the display thread); false if it is disabled. */
	static boolean menu(String key) {
		// Sending Show first lets the menu's show listener set up and enable its entries for the
		// current selection before they are read; a key with no matching entry leaves item null
		// and throws NullPointerException.
		Menu menu = tree().getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem item = item(menu, Messages.getString(key));
		if (item.getEnabled())
			item.notifyListeners(SWT.Selection, new Event());
		return item.getEnabled();
	}

	/**
	 * Depth-first over the items the tree has created, collapsed ones included; the first match at
	 * any depth wins.
	 */
	static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			TreeItem found = item.getText().equals(text) ? item : item(item.getItems(), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Selects the folder or sub-folder of that name as a click on it does, expanding its parents first. */
	public static void select(String... path) {
		Tree tree = tree();
		TreeItem item = null;
		for (int i = 0; i < path.length; i++) {
			// Each name is searched under the previous match, the first one among the roots; since
			// item() descends, a name can also match deeper down.
			item = item(item == null ? tree.getItems() : item.getItems(), path[i]);
			Event expand = new Event();
			expand.item = item;
			if (i < path.length - 1)
				tree.notifyListeners(SWT.Expand, expand);
		}
		// setSelection fires no event, so a Selection event naming the item is sent to run the
		// tree's selection handling.
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/** The selection and the tree as shown: "folder / sub-folders: n documents | roots{children}". */
	static String state() {
		HGConsultUniverseBean bean = ValvaLor.getHGBean().getConsultUniverseBean();
		// With no level-1 selection the name is 'none'; otherwise the folder and the chosen
		// sub-folder values give the full name, e.g. 'Banque / BNP'.
		String line = bean.getSelectionLevel1() == null ? "none" : FolderUtils.createStoreFolderData(bean.getSelectionLevel1(),
				bean.getSelectionLevel2() == null ? Arrays.asList() : bean.getSelectionLevel2()).getFolderFullName();
		// The wrap max number is what the expected lines show as the count, e.g. 'Perso: 1' after
		// one file is added.
		return line + ": " + bean.getWrapMaxNumber() + " |" + tree(tree().getItems());
	}

	static String tree(TreeItem[] items) {
		String line = "";
		for (TreeItem item : items)
			line += " " + item.getText() + (item.getExpanded() ? "{" + tree(item.getItems()) + " }" : "");
		return line;
	}

	/** Runs the worker of the pop-up menu's "add" entry, the field set as the entry's dialog would have left it. */
	static void worker(Class<?> listener, String field, Object value) throws Exception {
		// AddFileThread is an inner class of the listener, so its constructor takes a listener
		// instance, made here with the listener's public no-argument constructor.
		Class<?> type = Class.forName(listener.getName() + "$AddFileThread");
		Constructor<?> constructor = type.getDeclaredConstructor(listener);
		constructor.setAccessible(true);
		Thread thread = (Thread) constructor.newInstance(listener.getConstructor().newInstance());
		Field chosen = type.getDeclaredField(field);
		chosen.setAccessible(true);
		// The field is set before start, as the dialog would leave it, and join makes the add
		// finish before the caller reads state().
		chosen.set(thread, value);
		thread.start();
		thread.join();
	}

	/** Adds the files of the directory into the selected folder as "add a path" does once the path is chosen. */
	public static void addPath(File dir) throws Exception {
		worker(AddPathListener.class, "startPath", dir.getPath());
	}

	/** Adds the file into the selected folder as "add files" does once the file is chosen. */
	static void addFile(File file) throws Exception {
		// The dialog is created on the display thread as SWT requires but never opened; its
		// private fileNames field is filled by reflection so it reports the one file under the
		// filter path.
		FileDialog dialog = ui(() -> new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.MULTI));
		dialog.setFilterPath(file.getParent());
		Field names = FileDialog.class.getDeclaredField("fileNames");
		names.setAccessible(true);
		names.set(dialog, new String[] { file.getName() });
		worker(AddFileListener.class, "dialog", dialog);
	}

	/** Opens a box from the menu entry, lets fill fill it and returns once it is closed. */
	static void box(String key, final Box fill) {
		// The entry opens a blocking box, so it is fired asynchronously; the loop then polls every
		// 100 ms for a visible child shell of the main window.
		async(() -> menu(key));
		Shell box;
		while ((box = ui(() -> {
			for (Shell shell : ValvaLor.getHG().getUI().getShell().getShells())
				if (shell.isVisible())
					return shell;
			return null;
		})) == null)
			pause(100);
		final Shell shell = box;
		// fill runs on the display thread; the following wait returns only once the box is
		// disposed, i.e. once fill's click has closed it.
		ui(() -> { fill.fill(shell); return null; });
		while (!ui(() -> shell.isDisposed()))
			pause(100);
	}

	interface Box {
		void fill(Shell box);
	}

	/**
	 * Selects the parent path, creates a sub-folder named value through the box's combo and
	 * validate button, then prints the new state.
	 */
	static void subFolder(String value, String... parent) {
		ui(() -> { select(parent); return null; });
		box("consult.main.tree.button.createsubfolder.tooltip", b -> {
			find(b, Combo.class, null).setText(value);
			click(b, Messages.getString("msg.tagvalueeditbox.button.validate"));
		});
		print(ui(() -> state()));
	}

	/** Client: folder modes, a private folder and a file added into it, a bookmark, sub-folders on two tag levels, a path added, a sub-folder deleted. */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				logon(null, null);
				mainWindow();
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConsultTab());
				// Builds the private folder Perso; with SWT radios, setSelection on one does not
				// clear the other, so both are set by hand before the Selection event, and combo 1
				// picks Divers by its index.
				box("consult.main.tree.button.createfast.tooltip", b -> {
					List<Combo> combos = all(b, Combo.class);
					List<Button> radios = all(b, Button.class);
					find(b, org.eclipse.swt.widgets.Text.class, null).setText("Perso");
					combos.get(0).select(1);
					combos.get(0).notifyListeners(SWT.Selection, new Event());
					radios.get(0).setSelection(false);
					radios.get(1).setSelection(true);
					radios.get(1).notifyListeners(SWT.Selection, new Event());
					combos.get(1).select(Arrays.asList(combos.get(1).getItems()).indexOf("Divers"));
					click(b, Messages.getString("config.adminfolder.button.newvalidate"));
				});
				print(ui(() -> {
					select("Banque");
					// Bookmarks Banque, then lists the tree in each mode with the entry's enabled
					// flag; the expected line has Perso only in PRIVATE and Banque alone in
					// BOOKMARK.
					menu("consult.main.tree.button.bookmark.tooltip");
					String line = "";
					for (HGFolderMode mode : new HGFolderMode[] { HGFolderMode.PUBLIC, HGFolderMode.PRIVATE, HGFolderMode.BOOKMARK, HGFolderMode.ALL })
						line += menu("msg.folder.mode." + mode.name().toLowerCase()) + " " + mode + ":" + tree(tree().getItems()) + "; ";
					// Toggling the bookmark again and redisplaying BOOKMARK mode must leave the
					// tree empty.
					select("Banque");
					menu("consult.main.tree.button.bookmark.tooltip");
					menu("msg.folder.mode.bookmark");
					return line + "BOOKMARK:" + tree(tree().getItems());
				}));
				// Back to ALL so later selections find every root, Perso included.
				ui(() -> menu("msg.folder.mode.all"));
				ui(() -> { select("Perso"); return null; });
				File note = File.createTempFile("note", ".txt");
				// The file goes into the selected Perso, whose count becomes 1.
				addFile(note);
				print(ui(() -> state()));
				subFolder("BNP", "Banque");
				subFolder("Releve", "Banque", "BNP");
				File dir = Files.createTempDirectory("consult").toFile();
				Files.write(new File(dir, "releve1.txt").toPath(), "janvier".getBytes());
				Files.write(new File(dir, "releve2.txt").toPath(), "fevrier".getBytes());
				// Both files of the directory go into the selected Banque / BNP / Releve, taking
				// its count from 0 to 2.
				addPath(dir);
				print(ui(() -> state()));
				subFolder("CIC", "Banque");
				// With CIC selected the delete entry is enabled, and afterwards the selection is
				// Banque with the tree collapsed.
				print(ui(() -> menu("consult.main.tree.button.deletesubfolder.tooltip") + " " + state()));
				print(ui(() -> {
					// For BNP the delete entry is expected disabled, so nothing is deleted and the
					// state stays on Banque / BNP.
					select("Banque", "BNP");
					return menu("consult.main.tree.button.deletesubfolder.tooltip") + " " + state();
				}));
			});
		}
	}

	@Test
	public void foldersBookmarksSubFoldersAndAddPath() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		List<String> lines = run(install("Family", ""), Probe.class);
		String roots = " Assurances Banque Divers Impôts Perso Pièces officielles Salaire Santé Véhicule Énergie et télécom";
		assertEquals(Arrays.asList("true PUBLIC:" + roots.replace(" Perso", "") + "; true PRIVATE: Perso; true BOOKMARK: Banque; true ALL:" + roots
				+ "; BOOKMARK:",
				"Perso: 1 |" + roots,
				"Banque / BNP: 0 | Assurances Banque{ BNP Ma banque } Divers Impôts Perso Pièces officielles Salaire Santé Véhicule Énergie et télécom",
				"Banque / BNP / Releve: 0 | Assurances Banque{ BNP{ Releve } Ma banque } Divers Impôts Perso Pièces officielles Salaire Santé Véhicule Énergie et télécom",
				"Banque / BNP / Releve: 2 | Assurances Banque{ BNP{ Releve } Ma banque } Divers Impôts Perso Pièces officielles Salaire Santé Véhicule Énergie et télécom",
				"Banque / CIC: 0 | Assurances Banque{ BNP CIC Ma banque } Divers Impôts Perso Pièces officielles Salaire Santé Véhicule Énergie et télécom",
				"true Banque: 2 |" + roots,
				"false Banque / BNP: 2 | Assurances Banque{ BNP Ma banque } Divers Impôts Perso Pièces officielles Salaire Santé Véhicule Énergie et télécom"),
				lines);
	}
}
