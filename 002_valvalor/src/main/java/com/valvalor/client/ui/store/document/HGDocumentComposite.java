/*
 * Builds the panel that edits one stored document: a tab folder with description, tag and note
 * tabs, a popup menu on the folder's top-right toolbar, and validate and cancel buttons below. On
 * validation the tabs are checked starting with the selected one, their data are combined into one
 * wrap, and the wrap is sent through HGStoreUniverseAction, which also picks the next document to
 * show. In preview mode the panel is not registered as an edit UI, and the folder can be
 * maximized, with that state kept in the store universe bean so it survives rebuilding. The
 * selected tab is stored in the user config and restored when the panel is built.
 */
package com.valvalor.client.ui.store.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.store.document.listener.DocumentTabFolderSelectListener;
import com.valvalor.client.ui.store.listener.ViewFileListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HGDocumentComposite extends Composite implements
		HGEditInterface {
	
	/**
	 * Set once by the constructor; controls registration, the maximize behaviour and what is shown
	 * after validation.
	 */
	private boolean previewMode = false;
	/**
	 * Unsaved-edit flag; set by setChange, cleared by cancelChange and by a successful validation.
	 */
	private boolean change = false;
	CTabFolder folder = null;
	private ValidateCancelComposite validateCancelComposite = null;
	private HGDocumentDescriptionComposite descriptionComposite = null;
	private HGDocumentTagComposite tagComposite = null;
	private HGDocumentNoteComposite noteComposite = null;
	
	private HGStoreDocumentData data = null;
	
	
	/**
	 * Popup built in createMenu; the toolbar button shows it only once it exists.
	 */
	Menu menu = null;


	/**
	 * Order matters: the child composites must exist before initData fills them, and the buttons
	 * before they are enabled.
	 */
	public HGDocumentComposite(Composite parent, int style, HGStoreDocumentData data, boolean previewMode) {
		super(parent, style);
		this.previewMode = previewMode;
		this.data = data;
		
		initialize();
		initData();
		validateCancelComposite.enableValidateCancel(true);
		// Restores the last selected tab; force true makes the folder actually switch.
		tabFolderSelect(ValvaLor.getHGBean().getUserConnectedBean().getConfig().getTabFolderColumnSelected(HGTableType.STORE_DOCUMENT_TABFOLDER), true);
		if (!previewMode){
			// Only the full editor is registered; a preview panel is not.
			new HGActionCommon().registerEditUI(this);
		}
	}
	@Override
	public HGStoreDocumentData getData(){
		return data;
	}
	

	private void initialize() {
		String iconSize = "16";
		GridData gridData4 = new GridData();
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		folder = new CTabFolder(this, SWT.FLAT | SWT.BORDER);
		folder.setLayoutData(gridData4);
		folder.addSelectionListener(new DocumentTabFolderSelectListener(folder));
		folder.setSimple(false);
		RessourceFactory.setTabFolderBackground(folder);
		
		final ToolBar toolbar = new ToolBar(folder, SWT.FLAT);
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
        toolbarMenu.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				Rectangle bounds = toolbarMenu.getBounds();
				// Anchors the menu under the button's bottom-left corner, converted from toolbar
				// to screen coordinates, then moves it 3 pixels lower.
				Point point = new Point(bounds.x, bounds.y+bounds.height);
				Point p = toolbar.toDisplay(point);
				if (menu != null){
					menu.setLocation(p.x, p.y+3);
					menu.setVisible(true);
				}
			}
        });
		folder.setTopRight(toolbar);
		// Tabs are made at least as tall as the toolbar so the button is not clipped.
		folder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, folder.getTabHeight()));

		
		
		
		
		CTabItem tabItem0 = new CTabItem(folder, SWT.NONE);
		tabItem0.setText(new StringBuilder("  ").append(Messages.getString("store.document.tab.description")).append("  ").toString());
		tabItem0.setToolTipText(Messages.getString("store.document.tab.description.tooltip"));
		tabItem0.setImage(RessourceFactory.getRessourceImage(iconSize, "DocumentItem.png"));
		
		// Description and tag tabs scroll vertically, and the resize listener keeps the content
		// sized to the scroller; the note tab is placed in the folder directly.
		ScrolledComposite scrolledComposite = new ScrolledComposite(folder, SWT.V_SCROLL);		
	    descriptionComposite = new HGDocumentDescriptionComposite(scrolledComposite, SWT.NONE, data);	    
	    scrolledComposite.setContent(descriptionComposite);
	    scrolledComposite.setExpandVertical(true);
	    scrolledComposite.setExpandHorizontal(true);
	    scrolledComposite.addControlListener(new ScrolledCompositeResizeListener(scrolledComposite, descriptionComposite));
		tabItem0.setControl(scrolledComposite);

		
		CTabItem tabItem1 = new CTabItem(folder, SWT.NONE);
		tabItem1.setText(new StringBuilder("  ").append(Messages.getString("store.document.tab.tag")).append("  ").toString());
		tabItem1.setToolTipText(Messages.getString("store.document.tab.tag.tooltip"));
		tabItem1.setImage(RessourceFactory.getRessourceImage(iconSize, "Tag.png"));		
		
	    ScrolledComposite scrolledComposite1 = new ScrolledComposite(folder, SWT.V_SCROLL);
	    tagComposite = new HGDocumentTagComposite(scrolledComposite1, SWT.NONE, data);
	    scrolledComposite1.setContent(tagComposite);
	    scrolledComposite1.setExpandVertical(true);
	    scrolledComposite1.setExpandHorizontal(true);
	    scrolledComposite1.addControlListener(new ScrolledCompositeResizeListener(scrolledComposite1, tagComposite));
		tabItem1.setControl(scrolledComposite1);
		
		
		CTabItem tabItem2 = new CTabItem(folder, SWT.NONE);
		tabItem2.setText(new StringBuilder("  ").append(Messages.getString("store.document.tab.note")).append("  ").toString());
		tabItem2.setToolTipText(Messages.getString("store.document.tab.note.tooltip"));
		tabItem2.setImage(RessourceFactory.getRessourceImage(iconSize, "Note.png"));		
		
	    noteComposite = new HGDocumentNoteComposite(folder, SWT.NONE);
	    tabItem2.setControl(noteComposite);
		
		
		// The buttons get this panel as their edit target; the third argument is true outside
		// preview mode.
		validateCancelComposite = new ValidateCancelComposite(this, this, !previewMode,  Messages.getString("store.document.button.cancel"), Messages.getString("store.document.button.cancel.tooltip"), Messages.getString("store.document.button.validate"), Messages.getString("store.document.button.validate.tooltip"));
	
		
		GridLayout gridLayout1 = new GridLayout();
		// One column stacks the folder above the buttons with no margins or spacing.
		gridLayout1.makeColumnsEqualWidth = true;
		gridLayout1.marginWidth = 0;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.numColumns = 1;
		gridLayout1.horizontalSpacing = 0;
		setLayout(gridLayout1);

		createMenu();
		
		if (previewMode){
			folder.setMaximizeVisible(true);
			folder.setMaximized(false);
			// Applies the stored state before the listeners are added, so a rebuilt preview
			// reopens maximized if it was.
			this.refreshMaximizeWindows();
			
			folder.addCTabFolder2Listener(new CTabFolder2Adapter(){
				
				public void maximize(CTabFolderEvent event) {
					folder.setMaximized(true);
					// 2 marks maximized and 0 restored in the universe bean, matching
					// refreshMaximizeWindows.
					new HGStoreUniverseAction().setMaximizeWindows(2);
				}
	
				
				public void restore(CTabFolderEvent event) {
					folder.setMaximized(false);
					folder.setMaximizeVisible(true);				
					new HGStoreUniverseAction().setMaximizeWindows(0);
				}
				
			});
			folder.addSelectionListener(new SelectionAdapter(){
				
				// Double-clicking a tab toggles between the two states based on the stored value,
				// not on the folder's own state.
				public void widgetDefaultSelected(SelectionEvent e) {
					if (ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows() == 0){
						folder.setMaximized(true);
						new HGStoreUniverseAction().setMaximizeWindows(2);
					} else{
						folder.setMaximized(false);
						folder.setMaximizeVisible(true);				
						new HGStoreUniverseAction().setMaximizeWindows(0);
					}
				}
			});
		}
	}

	public void refreshMaximizeWindows(){
		if (previewMode == false)
			return;
		// Any value other than 2 restores the folder.
		if (ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows() == 2){
			folder.setMaximized(true);
		} else{
			folder.setMaximized(false);
			folder.setMaximizeVisible(true);				
		}
	}
	
	/**
	 * Always saves the choice to the config, even with force false; only force moves the folder.
	 * Indexes 0, 1, 2 follow the tab creation order, and an unknown type changes no selection.
	 */
	public void tabFolderSelect(HGColumnType selectType, boolean force){
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTabFolderColumnSelected(HGTableType.STORE_DOCUMENT_TABFOLDER, selectType);
		if (force){
			if (HGColumnType.STORE_DOCUMENT_TABFOLDER_INFO.equals(selectType)){
				folder.setSelection(0);
			}
			else if (HGColumnType.STORE_DOCUMENT_TABFOLDER_TAG.equals(selectType)){
				folder.setSelection(1);
			}
			else if (HGColumnType.STORE_DOCUMENT_TABFOLDER_NOTE.equals(selectType)){
				folder.setSelection(2);
			}
		}
	}

	/**
	 * Only the description and tag tabs are filled here.
	 */
	private void initData(){
		descriptionComposite.initData();
		tagComposite.initData();
	}
	
	
	public void setChange() {
		change = true;		
	}

	public boolean isChange() {
		return change;
	}
	/**
	 * Clears the flag and returns to the document list.
	 */
	public void cancelChange(){
		change = false;
		new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE_LIST, null);
	}

	/**
	 * Checks the selected tab first so its error shows without switching tabs, then the others in
	 * the order description, tag, note, switching to the first that fails. Example: with the note
	 * tab selected and a bad tag tab, note passes, description passes, then the folder switches to
	 * the tag tab and false is returned.
	 */
	private boolean validateComplete(){
	    // valide en premier l'onlget courant en focus
		if (folder.getSelectionIndex() == 0){
			if (descriptionComposite.validateComplete() == false){
				return false;
			}			
		} else 	if (folder.getSelectionIndex() == 1){
			if (tagComposite.validateComplete() == false){
				return false;
			}			
		}
		else 	if (folder.getSelectionIndex() == 2){
			if (noteComposite.validateComplete() == false){
				return false;
			}			
		}
		if (folder.getSelectionIndex() != 0){
			if (descriptionComposite.validateComplete() == false){
				tabFolderSelect(HGColumnType.STORE_DOCUMENT_TABFOLDER_INFO, true);
				return false;
			}
		} 
		if (folder.getSelectionIndex() != 1){
			if (tagComposite.validateComplete() == false){
				tabFolderSelect(HGColumnType.STORE_DOCUMENT_TABFOLDER_TAG, true);
				return false;
			}
		}
		if (folder.getSelectionIndex() != 2){
			if (noteComposite.validateComplete() == false){
				tabFolderSelect(HGColumnType.STORE_DOCUMENT_TABFOLDER_NOTE, true);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tag data are also written into the document data before both go into the wrap; note data are
	 * added only when present.
	 */
	private HGWrap getWrap(){
		HGData documentData = descriptionComposite.getDocumentData();
		HGData metaData = tagComposite.getMetaData();
		HGData noteData = noteComposite.getNoteData();
		tagComposite.updateDocumentData(documentData);
		HGWrap wrap = new HGWrap();
		wrap.setDocumentData(documentData);
		wrap.setMetaData(metaData);
		if (noteData != null){
			wrap.setNoteData(noteData);
		}
		return wrap;
	}
	
	/**
	 * Returns true and shows all anomalies as one error message when the list has any.
	 */
	private boolean error(List<HGAnomaly> listAnomaly){
		if (listAnomaly.isEmpty()){
			return false;
		}
		ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgStoreDocument(listAnomaly));
		return true;
	}

	/**
	 * Returns false without sending when a tab is incomplete, and false with the change flag still
	 * set when anomalies come back, so the edits stay. On success the flag is cleared before
	 * createWrapRefresh moves to another view.
	 */
	public boolean validateChange(){
		if (validateComplete() == false){
			return false;
		}
		List<HGAnomaly> listAnomaly = new ArrayList<HGAnomaly>();
		HGWrap wrap = getWrap();
		// Repository and folder come from the tag tab; createWrap also makes them the store
		// defaults.
		new HGStoreUniverseAction().createWrap(tagComposite.getSelectedRepository(), tagComposite.getSelectedFolder(), wrap, listAnomaly);
		
		if (error(listAnomaly)){
			return false;
		}
		change = false;
		new HGStoreUniverseAction().createWrapRefresh(data, previewMode); 
		return true;
	}
	/**
	 * The view item's listener is bound to this panel's document when the menu is built.
	 */
	private void createMenu(){
		menu = new Menu(this);
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("store.toolbar.documentmanager.button.view"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("StoreView"));
        
        ViewFileListener viewFileListener = new ViewFileListener();
        viewFileListener.setData(data);        
        menuItem.addSelectionListener(viewFileListener);
	}

}
