/*
 * Shows the consult universe's document list: one tab that stacks a filter/query bar, a
 * multi-select gallery of document previews for the current page, and a page navigator. It also
 * provides a context menu and file drag-and-drop. All working state lives in the shared consult
 * universe bean: the selected folder, the preview list, the group tag, the paging numbers and the
 * drag/drop flags. Action objects fill the bean, then loadDocument rebuilds the gallery from it
 * and actionSelectDocument passes the selection to the toolbar groups and the preview pane. Drags
 * starting here are finished by DropPreviewDataThread from dragFinished, and drops of outside
 * files by AddFileThread, each while a wait box pumps UI events. Construction order matters:
 * initialize creates the widgets that the position, renderer and query setup use.
 */
package com.valvalor.client.ui.consult.documentlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.consult.documentlist.listener.AddFileListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddPathListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddSubPathListener;
import com.valvalor.client.ui.consult.documentlist.listener.ConsultListener;
import com.valvalor.client.ui.consult.documentlist.listener.DeleteWrapListener;
import com.valvalor.client.ui.consult.documentlist.listener.RenameListener;
import com.valvalor.client.ui.consult.documentlist.listener.ScanFileListener;
import com.valvalor.client.ui.consult.documentlist.listener.SelectGroupListener;
import com.valvalor.client.ui.consult.documentlist.listener.SelectPreviewModeListener;
import com.valvalor.client.ui.consult.documentlist.listener.SelectViewModeListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentListListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.consult.listener.ViewDocumentListener;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.system.DocumentUtils;
import com.valvalor.client.ui.utils.widgets.gallery.HGDefaultGalleryGroupRenderer;
import com.valvalor.client.ui.utils.widgets.gallery.HGGallery;
import com.valvalor.client.ui.utils.widgets.navigate.NavigateComposite;
import com.valvalor.client.ui.utils.widgets.navigate.NavigateListener;
import com.valvalor.client.ui.utils.widgets.wait.WaitBox;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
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
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Implements NavigateListener so that the NavigateComposite created in initialize can call
 * notifyNavigation with the page index the user picks.
 */
public class HGDocumentListComposite extends Composite implements NavigateListener {

	/**
	 * Holds the single document-list tab. Its maximized state is mirrored into the bean's maximize
	 * mode, where 2 means maximized and 0 means restored.
	 */
	CTabFolder tabFolder = null;
	CTabItem galleryTabItem = null;
	/**
	 * Top-level items are group headers and their children are document cells. Document cells
	 * carry an HGWrapPreview as plain data. Group headers carry only keyed data, so getData() on
	 * them returns null, and the selection loops use that to skip them.
	 */
	Gallery gallery = null;

	/**
	 * Animates wheel and scrollbar scrolling of the gallery with an ExpoOut easing curve.
	 */
	ScrollingSmoother scrollingSmoother = null;
	HGFilterQueryComposite filterQueryComposite = null;
	/**
	 * Paging control whose last page index is set by initPosition from the bean's total document
	 * count.
	 */
	NavigateComposite navigateComposite = null;
	/**
	 * Thumbnails created by ImageUtils.thumbmain for the current page. This composite owns them
	 * and disposes them on every reload and when it is disposed. Shared resource images used as
	 * fallbacks are never added, so they are never disposed here.
	 */
	List<Image> imageList = new ArrayList<Image>();

	/**
	 * Two menus built identically by createMenu(Menu): the first opens from the toolbar button in
	 * the tab strip, the second is attached to the gallery as its context menu.
	 */
	Menu galleryTabMenu = null;
	Menu galleryMenu = null;

	/**
	 * Constructor
	 *
	 * @param parent
	 * @param style
	 */
	public HGDocumentListComposite(Composite parent, int style) {
		// Widgets must exist before anything below runs, because initPosition, setViewMode and the
		// query bar all use fields assigned in initialize.
		super(parent, style);
		initialize();

		// The stored view mode and group tag come from the user configuration and the consult
		// bean, so a newly built list matches what the user last chose.
		HGUserConnectedConfigData userConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGTableViewMode tableViewMode = userConnectedConfigData.getTableViewMode(HGTableType.CONSULT_DOCUMENT_TABLE);
		HGTag tag = consultUniverseBean.getGroupTag();
		HGTagDecomposeType tagDecomposeType = consultUniverseBean.getDecomposeTagType();

		// Syncs the toolbar's view group with the stored mode and grouping before any documents
		// are shown, so the toolbar and the gallery agree from the start.
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListViewGroup().setViewMode(tableViewMode);
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListViewGroup().setGroupTag(tag, tagDecomposeType);

		// Needs navigateComposite, which initialize created. It sets the last page index and
		// restores the saved page position.
		initPosition();

		// Installs the group and item renderers that match the stored view mode. No items exist
		// yet, so only the rendering setup changes.
		setViewMode();

		// Runs last, after the gallery, navigator and renderers are in place.
		filterQueryComposite.initQuery();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Layout data for the tab folder. It fills this composite's single grid column in both
		// directions and takes any spare space.
		GridData gridData = new org.eclipse.swt.layout.GridData();
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		// A flat, bordered tab folder. Non-simple, non-single styling gives the curved multi-tab
		// look even though only one tab is added.
		tabFolder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
		tabFolder.setLayoutData(gridData);
		tabFolder.setSimple(false);
		tabFolder.setSingle(false);
		// Applies the application's common tab background so this folder matches the other panels.
		RessourceFactory.setTabFolderBackground(tabFolder);

		galleryTabItem = new CTabItem(tabFolder, SWT.NONE);
		// The spaces padding the localized title widen the tab so it does not crowd the toolbar
		// placed at the top right.
		galleryTabItem.setText("  " + Messages.getString("consult.toolbar.documentlistselect.title") + "     ");
		galleryTabItem.setToolTipText(Messages.getString("consult.toolbar.documentlistselect.title.tooltip"));
		galleryTabItem.setImage(RessourceFactory.getRessourceImage("16", "DocumentList.png"));

		GridData galleryGridData = new org.eclipse.swt.layout.GridData();
		galleryGridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
	    galleryGridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
	    galleryGridData.grabExcessHorizontalSpace = true;
	    galleryGridData.grabExcessVerticalSpace = true;

	    GridLayout galleryGridLayout = new GridLayout();
	    galleryGridLayout.makeColumnsEqualWidth = true;
	    galleryGridLayout.verticalSpacing=0;
	    galleryGridLayout.marginWidth=0;
	    galleryGridLayout.marginHeight=0;
	    galleryGridLayout.numColumns = 1;
	    galleryGridLayout.horizontalSpacing=0;

		// Hosts the filter bar, the gallery and the navigator stacked top to bottom in one
		// zero-margin column, in the order they are created below.
		Composite galleryComposite = new Composite(tabFolder, SWT.DOUBLE_BUFFERED);
		galleryComposite.setLayoutData(galleryGridData);
		galleryComposite.setLayout(galleryGridLayout);

		/* FilterQueryComposite */
		filterQueryComposite = new HGFilterQueryComposite(galleryComposite, SWT.NONE);

		/* Gallery */
		GridData gridData1 = new org.eclipse.swt.layout.GridData();
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.grabExcessHorizontalSpace = true;

		// V_SCROLL gives the vertical bar that dragOver scrolls. MULTI allows the multi-document
		// selections used by delete, export and drag.
		gallery = new HGGallery(galleryComposite, SWT.DOUBLE_BUFFERED | SWT.V_SCROLL | SWT.MULTI);
		gallery.setLayoutData(gridData1);

		// Smoothing is attached right after the gallery is created, so every later scroll,
		// including the auto-scroll during drag-over, is animated.
		scrollingSmoother = new ScrollingSmoother(gallery, new ExpoOut());
		scrollingSmoother.smoothControl(true);

		// Keyboard handling: Enter opens, arrow keys refresh the selection state, Delete removes.
		// Each key is tested separately, so one event can trigger at most the branch for its own
		// key.
		gallery.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				//Enter
				if ( (e.keyCode==SWT.CR) || (e.keyCode==SWT.KEYPAD_CR) ) {
					// Opens nothing unless exactly one document cell is selected; that check is
					// inside actionOpenDocument.
					actionOpenDocument();
				}

				//Up / Down / Left / Right
				if ( (e.keyCode==SWT.ARROW_UP) || (e.keyCode==SWT.ARROW_DOWN) || (e.keyCode==SWT.ARROW_LEFT) || (e.keyCode==SWT.ARROW_RIGHT) ) {
					// Arrow keys move the gallery selection, so the toolbar buttons and the
					// preview pane are recomputed for the new selection.
					actionSelectDocument();
				}
				//Suppr
				if (e.keyCode==SWT.DEL) {
					//Check Right
					HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
					// Delete is honored only when the repository of the selected level-1 folder is
					// known and grants the delete right. With no repository or no right the key
					// does nothing.
					HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());

					HGUserRepositoryRight userRepositoryRight = null;
					if (repository != null) {
						userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
					}
					boolean userRight = false;
					if (userRepositoryRight!=null) {
						if (userRepositoryRight.isDeleteDocument()) {
							userRight = true;
						}
					}

					// actionRemove still asks the user to confirm before anything is deleted.
					if (userRight) {
						actionRemove();
					}
				}

			}
		});

		// Double-click opens a document. Mouse-up refreshes the toolbar and preview from the
		// selection the click produced.
		gallery.addMouseListener(new MouseListener(){
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				actionOpenDocument();
			}
			@Override
			public void mouseUp(MouseEvent e) {
				// Runs on every button release, including the one that ends a double-click, so
				// selection state is refreshed before or alongside opening.
				actionSelectDocument();
			}
			@Override
			public void mouseDown(MouseEvent e) {
			}

		});

		/* Navigate */
		navigateComposite=new NavigateComposite(galleryComposite, this);

		/* ToolBar */
		final ToolBar toolbar = new ToolBar(tabFolder, SWT.FLAT);
		// Push button in the tab strip that opens galleryTabMenu under itself. The menu is created
		// later in initialize by createMenu, hence the null check in the handler.
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Bounds are relative to the toolbar, so the bottom-left corner is mapped to
				// display coordinates. The menu opens 3 pixels below the button.
				Rectangle rect = toolbarMenu.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = toolbar.toDisplay(pt);
				if (galleryTabMenu!=null) {
					galleryTabMenu.setLocation(pt.x, pt.y+3);
					galleryTabMenu.setVisible(true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		// Places the menu toolbar at the right end of the tab strip.
		tabFolder.setTopRight(toolbar);
		// Raises the tab height to the toolbar's preferred height when that is larger, so the
		// button is not clipped.
		tabFolder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, tabFolder.getTabHeight()));

		// The maximize button is shown and the folder starts restored; refreshMaximizeWindows then
		// applies the mode saved in the bean.
		tabFolder.setMaximizeVisible(true);
		tabFolder.setMaximized(false);

		refreshMaximizeWindows();

		// Maximize and restore store mode 2 or 0 through HGConsultUniverseAction. Restore also
		// keeps the maximize button visible so the folder can be maximized again.
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
	      @Override
	      public void maximize(CTabFolderEvent event) {
	    	  tabFolder.setMaximized(true);
	    	  new HGConsultUniverseAction().setMaximizeWindows(2);
	      }
	      @Override
	      public void restore(CTabFolderEvent event) {
	    	  tabFolder.setMaximized(false);
	    	  tabFolder.setMaximizeVisible(true);
	    	  new HGConsultUniverseAction().setMaximizeWindows(0);
	      }
		});
		// Double-clicking the tab toggles the mode: from 0 it maximizes and stores 2, and from any
		// other value it restores and stores 0.
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				//Sur double-click
				int mode = ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows();
				if (mode==0) {
			    	  tabFolder.setMaximized(true);
			    	  new HGConsultUniverseAction().setMaximizeWindows(2);
				} else {
			    	  tabFolder.setMaximized(false);
			    	  tabFolder.setMaximizeVisible(true);
			    	  new HGConsultUniverseAction().setMaximizeWindows(0);
				}
			}
		});


		// Without setControl the tab would show nothing; the selection makes it the visible tab.
		galleryTabItem.setControl(galleryComposite);
		tabFolder.setSelection(galleryTabItem);

		/* Global */
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing=0;
		gridLayout.marginWidth=0;
		gridLayout.marginHeight=0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing=0;
		// Zero margins and spacing let the tab folder fill this composite edge to edge.
		this.setLayout(gridLayout);

		// Thumbnails are native images not tied to any widget, so they are released here when the
		// composite goes away. Items and renderers are handled by widget disposal.
		this.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {

				/* DISPOSE ALL IMAGES */
				for (Image image : imageList) {
					image.dispose();
				}
				imageList.clear();
			}
		});

		// Both calls need the gallery, so they come after it is created. Menus and drag-and-drop
		// are built once, from the folder selected at construction time.
		createMenu();

		enableDragAndDrop();
	}

	/**
	 * Re-applies the bean's maximize mode to the tab folder. Mode 2 maximizes; any other value
	 * restores and keeps the maximize button visible.
	 */
	public void refreshMaximizeWindows() {
		if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows()==2) {
			tabFolder.setMaximized(true);
		} else {
			tabFolder.setMaximized(false);
			tabFolder.setMaximizeVisible(true);
		}
	}

	/*************************************************************************/
	/* Roles */
	/*************************************************************************/

	public void enableDragAndDrop() {
		// Rights are read for the level-1 folder selected now, because drag support is installed
		// once and never revisited for this composite.
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());

		HGUserRepositoryRight userRepositoryRight = null;
		if (repository != null) {
			userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
		}

		boolean userRight = false;
		if (userRepositoryRight != null) {
			// All three rights (store, update and delete) are needed, since drops can store new
			// documents or move existing ones by changing their tag values.
			if ((userRepositoryRight.isStoreDocument()) && (userRepositoryRight.isUpdateDocument()) && (userRepositoryRight.isDeleteDocument())) {
				userRight = true;
			}
		}

		// Without those rights neither a drag source nor a drop target is attached, and the
		// gallery takes no part in drag-and-drop.
		if (!userRight) {
			return;
		}

		/*************************************************************************/
		/* No drag source on Mac OS X */
		if (!SystemUtils.IS_OS_MAC) {
			// On Mac OS X this block is skipped: documents cannot be dragged out of the gallery
			// there, though files can still be dropped onto it.
			DragSource dragSource = new DragSource(gallery, DND.DROP_MOVE | DND.DROP_COPY);
			dragSource.setTransfer(new Transfer[] { FileTransfer.getInstance() });
			dragSource.addDragListener(new DragSourceListener() {
				// Resized copy of a thumbnail shown under the cursor. It is created in dragStart
				// and disposed in dragFinished, so one drag owns at most one such image.
				Image dragImage = null;
	
				// Starts a drag from the gallery. The bean's drag fields are cleared first so
				// values from an earlier drag cannot leak into this one.
				@Override
				public void dragStart(DragSourceEvent event) {
					HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
	
					//Reset des variables du drag
					consultUniverseBean.getDragWrapPreviewList().clear();
					consultUniverseBean.setDragSource(0);
					consultUniverseBean.setDropEvent(0);
					consultUniverseBean.setDropFolderData(null);

					//Selection list
					GalleryItem items[] = gallery.getSelection();
		
					// Only document cells (non-null data) are collected. The first document's
					// thumbnail becomes the drag image, scaled to 120 by 120.
					Image image = null;
					for (GalleryItem item : items) {
						if (item.getData() != null) {
							if (image == null) {
								image = item.getImage();
							}
		
							//Add data
							HGWrapPreview wrapPreview = (HGWrapPreview) item.getData();
							consultUniverseBean.getDragWrapPreviewList().add(wrapPreview);
						}
					}
		
					if (image != null) {
						if (!image.isDisposed()) {
							//Redimensionnement de l'image
							dragImage = ImageUtils.resize(image, 120, 120);
							event.image = dragImage;
						}
					}
		
					// The drag is cancelled when no document cell is selected, for example when
					// only a group header is. Drag source 1 marks the drag as coming from this
					// gallery, which drop handlers use to choose move over copy and to defer the
					// work.
					event.doit = consultUniverseBean.getDragWrapPreviewList().size() > 0;
					if (event.doit) {
						consultUniverseBean.setDragSource(1);
					}
				}
	
				// Supplies file paths to the drop target. Each dragged preview is loaded first,
				// after which its wrap's content gives the local file name.
				@Override
				public void dragSetData(DragSourceEvent event) {
					HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		
					if (FileTransfer.getInstance().isSupportedType(event.dataType)) {
						List<String> fileNames = new ArrayList<String>();
		
						for (HGWrapPreview wrapPreview : consultUniverseBean.getDragWrapPreviewList()) {
							List errorsList = new ArrayList();
							// Previews that report load errors are skipped rather than failing the
							// drag. For example, if three documents are dragged and one fails to
							// load, the drop receives two paths.
							new HGConsultUniverseAction().loadWrap(wrapPreview, false, true, errorsList);
							if (!errorsList.isEmpty()) {
								continue;
							}
	
							//Fichier en local
							HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
							fileNames.add(fileNameContent.getLocalFileName());
						}
		
						// A zero-length array is still assigned when every load failed.
						event.data = fileNames.toArray(new String[0]);
					}
				}
	
				// Ends a drag. The drag image is released first. If a drop on this gallery
				// recorded an event and a target folder, DropPreviewDataThread applies the copy or
				// move while a modal-style wait loop keeps the UI responsive.
				@Override
				public void dragFinished(DragSourceEvent event) {
					//Reset des variables du drag
					HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		
					//Dispose image
					if (dragImage != null) {
						if (!dragImage.isDisposed()) {
							dragImage.dispose();
						}
					}
					dragImage = null;
		
					// A drop to another application leaves drop event at 0, so the thread is not
					// started and only the reset below runs.
					if (consultUniverseBean.getDropEvent() > 0) {
						if (consultUniverseBean.getDropFolderData() != null) {
		
							//Wait
							WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
							// The wait box is opened before the worker starts, so the worker can
							// close its shell as soon as it finishes.
							waitBox.getShell().open();
		
							//Thread de creation des donnees
							DropPreviewDataThread thread = new DropPreviewDataThread();
							// The thread reads the bean's drag list and drop data, so those are
							// reset only after the loop below has ended.
							thread.stopThread = false;
							thread.waitShell = waitBox.getShell();
							thread.start();
		
							//Wait
							while (!waitBox.getShell().isDisposed()) {
								// Pumps UI events until the worker closes the wait shell. This is
								// needed because the worker's syncExec calls can only run while
								// this thread dispatches events.
								if (!Display.getDefault().readAndDispatch()) {
									Display.getDefault().sleep();
								}
							}
		
							// A stop request from the wait box is passed to the thread after the
							// loop.
							boolean stopThread = waitBox.isStopThread();
		
							if (stopThread) {
								thread.stopThread = true;
							}
		
							thread  = null;
						}
					}
		
					//Reset des variables du drag
					consultUniverseBean.getDragWrapPreviewList().clear();
					// Resets the drag state whether or not a drop happened, so the next drag
					// starts clean.
					consultUniverseBean.setDragSource(0);
					consultUniverseBean.setDropEvent(0);
					consultUniverseBean.setDropFolderData(null);
				}
	
			});
		}
		/*************************************************************************/

		DropTarget dropTarget = new DropTarget(gallery, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		dropTarget.addDropListener(new DropTargetAdapter() {
	
			// Kept in a field so drop can check the data type without calling getInstance again.
			FileTransfer fileTransfer = FileTransfer.getInstance();
	
			@Override
			public void dragEnter(DropTargetEvent event) {
				// Resolves the default operation: a drag that began in this gallery (drag source
				// above 0) becomes a move, and any other drag becomes a copy.
				if (event.detail == DND.DROP_DEFAULT) {
					HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		
					//Notification sur drop
					if (consultUniverseBean.getDragSource() > 0) {
						event.detail = DND.DROP_MOVE;
					} else {
						event.detail = DND.DROP_COPY;
					}
				}
			}
	
			// Applies the same move-or-copy choice when the user changes the operation mid-drag,
			// such as by pressing or releasing a modifier key.
			public void dragOperationChanged(DropTargetEvent event) {
				if (event.detail == DND.DROP_DEFAULT) {
					HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		
					//Notification sur drop
					if (consultUniverseBean.getDragSource() > 0) {
						event.detail = DND.DROP_MOVE;
					} else {
						event.detail = DND.DROP_COPY;
					}
				}
			}
	
			// Auto-scrolls while dragging near the edges. The top fifth scrolls up and the bottom
			// fifth scrolls down, each by half a scrollbar increment per event.
			public void dragOver(DropTargetEvent event) {
				// Event coordinates are on the display, so they are mapped into the gallery's
				// coordinates before comparing with its client area.
				Point pt = Display.getDefault().map(null, gallery, event.x, event.y);
				Rectangle rect = gallery.getClientArea();
	
				//Scroll automatique
				if (pt.y < rect.y + rect.height / 5) {
					// Example: with a client area at y 0 and height 500, the up zone is y below
					// 100 and the down zone, checked below, is y above 4 times (500 / 5) = 400,
					// using integer division.
					ScrollBar bar = gallery.getVerticalBar();
					bar.setSelection(bar.getSelection() - (bar.getIncrement() / 2));
	
					Event e = new Event();
					e.detail = SWT.PAGE_UP;
					// Moving the bar alone does not move the content, so a Selection event is sent
					// to make the gallery follow the new bar position.
					bar.notifyListeners(SWT.Selection, e);
	
					gallery.redraw();
				} else if (pt.y > rect.y + 4 * (rect.height / 5)) {
					ScrollBar bar = gallery.getVerticalBar();
					bar.setSelection(bar.getSelection() + (bar.getIncrement() / 2));
	
					Event e = new Event();
					e.detail = SWT.PAGE_DOWN;
					bar.notifyListeners(SWT.Selection, e);
	
					gallery.redraw();
				}
	
			}
	
			public void drop(DropTargetEvent event) {
				HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
	
				//Drop cell
				Point pt = Display.getDefault().map(null, gallery, event.x, event.y);
				// Looks for a document cell under the pointer and, failing that, a group header,
				// so drops on a header or on a cell both resolve to a group.
				GalleryItem item = gallery.getItem(pt);
				if (item == null) {
					item = gallery.getGroup(pt);
				}
	
				HGStoreFolderValueData folderValueData = null;
				if (item != null) {
					// A document cell is replaced by its parent group, because the target tag
					// value is stored on group headers only.
					GalleryItem parentItem = item.getParentItem();
					if (parentItem != null) {
						item = parentItem;
					}
	
					// These keys are set by getGroupItem. The single "all" group of ungrouped mode
					// has neither key, so dropping there leaves folderValueData null and only the
					// selected folder path is used.
					HGTagValue tagValue = (HGTagValue) item.getData("tagValue");
					HGTagDecomposeType tagDecomposeType = (HGTagDecomposeType) item.getData("decomposeTagType");
	
					// Both values are needed to build a target value; folder value data is marked
					// as not a sub-folder value.
					if ( (tagValue != null) && (tagDecomposeType != null) ) {
						folderValueData = new HGStoreFolderValueData();
						folderValueData.setSubFolderValue(false);
						folderValueData.setTagValue(tagValue);
						folderValueData.setTagDecomposeType(tagDecomposeType);
					}
				}
	
				// The target is resolved before this check, but nothing is stored unless the data
				// is a file list.
				if (!fileTransfer.isSupportedType(event.currentDataType)) {
					return;
				}
	
				//Get data
				String[] files = (String[]) event.data;
	
				// A null or empty file list ends the drop without any storing or notification.
				if (files != null) {
					if (files.length > 0) {
	
						// The target combines the selected level-1 folder, the level-2 folder
						// values when there are any (an empty list otherwise), and the group under
						// the pointer.
						HGFolder folder = consultUniverseBean.getSelectionLevel1();
						List folderValueList = new ArrayList();
						if (consultUniverseBean.getSelectionLevel2() != null) {
							folderValueList = consultUniverseBean.getSelectionLevel2();
						}
	
						// The resulting folder data decides later whether documents can be stored
						// directly or must go through the storage tab.
						HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder, folderValueList, folderValueData);
	
						//Notification sur drop
						if (consultUniverseBean.getDragSource() == 1) {
							// For drags from this gallery nothing happens during the drop.
							// Recording the operation and the target lets dragFinished, which runs
							// after the drop, do the move or copy.
							consultUniverseBean.setDropEvent(event.detail);
							consultUniverseBean.setDropFolderData(storeFolderData);
						} else if (consultUniverseBean.getDragSource() == 0) {
	
							//Wait
							WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
							// For outside files the wait box opens first, then AddFileThread
							// builds and stores the documents off the UI thread.
							waitBox.getShell().open();

							//Thread de creation des donnees
							AddFileThread thread = new AddFileThread();
							// Fields are set before start(), so the worker sees them when run
							// begins.
							thread.stopThread = false;
							thread.files = files;
							thread.storeFolderData = storeFolderData;
							thread.waitShell = waitBox.getShell();
							thread.start();

							//Wait
							while (!waitBox.getShell().isDisposed()) {
								// A stop request is forwarded on every pass of the loop so the
								// worker can skip its syncExec step if the user cancels early.
								if (waitBox.isStopThread()) {
									thread.stopThread = true;
								}
								if (!Display.getDefault().readAndDispatch()) {
									Display.getDefault().sleep();
								}
							}

							// Checked again after the worker has closed the wait shell, for a
							// request that arrived in the last pass.
							boolean stopThread = waitBox.isStopThread();

							if (stopThread) {
								thread.stopThread = true;
							}

							thread = null;
						}
	
					}
				}
			}
		});
	}

	/**
	 * Turns dropped file paths into storage requests on a worker thread. The caller sets all
	 * public fields before start(); UI work is done through Display.syncExec.
	 */
	class AddFileThread extends Thread {

		/**
		 * Written by the UI thread's wait loop and read by the worker, hence volatile.
		 */
		public volatile boolean stopThread=false;
		public String[] files = null;
		public HGStoreFolderData storeFolderData = null;
		public Shell waitShell = null;

		/**
		 * Collects documents, stores or queues them on the UI thread, then closes the wait shell
		 * so the caller's loop ends.
		 */
		public void run() {
			//List
			final List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
			addFileList(dataList);

			// An empty result, such as unreadable files only, skips storing; the wait shell is
			// still closed below.
			if (!dataList.isEmpty()) {
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						// A stop requested while files were collected cancels the store step
						// inside the UI runnable.
						if (stopThread) {
							return;
						}
						// When the target is missing or not complete enough for direct storing,
						// the documents are appended to the user's storage list. The app then
						// switches to the store universe with the first new document selected.
						// Otherwise they are stored at once and any errors are shown in one
						// message.
						if ( (storeFolderData==null) || (!storeFolderData.isCompleteForDirectStore())) {
							ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList().addAll(dataList);
							new HGAction().selectUniverse(HGUniverseMode.STORE, false);
							new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, dataList.get(0));
						} else {
							//List
							final List errorList = new ArrayList();
							new HGConsultUniverseAction().directStoreDocument(dataList, true, errorList);

							if (!errorList.isEmpty()) {
								//Message user
								String errorMsg = ErrorMessageUtils.getErrorMsgStoreDocument(errorList);
								ValvaLor.getHG().errorMessage(errorMsg);
							}
						}
					}
				});
			}

			// Closing the wait shell ends the dispatch loop in drop. The disposed check allows for
			// the shell being closed some other way.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (waitShell!=null) {
						if (!waitShell.isDisposed()) {
							waitShell.close();
						}
					}
				}
			});

		}

		/**
		 * Readable plain files are added directly. Readable directories are scanned one level
		 * only: their readable files are added and their sub-directories are ignored. Example:
		 * dropping a.pdf and a folder D holding b.pdf and E/c.pdf yields a.pdf then b.pdf.
		 */
		private void addFileList(List<HGStoreDocumentData> dataList) {
			if (stopThread) {
				return;
			}

			//FileList
			List<File> fileList2 = new ArrayList<File>();

			//Add file
			for (int i=0;i<files.length;i++) {
				// Paths that are neither readable files nor readable directories are skipped
				// without notice.
				File file = new File(files[i]);
				if ( (file.isFile()) && (file.canRead()) ) {
					HGStoreDocumentData data = new HGStoreDocumentData();
					data.setFile(file);
					data.setFolderData(storeFolderData);
					dataList.add(data);
				} else if ( (file.isDirectory()) && (file.canRead()) ) {
					fileList2.add(file);
				}
			}

			//Cherche les sous fichiers
			for (File file: fileList2) {
				File[] subFiles = file.listFiles();
				// listFiles returns null when the directory cannot be listed, so such a directory
				// adds nothing.
				if (subFiles == null) {
					continue;
				}
				for (File file2 : subFiles) {
					if ( (file2.isFile()) && (file2.canRead()) ) {
						HGStoreDocumentData data = new HGStoreDocumentData();
						data.setFile(file2);
						data.setFolderData(storeFolderData);
						dataList.add(data);
					}
				}
			}

			if (stopThread) {
				return;
			}

		}

	};

	/**
	 * Finishes a drag that started and ended in this gallery, reading the dragged previews and the
	 * drop target from the bean. dragFinished clears those bean fields only after the wait loop,
	 * so they stay stable while this runs.
	 */
	class DropPreviewDataThread extends Thread {

		/**
		 * Set by the UI thread after the wait loop and read inside the move runnable.
		 */
		public boolean stopThread=false;
		public Shell waitShell = null;

		/**
		 * A copy stores the dragged files again in the target folder. A move rewrites the tag
		 * values of the dragged documents so they belong to the target group. In both cases the
		 * wait shell is closed at the end.
		 */
		public void run() {
			final HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

			//Copie : nouveau stockage
			if (consultUniverseBean.getDropEvent() == DND.DROP_COPY) {

				//Recherche la liste
				final List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
				// Builds one storage request per dragged preview from the local files fetched
				// during dragSetData.
				addFileList(dataList);

				if (!dataList.isEmpty()) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							// Here a complete target is stored directly and anything else goes to
							// the storage tab, the same decision as AddFileThread's.
							if (consultUniverseBean.getDropFolderData().isCompleteForDirectStore()) {
								final List errorList = new ArrayList();
								new HGConsultUniverseAction().directStoreDocument(dataList, true, errorList);

								if (!errorList.isEmpty()) {
									//Message user
									String errorMsg = ErrorMessageUtils.getErrorMsgStoreDocument(errorList);
									ValvaLor.getHG().errorMessage(errorMsg);
								}
							} else {
								ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList().addAll(dataList);
								new HGAction().selectUniverse(HGUniverseMode.STORE, false);
								new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, dataList.get(0));
							}
						}
					});
				}

			//Deplacement : mise a jour des valeurs
			} else if (consultUniverseBean.getDropEvent() == DND.DROP_MOVE) {
				// The whole move runs inside syncExec because it changes bean objects and calls
				// UI-bound actions.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						//Modification des donnees
						for (HGWrapPreview wrapPreview : consultUniverseBean.getDragWrapPreviewList()) {
							// A stop request ends the loop before the next document, so documents
							// already saved stay changed and the folder refresh below is skipped.
							if (stopThread) {
								return;
							}

							// For each tag value of the target: with exactly one value of that tag
							// on the document it is overwritten by type, and with none the target
							// value is appended. With more than one value nothing is changed for
							// that tag.
							for (HGStoreFolderValueData folderValueData : consultUniverseBean.getDropFolderData().getFolderValueDataList()) {
								List<HGTagValue> values = WrapUtils.getTagValueList(wrapPreview, folderValueData.getTagValue().getRef());
								if (values.size()==1) {
									HGTagValue tagWrapValue = values.get(0);

									if (tagWrapValue instanceof HGStringTagValue) {
										((HGStringTagValue)tagWrapValue).setValue(((HGStringTagValue)folderValueData.getTagValue()).getValue());
									} else if (tagWrapValue instanceof HGLongTagValue) {
										((HGLongTagValue)tagWrapValue).setValue(((HGLongTagValue)folderValueData.getTagValue()).getValue());
									} else if (tagWrapValue instanceof HGTimeTagValue) {
										((HGTimeTagValue)tagWrapValue).setValue(((HGTimeTagValue)folderValueData.getTagValue()).getValue());
									} else if (tagWrapValue instanceof HGDateTagValue) {
										// With no decomposition the date is replaced entirely.
										// Otherwise WrapUtils.updateDateTagValue builds the new
										// date from the decompose type, the document's current
										// date and the group's date.
										if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE)) {
											((HGDateTagValue)tagWrapValue).setValue(((HGDateTagValue)folderValueData.getTagValue()).getValue());
										} else {
											//Mise a jour de la date
											Date date = WrapUtils.updateDateTagValue(folderValueData.getTagDecomposeType(),
																					 ((HGDateTagValue)tagWrapValue).getValue(),
																					 ((HGDateTagValue)folderValueData.getTagValue()).getValue());
											((HGDateTagValue)tagWrapValue).setValue(date);
										}
									} else if (tagWrapValue instanceof HGTimestampTagValue) {
										// Timestamps follow the same rule as dates. Each document
										// is saved after all target values are applied, and the
										// target folder is then reselected to refresh the list.
										if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE)) {
											((HGTimestampTagValue)tagWrapValue).setValue(((HGTimestampTagValue)folderValueData.getTagValue()).getValue());
										} else {
											//Mise a jour de la date
											Date date = WrapUtils.updateDateTagValue(folderValueData.getTagDecomposeType(),
													 								 ((HGTimestampTagValue)tagWrapValue).getValue(),
													 								 ((HGTimestampTagValue)folderValueData.getTagValue()).getValue());
											((HGTimestampTagValue)tagWrapValue).setValue(date);
										}
									}
								} else if (values.isEmpty()) {
									((HGMetaDataContent)wrapPreview.getMetadataData().getContent()).getTagValueList().add(folderValueData.getTagValue());
								}
							}

							//Save Data
							new HGConsultUniverseAction().updateWrapPreview(wrapPreview);
						}

						//Refresh
						new HGConsultUniverseAction().selectFolder(consultUniverseBean.getDropFolderData());
					}
				});
			}

			// Closes the wait shell so dragFinished's dispatch loop can finish and reset the drag
			// state.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (waitShell!=null) {
						if (!waitShell.isDisposed()) {
							waitShell.close();
						}
					}
				}
			});

		}

		/**
		 * For a copy, each dragged preview becomes a storage request for its local file, aimed at
		 * the drop folder. Its title is taken from the file-name tag value rather than the local
		 * file name.
		 */
		private void addFileList(List<HGStoreDocumentData> dataList) {
			if (stopThread) {
				return;
			}

			HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

			// The file-name tag is looked up in the target folder's repository.
			HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(consultUniverseBean.getDropFolderData().getFolderRepositoryRef());
			HGTagRef fileNameTagRef = WrapUtils.getFileNameTagRef(repository);

			//Get File
			for (HGWrapPreview wrapPreview : consultUniverseBean.getDragWrapPreviewList()) {
				HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();

				HGStoreDocumentData data = new HGStoreDocumentData();
				data.setFile(new File(fileNameContent.getLocalFileName()));
				data.setFolderData(consultUniverseBean.getDropFolderData());

				//Recherche le nom avec la Value
				String fileName = WrapUtils.getWrapFileName(wrapPreview, fileNameTagRef);
				// The title is used when the document is stored directly.
				data.setDirectStoreTitle(fileName);

				dataList.add(data);
			}

		}

	};

	/*************************************************************************/
	/* Methods de selection */
	/*************************************************************************/

	/**
	 * Open action
	 */
	void actionOpenDocument() {
		// Opens the document in its system application only when exactly one item is selected and
		// that item is a document cell; a selected group header has null data and is ignored.
		GalleryItem items[] = gallery.getSelection();

		//Si qu'un seul document
		if ( (items==null) || (items.length!=1) ) {
			return;
		}

		HGWrapPreview wrapPreview = (HGWrapPreview) items[0].getData();
		if (wrapPreview == null) {
			return;
		}

		//Load de la liste
		List errorsList = new ArrayList();
		// Loading gives the preview a wrap whose content holds the local file name. Load errors
		// are shown and stop the open.
		new HGConsultUniverseAction().loadWrap(wrapPreview, false, true, errorsList);

		if ( (errorsList!=null) && (!errorsList.isEmpty()) ) {
			//Message user
			String errorMsg = ErrorMessageUtils.getErrorMsgEditDocument(errorsList);
			ValvaLor.getHG().errorMessage(errorMsg);
			return;
		}

		//Fichier en local
		HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
		// The content is cast to a file-name content, so the loaded document is expected to be a
		// local file.
		File file = new File(fileNameContent.getLocalFileName());

		//Ouvre le document
		boolean statut = DocumentUtils.showDocument(file);
		// A false result means no application could show the file, and the user is told so.
		if (!statut) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
		}
	}

	/**
	 * Remove action
	 */
	void actionRemove() {
		// Deletes every selected document cell after confirmation. Group headers in the selection
		// are ignored.
		GalleryItem items[] = gallery.getSelection();

		List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();

		//On ajoute
		for (GalleryItem item : items) {
			if (item.getData() != null) {
				HGWrapPreview wrapPreview = (HGWrapPreview) item.getData();
				wrapPreviewList.add(wrapPreview);
			}
		}

		// With no document cell selected there is no prompt and nothing is deleted.
		if (wrapPreviewList.size() <= 0) {
			return;
		}

		//Message de controle pour confirmer la suppression
		int messageRetour = ValvaLor.getHG().askDelete();
		// Any answer other than YES cancels the deletion.
		if (messageRetour != SWT.YES) {
			return;
		}

		new HGConsultUniverseAction().deleteWrap(wrapPreviewList);
	}

	/**
	 * Select action
	 */
	void actionSelectDocument() {

		//Check Right
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		// Rights come from the repository of the selected level-1 folder. A missing repository
		// leaves the rights null, which disables add, delete and rename below.
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
		HGUserRepositoryRight userRepositoryRight = null;
		if (repository != null) {
			userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
		}

		//Interface ToolBar
		DocumentListManagerGroup group = ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListManagerGroup();

		//Selection courante
		GalleryItem items[] = gallery.getSelection();
		// Only document cells count. Group headers, such as the one left selected after a
		// select-all, are not passed on to the actions.
		List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();

		//On ajoute
		for (GalleryItem item : items) {
			if (item.getData() != null) {
				HGWrapPreview wrapPreview = (HGWrapPreview) item.getData();
				wrapPreviewList.add(wrapPreview);
			}
		}

		//Nombre d'element
		boolean selectOne = wrapPreviewList.size() == 1;
		// selectAll means at least one document is selected, not that all are. Example: two
		// documents selected gives selectOne false and selectAll true, so delete and export are
		// enabled while consult, view and rename are not.
		boolean selectAll = wrapPreviewList.size() != 0;
		HGWrapPreview selectOneWrapPreview = null;
		if (selectOne) {
			selectOneWrapPreview=wrapPreviewList.get(0);
		}

		//Specifique du repository
		group.setEnableAddWrap(userRepositoryRight != null && userRepositoryRight.isStoreDocument());

		//Droits utilisateurs + element selectionne
		group.setEnableConsultWrap(selectOne, selectOneWrapPreview);
		// Adding needs only the store right and no selection. Consult and view need exactly one
		// document and no right.
		group.setEnableViewWrap(selectOne, selectOneWrapPreview);
		// Delete needs both a selection and the delete right. Rename needs exactly one document
		// and the update right.
		group.setEnableDeleteWrap(selectAll && userRepositoryRight != null && userRepositoryRight.isDeleteDocument(), wrapPreviewList);
		group.setEnableExportWrap(selectAll, wrapPreviewList);
		group.setEnableRenameWrap(selectOne && userRepositoryRight != null && userRepositoryRight.isUpdateDocument(), selectOneWrapPreview);

		//Preview Element
		HGDocumentListPreviewComposite documentListPreviewComposite = (HGDocumentListPreviewComposite) getParent().getParent();
		// The grandparent must be an HGDocumentListPreviewComposite or the cast fails. A null
		// preview is passed when zero or several documents are selected.
		documentListPreviewComposite.setDocumentPreview(selectOneWrapPreview);
	}

	/*************************************************************************/
	/* Methods de position */
	/*************************************************************************/

	private void initPosition() {
		// Converts the bean's total document count into the navigator's zero-based last page
		// index, then restores the saved page.
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		//Max Number (40 documents par page)
		if (consultUniverseBean.getWrapMaxNumber() == null) {
			// With no count there is one page, and the saved position is not applied.
			navigateComposite.setMaxPosition(0);
			return;
		} else {
			// Taking the page size as the 40 noted above: 85 documents gives 85 / 40 = 2, with
			// remainder 5, so pages 0 to 2 exist.
			int maxPosition = consultUniverseBean.getWrapMaxNumber() / HGConsultUniverseAction.MAX_DOCUMENT_NUMBER;
			// An exact multiple has no partial last page. Example: 80 gives 2, remainder 0, so the
			// last index is 1.
			if ((consultUniverseBean.getWrapMaxNumber() % HGConsultUniverseAction.MAX_DOCUMENT_NUMBER) == 0) {
				maxPosition = maxPosition - 1;
			}

			// A count of 0 gives 0 / 40 = 0 and then 0 - 1 = -1, which is raised to 0 so the
			// navigator always has page 0.
			if (maxPosition < 0) {
				maxPosition = 0;
			}

			navigateComposite.setMaxPosition(maxPosition);
		}

		//Initialisation de la position
		if (consultUniverseBean.getConsultPosition() != null) {
			// Applied after the maximum is set.
			navigateComposite.setPosition(consultUniverseBean.getConsultPosition());
		}

	}

	/*************************************************************************/
	/* Methods de loadDocument() */
	/*************************************************************************/

	/**
	 * Navigation par le navigateur
	 */
	public boolean notifyNavigation(int position) {
		// Loads the page at the given position. Returns false when the lookup reports failure
		// through a null result, and the gallery is left as it was. The page count is not recomputed
		// here.
		Integer wrapMaxNumber = new HGConsultUniverseAction().findPositionWrapPreviewList(position, new ArrayList<HGAnomaly>());

		//Error
		if (wrapMaxNumber == null) {
			return false;
		}

		//Load document
		loadDocument();

		//Select premier element de la liste des documents
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListSelectedGroup().loadWrapItem(false, null);

		return true;
	}

	/**
	 * Search de document par le toolbar
	 */
	public boolean loadDocument(HGTag groupTag, HGTagDecomposeType decomposeTagType) {
		// Reloads the list grouped by the given tag. loadDocument() reads the grouping from the
		// bean, not from these parameters. A null result means failure and the gallery is left as
		// it was.
		Integer wrapMaxNumber = new HGConsultUniverseAction().findSortWrapPreviewList(groupTag, decomposeTagType, new ArrayList<HGAnomaly>());

		//Error
		if (wrapMaxNumber == null) {
			// On failure the toolbar's group selection is not updated either.
			return false;
		}

		//Initialise la position
		initPosition();

		//Load document
		loadDocument();

		//Select premier element de la liste des document
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListSelectedGroup().loadWrapItem(false, null);

		// The toolbar's group display is updated last, only after a successful reload.
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListViewGroup().setGroupTag(groupTag, decomposeTagType);

		return true;
	}

	/**
	 * Load document in gallery
	 */
	void loadDocument() {

		//Consult universe bean
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		//Tag Group
		HGTag tag = consultUniverseBean.getGroupTag();
		// Grouping is read from the bean so that every caller, including paging and search,
		// rebuilds with the current grouping.
		HGTagDecomposeType decomposeTagType = consultUniverseBean.getDecomposeTagType();

		//Reset Gallery
		for (GalleryItem item : gallery.getItems()) {
			// Existing top-level items are disposed before rebuilding.
			item.dispose();
		}

		//Reset image
		for (Image image : imageList) {
			// Thumbnails of the previous page are released only after the items showing them are
			// gone.
			image.dispose();
		}
		imageList.clear();

		//Initialisation de la gallerie
		if (tag == null) {
			// With no group tag every document goes into one "all" group; otherwise one group is
			// made per tag value.
			loadDocumentWithoutGroup();
		} else {
			loadDocumentWithGroup(tag, decomposeTagType);
		}

		//Redraw
		gallery.redraw();

		//Select
		if (gallery.getItemCount() > 0) {
			// Selects the first document of the first group and scrolls to it. If the first group
			// has no documents, as with an empty page, the selection is cleared instead.
			GalleryItem groupItem = gallery.getItem(0);
			if (groupItem.getItemCount() > 0) {
				GalleryItem firstItem = groupItem.getItem(0);

				gallery.setSelection(new GalleryItem[] { firstItem });
				gallery.showItem(firstItem);
				gallery.showItem(null);
			} else {
				gallery.setSelection(new GalleryItem[] { });
			}
		} else {
			// With no items at all the selection is cleared too.
			gallery.setSelection(new GalleryItem[] { });
		}

		// Runs even when nothing is selected, so the toolbar buttons and the preview pane are
		// reset to match the new page.
		actionSelectDocument();
	}

	/**
	 * Load document without group mode
	 */
	private void loadDocumentWithoutGroup() {
		// Puts every preview of the page, in bean order, under one expanded "all" group.
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		//Date
		HGFolder firstFolder = consultUniverseBean.getSelectionLevel1();
		// The repository of the selected level-1 folder tells which tags hold the file name and
		// the file date.
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(firstFolder.getRepositoryRef());
		// Dates are shown in the default locale: long date with medium time.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

		//TAG
		HGTagRef fileNameTagRef = WrapUtils.getFileNameTagRef(repository);
		HGTagRef fileDateTagRef = WrapUtils.getFileDateTagRef(repository);

		//Group = tout
		GalleryItem allItem = new GalleryItem(gallery, SWT.NONE);
		allItem.setText(Messages.getString("msg.documentlist.groupall"));
		allItem.setExpanded(true);

		//On ajoute les documents
		for (HGWrapPreview wrapPreview : consultUniverseBean.getWrapPreviewList()) {
			//FileName
			String fileName = WrapUtils.getWrapFileName(wrapPreview, fileNameTagRef);
			// A document without a file date gets an empty second line.
			String fileNameDate = "";
			Date date = WrapUtils.getWrapFileDate(wrapPreview, fileDateTagRef);
			if (date != null) {
				fileNameDate = dateFormat.format(date);
			}

			//Image
			Image image = ImageUtils.thumbmain(wrapPreview.getThumbmainElement());
			// Only thumbnails created here are recorded for disposal. Documents without one share
			// the resource image, which must not be disposed here.
			if (image != null) {
				imageList.add(image);
			} else {
				image = RessourceFactory.getRessourceImage("256", "DocumentItem.png");
			}

			//Ajout de la case
			GalleryItem item = new GalleryItem(allItem, SWT.NONE);
			// Column 0 holds the file name and column 1 the formatted date; the item renderer
			// decides what is drawn.
			item.setText(fileName);
			item.setText(1, fileNameDate);
			item.setImage(image);
			// The preview is the item's data, which the selection, open, delete, drag and menu
			// code read back.
			item.setData(wrapPreview);
		}
	}

	/**
	 * Get or create group
	 */
	private GalleryItem getGroupItem(Map<String, GalleryItem> galleryItemMap, HGTagValue tagValue, HGTagDecomposeType decomposeTagType) {
		//Tag value name
		Object[] returnData = getTagValueName(tagValue, decomposeTagType);
		// Index 0 is the group's display label and index 1 its key; two values with the same key
		// share one group.
		String tagValueName = (String) returnData[0];
		String tagValueKey = (String) returnData[1];

		//Group correspondant
		GalleryItem item = galleryItemMap.get(tagValueKey);
		if (item != null) {
			return item;
		}

		//GalleryItem
		item = new GalleryItem(gallery, SWT.NONE);
		item.setText(tagValueName);
		// These keys are read back by drop to work out which tag value a dropped document should
		// receive.
		item.setData("tagValue", tagValue);
		item.setData("decomposeTagType", decomposeTagType);
		item.setExpanded(true);

		// Registered under the key, so later documents with the same value join this group.
		galleryItemMap.put(tagValueKey, item);
		return item;
	}

	/**
	 * Returns a pair of display label and grouping key for a tag value, using the decompose type
	 * for dates and timestamps.
	 */
	private Object[] getTagValueName(HGTagValue tagValue, HGTagDecomposeType decomposeTagType) {
		if (tagValue == null) {
			// A document without a value for the group tag goes into a group labelled "..." with
			// an empty key, and all such documents share it.
			return new Object[] { "...", "" };
		}

		// Strings use the value itself as both label and key.
		if (tagValue instanceof HGStringTagValue) {
			String value = ((HGStringTagValue)tagValue).getValue();
			return new Object[] { value, value } ;
		} else if (tagValue instanceof HGLongTagValue) {
			String value = ((HGLongTagValue)tagValue).getValue().toString();
			// The key is left-padded with zeros to the digit count of Long.MAX_VALUE, which is 19.
			// Example: 42 is shown as "42" and keyed "0000000000000000042".
			int len = Long.toString(Long.MAX_VALUE).length();
			StringBuffer value2 = new StringBuffer(len);
			value2.append(value);
			while (value2.length()<len) {
				value2.insert(0, '0');
			}
			return new Object[] { value, value2.toString() } ;
		} else if (tagValue instanceof HGTimeTagValue) {
			Date time = ((HGTimeTagValue)tagValue).getValue();
    		// Times use the default locale's medium time format as both label and key.
    		DateFormat dateHourFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			String value = dateHourFormat.format(time);
			return new Object[] { value, value } ;
		} else {
			// Any other type is treated as a date or timestamp. decomposeTagType is dereferenced
			// here, so it must not be null for these types.
			if (decomposeTagType.equals(HGTagDecomposeType.NONE)) {
				//DATE PAS INITIALISE
				if (tagValue instanceof HGDateTagValue) {
					Date date = ((HGDateTagValue)tagValue).getValue();
					DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
					// The label is the long localized date. The key is year, month and day, so
					// documents on the same day share a group.
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
					return new Object[] { dateFormat.format(date), dateFormat2.format(date) } ;
				//TIMESTAMP PAS INITIALISE
				} else if (tagValue instanceof HGTimestampTagValue) {
					Date date = ((HGTimestampTagValue)tagValue).getValue();
					DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
					// Timestamps are keyed down to the second, so only identical instants share a
					// group.
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd HHmmss");
					return new Object[] { dateFormat.format(date), dateFormat2.format(date) } ;
				}

				// A value of another type with no decomposition falls back to the "..." group.
				return new Object[] { "...", "" };
			} else {
				// With a decomposition, dates and timestamps share the same formatting branches
				// below.
				Date date = null;

				//DATE
				if (tagValue instanceof HGDateTagValue) {
					date = ((HGDateTagValue)tagValue).getValue();
				}
				//TIMESTAMP
				else if (tagValue instanceof HGTimestampTagValue) {
					date = ((HGTimestampTagValue)tagValue).getValue();
				}

				//Decompose
				if (decomposeTagType.equals(HGTagDecomposeType.YEAR_MONTH)) {
					// Labelled with the year and the full month name, and keyed by year and month,
					// so documents in the same month of the same year share a group.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy - MMMMM");
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMM");
					return new Object[] { dateFormat.format(date), dateFormat2.format(date) } ;
				} else if (decomposeTagType.equals(HGTagDecomposeType.YEAR)) {
					// Year only, as both label and key.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
					String value = dateFormat.format(date);
					return new Object[] { value, value } ;
				} else if (decomposeTagType.equals(HGTagDecomposeType.MONTH)) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("MMMMM");
					// Keyed by month number only, so the same month in different years falls into
					// one group.
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM");
					return new Object[] { dateFormat.format(date), dateFormat2.format(date) } ;
				} else if (decomposeTagType.equals(HGTagDecomposeType.DAY)) {
					// Day of the month only, so the same day number in different months shares a
					// group.
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
					String value = dateFormat.format(date);
					return new Object[] { value, value } ;
				}

				// An unknown decompose type falls back to the "..." group.
				return new Object[] { "...", "" };
			}
		}
	}

	/**
	 * Returns one group per value of the group tag on this document, so a document with several
	 * values is shown in several groups.
	 */
	private List<GalleryItem> getGroupItemList(Map<String, GalleryItem> galleryItemMap, HGTag groupTag, HGTagDecomposeType tagDecomposeType, HGWrapPreview wrapPreview) {
		//List de group
		List<HGTagValue> groupTagValueList = WrapUtils.getTagValueList(wrapPreview, groupTag.getRef());

		/* Si vide ajout d'un element vide pour la fonction create */
		if (groupTagValueList.isEmpty()) {
			// A null entry sends documents without a value to the "..." group through
			// getTagValueName.
			groupTagValueList.add(null);
		}

		//Liste de groupItem
		List<GalleryItem> groupItemList = new ArrayList<GalleryItem>();

		//Parcourt les tagValue et ajoute dans la liste
		for (HGTagValue groupTagValue : groupTagValueList) {
			// Groups are created on demand through the shared map, so all documents of one reload
			// share group items.
			GalleryItem groupItem = getGroupItem(galleryItemMap, groupTagValue, tagDecomposeType);
			groupItemList.add(groupItem);
		}

		return groupItemList;
	}

	/**
	 * Load document with group mode
	 */
	private void loadDocumentWithGroup(HGTag groupTag, HGTagDecomposeType tagDecomposeType) {
		// Builds one group per distinct grouping key and puts each document under every group it
		// belongs to.
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		//Date
		HGFolder firstFolder = consultUniverseBean.getSelectionLevel1();
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(firstFolder.getRepositoryRef());
		// Same date format and tag lookup as the ungrouped view, so cells look the same in both
		// modes.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

		//TAG
		HGTagRef  fileNameTagRef = WrapUtils.getFileNameTagRef(repository);
		HGTagRef  fileDateTagRef = WrapUtils.getFileDateTagRef(repository);

		//Liste de groupitem
		Map<String, GalleryItem> galleryItemMap = new HashMap<String, GalleryItem>();

		//On ajoute les documents
		for (HGWrapPreview wrapPreview : consultUniverseBean.getWrapPreviewList()) {
			//GroupItem
			List<GalleryItem> groupItemList = getGroupItemList(galleryItemMap, groupTag, tagDecomposeType, wrapPreview);

			//FileName
			String fileName = WrapUtils.getWrapFileName(wrapPreview, fileNameTagRef);
			// A document without a file date gets an empty second line.
			String fileNameDate = "";
			Date date = WrapUtils.getWrapFileDate(wrapPreview, fileDateTagRef);
			if (date != null) {
				fileNameDate = dateFormat.format(date);
			}

			//Image
			Image image = ImageUtils.thumbmain(wrapPreview.getThumbmainElement());
			// A thumbnail is created once per document and recorded once, even when several cells
			// show it, so it is disposed exactly once.
			if (image != null) {
				imageList.add(image);
			} else {
				image = RessourceFactory.getRessourceImage("256", "DocumentItem.png");
			}

			//Ajout de la case
			for (GalleryItem groupItem : groupItemList) {
				// One cell per matching group, each carrying the same preview as data.
				GalleryItem item = new GalleryItem(groupItem, SWT.NONE);
				item.setText(fileName);
				item.setText(1, fileNameDate);
				item.setImage(image);
				item.setData(wrapPreview);
			}
		}

		//Dans le cas d'aucun document
		if (consultUniverseBean.getWrapPreviewList().isEmpty()) {
			// An empty page still gets an "all" group, so the gallery shows a header and
			// loadDocument finds a group with no documents and clears the selection.
			GalleryItem item = new GalleryItem(gallery, SWT.NONE);
			item.setText(Messages.getString("msg.documentlist.groupall"));
			item.setExpanded(true);
		}
	}

	/*************************************************************************/
	/* Methods de VIEW MODE */
	/*************************************************************************/

	/**
	 * Initialise le mode de visualisation
	 */
	private void setViewMode() {
		// Old renderers are disposed before new ones are installed, so each view-mode change
		// releases the previous renderers' resources.
		if (gallery.getItemRenderer() != null) {
			gallery.getItemRenderer().dispose();
		}
		if (gallery.getGroupRenderer() != null) {
			gallery.getGroupRenderer().dispose();
		}

		// The mode comes from the user configuration, which setViewMode(HGTableViewMode) writes
		// before calling here.
		HGUserConnectedConfigData userConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		HGTableViewMode tableViewMode = userConnectedConfigData.getTableViewMode(HGTableType.CONSULT_DOCUMENT_TABLE);
		// When custom gallery colors are off, the selection is drawn in a light gray shadow with
		// black text; when on, the renderer's own selection colors are kept.
		boolean galleryColored = userConnectedConfigData.getUserGalleryColored();

		// One easing instance is shared by the open and close animations of the group headers.
		ExpoOut movement = new ExpoOut();

		/* TABLE_VIEW_MODE_MOSAIQUE */
		if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(tableViewMode)) {
			// Mosaic and low modes use a ListItemRenderer for rows; medium, high and very high use
			// DefaultGalleryItemRenderer for thumbnail cells. The group title style and animation
			// are the same in all five modes.
			final DefaultGalleryGroupRenderer grenderer = new HGDefaultGalleryGroupRenderer();

			// Mosaic cells are 256 wide and 65 high with fixed margins.
			grenderer.setMinMargin(2);
			grenderer.setItemHeight(65);
			grenderer.setItemWidth(256);
			grenderer.setAutoMargin(false);
			grenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
			grenderer.setTitleForeground(RessourceFactory.getColorBlack());
			grenderer.setFont(RessourceFactory.getFont10Italic());

			grenderer.setAnimation(true);
			grenderer.setAnimationCloseMovement(movement);
			grenderer.setAnimationOpenMovement(movement);
			grenderer.setAnimationLength(800);

			gallery.setGroupRenderer(grenderer);

			/* Couleur de l'item s'il n'y a pas l'option de couleur personnalise */
			final ListItemRenderer lrenderer = new ListItemRenderer();

			// Selection colors are overridden only when custom coloring is off.
			if (!galleryColored) {
				lrenderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				lrenderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}

			gallery.setItemRenderer(lrenderer);
		}
		/* TABLE_VIEW_MODE_LOW */
		else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(tableViewMode)) {
			final DefaultGalleryGroupRenderer grenderer = new HGDefaultGalleryGroupRenderer();

			grenderer.setMinMargin(2);
			// Low mode is a compact list of rows 256 wide and 30 high with fixed margins.
			grenderer.setItemHeight(30);
			grenderer.setItemWidth(256);
			grenderer.setAutoMargin(false);
			grenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
			grenderer.setTitleForeground(RessourceFactory.getColorBlack());
			grenderer.setFont(RessourceFactory.getFont10Italic());

			grenderer.setAnimation(true);
			grenderer.setAnimationCloseMovement(movement);
			grenderer.setAnimationOpenMovement(movement);
			grenderer.setAnimationLength(800);

			gallery.setGroupRenderer(grenderer);

			/* Couleur de l'item s'il n'y a pas l'option de couleur personnalise */
			final ListItemRenderer lrenderer = new ListItemRenderer();

			if (!galleryColored) {
				lrenderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				lrenderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}

			gallery.setItemRenderer(lrenderer);
		}
		/* TABLE_VIEW_MODE_MEDIUM */
		else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(tableViewMode)) {
			final DefaultGalleryGroupRenderer grenderer = new HGDefaultGalleryGroupRenderer();

			grenderer.setMinMargin(2);
			// Medium cells are 130 wide and 120 high. Auto margin spreads the spare width between
			// columns.
			grenderer.setItemHeight(120);
			grenderer.setItemWidth(130);
			grenderer.setAutoMargin(true);
			grenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
			grenderer.setTitleForeground(RessourceFactory.getColorBlack());
			grenderer.setFont(RessourceFactory.getFont10Italic());

			grenderer.setAnimation(true);
			grenderer.setAnimationCloseMovement(movement);
			grenderer.setAnimationOpenMovement(movement);
			grenderer.setAnimationLength(800);

			gallery.setGroupRenderer(grenderer);

			final DefaultGalleryItemRenderer irenderer = new DefaultGalleryItemRenderer();

			if (!galleryColored) {
				irenderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				irenderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}

			gallery.setItemRenderer(irenderer);
		} else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(tableViewMode)) {
			final DefaultGalleryGroupRenderer grenderer = new HGDefaultGalleryGroupRenderer();

			grenderer.setMinMargin(2);
			// High cells are 192 wide and 216 high, with auto margins.
			grenderer.setItemHeight(216);
			grenderer.setItemWidth(192);
			grenderer.setAutoMargin(true);
			grenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
			grenderer.setTitleForeground(RessourceFactory.getColorBlack());
			grenderer.setFont(RessourceFactory.getFont10Italic());

			grenderer.setAnimation(true);
			grenderer.setAnimationCloseMovement(movement);
			grenderer.setAnimationOpenMovement(movement);
			grenderer.setAnimationLength(800);

			gallery.setGroupRenderer(grenderer);

			final DefaultGalleryItemRenderer irenderer = new DefaultGalleryItemRenderer();

			if (!galleryColored) {
				irenderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				irenderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}

			gallery.setItemRenderer(irenderer);
		} else if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(tableViewMode)) {
			final DefaultGalleryGroupRenderer grenderer = new HGDefaultGalleryGroupRenderer();

			grenderer.setMinMargin(2);
			// Very high cells are 216 wide and 308 high, the largest of the five modes.
			grenderer.setItemHeight(308);
			grenderer.setItemWidth(216);
			grenderer.setAutoMargin(true);
			grenderer.setTitleBackground(RessourceFactory.getColorGrayLight());
			grenderer.setTitleForeground(RessourceFactory.getColorBlack());
			grenderer.setFont(RessourceFactory.getFont10Italic());

			grenderer.setAnimation(true);
			grenderer.setAnimationCloseMovement(movement);
			grenderer.setAnimationOpenMovement(movement);
			grenderer.setAnimationLength(800);

			gallery.setGroupRenderer(grenderer);

			final DefaultGalleryItemRenderer irenderer = new DefaultGalleryItemRenderer();

			if (!galleryColored) {
				irenderer.setSelectionBackgroundColor(RessourceFactory.getColorGrayLightShadow());
				irenderer.setSelectionForegroundColor(RessourceFactory.getColorBlack());
			}

			gallery.setItemRenderer(irenderer);
		}
	}

	/**
	 * Change le mode de visualisation
	 *
	 * @param tableViewMode
	 */
	public void setViewMode(HGTableViewMode tableViewMode) {
		// Saves the mode in the user configuration first, because setViewMode() reads it from
		// there; existing gallery items are kept and only the renderers change.
		HGUserConnectedConfigData userConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		userConnectedConfigData.setTableViewMode(HGTableType.CONSULT_DOCUMENT_TABLE, tableViewMode);

		// The toolbar is synced last so its view group shows the mode now in effect.
		setViewMode();

		//ToolBar
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListViewGroup().setViewMode(tableViewMode);
	}

	private void createMenu() {
		// Both menus are owned by this composite and are disposed with it.
		galleryTabMenu=new Menu(this);
		galleryMenu=new Menu(this);

		createMenu(galleryTabMenu);
		createMenu(galleryMenu);

		// Only galleryMenu is attached to the gallery; galleryTabMenu is opened by the tab toolbar
		// button.
		gallery.setMenu(galleryMenu);
	}

	/**
	 * Fills one menu with select-all, view mode, preview mode, grouping, document actions, add,
	 * scan and export entries. The Show listener at the end refreshes radio states, enablement and
	 * the listeners' selection each time the menu opens.
	 */
	private void createMenu(Menu menu) {
		MenuItem item;
		MenuItem itemSuite;

		//Tout selectionner
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(Messages.getString("msg.selectall"));
		// Select-all also selects group headers, but the selection handlers ignore headers because
		// they carry no preview.
		item.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				gallery.selectAll();
				actionSelectDocument();
			}
		});

		/* Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		//Affichage
		final MenuItem viewModeItem = new MenuItem(menu, SWT.CASCADE);
		viewModeItem.setText(Messages.getString("consult.toolbar.documentlistview.button.viewmode"));
		viewModeItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

		//Affichage > Sub menu
		final Menu viewSubMenu = new Menu(menu);
		// Submenus are children of the given menu, so they belong to the same menu tree.
		viewModeItem.setMenu(viewSubMenu);

		/* VeryHigh */
		itemSuite = new MenuItem(viewSubMenu, SWT.RADIO);
		// Positions in this submenu matter: very high, high, medium, low at 0 to 3, a separator at
		// 4, mosaic at 5.
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.view.veryhigh"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

		/* High */
		itemSuite = new MenuItem(viewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.view.high"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));

		/* Medium */
		itemSuite = new MenuItem(viewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.view.medium"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));

		/* Low */
		itemSuite = new MenuItem(viewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.view.low"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));

		/* Separator */
		new MenuItem(viewSubMenu, SWT.SEPARATOR);

		/* Mosaique */
		itemSuite = new MenuItem(viewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.view.mosaique"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));

		//Selection
		viewSubMenu.getItem(0).addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
		// Listeners are attached by position and skip the separator at index 4. Adding or
		// reordering items requires updating these indices and those in the Show listener.
		viewSubMenu.getItem(1).addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_HIGH));
		viewSubMenu.getItem(2).addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
		viewSubMenu.getItem(3).addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_LOW));
		viewSubMenu.getItem(5).addSelectionListener(new SelectViewModeListener(this, HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));

		//Apercu
		final MenuItem documentViewModeItem = new MenuItem(menu, SWT.CASCADE);
		// The preview submenu also uses fixed positions: none at 0, a separator at 1, right at 2,
		// bottom at 3.
		documentViewModeItem.setText(Messages.getString("consult.toolbar.documentlistview.button.preview"));
		documentViewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

		//Apercu > Sub menu
		final Menu documentViewSubMenu = new Menu(menu);
		documentViewModeItem.setMenu(documentViewSubMenu);

		/* None */
		itemSuite = new MenuItem(documentViewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.preview.none"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

		/* Separator */
		new MenuItem(documentViewSubMenu, SWT.SEPARATOR);

		/* Right */
		itemSuite = new MenuItem(documentViewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.preview.right"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));

		/* Bottom */
		itemSuite = new MenuItem(documentViewSubMenu, SWT.RADIO);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistview.button.preview.bottom"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));

		//Selection
		documentViewSubMenu.getItem(0).addSelectionListener(new SelectPreviewModeListener(this, HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
		// Index 1 is the separator, so no listener is attached there.
		documentViewSubMenu.getItem(2).addSelectionListener(new SelectPreviewModeListener(this, HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
		documentViewSubMenu.getItem(3).addSelectionListener(new SelectPreviewModeListener(this, HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));

		/* Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		//Regroupement
		final MenuItem groupItem = new MenuItem(menu, SWT.CASCADE);
		// Grouping submenu: "no group" at index 0, a separator, then one entry per repository tag.
		groupItem.setText(Messages.getString("consult.toolbar.documentlistview.button.grouptag"));
		groupItem.setImage(RessourceFactory.getRessourceIcon("ViewGroup"));

		//Regroupement > Sub menu
		final Menu groupSubMenu = new Menu(menu);
		groupItem.setMenu(groupSubMenu);

		//Selection de l'utilisateur
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		// Tags come from the repository of the folder selected when the menu is built. This
		// repository is dereferenced, so it must be known at that time.
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
		List<HGTag> tagList = repository.getConfig().getTagList();

		//No Group
		createTagItem(groupSubMenu, null);

		/* Separator */
		new MenuItem(groupSubMenu, SWT.SEPARATOR);

		//Sub item (date tags get a decompose sub menu)
		for (HGTag tag : tagList) {
			HGTagType tagType = tag.getType();
			// Date, file-date and timestamp tags get a cascade offering the whole date or a
			// decomposition; every other tag type gets a single radio item.
			if ( (HGTagType.DATE_INIT.equals(tagType)) || (HGTagType.DATE_NO_INIT.equals(tagType)) ||
				 (HGTagType.FILE_DATE.equals(tagType)) ||
				 (HGTagType.TIMESTAMP_INIT.equals(tagType)) || (HGTagType.TIMESTAMP_NO_INIT.equals(tagType)) ) {
				createTagDateItem(groupSubMenu, tag);
			} else {
				createTagItem(groupSubMenu, tag);
			}
		}

		/* Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		/******************************************************************************/

		//Consultation
		final MenuItem consultItem = new MenuItem(menu, SWT.PUSH);
		consultItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.consult"));
		consultItem.setImage(RessourceFactory.getRessourceIcon("Info"));

		//Listener
		final ConsultListener consultListener = new ConsultListener();
		// Listeners are held in final variables so the Show listener can hand them the current
		// selection before the user picks an item.
		consultItem.addSelectionListener(consultListener);

		//Voir
		final MenuItem viewItem = new MenuItem(menu, SWT.PUSH);
		viewItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.view"));
		viewItem.setImage(RessourceFactory.getRessourceIcon("StoreView"));

		//Listener
		final ViewDocumentListener viewListener = new ViewDocumentListener();
		viewItem.addSelectionListener(viewListener);

		//Renomer
		final MenuItem renameItem = new MenuItem(menu, SWT.PUSH);
		renameItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.rename"));
		renameItem.setImage(RessourceFactory.getRessourceIcon("Rename"));

		//Listener
		final RenameListener renameListener = new RenameListener();
		renameItem.addSelectionListener(renameListener);

		/* Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		//Suppression
		final MenuItem deleteItem = new MenuItem(menu, SWT.PUSH);
		deleteItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.delete"));
		deleteItem.setImage(RessourceFactory.getRessourceIcon("Delete"));

		//Listener
		final DeleteWrapListener deleteWrapListener = new DeleteWrapListener();
		deleteItem.addSelectionListener(deleteWrapListener);

		/* Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		//Ajout
		final MenuItem addItem = new MenuItem(menu, SWT.CASCADE);
		addItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add"));
		addItem.setImage(RessourceFactory.getRessourceIcon("New"));

		//Ajout > sub menu
		final Menu addSubMenu = new Menu(menu);
		addItem.setMenu(addSubMenu);

		//Select file
		final MenuItem selectAddFileItem = new MenuItem(addSubMenu, SWT.PUSH);
		selectAddFileItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectfile"));
		selectAddFileItem.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		// The add entries need no selection; the Show listener enables their whole cascade from
		// the store right.
		selectAddFileItem.addSelectionListener(new AddFileListener());

		//Select path
		final MenuItem selectAddPathItem = new MenuItem(addSubMenu, SWT.PUSH);
		selectAddPathItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectpath"));
		selectAddPathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		selectAddPathItem.addSelectionListener(new AddPathListener());

		//Select sub path
		final MenuItem selectAddSubPathItem = new MenuItem(addSubMenu, SWT.PUSH);
		selectAddSubPathItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectsubpath"));
		selectAddSubPathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		selectAddSubPathItem.addSelectionListener(new AddSubPathListener());

		//Scanner
		String[] names = ScannerUtils.getDeviceNames();

		/* Separator */
		new MenuItem(addSubMenu, SWT.SEPARATOR);

		// One scan entry per device name found when the menu is built. With none, a single
		// disabled scan entry is shown.
		if (names.length != 0) {
			for (String name : names) {
				itemSuite = new MenuItem(addSubMenu, SWT.PUSH);
				// The device name is passed as a parameter of the localized label.
				itemSuite.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.scandevice", name));
				itemSuite.setImage(RessourceFactory.getRessourceIcon("Scanner"));
				itemSuite.addSelectionListener(new ScanFileListener(name));
			}
		} else {
			itemSuite = new MenuItem(addSubMenu, SWT.PUSH);
			itemSuite.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.scan"));
			itemSuite.setImage(RessourceFactory.getRessourceIcon("Scanner"));
			itemSuite.setEnabled(false);
		}

		/* Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		//Export
		final MenuItem exportItem = new MenuItem(menu, SWT.CASCADE);
		exportItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export"));
		exportItem.setImage(RessourceFactory.getRessourceIcon("Export"));

		//Export > sub menu
		final Menu exportSubMenu = new Menu(menu);
		exportItem.setMenu(exportSubMenu);

		//Select file
		final MenuItem selectFileItem = new MenuItem(exportSubMenu, SWT.PUSH);
		selectFileItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.file"));
		selectFileItem.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		final ExportDocumentFileListener exportDocumentFileListener = new ExportDocumentFileListener();
		selectFileItem.addSelectionListener(exportDocumentFileListener);

		//Select path
		final MenuItem selectPathItem = new MenuItem(exportSubMenu, SWT.PUSH);
		selectPathItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.path"));
		selectPathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		final ExportDocumentPathListener exportDocumentPathListener = new ExportDocumentPathListener();
		selectPathItem.addSelectionListener(exportDocumentPathListener);

		/* Separator */
		new MenuItem(exportSubMenu, SWT.SEPARATOR);

		//Select folder
		itemSuite = new MenuItem(exportSubMenu, SWT.PUSH);
		itemSuite.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.folder"));
		itemSuite.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		// Folder export has no selection listener to update and is not switched off by the Show
		// listener, so it stays enabled.
		itemSuite.addSelectionListener(new ExportDocumentListListener());

		//Evenement
		menu.addListener(SWT.Show, new Listener() {
			@Override
			public void handleEvent(Event arg0) {
				//Config
				HGUserConnectedConfigData configData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

				// Runs every time the menu opens. It reads the current view mode, preview mode and
				// grouping so the radio marks and cascade icons reflect state changed elsewhere,
				// such as from the toolbar.
				HGTableViewMode tableViewMode = configData.getTableViewMode(HGTableType.CONSULT_DOCUMENT_TABLE);
				HGDocumentViewMode documentViewMode = configData.getDocumentViewMode(HGTableType.CONSULT_DOCUMENT_TABLE);

				//Bean
				HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
				HGTag groupTag = consultUniverseBean.getGroupTag();
				HGTagDecomposeType decomposeTagType = consultUniverseBean.getDecomposeTagType();

				//Selection courante
				HGFolder folder = consultUniverseBean.getSelectionLevel1();
				HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
				HGUserRepositoryRight userRepositoryRight = null;
				if (repository != null) {
					userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
				}

				//Table mode
				for (int i=0;i<6;i++) {
					// All six positions are cleared, including the separator at 4, before one mode
					// is marked.
					viewSubMenu.getItem(i).setSelection(false);
				}

				// The cascade's icon follows the selected mode.
				if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(tableViewMode)) {
					viewSubMenu.getItem(0).setSelection(true);
					viewModeItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(tableViewMode)) {
					viewSubMenu.getItem(1).setSelection(true);
					viewModeItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(tableViewMode)) {
					viewSubMenu.getItem(2).setSelection(true);
					viewModeItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(tableViewMode)) {
					viewSubMenu.getItem(3).setSelection(true);
					viewModeItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));
				} else if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(tableViewMode)){
					viewSubMenu.getItem(5).setSelection(true);
					viewModeItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));
				}

				//View mode
				for (int i=0;i<4;i++) {
					// Positions 0 to 3 of the preview submenu are cleared before one is marked.
					documentViewSubMenu.getItem(i).setSelection(false);
				}

				if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(documentViewMode)) {
					documentViewSubMenu.getItem(0).setSelection(true);
					documentViewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
				} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(documentViewMode)) {
					documentViewSubMenu.getItem(2).setSelection(true);
					documentViewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
				} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(documentViewMode)){
					documentViewSubMenu.getItem(3).setSelection(true);
					documentViewModeItem.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
				}

				/* TAG MENU */
				for (MenuItem groupMenuItem : groupSubMenu.getItems()) {
					// Date cascades hold their own radio items, which are cleared too so only one
					// grouping ends up marked.
					groupMenuItem.setSelection(false);
					if (groupMenuItem.getMenu()!=null) {
						for (MenuItem dateMenuItem : groupMenuItem.getMenu().getItems()) {
							dateMenuItem.setSelection(false);
						}
					}
				}

				// Without a group tag the "no group" entry at index 0 is marked.
				if (groupTag!=null) {
					for (MenuItem groupMenuItem : groupSubMenu.getItems()) {
						// Entries are matched on their stored tag reference by id. The "no group"
						// entry and the separators have no tag data and are skipped.
						HGTagRef groupTagRef = (HGTagRef)groupMenuItem.getData("tag");
						if (groupTagRef!=null) {
							if (groupTagRef.getId().equals(groupTag.getRef().getId())) {
								if (groupMenuItem.getMenu()!=null) {
									//Select
									for (MenuItem dateMenuItem : groupMenuItem.getMenu().getItems()) {
										// Inside a date cascade the sub-item whose stored
										// decompose type equals the bean's is marked. The
										// separator carries no type, so it never matches.
										if (decomposeTagType.equals(dateMenuItem.getData("decomposeTagType"))) {
											dateMenuItem.setSelection(true);
											break;
										}
									}
								} else {
									//Select
									groupMenuItem.setSelection(true);
									// A plain tag entry ends the search once marked.
									break;
								}
							}
						}
					}
				} else {
					groupSubMenu.getItem(0).setSelection(true);
				}

				//Selection list
				GalleryItem items[] = gallery.getSelection();
				List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();

				//On ajoute
				for (GalleryItem item : items) {
					if (item.getData() != null) {
						HGWrapPreview wrapPreview = (HGWrapPreview) item.getData();
						wrapPreviewList.add(wrapPreview);
					}
				}

				//Nombre d'element
				boolean selectOne = wrapPreviewList.size() == 1;
				// Counting follows actionSelectDocument: selectOne means exactly one document,
				// selectAll means at least one.
				boolean selectAll = wrapPreviewList.size() != 0;
				HGWrapPreview selectOneWrapPreview = null;
				if (selectOne) {
					selectOneWrapPreview=wrapPreviewList.get(0);
				}

				//Droits utilisateurs + element selectionne
				addItem.setEnabled(userRepositoryRight != null && userRepositoryRight.isStoreDocument());

				// Consult and view need exactly one document; the listeners receive it, or null
				// when zero or several are selected.
				consultItem.setEnabled(selectOne);
				consultListener.setWrapPreview(selectOneWrapPreview);

				viewItem.setEnabled(selectOne);
				viewListener.setWrapPreview(selectOneWrapPreview);

				renameItem.setEnabled(selectOne && userRepositoryRight != null && userRepositoryRight.isUpdateDocument());
				renameListener.setWrapPreview(selectOneWrapPreview);

				// Delete needs a selection and the delete right. Rename needs exactly one document
				// and the update right. Missing rights also disable these entries.
				deleteItem.setEnabled(selectAll && userRepositoryRight != null && userRepositoryRight.isDeleteDocument());
				deleteWrapListener.setWrapPreviewList(wrapPreviewList);

				// File and path export need at least one document and no particular right.
				selectFileItem.setEnabled(selectAll);
				exportDocumentFileListener.setWrapPreviewList(wrapPreviewList);

				selectPathItem.setEnabled(selectAll);
				exportDocumentPathListener.setWrapPreviewList(wrapPreviewList);
			}
		});

	}

	/**
	 * Adds a radio entry that groups by the tag without decomposition. A null tag makes the "no
	 * group" entry.
	 */
	private void createTagItem(Menu menu, HGTag tag) {
		MenuItem item = new MenuItem(menu, SWT.RADIO);
		item.addSelectionListener(new SelectGroupListener(this, tag, HGTagDecomposeType.NONE));
		// The "tag" data is what the Show listener compares against the bean's group tag; it is
		// null for "no group", so that entry is never matched by id.
		if (tag == null) {
			item.setText(Messages.getString("msg.grouptag.groupall"));
			item.setData("tag", null);
		} else {
			item.setText(tag.getName());
			item.setData("tag", tag.getRef());
		}
	}

	private void createTagDateItem(Menu menu, HGTag tag) {
		// Adds a cascade for a date-like tag with five radio entries: whole date at index 0, a
		// separator at 1, then year-month, year, month and day.
		MenuItem tagItem = new MenuItem(menu, SWT.CASCADE);
		tagItem.setText(tag.getName());
		// The cascade carries the tag reference so the Show listener can find it by id.
		tagItem.setData("tag", tag.getRef());

		//Tag sub menu
		Menu tagMenu = new Menu(menu);
		tagItem.setMenu(tagMenu);

		/* DATE NONE */
		MenuItem item = new MenuItem(tagMenu, SWT.RADIO);
		// Each entry stores its decompose type, which the Show listener compares against the bean,
		// and its SelectGroupListener applies the same type.
		item.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.all"));
		item.setData("tag", tag.getRef());
		item.setData("decomposeTagType", HGTagDecomposeType.NONE);
		item.addSelectionListener(new SelectGroupListener(this, tag, HGTagDecomposeType.NONE));

		/* Separator */
		new MenuItem(tagMenu, SWT.SEPARATOR);

		/* DATE YEAR_MONTH */
		item = new MenuItem(tagMenu, SWT.RADIO);
		item.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.yearmonth"));
		item.setData("tag", tag.getRef());
		item.setData("decomposeTagType", HGTagDecomposeType.YEAR_MONTH);
		item.addSelectionListener(new SelectGroupListener(this, tag, HGTagDecomposeType.YEAR_MONTH));

		/* DATE YEAR */
		item = new MenuItem(tagMenu, SWT.RADIO);
		item.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.year"));
		item.setData("tag", tag.getRef());
		item.setData("decomposeTagType", HGTagDecomposeType.YEAR);
		item.addSelectionListener(new SelectGroupListener(this, tag, HGTagDecomposeType.YEAR));

		/* DATE MONTH */
		item = new MenuItem(tagMenu, SWT.RADIO);
		item.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.month"));
		item.setData("tag", tag.getRef());
		item.setData("decomposeTagType", HGTagDecomposeType.MONTH);
		item.addSelectionListener(new SelectGroupListener(this, tag, HGTagDecomposeType.MONTH));

		/* DATE DAY */
		item = new MenuItem(tagMenu, SWT.RADIO);
		item.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.day"));
		item.setData("tag", tag.getRef());
		item.setData("decomposeTagType", HGTagDecomposeType.DAY);
		item.addSelectionListener(new SelectGroupListener(this, tag, HGTagDecomposeType.DAY));
	}

	/*************************************************************************/
	/* Query */
	/*************************************************************************/

	/**
	 * Methode de recheche en mode fulltext
	 * @param query
	 */
	public void searchQuery(String query) {
		// A query that is empty or only whitespace clears the fulltext filter instead of
		// searching. query is trimmed, so it must not be null.
		if (query.trim().length() == 0) {
			clearQuery();
			return;
		}

		//Operator de recherche
		HGFindFulltextOperator findOperator = new HGFindFulltextOperator();
		findOperator.setQuery(query);

		//Recherche la liste documentaire
		HGConsultUniverseAction consultUniverseAction = new HGConsultUniverseAction();
		// Starts a fulltext search from its first page; the result is the total number of matching
		// documents.
		Integer wrapMaxNumber = consultUniverseAction.findFirstFulltextPreviewList(findOperator);

		//Error
		if (wrapMaxNumber == null) {
			// A null result means the search failed, and the current gallery is kept.
			return;
		}

		//Initialisation de la position
		initPosition();

		//Load document
		loadDocument();

		//Select premier element de la liste des documents
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListSelectedGroup().loadWrapItem(false, null);
	}

	/**
	 * Clear Query Search
	 */
	public void clearQuery() {
		// Removes the fulltext filter and reloads the unfiltered list. The refresh steps match
		// searchQuery: recompute the pages, rebuild the gallery, reset the selected item in the
		// toolbar.
		HGConsultUniverseAction consultUniverseAction = new HGConsultUniverseAction();
		Integer wrapMaxNumber = consultUniverseAction.clearFindFulltextPreviewList();

		//Error
		if (wrapMaxNumber == null) {
			// A null result means the clear failed, and the gallery and navigator are left
			// unchanged.
			return;
		}

		//Initialisation de la position
		initPosition();

		//Load document
		loadDocument();

		//Select premier element de la liste des documents
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListSelectedGroup().loadWrapItem(false, null);
	}

}
