/*
 * Builds the consult view, a split pane with a tabbed folder tree on the left and a stack of
 * detail panes on the right, and keeps both in step with the selection held in the consult
 * universe bean (levels 0 to 3). Tree items are loaded lazily: top-level folders get an empty
 * placeholder child, and the Expand listener swaps it for tag values fetched through
 * HGActionFolderValue. Clicking a tree item goes through HGConsultUniverseAction.selectTab, while
 * selectTab(boolean) reads the bean back to rebuild the tree, reselect the item and replace the
 * detail pane. Files dropped on the tree are gathered by an AddFileThread while a wait box runs a
 * nested event loop, then either queued for the store universe or stored directly. Popup menus
 * recompute their enabled state from user rights each time they open, and sash weights and the
 * maximize state are kept in the user config and the bean.
 */
package com.valvalor.client.ui.consult;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionFolder;
import com.valvalor.client.action.request.HGActionFolderValue;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.consult.document.HGDocumentComposite;
import com.valvalor.client.ui.consult.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.client.ui.consult.documentlist.listener.AddFileListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddPathListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddSubPathListener;
import com.valvalor.client.ui.consult.documentlist.listener.ScanFileListener;
import com.valvalor.client.ui.consult.listener.BookmarkListener;
import com.valvalor.client.ui.consult.listener.ConsultSelectedListener;
import com.valvalor.client.ui.consult.listener.CreateSubFolderListener;
import com.valvalor.client.ui.consult.listener.DeleteSubFolderListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentListListener;
import com.valvalor.client.ui.consult.listener.RefreshFolderListener;
import com.valvalor.client.ui.consult.listener.RenameListener;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.widgets.folder.FolderCreateBox;
import com.valvalor.client.ui.utils.widgets.wait.WaitBox;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class HGConsultComposite extends Composite {

	/**
	 * Holds the folder tab folder as its first child and the stack composite as its second, so
	 * index 0 of the weights array is the tree side and index 1 the document side.
	 */
	SashForm sashForm = null;
	CTabFolder tabFolder = null;
	/**
	 * Each item carries data under "folder", and sub-folder items also carry "folderTagValue" and
	 * "level"; placeholder children carry no data at all.
	 */
	Tree folderTree = null;

	/**
	 * Its StackLayout shows only detailsComposite as topControl; selectTab replaces that pane each
	 * time it runs.
	 */
	private Composite stackComposite = null;  
	private StackLayout stackLayout = null;
	/**
	 * The pane now on top of the stack; it is saved, replaced and disposed in selectTab.
	 */
	private Composite detailsComposite = null;
	
	/**
	 * Folder mode whose folders fill the tree; loadFolderList compares against it to skip needless
	 * reloads, and the menu Show listener and bookmarkFolder read it.
	 */
	HGFolderMode selectedFolderMode = null;

	/**
	 * tabFolderMenu opens from the tab folder's toolbar button and tableMenu is the tree's context
	 * menu; both are built by the same createMenu(Menu), each with its own items.
	 */
	Menu tabFolderMenu = null;
	Menu tableMenu = null;
	
	public HGConsultComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	public Composite getDetailsComposite()
	{
		return detailsComposite;
	}
	
	private void initialize() {

		// Sash weights are read from the user config once here and written back by the Dispose
		// listener below.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.makeColumnsEqualWidth = true;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.numColumns = 1;
		gridLayout1.horizontalSpacing = 0;
		
		this.setLayout(gridLayout1);
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		
		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(gridData);
		
		// The folder side must be created before the stack side so that the two-element weights
		// array lines up with the children.
		createFolderComposite();
		createStackComposite();
		
		int folderSize = config.getTableColumnSize(HGTableType.CONSULT_FOLDER_SASHFORM, HGColumnType.CONSULT_FOLDER_SASHFORM_FOLDER);
		int wrapSize = config.getTableColumnSize(HGTableType.CONSULT_FOLDER_SASHFORM, HGColumnType.CONSULT_FOLDER_SASHFORM_DOCUMENT);
		sashForm.setWeights(new int[]{folderSize, wrapSize});
		
		// Save the sash weights when the composite is disposed
		sashForm.addListener(SWT.Dispose, new Listener()
		{
			public void handleEvent(Event event) 
			{
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
				int [] weights = sashForm.getWeights();
				config.setTableColumnSize(HGTableType.CONSULT_FOLDER_SASHFORM, HGColumnType.CONSULT_FOLDER_SASHFORM_FOLDER, weights[0]);
				config.setTableColumnSize(HGTableType.CONSULT_FOLDER_SASHFORM, HGColumnType.CONSULT_FOLDER_SASHFORM_DOCUMENT, weights[1]);
				
			}});
		
		// Menus are built last because createMenu attaches tableMenu to folderTree, which must
		// already exist.
		createMenu();
	}
	
	private void createFolderComposite()
	{
		GridData tabFolderGridData2 = new GridData();
		tabFolderGridData2.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		tabFolderGridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		tabFolderGridData2.grabExcessHorizontalSpace = true;
		tabFolderGridData2.grabExcessVerticalSpace = true;
		
		tabFolder = new CTabFolder(sashForm, SWT.FLAT | SWT.BORDER);
		tabFolder.setLayoutData(tabFolderGridData2);
	    
		tabFolder.setSimple(false);
		tabFolder.setSingle(false);

		RessourceFactory.setTabFolderBackground(tabFolder);

		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		// The padding spaces widen the tab so the title does not crowd the toolbar placed at the
		// top right.
		tabItem.setText("  " + Messages.getString("consult.main.tree.title") + "         ");
		tabItem.setToolTipText(Messages.getString("consult.main.tree.title.tooltip"));
		tabItem.setImage(RessourceFactory.getRessourceImage("16", "Folder_All.png"));

		final ToolBar toolbar = new ToolBar(tabFolder, SWT.FLAT);
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));

		toolbarMenu.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event) 
			{
			}

			public void widgetSelected(SelectionEvent event) 
			{
				// Opens the menu just below the button: an item at x 0, y 0 with height 22 gives
				// the local point (0, 22), which is mapped to display coordinates and then moved
				// down 3 pixels.
				Rectangle r1 = toolbarMenu.getBounds();
				Point pt1 = new Point(r1.x, r1.y + r1.height);
				Point pt2 = toolbar.toDisplay(pt1);

				// tabFolderMenu is only assigned in createMenu at the end of initialize, hence the
				// null check.
				if ( tabFolderMenu != null )
				{
					tabFolderMenu.setLocation(pt2.x, pt2.y + 3);
					tabFolderMenu.setVisible(true);
				}
			}
		});

		tabFolder.setTopRight(toolbar);
		// Keeps the tab at least as tall as the toolbar so the button is not clipped.
		tabFolder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, tabFolder.getTabHeight()));   
		
		tabFolder.setMaximizeVisible(true);
		tabFolder.setMaximized(false);
		// Brings the tab folder's maximize and restore buttons into line with the state stored in
		// the bean.
		refreshMaximizeWindows();
		
		// The maximize and restore buttons record 1 or 0 in the bean through the action; here they
		// only set the tab folder's own button state.
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() 
    	{
	  		public void maximize(CTabFolderEvent event) 
	  		{
	  			tabFolder.setMaximized(true);
	  			new HGConsultUniverseAction().setMaximizeWindows(1);
	  		}
		
	  		public void restore(CTabFolderEvent event) 
	  		{
	  			tabFolder.setMaximized(false);
	  			tabFolder.setMaximizeVisible(true);
	  			new HGConsultUniverseAction().setMaximizeWindows(0);
	  		}
		});

		// A double click on the tab toggles: 0 becomes 1, and any other value (1, 2 or 3) goes
		// back to 0.
		tabFolder.addSelectionListener(new SelectionAdapter()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
				if ( ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 0 )
				{
     				tabFolder.setMaximized(true);
      				new HGConsultUniverseAction().setMaximizeWindows(1);
				}
				else
				{
	     			tabFolder.setMaximized(false);
		  			tabFolder.setMaximizeVisible(true);
	    			new HGConsultUniverseAction().setMaximizeWindows(0);
				}
			}});

		GridData treeGridData2 = new GridData();
		treeGridData2.horizontalAlignment = GridData.FILL;
		treeGridData2.verticalAlignment = GridData.FILL;
		treeGridData2.grabExcessHorizontalSpace = true;
		treeGridData2.grabExcessVerticalSpace = true;
		
		// SWT.SINGLE limits the selection to at most one item, which the code relying on
		// getSelection()[0] depends on.
		folderTree = new Tree(tabFolder, SWT.SINGLE | SWT.FULL_SELECTION);		
		folderTree.setHeaderVisible(false);
		folderTree.setLinesVisible(false);
		folderTree.setLayoutData(treeGridData2);

		tabItem.setControl(folderTree);
		tabFolder.setSelection(tabItem);

		folderTree.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event) 
			{
			}

			public void widgetSelected(SelectionEvent event) 
			{
				TreeItem treeItem = (TreeItem)event.item;
		
				if ( treeItem == null )
					return;
		
				// Tag values are gathered only for sub-folder items; for a top-level folder item
				// folderValueList stays null.
				HGFolderMode folderMode = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel0();
				HGFolder folder = (HGFolder)treeItem.getData("folder");
				List <HGFolderTagValue> folderValueList = null;
				if ( treeItem.getData("folderTagValue") != null )
					folderValueList = getFolderTagValueList(treeItem);
				
				// When doSelectTab returns false the selection is dropped without touching the
				// bean.
				if ( !new HGConsultUniverseAction().doSelectTab(folderMode, folder, folderValueList, null) )
					return;

				// If the UI change is refused, selectFolder puts the tree selection back onto the
				// item described by the bean, so the tree does not show a folder that was never
				// opened.
				if ( !new HGActionCommon().authorizeChangeUI() )
				{
					selectFolder();
					return;
				}

				new HGConsultUniverseAction().selectTab(folderMode, folder, folderValueList, null, false);					
			}});      	
		
		// Accepts only file lists from the platform, by default, copy or move.
		DropTarget dropTarget = new DropTarget(folderTree, DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE);
		dropTarget.setTransfer(new Transfer[] {FileTransfer.getInstance()});
		dropTarget.addDropListener(new DropTargetAdapter() 
		{
			FileTransfer fileTransfer = FileTransfer.getInstance();
	  		
			// Turns the default operation into a move when the bean's drag source is positive and
			// into a copy otherwise; dragOperationChanged below applies the same rule.
			public void dragEnter(DropTargetEvent event)
      		{
	  			if ( event.detail == DND.DROP_DEFAULT )
	  			{
	  				if ( ValvaLor.getHGBean().getConsultUniverseBean().getDragSource() > 0 )
	  					event.detail = DND.DROP_MOVE;
	  				else
	  					event.detail = DND.DROP_COPY;
	  			}
      		}
	  		
      		public void dragOperationChanged(DropTargetEvent event)
      		{
	  			if ( event.detail == DND.DROP_DEFAULT )
	  			{
	  				if ( ValvaLor.getHGBean().getConsultUniverseBean().getDragSource() > 0 )
	  					event.detail = DND.DROP_MOVE;
	  				else
	  					event.detail = DND.DROP_COPY;
	  			}
      		}
	  		
			// Rejects the drop when the cursor is over no item, when the folder's repository is
			// unknown, or when the user lacks the store-document right on that repository.
			public void dragOver(DropTargetEvent event)
			{
				TreeItem treeItem = (TreeItem)event.item;
				
				if ( treeItem == null )
				{
					event.detail = DND.DROP_NONE;
					return;
				}

				HGFolder folder = (HGFolder)treeItem.getData("folder");

				HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
				if ( repository == null )
				{
					event.detail = DND.DROP_NONE;
					return;
				}
			
				HGUserRepositoryRight userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
				if ( userRepositoryRight == null || !userRepositoryRight.isStoreDocument() )
				{
					event.detail = DND.DROP_NONE;
					return;					
				}

				HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean(); 
			
				// With a positive drag source the drop is allowed only onto a folder in the same
				// repository as the selected level-1 folder, compared by repository id; an
				// explicit copy or move is kept, and only default or none become a move.
				if ( consultUniverseBean.getDragSource() > 0 )
				{
					if ( consultUniverseBean.getSelectionLevel1() != null && consultUniverseBean.getSelectionLevel1().getRepositoryRef().getId().equals(repository.getRef().getId()) )
					{
						if ( event.detail == DND.DROP_DEFAULT ||
							 event.detail == DND.DROP_NONE )
							event.detail = DND.DROP_MOVE; 
					}
					else
					{
						event.detail = DND.DROP_NONE;
						return;
					}
				}
				else
				{
					// Any other drag source always copies.
					event.detail = DND.DROP_COPY;
				}
			}
	    	
	    	public void drop(DropTargetEvent event)
	    	{
				TreeItem treeItem = (TreeItem)event.item;
				
				if ( treeItem == null )
				{
					event.detail = DND.DROP_NONE;
					return;
				}

	    		// Only file-list data is handled; any other transfer type is ignored.
	    		if ( !fileTransfer.isSupportedType(event.currentDataType) )
					return;
	    		
				String[] files = (String[]) event.data;
	            if ( files == null || files.length <= 0 )
	            	return;
	            
    			HGFolder folder = (HGFolder)treeItem.getData("folder");
				// For a top-level folder item this gives an empty list, not null, so
				// createStoreFolderData always receives a list here.
				List <HGFolderTagValue> folderValueList = getFolderTagValueList(treeItem);
				HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder, folderValueList);

				HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean(); 
		
				// Only a drag source equal to exactly 1 is recorded in the bean for later
				// handling; every other value, including other positive values, goes through the
				// add-file thread.
				if ( consultUniverseBean.getDragSource() != 1 )
				{
					WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
					waitBox.getShell().open();
					
					AddFileThread addFileThread = new AddFileThread();
					addFileThread.stopThread = false;
					addFileThread.storeFolderData = storeFolderData;
					addFileThread.files = files;
					addFileThread.waitShell = waitBox.getShell();
					addFileThread.start();
						
				    Display display = Display.getDefault();
				    // A nested event loop keeps the UI responsive until the thread closes the wait
				    // shell at the end of its run, and passes a stop request from the wait box to
				    // the thread on each pass.
				    while (waitBox.getShell().isDisposed() == false)
				    {
				        if ( waitBox.isStopThread() )
				        	addFileThread.stopThread = true;
				        if (!display.readAndDispatch())
				          display.sleep();
				    }

				    // A stop requested from the wait box is passed to the thread while the loop
				    // above runs, and once more after it has ended.
				    if ( waitBox.isStopThread() )
				    	addFileThread.stopThread = true;
				    
				    // The local reference is dropped; the thread keeps running on its own until it
				    // has closed the wait shell.
				    addFileThread = null;
				}
				else
				{
					// The drop operation and target folder are only stored in the bean here; no
					// files are read in this branch.
					consultUniverseBean.setDropEvent(event.detail);
					consultUniverseBean.setDropFolderData(storeFolderData);
				}
	    	}
	  	});

		// Lazily fills an item on first expansion by replacing its placeholder child with real
		// sub-folder items.
		folderTree.addListener(SWT.Expand, new Listener()
		{
		  		public void handleEvent(Event event) 
		  		{
					TreeItem treeItem = (TreeItem)event.item;
					
					if ( treeItem == null )
						return;
					
					// If the first child already carries "folder" the item was loaded before and
					// nothing happens; otherwise placeholders, which have no data, are disposed.
					TreeItem[] treeItemList = treeItem.getItems();
					for(TreeItem subTreeItem : treeItemList)
					{
						if ( subTreeItem.getData("folder") != null )
							 return;
						
						subTreeItem.dispose();
					}
					
					HGFolder currentFolder = (HGFolder)treeItem.getData("folder");
					
					// An item with "level" is a tag-value item, so its children are the next level
					// under that tag value; an item without it is a root folder whose children are
					// level 0 with no parent value.
					if ( treeItem.getData("level") != null )
					{
						HGFolderTagValue folderTagValue = (HGFolderTagValue)treeItem.getData("folderTagValue");
						int level = (Integer)treeItem.getData("level");

						List <HGFolderTagValue> levelList = new HGActionFolderValue().loadFolderTagValue(currentFolder, folderTagValue, false);
						for(HGFolderTagValue subFolderTagValue : levelList)
							loadSubFolder(treeItem, currentFolder, subFolderTagValue, level+1);
					}
					else
					{
						// The repository check guards only the root-folder branch; without a known
						// repository the item stays empty.
						HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(currentFolder.getRepositoryRef());
						if ( repository == null )
							return;
						
		  				List <HGFolderTagValue> rootList = new HGActionFolderValue().loadFolderTagValue(currentFolder, null, false);
		  				for(HGFolderTagValue folderTagValue : rootList)
		  					loadSubFolder(treeItem, currentFolder, folderTagValue, 0);
					}
		  		}});		

	}
  	
  	/**
  	 * Only value 1 shows the tab folder as maximized; 0, 2 and 3 all show it restored with the
  	 * maximize button visible.
  	 */
  	public void refreshMaximizeWindows()
  	{
    	if ( ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 1 )
	     	tabFolder.setMaximized(true);
    	else
    	{
     		tabFolder.setMaximized(false);
  			tabFolder.setMaximizeVisible(true);
    	}
  	}
  	
   	/**
   	 * Walks up from the given item, prepending each tag value, and stops at the first item without
   	 * one, the root folder. For root F, child A at level 0 and grandchild B at level 1, starting
   	 * at B yields [A, B]; starting at F yields an empty list.
   	 */
   	List <HGFolderTagValue> getFolderTagValueList(TreeItem endTreeItem)
	{
		List <HGFolderTagValue> list = new ArrayList<HGFolderTagValue>();
		
		TreeItem currentTreeItem = endTreeItem;
		
		while(currentTreeItem != null)
		{
			HGFolderTagValue folderTagValue = (HGFolderTagValue)currentTreeItem.getData("folderTagValue");
			if ( folderTagValue == null )
				break;
			
			list.add(0, folderTagValue);
			currentTreeItem = currentTreeItem.getParentItem();
		}
		
		return list;
	}
	
	private void createStackComposite()
	{
		stackLayout = new StackLayout();
		
		GridData stackGridData = new GridData();
		stackGridData.horizontalAlignment = GridData.FILL;
		stackGridData.verticalAlignment = GridData.FILL;
		stackGridData.grabExcessVerticalSpace = true;
		stackGridData.grabExcessHorizontalSpace = true;
		
		// Double buffering reduces flicker when detail panes are swapped.
		stackComposite = new Composite(sashForm, SWT.DOUBLE_BUFFERED);
		stackComposite.setLayout(stackLayout);
		stackComposite.setLayoutData(stackGridData);
	}
	
    /**
     * Reloads the tree even if the mode is unchanged, finds the item that matches the stored
     * folder data, selects it, and then pushes that selection, or none, to the action's selectTab.
     */
    public void selectFolder(HGStoreFolderData folderData)
    {  
		HGFolderMode folderMode = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel0();

		loadFolderList(folderMode, true);
		
		// A non-null folderData must have a non-null folder name, since its length is read here.
		if ( folderData != null && folderData.getFolderName().length() > 0 )
		{
			TreeItem treeItem = null;
    	
			// Without tag values the target is a top-level folder item; otherwise the tag values
			// are followed down from that folder.
			if ( folderData.getFolderValueDataList().isEmpty() )
				treeItem = getFolderItem(folderData);
			else
				treeItem = getFolderTagValueItem(folderData);

			if ( treeItem != null )
			{
				folderTree.showItem(treeItem);
				folderTree.select(treeItem);
			}
			else
				folderTree.deselectAll();
			
		}
		else
		{
			folderTree.deselectAll();
		}
		
		// The tree is single-selection, so the count here is either 0 or 1.
		if ( folderTree.getSelectionCount() == 1 )
		{
    		List <HGFolderMode> folderModeList = new ArrayList<HGFolderMode>();
    		folderModeList.add(folderMode);
    			
    		TreeItem treeItem = folderTree.getSelection()[0];
   			HGFolder folder = (treeItem != null) ? (HGFolder)treeItem.getData("folder") : null;

    		List <HGFolderTagValue> folderValueList = null;
    		if ( treeItem != null )
    		{
    			if ( treeItem.getData("folderTagValue") != null )
    				folderValueList = getFolderTagValueList(treeItem);
    		}
    		
    		new HGConsultUniverseAction().selectTab(folderMode, folder, folderValueList, null, false);
		}
		else
			new HGConsultUniverseAction().selectTab(folderMode, null, null, null, false);
    }

	/**
	 * Searches only top-level items and matches on the folder reference id, so a folder object
	 * that is a different instance still matches; a null folderData gives the id -1.
	 */
	private TreeItem getFolderItem(HGStoreFolderData folderData)
	{
		long folderId = -1;
		if ( folderData != null )
			folderId = folderData.getFolderRef().getId();
		
        int len = folderTree.getItemCount();
        
        for(int index=0; index<len; index++)
        {
            TreeItem treeItem = folderTree.getItem(index);
            if ( folderId == ((HGFolder)treeItem.getData("folder")).getRef().getId() )
            	return treeItem;
        }
        
        return null;
	}

	/**
	 * Finds the folder's top-level item first; if it is absent no tag-value path is followed.
	 */
	private TreeItem getFolderTagValueItem(HGStoreFolderData folderData)
	{
		TreeItem folderItem = getFolderItem(folderData);
		if ( folderItem == null )
			return null;
		
		return getFolderTagValueItem(folderData, folderItem, 0);
	}

	/**
	 * Walks the value data list from index onward, skipping entries that are not sub-folder
	 * values. For each sub-folder entry it reloads the current item's children and moves into the
	 * child whose display name matches; when no child matches, the deepest item reached is
	 * returned. For entries [v0 sub, v1 not sub, v2 sub] this gives the child matching v0, then
	 * its child matching v2. The list must not be empty, because get(index) is read first.
	 */
	private TreeItem getFolderTagValueItem(HGStoreFolderData folderData, TreeItem selectedTreeItem, int index)
	{
		if ( folderData == null )
			return null;
		
		HGStoreFolderValueData folderValueData = folderData.getFolderValueDataList().get(index);
		if ( !folderValueData.isSubFolderValue() )
		{
			index++;
			if ( index >= folderData.getFolderValueDataList().size() )
				return selectedTreeItem;

			return getFolderTagValueItem(folderData, selectedTreeItem, index);
		}

		HGFolder currentFolder = (HGFolder)selectedTreeItem.getData("folder");
		// The children are rebuilt from the server each time, which also removes any placeholder;
		// the Expand listener later sees that the first child has "folder" and does not load it
		// again.
		selectedTreeItem.removeAll();
		
		if ( selectedTreeItem.getData("level") == null )
		{
			List <HGFolderTagValue> rootList = new HGActionFolderValue().loadFolderTagValue(currentFolder, null, false);
	  		for(HGFolderTagValue folderTagValue : rootList)
	  			loadSubFolder(selectedTreeItem, currentFolder, folderTagValue, 0);
		}
		else
		{
			HGFolderTagValue folderTagValue = (HGFolderTagValue)selectedTreeItem.getData("folderTagValue");
			int level = (Integer)selectedTreeItem.getData("level");

			List <HGFolderTagValue> levelList = new HGActionFolderValue().loadFolderTagValue(currentFolder, folderTagValue, false);
			for(HGFolderTagValue subFolderTagValue : levelList)
				loadSubFolder(selectedTreeItem, currentFolder, subFolderTagValue, level+1);
		}

		TreeItem treeItem = null;
		// Matching is by display name, so when two tag values share the same text the first one in
		// tree order wins.
		String name = WrapUtils.getTagValueName(folderValueData);
		for(TreeItem subTreeItem : selectedTreeItem.getItems())
		{
			 HGFolderTagValue folderTagValue = (HGFolderTagValue)subTreeItem.getData("folderTagValue");
			 if ( folderTagValue != null && name.equals(getTagValueName(folderTagValue)) )
			 {
				 treeItem = subTreeItem;
				 break;
			 }
		}
		
		 if ( treeItem == null )
			 return selectedTreeItem;
		
		index++;
		if ( index >= folderData.getFolderValueDataList().size() )
			return treeItem;

		return getFolderTagValueItem(folderData, treeItem, index);
	}

    /**
     * Rebuilds the view from the bean: updates the universe toolbar, reloads the tree when the
     * mode changed or force is set, reselects the item, then builds a fresh detail pane for the
     * current selection and shows it.
     */
    public void selectTab(boolean force)
    {  
		HGFolderMode folderMode = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel0();

		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		List <HGFolderTagValue> folderValueList = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel2();
		HGWrapPreview wrapPreview = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel3(); 

		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().selectTab(folderMode, folder, folderValueList, wrapPreview); 
		
		loadFolderList(folderMode, force);
		
		selectFolder();
		
		// Sash sizes of the outgoing list pane are saved now, while it still exists, because it is
		// disposed a few lines below.
		if ( detailsComposite != null && detailsComposite instanceof HGDocumentListPreviewComposite )
			((HGDocumentListPreviewComposite)detailsComposite).saveSashSize();
		 
		Composite currentComposite = detailsComposite;
		detailsComposite = createDetailsComposite(folderMode, folder, folderValueList, wrapPreview);

		stackComposite.layout();
		stackLayout.topControl = detailsComposite;
		stackComposite.layout();
		
		// The old pane is disposed only after the new one is on top, so the stack never shows a
		// disposed control.
		if ( currentComposite != null )
			currentComposite.dispose();

		// Applies the bean's maximize state to the sash and to the new pane.
		maximizeWindows();
    }
    
    /**
     * folderMode must be non-null because equals is called on it; an unchanged mode without force
     * keeps the existing tree, including any levels already expanded.
     */
    private void loadFolderList(HGFolderMode folderMode, boolean force)
    {
       	if ( folderMode.equals(selectedFolderMode) && !force )
       		return;

      	selectedFolderMode = folderMode;
      	
     	if ( folderTree.getItemCount() != 0 )
     		folderTree.removeAll();

    	List <HGFolder> folderList = new HGConsultUniverseAction().generateFolderList(folderMode);
    	
    	for(HGFolder folder : folderList)
    	{
    		TreeItem treeItem0 = new TreeItem (folderTree, 0);
    		treeItem0.setText(folder.getName());
    		treeItem0.setImage(FolderUtils.getImage(folder, ValvaLor.getHGBean().getUserConnectedBean().isFolderBookmark(folder)));
    		treeItem0.setData("folder", folder);

    		// Folders with tags get an empty placeholder child so the expand arrow shows; the
    		// Expand listener swaps it for real items.
    		if ( !folder.getTagList().isEmpty() )
    			new TreeItem(treeItem0, SWT.NONE);
    	}
    }
    
    /**
     * level is a 0-based index into the folder's tag list. With 3 tags, items at levels 0 and 1
     * get a placeholder child and items at level 2 are leaves.
     */
    void loadSubFolder(TreeItem parentTreeItem, HGFolder folder, HGFolderTagValue folderTagValue, int level)
    {
    	TreeItem treeItem0 = new TreeItem (parentTreeItem, 0);
    	treeItem0.setText(getTagValueName(folderTagValue));
		treeItem0.setImage(RessourceFactory.getRessourceImage("22", "Folder_Sub.png"));
   		treeItem0.setData("folder", folder);
   		treeItem0.setData("folderTagValue", folderTagValue);
   		treeItem0.setData("level", new Integer(level));

		if ( level < folder.getTagList().size()-1 )
			new TreeItem(treeItem0, SWT.NONE);
    }
    
    /**
     * A null tag value gives an empty name rather than an exception.
     */
    private String getTagValueName(HGFolderTagValue folderTagValue)
    {
    	if ( folderTagValue == null )
    		return "";
    	
    	return WrapUtils.getTagValueName(folderTagValue.getTagValue(), folderTagValue.getTagDecomposeType());
    }

	/**
	 * Unlike the id-based overload, this compares by object identity, so only the very instance
	 * stored in the tree matches.
	 */
	private TreeItem getFolderItem(HGFolder folder)
	{
        int len = folderTree.getItemCount();
        
        for(int index=0; index<len; index++)
        {
            TreeItem treeItem = folderTree.getItem(index);
            if ( folder == treeItem.getData("folder") )
            	return treeItem;
        }
        
        return null;
	}

	private TreeItem getFolderTagValueItem(HGFolder folder, HGFolderTagValue folderTagValue)
	{
		TreeItem folderItem = getFolderItem(folder);
		if ( folderItem == null )
			return null;
		
		return getFolderTagValueItem(folderItem, folderTagValue);
	}

	/**
	 * Depth-first search by identity through loaded descendants only; levels not yet expanded hold
	 * placeholders and are not looked into.
	 */
	private TreeItem getFolderTagValueItem(TreeItem selectedTreeItem, HGFolderTagValue selectedFolderTagValue)
	{
		for(TreeItem treeItem : selectedTreeItem.getItems())
		{
			if ( selectedFolderTagValue == (HGFolderTagValue)treeItem.getData("folderTagValue") )
				return treeItem;

			TreeItem subTreeItem = getFolderTagValueItem(treeItem, selectedFolderTagValue);
			if ( subTreeItem != null )
				return subTreeItem;
		}
		
		return null;
	}
	
	/**
	 * Mirrors the bean's selection in the tree; programmatic select in SWT sends no selection
	 * event, so this does not re-enter the tree's selection listener.
	 */
	void selectFolder()
	{
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		List <HGFolderTagValue> folderValueList = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel2();

		TreeItem treeItem = null;
		// The last tag value names the deepest item, which identifies the whole path.
		if ( folderValueList != null && !folderValueList.isEmpty() )
			treeItem = getFolderTagValueItem(folder, folderValueList.get(folderValueList.size()-1));
		else if ( folder != null )
			treeItem = getFolderItem(folder);
		
		if ( treeItem != null )
			folderTree.select(treeItem);
		else
			folderTree.deselectAll();
	}

	/**
	 * A document pane is shown only when both a folder and a preview are selected; every other
	 * combination gets a document-list preview pane.
	 */
	private Composite createDetailsComposite(HGFolderMode folderMode, HGFolder folder, List <HGFolderTagValue> folderValueList, HGWrapPreview wrapPreview)
	{
		if ( folder == null )
			return new HGDocumentListPreviewComposite(stackComposite, SWT.DOUBLE_BUFFERED);
			
		if ( wrapPreview != null )
			return new HGDocumentComposite(stackComposite, SWT.DOUBLE_BUFFERED, wrapPreview, false);

		return new HGDocumentListPreviewComposite(stackComposite, SWT.DOUBLE_BUFFERED);
	}
	
	/**
	 * In bookmark mode the tree content depends on bookmarks, so the whole tab is reloaded by
	 * force; in other modes only the matching folder's icon changes.
	 */
	public void bookmarkFolder(boolean bookmark, HGFolder folder)
	{
		if ( HGFolderMode.BOOKMARK.equals(selectedFolderMode) )
		{
    		new HGConsultUniverseAction().selectTab(HGFolderMode.BOOKMARK, null, null, null, true);
		}
		else
		{
			TreeItem treeItem = getFolderItem(folder);
			if ( treeItem != null )
				treeItem.setImage(FolderUtils.getImage(folder, bookmark));
		}
	}
	
	private void createMenu()
	{
		tabFolderMenu = new Menu(this);
		tableMenu = new Menu(this);

		createMenu(tabFolderMenu);
		createMenu(tableMenu);

		folderTree.setMenu(tableMenu);
	}
	
	/**
	 * Called once per menu, so each menu gets its own items and its own Show listener, which
	 * captures that menu's local items.
	 */
	private void createMenu(Menu popmenu)
	{
		MenuItem item = new MenuItem(popmenu, SWT.PUSH);
		item.setText(Messages.getString("consult.main.tree.button.refresh.tooltip"));
		item.setImage(RessourceFactory.getRessourceIcon("Reload"));
		item.addSelectionListener(new RefreshFolderListener()); 

		  new MenuItem(popmenu, SWT.SEPARATOR);

		MenuItem bookmarkItem = new MenuItem(popmenu, SWT.CHECK);
		bookmarkItem.setText(Messages.getString("consult.main.tree.button.bookmark.tooltip"));
		bookmarkItem.setImage(RessourceFactory.getRessourceIcon("Bookmark"));
		bookmarkItem.addSelectionListener(new BookmarkListener());

		  new MenuItem(popmenu, SWT.SEPARATOR);

		MenuItem folderItem = new MenuItem(popmenu, SWT.CASCADE);
		folderItem.setText(Messages.getString("consult.toolbar.folderselect.title"));
		folderItem.setImage(RessourceFactory.getRessourceIcon("Folder_All"));

		// Sub-menu indices are fixed: 0 all, 1 separator, 2 public, 3 private, 4 separator, 5
		// bookmark; the Show listener relies on this order.
		Menu subMenu = new Menu(popmenu);
		folderItem.setMenu(subMenu);

		item = new MenuItem(subMenu, SWT.CHECK);
		item.setText(FolderUtils.getName(HGFolderMode.ALL));
		item.setImage(RessourceFactory.getRessourceIcon("Folder_All"));
		item.addSelectionListener(new ConsultSelectedListener(HGFolderMode.ALL, null, null, null));

		new MenuItem(subMenu, SWT.SEPARATOR);

		item = new MenuItem(subMenu, SWT.CHECK);
		item.setText(FolderUtils.getName(HGFolderMode.PUBLIC));
		item.setImage(RessourceFactory.getRessourceIcon("Folder_Public"));
		item.addSelectionListener(new ConsultSelectedListener(HGFolderMode.PUBLIC, null, null, null));
		
		item = new MenuItem(subMenu, SWT.CHECK);
		item.setText(FolderUtils.getName(HGFolderMode.PRIVATE));
		item.setImage(RessourceFactory.getRessourceIcon("Folder_Private"));
		item.addSelectionListener(new ConsultSelectedListener(HGFolderMode.PRIVATE, null, null, null));

		new MenuItem(subMenu, SWT.SEPARATOR);
		
		item = new MenuItem(subMenu, SWT.CHECK);
		item.setText(FolderUtils.getName(HGFolderMode.BOOKMARK));
		item.setImage(RessourceFactory.getRessourceIcon("Folder_Bookmark"));
		item.addSelectionListener(new ConsultSelectedListener(HGFolderMode.BOOKMARK, null, null, null));

		  new MenuItem(popmenu, SWT.SEPARATOR);

		MenuItem folderListItem = new MenuItem(popmenu, SWT.CASCADE);
		folderListItem.setText(Messages.getString("config.toolbar.main.button.folderlist"));
		folderListItem.setImage(RessourceFactory.getRessourceIcon("Folder_List"));

		Menu folderListSubMenu = new Menu(popmenu);
		folderListItem.setMenu(folderListSubMenu);

		MenuItem createFolderFastItem = new MenuItem(folderListSubMenu, SWT.PUSH);
		createFolderFastItem.setText(Messages.getString("consult.main.tree.button.createfast.tooltip"));
		createFolderFastItem.setImage(RessourceFactory.getRessourceIcon("New"));
		createFolderFastItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
			}

			public void widgetSelected(SelectionEvent e) 
			{
				// The create dialog runs in its own nested event loop, so this handler returns
				// only after the dialog closes.
				FolderCreateBox folderCreateBox = new FolderCreateBox(ValvaLor.getHG().getUI().getShell());
				folderCreateBox.getShell().open();  
		          
				Display display = Display.getDefault();
				while (folderCreateBox.getShell().isDisposed() == false)
				    if (!display.readAndDispatch())
				      display.sleep();

				// After a creation the consult universe is cleared, the user, repository and
				// folder lists are reloaded, and the tab is rebuilt by force so the new folder
				// appears.
				if ( folderCreateBox.isFolderCreated() )
				{
					new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT); 
					new HGActionCommon().refreshConnectedUser();
					new HGActionCommon().initializeConnectedUserRepositoryList();
					new HGActionCommon().initializeConnectedUserFolderList();
					new HGConsultUniverseAction().initConsultUniverse(true);
					new HGConsultUniverseAction().selectConsultTab(true);					
				}
			}
		});

		MenuItem createFolderStdItem = new MenuItem(folderListSubMenu, SWT.PUSH);
		createFolderStdItem.setText(Messages.getString("consult.main.tree.button.createstd.tooltip"));
		createFolderStdItem.setImage(RessourceFactory.getRessourceIcon("New"));
		createFolderStdItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
			}

			public void widgetSelected(SelectionEvent e) 
			{
         		// Standard creation leaves this view for the config universe with no folder
         		// preselected.
         		new HGAction().selectUniverse(HGUniverseMode.CONFIG, false); 
         		new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.FOLDER, null);
			}
		});

		new MenuItem(folderListSubMenu, SWT.SEPARATOR);
		
		MenuItem updateFolderItem = new MenuItem(folderListSubMenu, SWT.PUSH);
		updateFolderItem.setText(Messages.getString("consult.main.tree.button.edit.tooltip"));
		updateFolderItem.setImage(RessourceFactory.getRessourceIcon("Info"));
		updateFolderItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent selectionevent) 
			{
			}

			public void widgetSelected(SelectionEvent selectionevent) 
			{
		   		// Editing needs exactly one selected item that carries a folder.
		   		TreeItem [] treeItemList = folderTree.getSelection();
		 		if ( treeItemList == null || treeItemList.length != 1 )
		 			return;
		 		
   				HGFolder folder = (HGFolder)treeItemList[0].getData("folder");
   				if ( folder == null )
   					return;
   				
         		new HGAction().selectUniverse(HGUniverseMode.CONFIG, false); 
         		new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.FOLDER, folder);
			}
		});

		new MenuItem(folderListSubMenu, SWT.SEPARATOR);
		
		MenuItem deleteFolderItem = new MenuItem(folderListSubMenu, SWT.PUSH);
		deleteFolderItem.setText(Messages.getString("consult.main.tree.button.delete.tooltip"));
		deleteFolderItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
		deleteFolderItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent selectionevent) 
			{
			}

			public void widgetSelected(SelectionEvent selectionevent) 
			{
		   		TreeItem []  treeItemList = folderTree.getSelection();
		 		if ( treeItemList == null || treeItemList.length != 1 )
		 			return;

	   			HGFolder folder = (HGFolder)treeItemList[0].getData("folder");
	   			if ( folder == null )
	   				return;
	   				
	   			// Nothing is deleted unless the user confirms with Yes.
	   			if ( ValvaLor.getHG().askDelete() != SWT.YES )
	   				return;
	   			
   				List <HGAnomaly> buildDocumentList = new ArrayList<HGAnomaly>();
   				
   				HGActionFolder actionFolder = new HGActionFolder();  				
   				// Problems are reported through the anomaly list rather than thrown; any anomaly
   				// triggers the general failure exit message.
   				actionFolder.deleteFolder(folder, buildDocumentList);
   				if ( buildDocumentList.isEmpty() == false )
   					ValvaLor.getHG().exitMessage("failed.system.general");

   				// The same reload sequence as after a creation runs here as well, whether or not
   				// anomalies were reported.
   				new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT); 
   				new HGActionCommon().refreshConnectedUser();
   				new HGActionCommon().initializeConnectedUserRepositoryList();
   				new HGActionCommon().initializeConnectedUserFolderList();
   				new HGConsultUniverseAction().initConsultUniverse(true);
   				new HGConsultUniverseAction().selectConsultTab(true);					
			}
		});

		new MenuItem(popmenu, SWT.SEPARATOR);
		
		MenuItem createSubFolderItem = new MenuItem(popmenu, SWT.PUSH);
		createSubFolderItem.setText(Messages.getString("consult.main.tree.button.createsubfolder.tooltip"));
		createSubFolderItem.setImage(RessourceFactory.getRessourceIcon("New"));
		createSubFolderItem.addSelectionListener(new CreateSubFolderListener()); 
		
		MenuItem deleteSubFolderItem = new MenuItem(popmenu, SWT.PUSH);
		deleteSubFolderItem.setText(Messages.getString("consult.main.tree.button.deletesubfolder.tooltip"));
		deleteSubFolderItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
		deleteSubFolderItem.addSelectionListener(new DeleteSubFolderListener()); 

		new MenuItem(popmenu, SWT.SEPARATOR);
		
		MenuItem renameItem = new MenuItem(popmenu, SWT.PUSH);
		renameItem.setText(Messages.getString("consult.main.tree.button.rename.tooltip"));
		renameItem.setImage(RessourceFactory.getRessourceIcon("Rename"));
		renameItem.addSelectionListener(new RenameListener()); 
		
		new MenuItem(popmenu, SWT.SEPARATOR);

		MenuItem addItem = new MenuItem(popmenu, SWT.CASCADE);
		addItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add"));
		addItem.setImage(RessourceFactory.getRessourceIcon("New"));

		Menu addSubMenu = new Menu(popmenu);
		addItem.setMenu(addSubMenu);

		MenuItem addFileItem = new MenuItem(addSubMenu, SWT.PUSH);
		addFileItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectfile"));
		addFileItem.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		addFileItem.addSelectionListener(new AddFileListener()); 

		MenuItem addPathItem = new MenuItem(addSubMenu, SWT.PUSH);
		addPathItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectpath"));
		addPathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		addPathItem.addSelectionListener(new AddPathListener()); 

		MenuItem addSubPathItem = new MenuItem(addSubMenu, SWT.PUSH);
		addSubPathItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectsubpath"));
		addSubPathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		addSubPathItem.addSelectionListener(new AddSubPathListener()); 
	
		// Scanners are listed once while the menu is built, so devices connected later do not
		// appear; with none, a single disabled scan item is shown.
		String [] scanDeviceList = ScannerUtils.getDeviceNames();
		new MenuItem(addSubMenu, SWT.SEPARATOR);
		
		if ( scanDeviceList.length != 0 )
		{
			for(String scannerName : scanDeviceList)
			{
				MenuItem selectScanItem = new MenuItem(addSubMenu, SWT.PUSH);
				selectScanItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.scandevice", scannerName));
				selectScanItem.setImage(RessourceFactory.getRessourceIcon("Scanner"));
				selectScanItem.addSelectionListener(new ScanFileListener(scannerName)); 
			}
		}
		else
		{
			MenuItem selectScanItem = new MenuItem(addSubMenu, SWT.PUSH);
			selectScanItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.scan"));
			selectScanItem.setImage(RessourceFactory.getRessourceIcon("Scanner"));
			selectScanItem.setEnabled(false); 
		}

		new MenuItem(popmenu, SWT.SEPARATOR);

		MenuItem selectListItem = new MenuItem(popmenu, SWT.PUSH);
		selectListItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.folder"));
		selectListItem.setImage(RessourceFactory.getRessourceIcon("Export"));
		selectListItem.addSelectionListener(new ExportDocumentListListener()); 

		// Recomputes checked and enabled states from the current tree selection and the user's
		// rights each time the menu opens.
		popmenu.addListener(SWT.Show, new Listener()
		{
    		public void handleEvent(Event event) 
    		{
    			HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
    			
   		   		TreeItem treeItem = null;
		   		TreeItem [] treeItemList = folderTree.getSelection();
		 		if ( treeItemList != null && treeItemList.length == 1 )
		 			treeItem = treeItemList[0];
		 		
    			HGFolder folder = ( treeItem != null ) ? (HGFolder)treeItem.getData("folder") : null;
    			HGFolderTagValue folderTagValue = ( treeItem != null ) ? (HGFolderTagValue)treeItem.getData("folderTagValue") : null;
    			HGRepository repository = (folder != null) ? userConnectedBean.getRepository(folder.getRepositoryRef()) : null;
    			
    			HGUserRight userRight = UserRightManager.getUserRight();
    			
    			HGUserRepositoryRight userRepositoryRight = null;
    			if ( repository != null )
    				userRepositoryRight =  UserRightManager.getRepositoryRight(repository.getRef());
    			
    			HGUserFolderRight userFolderRight = null;
    			if ( folder != null )
    				userFolderRight = UserRightManager.getFolderRight(folder.getRef());
    			
    			// Rights come from the repository of the selected folder; without a selection or a
    			// known repository they are all false.
    			boolean canStoreDocument = (userRepositoryRight != null && userRepositoryRight.isStoreDocument()) ? true : false ;
    			boolean canUpdateDocument = (userRepositoryRight != null && userRepositoryRight.isUpdateDocument()) ? true : false ;
    			// Admin rights are granted for a folder that has a user reference, or when the
    			// folder right allows administration.
    			boolean canAdminFolder = (folder != null && ( folder.getUserRef() != null || ( userFolderRight != null && userFolderRight.isAdminFolder() ) ) ) ? true : false ; 
    			// Updating or deleting needs a folder with a user reference, or the matching
    			// global public-folder right together with admin right on that folder.
    			boolean canUpdatePublicFolder = (folder != null && (folder.getUserRef() != null || ( userRight.isUpdatePublicFolder() && userFolderRight != null && userFolderRight.isAdminFolder()) ) ) ? true : false ; 
    			boolean canDeletePublicFolder = (folder != null && (folder.getUserRef() != null || ( userRight.isDeletePublicFolder() && userFolderRight != null && userFolderRight.isAdminFolder()) ) ) ? true : false ; 

    			// Folder Bookmark

    			if ( folder != null )
    				bookmarkItem.setSelection(userConnectedBean.isFolderBookmark(folder));
    			else
    				bookmarkItem.setSelection(false);

    			bookmarkItem.setEnabled(folder != null);

     			// Rename Folder TagValue

    			if ( folderTagValue != null )
    				renameItem.setEnabled(folder != null && repository != null && canUpdateDocument && canUpdatePublicFolder);
    			else
    				renameItem.setEnabled(folder != null && repository != null && canUpdatePublicFolder);
    			
    			// Create Folder
    			createFolderFastItem.setEnabled(true);
   				updateFolderItem.setEnabled(folder != null && repository != null && canAdminFolder);
    			deleteFolderItem.setEnabled(folder != null && canDeletePublicFolder);

    			// Sub folders
    			createSubFolderItem.setEnabled(folder != null && repository != null && canUpdatePublicFolder);
    			// Only tag values that are not automatic can be deleted as sub-folders.
    			deleteSubFolderItem.setEnabled(folderTagValue != null && !folderTagValue.isTagAuto() && canUpdatePublicFolder);

    			// Add & Export folder
    			addItem.setEnabled(repository != null && canStoreDocument);
    			selectListItem.setEnabled(repository != null);

    			// Select folder mode
    			for(int index=0; index<6; index++)
    				subMenu.getItem(index).setSelection(false);
    			
    			 // Checks the sub-menu entry for the current mode using the fixed indices noted
    			 // above, and gives the cascade item that mode's icon.
    			 if ( HGFolderMode.ALL.equals(selectedFolderMode) )
    			 {
    				 subMenu.getItem(0).setSelection(true);
    				 folderItem.setImage(RessourceFactory.getRessourceIcon("Folder_All"));
     			 }
    			 else if ( HGFolderMode.PUBLIC.equals(selectedFolderMode) )
    			 {
    				 subMenu.getItem(2).setSelection(true);
     				 folderItem.setImage(RessourceFactory.getRessourceIcon("Folder_Public"));
    			 }
    			 else if ( HGFolderMode.PRIVATE.equals(selectedFolderMode) )
    			 {
    				 subMenu.getItem(3).setSelection(true);
     				 folderItem.setImage(RessourceFactory.getRessourceIcon("Folder_Private"));
    			 }
    			 else if ( HGFolderMode.BOOKMARK.equals(selectedFolderMode) )
    			 {
    				 subMenu.getItem(5).setSelection(true);
     				 folderItem.setImage(RessourceFactory.getRessourceIcon("Folder_Bookmark"));
    			 }
     		}});
	}
	
	/**
	 * Any value other than 0 to 3 leaves the sash as it was; the tab folder buttons and the
	 * current pane are refreshed either way.
	 */
	public void maximizeWindows()
	{
		// 0: nothing maximized, 1: folder tree maximized, 2 and 3: details maximized
		int maximizeWindows = ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows();
		if ( maximizeWindows == 0 )
			sashForm.setMaximizedControl(null);
		else if ( maximizeWindows == 1 )
			sashForm.setMaximizedControl(tabFolder);
		else if ( maximizeWindows == 2 )
			sashForm.setMaximizedControl(stackComposite);
		else if ( maximizeWindows == 3 )
			sashForm.setMaximizedControl(stackComposite);

		refreshMaximizeWindows();
		
		if ( detailsComposite != null )
		{
			if ( detailsComposite instanceof HGDocumentListPreviewComposite )
				((HGDocumentListPreviewComposite)detailsComposite).maximizeWindows();

			if ( detailsComposite instanceof HGDocumentComposite )
				((HGDocumentComposite)detailsComposite).refreshMaximizeWindows();
		}
	}
    
	/**
	 * Collects dropped files off the UI thread; the drop handler sets every field before start,
	 * and stopThread is volatile because the UI thread writes it while the thread reads it.
	 */
	class AddFileThread extends Thread
	{
		public HGStoreFolderData storeFolderData = null;
    	public volatile boolean stopThread = false;
    	public String [] files = null;
    	public Shell waitShell = null;
	   	
     	@Override
		public void run()
	   	{
	   		// Final so the UI-thread Runnable below can read the collected list.
	   		final List <HGStoreDocumentData> dataList = new ArrayList <HGStoreDocumentData>();

	   		addFileList(dataList);
	   		
	   		if ( !dataList.isEmpty() )
	   		{
	   			Display.getDefault().syncExec(new Runnable()
		   		{
		   			public void run()
		   			{
		   				// A stop requested after the files were collected discards them, since
		   				// this check runs on the UI thread just before storing.
		   				if ( stopThread )
		   					return;

	    				// When the folder data is not complete enough for a direct store, the
	    				// files join the storage list and the app switches to the store universe
	    				// on the first file; otherwise they are stored at once and any anomalies
	    				// are shown.
	    				if ( storeFolderData == null || !storeFolderData.isCompleteForDirectStore() )
			   		   	{
			   		   		ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList().addAll(dataList);
		    		   		
			   		   		new HGAction().selectUniverse(HGUniverseMode.STORE, false);
			   		   		// dataList.get(0) is safe because this block runs only for a non-empty
			   		   		// list.
			   		   		new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, dataList.get(0));
			   		   	}
	    				else
	    				{
	    					List <HGAnomaly> badList = new ArrayList <HGAnomaly>();
	    					new HGConsultUniverseAction().directStoreDocument(dataList, true, badList);
	    					if ( !badList.isEmpty() )
	    			  		   	ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgStoreDocument(badList));
	    				}
		   			}
		   		});
	   		}

	   		// Always runs last, even for an empty or stopped run, because closing the wait shell
	   		// is what ends the drop handler's event loop.
	   		Display.getDefault().syncExec(new Runnable()
	   		{
	   			public void run()
	   			{
	 				if ( waitShell != null && !waitShell.isDisposed() )
	    					waitShell.close();
	   			}
	   		});
	   	}

    	/**
    	 * Takes readable top-level files plus readable files one level inside dropped directories,
    	 * without going deeper. Dropping a.pdf and dir, where dir holds b.pdf and sub/, yields
    	 * a.pdf and b.pdf.
    	 */
    	private void addFileList(List <HGStoreDocumentData> dataList)
    	{
    		if ( stopThread )
    			return;

    		List <File> subDirList = new ArrayList <File>();
    		
       		for(int index=0; index<files.length; index++)
    		{
       			File file = new File(files[index]);
       			
    			if ( file.isFile() && file.canRead() )
    			{
    				HGStoreDocumentData documentData = new HGStoreDocumentData();
	  					
    				documentData.setFile(file);
    				documentData.setFolderData(storeFolderData);
	  					
    				dataList.add(documentData);
    			}
    			else if ( file.isDirectory() && file.canRead() )
    			{
        			subDirList.add(file);
    			}
    		}
       		
        	for(File subDir : subDirList)
        	{
        		// listFiles returns null when the directory cannot be listed, so such a directory
        		// is skipped.
        		File [] subFiles = subDir.listFiles();
        		if ( subFiles == null )
        			continue;

        		for(File file : subFiles)
        		{
        			if ( file.isFile() && file.canRead() )
        			{
        				HGStoreDocumentData documentData = new HGStoreDocumentData();
		  					
        				documentData.setFile(file);
        				documentData.setFolderData(storeFolderData);
		  					
        				dataList.add(documentData);
        			}
        		}
        	}
        	
        	if ( stopThread )
        		return;
     	}
	}
}
