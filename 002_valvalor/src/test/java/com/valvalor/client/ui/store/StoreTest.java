/*
 * Drives the store universe of a client installed as "Family", in a separate process, from source
 * files through to documents seen in consult. A helper JVM first adds the "Types" repository, then
 * Probe adds a folder tree to the source list and checks the gallery, list and preview views. It
 * then fills each file's tag editor through the static helpers below: open picks the file, source
 * picks its destination, set types values, and validate presses the button and reports any message
 * box. Each validate is followed by count, so the printed lines show the document total growing
 * one file at a time, ending with what consult lists per folder.
 */
package com.valvalor.client.ui.store;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.store.document.HGDocumentComposite;
import com.valvalor.client.ui.store.document.HGDocumentNoteComposite;
import com.valvalor.client.ui.store.document.HGDocumentTagComposite;
import com.valvalor.client.ui.store.sourcefile.HGSourceFilePreviewComposite;
import com.valvalor.client.ui.store.sourcefile.listener.AddSubPathListener;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.system.impl.manager.RepositoryManager;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryRequest;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** The store universe, from the source files to documents seen in consult and find. */
public class StoreTest {

	/** Adds to the installed database a repository "Types" with a tag of each value type. */
	public static class TypesRepository {
		/**
		 * Runs in its own JVM against the installed database and builds one repository with five
		 * tags, one of each value type the editor has to fill. The "data" path is resolved against
		 * the process's working directory. The exit status is the number of anomalies the create
		 * request returned, so 0 means the repository was created, which is what the test asserts.
		 */
		public static void main(String[] args) {
			HGRepositoryDescription description = new HGRepositoryDescription();
			description.setName("Types");
			description.setDescription("");
			HGRepositoryConfig config = new HGRepositoryConfig();
			config.getStorageConfig().put("storage.disk.path.default", new File("data").getAbsolutePath());
			config.getStorageConfig().put("storage.disk.size.default", "1073741824");
			String[] names = { "Code", "Montant", "Echeance", "Heure", "Horodatage" };
			HGTagType[] types = { HGTagType.STRING_UPPER_CASE, HGTagType.LONG, HGTagType.DATE_NO_INIT, HGTagType.TIME_NO_INIT, HGTagType.TIMESTAMP_NO_INIT };
			for (int i = 0; i < names.length; i++) {
				HGTag tag = new HGTag();
				tag.setType(types[i]);
				tag.setName(names[i]);
				config.getTagList().add(tag);
			}
			HGRepository repository = new HGRepository();
			repository.setDescription(description);
			repository.setState(HGRepositoryStateMode.ONLINE);
			repository.setConfig(config);
			HGCreateRepositoryRequest request = new HGCreateRepositoryRequest();
			request.setRepository(repository);
			System.exit(new RepositoryManager().createRepository(request).getAnomalyList().size());
		}
	}

	/** The files of the test, written into a new directory: a folder with a sub-folder. */
	public static File files() throws Exception {
		// Four files in all: facture.txt at the top, and releve.txt plus two 40x30 PNGs in "sub".
		// The tree lets addTree show the sub-folder walk, and the images give one thumbnail in
		// consult.
		File dir = Files.createTempDirectory("store").toFile(), sub = new File(dir, "sub");
		sub.mkdir();
		Files.write(new File(dir, "facture.txt").toPath(), "facture electricite".getBytes());
		Files.write(new File(sub, "releve.txt").toPath(), "releve banque".getBytes());
		for (String name : new String[] { "photo.png", "rouge.png" })
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new File(sub, name));
		return dir;
	}

	/** Adds the folder and its sub-folders to the source list, as the "add a folder and sub-folders" entry does once the folder is chosen. */
	public static void addTree(File dir) throws Exception {
		// AddFileThread is a non-static inner class, so its constructor takes the enclosing
		// AddSubPathListener. The start path, normally set after the folder dialog, is written
		// straight into its field.
		Class<?> type = Class.forName(AddSubPathListener.class.getName() + "$AddFileThread");
		Constructor<?> constructor = type.getDeclaredConstructor(AddSubPathListener.class);
		constructor.setAccessible(true);
		Thread thread = (Thread) constructor.newInstance(new AddSubPathListener());
		Field start = type.getDeclaredField("startPath");
		start.setAccessible(true);
		start.set(thread, dir.getPath());
		// Joining makes the walk synchronous, so the storage document list is complete before the
		// caller reads it.
		thread.start();
		thread.join();
	}

	/** Opens the source file in the store editor. */
	public static HGDocumentComposite open(final String name) {
		return ui(() -> {
			HGStoreDocumentData found = null;
			// Every match is checked and the last one wins. If no name matches, null is what
			// selectTab receives.
			for (HGStoreDocumentData data : ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList())
				if (data.getFile().getName().equals(name))
					found = data;
			new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, found);
			return (HGDocumentComposite) ((HGStoreComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite();
		});
	}

	/** Picks the repository (or, with null, the folder source) on the editor's tag tab. */
	public static void source(HGDocumentComposite editor, String repository) {
		HGDocumentTagComposite tags = find(editor, HGDocumentTagComposite.class, null);
		// A null repository means the folder source rather than a repository.
		if (repository == null) {
			Button folder = find(tags, Button.class, Messages.getString("store.document.tag.select.folder"));
			folder.setSelection(true);
			// In SWT, setSelection on a button or combo sends no Selection event, so the listener
			// a real click would reach is fired by hand. The repository branch does the same after
			// select.
			folder.notifyListeners(SWT.Selection, new Event());
			return;
		}
		// The repository combo is taken to be the first Combo on the tag tab.
		Combo combo = all(tags, Combo.class).get(0);
		combo.select(Arrays.asList(combo.getItems()).indexOf(repository));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Types a tag value: text, digits, or "yyyy-mm-dd" / "hh:mm:ss" into the date and time pickers. */
	public static void set(Composite editor, String tag, String value) {
		// Tag rows are found by a label whose text is the tag name with three leading spaces. The
		// editor is the first child of the control right after that label in the same parent.
		for (Label label : all(editor, Label.class))
			if (label.getText().equals("   " + tag)) {
				List<Control> row = Arrays.asList(label.getParent().getChildren());
				Control edit = ((Composite) row.get(row.indexOf(label) + 1)).getChildren()[0];
				if (edit instanceof Combo)
					((Combo) edit).setText(value);
				else if (edit instanceof Text)
					((Text) edit).setText(value);
				else {
					// Date and time editors are composites. Every Text in them gets the whole
					// value, then each space-separated part goes to a picker. A part with '-' is a
					// date for the first picker, and anything else is a time for the last one.
					for (Text text : all((Composite) edit, Text.class))
						text.setText(value);
					List<DateTime> pickers = all((Composite) edit, DateTime.class);
					for (String part : value.split(" ")) {
						int[] n = Arrays.stream(part.split("[-:]")).mapToInt(Integer::parseInt).toArray();
						// DateTime months count from zero, so a typed month of 12 becomes 11. A
						// value with both a date and a time part sets both pickers.
						if (part.contains("-"))
							pickers.get(0).setDate(n[0], n[1] - 1, n[2]);
						else
							pickers.get(pickers.size() - 1).setTime(n[0], n[1], n[2]);
					}
				}
			}
	}

	/** Presses the editor's validate button; returns the message of the box it opens, or "" with none. */
	public static String validate(final Composite editor) throws Exception {
		// The press runs asynchronously. If it opens a modal box, the runnable does not return, so
		// done stays false.
		final boolean[] done = new boolean[1];
		async(() -> {
			find(editor, ValidateCancelComposite.class, null).getValidateButton().notifyListeners(SWT.Selection, new Event());
			done[0] = true;
		});
		// Waits up to 600 x 100 ms for the press to return. While it stays blocked, answer(SWT.OK)
		// closes the box and its message is the result.
		for (int i = 0; i < 600 && !done[0]; i++)
			pause(100);
		return done[0] ? "" : answer(SWT.OK);
	}

	public static long count() {
		return ui(() -> new HGActionCommon().getDocumentNumber());
	}

	/** The documents of the folder in consult: name tag first, with "+thumbnail" when the preview has one. */
	public static String consult(final String folder) {
		// Selecting each folder whose name matches loads its previews into the consult bean. The
		// repository is then looked up from the first selection level, so that the name tag of
		// that repository is the one used for file names.
		return ui(() -> {
			for (HGFolder each : ValvaLor.getHGBean().getUserConnectedBean().getFolderList())
				if (each.getName().equals(folder))
					new HGConsultUniverseAction().selectTab(HGFolderMode.ALL, each, null, null, false);
			HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1().getRepositoryRef());
			String line = "";
			// Each entry starts with a space, so "consult" followed by this line prints as
			// separate words.
			for (HGWrapPreview preview : ValvaLor.getHGBean().getConsultUniverseBean().getWrapPreviewList())
				line += " " + WrapUtils.getWrapFileName(preview, WrapUtils.getFileNameTagRef(repository)) + (preview.getThumbmainElement().getData() != null ? "+thumbnail" : "");
			return line;
		});
	}

	/**
	 * Client process whose printed lines the test compares one by one.
	 */
	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				mainWindow();
				universe(ValvaLor.getHG().getUI().getUniverseBar().getStoreTab());
				addTree(files());
				// The gallery's first group and the list view's first column must both show the
				// four files. The hidden-preview step then checks that a document chosen while the
				// preview is off still appears once it is put back.
				print(ui(() -> {
					HGSourceFilePreviewComposite sources = (HGSourceFilePreviewComposite) ((HGStoreComposite) ValvaLor.getHG().getUI()
							.getUniverseComposite().getLoadedComposite()).getDetailsComposite();
					String line = "gallery";
					for (GalleryItem item : find(sources, Gallery.class, null).getItem(0).getItems())
						line += " " + item.getText();
					sources.getListComposite().setViewMode(HGTableViewMode.TABLE_VIEW_MODE_LIST);
					line += "; list";
					for (TableItem item : find(sources, Table.class, null).getItems())
						line += " " + item.getText(0);
					// a file chosen while the preview is hidden shows once the preview is put back
					sources.setPreviewMode(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE);
					for (HGStoreDocumentData data : ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList().subList(0, 2))
						sources.setDocumentPreview(data);
					sources.setPreviewMode(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT);
					return line + "; preview " + (find(sources, HGDocumentComposite.class, null) != null);
				}));
				// With the "Types" repository picked but no tag filled, validate must return the
				// incomplete-metadata message and the count must stay 0. After the five tags and a
				// note are set, the count becomes 1.
				final HGDocumentComposite photo = open("photo.png");
				ui(() -> { source(photo, "Types"); return null; });
				print("empty: " + validate(photo) + " " + count());
				ui(() -> {
					set(photo, "Code", "ab1");
					set(photo, "Montant", "1234");
					set(photo, "Echeance", "2025-03-15");
					set(photo, "Heure", "10:20:30");
					set(photo, "Horodatage", "2024-12-31 23:59:58");
					find(find(photo, HGDocumentNoteComposite.class, null), Text.class, null).setText("note");
					return null;
				});
				print("filled: " + validate(photo) + " " + count());
				final HGDocumentComposite facture = open("facture.txt");
				// Here the repository and its tag both go by the name "Banque".
				ui(() -> { source(facture, "Banque"); set(facture, "Banque", "Credit Mutuel"); return null; });
				print("Banque: " + validate(facture) + " " + count());
				final HGDocumentComposite rouge = open("rouge.png");
				ui(() -> { source(rouge, "Banque"); set(rouge, "Banque", "Image"); return null; });
				// The third stored document is not printed on its own. The following "folder" line
				// shows the count after it and releve.
				validate(rouge);
				final HGDocumentComposite releve = open("releve.txt");
				ui(() -> { source(releve, null); return null; });
				// "left" is the size of the storage list after four validations. A value of 0
				// means every stored file has left the source list.
				print("folder: " + validate(releve) + " " + count() + " left " + ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList().size());
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConsultTab());
				print("consult" + consult("Banque") + ";" + consult("Assurances"));
			});
		}
	}

	@Test
	public void storeFolderTreeIntoRepositoryAndFolder() throws Exception {
		// Without an X display the SWT client cannot start, so the test is skipped instead of
		// failing.
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Family", "");
		// The repository must exist before the client starts, because "photo.png" is stored into
		// "Types".
		assertEquals(0, java(dir, "types.log", TypesRepository.class.getName()).waitFor());
		assertEquals(Arrays.asList("gallery facture.txt photo.png releve.txt rouge.png; list facture.txt photo.png releve.txt rouge.png; preview true",
				"empty: " + Messages.getString("msg.verify.metadata.complet") + " 0", "filled:  1", "Banque:  2", "folder:  4 left 0",
				"consult facture rouge+thumbnail; releve"), run(dir, Probe.class));
	}
}
