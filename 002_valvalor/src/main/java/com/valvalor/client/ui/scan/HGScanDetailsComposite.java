/*
 * Builds the scan screen: a gallery of page thumbnails, a preview pane and a save panel, held in
 * two nested sash forms, with a row of action buttons underneath. Each page lives in three places
 * that every change keeps in step: a child GalleryItem of pageGroup, the scan page list on the
 * connected user bean (in the same index order), and imageList, which owns the thumbnail Images so
 * they can be disposed. The constructor builds the widgets, creates pageGroup and enables drag and
 * drop, then applies the saved preview mode; initScanPageList fills the gallery from the bean
 * list. Each change to pages or selection ends in refreshButtonEnable, which recomputes button
 * states, the page count label and the preview. Which panes are shown comes from the
 * maximizeWindows state (0 to 3) together with the document view mode stored in the user config.
 */
package com.valvalor.client.ui.scan;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGScanPageData;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.scan.listener.SelectPreviewModeListener;
import com.valvalor.client.ui.scan.listener.SelectViewModeListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.image.ImageMagickUtils;
import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.system.DocumentUtils;
import com.valvalor.client.ui.utils.widgets.gallery.HGGallery;
import com.valvalor.client.ui.utils.widgets.gallery.HGNoGroupRenderer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.ScrollingSmoother;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Affichage de la partie scan
 */
public class HGScanDetailsComposite extends Composite {
	/**
	 * Variable de gestion de l'affichage / maximisation 
	 */
	private int maximizeWindows = 0;

	/**
	 * Outer split; its first child is previewSashForm and its second is saveTabFolder, and the
	 * saved weights follow that order.
	 */
	SashForm documentSashForm = null;

	/**
	 * Inner split between galleryTabFolder (first child) and previewComposite (second child);
	 * setPreviewMode sets its orientation or hides the preview.
	 */
	SashForm previewSashForm = null;

	// Onglet des pages
	CTabFolder galleryTabFolder = null;
	/**
	 * Its label shows the current page count and is rewritten by refreshButtonEnable.
	 */
	CTabItem pagesTabItem = null;
	/**
	 * Created as an HGGallery; its single top-level item is pageGroup, whose children are the
	 * pages.
	 */
	Gallery gallery = null;
	/**
	 * Smooths the gallery's scrolling with an ExpoOut easing.
	 */
	ScrollingSmoother scrollingSmoother = null;

	// Visionneuse
	private HGScanDocumentTabFolder previewComposite = null;
	
	// Onglet d'enregistrement
	CTabFolder saveTabFolder = null;
	/**
	 * Receives the page file lists that savePage validates and saves.
	 */
	HGScanSaveComposite saveComposite = null;

	private Composite actionComposite = null;
	private Button scanButton = null;
	private Button addFileButton = null;
	private Button saveSelectionButton = null;
	private Button saveButton = null;

	/**
	 * Each child carries an HGScanPageData as data, and the child index matches the page's index
	 * in the bean's scan page list, because addPage and the move actions insert at the same index
	 * in both.
	 */
	GalleryItem pageGroup = null;
	
	// Contient la liste des images associés à chaque page
	List<Image> imageList = new ArrayList<>();

	// Menu
	Menu pagesTabMenu = null;
	/**
	 * Both menus get the same items from createMenu(Menu); galleryMenu is the gallery's context
	 * menu and pagesTabMenu drops down from the tab toolbar button.
	 */
	Menu galleryMenu = null;

	/**
	 * Constructeur
	 * 
	 * @param parent
	 *            Le composite parent
	 * @param style
	 *            Le style du composite
	 */
	public HGScanDetailsComposite(Composite parent, int style) {
		// initialize has to run first, because setPreviewMode below uses the sash forms, the tab
		// folders and the preview composite that it creates.
		super(parent, style);
		initialize();

		// The saved view and preview modes for the scan page list are pushed to the toolbar's view
		// group so that its icons match the gallery.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		HGTableViewMode tableViewMode = config.getTableViewMode(HGTableType.SCAN_PAGELIST_TABLE);
		HGDocumentViewMode documentViewMode = config.getDocumentViewMode(HGTableType.SCAN_PAGELIST_TABLE);
		ValvaLor.getHG().getUI().getUniverseBar().getScanTab().getToolBar().getScannerViewGroup().setViewMode(tableViewMode);
		ValvaLor.getHG().getUI().getUniverseBar().getScanTab().getToolBar().getScannerViewGroup().setPreviewMode(documentViewMode);
		// Besides laying out the sashes, this writes the mode back to the config and applies the
		// current maximize state.
		this.setPreviewMode(documentViewMode);
	}

	/**
	 * Cette méthode initialise le composite
	 */
	private void initialize() {
		// One column with no margins: the document sash takes row one and grabs all the spare
		// space, and the action row sits below it.
		GridData gridData1 = new GridData();
		gridData1.grabExcessVerticalSpace = true;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout layout1 = new GridLayout();
		layout1.makeColumnsEqualWidth = false;
		layout1.verticalSpacing = 0;
		layout1.marginWidth = 0;
		layout1.marginHeight = 0;
		layout1.marginRight = 0;
		layout1.numColumns = 1;
		layout1.horizontalSpacing = 15;
		this.setLayoutData(gridData1);
		this.setLayout(layout1);

		// Composants
		createDocumentComposite();
		// Creation order sets the grid rows, so the document area must come before the action row.
		createActionComposite();
		// Menus are built after the gallery exists, because createMenu attaches galleryMenu to it.
		createMenu();
		
		// Quand le composant est détruit, je supprime les images
		this.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				for (Image image : imageList) {
					image.dispose();
				}
				imageList.clear();
			}
		});

		// Données
		this.initData();

		// Activation du Drap and Drop
		this.enableDrapDropGallery();
	}

	/**
	 * Active le déplacement de ficher dans la gallery
	 */

	@SuppressWarnings("unchecked")
	private void enableDrapDropGallery() {
		// Holds the pages dragged out of this gallery; the drop listener uses it to tell an
		// internal drag (not empty) from a drop of outside files (empty).
		final List<GalleryItem> scanPageItemList = new ArrayList<>();

		// Opération de dépôt réalisée
		final int[] eventDrop = new int[1];

		// Image de glisser créée dans dragStart
		final Image[] dragImage = new Image[1];

		// Pages can be dragged as files, copied or moved, both within the gallery and to other
		// applications.
		DragSource ds = new DragSource(this.gallery, DND.DROP_COPY | DND.DROP_MOVE);
		ds.setTransfer(new Transfer[] { FileTransfer.getInstance() });

		ds.addDragListener(new DragSourceListener() {
			public void dragStart(DragSourceEvent event) {
				// State is reset at the start of each drag, because the same list and flag serve
				// every drag.
				scanPageItemList.clear();
				eventDrop[0] = DND.DROP_NONE;

				GalleryItem[] items = gallery.getSelection();
				Image dragItem = null;
				// Only items that carry page data are dragged, and the first one's image becomes
				// the drag picture.
				for (GalleryItem item : items) {
					if (item.getData() == null)
						continue;
					if (dragItem == null) {
						dragItem = item.getImage();
					}
					scanPageItemList.add(item);
				}

				if (dragItem != null && !dragItem.isDisposed()) {
					// The 120 by 120 copy is a new Image and is disposed in dragFinished.
					dragImage[0] = ImageUtils.resize(dragItem, 120, 120);
					event.image = dragImage[0];
				}

				// The drag is cancelled when no selected item carries page data.
				event.doit = (scanPageItemList.size() > 0);
			}

			public void dragSetData(DragSourceEvent event) {
				// Supplies the absolute paths of the dragged page files, in the same order as
				// scanPageItemList.
				if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
					String[] data = new String[scanPageItemList.size()];
					for (int i = 0; i < scanPageItemList.size(); i++) {
						HGScanPageData scanPageData = (HGScanPageData) scanPageItemList.get(i).getData();
						data[i] = scanPageData.getPageFile().getAbsolutePath();
					}
					event.data = data;
				}
			}

			public void dragFinished(DragSourceEvent event) {
				// The drag image is released whatever the result of the drop.
				if (dragImage[0] != null && !dragImage[0].isDisposed()) {
					dragImage[0].dispose();
				}
				dragImage[0] = null;
				event.image = null;
				
				// eventDrop is set only by this gallery's own drop handler, so a move into another
				// application leaves it at DROP_NONE and removes nothing here. For an internal
				// move, drop has already inserted new items for the same files, so only the old
				// items, their images and their list entries are removed, and no files are
				// deleted.
				if (eventDrop[0] == DND.DROP_MOVE) {
					for (GalleryItem dragItem : scanPageItemList) {
						HGScanPageData scanPageData = (HGScanPageData) dragItem.getData();
						if (scanPageData == null)
							continue;
						try {
							// A failure to remove one item is ignored so the remaining items are
							// still cleaned up.
							pageGroup.remove(dragItem);
						} catch (Exception e) {
						}
						Image image = dragItem.getImage();
						if (image != null) {
							imageList.remove(image);
							image.dispose();
						}
						// The bean list entry is removed by object, so its index in the list does
						// not matter.
						ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().remove(scanPageData);
					}
					gallery.redraw();
				}

				// Reset on every outcome, including a cancelled drag, and the button states are
				// recomputed for the cleared selection.
				scanPageItemList.clear();
				eventDrop[0] = DND.DROP_NONE;
				gallery.deselectAll();
				refreshButtonEnable();
			}
		});

		// DROP_DEFAULT is accepted so that dragEnter and dragOperationChanged can pick the
		// operation themselves.
		DropTarget dt = new DropTarget(this.gallery, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		dt.setTransfer(new Transfer[] { FileTransfer.getInstance() });

		dt.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent event) {
				// With no modifier key, a drag from this gallery becomes a move and a drag of
				// outside files becomes a copy.
				if (event.detail == DND.DROP_DEFAULT) {
					if (scanPageItemList.size() > 0) {
						event.detail = DND.DROP_MOVE;
					} else {
						event.detail = DND.DROP_COPY;
					}
				}
			}

			public void dragOperationChanged(DropTargetEvent event) {
				// Applies the same default rule again when the user changes modifier keys
				// mid-drag.
				if (event.detail == DND.DROP_DEFAULT) {
					if (scanPageItemList.size() > 0) {
						event.detail = DND.DROP_MOVE;
					} else {
						event.detail = DND.DROP_COPY;
					}
				}
			}
			
			// Défilement de la gallery quand on survole le haut ou le bas
			public void dragOver(DropTargetEvent event) {
				// Event coordinates are in display space and are mapped into the gallery before
				// being compared with its client area.
				Point point = Display.getDefault().map(null, gallery, event.x, event.y);
				Rectangle clientArea = gallery.getClientArea();
				// Dans le haut
				if (point.y < (clientArea.y + (clientArea.height / 5))) {
					ScrollBar verticalScrollBar = gallery.getVerticalBar();
					// The bar moves by half its increment, and a Selection event with PAGE_UP is
					// sent so the gallery's own scroll listener follows the bar.
					verticalScrollBar.setSelection(verticalScrollBar.getSelection() - (verticalScrollBar.getIncrement() / 2));
					Event evt = new Event();
					evt.detail = SWT.PAGE_UP;
					verticalScrollBar.notifyListeners(SWT.Selection, evt);
					gallery.redraw();
				} else if (point.y > (clientArea.y + (4 * (clientArea.height / 5)))) {
					ScrollBar verticalScrollBar = gallery.getVerticalBar();
					// Mirrors the upward case, moving by half the increment and sending PAGE_DOWN.
					verticalScrollBar.setSelection(verticalScrollBar.getSelection() + (verticalScrollBar.getIncrement() / 2));
					Event evt = new Event();
					evt.detail = SWT.PAGE_DOWN;
					verticalScrollBar.notifyListeners(SWT.Selection, evt);
					gallery.redraw();
				} 

			}

			public void drop(DropTargetEvent event) {
				// With no item under the pointer, pages are inserted at the end of the group.
				int posStart = pageGroup.getItemCount();

				// Vérifie si on a cliqué sur une image ?
				Point point = Display.getDefault().map(null, gallery, event.x, event.y);
				// Dropping on an item inserts before it, or after it when the pointer is past its
				// horizontal middle; for an item at index 3 with x 100 and width 60, a drop at x
				// 140 is past 130, so posStart becomes 4.
				GalleryItem itemDrop = gallery.getItem(point);
				if (itemDrop != null) {
					posStart = pageGroup.indexOf(itemDrop);
					Rectangle itemBounds = itemDrop.getBounds();
					if (point.x > itemBounds.x + (itemBounds.width / 2)) {
						posStart++;
					}
				}

				// Déplacement
				if (scanPageItemList.size() > 0) {
					// Aucun déplacement si l'on dépose à la position d'origine
					int posDragItem = pageGroup.indexOf(scanPageItemList.get(0));
					// Only the first dragged item is checked: dropping at its own index or just
					// after it, such as 2 or 3 for an item at 2, does nothing and leaves eventDrop
					// at DROP_NONE, so dragFinished removes nothing.
					if (posDragItem == posStart || (posDragItem + 1) == posStart) {
						return;
					}

					// Each dragged page is inserted as a new HGScanPageData at consecutive
					// positions; for a move the old items stay until dragFinished removes them.
					for (GalleryItem dragItem : scanPageItemList) {
						// Ajout de l'item
						HGScanPageData dragScanPageData = (HGScanPageData) dragItem.getData();
						if (dragScanPageData == null)
							continue;

						// On crée un nouvel item
						HGScanPageData newPage = new HGScanPageData();
						File pageFile = dragScanPageData.getPageFile();
						// A copy gets its own temporary file that keeps the original extension;
						// with no dot in the name the suffix is null and File.createTempFile uses
						// ".tmp". If the copy fails, that page is skipped.
						if (event.detail == DND.DROP_COPY) {
							// A copied page gets its own file, so removing one copy leaves the other intact.
							try {
								String name = pageFile.getName();
								int dot = name.lastIndexOf('.');
								File copyFile = File.createTempFile("hgimg", dot >= 0 ? name.substring(dot) : null);
								copyFile.deleteOnExit();
								Files.copy(pageFile.toPath(), copyFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
								pageFile = copyFile;
							} catch (Exception e) {
								continue;
							}
						}
						newPage.setPageFile(pageFile);
						newPage.setThumbnailFile(dragScanPageData.getThumbnailFile());
						// addPage makes a new thumbnail and adds the page to the bean list at the
						// same index.
						addPage(newPage, posStart);
						posStart++;
					}
					// Recording the operation tells dragFinished whether to remove the originals;
					// a copy leaves them in place.
					eventDrop[0] = event.detail;
					return;
				}

				// Ajout de nouveaux fichiers
				if (!FileTransfer.getInstance().isSupportedType(event.currentDataType))
					return;

				// For FileTransfer the data is an array of absolute path strings.
				String[] fileList = (String[]) event.data;
				if (fileList == null || fileList.length <= 0)
					return;
				for (String file : fileList) {
					File currentfile = new File(file);
					// C'est un fichier et il peut être lu
					if (currentfile.canRead() && !currentfile.isDirectory()) {
						int countBefore = pageGroup.getItemCount();
						addFile(currentfile, posStart);
						// One file can convert to several pages, so the position moves on by the
						// number of items actually added; at posStart 2, a file that gives three
						// images raises the count from 5 to 8 and posStart becomes 5.
						posStart += pageGroup.getItemCount() - countBefore;
					}
				}
			}
		});
	}

	/**
	 * Les différents composites
	 */
	private void createDocumentComposite() {
		// Supplies the saved weights for the split between the page area and the save panel.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		// Children are added in creation order, the preview sash first and the save folder second,
		// and the weights array follows that order.
		this.documentSashForm = new SashForm(this, SWT.NONE);
		this.documentSashForm.setLayoutData(gridData1);
		createSashFormPreview();
		createSaveComposite();

		// Sash weights are stored as column sizes under the SCAN_SASHFORM table type.
		int tableScanPageWidth = config.getTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_PAGE);
		int tableScanSaveWidth = config.getTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_SAVE);
		// Le positionnement des colonnes
		this.documentSashForm.setWeights(new int[] { tableScanPageWidth, tableScanSaveWidth });
		// Sauvegarde de la largeur des colonnes
		this.documentSashForm.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
				int[] weights = HGScanDetailsComposite.this.documentSashForm.getWeights();
				config.setTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_PAGE, weights[0]);
				config.setTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_SAVE, weights[1]);
			}			
		});
	}

	/**
	 * Les différents composites
	 */
	private void createSashFormPreview() {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		// The gallery folder is created first and the preview second, which fixes the order of the
		// weights and of maximized controls.
		this.previewSashForm = new SashForm(this.documentSashForm, SWT.NONE);
		this.previewSashForm.setLayoutData(gridData);
		createGalleryComposite();
		createPreviewComposite();

		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		// Saved weights for the page list and the preview are read under the same SCAN_SASHFORM
		// key as the outer split.
		int tableScanPageWidth = config.getTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_LISTPAGE);
		int tableScanPreviewWidth = config.getTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_PREVIEW);
		// Le positionnement des colonnes
		this.previewSashForm.setWeights(new int[] { tableScanPageWidth, tableScanPreviewWidth });
		// Sauvegarde de la largeur des colonnes
		this.previewSashForm.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
				int[] weights = HGScanDetailsComposite.this.previewSashForm.getWeights();
				config.setTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_LISTPAGE, weights[0]);
				config.setTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_PREVIEW, weights[1]);
			}			
		});
	}

	/**
	 * Construction de la gallery
	 */
	private void createGalleryComposite() {
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// First child of previewSashForm; it holds the single pages tab and a toolbar at the top
		// right.
		this.galleryTabFolder = new CTabFolder(this.previewSashForm, SWT.BORDER | SWT.FLAT);
		this.galleryTabFolder.setLayoutData(gridData);
		this.galleryTabFolder.setSimple(false);
		this.galleryTabFolder.setSingle(false);
		// Fond de l'onglet
		RessourceFactory.setTabFolderBackground(this.galleryTabFolder);

		// Onglet fixe (pages)
		this.pagesTabItem = new CTabItem(this.galleryTabFolder, SWT.NONE);
		// Starts at a count of 0; refreshButtonEnable rewrites the text with the real count,
		// keeping the same padding spaces.
		this.pagesTabItem.setText("  " + Messages.getString("scan.details.scanner.label.page", new Integer(0)) + "    ");
		this.pagesTabItem.setToolTipText(Messages.getString("scan.details.scanner.label.page.tooltip"));
		this.pagesTabItem.setImage(RessourceFactory.getRessourceImage("16", "DocumentList.png"));

		// Vertical scrolling only, with multiple selection and double buffering.
		this.gallery = new HGGallery(this.galleryTabFolder, SWT.V_SCROLL | SWT.MULTI | SWT.DOUBLE_BUFFERED);
		
		// Le scroller fluidmotion
		this.scrollingSmoother = new ScrollingSmoother(this.gallery, new ExpoOut());
		// activation du lissage
		this.scrollingSmoother.smoothControl(true);

		// Needs the gallery to exist, because it installs the renderers for the saved view mode.
		this.setViewMode();

		// Gestion du clavier
		this.gallery.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent event) {
				// Enter opens the single selected page, arrow keys recompute the buttons and
				// preview for the moved selection, and Delete removes the selection.
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					actionPreview();
				}
				if (event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT || event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN) {
					refreshButtonEnable();
				}
				if (event.keyCode == SWT.DEL) {
					actionRemove();
				}

			}

			public void keyReleased(KeyEvent event) {
			}
		});
		this.gallery.addMouseListener(new MouseListener() {
			// A double-click opens the page, and a mouse release recomputes the buttons because a
			// click may have changed the selection.
			public void mouseDoubleClick(MouseEvent event) {
				actionPreview();
			}

			public void mouseDown(MouseEvent event) {
			}

			public void mouseUp(MouseEvent event) {
				refreshButtonEnable();
			}
		});

		// Toolbar pour les onglets de la gallery
		final ToolBar toolbar = new ToolBar(this.galleryTabFolder, SWT.FLAT);
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				// The button's lower-left corner is turned into display coordinates, and the menu
				// opens 3 pixels below it.
				Rectangle rect = toolbarMenu.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = toolbar.toDisplay(pt);
				if (pagesTabMenu != null) {
					pagesTabMenu.setLocation(pt.x, pt.y + 3);
					pagesTabMenu.setVisible(true);
				}
			}
		});
		this.galleryTabFolder.setTopRight(toolbar);
		// Modifie la hauteur afin d'avoir tous les éléments
		galleryTabFolder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, galleryTabFolder.getTabHeight()));

		this.pagesTabItem.setControl(this.gallery);
		this.galleryTabFolder.setSelection(this.pagesTabItem);

		// The maximize and restore buttons set state 1 or 0 through setMaximizeWindows, which
		// applies it to the sashes.
		this.galleryTabFolder.setMaximizeVisible(true);
		this.galleryTabFolder.setMaximized(false);
		this.galleryTabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void maximize(CTabFolderEvent event) {
				galleryTabFolder.setMaximized(true);
				setMaximizeWindows(1);
			}

			public void restore(CTabFolderEvent event) {
				galleryTabFolder.setMaximized(false);
				galleryTabFolder.setMaximizeVisible(true);
				setMaximizeWindows(0);
			}
		});
		this.galleryTabFolder.addSelectionListener(new SelectionAdapter() {
			// Maximise l'onglet
			public void widgetDefaultSelected(SelectionEvent e1) {
				if (getMaximizeWindows() == 0) {
					galleryTabFolder.setMaximized(true);
					setMaximizeWindows(1);
				} else {
					galleryTabFolder.setMaximized(false);
					galleryTabFolder.setMaximizeVisible(true);
					setMaximizeWindows(0);
				}
			}
		});
	}

	/**
	 * Construction du composite de visionneuse
	 */
	private void createPreviewComposite() {
		// Parented to previewSashForm, so it becomes the inner split's second child; this
		// composite is passed to it as well.
		this.previewComposite = new HGScanDocumentTabFolder(this.previewSashForm, this, SWT.BORDER | SWT.FLAT);
	}

	/**
	 * Initialisation de la liste des fichiers et la liste des groupes
	 */
	private void initData() {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		// Ajout du groupe
		this.pageGroup = new GalleryItem(this.gallery, SWT.NONE);
		this.pageGroup.setExpanded(true);

		// getScanSelectedScanner must not return null here; an empty name disables scanning, except
		// on Linux, where the SANE dialog picks the device.
		this.setScanEnable(!config.getScanSelectedScanner().equals("") || SystemUtils.IS_OS_LINUX);
	}

	/**
	 * Construction du composite d'enregistrement
	 */
	private void createSaveComposite() {
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// Second child of documentSashForm, holding the save tab.
		this.saveTabFolder = new CTabFolder(this.documentSashForm, SWT.BORDER | SWT.FLAT);
		this.saveTabFolder.setLayoutData(gridData);
		this.saveTabFolder.setSimple(false);
		this.saveTabFolder.setSingle(false);
		// Fond de l'onglet
		RessourceFactory.setTabFolderBackground(this.saveTabFolder);

		CTabItem saveTabItem = new CTabItem(this.saveTabFolder, SWT.NONE);
		saveTabItem.setText("  " + Messages.getString("scan.details.scanner.save.title") + "    ");
		saveTabItem.setToolTipText(Messages.getString("scan.details.scanner.save.title.tooltip"));
		saveTabItem.setImage(RessourceFactory.getRessourceImage("16", "DiskManager.png"));

		GridLayout layout1 = new GridLayout();
		layout1.makeColumnsEqualWidth = false;
		layout1.horizontalSpacing = 0;
		layout1.verticalSpacing = 0;
		layout1.marginWidth = 0;
		layout1.marginHeight = 0;
		layout1.numColumns = 1;

		// The save form sits in a vertical scrolled composite that stretches its content both
		// ways; the resize listener gets both the scrolled composite and its content.
		ScrolledComposite savePageScrolledComposite = new ScrolledComposite(this.saveTabFolder, SWT.V_SCROLL);

		this.saveComposite = new HGScanSaveComposite(savePageScrolledComposite, SWT.NONE);
		// The layout is set here, and the content is then handed to the scrolled composite.
		this.saveComposite.setLayout(layout1);

		savePageScrolledComposite.setContent(this.saveComposite);
		savePageScrolledComposite.setExpandVertical(true);
		savePageScrolledComposite.setExpandHorizontal(true);
		savePageScrolledComposite.addControlListener(new ScrolledCompositeResizeListener(savePageScrolledComposite, this.saveComposite));

		saveTabItem.setControl(savePageScrolledComposite);
		this.saveTabFolder.setSelection(saveTabItem);

		this.saveTabFolder.setMaximizeVisible(true);
		this.saveTabFolder.setMaximized(false);
		// Maximizing or restoring the save folder sets state 3 or 0.
		this.saveTabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void maximize(CTabFolderEvent event) {
				saveTabFolder.setMaximized(true);
				setMaximizeWindows(3);
			}

			public void restore(CTabFolderEvent event) {
				saveTabFolder.setMaximized(false);
				saveTabFolder.setMaximizeVisible(true);
				setMaximizeWindows(0);
			}
		});
		this.saveTabFolder.addSelectionListener(new SelectionAdapter() {
			// Maximise l'onglet
			public void widgetDefaultSelected(SelectionEvent e1) {
				if (getMaximizeWindows() == 0) {
					saveTabFolder.setMaximized(true);
					setMaximizeWindows(3);
				} else {
					saveTabFolder.setMaximized(false);
					saveTabFolder.setMaximizeVisible(true);
					setMaximizeWindows(0);
				}
			}
		});
	}

	/**
	 * Construction du composite d'actions
	 */
	private void createActionComposite() {

		// Seven columns in creation order: spacer, scan, add file, a spacer that grabs width, save
		// selection, save, spacer; the grabbing spacer pushes the two save buttons to the right.
		this.actionComposite = new Composite(this, RessourceFactory.getBorderStyle());
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = false;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		this.actionComposite.setLayoutData(gridData);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		layout.horizontalSpacing = 15;
		layout.verticalSpacing = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 2;
		layout.marginLeft = 0;
		layout.numColumns = 7;
		this.actionComposite.setLayout(layout);

		// Spacing
		GridData spacingData1 = new GridData();
		spacingData1.grabExcessVerticalSpace = false;
		spacingData1.grabExcessHorizontalSpace = false;
		spacingData1.verticalAlignment = GridData.CENTER;
		spacingData1.horizontalAlignment = GridData.CENTER;
		new Label(this.actionComposite, SWT.NONE).setLayoutData(spacingData1);

		// Scan
		GridData actionButtonGridData = new GridData();
		actionButtonGridData.grabExcessVerticalSpace = false;
		actionButtonGridData.grabExcessHorizontalSpace = false;
		actionButtonGridData.verticalAlignment = GridData.CENTER;
		actionButtonGridData.horizontalAlignment = GridData.CENTER;

		scanButton = new Button(this.actionComposite, SWT.NONE);
		scanButton.setText(" " + Messages.getString("scan.details.scanner.button.scan") + " ");
		scanButton.setToolTipText(Messages.getString("scan.details.scanner.button.scan.tooltip"));
		// Button icons are not set on Windows 2000.
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			scanButton.setImage(RessourceFactory.getRessourceImage("16", "Scan.png"));
		scanButton.setLayoutData(actionButtonGridData);
		// initData then sets the real state from the configured scanner.
		scanButton.setEnabled(true);
		// Windows and Mac use the Twain listener and Linux uses the SANE listener; on any other
		// system the button gets no listener.
		if (SystemUtils.IS_OS_WINDOWS || SystemUtils.IS_OS_MAC) {
			scanButton.addSelectionListener(new HGScanPageTwainListener(this));
		} else if (SystemUtils.IS_OS_LINUX) {
			scanButton.addSelectionListener(new HGScanPageSaneListener(this));
		}

		// AddFile
		GridData addFileButtonGridData = new GridData();
		addFileButtonGridData.grabExcessVerticalSpace = false;
		addFileButtonGridData.grabExcessHorizontalSpace = false;
		addFileButtonGridData.verticalAlignment = GridData.CENTER;
		addFileButtonGridData.horizontalAlignment = GridData.CENTER;

		addFileButton = new Button(this.actionComposite, SWT.NONE);
		addFileButton.setText(" " + Messages.getString("scan.details.scanner.button.addfile") + " ");
		addFileButton.setToolTipText(Messages.getString("scan.details.scanner.button.addfile.tooltip"));
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			addFileButton.setImage(RessourceFactory.getRessourceImage("16", "ViewMode_Medium.png"));
		addFileButton.setLayoutData(addFileButtonGridData);
		addFileButton.setEnabled(true);
		addFileButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				addFile();
			}
		});

		// Spacing
		GridData spacingData2 = new GridData();
		spacingData2.grabExcessVerticalSpace = false;
		spacingData2.grabExcessHorizontalSpace = true;
		spacingData2.verticalAlignment = GridData.CENTER;
		spacingData2.horizontalAlignment = GridData.FILL;
		new Label(this.actionComposite, SWT.NONE).setLayoutData(spacingData2);

		GridData saveSelectionButtonGridData = new GridData();
		saveSelectionButtonGridData.grabExcessVerticalSpace = false;
		saveSelectionButtonGridData.grabExcessHorizontalSpace = false;
		saveSelectionButtonGridData.verticalAlignment = GridData.CENTER;
		saveSelectionButtonGridData.horizontalAlignment = GridData.CENTER;

		saveSelectionButton = new Button(this.actionComposite, SWT.NONE);
		saveSelectionButton.setText(" " + Messages.getString("scan.details.scanner.button.saveselect") + " ");
		saveSelectionButton.setToolTipText(Messages.getString("scan.details.scanner.button.saveselect.tooltip"));
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			saveSelectionButton.setImage(RessourceFactory.getRessourceImage("16", "Scan_Save.png"));
		saveSelectionButton.setLayoutData(saveSelectionButtonGridData);
		// Both save buttons start disabled, and refreshButtonEnable enables them once there are
		// pages or a selection.
		saveSelectionButton.setEnabled(false);
		saveSelectionButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				saveSelectedPage();
			}
		});

		// Save
		GridData saveButtonGridData = new GridData();
		saveButtonGridData.grabExcessVerticalSpace = false;
		saveButtonGridData.grabExcessHorizontalSpace = false;
		saveButtonGridData.verticalAlignment = GridData.CENTER;
		saveButtonGridData.horizontalAlignment = GridData.CENTER;

		saveButton = new Button(this.actionComposite, SWT.NONE);
		saveButton.setText(" " + Messages.getString("scan.details.scanner.button.save") + " ");
		saveButton.setToolTipText(Messages.getString("scan.details.scanner.button.save.tooltip"));
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			saveButton.setImage(RessourceFactory.getRessourceImage("16", "Scan_Save.png"));
		saveButton.setLayoutData(saveButtonGridData);
		saveButton.setEnabled(false);
		saveButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				savePage();
			}
		});

		// Spacing
		GridData spacingData3 = new GridData();
		spacingData3.grabExcessVerticalSpace = false;
		spacingData3.grabExcessHorizontalSpace = false;
		spacingData3.verticalAlignment = GridData.CENTER;
		spacingData3.horizontalAlignment = GridData.CENTER;
		new Label(this.actionComposite, SWT.NONE).setLayoutData(spacingData3);
	}

	/**
	 * Active/Désactive le scan
	 * 
	 * @param state
	 */
	public void setScanEnable(boolean state) {
		// Only the bottom button is changed; the menu's scan item works out its own state when the
		// menu is shown.
		this.scanButton.setEnabled(state);
	}

	/**
	 * Mise en place de la gallerie Lecture le contenue du tableau pour
	 * construire la gallerie
	 */
	public void initScanPageList() {
		// Builds one item for each page already in the bean list, appending in list order; unlike
		// addPage it does not add to the list, because the pages are already there.
		for (HGScanPageData scanPageData : ValvaLor.getHGBean().getUserConnectedBean().getScanPageList()) {
			// The thumbnail file must exist and be a readable image, because the Image constructor
			// loads it straight away.
			Image image = new Image(Display.getDefault(), scanPageData.getThumbnailFile().getAbsolutePath());
			this.imageList.add(image);

			GalleryItem item = new GalleryItem(pageGroup, SWT.NONE);
			item.setImage(image);
			item.setData(scanPageData);

			this.gallery.redraw();
			// Called for each page, so the view ends up scrolled to the last one.
			this.gallery.showItem(item);
		}

		// Gestion des différents boutons
		refreshButtonEnable();
	}

	/**
	 * Ajoute une page dans la gallerie
	 * 
	 * @param scanPageData HGScanPageData
	 */
	public void addPage(HGScanPageData scanPageData) {
		// Appending at the current item count puts the page at the end of both the gallery and the
		// bean list.
		addPage(scanPageData, this.pageGroup.getItemCount());
	}

	/**
	 * Ajoute une page dans la gallerie
	 * 
	 * @param scanPageData HGScanPageData
	 * @param indexItem int
	 */
	public void addPage(HGScanPageData scanPageData, int indexItem) {
		// Création de la miniature
		try {
			// A 60-size thumbnail goes to a temporary JPEG that is deleted when the JVM exits; if
			// ImageMagick reports failure or throws, the page file itself is used as the
			// thumbnail.
			File thumFile = File.createTempFile("hgthum", ".jpg");
			thumFile.deleteOnExit();
			ImageMagickUtils im = new ImageMagickUtils();
			if (im.imageMagickThumbnailScan(scanPageData.getPageFile(), 60, thumFile)) {
				scanPageData.setThumbnailFile(thumFile);
			} else {
				scanPageData.setThumbnailFile(scanPageData.getPageFile());
			}
		} catch (Exception e) {
			// En cas d'échec, la page sert de miniature
			scanPageData.setThumbnailFile(scanPageData.getPageFile());
		}

		// The Image is registered in imageList, which disposes it on removal, rotation or dispose.
		Image image = new Image(Display.getDefault(), scanPageData.getThumbnailFile().getAbsolutePath());
		this.imageList.add(image);

		// indexItem must lie between 0 and the current item count; the same index is used for the
		// bean list below, which keeps both in the same order.
		GalleryItem item = new GalleryItem(pageGroup, SWT.NONE, indexItem);
		item.setImage(image);
		item.setData(scanPageData);

		this.gallery.redraw();
		this.gallery.showItem(item);

		// Gestion des différents boutons
		refreshButtonEnable();

		// Ajout dans le tableau
		ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().add(indexItem, scanPageData);
	}

	/**
	 * Suppression d'éléments
	 * 
	 * @param items array[] of GalleryItem
	 */
	void actionRemove(GalleryItem[] items) {
		// A null or empty array does nothing.
		if (items == null || items.length <= 0)
			return;
		// Supprime la sélection
		this.gallery.deselectAll();
		// Supprime les fichers selectionnés
		for (GalleryItem item : items) {
			HGScanPageData scanPageData = (HGScanPageData) item.getData();
			if (scanPageData == null)
				continue;

			// Suppression des fichiers
			try {
				// The thumbnail and page files are deleted from disk and failures are ignored;
				// when the thumbnail is the page file itself, the second delete finds nothing left
				// to delete.
				scanPageData.getThumbnailFile().delete();
			} catch (Exception e) {
			}
			try {
				scanPageData.getPageFile().delete();
			} catch (Exception e) {
			}
			// The item is removed, its image is disposed and dropped from imageList, and the page
			// leaves the bean list, so all three stay consistent.
			this.pageGroup.remove(item);
			Image image = item.getImage();
			if (image != null) {
				imageList.remove(image);
				image.dispose();
			}

			// Supprime l'image de la liste HGScanPageData
			ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().remove(scanPageData);
		}
		this.gallery.redraw();

		// Gestion des différents boutons
		refreshButtonEnable();
	}

	/**
	 * Suppression d'éléments sélectionnés
	 */
	public void actionRemove() {
		GalleryItem[] items = this.gallery.getSelection();
		actionRemove(items);
	}

	/**
	 * Activation / Désactivation des boutons d'actions
	 */
	public void refreshButtonEnable() {
		// Selected items without page data are not counted, so only real pages drive the states.
		int itemCount = pageGroup.getItemCount();
		GalleryItem[] selectedItems = this.gallery.getSelection();
		int itemSelectionLength = 0;
		for (GalleryItem item : selectedItems) {
			if (item.getData() == null)
				continue;
			itemSelectionLength++;
		}

		// Bouton du bas
		boolean isOneSelected = itemSelectionLength == 1;
		boolean isSelected = itemSelectionLength != 0;
		saveButton.setEnabled(itemCount > 0);
		saveSelectionButton.setEnabled(isSelected);
		
		// Bouton de la barre d'outil
		ValvaLor.getHG().getUI().getUniverseBar().getScanTab().getToolBar().getScannerManagedGroup().enableAction(isOneSelected, isSelected);

		// Nombre d'image total
		this.pagesTabItem.setText("  " + Messages.getString("scan.details.scanner.label.page", new Integer(itemCount)) + "    ");

		// Visionneuse
		if (isOneSelected) {
			// The preview follows only a single selection and is cleared for none or several.
			this.previewComposite.setDocumentPreview((HGScanPageData) selectedItems[0].getData());
		} else {
			this.previewComposite.setDocumentPreview(null);
		}
	}

	/**
	 * Ouvre la page sélectionnée dans l'application associée
	 */
	public void actionPreview() {
		GalleryItem[] items = this.gallery.getSelection();
		// Works only when exactly one item is selected and it carries page data.
		if (items == null || items.length != 1)
			return;

		HGScanPageData scanPageData = (HGScanPageData) items[0].getData();
		if (scanPageData == null)
			return;

		// DocumentUtils opens the file in its associated application; when that returns false, an
		// error message is shown.
		if (!DocumentUtils.showDocument(scanPageData.getPageFile())) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
		}
	}

	/**
	 * Rotation d'une image
	 */
	public void actionRotationLeft() {
		GalleryItem[] items = this.gallery.getSelection();
		if (items == null || items.length <= 0)
			return;
		for (GalleryItem item : items) {

			// Selected items without page data are skipped.
			HGScanPageData scanPageData = (HGScanPageData) item.getData();
			if (scanPageData == null)
				continue;

			ImageMagickUtils im = new ImageMagickUtils();
			// Rotation de l'image
			im.imageMagickRotation(scanPageData.getPageFile(), "-90");

			// Vérification si on a fait l'importation depuis un fichier créé
			if (!scanPageData.getPageFile().equals(scanPageData.getThumbnailFile())) {
				if (!im.imageMagickThumbnailScan(scanPageData.getPageFile(), 60, scanPageData.getThumbnailFile())) {
					try {
						scanPageData.getThumbnailFile().delete();
					} catch (Exception e) {
					}
					scanPageData.setThumbnailFile(scanPageData.getPageFile());
				}
			}

			// A fresh Image is loaded and registered before the old one is disposed and taken out
			// of imageList, so the item never shows a disposed image.
			Image image = new Image(Display.getDefault(), scanPageData.getThumbnailFile().getAbsolutePath());
			this.imageList.add(image);
			
			Image oldImage = item.getImage();
			if (oldImage != null) {
				this.imageList.remove(oldImage);
				oldImage.dispose();
			}
			item.setImage(image);
		}
		
		this.gallery.redraw();
		// Run afterwards so the preview reloads the rotated page when exactly one is selected.
		refreshButtonEnable();
	}

	/**
	 * Rotation d'une image
	 */
	public void actionRotationRight() {
		GalleryItem[] items = this.gallery.getSelection();
		if (items == null || items.length <= 0)
			return;
		for (GalleryItem item : items) {

			HGScanPageData scanPageData = (HGScanPageData) item.getData();
			if (scanPageData == null)
				continue;

			ImageMagickUtils im = new ImageMagickUtils();
			// Rotation de l'image
			im.imageMagickRotation(scanPageData.getPageFile(), "90");

			// Vérification si on a fait l'importation depuis un fichier créé
			if (!scanPageData.getPageFile().equals(scanPageData.getThumbnailFile())) {
				if (!im.imageMagickThumbnailScan(scanPageData.getPageFile(), 60, scanPageData.getThumbnailFile())) {
					try {
						scanPageData.getThumbnailFile().delete();
					} catch (Exception e) {
					}
					scanPageData.setThumbnailFile(scanPageData.getPageFile());
				}
			}

			// A new Image is registered before the old one is disposed.
			Image image = new Image(Display.getDefault(), scanPageData.getThumbnailFile().getAbsolutePath());
			this.imageList.add(image);
			
			Image oldImage = item.getImage();
			if (oldImage != null) {
				this.imageList.remove(oldImage);
				oldImage.dispose();
			}
			item.setImage(image);
		}
		
		this.gallery.redraw();
		refreshButtonEnable();
	}

	/**
	 * Déplacement des images sélectionnées vers le haut
	 */
	public void actionMoveUp() {
		GalleryItem[] items = this.gallery.getSelection();
		if (items == null || items.length <= 0)
			return;
		GalleryItem[] MoveItems = new GalleryItem[items.length];

		// Supprime la sélection
		this.gallery.deselectAll();
		// stuckPos is the index of the last item that could not move; an item right below it also
		// stays, so a selected block touching the top keeps its order. The check looks at the item
		// processed just before, so the grouping follows the order getSelection returns.
		int stuckPos = -1;
		for (int i = 0; i < items.length; i++) {
			GalleryItem item = items[i];
			// An item at index 0, no longer in the group (-1), or just below a selected item that
			// stays, stays where it is but remains selected.
			int pos = pageGroup.indexOf(item);
			// For selected indexes 0, 1 and 3: 0 stays (stuckPos 0), 1 equals stuckPos + 1 and
			// stays (stuckPos 1), and 3 moves to 2.
			if (pos <= 0 || pos == stuckPos + 1) {
				if (pos >= 0)
					stuckPos = pos;
				MoveItems[i] = item;
				continue;
			}

			// Ajout d'un nouvel item
			GalleryItem newItem = new GalleryItem(pageGroup, SWT.NONE, pos - 1);
			newItem.setImage(item.getImage());
			newItem.setData(item.getData());

			// Suppression de l'ancienne item
			pageGroup.remove(item);
			MoveItems[i] = newItem;

			HGScanPageData scanPageData = (HGScanPageData) newItem.getData();
			if (scanPageData != null) {
				// Remove and then insert at pos - 1 moves the page in the bean list the same way;
				// a page at 3 ends at 2.
				ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().remove(scanPageData);
				ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().add(pos - 1, scanPageData);
			}
		}
		// Sélection des nouveaux items déplacés
		this.gallery.setSelection(MoveItems);

		this.gallery.redraw();
		refreshButtonEnable();
	}

	/**
	 * Déplacement des images sélectionnées vers le bas
	 */
	public void actionMoveDown() {
		GalleryItem[] items = this.gallery.getSelection();
		if (items == null || items.length <= 0)
			return;
		GalleryItem[] MoveItems = new GalleryItem[items.length];

		// Supprime la sélection
		this.gallery.deselectAll();
		// Items are processed from the end of the selection; stuckPos starts at the item count, so
		// no item is held back by it at first.
		int stuckPos = pageGroup.getItemCount();
		for (int i = items.length-1; i >=0 ; i--) {
			GalleryItem item = items[i];
			int pos = pageGroup.indexOf(item);
			// The last page, an item no longer in the group, or one just above a selected item
			// that stays, stays in place but remains selected.
			if ((pos + 1) >= pageGroup.getItemCount() || pos == -1 || (pos + 1) == stuckPos) {
				if (pos >= 0)
					stuckPos = pos;
				MoveItems[i] = item;
				continue;
			}

			// Ajout d'un nouvel item
			GalleryItem newItem = new GalleryItem(pageGroup, SWT.NONE, pos + 2);
			newItem.setImage(item.getImage());
			newItem.setData(item.getData());

			// Suppression de l'ancienne item
			pageGroup.remove(item);
			MoveItems[i] = newItem;

			HGScanPageData scanPageData = (HGScanPageData) newItem.getData();
			if (scanPageData != null) {
				// Removing the page from pos shifts its lower neighbour to pos, so adding at pos +
				// 1 puts the page just after that neighbour.
				ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().remove(scanPageData);
				ValvaLor.getHGBean().getUserConnectedBean().getScanPageList().add(pos + 1, scanPageData);
			}
		}
		// Sélection des nouveaux items déplacés
		this.gallery.setSelection(MoveItems);

		this.gallery.redraw();
		refreshButtonEnable();
	}

	/**
	 * Importation de fichier
	 */
	public void addFile() {
		// A multi-select open dialog on the main shell; open returns null when cancelled.
		FileDialog dialog = new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.OPEN | SWT.MULTI);

		if (dialog.open() == null)
			return;
		// The dialog gives one directory and bare file names, which are joined into full paths
		// below.
		final String selectedPath = dialog.getFilterPath();
		final String[] selectedFile = dialog.getFileNames();
		// BusyIndicator.showWhile runs the runnable on the calling UI thread with a busy cursor,
		// so addPage can create widgets from inside it.
		Runnable r = new Runnable() {
			public void run() {
				for (String file : selectedFile) {
					try {
						// Conversion du fichier en images JPEG
						File tmpOutput = File.createTempFile("hgimg", ".jpg");
						tmpOutput.deleteOnExit();
						List<File> fileList = new ImageMagickUtils().imageMagickJpg(new File(selectedPath, file), tmpOutput);
						if (fileList.isEmpty())
							continue;

						for (File f : fileList) {
							HGScanPageData newElement = new HGScanPageData();
							newElement.setPageFile(f);
							addPage(newElement);
						}
					} catch (Exception e) {
					}
				}
			}
		};
		BusyIndicator.showWhile(Display.getDefault(), r);
	}

	/**
	 * Importation de fichier
	 * 
	 * @param file File
	 * @param pos int
	 */
	public boolean addFile(File file, int pos) {
		// Converts the file the same way and inserts its pages at consecutive positions from pos;
		// it returns false when nothing was produced or an exception occurred, and true otherwise.
		try {
			// Conversion du fichier en images JPEG
			File tmpOutput = File.createTempFile("hgimg", ".jpg");
			tmpOutput.deleteOnExit();
			List<File> listeFile = new ImageMagickUtils().imageMagickJpg(file, tmpOutput);
			if (listeFile.isEmpty())
				return false;

			int index = pos;
			for (File f : listeFile) {
				HGScanPageData newElement = new HGScanPageData();
				newElement.setPageFile(f);
				addPage(newElement, index);
				index++;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Importation dans l'ECM 2 cas possible. Soit on sauvegarde un seul
	 * élément, soit plusieurs
	 */
	private void savePage(GalleryItem[] items) {
		// Liste des fichiers des pages à enregistrer
		List<File> fileList = new ArrayList<File>();
		// Collects the page files of the items that carry page data, in array order.
		for (GalleryItem item : items) {
			HGScanPageData scanPageData = (HGScanPageData) item.getData();
			if (scanPageData == null)
				continue;
			fileList.add(scanPageData.getPageFile());
		}
		// Vérifie si on a choisi des informations dans le widget
		if (!saveComposite.validateComplete(fileList)) {
			return;
		}

		// Dans le cas valide
		if (!saveComposite.saveDocument(fileList))
			return;

		// Les images sont enregistrées on les supprime
		// Suppression et réinitialisation de l'écran
		actionRemove(items);
		
		// Nettoyage de l'univers scan
		HGActionCommon action = new HGActionCommon();
		// The scan universe is then cleaned through the common actions.
		action.cleanUniverse(HGUniverseMode.SCAN);
	}

	/**
	 * Enregistrement de la page dans l'ECM
	 */
	public void saveSelectedPage() {
		// Saves only the selected pages.
		GalleryItem[] items = this.gallery.getSelection();
		savePage(items);
	}

	/**
	 * Enregistrement de toutes les pages dans l'ECM
	 */
	public void savePage() {
		// Does nothing when the group is empty; otherwise it saves every page, in gallery order.
		if (pageGroup.getItemCount() <= 0)
			return;
		GalleryItem[] items = this.pageGroup.getItems();
		savePage(items);
	}

	private void createMenu() {
		// Menu de la gallerie
		this.pagesTabMenu = new Menu(this);
		this.galleryMenu = new Menu(this);

		// Ajout des différents éléments des menus
		createMenu(this.pagesTabMenu);
		createMenu(this.galleryMenu);

		// Ajout du menu de la gallerie
		this.gallery.setMenu(this.galleryMenu);
	}

	/**
	 * Fills a menu with the view and preview submenus and the page actions; items whose state
	 * depends on config or selection are updated when the menu is shown.
	 */
	private void createMenu(Menu createMenu) {
		// Viewe mode
		MenuItem viewModeMenu = new MenuItem(createMenu, SWT.CASCADE);
		viewModeMenu.setText(Messages.getString("scan.toolbar.documentlistview.button.viewmode"));
		viewModeMenu.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

		Menu viewMenu = new Menu(createMenu);
		viewModeMenu.setMenu(viewMenu);

		// Viewe mode -> Very High
		final MenuItem veryHighItem = new MenuItem(viewMenu, SWT.RADIO);
		veryHighItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.veryhigh"));
		veryHighItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

		// Viewe mode -> High
		final MenuItem highItem = new MenuItem(viewMenu, SWT.RADIO);
		highItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.high"));
		highItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));

		// Viewe mode -> Medium
		final MenuItem mediumItem = new MenuItem(viewMenu, SWT.RADIO);
		mediumItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.medium"));
		mediumItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));

		// Viewe mode -> Low
		final MenuItem lowItem = new MenuItem(viewMenu, SWT.RADIO);
		lowItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.low"));
		lowItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));

		// Each radio item gets a SelectViewModeListener with its own mode, and the preview items
		// below each get a SelectPreviewModeListener.
		veryHighItem.addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
		highItem.addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_HIGH));
		mediumItem.addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
		lowItem.addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_LOW));

		// Preview
		MenuItem previewModeMenu = new MenuItem(createMenu, SWT.CASCADE);
		previewModeMenu.setText(Messages.getString("scan.toolbar.documentlistview.button.preview"));
		previewModeMenu.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

		Menu previewMenu = new Menu(createMenu);
		previewModeMenu.setMenu(previewMenu);

		// Preview mode -> None
		final MenuItem noneItem = new MenuItem(previewMenu, SWT.RADIO);
		noneItem.setText(Messages.getString("scan.toolbar.documentlistview.button.preview.none"));
		noneItem.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

		// This separator sits at index 1, so the preview radio items are at 0, 2 and 3, which the
		// Show handler depends on.
		new MenuItem(previewMenu, SWT.SEPARATOR);

		// Preview mode -> Right
		final MenuItem rightItem = new MenuItem(previewMenu, SWT.RADIO);
		rightItem.setText(Messages.getString("scan.toolbar.documentlistview.button.preview.right"));
		rightItem.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));

		// Preview mode -> Bottom
		final MenuItem bottomItem = new MenuItem(previewMenu, SWT.RADIO);
		bottomItem.setText(Messages.getString("scan.toolbar.documentlistview.button.preview.bottom"));
		bottomItem.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));

		noneItem.addSelectionListener(new SelectPreviewModeListener(this, HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
		rightItem.addSelectionListener(new SelectPreviewModeListener(this, HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
		bottomItem.addSelectionListener(new SelectPreviewModeListener(this, HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));

		new MenuItem(createMenu, SWT.SEPARATOR);

		// Scanner
		final MenuItem scanItem = new MenuItem(createMenu, SWT.PUSH);
		scanItem.setText(Messages.getString("scan.details.scanner.button.scan"));
		scanItem.setImage(RessourceFactory.getRessourceIcon("Scan"));
		// Uses the same split by operating system as the scan button.
		if (SystemUtils.IS_OS_WINDOWS || SystemUtils.IS_OS_MAC) {
			scanItem.addSelectionListener(new HGScanPageTwainListener(this));
		} else if (SystemUtils.IS_OS_LINUX) {
			scanItem.addSelectionListener(new HGScanPageSaneListener(this));
		}

		// Add File
		MenuItem addFileItem = new MenuItem(createMenu, SWT.PUSH);
		addFileItem.setText(Messages.getString("scan.details.scanner.button.addfile"));
		addFileItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
		addFileItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				addFile();
			}
		});

		new MenuItem(createMenu, SWT.SEPARATOR);

		// Enregistré
		final MenuItem saveItem = new MenuItem(createMenu, SWT.PUSH);
		saveItem.setText(Messages.getString("scan.details.scanner.button.save"));
		saveItem.setImage(RessourceFactory.getRessourceIcon("Scan_Save"));
		saveItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				savePage();
			}
		});

		// Enregistrer la sélection
		final MenuItem saveSelectedItem = new MenuItem(createMenu, SWT.PUSH);
		saveSelectedItem.setText(Messages.getString("scan.details.scanner.button.saveselect"));
		saveSelectedItem.setImage(RessourceFactory.getRessourceIcon("Scan_Save"));
		saveSelectedItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				saveSelectedPage();
			}
		});

		new MenuItem(createMenu, SWT.SEPARATOR);

		// Selecttout
		MenuItem selectAllItem = new MenuItem(createMenu, SWT.PUSH);
		selectAllItem.setText(Messages.getString("msg.selectall"));
		selectAllItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				// Selecting everything does not notify the gallery's listeners, so the buttons and
				// preview are recomputed here.
				gallery.selectAll();
				refreshButtonEnable();
			}
		});

		new MenuItem(createMenu, SWT.SEPARATOR);

		// Rotationner l'image vers la gauche
		final MenuItem rotateLeftItem = new MenuItem(createMenu, SWT.PUSH);
		rotateLeftItem.setText(Messages.getString("scan.toolbar.managed.button.rotation.left"));
		rotateLeftItem.setImage(RessourceFactory.getRessourceIcon("Scan_Left"));
		rotateLeftItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				actionRotationLeft();
			}
		});
		// Rotationner l'image vers la droite
		final MenuItem rotateRightitem = new MenuItem(createMenu, SWT.PUSH);
		rotateRightitem.setText(Messages.getString("scan.toolbar.managed.button.rotation.right"));
		rotateRightitem.setImage(RessourceFactory.getRessourceIcon("Scan_Right"));
		rotateRightitem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				actionRotationRight();
			}
		});

		new MenuItem(createMenu, SWT.SEPARATOR);

		// Déplacer l'image vers le haut
		final MenuItem moveupItem = new MenuItem(createMenu, SWT.PUSH);
		moveupItem.setText(Messages.getString("scan.toolbar.managed.button.move.up"));
		moveupItem.setImage(RessourceFactory.getRessourceIcon("Previous"));
		moveupItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				actionMoveUp();
			}
		});
		// Déplacer l'image vers le bas
		final MenuItem movedownItem = new MenuItem(createMenu, SWT.PUSH);
		movedownItem.setText(Messages.getString("scan.toolbar.managed.button.move.down"));
		movedownItem.setImage(RessourceFactory.getRessourceIcon("Next"));
		movedownItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				actionMoveDown();
			}
		});

		new MenuItem(createMenu, SWT.SEPARATOR);
		
		// Prévisualise
		final MenuItem previewItem = new MenuItem(createMenu, SWT.PUSH);
		previewItem.setText(Messages.getString("scan.toolbar.managed.button.preview"));
		previewItem.setImage(RessourceFactory.getRessourceIcon("Preview"));
		previewItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				actionPreview();
			}
		});

		new MenuItem(createMenu, SWT.SEPARATOR);

		// Supprimer l'image
		final MenuItem removeItem = new MenuItem(createMenu, SWT.PUSH);
		removeItem.setText(Messages.getString("scan.toolbar.managed.button.remove"));
		removeItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
		removeItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent selectionEvent) {
				actionRemove();
			}
		});

		// Actions de rendu
		createMenu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				// The scan item is enabled only when a scanner name is configured, or on Linux (SANE).
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

				// Scanner
				scanItem.setEnabled(!config.getScanSelectedScanner().equals("") || SystemUtils.IS_OS_LINUX);

				// Bouton du bas
				saveItem.setEnabled(pageGroup.getItemCount() > 0);

				// Toolbar
				HGTableViewMode tableViewMode = config.getTableViewMode(HGTableType.SCAN_PAGELIST_TABLE);
				HGDocumentViewMode documentViewMode = config.getDocumentViewMode(HGTableType.SCAN_PAGELIST_TABLE);
				
				// View Mode
				for (int i = 0; i < 4; i++) {
					viewMenu.getItem(i).setSelection(false);
				}
				if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(tableViewMode)) {
					viewMenu.getItem(0).setSelection(true);
					viewModeMenu.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(tableViewMode)) {
					viewMenu.getItem(1).setSelection(true);
					viewModeMenu.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(tableViewMode)) {
					viewMenu.getItem(2).setSelection(true);
					viewModeMenu.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(tableViewMode)) {
					viewMenu.getItem(3).setSelection(true);
					viewModeMenu.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));
				}

				// Preview Mode
				for (int i = 0; i < 4; i++) {
					previewMenu.getItem(i).setSelection(false);
				}
				if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(documentViewMode)) {
					previewMenu.getItem(0).setSelection(true);
					previewModeMenu.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
				} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(documentViewMode)) {
					// Right and bottom sit at indexes 2 and 3 because of the separator.
					previewMenu.getItem(2).setSelection(true);
					previewModeMenu.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
				} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(documentViewMode)) {
					previewMenu.getItem(3).setSelection(true);
					previewModeMenu.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
				}

				// Nombre de documents sélectionnés
				GalleryItem[] items = gallery.getSelection();
				int itemCount = 0;
				for (GalleryItem item : items) {
					if (item.getData() == null)
						continue;
					itemCount++;
				}

				// Actions sur les documents
				boolean isOneSelected = itemCount == 1;
				boolean isSelected = itemCount != 0;
				// Preview needs exactly one page; every other page action needs at least one.
				previewItem.setEnabled(isOneSelected);
				saveSelectedItem.setEnabled(isSelected);
				rotateLeftItem.setEnabled(isSelected);
				rotateRightitem.setEnabled(isSelected);
				moveupItem.setEnabled(isSelected);
				movedownItem.setEnabled(isSelected);
				removeItem.setEnabled(isSelected);
			}
		});
	}

	/**
	 * Applique le rendu de la gallery selon le mode d'affichage
	 */
	private void setViewMode() {
		// Disposition des images de la gallery
		if (this.gallery.getItemRenderer() != null) {
			// The current renderers are disposed before new ones are installed; the null checks
			// cover a gallery that has none yet.
			this.gallery.getItemRenderer().dispose();
		}
		if (this.gallery.getGroupRenderer() != null) {
			this.gallery.getGroupRenderer().dispose();
		}

		// Récupération du paramètre coloré
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		HGTableViewMode tableViewMode = config.getTableViewMode(HGTableType.SCAN_PAGELIST_TABLE);
		// When the gallery is not coloured, selected items use a light gray background and black
		// text; otherwise the renderer keeps its default colours.
		boolean GalleryColored = config.getUserGalleryColored();

		// The four presets differ only in cell size (width by height): low 55 by 65, medium 118 by
		// 140, high 218 by 260, very high 320 by 380, each with a margin of 2, automatic margins
		// and an always-expanded group.
		if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(tableViewMode)) {
			final NoGroupRenderer noGroupRender = new HGNoGroupRenderer();
			noGroupRender.setMinMargin(2);
			noGroupRender.setItemHeight(65);
			noGroupRender.setItemWidth(55);
			noGroupRender.setAutoMargin(true);
			noGroupRender.setAlwaysExpanded(true);
			gallery.setGroupRenderer(noGroupRender);

			// Rendu d'un élément
			DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
			if (!GalleryColored) {
				renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(renderer);
		} else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(tableViewMode)) {
			final NoGroupRenderer noGroupRender = new HGNoGroupRenderer();
			noGroupRender.setMinMargin(2);
			noGroupRender.setItemHeight(140);
			noGroupRender.setItemWidth(118);
			noGroupRender.setAutoMargin(true);
			noGroupRender.setAlwaysExpanded(true);
			gallery.setGroupRenderer(noGroupRender);

			// Rendu d'un élément
			DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
			if (!GalleryColored) {
				renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(renderer);
		} else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(tableViewMode)) {
			final NoGroupRenderer noGroupRender = new HGNoGroupRenderer();
			noGroupRender.setMinMargin(2);
			noGroupRender.setItemHeight(260);
			noGroupRender.setItemWidth(218);
			noGroupRender.setAutoMargin(true);
			noGroupRender.setAlwaysExpanded(true);
			gallery.setGroupRenderer(noGroupRender);

			// Rendu d'un élément
			DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
			if (!GalleryColored) {
				renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(renderer);
		} else if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(tableViewMode)) {
			final NoGroupRenderer noGroupRender = new HGNoGroupRenderer();
			noGroupRender.setMinMargin(2);
			noGroupRender.setItemHeight(380);
			noGroupRender.setItemWidth(320);
			noGroupRender.setAutoMargin(true);
			noGroupRender.setAlwaysExpanded(true);
			gallery.setGroupRenderer(noGroupRender);

			// Rendu d'un élément
			DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
			if (!GalleryColored) {
				renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(renderer);
		}
	}

	/**
	 * Affiche le bon mode d'affichage de la gallery 
	 * @param tableViewMode HGTableViewMode
	 */
	public void setViewMode(HGTableViewMode tableViewMode) {
		// The config is written first, because setViewMode() reads the mode from it; the toolbar
		// view group is then updated to match.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableViewMode(HGTableType.SCAN_PAGELIST_TABLE, tableViewMode);
		setViewMode();
		ValvaLor.getHG().getUI().getUniverseBar().getScanTab().getToolBar().getScannerViewGroup().setViewMode(tableViewMode);
	}

	/**
	 * Lecture de la variable de maximizeWindows
	 * 0 - galleryTabFolder et preview composite ne sont pas maximises
	 * 1 - galleryTabFolder est maximise
	 * 2 - preview composite est maximise
	 * 3 - saveTabFolder est maximise
	 * */
	public int getMaximizeWindows() {
		return maximizeWindows;
	}

	/**
	 * Affectation de la variable de maximizeWindows
	 * @param maximizeWindows int
	 * 0 - galleryTabFolder et preview composite ne sont pas maximises
	 * 1 - galleryTabFolder est maximise
	 * 2 - preview composite est maximise
	 * 3 - saveTabFolder est maximise
	 */
	public void setMaximizeWindows(int maximizeWindows) {
		// Each call applies the new state to the sashes and tab folders straight away.
		this.maximizeWindows = maximizeWindows;
		this.maximizeWindows();
	}

	/**
	 * Affiche le bon mode de preview
	 * @param documentViewMode HGDocumentViewMode
	 */
	public void setPreviewMode(HGDocumentViewMode documentViewMode) {
		// The config is written first, because maximizeWindows() reads the view mode from it.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setDocumentViewMode(HGTableType.SCAN_PAGELIST_TABLE, documentViewMode);

		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(documentViewMode)) {
			// None hides the preview by maximizing the gallery inside the inner split and resets
			// the state to 0.
			this.previewSashForm.setMaximizedControl(this.galleryTabFolder);
			this.setMaximizeWindows(0);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(documentViewMode)) {
			// Right puts the preview beside the gallery and Bottom puts it below; both clear any
			// maximized child of the inner split.
			this.previewSashForm.setMaximizedControl(null);
			this.previewSashForm.setOrientation(SWT.HORIZONTAL);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(documentViewMode)) {
			this.previewSashForm.setMaximizedControl(null);
			this.previewSashForm.setOrientation(SWT.VERTICAL);
		}
		layout();

		// Change les icones
		ValvaLor.getHG().getUI().getUniverseBar().getScanTab().getToolBar().getScannerViewGroup().setPreviewMode(documentViewMode);

		// Applies the current state again; in Right or Bottom mode a state of 1 maximizes the
		// gallery once more.
		maximizeWindows();
	}

	/**
	 * Applique l'état de maximisation courant aux différents panneaux
	 * (sans visionneuse, seul l'état 0 est appliqué)
	 */
	public void maximizeWindows() {
		// In None mode only state 0 is applied, releasing the document sash. Otherwise the state maps to the sash forms: 0 shows every
		// pane, 1 only the gallery, 2 only the preview, 3 only the save panel.
		HGDocumentViewMode documentViewMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.SCAN_PAGELIST_TABLE);
		// Gestion par défaut
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(documentViewMode)) {
			// In None mode only state 0 changes anything here; states 1 and 3 leave the sashes as
			// they are and rely on the tab folders' own maximized flags, set by their listeners.
			if (this.maximizeWindows == 0) {
				this.documentSashForm.setMaximizedControl(null);
				this.galleryTabFolder.setMaximized(false);
				this.saveTabFolder.setMaximized(false);
			}
			return;
		}
		
		// Aucun panneau maximisé
		if (this.maximizeWindows == 0) {
			this.documentSashForm.setMaximizedControl(null);
			this.previewSashForm.setMaximizedControl(null);
		} 
		// Gallery maximisée
		else if (this.maximizeWindows == 1) {
			// Maximizing the gallery needs both levels: the outer split shows only the inner one,
			// and the inner split shows only the gallery.
			this.documentSashForm.setMaximizedControl(this.previewSashForm);
			this.previewSashForm.setMaximizedControl(this.galleryTabFolder);
		}
		// Visionneuse maximisée
		else if (this.maximizeWindows == 2) {
			this.documentSashForm.setMaximizedControl(this.previewSashForm);
			this.previewSashForm.setMaximizedControl(this.previewComposite);
		}
		// Enregistrement maximisé
		else if (this.maximizeWindows == 3) {
			this.documentSashForm.setMaximizedControl(this.saveTabFolder);
			this.previewSashForm.setMaximizedControl(null);
		}

		// Gestion du galleryTabFolder
		if (this.maximizeWindows == 1) {
			this.galleryTabFolder.setMaximized(true);
		} else {
			this.galleryTabFolder.setMaximized(false);
			this.galleryTabFolder.setMaximizeVisible(true);
		}

		// Gestion du saveTabFolder
		if (this.getMaximizeWindows() == 3) {
			this.saveTabFolder.setMaximized(true);
		} else {
			this.saveTabFolder.setMaximized(false);
			this.saveTabFolder.setMaximizeVisible(true);
		}

		// Gestion du previewComposite (doc)
		previewComposite.refreshMaximizeWindows();
	}
}
