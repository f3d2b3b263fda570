package com.valvalor.client.ui.scan;

import static com.valvalor.client.ClientHarness.*;
import static org.junit.Assert.assertEquals;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGScanPageData;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scan: pages from the saned of this machine (.ci/saned.sh, "test" backend) and from a file,
 * edited and saved as PDF, TIFF and JPEG into a folder, a repository and the waiting list.
 */
public class ScanTest {

	/** Client: runs the scan universe; args: an image file. */
	public static class Probe {
		static HGScanDetailsComposite scan;

		public static void main(final String[] args) {
			start(() -> {
				mainWindow();
				scan = ((HGScanComposite) universe(ValvaLor.getHG().getUI().getUniverseBar().getScanTab())).getDetailsComposite();
				// refused: a host without saned; below, save to a file (unregistered) and several pages in a one-page format
				scanFrom("127.0.0.2");
				print(answer(SWT.OK) + " " + ui(() -> scan.pageGroup.getItemCount()));
				scanFrom("127.0.0.1");
				addFile(args[0]);
				print(ui(() -> scan.pageGroup.getItemCount() + " " + size(page(0)) + " " + size(page(1))));
				Combo[] combos = ui(() -> {
					Composite groups = (Composite) scan.saveComposite.getChildren()[0];
					return new Combo[] { find((Composite) groups.getChildren()[0], Combo.class, null), find((Composite) groups.getChildren()[1], Combo.class, null) };
				});
				print(ui(() -> Arrays.asList(combos[1].getItems())));
				save(combos, "JPEG", 2);
				print(answer(SWT.OK) + " " + ui(() -> scan.pageGroup.getItemCount()));
				// the file page (first): rotate, move down, then delete the scanned page
				print(ui(() -> {
					scan.gallery.setSelection(new GalleryItem[] { scan.pageGroup.getItem(0) });
					scan.actionRotationRight();
					scan.actionMoveDown();
					File scanned = page(0);
					scan.gallery.setSelection(new GalleryItem[] { scan.pageGroup.getItem(0) });
					scan.actionRemove();
					return size(page(0)) + " " + scan.pageGroup.getItemCount() + " " + scanned.exists() + " "
							+ ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().size();
				}));
				addFile(args[0]);
				save(combos, "PDF", 0);
				addFile(args[0]);
				addFile(args[0]);
				save(combos, "TIFF", 1);
				addFile(args[0]);
				save(combos, "JPEG", 2);
				List<HGStoreDocumentData> waiting = ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList();
				print("waiting " + waiting.size() + " " + head(waiting.get(0).getFile()));
				// dropped at once into the empty gallery: the two-page file, then the image after both its pages
				print(ui(() -> {
					DropTargetEvent drop = dnd(DropTargetEvent.class);
					drop.currentDataType = FileTransfer.getInstance().getSupportedTypes()[0];
					drop.data = new String[] { args[1], args[0] };
					((DropTarget) scan.gallery.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].drop(drop);
					return size(page(0)) + " " + size(page(1)) + " " + size(page(2));
				}));
				// the first page copied (drag with the copy key) to the end, then the first page removed: the copy stays whole
				print(ui(() -> {
					DragSourceListener drag = ((DragSource) scan.gallery.getData(DND.DRAG_SOURCE_KEY)).getDragListeners()[0];
					scan.gallery.setSelection(new GalleryItem[] { scan.pageGroup.getItem(0) });
					drag.dragStart(dnd(DragSourceEvent.class));
					DropTargetEvent drop = dnd(DropTargetEvent.class);
					drop.detail = DND.DROP_COPY;
					((DropTarget) scan.gallery.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].drop(drop);
					drag.dragFinished(dnd(DragSourceEvent.class));
					scan.actionRemove(new GalleryItem[] { scan.pageGroup.getItem(0) });
					return scan.pageGroup.getItemCount() + " " + page(2).exists();
				}));
				// up with the first two pages selected, down with the last two: the pages keep their order
				print(ui(() -> {
					List<File> before = Arrays.asList(page(0), page(1), page(2));
					scan.gallery.setSelection(new GalleryItem[] { scan.pageGroup.getItem(0), scan.pageGroup.getItem(1) });
					scan.actionMoveUp();
					scan.gallery.setSelection(new GalleryItem[] { scan.pageGroup.getItem(1), scan.pageGroup.getItem(2) });
					scan.actionMoveDown();
					return before.equals(Arrays.asList(page(0), page(1), page(2)));
				}));
				async(() -> ValvaLor.getHG().getUI().getShell().close());
				answer(SWT.YES, true);
			});
		}

		/** Clicks Scan and answers the library's dialogs: the host, then the first device. */
		static void scanFrom(final String host) {
			async(() -> click(scan, Messages.getString("scan.details.scanner.button.scan")));
			// host and device, or host and the library's connection error
			for (int answered = 0, i = 0; answered < 2 && i < 100; i++, pause(100))
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing()) {
						final JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						try {
							SwingUtilities.invokeAndWait(() -> {
								pane.setInputValue(pane.getSelectionValues() == null ? host : pane.getSelectionValues()[0]);
								pane.setValue(JOptionPane.OK_OPTION);
							});
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						answered++;
					}
			while (Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing))
				pause(100);
		}

		static void addFile(String file) {
			ui(() -> scan.addFile(new File(file), 0));
		}

		/** A drag and drop event on the gallery, made as SWT makes it; no page lies under its point. */
		static <T> T dnd(Class<T> type) throws Exception {
			Constructor<?> make = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
			make.setAccessible(true);
			Event event = (Event) make.newInstance();
			event.widget = scan.gallery;
			event.x = event.y = -1000;
			return type.getConstructor(make.getDeclaringClass()).newInstance(event);
		}

		static File page(int index) {
			return ((HGScanPageData) scan.pageGroup.getItem(index).getData()).getPageFile();
		}

		static String size(File image) throws Exception {
			return ImageIO.read(image).getWidth() + "x" + ImageIO.read(image).getHeight();
		}

		/** Saves every page in the format to the destination (0 folder, 1 repository, 2 waiting list). */
		static void save(final Combo[] combos, final String format, final int to) throws Exception {
			final Long before = new HGActionCommon().getDocumentNumber();
			async(() -> {
				combos[0].select(Arrays.asList(combos[0].getItems()).indexOf(format));
				combos[1].select(to);
				scan.saveComposite.selectSaveCombo();
				scan.savePage();
			});
			String pages = ui(() -> "" + scan.pageGroup.getItemCount());
			File newest = null;
			for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("hgdoc")))
				if (newest == null || f.lastModified() > newest.lastModified())
					newest = f;
			if (!pages.equals("0"))
				return;
			print(format + " " + to + ": documents +" + (new HGActionCommon().getDocumentNumber() - before) + ", " + head(newest)
					+ (format.equals("PDF") ? " " + PDDocument.load(newest).getNumberOfPages() : ""));
		}

		/** Extension and first bytes of the file. */
		static String head(File file) throws Exception {
			return file.getName().replaceAll(".*\\.", "") + " " + new String(Files.readAllBytes(file.toPath()), 0, 4, "ISO-8859-1").replaceAll("[^ -~]", "?");
		}
	}

	private static List<String> lines;

	@BeforeClass
	public static void runClient() throws Exception {
		Assume.assumeNotNull(System.getenv("DISPLAY"));
		File dir = install("Family", "");
		File image = new File(dir, "page.png");
		ImageIO.write(new java.awt.image.BufferedImage(200, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
		File pages = new File(dir, "pages.pdf");
		PDDocument pdf = new PDDocument();
		pdf.addPage(new PDPage());
		pdf.addPage(new PDPage());
		pdf.save(pages.getPath());
		pdf.close();
		lines = run(dir, Probe.class, image.getPath(), pages.getPath());
		System.out.println(lines);
	}

	@Test
	public void scanEditAndSave() {
		assertEquals(Arrays.asList("2 200x300 629x787", "300x200 1 false 1", "PDF 0: documents +1, pdf %PDF 2", "TIFF 1: documents +1, tiff II*?",
				"JPEG 2: documents +0, jpeg ????", "waiting 1 jpeg ????",
				Messages.getString("system.ask.exit.storedoc")), Arrays.asList(lines.get(1), lines.get(4), lines.get(5), lines.get(6), lines.get(7), lines.get(8), lines.get(12)));
	}

	@Test
	public void dropCopyAndMoveKeepPages() {
		assertEquals(Arrays.asList("612x792 612x792 200x300", "3 true", "true"), lines.subList(9, 12));
	}

	@Test
	public void refusals() {
		assertEquals(Arrays.asList(Messages.getString("scan.details.scanner.msg.offline") + " 0",
				Arrays.asList(Messages.getString("scan.details.scanner.save.saveto.folder"), Messages.getString("scan.details.scanner.save.saveto.repository"),
						Messages.getString("scan.details.scanner.save.saveto.waittostore")).toString(),
				Messages.getString("scan.details.scanner.msg.onepage") + " 2"), Arrays.asList(lines.get(0), lines.get(2), lines.get(3)));
	}
}
