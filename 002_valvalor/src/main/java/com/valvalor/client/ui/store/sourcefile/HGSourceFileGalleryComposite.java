/*
 * Shows the connected user's stored documents as thumbnails in a Nebula gallery inside a one-tab
 * folder, and the current selection drives the toolbar buttons and the preview pane. loadDocument
 * is the entry point. It installs renderers for the requested view mode, sorts the shared document
 * list by name, and discards the old items and thumbnails. It then rebuilds either one catch-all
 * group or groups keyed by name, extension, path, date, size or folder. Keyboard, mouse,
 * drag-and-drop and two identically built popup menus call actionOpenDocument,
 * actionSelectDocument and actionRemove, or hand work to listener objects. The maximize state is
 * stored in the store universe bean as 0 or 1 and is mirrored on the tab folder.
 */
package com.valvalor.client.ui.store.sourcefile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreUniverseBean;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.store.listener.ViewFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddPathListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddSubPathListener;
import com.valvalor.client.ui.store.sourcefile.listener.DeleteFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.ScanFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.SelectGroupListener;
import com.valvalor.client.ui.store.sourcefile.listener.SelectPreviewModeListener;
import com.valvalor.client.ui.store.sourcefile.listener.SelectViewModeListener;
import com.valvalor.client.ui.store.sourcefile.listener.StoreFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.StoreListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.system.DocumentUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.client.ui.utils.widgets.gallery.HGDefaultGalleryGroupRenderer;
import com.valvalor.client.ui.utils.widgets.gallery.HGGallery;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.animation.ScrollingSmoother;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryGroupRenderer;
import org.eclipse.nebula.widgets.gallery.DefaultGalleryItemRenderer;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.ListItemRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.DND;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Must be created with an HGSourceFileComposite as parent, nested so that its great-grandparent is
 * an HGSourceFilePreviewComposite, because createMenu and actionSelectDocument cast those
 * ancestors.
 */
public class HGSourceFileGalleryComposite extends Composite {
	
	/**
	 * Holds the single gallery tab plus a menu toolbar at its top right; its maximized flag
	 * follows the value stored in the universe bean.
	 */
	CTabFolder tabFolder = null;
	CTabItem galleryTabItem = null;
	Gallery gallery = null;
	/**
	 * Animates gallery scrolling with an ExpoOut easing; it is switched on once in initialize.
	 */
	ScrollingSmoother scrollingSmoother = null;
	/**
	 * Thumbnails made by ImageUtils.thumbmain for the current items; this class owns them and
	 * disposes them in loadDocument before a rebuild and when the composite is disposed. Shared
	 * images from RessourceFactory are never put here, so this class never disposes them.
	 */
	List<Image> imageList = new ArrayList<Image>();
	/**
	 * Popup opened by the toolbar button; galleryMenu is the gallery's context menu, and
	 * createMenu(Menu) fills both with the same entries.
	 */
	Menu galleryTabMenu = null;
	Menu galleryMenu = null;
	
	/**
	 * Builds the whole widget tree at once; initialize ends in createMenu, which casts
	 * getParent(), so the parent type must already be right when this runs.
	 */
	public HGSourceFileGalleryComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	private void initialize() {

		// FILL plus grab in both directions makes the tab folder take all the room given by this
		// composite's one-column GridLayout set further down.
		GridData gdTabFolder = new GridData();
		gdTabFolder.verticalAlignment = GridData.FILL;
		gdTabFolder.horizontalAlignment = GridData.FILL;
		gdTabFolder.grabExcessHorizontalSpace = true;
		gdTabFolder.grabExcessVerticalSpace = true;
		tabFolder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
		tabFolder.setLayoutData(gdTabFolder);
		// Non-simple gives the curved tab look; non-single shows every tab rather than only the
		// selected one.
		tabFolder.setSimple(false);
		tabFolder.setSingle(false);
		
		RessourceFactory.setTabFolderBackground(tabFolder);
		
		galleryTabItem = new CTabItem(tabFolder, SWT.NONE);
		// The spaces around the localized label widen the tab.
		galleryTabItem.setText("  " + Messages.getString("store.toolbar.main.button.documentlist") + "     ");
		galleryTabItem.setToolTipText(Messages.getString("store.toolbar.main.button.documentlist.tooltip"));
		galleryTabItem.setImage(RessourceFactory.getRessourceImage("16","HD.png"));

		GridData gdGallery = new GridData();
		gdGallery.horizontalAlignment = GridData.FILL;
		gdGallery.verticalAlignment = GridData.FILL;
		gdGallery.grabExcessVerticalSpace = true;
		gdGallery.grabExcessHorizontalSpace = true;
		// SWT.MULTI allows several selected items, which actionSelectDocument, actionRemove and
		// the delete menu entry act on as a list.
		gallery = new HGGallery(tabFolder, SWT.MULTI | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		gallery.setLayoutData(gdGallery);
		scrollingSmoother = new ScrollingSmoother( gallery, new ExpoOut() );
		scrollingSmoother.smoothControl( true );
		// Enter opens the single selected document, arrow keys refresh the selection-dependent
		// buttons and preview, and Delete removes the selection after a confirmation.
		gallery.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {	}
			@SuppressWarnings("synthetic-access")
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
	    			actionOpenDocument();
				}
				if(e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT) {
	    			actionSelectDocument();
				}
				if(e.keyCode == SWT.DEL) {
					actionRemove();
				}
			}
		});
		// Releasing a click refreshes buttons and preview from the selection; a double click opens
		// the document.
		gallery.addMouseListener( new MouseListener() {
			@Override					
			public void mouseUp(MouseEvent e) {
				actionSelectDocument();
			}
			@Override
			public void mouseDown(MouseEvent e) {
			}
			@Override
			public void mouseDoubleClick( MouseEvent e ) {
    			actionOpenDocument();
			}
		} );


	    // Create Drop Target of type file
	    DropTarget dt = new DropTarget(gallery, DND.DROP_COPY | DND.DROP_DEFAULT);
	    // Only file lists are accepted, so in drop event.data is a String[] of file paths.
	    dt.setTransfer(new Transfer[] { FileTransfer.getInstance()});
	    dt.addDropListener(new DropTargetAdapter() {
	        FileTransfer fileTransfer = FileTransfer.getInstance();
			@Override
			public void dragEnter(DropTargetEvent event) {
				// DROP_DEFAULT is turned into DROP_COPY on entry and again when modifier keys
				// change the operation, so the drop is offered as a copy.
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}
			@Override
			public void dragOperationChanged(DropTargetEvent event) {
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = DND.DROP_COPY;
				}
			}
			@SuppressWarnings("synthetic-access")
			@Override
	        public void drop(DropTargetEvent event) {
	        	// Drops whose data type is not a file list are ignored.
	        	if (!fileTransfer.isSupportedType(event.currentDataType)) {
	        		return;
	        	}
	        	String[] files = (String[])event.data;
	        	if(files == null || files.length <= 0) {
	        		return;
	        	}
	        	List<HGStoreDocumentData> storeFileList = new ArrayList<HGStoreDocumentData>();
	        	List<File> subDirList = new ArrayList<File>();
		        // Readable files are taken as they are; readable directories are set aside and
		        // expanded one level below.
		        for (int i = 0; i < files.length; i++) {
		        	File f = new File(files[i]);

		        	if(f.isFile() && f.canRead()) {
		        		HGStoreDocumentData storeFileData = new HGStoreDocumentData();
		        		storeFileData.setFile(f);
		        		storeFileList.add(storeFileData);
		        	}
		        	else if(f.isDirectory() && f.canRead()) {
		        		subDirList.add(f);
		        	}
				}
		        // Only the direct children of each dropped directory are added and nested
		        // subdirectories are skipped. Example: dropping /a, where /a holds x.pdf and
		        // /a/b/y.pdf, adds only x.pdf.
		        for (File dir : subDirList) {
		        	File[] dirfiles = dir.listFiles();
					for (File f : dirfiles) {
			        	if(f.isFile() && f.canRead()) {
			        		HGStoreDocumentData storeFileData = new HGStoreDocumentData();
			        		storeFileData.setFile(f);
			        		storeFileList.add(storeFileData);
			        	}
					}
				}
		        
		        // The whole batch goes in one call, including when no readable file was found and
		        // the list is empty.
		        new HGStoreUniverseAction().addDocumentDataList(storeFileList);
	        }
	    });


		// The toolbar holds one push button that pops galleryTabMenu open just under itself.
		ToolBar toolbar = new ToolBar(tabFolder, SWT.FLAT);
		
		ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16","Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {	}
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent e) {
				
			  // Get the bounds of the toolitem
			  Rectangle b = toolbarMenu.getBounds();
			  // Align the top left of the menu with the bottom left of the toolitem
			  Point p = new Point(b.x, b.y + b.height);
			  // Convert to screen position
			  Point p2 = toolbar.toDisplay(p);
			  
			  // The menu opens 3 pixels below the button's lower edge; nothing opens while the
			  // menu has not been created.
			  if(galleryTabMenu != null) {
				  galleryTabMenu.setLocation(p2.x, p2.y+3);
				  galleryTabMenu.setVisible(true);
			  } 
			}
		});
		
		tabFolder.setTopRight(toolbar);
		// The tab height becomes the larger of the toolbar's preferred height and the current tab
		// height, so the top-right toolbar fits.
		tabFolder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, tabFolder.getTabHeight()));
		
		// The maximize button is shown, then refreshMaximizeWindows applies the stored state,
		// where 1 means maximized and 0 restored.
		tabFolder.setMaximizeVisible(true);
		tabFolder.setMaximized(false);
		refreshMaximizeWindows();
		// The maximize and restore buttons change the folder and also store the new state through
		// HGStoreUniverseAction.setMaximizeWindows, so the bean and the folder agree.
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void maximize(CTabFolderEvent event) {
				tabFolder.setMaximized(true);
				new HGStoreUniverseAction().setMaximizeWindows(1);
			}
			@SuppressWarnings("synthetic-access")
			@Override
			public void restore(CTabFolderEvent event) {
				tabFolder.setMaximized(false);
				// The maximize button is made visible again after a restore.
				tabFolder.setMaximizeVisible(true);
				new HGStoreUniverseAction().setMaximizeWindows(0);
			}
		});

		// double click on the tab toggles maximize / restore
		tabFolder.addSelectionListener(new SelectionAdapter() {
			// Default selection on a CTabFolder comes from a double click on a tab; the stored
			// value picks the direction, so 0 maximizes and any other value restores.
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				HGStoreUniverseBean universeBean = ValvaLor.getHGBean().getStoreUniverseBean();
				if(universeBean.getMaximizeWindows() == 0)  {
					tabFolder.setMaximized(true);
					new HGStoreUniverseAction().setMaximizeWindows(1);
				}
				else { 
					tabFolder.setMaximized(false);
					tabFolder.setMaximizeVisible(true);

					new HGStoreUniverseAction().setMaximizeWindows(0);
				}
			}
		});

		
		// The gallery becomes the tab's content, and the tab is selected so it shows at once.
		galleryTabItem.setControl(gallery);
		tabFolder.setSelection(galleryTabItem);
		
		//Gallery Layout
		GridLayout gridLayout = new GridLayout();
		// One column with no spacing and no margins apart from a 1-pixel left margin, so the tab
		// folder fills the composite.
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginLeft = 1;		
		this.setLayout(gridLayout);
		
		// Frees the thumbnails left from the last load when the composite is disposed; SWT images
		// hold operating-system resources until disposed.
		addListener( SWT.Dispose, new Listener() {
			public void handleEvent( Event event ) {
				for(Image image : imageList) {
					image.dispose();
				}
				imageList.clear();
			}
		} );

		// Runs last because it needs the gallery and the parent cast.
		createMenu();
	}

	/**
	 * Applies the bean's stored state to the folder: only 1 maximizes, and any other value
	 * restores and shows the maximize button again.
	 */
	public void refreshMaximizeWindows() {
		HGStoreUniverseBean universeBean = ValvaLor.getHGBean().getStoreUniverseBean();
		if(universeBean.getMaximizeWindows() == 1)  {
			tabFolder.setMaximized(true);
		}
		else { 
			tabFolder.setMaximized(false);
			tabFolder.setMaximizeVisible(true);
		}
	}
	
	/**
	 * Opens only when exactly one item is selected and it carries document data; group headers
	 * have no data, so a selected group does nothing. The file is passed to
	 * DocumentUtils.showDocument by its local file name, and a false result shows the
	 * no-application error.
	 */
	void actionOpenDocument() {
		GalleryItem[] selection = gallery.getSelection();
		if(selection == null || selection.length != 1){
			return;
		}
		// Document items hold their HGStoreDocumentData as item data, set in
		// loadDocumentWithoutGroup or loadDocumentWithGroup.
		HGStoreDocumentData storeFileRcvData = (HGStoreDocumentData) selection[0].getData();
		if(storeFileRcvData == null) {
			return;
		}
		
		//show document
		if(!DocumentUtils.showDocument(new File(storeFileRcvData.getFileContent().getLocalFileName()))) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
		}
	}
	
	/**
	 * Collects the data of each selected document item and skips group headers. Delete is enabled
	 * for one or more documents; store, view and preview need exactly one. Example: two documents
	 * and one group header selected give a list of two, so delete is on, store and view are off,
	 * and the preview receives null.
	 */
	void actionSelectDocument() {
		
		List<HGStoreDocumentData> storeFileList = new ArrayList<HGStoreDocumentData>();
    	GalleryItem[] itemList = gallery.getSelection();
        for (int i = 0; i < itemList.length; i++) {
        	if(itemList[i].getData() != null) {
        		storeFileList.add((HGStoreDocumentData) itemList[i].getData());
        	}
		}
		boolean enableDelete = !storeFileList.isEmpty();
		boolean enableStore  = storeFileList.size() == 1;
		boolean enableView   = storeFileList.size() == 1;
		boolean enablePreview= storeFileList.size() == 1;

		HGStoreDocumentData document = enablePreview ? storeFileList.get(0) : null;
		// The toolbar's file list manager group is reached through the global UI chain and gets
		// the same list and single document that the popup menus use.
		FileListManagerGroup fileListManagerGroup = ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().getFileListManagerGroup();
		fileListManagerGroup.setEnableDelete(enableDelete, (ArrayList<HGStoreDocumentData>) storeFileList);
		fileListManagerGroup.setEnableStore(enableStore, document);
		fileListManagerGroup.setEnableView(enableView, document);

		// Depends on the widget nesting: the great-grandparent must be the preview composite, or
		// this cast fails.
		HGSourceFilePreviewComposite docPreviewComposite = (HGSourceFilePreviewComposite)getParent().getParent().getParent();
		docPreviewComposite.setDocumentPreview(document);
	}
	
	/**
	 * Collects the selected documents in the same way as actionSelectDocument. With nothing
	 * selected it returns before asking, and it deletes only when the answer is SWT.YES.
	 */
	void actionRemove() {

		List<HGStoreDocumentData> selectionList = new ArrayList<HGStoreDocumentData>();
    	GalleryItem[] itemList = gallery.getSelection();
        for (int i = 0; i < itemList.length; i++) {
        	if(itemList[i].getData() != null) {
        		selectionList.add((HGStoreDocumentData) itemList[i].getData());
        	}
		}
        
        if(selectionList.size() <= 0) {
        	return;
        }
        if(ValvaLor.getHG().askDelete() != SWT.YES) {
			return;
		}
        
        new HGStoreUniverseAction().deleteDocumentDataList(selectionList);
	}
		
	/**
	 * Rebuilds the gallery from the connected user's document list. Renderers are replaced first,
	 * the shared list is sorted by name without saving that order, all items and owned thumbnails
	 * are dropped, then items are rebuilt with or without grouping. Because of the sort, documents
	 * inside each group appear in name order. The first document of the first group is then
	 * selected and shown, or the selection is cleared, and actionSelectDocument updates the
	 * buttons and preview. Returns true on every path shown.
	 */
	public boolean loadDocument(HGTableViewMode tableViewMode, HGColumnType groupColumn, HGTagDecomposeType groupTagDecomposeType) {

		setViewMode(tableViewMode);

		//sort documentList
		// store sort default by ASC name !
		new HGStoreUniverseAction().sortWithoutSavingDocumentList(HGColumnType.STORE_SOURCEFILE_TABLE_NAME, HGColumnSortedType.UP);

		GalleryItem[] itemList = null;
		
		//remove group item
		itemList = gallery.getItems();
		// Top-level items are the group headers; they go before the thumbnails so that no item
		// still points at an image that is about to be disposed.
		for (int i = 0; i < itemList.length; i++) {
			itemList[i].dispose();
		}
		
		//dispose image created
		for(Image image : imageList) {
			image.dispose();
		}
		imageList.clear();	

		// if group or not
		if(groupColumn == null) {
			 loadDocumentWithoutGroup();
		}
		else {
			 loadDocumentWithGroup(groupColumn, groupTagDecomposeType);
		}
		gallery.redraw();
		
		// Only the first group is looked at. With grouping, a group exists only once a document
		// has been placed in it, so an empty first group comes only from the placeholder made for
		// an empty list.
		if(gallery.getItemCount() > 0) {
			GalleryItem groupItem = gallery.getItem(0);
			if(groupItem.getItemCount() > 0) {
				GalleryItem item = groupItem.getItem(0);
				gallery.setSelection(new GalleryItem[] {item});
				// on force la maj de l'affichage de la gallery
				gallery.showItem(item);
				gallery.showItem(null);
			}
			else {
				gallery.setSelection(new GalleryItem[] {});
			}
		}
		else {
			gallery.setSelection(new GalleryItem[] {});
		}
		// Runs even when nothing is selected, so the buttons are disabled and the preview is
		// cleared.
		actionSelectDocument();
		return true;
	}
	
	/**
	 * One expanded catch-all group holds every document in list order. Each item shows the file
	 * name as its main text and the last-modified time as text 1, formatted with a short date and
	 * medium time in the default locale.
	 */
	private void loadDocumentWithoutGroup() {
		GalleryItem groupItem = new GalleryItem(gallery, SWT.NONE);
		groupItem.setText(Messages.getString("msg.documentlist.groupall"));
		groupItem.setExpanded(true);
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

		List<HGStoreDocumentData> storageDocumentList = ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList();
		for (HGStoreDocumentData storeFileRcvData : storageDocumentList) {

			// Name and date are read from the local file; for a file that does not exist,
			// lastModified returns 0, which formats as the epoch.
			File fileTmp = new File(storeFileRcvData.getFileContent().getLocalFileName());
			
			// A thumbnail built from the document is tracked for disposal; when none is produced,
			// the shared 256-pixel generic icon is used instead and is not tracked.
			Image image = ImageUtils.thumbmain(storeFileRcvData.getThumbmainElement());
			if(image != null) {
				imageList.add(image);
			}
			else {
				image = RessourceFactory.getRessourceImage("256", "DocumentItem.png");
			}
			GalleryItem item = new GalleryItem(groupItem, SWT.NONE);
			item.setText(fileTmp.getName());
			item.setText(1, df.format(new Date(fileTmp.lastModified())));
			item.setImage(image);
			item.setData(storeFileRcvData);
		}
	}
	
	/**
	 * Builds items the same way as the ungrouped load, but each document goes into the group that
	 * getGroupItem finds or creates. The map is local to this call, so groups from an earlier load
	 * are never reused.
	 */
	private void loadDocumentWithGroup(HGColumnType groupColumn, HGTagDecomposeType groupTagDecomposeType) {
		
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		
		HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		
	    Map<String, GalleryItem> groupItemMap = new HashMap<String, GalleryItem>();
		// The list was sorted by name in loadDocument, so documents arrive in name order and keep
		// that order inside each group.
		for (HGStoreDocumentData storeFileRcvData : userConnectedBean.getStorageDocumentList()) {
			File fileTmp = new File(storeFileRcvData.getFileContent().getLocalFileName());

			GalleryItem groupItem = getGroupItem(groupItemMap, groupColumn, groupTagDecomposeType, storeFileRcvData);

			Image image = ImageUtils.thumbmain(storeFileRcvData.getThumbmainElement());
			if(image != null) {
				imageList.add(image);
			}
			else {
				image = RessourceFactory.getRessourceImage("256", "DocumentItem.png");
			}
			GalleryItem item = new GalleryItem(groupItem, SWT.NONE);
			item.setText(fileTmp.getName());
			item.setText(1, df.format(new Date(fileTmp.lastModified())));
			item.setImage(image);
			item.setData(storeFileRcvData);
		}
		// With no documents no group would exist, so one empty catch-all header is added.
		if(userConnectedBean.getStorageDocumentList().isEmpty()) {
			GalleryItem groupItem = new GalleryItem(gallery, SWT.NONE);
			groupItem.setText(Messages.getString("msg.documentlist.groupall"));
			groupItem.setExpanded(true);
		}
	}
	
	/**
	 * Returns the group for a document's key and creates it on first use at the index that keeps
	 * top-level groups sorted by key. Example: with keys "doc" and "pdf" present, "jpg" arrives;
	 * the sorted list is doc, jpg, pdf, so it is inserted at index 1. This works because the
	 * gallery's top-level items are exactly the groups in this map, placed in key order.
	 */
	private GalleryItem getGroupItem(Map<String, GalleryItem> groupItemMap, HGColumnType groupColumn, HGTagDecomposeType groupTagDecomposeType, HGStoreDocumentData storeFileRcvData){
    	Object[] groupNameAndKey = getGroupName(groupColumn, groupTagDecomposeType, storeFileRcvData);
    	String groupName = (String)groupNameAndKey[0];
    	String groupKey  = (String)groupNameAndKey[1];
		GalleryItem groupItem = groupItemMap.get(groupKey);
		if(groupItem != null) {
			return groupItem;
		}
		
		// insert the new group at its sorted position
		List<String> groupKeyList = new ArrayList<String>();
		groupKeyList.addAll(groupItemMap.keySet());
		groupKeyList.add(groupKey);
		// Keys are compared with String.compareTo, which is case-sensitive: "Zeta" sorts before
		// "alpha".
		Collections.sort(groupKeyList);
		int position = groupKeyList.indexOf(groupKey);
		
		// A new largest key gives an index equal to the item count, and that case appends instead
		// of inserting.
		if(position < gallery.getItemCount()) {
			groupItem = new GalleryItem(gallery, SWT.NONE, position);
		}
		else {
			groupItem = new GalleryItem(gallery, SWT.NONE);
		}
		groupItem.setText(groupName);
		groupItem.setExpanded(true);
		
		groupItemMap.put(groupKey, groupItem);
		
		return groupItem;
	}
	
	/**
	 * Returns {display name, sort key} as Strings. The key decides which documents share a group
	 * and the order of groups; the name is only shown. A null column or an unhandled one gives the
	 * "..." group with an empty key, which sorts before any other key.
	 */
	private Object[] getGroupName(HGColumnType groupColumn, HGTagDecomposeType groupTagDecomposeType, HGStoreDocumentData storeFileRcvData){
		
		if(groupColumn == null) {
			return new Object[]{"...", ""};
		}
		
		File fileTmp = new File(storeFileRcvData.getFileContent().getLocalFileName());
		// name
		if(groupColumn.equals(HGColumnType.STORE_SOURCEFILE_TABLE_NAME)) {
			String name = fileTmp.getName();
			return new Object[]{name, name};
		}
		// ext
		if(groupColumn.equals(HGColumnType.STORE_SOURCEFILE_TABLE_EXT)) {
			// The extension is taken after the last dot of the lower-cased name, so
			// "Report.TAR.GZ" groups under "gz"; a name with no dot goes to a group with an empty
			// name and key.
			String ext = "";
			String filename = fileTmp.getName().toLowerCase();
			int dotPos = filename.lastIndexOf('.');
			if (dotPos != -1) {
				ext = filename.substring(dotPos + 1);
			}
			return new Object[]{ext, ext};
		}
		// path
		if(groupColumn.equals(HGColumnType.STORE_SOURCEFILE_TABLE_PATH)) {
			// Groups by the parent directory path, compared as a plain string.
			String path = fileTmp.getParent();
			return new Object[]{path, path};
		}
		// date
		if(groupColumn.equals(HGColumnType.STORE_SOURCEFILE_TABLE_DATE)) {
			// Each date variant pairs a locale display name with a key whose string order follows
			// time order; sorting by the long locale name would give alphabetical order instead.
			Date date = new Date(fileTmp.lastModified());
			// For the date column the decomposition type must be set, since it is compared here
			// with equals.
			if(groupTagDecomposeType.equals(HGTagDecomposeType.NONE)) {
				DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); // key format .. order
				String name = df.format(date);
				// Fixed-width year, month and day digits make text order equal to chronological
				// order.
				String key = sdf.format(date);
				return new Object[]{name, key};
			}
			else if(groupTagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
				// The five-letter pattern prints the full month name; the year-month key keeps
				// months in time order within and across years.
				SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy - MMMMM");
				SimpleDateFormat sdfMonthOrder = new SimpleDateFormat("yyyyMM"); // key format .. order
				String name = sdfMonth.format(date);
				String key = sdfMonthOrder.format(date);
				return new Object[]{name, key};
			}
			else if(groupTagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
				SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
				String name = sdfYear.format(date);
				String key = sdfYear.format(date);
				return new Object[]{name, key};
			}
			else if(groupTagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
				SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMMM");
				// Month grouping ignores the year, so the same month from different years shares
				// one group, ordered 01 to 12 by the two-digit key.
				SimpleDateFormat sdfMonthOrder = new SimpleDateFormat("MM"); // key format .. order
				String name = sdfMonth.format(date);
				String key = sdfMonthOrder.format(date);
				return new Object[]{name, key};
			}
			else if(groupTagDecomposeType.equals(HGTagDecomposeType.DAY)) {
				// Day grouping uses only the two-digit day of the month, which merges that day
				// across all months and years.
				SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
				String name = sdfDay.format(date);
				String key = sdfDay.format(date);
				return new Object[]{name, key};
			}
			else {
				return new Object[]{"...", ""};
			}
		}
		// size
		if(groupColumn.equals(HGColumnType.STORE_SOURCEFILE_TABLE_SIZE)) {
			// Example: 2048 bytes gives key 0000000000000002048, padded to 19 characters, the
			// digit count of Long.MAX_VALUE; 900 bytes gives 0000000000000000900 and sorts first,
			// which unpadded "900" would not. Each distinct byte count is its own group.
			long size = fileTmp.length();
			String name = FormatUtils.getFormattedFileSize(size);
			// zero padded key so that string order matches size order
			int keyLen = Long.toString(Long.MAX_VALUE).length();
			StringBuffer sb = new StringBuffer(keyLen);
			sb.append(Long.toString(size));
			while(sb.length() < keyLen) {
				sb.insert(0, '0');
			}
			return new Object[]{name, sb.toString()};
		}
		// folder
		if(groupColumn.equals(HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER)) {
			// Documents without folder data, or with an empty folder name, share the "..." group
			// with the empty key.
			String folderFullName = "";
			if(storeFileRcvData.getFolderData() != null) {
				folderFullName = storeFileRcvData.getFolderData().getFolderFullName();
			}
			if(folderFullName.length() > 0) {
				return new Object[]{folderFullName, folderFullName};
			}
			else {
				return new Object[]{"...", ""};
			}
		}
		return new Object[]{"...", ""};
	}
	
	/**
	 * Disposes the current item and group renderers, then installs a new pair picked by the mode.
	 * Mosaic and low use a ListItemRenderer on 256-pixel-wide cells, 65 and 30 high, without auto
	 * margins. Medium, high and very high use the default thumbnail renderer with auto margins on
	 * cells of 130 by 120, 192 by 216 and 216 by 308 (width by height). Groups open and close with
	 * an 800 ms animation.
	 */
	private void setViewMode(HGTableViewMode tableViewMode) {

		if(gallery.getItemRenderer() != null) {
			gallery.getItemRenderer().dispose();
		}
		if(gallery.getGroupRenderer() != null) {
			gallery.getGroupRenderer().dispose();
		}

		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
        // When the user has not chosen colored galleries, each branch replaces the selection
        // colors with a light gray shadow background and black text.
        boolean userGalleryColored = config.getUserGalleryColored();
				
        // One easing instance serves both the open and the close movement in whichever branch
        // runs.
        ExpoOut out = new ExpoOut(); 
		if(HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(tableViewMode)) {
			DefaultGalleryGroupRenderer groupRenderer = new HGDefaultGalleryGroupRenderer();
		    groupRenderer.setMinMargin(2);
		    groupRenderer.setItemHeight(65);
		    groupRenderer.setItemWidth(256);
		    groupRenderer.setAutoMargin(false);
		    groupRenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
		    groupRenderer.setTitleForeground(RessourceFactory.getColorBlack());
		    groupRenderer.setFont(RessourceFactory.getFont10Italic());
		    groupRenderer.setAnimation(true);
		    groupRenderer.setAnimationCloseMovement(out);
		    groupRenderer.setAnimationOpenMovement(out);
		    groupRenderer.setAnimationLength(800);
		    gallery.setGroupRenderer(groupRenderer);
		    
		    ListItemRenderer renderer = new ListItemRenderer();
		    if(!userGalleryColored) {
		    	renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
		    	renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
		    }
		    gallery.setItemRenderer(renderer);
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(tableViewMode)) {
			DefaultGalleryGroupRenderer groupRenderer = new HGDefaultGalleryGroupRenderer();
		    groupRenderer.setMinMargin(2);
		    groupRenderer.setItemHeight(30);
		    groupRenderer.setItemWidth(256);
		    groupRenderer.setAutoMargin(false);
		    groupRenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
		    groupRenderer.setTitleForeground(RessourceFactory.getColorBlack());
		    groupRenderer.setFont(RessourceFactory.getFont10Italic());
		    groupRenderer.setAnimation(true);
		    groupRenderer.setAnimationCloseMovement(out);
		    groupRenderer.setAnimationOpenMovement(out);
		    groupRenderer.setAnimationLength(800);
		    gallery.setGroupRenderer(groupRenderer);
		    
		    ListItemRenderer renderer = new ListItemRenderer();
		    if(!userGalleryColored) {
		    	renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
		    	renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
		    }
		    gallery.setItemRenderer(renderer);
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(tableViewMode)) {
			DefaultGalleryGroupRenderer groupRenderer = new HGDefaultGalleryGroupRenderer();
		    groupRenderer.setMinMargin(2);
		    groupRenderer.setItemHeight(120);
		    groupRenderer.setItemWidth(130);
		    groupRenderer.setAutoMargin(true);
		    groupRenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
		    groupRenderer.setTitleForeground(RessourceFactory.getColorBlack());
		    groupRenderer.setFont(RessourceFactory.getFont10Italic());
		    groupRenderer.setAnimation(true);
		    groupRenderer.setAnimationCloseMovement(out);
		    groupRenderer.setAnimationOpenMovement(out);
		    groupRenderer.setAnimationLength(800);
		    gallery.setGroupRenderer(groupRenderer);
		    
		    DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
		    if(!userGalleryColored) {
		    	renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
		    	renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
		    }
		    gallery.setItemRenderer(renderer);
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(tableViewMode)) {
			DefaultGalleryGroupRenderer groupRenderer = new HGDefaultGalleryGroupRenderer();
		    groupRenderer.setMinMargin(2);
		    groupRenderer.setItemHeight(216);
		    groupRenderer.setItemWidth(192);
		    groupRenderer.setAutoMargin(true);
		    groupRenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
		    groupRenderer.setTitleForeground(RessourceFactory.getColorBlack());
		    groupRenderer.setFont(RessourceFactory.getFont10Italic());
		    groupRenderer.setAnimation(true);
		    groupRenderer.setAnimationCloseMovement(out);
		    groupRenderer.setAnimationOpenMovement(out);
		    groupRenderer.setAnimationLength(800);
		    gallery.setGroupRenderer(groupRenderer);
		    
		    DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
		    if(!userGalleryColored) {
		    	renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
		    	renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
		    }
		    gallery.setItemRenderer(renderer);
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(tableViewMode)) {
			DefaultGalleryGroupRenderer groupRenderer = new HGDefaultGalleryGroupRenderer();
		    groupRenderer.setMinMargin(2);
		    groupRenderer.setItemHeight(308);
		    groupRenderer.setItemWidth(216);
		    groupRenderer.setAutoMargin(true);
		    groupRenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
		    groupRenderer.setTitleForeground(RessourceFactory.getColorBlack());
		    groupRenderer.setFont(RessourceFactory.getFont10Italic());
		    groupRenderer.setAnimation(true);
		    groupRenderer.setAnimationCloseMovement(out);
		    groupRenderer.setAnimationOpenMovement(out);
		    groupRenderer.setAnimationLength(800);
		    gallery.setGroupRenderer(groupRenderer);

		    DefaultGalleryItemRenderer renderer = new DefaultGalleryItemRenderer();
		    if(!userGalleryColored) {
		    	renderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
		    	renderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
		    }
		    gallery.setItemRenderer(renderer);
		}
	}
	
	/**
	 * Builds two separate menus from the same recipe: galleryTabMenu is opened by the toolbar
	 * button, and galleryMenu becomes the gallery's context menu. Each gets its own entries,
	 * listeners and Show handler from createMenu(Menu).
	 */
	private void createMenu() {

		galleryTabMenu   = new Menu(this);
		galleryMenu   = new Menu(this);
		createMenu(galleryTabMenu);
		createMenu(galleryMenu);
		gallery.setMenu(galleryMenu);
	}
	
	/**
	 * Fills one popup with select-all, view mode, preview mode and grouping cascades, store, view,
	 * add (files, paths, scanners) and delete. Listeners that depend on the selection are created
	 * once here, and the SWT.Show handler at the end updates them each time the menu opens, so
	 * their data matches the selection at that moment.
	 */
	private void createMenu(Menu menu) {
		
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("msg.selectall"));
		menuItem.addSelectionListener(new SelectionListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Select all is followed by actionSelectDocument because this path does not pass
				// through the mouse or key handlers that refresh the buttons and preview.
				gallery.selectAll();
				actionSelectDocument();
			}
		});
		
		new MenuItem(menu, SWT.SEPARATOR);		

		//View Type
		final MenuItem viewItem = new MenuItem(menu, SWT.CASCADE);
		viewItem.setText(Messages.getString("store.toolbar.filelistview.button.viewmode"));
		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
		
		Menu viewSubMenu = new Menu(menu);
		viewItem.setMenu(viewSubMenu);

		// The order of this submenu matters, because the Show handler addresses entries by index:
		// 0 very high, 1 high, 2 medium, 3 low, 4 separator, 5 mosaic, 6 separator, 7 list.
		MenuItem viewMenuVeryHigh = new MenuItem(viewSubMenu, SWT.RADIO);
		viewMenuVeryHigh.setText(Messages.getString("store.toolbar.filelistview.button.view.veryhigh"));
		viewMenuVeryHigh.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

		MenuItem viewMenuHigh = new MenuItem(viewSubMenu, SWT.RADIO);
		viewMenuHigh.setText(Messages.getString("store.toolbar.filelistview.button.view.high"));
		viewMenuHigh.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
		
		MenuItem viewMenuMedium = new MenuItem(viewSubMenu, SWT.RADIO);
		viewMenuMedium.setText(Messages.getString("store.toolbar.filelistview.button.view.medium"));
		viewMenuMedium.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
		
		MenuItem viewMenuLow = new MenuItem(viewSubMenu, SWT.RADIO);
		viewMenuLow.setText(Messages.getString("store.toolbar.filelistview.button.view.low"));
		viewMenuLow.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));

		new MenuItem(viewSubMenu, SWT.SEPARATOR);

		MenuItem viewMenuMosaique = new MenuItem(viewSubMenu, SWT.RADIO);
		viewMenuMosaique.setText(Messages.getString("store.toolbar.filelistview.button.view.mosaique"));
		viewMenuMosaique.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));
		
		new MenuItem(viewSubMenu, SWT.SEPARATOR);
		
		MenuItem viewMenuList = new MenuItem(viewSubMenu, SWT.RADIO);
		viewMenuList.setText(Messages.getString("store.toolbar.filelistview.button.view.list"));
		viewMenuList.setImage(RessourceFactory.getRessourceIcon("ViewMode_List"));
		
		// The view, preview and group listeners all receive the parent, which must be an
		// HGSourceFileComposite for this cast.
		final HGSourceFileComposite sourceFileComposite = (HGSourceFileComposite)getParent();
		
		viewMenuVeryHigh.addSelectionListener(new SelectViewModeListener(sourceFileComposite, HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
		viewMenuHigh.addSelectionListener(new SelectViewModeListener(sourceFileComposite, HGTableViewMode.TABLE_VIEW_MODE_HIGH));
		viewMenuMedium.addSelectionListener(new SelectViewModeListener(sourceFileComposite, HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
		viewMenuLow.addSelectionListener(new SelectViewModeListener(sourceFileComposite, HGTableViewMode.TABLE_VIEW_MODE_LOW));
		viewMenuMosaique.addSelectionListener(new SelectViewModeListener(sourceFileComposite, HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));
		viewMenuList.addSelectionListener(new SelectViewModeListener(sourceFileComposite, HGTableViewMode.TABLE_VIEW_MODE_LIST));

		//Preview
		final MenuItem previewModeItem = new MenuItem(menu, SWT.CASCADE);
		previewModeItem.setText(Messages.getString("store.toolbar.filelistview.button.preview"));
		previewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
		
		Menu previewSubMenu = new Menu(menu);
		previewModeItem.setMenu(previewSubMenu);

		// The Show handler relies on this index order: 0 none, 1 separator, 2 right, 3 bottom.
		MenuItem viewMenuNone = new MenuItem(previewSubMenu, SWT.RADIO);
		viewMenuNone.setText(Messages.getString("store.toolbar.filelistview.button.preview.none"));
		viewMenuNone.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

		new MenuItem(previewSubMenu, SWT.SEPARATOR);
		
		MenuItem viewMenuRight = new MenuItem(previewSubMenu, SWT.RADIO);
		viewMenuRight.setText(Messages.getString("store.toolbar.filelistview.button.preview.right"));
		viewMenuRight.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));

		MenuItem viewMenuBottom = new MenuItem(previewSubMenu, SWT.RADIO);
		viewMenuBottom.setText(Messages.getString("store.toolbar.filelistview.button.preview.bottom"));
		viewMenuBottom.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
		
		viewMenuNone.addSelectionListener(new SelectPreviewModeListener(sourceFileComposite, HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
		viewMenuRight.addSelectionListener(new SelectPreviewModeListener(sourceFileComposite, HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
		viewMenuBottom.addSelectionListener(new SelectPreviewModeListener(sourceFileComposite, HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));
		
		new MenuItem(menu, SWT.SEPARATOR);	

		/////////////////////
		/// view group
		/////////////////////
		final MenuItem viewGroupItem = new MenuItem(menu, SWT.CASCADE);
		viewGroupItem.setText(Messages.getString("consult.toolbar.documentlistview.button.grouptag"));
		viewGroupItem.setImage(RessourceFactory.getRessourceIcon("ViewGroup"));
		
		Menu groupTagSubMenu = new Menu(menu);
		viewGroupItem.setMenu(groupTagSubMenu);

		// group all data
		createTagItem(sourceFileComposite, groupTagSubMenu, null, null);
			
		// The catch-all entry is index 0, and the Show handler marks it when no group column is
		// set; this separator is index 1.
		new MenuItem(groupTagSubMenu, SWT.SEPARATOR);
		
		// group by name
		createTagItem(sourceFileComposite, groupTagSubMenu, HGColumnType.STORE_SOURCEFILE_TABLE_NAME, "store.sourcefile.column.name");
				
		// group by ext
		createTagItem(sourceFileComposite, groupTagSubMenu, HGColumnType.STORE_SOURCEFILE_TABLE_EXT, "store.sourcefile.column.ext");
		
		// group by path
		createTagItem(sourceFileComposite, groupTagSubMenu, HGColumnType.STORE_SOURCEFILE_TABLE_PATH, "store.sourcefile.column.path");
		
		// group by date
		createTagDateItem(sourceFileComposite, groupTagSubMenu, HGColumnType.STORE_SOURCEFILE_TABLE_DATE, "store.sourcefile.column.date");

		// group by size
		createTagItem(sourceFileComposite, groupTagSubMenu, HGColumnType.STORE_SOURCEFILE_TABLE_SIZE, "store.sourcefile.column.size");
		
		// group by folder
		createTagItem(sourceFileComposite, groupTagSubMenu, HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER, "store.sourcefile.column.folder");
		
		//////////////////////////////////

		new MenuItem(menu, SWT.SEPARATOR);		

		// The store, view and delete listeners are kept in locals so the Show handler can pass
		// them the current selection.
		MenuItem menuItemStore = new MenuItem(menu, SWT.PUSH);
		menuItemStore.setText(Messages.getString("store.toolbar.filelistmanager.button.store"));
		menuItemStore.setImage(RessourceFactory.getRessourceIcon("StoreEdit"));
		StoreListener storeListener = new StoreListener();
		menuItemStore.addSelectionListener(storeListener);
		
		new MenuItem(menu, SWT.SEPARATOR);		

		MenuItem menuItemView = new MenuItem(menu, SWT.PUSH);
		menuItemView.setText(Messages.getString("store.toolbar.filelistmanager.button.view"));
		menuItemView.setImage(RessourceFactory.getRessourceIcon("StoreView"));
		ViewFileListener viewFileListener = new ViewFileListener();
		menuItemView.addSelectionListener(viewFileListener);

		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem menuItemAdd = new MenuItem(menu, SWT.CASCADE);
		menuItemAdd.setText(Messages.getString("store.toolbar.filelistmanager.button.add"));
		menuItemAdd.setImage(RessourceFactory.getRessourceIcon("New"));
		
		Menu subMenuAdd	= new Menu(menu); 
		menuItemAdd.setMenu(subMenuAdd);
		
		MenuItem menuItemAddStoreFile = new MenuItem(subMenuAdd, SWT.PUSH);
		menuItemAddStoreFile.setText(Messages.getString("store.toolbar.filelistmanager.button.add.storefile"));
		menuItemAddStoreFile.setImage(RessourceFactory.getRessourceIcon("Store_File"));
		menuItemAddStoreFile.addSelectionListener(new StoreFileListener());
		
		new MenuItem(subMenuAdd, SWT.SEPARATOR);
		
		MenuItem menuItemAddFile = new MenuItem(subMenuAdd, SWT.PUSH);
		menuItemAddFile.setText(Messages.getString("store.toolbar.filelistmanager.button.add.selectfile"));
		menuItemAddFile.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		menuItemAddFile.addSelectionListener(new AddFileListener());
		
		MenuItem menuItemAddDir = new MenuItem(subMenuAdd, SWT.PUSH);
		menuItemAddDir.setText(Messages.getString("store.toolbar.filelistmanager.button.add.selectpath"));
		menuItemAddDir.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		menuItemAddDir.addSelectionListener(new AddPathListener());
		
		MenuItem menuItemAddSubDir = new MenuItem(subMenuAdd, SWT.PUSH);
		menuItemAddSubDir.setText(Messages.getString("store.toolbar.filelistmanager.button.add.selectsubpath"));
		menuItemAddSubDir.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		menuItemAddSubDir.addSelectionListener(new AddSubPathListener());
		
		//get Scanner devices
		String[] deviceNames = ScannerUtils.getDeviceNames();

		new MenuItem(subMenuAdd, SWT.SEPARATOR);
		
		// One scan entry is made per device found when the menu is built, each bound to its device
		// name; with none, a single disabled scan entry is shown. The device list is read once
		// here, not each time the menu opens.
		if(deviceNames.length != 0) {
			for(String deviceName : deviceNames) {
				MenuItem menuItemScan = new MenuItem(subMenuAdd, SWT.PUSH);
				menuItemScan.setText(Messages.getString("store.toolbar.filelistmanager.button.add.scandevice",deviceName));
				menuItemScan.setImage(RessourceFactory.getRessourceIcon("Scanner"));
				menuItemScan.addSelectionListener(new ScanFileListener(deviceName));
			}
		}
		else {
			MenuItem menuItemScan = new MenuItem(subMenuAdd, SWT.PUSH);
			menuItemScan.setText(Messages.getString("store.toolbar.filelistmanager.button.add.scan"));
			menuItemScan.setImage(RessourceFactory.getRessourceIcon("Scanner"));
			menuItemScan.setEnabled(false);
		}

		new MenuItem(menu, SWT.SEPARATOR);		
		
		MenuItem menuItemDelete = new MenuItem(menu, SWT.PUSH);
		menuItemDelete.setText(Messages.getString("store.toolbar.filelistmanager.button.delete"));
		menuItemDelete.setImage(RessourceFactory.getRessourceIcon("Delete"));
		DeleteFileListener deleteFileListener = new DeleteFileListener();
		menuItemDelete.addSelectionListener(deleteFileListener);

		// Listener for enable buttons
		menu.addListener(SWT.Show, new Listener () {
		  // Runs each time the menu is about to appear. It recomputes the enabled states from the
		  // gallery selection: delete for one or more documents, store and view for exactly one.
		  // It also marks the radio entries that match the saved view mode, preview mode and
		  // grouping, read from the user config and the universe bean.
		  public void handleEvent (Event event) {

	        	List<HGStoreDocumentData> selectionList = new ArrayList<HGStoreDocumentData>();
	        	GalleryItem[] itemList = gallery.getSelection();
	            for (int i = 0; i < itemList.length; i++) {
	            	if(itemList[i].getData() != null) {
	            		selectionList.add((HGStoreDocumentData) itemList[i].getData());
	            	}
				}
	    		boolean enableDelete = !selectionList.isEmpty();
	    		boolean enableStore  = selectionList.size() == 1;
	    		boolean enableView   = selectionList.size() == 1;

	    		
	    		// get configuration
	    		HGUserConnectedConfigData configData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
	    		HGStoreUniverseBean universeData = ValvaLor.getHGBean().getStoreUniverseBean();
	            HGTableViewMode tableViewMode = configData.getTableViewMode(HGTableType.STORE_SOURCEFILE_TABLE);		
	            HGDocumentViewMode previewViewMode =configData.getDocumentViewMode(HGTableType.STORE_SOURCEFILE_TABLE);			
				HGColumnType groupColumnType = universeData.getListColumnType(); 
	            HGTagDecomposeType groupDateClassId = universeData.getListDecomposeType();

	            // view mode
	    		for (int i = 0; i < 8; i++) {
	    			// Clears all eight view entries, separators included, before marking the
	    			// current mode at its fixed index.
	    			viewSubMenu.getItem(i).setSelection(false);
	    		}
	    		if(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(tableViewMode)) {
	    			viewSubMenu.getItem(0).setSelection(true);
		    		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
	    		}
	    		else if(HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(tableViewMode)) {
		    		viewSubMenu.getItem(1).setSelection(true);
		    		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
	    		}
	    		else if(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(tableViewMode)) {
		    		viewSubMenu.getItem(2).setSelection(true);
		    		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
	    		}
	    		else if(HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(tableViewMode)) {
		    		viewSubMenu.getItem(3).setSelection(true);
		    		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));
	    		}
	    		else if(HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(tableViewMode)) {
		    		viewSubMenu.getItem(5).setSelection(true);
		    		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));
	    		}
	    		else if(HGTableViewMode.TABLE_VIEW_MODE_LIST.equals(tableViewMode)) {
		    		viewSubMenu.getItem(7).setSelection(true);
		    		viewItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_List"));
	    		}
	    		
	    		// preview
	    		for (int i = 0; i < 4; i++) {
	    			// Does the same reset for the four preview entries.
	    			previewSubMenu.getItem(i).setSelection(false);
	    		}
	    		if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(previewViewMode)) {
	    			previewSubMenu.getItem(0).setSelection(true);
		    		previewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
	    		}
	    		else if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(previewViewMode)) {
		    		previewSubMenu.getItem(2).setSelection(true);
		    		previewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
	    		}
	    		else if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(previewViewMode)) {
		    		previewSubMenu.getItem(3).setSelection(true);
		    		previewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
	    		}
	            
	    		// disable all
	    		for (MenuItem subMenuItem : groupTagSubMenu.getItems()) {
	    			subMenuItem.setSelection(false);
	    			if(subMenuItem.getMenu() != null) {
	    				for (MenuItem subGroupTagDateSubMenu : subMenuItem.getMenu().getItems()) {
	    					subGroupTagDateSubMenu.setSelection(false);
	    				}
	    			}
				}
	            // enable selected
	            if(groupColumnType != null) {
		    		for (MenuItem subMenuItem : groupTagSubMenu.getItems()) {
		    			// Entries are matched by the columnType stored in createTagItem or
		    			// createTagDateItem; the catch-all and the separators carry none and are
		    			// skipped.
		    			HGColumnType columnType = (HGColumnType)subMenuItem.getData("columnType");
		    			if(columnType != null && columnType.equals(groupColumnType)) {
		    				// A plain column entry is marked directly. The date entry is a
		    				// cascade, so the match is made inside it on the decomposeTagType key
		    				// instead.
		    				if(subMenuItem.getMenu() == null) {
		    					subMenuItem.setSelection(true);
		    					break;
		    				}
		    				for (MenuItem subGroupTagDateSubMenu : subMenuItem.getMenu().getItems()) {
		    					HGTagDecomposeType decomposeTagType = (HGTagDecomposeType)subGroupTagDateSubMenu.getData("decomposeTagType");
		    					// equals is called on the saved type with the entry's key, so a
		    					// separator without a key simply fails to match.
		    					if(groupDateClassId.equals(decomposeTagType)) {
		    						subGroupTagDateSubMenu.setSelection(true);
		    						break;
		    					}
		    				}
		    			}
					}
	            }
	            else {
            		// With no group column, the catch-all entry at index 0 is marked.
            		groupTagSubMenu.getItem(0).setSelection(true);
	            }
	            
	    		// Delete receives the whole list. Store and view receive the single document, or
	    		// null, so they do not keep the document from an earlier opening of the menu.
	    		menuItemDelete.setEnabled(enableDelete);
	    		deleteFileListener.setDataList((ArrayList<HGStoreDocumentData>) selectionList);

	    		menuItemStore.setEnabled(enableStore);
	    		if(enableStore) {
	    			storeListener.setData(selectionList.get(0));	    			
	    		}
	    		else {
	    			storeListener.setData(null);
	    		}
	    		menuItemView.setEnabled(enableView);
	    		if(enableView) {
	    			viewFileListener.setData(selectionList.get(0));	    			
	    		}
	    		else {
	    			viewFileListener.setData(null);
	    		}
		  }
		});		
	}
	
	/**
	 * Adds one radio entry whose listener regroups by the column with no date decomposition; a
	 * null column makes it the catch-all entry. The Show handler compares the stored columnType
	 * with the saved grouping.
	 */
	private void createTagItem(HGSourceFileComposite sourceFileComposite, Menu groupTagSubMenu, HGColumnType groupColumnType, String labelKey) {
		MenuItem subMenuItem = new MenuItem(groupTagSubMenu, SWT.RADIO);
		subMenuItem.addSelectionListener(new SelectGroupListener(sourceFileComposite, groupColumnType, HGTagDecomposeType.NONE));
		if(groupColumnType == null) {
			subMenuItem.setText(Messages.getString("msg.grouptag.groupall"));
			subMenuItem.setData("columnType", null);
		}
		else {
			subMenuItem.setText(Messages.getString(labelKey));
			subMenuItem.setData("columnType", groupColumnType);
		}
	}
	
	/**
	 * Builds the date column cascade, whose radio entries choose the decomposition: all (one group
	 * per day), year-month, year, month or day. Each entry stores both columnType and
	 * decomposeTagType, the values getGroupName turns into group keys and the Show handler
	 * matches.
	 */
	private void createTagDateItem(HGSourceFileComposite sourceFileComposite, Menu groupTagSubMenu, HGColumnType groupColumnType, String labelKey) {
		MenuItem subMenuItem = new MenuItem(groupTagSubMenu, SWT.CASCADE);
		subMenuItem.setText(Messages.getString(labelKey));
		subMenuItem.setData("columnType", groupColumnType);

		Menu groupTagDateSubMenu = new Menu(groupTagSubMenu);
		subMenuItem.setMenu(groupTagDateSubMenu);
		
		MenuItem subGroupTagDateSubMenu;
		
		subGroupTagDateSubMenu = new MenuItem(groupTagDateSubMenu, SWT.RADIO);
		subGroupTagDateSubMenu.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.all"));
		subGroupTagDateSubMenu.setData("columnType", groupColumnType);
		subGroupTagDateSubMenu.setData("decomposeTagType", HGTagDecomposeType.NONE);
		subGroupTagDateSubMenu.addSelectionListener(new SelectGroupListener(sourceFileComposite, groupColumnType, HGTagDecomposeType.NONE));
		
		new MenuItem(groupTagDateSubMenu, SWT.SEPARATOR);
		
		subGroupTagDateSubMenu = new MenuItem(groupTagDateSubMenu, SWT.RADIO);
		subGroupTagDateSubMenu.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.yearmonth"));
		subGroupTagDateSubMenu.setData("columnType", groupColumnType);
		subGroupTagDateSubMenu.setData("decomposeTagType", HGTagDecomposeType.YEAR_MONTH);
		subGroupTagDateSubMenu.addSelectionListener(new SelectGroupListener(sourceFileComposite, groupColumnType, HGTagDecomposeType.YEAR_MONTH));
		
		subGroupTagDateSubMenu = new MenuItem(groupTagDateSubMenu, SWT.RADIO);
		subGroupTagDateSubMenu.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.year"));
		subGroupTagDateSubMenu.setData("columnType", groupColumnType);
		subGroupTagDateSubMenu.setData("decomposeTagType", HGTagDecomposeType.YEAR);
		subGroupTagDateSubMenu.addSelectionListener(new SelectGroupListener(sourceFileComposite, groupColumnType, HGTagDecomposeType.YEAR));
		
		subGroupTagDateSubMenu = new MenuItem(groupTagDateSubMenu, SWT.RADIO);
		subGroupTagDateSubMenu.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.month"));
		subGroupTagDateSubMenu.setData("columnType", groupColumnType);
		subGroupTagDateSubMenu.setData("decomposeTagType", HGTagDecomposeType.MONTH);
		subGroupTagDateSubMenu.addSelectionListener(new SelectGroupListener(sourceFileComposite, groupColumnType, HGTagDecomposeType.MONTH));
		
		subGroupTagDateSubMenu = new MenuItem(groupTagDateSubMenu, SWT.RADIO);
		subGroupTagDateSubMenu.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.day"));
		subGroupTagDateSubMenu.setData("columnType", groupColumnType);
		subGroupTagDateSubMenu.setData("decomposeTagType", HGTagDecomposeType.DAY);
		subGroupTagDateSubMenu.addSelectionListener(new SelectGroupListener(sourceFileComposite, groupColumnType, HGTagDecomposeType.DAY));
	}

}
