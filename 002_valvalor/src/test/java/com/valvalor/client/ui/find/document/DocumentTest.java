/*
 * Tests a stored document end to end through the client's own listeners and actions. Probe stores
 * two files into the repository Banque and opens the first one found, checks that an all-empty
 * edit is refused, and saves an edit. It then views, renames, exports and deletes the first
 * document, edits the remaining one from consult, and finally replays deletes and a rename on a
 * list taken before the deletes. RemoteProbe stores and exports one file against a server process
 * that the test starts. search fills the find universe bean, and names and export read what that
 * bean holds, so a search must run before either of them.
 */
package com.valvalor.client.ui.find.document;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.documentlist.listener.DeleteWrapListener;
import com.valvalor.client.ui.find.documentlist.listener.RenameListener;
import com.valvalor.client.ui.find.listener.ExportDocumentListListener;
import com.valvalor.client.ui.find.listener.ViewDocumentListener;
import com.valvalor.client.ui.store.StoreTest;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Assume;
import org.junit.Test;

/** A stored document from find and from consult: edit, view, rename, export, delete. */
public class DocumentTest {

	/** Finds all the documents of the repository Banque, as a simple search without values does. */
	static List<HGWrapPreview> search() {
		// HGFindAllOperator as the metadata query matches every document. The loop keeps the last
		// repository named Banque, which stays null if there is none.
		return ui(() -> {
			HGFindQuery query = new HGFindQuery();
			query.setMetadataQuery(new HGFindAllOperator());
			HGRepository banque = null;
			for (HGRepository repository : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList())
				if (repository.getDescription().getName().equals("Banque"))
					banque = repository;
			new HGFindUniverseAction().findFirstWrapPreviewList(banque, query, WrapUtils.getFileNameTag(banque), HGTagDecomposeType.NONE,
					new ArrayList<HGAnomaly>());
			// The previews are copied into a new list, so a later search does not change a list
			// that a caller is holding.
			return new ArrayList<HGWrapPreview>(ValvaLor.getHGBean().getFindUniverseBean().getWrapPreviewList());
		});
	}

	static String names(List<HGWrapPreview> previews) {
		String line = "";
		for (HGWrapPreview preview : previews)
			line += " " + WrapUtils.getWrapFileName(preview, WrapUtils.getFileNameTagRef(ValvaLor.getHGBean().getFindUniverseBean().getRepository()));
		return line;
	}

	/** Presses a button whose listener is the one the ribbon gives it; returns at once (it may open a box). */
	static void press(final SelectionListener listener) {
		// Runs asynchronously because the listener may open a modal box. A throwaway button on the
		// main shell carries the listener and is disposed after the event.
		async(() -> {
			Button button = new Button(ValvaLor.getHG().getUI().getShell(), SWT.PUSH);
			button.addSelectionListener(listener);
			button.notifyListeners(SWT.Selection, new Event());
			button.dispose();
		});
	}

	/** Opens the document in the editor of the universe shown (find or consult) and returns the editor. */
	static Composite open(final HGWrapPreview preview, final HGFolder folder) {
		return ui(() -> {
			// A null folder opens the document in the find editor. Otherwise the folder is opened
			// in consult in HGFolderMode.ALL with the preview.
			if (folder == null)
				new HGFindUniverseAction().selectTab(HGFindSelectItemType.FIND_SIMPLE, preview);
			else
				new HGConsultUniverseAction().selectTab(HGFolderMode.ALL, folder, null, preview, false);
			Composite loaded = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
			// The find and consult editors share a simple name but come from different packages,
			// so the consult one is fully qualified.
			return folder == null ? find(loaded, HGDocumentComposite.class, null)
					: find(loaded, com.valvalor.client.ui.consult.document.HGDocumentComposite.class, null);
		});
	}

	static Text note(Composite editor) {
		// The note composite class follows the editor's type, so one helper serves both universes.
		Class<? extends Composite> type = editor instanceof HGDocumentComposite ? HGDocumentNoteComposite.class
				: com.valvalor.client.ui.consult.document.HGDocumentNoteComposite.class;
		return find(find(editor, type, null), Text.class, null);
	}

	/** The note shown by the editor, then its tag values as typed in its fields. */
	static String shown(Composite editor) {
		return ui(() -> {
			String line = note(editor).getText();
			for (Combo combo : all(editor, Combo.class))
				line += " " + combo.getText();
			return line;
		});
	}

	/** Exports the found documents into a new folder, as "export the list" does once the folder is chosen; returns "name=content" of each. */
	static String export() throws Exception {
		// ExtractFileThread is a private inner class. It is built by reflection with an outer
		// listener instance, and startPath is set to a fresh folder in place of the folder prompt.
		File out = Files.createTempDirectory("export").toFile();
		Class<?> type = Class.forName(ExportDocumentListListener.class.getName() + "$ExtractFileThread");
		Constructor<?> constructor = type.getDeclaredConstructor(ExportDocumentListListener.class);
		constructor.setAccessible(true);
		Thread export = (Thread) constructor.newInstance(new ExportDocumentListListener());
		Field path = type.getDeclaredField("startPath");
		path.setAccessible(true);
		path.set(export, out.getPath());
		export.start();
		// join waits until every file is written before the folder is listed.
		export.join();
		String[] files = out.list();
		Arrays.sort(files);
		String line = "";
		for (String file : files)
			line += " " + file + "=" + Files.size(new File(out, file).toPath());
		return line;
	}

	/** Stores the files into the repository Banque with the store editor; the others leave the list. */
	static void store(String... names) throws Exception {
		universe(ValvaLor.getHG().getUI().getUniverseBar().getStoreTab());
		// Each named file is opened in the store editor, given the source Banque and the value
		// Credit Mutuel, and validated.
		StoreTest.addTree(StoreTest.files());
		for (String name : names) {
			final com.valvalor.client.ui.store.document.HGDocumentComposite editor = StoreTest.open(name);
			ui(() -> { StoreTest.source(editor, "Banque"); StoreTest.set(editor, "Banque", "Credit Mutuel"); return null; });
			StoreTest.validate(editor);
		}
		// the files not stored leave the list, as its "delete" button does
		ui(() -> { new com.valvalor.client.ui.store.action.HGStoreUniverseAction().deleteDocumentDataList(
				new ArrayList<>(ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList())); return null; });
		// Returns to simple find so the later searches and editors open in the find universe.
		universe(ValvaLor.getHG().getUI().getUniverseBar().getFindTab());
		ui(() -> { new HGFindUniverseAction().selectTab(HGFindSelectItemType.FIND_SIMPLE, null); return null; });
	}

	/** Client of a remote server: the file goes up to the server and comes back on export. */
	public static class RemoteProbe {
		public static void main(final String[] args) {
			// Prints a single line: the names found after storing, then the export sizes.
			start(() -> {
				mainWindow();
				store("facture.txt");
				print("remote:" + names(search()) + ";" + export());
			});
		}
	}

	public static class Probe {
		public static void main(final String[] args) {
			start(() -> {
				mainWindow();
				// facture comes first in the search results here, so the edits, view, rename and
				// delete below act on it.
				store("facture.txt", "rouge.png");
				final Composite facture = open(search().get(0), null);
				// every value emptied (the date with the Delete key): refused
				ui(() -> {
					// Every combo is emptied, and the Delete key is sent to each date so that none
					// keeps a value. Validation then refuses with the metadata message.
					for (Combo combo : all(facture, Combo.class))
						combo.setText("");
					Event delete = new Event();
					delete.keyCode = SWT.DEL;
					for (DateTime date : all(facture, DateTime.class))
						date.notifyListeners(SWT.KeyDown, delete);
					return null;
				});
				print("emptied: " + StoreTest.validate(facture));
				// Reopens from a fresh search so the editor shows what was stored, not the refused
				// edits.
				Composite again = open(search().get(0), null);
				ui(() -> { StoreTest.set(again, "Nature", "Avis"); note(again).setText("note"); return null; });
				// shown reads a newly opened editor, giving "note facture Credit Mutuel Avis": the
				// note, then the tag values.
				print("edited: " + StoreTest.validate(again) + shown(open(search().get(0), null)));
				final HGWrapPreview first = search().get(0);
				final ViewDocumentListener view = new ViewDocumentListener();
				view.setWrapPreview(first);
				press(view);
				// answer closes the box with OK and returns its text, which is expected to be the
				// no-application message.
				print("view: " + answer(SWT.OK));
				final RenameListener rename = new RenameListener();
				rename.setWrapPreview(first);
				press(rename);
				Shell box = null;
				// Polls every 100 ms for a visible child shell holding a Combo, which is how the
				// rename box is told apart.
				while ((box = ui(() -> {
					for (Shell shell : ValvaLor.getHG().getUI().getShell().getShells())
						if (shell.isVisible() && find(shell, Combo.class, null) != null)
							return shell;
					return null;
				})) == null)
					pause(100);
				final Shell renameBox = box;
				ui(() -> {
					find(renameBox, Combo.class, null).setText("facture-mars");
					click(renameBox, Messages.getString("msg.tagvalueeditbox.button.validate"));
					return null;
				});
				// Gives the rename time to finish before searching.
				pause(1000);
				print("renamed:" + names(search()));
				print("exported:" + export());
				// Taken before any delete, this list feeds the stale replay at the end.
				final List<HGWrapPreview> both = search();
				final DeleteWrapListener delete = new DeleteWrapListener();
				// The list holds only the first preview. Answering NO keeps both documents, and
				// answering YES removes facture-mars. The question text is kept from the first
				// box.
				delete.setWrapPreviewList(new ArrayList<HGWrapPreview>(Arrays.asList(search().get(0))));
				press(delete);
				String asked = answer(SWT.NO);
				print("delete no:" + names(search()));
				press(delete);
				answer(SWT.YES);
				print("delete yes:" + names(search()) + " (" + asked + ")");
				// consult: the folder Banque
				universe(ValvaLor.getHG().getUI().getUniverseBar().getConsultTab());
				// Returns the folder named Banque, or null if there is none.
				final HGFolder banque = ui(() -> {
					for (HGFolder folder : ValvaLor.getHGBean().getUserConnectedBean().getFolderList())
						if (folder.getName().equals("Banque"))
							return folder;
					return null;
				});
				// Opening the folder without a preview fills the consult bean's list, from which
				// the remaining document is then taken.
				open(null, banque);
				HGWrapPreview preview = ui(() -> ValvaLor.getHGBean().getConsultUniverseBean().getWrapPreviewList().get(0));
				final Composite editor = open(preview, banque);
				ui(() -> { StoreTest.set(editor, "Nature", "Photo"); note(editor).setText("vu"); return null; });
				// The editor is reopened from the consult list so the printed values are the saved
				// ones.
				print("consult: " + StoreTest.validate(editor) + shown(open(ui(() -> ValvaLor.getHGBean().getConsultUniverseBean().getWrapPreviewList().get(0)), banque)));
				// a list older than the deletes: its documents are already gone when deleted or renamed again
				universe(ValvaLor.getHG().getUI().getUniverseBar().getFindTab());
				search();
				// Both previews are deleted twice, including one already gone, and the rename uses
				// a preview whose document is deleted. The expected lines show an empty result
				// after each.
				ui(() -> { new HGFindUniverseAction().deleteWrap(both); new HGFindUniverseAction().deleteWrap(both); return null; });
				print("deleted gone:" + names(search()));
				ui(() -> { new HGFindUniverseAction().renameWrap(both.get(1)); return null; });
				print("renamed gone:" + names(search()));
			});
		}
	}

	@Test
	public void editViewRenameExportDeleteFromFindAndConsult() throws Exception {
		// Skipped when no X display is available.
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		assertEquals(Arrays.asList("emptied: " + Messages.getString("msg.verify.metadata.complet"), "edited: note facture Credit Mutuel Avis",
				"view: " + Messages.getString("msg.opendocument.noapp"), "renamed: facture-mars rouge", "exported: facture-mars.txt=19 rouge.png=" + Files.size(new File(StoreTest.files(), "sub/rouge.png").toPath()),
				"delete no: facture-mars rouge", "delete yes: rouge (" + Messages.getString("system.ask.delete") + ")", "consult: vu rouge Credit Mutuel Photo",
				"deleted gone:", "renamed gone:"),
				run(install("Family", ""), Probe.class));
	}

	@Test
	public void remoteStoreAndExport() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		// Polls the log for that text up to 300 times 200 ms, about 60 seconds, then runs the
		// client either way. The server is always stopped in finally.
		File dir = install("Enterprise", "127.0.0.1");
		Process server = java(dir, "server.log", "com.valvalor.system.ValvaLorService", "start");
		try {
			for (int i = 0; i < 300 && !new String(Files.readAllBytes(new File(dir, "server.log").toPath())).contains("Serveur lanc"); i++)
				Thread.sleep(200);
			assertEquals(Arrays.asList("remote: facture; facture.txt=19"), run(dir, RemoteProbe.class));
		} finally {
			server.destroy();
		}
	}
}
