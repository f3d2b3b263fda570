/*
 * Shows the current search results as a Nebula gallery inside a tab, lets the user page through
 * them, group them by tag values and switch display modes, and acts on the selected documents
 * through the keyboard, the mouse, context menus and file drag-and-drop. Queries run through
 * HGFindUniverseAction, and loadDocument then rebuilds the gallery from the wrap preview list in
 * the shared find-universe bean. After each rebuild, actionSelectDocument passes the selection to
 * the toolbar's document-list group and to the enclosing preview composite. The user configuration
 * and that bean are the state shared with the rest of the client, while imageList owns the
 * thumbnails made for the current items. The constructor depends on initialize creating the
 * widgets before initPosition and setViewMode use them.
 */
package com.valvalor.client.ui.find.documentlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.documentlist.listener.ConsultListener;
import com.valvalor.client.ui.find.documentlist.listener.DeleteWrapListener;
import com.valvalor.client.ui.find.documentlist.listener.RenameListener;
import com.valvalor.client.ui.find.documentlist.listener.SelectGroupListener;
import com.valvalor.client.ui.find.documentlist.listener.SelectPreviewModeListener;
import com.valvalor.client.ui.find.documentlist.listener.SelectViewModeListener;
import com.valvalor.client.ui.find.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.find.listener.ExportDocumentListListener;
import com.valvalor.client.ui.find.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.find.listener.ViewDocumentListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.system.DocumentUtils;
import com.valvalor.client.ui.utils.widgets.gallery.HGDefaultGalleryGroupRenderer;
import com.valvalor.client.ui.utils.widgets.gallery.HGGallery;
import com.valvalor.client.ui.utils.widgets.navigate.NavigateComposite;
import com.valvalor.client.ui.utils.widgets.navigate.NavigateListener;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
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
 * Implements NavigateListener so that the NavigateComposite built in initialize can report page
 * changes back through notifyNavigation.
 */
public class HGDocumentListComposite extends Composite implements NavigateListener {
	
	/**
	 * Constructor.
	 * 
	 * @param	parent	Parent Composite
	 * @param	style	SWT Style
	 */
	public HGDocumentListComposite(Composite parent, int style) {
		// initialize must run before anything else here: initPosition needs navigateComposite and
		// setViewMode needs gallery, and both are created there.
		super(parent, style);
		initialize();
		
		/* Get Current Configuration */
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		
		/* Get Current TableViewMode and Group */
		HGTableViewMode oTableViewMode = config.getTableViewMode(HGTableType.FIND_DOCUMENT_TABLE);
		// A null group tag means no grouping; loadDocument then puts every document into a single
		// "all" group.
		HGTag oGroupTag = bean.getGroupTag();
		HGTagDecomposeType oDecomposeTagType = bean.getDecomposeTagType();
		
		/* Set ToolBar */
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListViewGroup().setViewMode(oTableViewMode);
		// Brings the toolbar's view-mode and grouping buttons into line with the stored
		// configuration, so they agree with what setViewMode is about to apply.
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListViewGroup().setGroupTag(oGroupTag,oDecomposeTagType);
		
		/* Init Position */
		initPosition();
		
		/* Set View Mode */
		setViewMode();
	}
	
	CTabFolder tabFolder = null;
	CTabItem galleryTabItem = null;
	Gallery gallery = null;
	ScrollingSmoother scrollingSmoother = null;
	NavigateComposite navigateComposite = null;
	/**
	 * Holds only the thumbnails built by ImageUtils.thumbmain for the current items; the shared
	 * fallback resource image is never added. The list is emptied and disposed on every reload and
	 * when this composite is disposed.
	 */
	List<Image> imageList = new ArrayList<Image>();;
	/**
	 * Both menus are filled by the same createMenu(Menu): galleryTabMenu pops up from the tab's
	 * menu button, and galleryMenu is the gallery's right-click menu.
	 */
	Menu galleryTabMenu = null;
	Menu galleryMenu = null;
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		
		// The tab folder fills this composite and takes all spare space in both directions,
		// because this composite's own layout has one column with no margins.
		GridData gridData14 = new GridData();
		gridData14.verticalAlignment = GridData.FILL;
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.grabExcessVerticalSpace = true;
		tabFolder = new CTabFolder(this, SWT.FLAT | SWT.BORDER);
		tabFolder.setLayoutData(gridData14);
		tabFolder.setSimple(false);
		tabFolder.setSingle(false);
		
		/* Set Background */
		RessourceFactory.setTabFolderBackground(tabFolder);
		
		/* Gallery Tab */
		galleryTabItem = new CTabItem(tabFolder, SWT.NONE);
		// The padding spaces around the localized title widen the tab.
		galleryTabItem.setText("  " + Messages.getString("find.toolbar.documentlistselect.title") + "     ");
		galleryTabItem.setToolTipText(Messages.getString("find.toolbar.documentlistselect.title.tooltip"));
		galleryTabItem.setImage(RessourceFactory.getRessourceImage("16", "DocumentList.png"));
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.makeColumnsEqualWidth = true;
		gridLayout6.verticalSpacing = 0;
		gridLayout6.marginWidth = 0;
		gridLayout6.marginHeight = 0;
		gridLayout6.numColumns = 1;
		gridLayout6.horizontalSpacing = 0;
		// A one-column layout with no spacing stacks the gallery above the navigator bar added
		// later, with no gaps.
		Composite galleryListComposite = new Composite(tabFolder, SWT.DOUBLE_BUFFERED);
		galleryListComposite.setLayoutData(gridData);
		galleryListComposite.setLayout(gridLayout6);
		
		/* DocumentList Gallery */
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.grabExcessHorizontalSpace = true;
		// V_SCROLL gives vertical scrolling only, and MULTI allows several documents to be
		// selected at once, which delete, export and drag use.
		gallery = new HGGallery(galleryListComposite, SWT.V_SCROLL | SWT.MULTI | SWT.DOUBLE_BUFFERED);
		gallery.setLayoutData(gridData1);
		
		/* Define the animation smoother */
	    scrollingSmoother = new ScrollingSmoother(gallery, new ExpoOut());
	    scrollingSmoother.smoothControl(true);
		
		/* KeyListener */
		gallery.addKeyListener(new KeyListener() {

			// Enter opens the single selected document, and each arrow key refreshes the toolbar
			// and preview for the selection. Delete asks to remove the selection only when the
			// user holds the delete right on the current repository.
			@Override
			public void keyPressed(KeyEvent event) {
			
				/* Open */
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					actionOpenDocument();
				}
				
				/* Select */
				if (event.keyCode == SWT.ARROW_UP || event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT) {
					actionSelectDocument();
				}
				
				/* Remove */
				if (event.keyCode == SWT.DEL) {
					// With no repository loaded the right stays null, so Delete does nothing, just
					// as the toolbar and menu delete entries stay disabled.
					HGRepository oRepository = ValvaLor.getHGBean().getFindUniverseBean().getRepository();
					HGUserRepositoryRight oUserRepositoryRight = null;
					if (oRepository != null)
						oUserRepositoryRight = UserRightManager.getRepositoryRight(oRepository.getRef());
					
					if (oUserRepositoryRight != null && oUserRepositoryRight.isDeleteDocument())
						actionRemove();
				}
			}

			@Override
			public void keyReleased(KeyEvent event) {
		
			}
		});
		
		/* MouseListener */
		gallery.addMouseListener(new MouseListener() {

			// A double-click opens the document through the same path as Enter, so it does nothing
			// unless exactly one document item is selected.
			@Override
			public void mouseDoubleClick(MouseEvent event) {
				actionOpenDocument();
			}

			@Override
			public void mouseDown(MouseEvent event) {
				
			}

			@Override
			public void mouseUp(MouseEvent event) {
				// Selection state is pushed on mouse-up, once the click has changed the gallery
				// selection, and not on mouse-down.
				actionSelectDocument();
			}
			
		});
		
		/* NavigateComposite */
		navigateComposite = new NavigateComposite(galleryListComposite,this);
		
		/* Gallery Tab Menu */
		final ToolBar toolbar = new ToolBar(tabFolder, SWT.FLAT);
		// A push button placed in the tab folder's top-right corner opens galleryTabMenu just
		// below itself.
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The item bounds are relative to the toolbar, so the bottom-left corner is
				// converted to display coordinates, which Menu.setLocation expects. The extra 3
				// pixels leave a small gap under the button.
				final Rectangle rect = toolbarMenu.getBounds();
	            Point pt = new Point(rect.x, rect.y + rect.height);
	            pt = toolbar.toDisplay(pt);
	            if (galleryTabMenu != null) {
	            	galleryTabMenu.setLocation(pt.x, pt.y + 3);
	            	galleryTabMenu.setVisible(true);
	            }
			}
			
		});
		tabFolder.setTopRight(toolbar);
		// The tab height is raised to the toolbar's preferred height when that is taller, so the
		// corner button is not clipped.
		tabFolder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y,tabFolder.getTabHeight()));
		tabFolder.setMaximizeVisible(true);
		tabFolder.setMaximized(false);
		// Sets the initial maximized look from the bean's stored value, so a rebuilt composite
		// keeps the previous layout.
		refreshMaximizeWindows();
		
		/* Gallery Tab Listener (3: document list maximized, 0: none) */
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			
			// The maximize and restore buttons store the layout state through
			// HGFindUniverseAction, so whatever reads that bean value sees the same state as this
			// tab folder.
			public void maximize(CTabFolderEvent event) {
				tabFolder.setMaximized(true);
				HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
				oFindUniverseAction.setMaximizeWindows(3);
			}
			
			public void restore(CTabFolderEvent event) {
				tabFolder.setMaximized(false);
				tabFolder.setMaximizeVisible(true);
				HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
				oFindUniverseAction.setMaximizeWindows(0);
			}
		});
		
		/* CTabFolder Listener */
		tabFolder.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Double-clicking the tab toggles the state: a stored value of 0 maximizes, and
				// any other value restores and stores 0.
				HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
				
				if (bean.getMaximizeWindows() == 0) {
					tabFolder.setMaximized(true);
					HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
					oFindUniverseAction.setMaximizeWindows(3);
					
				} else {
					tabFolder.setMaximized(false);
					tabFolder.setMaximizeVisible(true);
					HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
					oFindUniverseAction.setMaximizeWindows(0);
				}
			}
		});
		
		/* Set Selection */
		galleryTabItem.setControl(galleryListComposite);
		// The tab must get its control before it is selected, or the folder would show an empty
		// page.
		tabFolder.setSelection(galleryTabItem);
		
		/* This */
		GridLayout gridLayout1 = new GridLayout();
		// This composite has one column with no margins, so the tab folder sits flush with its
		// edges.
		gridLayout1.makeColumnsEqualWidth = true;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.numColumns = 1;
		gridLayout1.horizontalSpacing = 0;
		this.setLayout(gridLayout1);
		// Releases the thumbnails still shown when this composite is disposed; loadDocument does
		// the same before each rebuild.
		addListener(SWT.Dispose, new Listener() {
			
			public void handleEvent(Event event) {
				/* Dispose Image List */
				for (Iterator<Image> iter = imageList.iterator(); iter.hasNext();) {
					Image oImage = iter.next();
					oImage.dispose();
				}
				imageList.clear();
			}
		});
		
		/* Menu */
		createMenu();
		
		/* DragAndDrop */
		enableDragAndDrop();
	}
	
	/**
	 * Only the value 3 leaves the folder maximized; every other value restores it and shows the
	 * maximize button again. Public so callers that change the stored value can resynchronize the
	 * folder.
	 */
	public void refreshMaximizeWindows() {
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		if (bean.getMaximizeWindows() == 3) {
			tabFolder.setMaximized(true);
		} else {
			tabFolder.setMaximized(false);
			tabFolder.setMaximizeVisible(true);
		}
	}
	
	
	/**
	 * Makes the gallery a drag source that gives other applications the local files of the
	 * selected documents. itemList is shared by the listener's callbacks: dragStart fills it,
	 * dragSetData reads it and dragFinished clears it.
	 */
	public void enableDragAndDrop() {
		
		final List<GalleryItem> itemList = new ArrayList<GalleryItem>();
		
		  /* Drag */
		int operations = DND.DROP_COPY;
	    DragSource source = new DragSource(gallery, operations);
	    
	    // FileTransfer carries an array of file path strings, which is why dragSetData builds a
	    // String[].
	    Transfer[] types = new Transfer[] { FileTransfer.getInstance() };
	    source.setTransfer(types);
	    source.addDragListener(new DragSourceListener() {
	    	// The resized drag image belongs to this listener and is disposed in dragFinished.
	    	Image dragImage = null;
	    	
	    	/* Before Starting Drag */
	        public void dragStart(DragSourceEvent event) {
	          itemList.clear();
	          // Group items carry no data, so only document items are collected. The first
	          // document's image, shrunk to 120x120, becomes the drag feedback.
	          GalleryItem[] items =  gallery.getSelection();
	          Image image = null;
	          for (GalleryItem item : items) {
	        	  if (item.getData() != null) {
		        	  if (image == null)
		        		  image = item.getImage();
		        	  itemList.add(item);
	          	  }
	          }
	          
	          if (image != null && !image.isDisposed()) {
	        	  dragImage = ImageUtils.resize(image,120,120);
	        	  event.image = dragImage;
	          }
	          
	          // Clearing doit cancels the drag when the selection holds no documents, for example
	          // when only a group header is selected.
	          event.doit = itemList.size() > 0;
	        }
	        
	        /* When data needs to be transfered */
	        public void dragSetData(DragSourceEvent event) {
	          // A prepared selection is available. Check if it is the requested format.	
	          if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
	  
	        	// Each document is loaded through loadWrap to get its local file. Documents whose
	        	// load reports errors are skipped without a message, so the array can be shorter
	        	// than the selection or even empty.
	        	List<String> listFilename = new ArrayList<String>();
	        	for (GalleryItem item: itemList) {
	        		HGWrapPreview oWrapPreview = (HGWrapPreview) item.getData();
	        		List errorList = new ArrayList();
	        		HGFindUniverseAction oAction = new HGFindUniverseAction();
	        	    oAction.loadWrap(oWrapPreview,false,true,errorList);
	        		if (!errorList.isEmpty())
	        			continue;
	        	    HGFileNameContent oFileName = (HGFileNameContent) oWrapPreview.getWrap().getDocumentData().getContent();
	        	    listFilename.add(oFileName.getLocalFileName());
	        	}
	            // The result is stored only when the requested type is the file transfer; for any
	            // other type event.data is left as it was.
	            event.data = listFilename.toArray(new String[0]);
	          }
	        }
	        
	        /* when item dropped */
	        public void dragFinished(DragSourceEvent event) {
	        	// Disposes the feedback image and empties the shared list once the drop finishes
	        	// or is cancelled, so the next drag starts clean.
	        	if (dragImage != null && !dragImage.isDisposed())
	        		dragImage.dispose();
	        	dragImage = null;
	        	itemList.clear();
	        }
	      });
	}
	
	/**
	 * Open Selected Document.
	 */
	void actionOpenDocument() {
		
		// Only one selected item is accepted; zero or several selected items do nothing.
		GalleryItem[] items = gallery.getSelection();
		if (items == null || items.length != 1)
			return;
		
		// Null data means the selected item is a group header, which has no document to open.
		HGWrapPreview oWrapPreview = (HGWrapPreview) items[0].getData();
		if (oWrapPreview == null)
			return;
		
		List errorList = new ArrayList();
		HGFindUniverseAction oAction = new HGFindUniverseAction();
	    // Loads the wrap so that its document data holds a local file; any errors collected here
	    // stop the open and are shown to the user.
	    oAction.loadWrap(oWrapPreview,false,true,errorList);

		if (!errorList.isEmpty()) {
			ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgEditDocument(errorList));
			return;
		}
		
	    // The document content is expected to be an HGFileNameContent. Its local file is handed to
	    // the desktop, and a false return means no application could open it.
	    HGFileNameContent oFileName = (HGFileNameContent) oWrapPreview.getWrap().getDocumentData().getContent();
	    if (!DocumentUtils.showDocument(new File(oFileName.getLocalFileName()))) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
	    }
	}
	
	/**
	 * Selection change.
	 */
	void actionSelectDocument() {
		/* Get Current Repository */
		HGRepository oRepository = ValvaLor.getHGBean().getFindUniverseBean().getRepository();
		// A missing repository leaves the right null, which disables delete and rename below.
		HGUserRepositoryRight oUserRepositoryRight = null;
		if (oRepository != null)
			oUserRepositoryRight = UserRightManager.getRepositoryRight(oRepository.getRef());
		
		/* Get DocumentListManagerGroup */
		DocumentListManagerGroup oDocumentListManagerGroup = ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListManagerGroup();
        // Keeps only document items, dropping group headers. For example, with three documents
        // selected, isOneSelected is false and isSomeSelected is true: consult, view and rename
        // are disabled with a null preview, while delete (if permitted) and export get all three.
        GalleryItem[] items = gallery.getSelection();  
        List<HGWrapPreview> oWrapPreviewList = new ArrayList<HGWrapPreview>();
        for (GalleryItem item : items) {
        	if (item.getData() != null)
        		oWrapPreviewList.add((HGWrapPreview) item.getData());
        }
        boolean isOneSelected = oWrapPreviewList.size() == 1;
        boolean isSomeSelected = oWrapPreviewList.size() != 0;
        HGWrapPreview oWrapPreview = null;
        if (isOneSelected)
        	oWrapPreview = oWrapPreviewList.get(0);
        oDocumentListManagerGroup.setEnableConsultWrap(isOneSelected,oWrapPreview);
        oDocumentListManagerGroup.setEnableViewWrap(isOneSelected,oWrapPreview);
        // Delete needs a selection and the delete right, while rename needs exactly one document
        // and the update right.
        oDocumentListManagerGroup.setEnableDeleteWrap(isSomeSelected && oUserRepositoryRight != null && oUserRepositoryRight.isDeleteDocument(),oWrapPreviewList);
        oDocumentListManagerGroup.setEnableExportWrap(isSomeSelected,oWrapPreviewList);
        oDocumentListManagerGroup.setEnableRenameWrap(isOneSelected && oUserRepositoryRight != null && oUserRepositoryRight.isUpdateDocument(),oWrapPreview);
        
        /* Get DocumentListPreviewComposite */
        HGDocumentListPreviewComposite oDocumentListPreviewComposite = (HGDocumentListPreviewComposite) getParent().getParent();
        /* Set DocumentPreview */
        oDocumentListPreviewComposite.setDocumentPreview(oWrapPreview);
	}
	
	/**
	 * Delete Selected Document.
	 */
	void actionRemove() {
		// Group headers are ignored. With no document selected, the method returns before asking
		// the user.
		GalleryItem[] items = gallery.getSelection();  
        List<HGWrapPreview> oWrapPreviewList = new ArrayList<HGWrapPreview>();
        for (GalleryItem item : items) {
        	if (item.getData() != null)
        		oWrapPreviewList.add((HGWrapPreview) item.getData());
        }
        if (oWrapPreviewList.size() <= 0 )
        	return;
		
		// Deletion goes ahead only when the confirmation dialog returns SWT.YES.
		int ret = ValvaLor.getHG().askDelete();
		if (ret != SWT.YES)
			return;
		
		HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
		// The whole selected list is passed in one call.
		oFindUniverseAction.deleteWrap(oWrapPreviewList);
	}
	
	/**
	 * Init Navigator Composite Position.
	 * 
	 */
	private void initPosition() {
		
		// Sets the navigator's highest page index, counted from zero, from the total result count
		// in the bean.
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		
		// An unknown total gives a single page.
		if (bean.getWrapMaxNumber() == null) {
			navigateComposite.setMaxPosition(0);
			return;
		}
		
		/* 40 Documents by Page */
		int position = bean.getWrapMaxNumber() / HGFindUniverseAction.MAX_RESULT;
		// Integer division rounds down, and an exact multiple would count one page too many. With
		// a page size of 40, 80 results give 80/40 = 2, minus 1 = 1 (pages 0 and 1), while 81
		// results give 2 (pages 0 to 2).
		if (bean.getWrapMaxNumber() % HGFindUniverseAction.MAX_RESULT == 0)
			position--;
		
		// Zero results give 0/40 = 0, and the exact-multiple rule turns that into -1, which is
		// clamped here so the navigator still has page 0.
		if (position < 0)
			position = 0;
		
		// The maximum is set before the saved position, so the position is applied against the
		// current page range.
		navigateComposite.setMaxPosition(position);
		
		// Restores the page last viewed, when the bean has one, instead of leaving the navigator
		// at its default.
		if (bean.getConsultPosition() != null)
			navigateComposite.setPosition(bean.getConsultPosition());
	}
	
	/**
	 * Called by the navigator with the requested page index. A full-text query takes precedence
	 * over the structured query when the bean holds one.
	 */
	public boolean notifyNavigation(int iPosition) {

		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		List<HGAnomaly> wrapPreviewList = new ArrayList<HGAnomaly>();
		
		Integer pageNumber = null;
		if (bean.getFulltextQuery() != null) {
			HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
			pageNumber = oFindUniverseAction.findPositionFulltextPreviewList(iPosition, wrapPreviewList);
		} else {
			HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
			pageNumber = oFindUniverseAction.findPositionWrapPreviewList(iPosition, wrapPreviewList);
		}
		
		// A null page number means the page could not be fetched, so the gallery and toolbar are
		// left as they were and false is returned.
		if (pageNumber == null)
			return false;
		
		/* Update Document List */
		loadDocument();
		
		/* Reset Toolbar */
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListSelectedGroup().loadWrapItem(false,null);
		
		return true;
	}
	
	/**
	 * Runs the first-page query again with the given grouping, recomputes the page count and
	 * rebuilds the gallery. The order matters: initPosition reads the new total, and loadDocument
	 * reads the bean's group tag and wrap list, not these arguments.
	 */
	public void loadDocument(HGTag iGroupTag,HGTagDecomposeType iDecomposeTagType) {
		
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		/* Reload List */
		List<HGAnomaly> wrapPreviewList = new ArrayList<HGAnomaly>();
		if (bean.getFulltextQuery() != null) {
			HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
			// The full-text path passes no structured query, and the other path passes the bean's
			// query.
			oFindUniverseAction.findFirstFulltextPreviewList(bean.getRepository(), iGroupTag, iDecomposeTagType,wrapPreviewList);
		} else { 
			HGFindUniverseAction oFindUniverseAction = new HGFindUniverseAction();
			oFindUniverseAction.findFirstWrapPreviewList(bean.getRepository(), bean.getQuery(), iGroupTag,iDecomposeTagType,wrapPreviewList);
		}
		
		/* Init Position */
		initPosition();
		
		/* Update Document List */
		loadDocument();
		
		/* Reset Toolbar */
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListSelectedGroup().loadWrapItem(false,null);
		
		/* Set Group */
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListViewGroup().setGroupTag(iGroupTag,iDecomposeTagType);
	}
	
	/**
	 * Load Document on Current DocumentList.
	 * 
	 */
	void loadDocument() {
		
		// Rebuilds the whole gallery from the bean. The old items are disposed first and then
		// their thumbnails, so no remaining item still points at a disposed image.
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		
		/* Get Current Group */
		HGTag groupTag = bean.getGroupTag();
		HGTagDecomposeType decomposeTagType = bean.getDecomposeTagType();

		/* Clear Gallery */
        for (GalleryItem i : gallery.getItems()) {
        	i.dispose();
        }
        
        /* Dispose Image List */
		for (Iterator<Image> iter = imageList.iterator(); iter.hasNext();) {
			Image oImage = iter.next();
			oImage.dispose();
		}
		// Clearing the list after disposal keeps each thumbnail from being disposed twice, here or
		// in the dispose listener.
		imageList.clear();
		
    	// A null group tag gives one "all" group; otherwise documents are spread over one group
    	// per tag value.
    	if (groupTag == null)
    		loadDocumentWithoutGroup();
    	else
			loadDocumentWithGroup(groupTag,decomposeTagType);
    	
    	/* Reload */
    	gallery.redraw();
    	
		/* Select first Element */
		if (gallery.getItemCount() > 0) {
			GalleryItem groupItem = gallery.getItem(0);
			if (groupItem.getItemCount() > 0) {
				GalleryItem item = groupItem.getItem(0);
				gallery.setSelection(new GalleryItem[] {item});
				gallery.showItem(item);
				gallery.showItem(null);
			} else {
				gallery.setSelection(new GalleryItem[] {});
			}
		} else {
			gallery.setSelection(new GalleryItem[] {});
		}
		
    	/* Update Button */
    	actionSelectDocument();
	}
	
	/**
	 * Load Document WithOUT Group.
	 * 
	 */
	private void loadDocumentWithoutGroup() {
		// Puts every document in one expanded group, in the order of the bean's wrap preview list.
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		
		// The date line uses the default locale's long date and medium time, the same as the
		// grouped view.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM);
		
		// The file-name and file-date tags are looked up for the current repository once, instead
		// of once per document.
		HGTagRef fileNameTagRef = WrapUtils.getFileNameTagRef(bean.getRepository());
		HGTagRef fileDateTagRef = WrapUtils.getFileDateTagRef(bean.getRepository());
 		
	    GalleryItem	groupItem	= new GalleryItem(gallery, SWT.NONE);
        groupItem.setText(Messages.getString("msg.documentlist.groupall")); 
        groupItem.setExpanded(true);	        
	    
		for (HGWrapPreview wrapPreview : bean.getWrapPreviewList()) {
			String wrapFileName = WrapUtils.getWrapFileName(wrapPreview,fileNameTagRef);
			Date wrapFileDate = WrapUtils.getWrapFileDate(wrapPreview,fileDateTagRef);
			String sDate = "";
        	// A document without a file date gets an empty second text line.
        	if (wrapFileDate != null) {
        		sDate = dateFormat.format(wrapFileDate);
        	}

			// A real thumbnail is tracked in imageList so it is disposed later. The fallback is a
			// shared resource image and must not be disposed here.
			Image image = ImageUtils.thumbmain(wrapPreview.getThumbmainElement());
	    	if (image != null)
	    		imageList.add(image);
	    	else
	    		image = RessourceFactory.getRessourceImage("256", "DocumentItem.png");
			
			// Text index 0 is the file name and index 1 the date line. The data link to the wrap
			// preview is what marks this item as a document to the selection, open, delete and
			// drag code.
			GalleryItem	item = new GalleryItem(groupItem, SWT.NONE);
			item.setText(wrapFileName);
			item.setText(1, sDate);
			item.setImage(image);
			item.setData(wrapPreview);
		}
	}
	
	/**
	 * Find GalleryItem based on tagValueArray.
	 * 
	 * @param	iGroupItemMap	Map
	 * @param	iTagValueArray	Name
	 * @return	GalleryItem
	 */
	private GalleryItem getGroupItem(Map<String, GalleryItem> iGroupItemMap, Object[] iTagValueArray) {
		
		// The array is {displayed text, key}, as built by getTagValueName. Groups are found by
		// key, so values whose keys match share one group, and the group keeps the display text of
		// the first document that created it.
		String name = (String) iTagValueArray[0];
		String key = (String) iTagValueArray[1];
		
		/* Find Group by Key */
		GalleryItem groupItem = iGroupItemMap.get(key);
		if (groupItem != null)
			return groupItem;
		
		/* Create Group Item */
		groupItem = new GalleryItem(gallery, SWT.NONE);
		groupItem.setText(name); 
		groupItem.setExpanded(true);
		
		/* Store Map */
		iGroupItemMap.put(key, groupItem);
		return groupItem;
	}
	
	/**
	 * Return Name.
	 * 
	 * @param	iTagValue			HGTagValue
	 * @param	iDecomposeTagType	HGTagDecomposeType
	 * @return	Object[] displayed,key
	 */
	private Object[] getTagValueName(HGTagValue iTagValue,HGTagDecomposeType iDecomposeTagType) {
		
		/* No Value */
		if (iTagValue == null) {
			// A missing value, or one of a kind not handled below, falls into the "..." group,
			// whose key is the empty string.
			return new Object[] {"...","" }; 
		}

		if (iTagValue instanceof HGStringTagValue) {
			HGStringTagValue oStringTagValue = (HGStringTagValue) iTagValue;
			String displayed = oStringTagValue.getValue();
			// The raw string serves both as label and key, so values that differ only in case or
			// spacing make separate groups.
			String key = oStringTagValue.getValue();
			return new Object[] {displayed,key };
		}
		
		if (iTagValue instanceof HGLongTagValue) {
			HGLongTagValue oLongTagValue = (HGLongTagValue) iTagValue;
			String displayed = oLongTagValue.getValue().toString();
			
			// Keys are left-padded with zeros to the 19 digits of Long.MAX_VALUE, so 42 gets key
			// "0000000000000000042" while its label stays "42".
			int length = Long.toString(Long.MAX_VALUE).length();
			StringBuffer sbKey = new StringBuffer(length);
			sbKey.append(displayed);
			while (sbKey.length() < length) {
				sbKey.insert(0,'0');
			}
			return new Object[] {displayed,sbKey.toString() };
		}
		
		if (iTagValue instanceof HGTimeTagValue) {
			HGTimeTagValue oTimeTagValue = (HGTimeTagValue) iTagValue;
			Date date = oTimeTagValue.getValue();
			// Time values are grouped by their medium locale time text, so two times that format
			// alike share a group.
			String displayed = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
			return new Object[] {displayed,displayed };
		}
		
		// Without decomposition a date groups by calendar day (key yyyyMMdd) and a timestamp
		// groups down to the second (key yyyyMMdd HHmmss), while labels use the long locale
		// format.
		if (iDecomposeTagType.equals(HGTagDecomposeType.NONE)) {
			
			if (iTagValue instanceof HGDateTagValue) {
				
				HGDateTagValue oDateTagValue = (HGDateTagValue) iTagValue;
				Date date = oDateTagValue.getValue();
				
				DateFormat oDateFormat1 = DateFormat.getDateInstance(DateFormat.LONG);
				SimpleDateFormat oDateFormat2 = new SimpleDateFormat("yyyyMMdd");
				String displayed = oDateFormat1.format(date);
				String key = oDateFormat2.format(date);
				
				return new Object[] {displayed,key };
			} else if (iTagValue instanceof HGTimestampTagValue) {
				
				HGTimestampTagValue oTimestampTagValue = (HGTimestampTagValue) iTagValue;
				Date date = oTimestampTagValue.getValue();
				
				DateFormat oDateFormat1 = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM);
				SimpleDateFormat oDateFormat2 = new SimpleDateFormat("yyyyMMdd HHmmss");
				String displayed = oDateFormat1.format(date);
				String key = oDateFormat2.format(date);
				
				return new Object[] {displayed,key };
			} else {
				
				// Under NONE, value kinds other than date and timestamp all land in the "..."
				// group.
				return new Object[] {"...","" };
			}
		}
		
		/* Get Date */
		Date date = null;
		// From here on only date and timestamp values yield a date; the chosen decomposition
		// decides how much of it forms the key.
		if (iTagValue instanceof HGDateTagValue)
			date = ((HGDateTagValue) iTagValue).getValue();
		else if (iTagValue instanceof HGTimestampTagValue)
			date = ((HGTimestampTagValue) iTagValue).getValue();
		
		// YEAR_MONTH keys on year and month (yyyyMM) and shows the year, a dash and the full month
		// name. YEAR keys on the four-digit year alone.
		if (iDecomposeTagType.equals(HGTagDecomposeType.YEAR_MONTH)) {
			
			SimpleDateFormat oDateFormat1 = new SimpleDateFormat("yyyy - MMMMM");
			SimpleDateFormat oDateFormat2 = new SimpleDateFormat("yyyyMM");
			String displayed = oDateFormat1.format(date);
			String key = oDateFormat2.format(date);
			
			return new Object[] {displayed,key };
		} else if (iDecomposeTagType.equals(HGTagDecomposeType.YEAR)) {
			
			SimpleDateFormat oDateFormat1 = new SimpleDateFormat("yyyy");
			String displayed = oDateFormat1.format(date);
			
			return new Object[] {displayed,displayed };
		} else if (iDecomposeTagType.equals(HGTagDecomposeType.MONTH)) {
			
			SimpleDateFormat oDateFormat1 = new SimpleDateFormat("MMMMM");
			SimpleDateFormat oDateFormat2 = new SimpleDateFormat("MM");
			String displayed = oDateFormat1.format(date);
			String key = oDateFormat2.format(date);
			
			return new Object[] {displayed,key };
		} else if (iDecomposeTagType.equals(HGTagDecomposeType.DAY)) {
			
			SimpleDateFormat oDateFormat1 = new SimpleDateFormat("dd");
			String displayed = oDateFormat1.format(date);
			
			return new Object[] {displayed,displayed };
		}

		// Any decomposition other than the ones handled above also falls into the "..." group.
		return new Object[] {"...","" };
	}
	
	/**
	 * Return List of GalleryItem based on tagValueList and iGroupItemMap.
	 * 
	 * @param	iGroupItemMap		Map
	 * @param	iTag				HGTag
	 * @param	iDecomposeTagType	HGTagDecomposeType
	 * @param	iWrapPreview		HGWrapPreview
	 * @return	List<GalleryItem>
	 */
	private List<GalleryItem> getGroupItemList(Map<String, GalleryItem> iGroupItemMap,HGTag iTag,HGTagDecomposeType iDecomposeTagType,HGWrapPreview iWrapPreview) {
		
		// Collects the group items for one document, one per value of the grouping tag.
		List<HGTagValue> tagValueList = WrapUtils.getTagValueList(iWrapPreview, iTag.getRef());
		
		// A document without a value for the tag is given a single null value, so it still
		// appears, in the "..." group.
		if (tagValueList.isEmpty()) {
			/* No Value */
			tagValueList.add(null);
		}
		
		List<GalleryItem> iGalleryItemList = new ArrayList<GalleryItem>();
		// A document with several values appears in several groups. Two values with the same key
		// return the same group twice, and the caller then adds the document to that group twice.
		for (HGTagValue tagValue : tagValueList) {
			
			Object[] tagNameArray = getTagValueName(tagValue,iDecomposeTagType); 
			GalleryItem groupItem = getGroupItem(iGroupItemMap,tagNameArray);
			iGalleryItemList.add(groupItem);
		}
		
		return iGalleryItemList;
	}
	
	/**
	 * Load Document With Group.
	 * 
	 */
	private void loadDocumentWithGroup(HGTag iTag,HGTagDecomposeType iDecomposeTagType) {
		// Builds one group per distinct key of the chosen tag, using getGroupItemList and
		// getGroupItem, and adds each document under every group it maps to.
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.MEDIUM);
		
		HGTagRef fileNameTagRef = WrapUtils.getFileNameTagRef(bean.getRepository());
		HGTagRef fileDateTagRef = WrapUtils.getFileDateTagRef(bean.getRepository());
 		
		// The key-to-group map lives for one rebuild only, so groups from an earlier load are
		// never reused after their items were disposed.
		Map<String, GalleryItem> groupItemMap = new HashMap<String, GalleryItem>();
		
		for (HGWrapPreview wrapPreview : bean.getWrapPreviewList()) {
			
			/* Group Item */
	    	List<GalleryItem> galleryItemList = getGroupItemList(groupItemMap,iTag,iDecomposeTagType,wrapPreview);
	    	
	    	/* Title */
			String wrapFileName = WrapUtils.getWrapFileName(wrapPreview,fileNameTagRef);
			Date wrapFileDate = WrapUtils.getWrapFileDate(wrapPreview,fileDateTagRef);
			String sDate = "";
        	if (wrapFileDate != null)
        		sDate = dateFormat.format(wrapFileDate);
        	
			// The thumbnail is created once per document and added to imageList once, even when
			// the document appears in several groups that all share it.
			Image image = ImageUtils.thumbmain(wrapPreview.getThumbmainElement());
	    	if (image != null)
	    		imageList.add(image);
	    	else
	    		image = RessourceFactory.getRessourceImage("256", "DocumentItem.png");

	    	/* For Each Group, Add Item */
	    	for (GalleryItem groupItem : galleryItemList) {
	    		GalleryItem	item = new GalleryItem(groupItem, SWT.NONE);
				item.setText(wrapFileName);	    
				item.setText(1, sDate);
				item.setImage(image);
				item.setData(wrapPreview);
			}
		}
		
		// With no results no group would exist, so an empty "all" group is added to keep the
		// gallery layout the same as in the ungrouped case.
		if (bean.getWrapPreviewList().isEmpty()) {
		    GalleryItem	groupItem	= new GalleryItem(gallery, SWT.NONE);
	        groupItem.setText(Messages.getString("msg.documentlist.groupall")); 
	        groupItem.setExpanded(true);	   
		}
	}

	/**
	 * Set View Mode based on DocumentList.
	 * 
	 */
	private void setViewMode() {
		/* Renderer */
		if (gallery.getItemRenderer() != null)
			gallery.getItemRenderer().dispose();
		// The current renderers are disposed before new ones are created for the mode stored in
		// the configuration.
		if (gallery.getGroupRenderer() != null)
			gallery.getGroupRenderer().dispose();
		
		/* Get Current Configuration */
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		/* Get Selected TableViewMode */
		HGTableViewMode iTableViewMode = config.getTableViewMode(HGTableType.FIND_DOCUMENT_TABLE);
		// When coloured galleries are off, each mode below replaces the renderer's selection
		// colours with light grey and black; when on, the renderer's own colours stay.
		boolean iUserGalleryColored = config.getUserGalleryColored();
		
		/* Animation */
	    ExpoOut easing      = new ExpoOut();

	    // The five modes share their group-title styling and open/close animation and differ in
	    // item size, margins and renderer: mosaic and low use the one-line ListItemRenderer with
	    // fixed margins, and the others use the thumbnail renderer with automatic margins.
	    if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(iTableViewMode)) {
	    	/* Renderer */
			DefaultGalleryGroupRenderer gr = new HGDefaultGalleryGroupRenderer();
			
			/* GroupRenderer */
			gr.setMinMargin(2);
			// Mosaic items are 256 wide and 65 high, enough for a small image beside the two text
			// lines.
			gr.setItemHeight(65);
			gr.setItemWidth(256);
			gr.setAutoMargin(false);
			gr.setTitleBackground(RessourceFactory.getColorGrayLight());
			gr.setTitleForeground(RessourceFactory.getColorBlack());
			gr.setFont(RessourceFactory.getFont10Italic());
			gr.setAnimation(true);
			gr.setAnimationCloseMovement(easing);
			gr.setAnimationOpenMovement(easing);
			// Groups expand and collapse with the shared ExpoOut easing over an animation length
			// of 800.
			gr.setAnimationLength(800);
			gallery.setGroupRenderer(gr);
			
			/* Image Renderer */
			ListItemRenderer ir = new ListItemRenderer();
			
			if (!iUserGalleryColored) {
				ir.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				ir.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(ir);

		} else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(iTableViewMode)) {
			
			/* Renderer */
			DefaultGalleryGroupRenderer gr = new HGDefaultGalleryGroupRenderer();
			
			/* GroupRenderer */
			gr.setMinMargin(2);
			// Low mode keeps the 256 width but drops to 30 high, a compact text list.
			gr.setItemHeight(30);
			gr.setItemWidth(256);
			gr.setAutoMargin(false);
			gr.setTitleBackground(RessourceFactory.getColorGrayLight());
			gr.setTitleForeground(RessourceFactory.getColorBlack());
			gr.setFont(RessourceFactory.getFont10Italic());
			gr.setAnimation(true);
			gr.setAnimationCloseMovement(easing);
			gr.setAnimationOpenMovement(easing);
			gr.setAnimationLength(800);
			gallery.setGroupRenderer(gr);
			
			/* Image Renderer */
			ListItemRenderer ir = new ListItemRenderer();
			
			if (!iUserGalleryColored) {
				ir.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				ir.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(ir);
			
		} else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(iTableViewMode)) {
			
			/* Renderer */
			DefaultGalleryGroupRenderer gr = new HGDefaultGalleryGroupRenderer();
			
			/* GroupRenderer */
			gr.setMinMargin(2);
			// Medium thumbnails are 130 wide by 120 high; automatic margins spread them evenly
			// across the row.
			gr.setItemHeight(120);
			gr.setItemWidth(130);
			gr.setAutoMargin(true);
			gr.setTitleBackground(RessourceFactory.getColorGrayLight());
			gr.setTitleForeground(RessourceFactory.getColorBlack());
			gr.setFont(RessourceFactory.getFont10Italic());
			gr.setAnimation(true);
			gr.setAnimationCloseMovement(easing);
			gr.setAnimationOpenMovement(easing);
			gr.setAnimationLength(800);
			gallery.setGroupRenderer(gr);
			
			/* Image Renderer */
			DefaultGalleryItemRenderer ir = new DefaultGalleryItemRenderer();
			
			if (!iUserGalleryColored) {
				ir.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				ir.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(ir);
			
		} else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(iTableViewMode)) {
			
			/* Renderer */
			DefaultGalleryGroupRenderer gr = new HGDefaultGalleryGroupRenderer();
			
			/* GroupRenderer */
			gr.setMinMargin(2);
			// High thumbnails are 192 wide by 216 high.
			gr.setItemHeight(216);
			gr.setItemWidth(192);
			gr.setAutoMargin(true);
			gr.setTitleBackground(RessourceFactory.getColorGrayLight());
			gr.setTitleForeground(RessourceFactory.getColorBlack());
			gr.setFont(RessourceFactory.getFont10Italic());
			gr.setAnimation(true);
			gr.setAnimationCloseMovement(easing);
			gr.setAnimationOpenMovement(easing);
			gr.setAnimationLength(800);
			gallery.setGroupRenderer(gr);
			
			/* Image Renderer */
			DefaultGalleryItemRenderer ir = new DefaultGalleryItemRenderer();
			
			if (!iUserGalleryColored) {
				ir.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				ir.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(ir);
			
		} else if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(iTableViewMode)) {
			
			/* Renderer */
			DefaultGalleryGroupRenderer gr = new HGDefaultGalleryGroupRenderer();
			
			/* GroupRenderer */
			gr.setMinMargin(2);
			// Very-high thumbnails are the largest, 216 wide by 308 high.
			gr.setItemHeight(308);
			gr.setItemWidth(216);
			gr.setAutoMargin(true);
			gr.setTitleBackground(RessourceFactory.getColorGrayLight());
			gr.setTitleForeground(RessourceFactory.getColorBlack());
			gr.setFont(RessourceFactory.getFont10Italic());
			gr.setAnimation(true);
			gr.setAnimationCloseMovement(easing);
			gr.setAnimationOpenMovement(easing);
			gr.setAnimationLength(800);
			gallery.setGroupRenderer(gr);
			
			/* Image Renderer */
			DefaultGalleryItemRenderer ir = new DefaultGalleryItemRenderer();
			
			if (!iUserGalleryColored) {
				ir.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				ir.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}
			gallery.setItemRenderer(ir);
			
		}
	}
	
	/**
	 * Set View Mode based on Selected Button.
	 * 
	 * @param	iTableViewMode	HGTableViewMode
	 */
	public void setViewMode(HGTableViewMode iTableViewMode) {
		
		/* Record ViewMode on User Configuration */
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableViewMode(HGTableType.FIND_DOCUMENT_TABLE,iTableViewMode);
		
		/* Set View Mode */
		setViewMode();
		
		/* Set Button selection */
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListViewGroup().setViewMode(iTableViewMode);
	}
	
	/**
	 * Create Menu.
	 * 
	 */
	private void createMenu() {
		
		// Both menus belong to this composite. Only galleryMenu is attached to the gallery for
		// right-clicks, while galleryTabMenu is shown by the tab's corner button.
		galleryTabMenu = new Menu(this);
		galleryMenu = new Menu(this);

		createMenu(galleryTabMenu);
		createMenu(galleryMenu);
		gallery.setMenu(galleryMenu);
	}
	
	/**
	 * Create Menu.
	 * 
	 * @param	iMenu	Menu
	 */
	private void createMenu(Menu iMenu) {
		
		// Fills one menu with select-all, view mode, preview mode, grouping and document actions.
		// A Show listener re-reads the current state each time the menu opens, so it matches
		// changes made through the toolbar.
		MenuItem selectAll = new MenuItem(iMenu, SWT.PUSH);
		selectAll.setText(Messages.getString("msg.selectall"));
		selectAll.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selection is pushed by hand right after select-all, because this composite
				// updates selection state only from its gallery key and mouse listeners.
				gallery.selectAll();
				actionSelectDocument();
			}
			
		});
		
		new MenuItem(iMenu, SWT.SEPARATOR);
		
		MenuItem viewMode = new MenuItem(iMenu, SWT.CASCADE);
		viewMode.setText(Messages.getString("find.toolbar.documentlistview.button.viewmode"));
		viewMode.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
		Menu viewModeMenu = new Menu(iMenu);
		viewMode.setMenu(viewModeMenu);
		
		// The order of this submenu is relied on by the Show listener: indices 0 to 3 are very
		// high, high, medium and low, 4 is the separator and 5 is mosaic.
		MenuItem viewModeVeryHigh = new MenuItem(viewModeMenu, SWT.RADIO);
		viewModeVeryHigh.setText(Messages.getString("find.toolbar.documentlistview.button.view.veryhigh"));
		viewModeVeryHigh.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
		MenuItem viewModeHigh = new MenuItem(viewModeMenu, SWT.RADIO);
		viewModeHigh.setText(Messages.getString("find.toolbar.documentlistview.button.view.high"));
		viewModeHigh.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
		MenuItem viewModeMedium = new MenuItem(viewModeMenu, SWT.RADIO);
		viewModeMedium.setText(Messages.getString("find.toolbar.documentlistview.button.view.medium"));
		viewModeMedium.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
		MenuItem viewModeLow = new MenuItem(viewModeMenu, SWT.RADIO);
		viewModeLow.setText(Messages.getString("find.toolbar.documentlistview.button.view.low"));
		viewModeLow.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));
		/* Separator */
		new MenuItem(viewModeMenu, SWT.SEPARATOR);
		/* View Mosaique */
		MenuItem viewModeMosaique = new MenuItem(viewModeMenu, SWT.RADIO);
		viewModeMosaique.setText(Messages.getString("find.toolbar.documentlistview.button.view.mosaique"));
		viewModeMosaique.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));
		
		/* ViewMode Listener */
		viewModeVeryHigh.addSelectionListener(new SelectViewModeListener(this,HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
		viewModeHigh.addSelectionListener(new SelectViewModeListener(this,HGTableViewMode.TABLE_VIEW_MODE_HIGH));
		viewModeMedium.addSelectionListener(new SelectViewModeListener(this,HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
		viewModeLow.addSelectionListener(new SelectViewModeListener(this,HGTableViewMode.TABLE_VIEW_MODE_LOW));
		viewModeMosaique.addSelectionListener(new SelectViewModeListener(this,HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));
		
		
		MenuItem previewMode = new MenuItem(iMenu, SWT.CASCADE);
		previewMode.setText(Messages.getString("find.toolbar.documentlistview.button.preview"));
		previewMode.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
		Menu previewModeMenu = new Menu(iMenu);
		previewMode.setMenu(previewModeMenu);
		
		// The Show listener relies on this order too: 0 is none, 1 the separator, 2 right and 3
		// bottom.
		MenuItem previewModeNone = new MenuItem(previewModeMenu, SWT.RADIO);
		previewModeNone.setText(Messages.getString("find.toolbar.documentlistview.button.preview.none"));
		previewModeNone.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
		/* Separator */
		new MenuItem(previewModeMenu, SWT.SEPARATOR);
		MenuItem previewModeRight = new MenuItem(previewModeMenu, SWT.RADIO);
		previewModeRight.setText(Messages.getString("find.toolbar.documentlistview.button.preview.right"));
		previewModeRight.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
		MenuItem previewModeBottom = new MenuItem(previewModeMenu, SWT.RADIO);
		previewModeBottom.setText(Messages.getString("find.toolbar.documentlistview.button.preview.bottom"));
		previewModeBottom.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
		
		/* DocumentListPreview Listener */
		previewModeNone.addSelectionListener(new SelectPreviewModeListener(this,HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
		previewModeRight.addSelectionListener(new SelectPreviewModeListener(this,HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
		previewModeBottom.addSelectionListener(new SelectPreviewModeListener(this,HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));
		
		/* Separator */
		new MenuItem(iMenu, SWT.SEPARATOR);
		
		MenuItem viewGroup = new MenuItem(iMenu, SWT.CASCADE);
		viewGroup.setText(Messages.getString("find.toolbar.documentlistview.button.grouptag"));
		viewGroup.setImage(RessourceFactory.getRessourceIcon("ViewGroup"));
		Menu viewGroupMenu = new Menu(iMenu);
		viewGroup.setMenu(viewGroupMenu);
		
		// Without a repository the tag list stays empty, so the grouping submenu offers only the
		// "all" entry.
		HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
		List<HGTag> tagList = new ArrayList<HGTag>();
		if (bean.getRepository() != null)
			tagList = bean.getRepository().getConfig().getTagList();
		
		/* View ALL */
		createTagItem(viewGroupMenu,null);
	    /* Separator */
		new MenuItem(viewGroupMenu, SWT.SEPARATOR);
	
		// Date and timestamp tag types get a submenu of date breakdowns; every other tag gets a
		// single radio item grouping by its raw value.
		for (Iterator<HGTag> iter = tagList.iterator(); iter.hasNext();) {
			HGTag oTag = iter.next();
			
			/* HGTagType */
			HGTagType oTagType = oTag.getType();
			
			/* Date */
			if (HGTagType.DATE_INIT.equals(oTagType)
				|| HGTagType.DATE_NO_INIT.equals(oTagType)
				|| HGTagType.FILE_DATE.equals(oTagType)
				|| HGTagType.TIMESTAMP_INIT.equals(oTagType)
				|| HGTagType.TIMESTAMP_NO_INIT.equals(oTagType)) {
				
				createTagDateItem(viewGroupMenu,oTag);
				
			} else {
				createTagItem(viewGroupMenu,oTag);
			}
		}
		
		/* Separator */
		new MenuItem(iMenu, SWT.SEPARATOR);
		
		/* Consult Open */
		final MenuItem consultButton = new MenuItem(iMenu, SWT.PUSH);
		consultButton.setText(Messages.getString("find.toolbar.documentlistmanager.button.consult"));
		consultButton.setImage(RessourceFactory.getRessourceIcon("Info"));
		// Each action listener is created once per menu and kept, so the Show listener can hand it
		// the current selection before the user clicks.
		final ConsultListener consultListener = new ConsultListener();
		consultButton.addSelectionListener(consultListener);
		
		/* View Open */
		final MenuItem viewButton = new MenuItem(iMenu, SWT.PUSH);
		viewButton.setText(Messages.getString("find.toolbar.documentlistmanager.button.view"));
		viewButton.setImage(RessourceFactory.getRessourceIcon("StoreView"));
		final ViewDocumentListener viewListener = new ViewDocumentListener();
		viewButton.addSelectionListener(viewListener);
		
		/* Rename */
		final MenuItem renameButton = new MenuItem(iMenu, SWT.PUSH);
		renameButton.setText(Messages.getString("find.toolbar.documentlistmanager.button.rename"));
		renameButton.setImage(RessourceFactory.getRessourceIcon("Rename"));
		final RenameListener renameListener = new RenameListener();
		renameButton.addSelectionListener(renameListener);
		
		/* Separator */
		new MenuItem(iMenu, SWT.SEPARATOR);
		
		/* Delete */
		final MenuItem deleteButton = new MenuItem(iMenu, SWT.PUSH);
		deleteButton.setText(Messages.getString("find.toolbar.documentlistmanager.button.delete"));
		deleteButton.setImage(RessourceFactory.getRessourceIcon("Delete"));
		final DeleteWrapListener deleteWrapListener = new DeleteWrapListener();
		deleteButton.addSelectionListener(deleteWrapListener);
		
		/* Separator */
		new MenuItem(iMenu, SWT.SEPARATOR);
		
		/* Export */
		final MenuItem exportButton = new MenuItem(iMenu, SWT.CASCADE);
		exportButton.setText(Messages.getString("find.toolbar.documentlistmanager.button.export"));
		exportButton.setImage(RessourceFactory.getRessourceIcon("Export"));
		
		Menu exportButtonMenu = new Menu(iMenu);
		exportButton.setMenu(exportButtonMenu);
		
		final MenuItem exportButtonItemFile = new MenuItem(exportButtonMenu, SWT.PUSH);
		exportButtonItemFile.setText(Messages.getString("find.toolbar.documentlistmanager.button.export.file"));
		exportButtonItemFile.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		final ExportDocumentFileListener exportDocumentFileListener = new ExportDocumentFileListener();
		exportButtonItemFile.addSelectionListener(exportDocumentFileListener);
		
		final MenuItem exportButtonItemPath = new MenuItem(exportButtonMenu, SWT.PUSH);
		exportButtonItemPath.setText(Messages.getString("find.toolbar.documentlistmanager.button.export.path"));
		exportButtonItemPath.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		final ExportDocumentPathListener exportDocumentPathListener = new ExportDocumentPathListener();
		exportButtonItemPath.addSelectionListener(exportDocumentPathListener);
		
		/* Separator */
		new MenuItem(exportButtonMenu, SWT.SEPARATOR);
		
		// List export is not touched by the Show listener, so it stays enabled and is not given
		// the selection.
		final MenuItem exportButtonItemList = new MenuItem(exportButtonMenu, SWT.PUSH);
		exportButtonItemList.setText(Messages.getString("find.toolbar.documentlistmanager.button.export.list"));
		exportButtonItemList.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		exportButtonItemList.addSelectionListener(new ExportDocumentListListener());
		
		/* Listener */
		iMenu.addListener(SWT.Show, new Listener() {

			// Radio states are cleared and set again on every show, because the view mode, preview
			// mode and grouping may have changed elsewhere since the menu last opened.
			public void handleEvent(Event event) {
		    	/* Get Current Configuration */
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
				HGTableViewMode oTableViewMode = config.getTableViewMode(HGTableType.FIND_DOCUMENT_TABLE);
				HGDocumentViewMode oDocumentViewMode = config.getDocumentViewMode(HGTableType.FIND_DOCUMENT_TABLE);
				
				HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
				HGTag oGroupTag = bean.getGroupTag();
				HGTagDecomposeType oDecomposeTagType = bean.getDecomposeTagType();
				HGRepository oRepository = bean.getRepository();
				HGUserRepositoryRight oUserRepositoryRight = null;
				if (oRepository != null)
					oUserRepositoryRight = UserRightManager.getRepositoryRight(oRepository.getRef());
				
				/* View */
				for (int i=0;i<6;i++)
					viewModeMenu.getItem(i).setSelection(false);
				// An unrecognized view mode leaves every radio item cleared and the cascade icon
				// unchanged.
				if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(oTableViewMode)) {
					viewModeMenu.getItem(0).setSelection(true);
					viewMode.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(oTableViewMode)) {
					viewModeMenu.getItem(1).setSelection(true);
					viewMode.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(oTableViewMode)) {
					viewModeMenu.getItem(2).setSelection(true);
					viewMode.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(oTableViewMode)) {
					viewModeMenu.getItem(3).setSelection(true);
					viewMode.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(oTableViewMode)) {
					viewModeMenu.getItem(5).setSelection(true);
					viewMode.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));
				}
			
				/* Preview */
				for (int i=0;i<4;i++)
					previewModeMenu.getItem(i).setSelection(false);
				if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(oDocumentViewMode)) {
					previewModeMenu.getItem(0).setSelection(true);
					previewMode.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
				} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(oDocumentViewMode)) {
					previewModeMenu.getItem(2).setSelection(true);
					previewMode.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
				} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(oDocumentViewMode)) {
					previewModeMenu.getItem(3).setSelection(true);
					previewMode.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
				}
				
				/* Group */
				MenuItem[] oMenuItemArray = viewGroupMenu.getItems();
				/* Unselect */
				for (int i=0;i<oMenuItemArray.length;i++) {
					// Clears the plain tag items and also the radio items inside each date
					// submenu, so only one grouping ends up checked.
					MenuItem oMenuItem = oMenuItemArray[i];
					oMenuItem.setSelection(false);
					
					if (oMenuItem.getMenu() != null) {
						MenuItem[] oSubMenuItemArray = oMenuItem.getMenu().getItems();
						for (int j=0;j<oSubMenuItemArray.length;j++)
							oSubMenuItemArray[j].setSelection(false);
					}
				}
				// The active grouping is found by comparing tag ids stored under "tag". A plain
				// tag item is checked directly and ends the search. For a date tag, the submenu
				// entry whose stored decomposition equals the bean's is checked, so the bean's
				// decomposition must be non-null whenever the group tag is a date tag.
				if (oGroupTag != null) {
					for (int i=0;i<oMenuItemArray.length;i++) {
						MenuItem oMenuItem = oMenuItemArray[i];
						
						HGTagRef oTagRef = (HGTagRef) oMenuItem.getData("tag");
						// The "all" entry stores a null tag, so it never matches here; it is
						// checked only in the branch taken when no group tag is set.
						if (oTagRef != null && oTagRef.getId().equals(oGroupTag.getRef().getId())) {
							
							if (oMenuItem.getMenu() == null) {
								oMenuItem.setSelection(true);
								break;
							}
							MenuItem[] oSubMenuItemArray = oMenuItem.getMenu().getItems();
							for (int j=0;j<oSubMenuItemArray.length;j++) {
								MenuItem oSubMenuItem = oSubMenuItemArray[j];
								
								if (oDecomposeTagType.equals(oSubMenuItem.getData("decomposeTagType"))) {
									oSubMenuItem.setSelection(true);
									break;
								}
							}
						}
					}
				} else {
					/* Nothing Selected --> All */
					viewGroupMenu.getItem(0).setSelection(true);
				}
				
				/* Wrap Selection */
				GalleryItem[] items = gallery.getSelection();  
		        // Repeats actionSelectDocument's counting so the menu actions follow the same
		        // rules: consult, view and rename need exactly one document, while delete and the
		        // file and path exports need at least one.
		        List<HGWrapPreview> oWrapPreviewList = new ArrayList<HGWrapPreview>();
		        for (GalleryItem item : items) {
		        	if (item.getData() != null)
		        		oWrapPreviewList.add((HGWrapPreview) item.getData());
		        }
		        boolean isOneSelected = oWrapPreviewList.size() == 1;
		        boolean isSomeSelected = oWrapPreviewList.size() != 0;
		        HGWrapPreview oWrapPreview = null;
		        if (isOneSelected)
		        	oWrapPreview = oWrapPreviewList.get(0);
		        
		    	consultButton.setEnabled(isOneSelected);
		    	consultListener.setWrapPreview(oWrapPreview);
		    	
				viewButton.setEnabled(isOneSelected);
				viewListener.setWrapPreview(oWrapPreview);
				
				// Rename also needs the update right and delete the delete right on the current
				// repository; with no repository both stay disabled.
				renameButton.setEnabled(isOneSelected && oUserRepositoryRight != null && oUserRepositoryRight.isUpdateDocument());
				renameListener.setWrapPreview(oWrapPreview);
				
				deleteButton.setEnabled(isSomeSelected && oUserRepositoryRight != null && oUserRepositoryRight.isDeleteDocument());
				deleteWrapListener.setWrapPreviewList(oWrapPreviewList);
				
				exportButtonItemFile.setEnabled(isSomeSelected);
				exportDocumentFileListener.setWrapPreviewList(oWrapPreviewList);
				
				exportButtonItemPath.setEnabled(isSomeSelected);
				exportDocumentPathListener.setWrapPreviewList(oWrapPreviewList);
			}
		});
	}
	
	/**
	 * A null tag makes the "all" entry. Its "tag" data is null, so the Show listener selects it by
	 * position (index 0) and not by id.
	 */
	private void createTagItem(Menu iMenu,HGTag oTag) {
		MenuItem groupAll = new MenuItem(iMenu, SWT.RADIO);
		groupAll.addSelectionListener(new SelectGroupListener(this,oTag,HGTagDecomposeType.NONE));
		if (oTag == null) {
			groupAll.setText(Messages.getString("msg.grouptag.groupall"));
			groupAll.setData("tag", null);
		} else {
			groupAll.setText(oTag.getName());
			groupAll.setData("tag", oTag.getRef());
		}
	}
	
	/**
	 * The cascade parent holds the tag ref so the Show listener can find it, but it has no
	 * listener of its own. Each radio entry below holds both the tag ref and its decomposition,
	 * which the Show listener matches to check the active one.
	 */
	private void createTagDateItem(Menu iMenu,HGTag oTag) {
		
		MenuItem dateParent = new MenuItem(iMenu, SWT.CASCADE);
		dateParent.setText(oTag.getName());
		dateParent.setData("tag", oTag.getRef());
		Menu dateMenu = new Menu(iMenu);
		dateParent.setMenu(dateMenu);
		
		MenuItem dateNone = new MenuItem(dateMenu, SWT.RADIO);
		dateNone.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.all"));
		dateNone.setData("tag", oTag.getRef());
		// The first entry groups by the whole date (NONE), and the separator sets it apart from
		// the four breakdowns that follow.
		dateNone.setData("decomposeTagType", HGTagDecomposeType.NONE);
		dateNone.addSelectionListener(new SelectGroupListener(this,oTag,HGTagDecomposeType.NONE));
		/* Separator */
		new MenuItem(dateMenu, SWT.SEPARATOR);
		
		MenuItem dateYearMonth = new MenuItem(dateMenu, SWT.RADIO);
		dateYearMonth.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.yearmonth"));
		dateYearMonth.setData("tag", oTag.getRef());
		dateYearMonth.setData("decomposeTagType", HGTagDecomposeType.YEAR_MONTH);
		dateYearMonth.addSelectionListener(new SelectGroupListener(this,oTag,HGTagDecomposeType.YEAR_MONTH));
		
		MenuItem dateYear = new MenuItem(dateMenu, SWT.RADIO);
		dateYear.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.year"));
		dateYear.setData("tag", oTag.getRef());
		dateYear.setData("decomposeTagType", HGTagDecomposeType.YEAR);
		dateYear.addSelectionListener(new SelectGroupListener(this,oTag,HGTagDecomposeType.YEAR));
		
		MenuItem dateMonth = new MenuItem(dateMenu, SWT.RADIO);
		dateMonth.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.month"));
		dateMonth.setData("tag", oTag.getRef());
		dateMonth.setData("decomposeTagType", HGTagDecomposeType.MONTH);
		dateMonth.addSelectionListener(new SelectGroupListener(this,oTag,HGTagDecomposeType.MONTH));
		
		MenuItem dateDay = new MenuItem(dateMenu, SWT.RADIO);
		dateDay.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.day"));
		dateDay.setData("tag", oTag.getRef());
		dateDay.setData("decomposeTagType", HGTagDecomposeType.DAY);
		dateDay.addSelectionListener(new SelectGroupListener(this,oTag,HGTagDecomposeType.DAY));
	}
}
