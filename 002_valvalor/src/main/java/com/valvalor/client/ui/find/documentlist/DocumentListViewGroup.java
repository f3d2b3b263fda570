/*
 * Builds and runs a ribbon group with three drop-down buttons that control how the document list
 * is shown: the table view mode, where the preview pane sits, and which tag the documents are
 * grouped by. init creates the buttons and fills the view-mode and preview menus once.
 * initGroupList rebuilds the group-tag menu from the current repository's tag list, and hide
 * empties it again. Menu selections are forwarded to the preview composite passed to visible,
 * which all listeners share, so visible must come first. setViewMode, setPreviewMode and
 * setGroupTag work the other way, syncing radio checks and button icons with state set elsewhere;
 * SWT sends no selection events for setSelection, so they do not loop back into the listeners.
 */
package com.valvalor.client.ui.find.documentlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DocumentListViewGroup {
	
	/**
	 * Holds all three buttons, so visible and hide show or hide them as one unit; it is redrawn
	 * after icon changes so the new image appears.
	 */
	private HGRibbonGroup group = null;		
	
	
	/**
	 * Each button owns its drop-down Menu, reached through getMenu; the setters address its items
	 * by index, so they depend on the order in which the menus are built.
	 */
	RibbonButton viewModeButton = null;
	RibbonButton groupTagButton = null;
	RibbonButton previewButton = null;
	
	/**
	 * Listeners read this at selection time rather than capturing it, so it must be set through
	 * visible before any menu item is picked.
	 */
	HGDocumentListPreviewComposite previewComposite = null;
	
	public DocumentListViewGroup(RibbonTab tab){
		init(tab);
	}
	

	/**
	 * Buttons are added to one button group in the order view mode, preview, group tag. Only the
	 * first two menus are filled here; the group-tag menu stays empty until initGroupList.
	 */
	private void init(RibbonTab tab){
		
		//Group
		RibbonTooltip toolTipGroup = new RibbonTooltip(Messages.getString("find.toolbar.documentlistview.title"), Messages.getString("find.toolbar.documentlistview.title.tooltip"));
		group = new HGRibbonGroup(tab, Messages.getString("find.toolbar.documentlistview.title"));
		group.setTooltip(toolTipGroup);
		
		
		//Button Group
		RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);
		
		//Button view mode
		viewModeButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "ViewMode_Mosaique.png"), Messages.getString("find.toolbar.documentlistview.button.viewmode"), 1);										
		
		//Button preview
		previewButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Preview_None.png"), Messages.getString("find.toolbar.documentlistview.button.preview"), 1);
		
		//Button Group TAG
		groupTagButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "ViewGroup.png"), Messages.getString("find.toolbar.documentlistview.button.grouptag"), 1);			
		
		createViewModeMenu();	
		createPreviewMenu();
		
		// A click on a button only opens its drop-down; the real work happens in the listeners on
		// the menu items.
		viewModeButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				viewModeButton.showMenu();
		}});
		
		groupTagButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				groupTagButton.showMenu();
		}});
		
		previewButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				previewButton.showMenu();
		}});
		
	}
	
	public void visible(HGDocumentListPreviewComposite previewComposite){	
		this.previewComposite = previewComposite;
		group.setVisible(true);
		group.redraw();
	}
	
	/**
	 * Only the group-tag items are disposed here; the view-mode and preview menus persist. The
	 * group-tag menu must be refilled by initGroupList before setGroupTag or the menu is used
	 * again.
	 */
	public void hide(){			
		group.setVisible(false);
		previewComposite = null;
		
		MenuItem[] items = groupTagButton.getMenu().getItems();
		for(int cpt=0; cpt < items.length; cpt++){
			items[cpt].dispose();
		}
		group.redraw();
	}
	
	/**
	 * Resulting item indexes are 0 very high, 1 high, 2 medium, 3 low, 4 separator, 5 mosaic;
	 * setViewMode checks items by these indexes, so any reordering here must be mirrored there.
	 */
	private void createViewModeMenu() {
		Menu menu = viewModeButton.getMenu();

		MenuItem viewModeVeryHigh = new MenuItem(menu, SWT.RADIO);
		viewModeVeryHigh.setText(Messages.getString("find.toolbar.documentlistview.button.view.veryhigh"));
		viewModeVeryHigh.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));
		
		MenuItem viewModeHigh = new MenuItem(menu, SWT.RADIO);
		viewModeHigh.setText(Messages.getString("find.toolbar.documentlistview.button.view.high"));
		viewModeHigh.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));
		
		MenuItem viewModeMedium = new MenuItem(menu, SWT.RADIO);
		viewModeMedium.setText(Messages.getString("find.toolbar.documentlistview.button.view.medium"));
		viewModeMedium.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));
		
		MenuItem viewModeLow = new MenuItem(menu, SWT.RADIO);
		viewModeLow.setText(Messages.getString("find.toolbar.documentlistview.button.view.low"));
		viewModeLow.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem viewModeMosaique = new MenuItem(menu, SWT.RADIO);
		viewModeMosaique.setText(Messages.getString("find.toolbar.documentlistview.button.view.mosaique"));
		viewModeMosaique.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));
				
		
		// Local listener class that binds one table view mode to one radio item.
		class SelectViewModeListener implements SelectionListener{
			private HGTableViewMode viewMode;
			
			public SelectViewModeListener(HGTableViewMode viewMode){
				this.viewMode = viewMode;
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// With radio items, SWT sends a selection event to the item being unchecked as
				// well as to the one being checked; returning on the unchecked one means only the
				// newly chosen mode is applied.
				if(!((MenuItem)e.widget).getSelection()){
					return;
				}
				previewComposite.getListComposite().setViewMode(viewMode);
			}};
			
		viewModeVeryHigh.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
		viewModeHigh.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_HIGH));
		viewModeMedium.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
		viewModeLow.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_LOW));
		viewModeMosaique.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));
				
	}
	
	/**
	 * Unchecks every item, then checks the one matching the mode and swaps the button icon. For
	 * example, TABLE_VIEW_MODE_MOSAIQUE checks item 5 and shows ViewMode_Mosaique.png. A mode
	 * matching no branch leaves everything unchecked and the icon unchanged.
	 */
	public void setViewMode(HGTableViewMode viewMode){
		Menu menu = viewModeButton.getMenu();
		
		// The bound of 6 is the item count built by createViewModeMenu, separator included.
		for(int cpt=0; cpt < 6; cpt++){
			MenuItem item = menu.getItem(cpt);
			item.setSelection(false);
		}
		if(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(viewMode)){
			menu.getItem(0).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_VeryHigh.png"));
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(viewMode)){
			menu.getItem(1).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_High.png"));
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(viewMode)){
			menu.getItem(2).setSelection(true);	
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Medium.png"));
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(viewMode)){
			menu.getItem(3).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Low.png"));
		}
		else if(HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(viewMode)){
			menu.getItem(5).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Mosaique.png"));
		}
		group.redraw();
	}

	/**
	 * Disposes the old items, then adds item 0 ("group all", null tag), a separator, and one entry
	 * per repository tag. Without a repository the tag list stays empty, so the menu holds only
	 * "all" and the separator.
	 */
	public void initGroupList() {
		
		Menu menu = groupTagButton.getMenu();
		MenuItem[] items = menu.getItems();
		for(int cpt=0; cpt < items.length; cpt++){
			items[cpt].dispose();
		}		
		
		HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
		List<HGTag> tagList = new ArrayList<HGTag>();
		if(findUniverseBean.getRepository() != null){
			tagList = findUniverseBean.getRepository().getConfig().getTagList();
		}		
		
		createTagItem(menu, null);
		new MenuItem (menu, SWT.SEPARATOR);
		
		for(HGTag tag : tagList){
			HGTagType type = tag.getType();
			// These five date and timestamp types get a cascade offering date decomposition; every
			// other type gets a plain radio item.
			if(HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type) || HGTagType.FILE_DATE.equals(type) || HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type)){
				createTagDateItem(menu, tag);
			}
			else {
				createTagItem(menu, tag);
			}
		}
	}

	/**
	 * A null tag builds the "all" entry with null "tag" data; other tags store their ref under
	 * "tag", which setGroupTag matches by id. Plain items always group with decomposition NONE.
	 */
	private void createTagItem(Menu menu, HGTag tag) {
		
		MenuItem tagItem = new MenuItem(menu, SWT.RADIO);						
		tagItem.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.NONE));	
		
		if(tag == null){
			//All
			tagItem.setText(Messages.getString("msg.grouptag.groupall"));
			tagItem.setData("tag", null);
		}
		else {
			//Other
			tagItem.setText(tag.getName());
			tagItem.setData("tag", tag.getRef());
		}		
	}
	
	/**
	 * The cascade parent stores the tag ref but has no listener of its own. Each submenu item
	 * stores both "tag" and "decomposeTagType", in the order all, separator, year-month, year,
	 * month, day.
	 */
	private void createTagDateItem(Menu menu, HGTag tag) {
		
		MenuItem tagItem = new MenuItem(menu, SWT.CASCADE);						
		tagItem.setText(tag.getName());
		tagItem.setData("tag", tag.getRef());
		
		Menu subMenu = new Menu (menu);
        tagItem.setMenu (subMenu);
		
        MenuItem allItem = new MenuItem(subMenu, SWT.RADIO);
        allItem.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.all"));
        allItem.setData("tag", tag.getRef());
        allItem.setData("decomposeTagType", HGTagDecomposeType.NONE);
        allItem.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.NONE));
		
        new MenuItem (subMenu, SWT.SEPARATOR);
        
        MenuItem yearMonthItem = new MenuItem(subMenu, SWT.RADIO);
        yearMonthItem.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.yearmonth"));
        yearMonthItem.setData("tag", tag.getRef());
        yearMonthItem.setData("decomposeTagType", HGTagDecomposeType.YEAR_MONTH);
        yearMonthItem.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.YEAR_MONTH));
        
        MenuItem yearItem = new MenuItem(subMenu, SWT.RADIO);
        yearItem.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.year"));
        yearItem.setData("tag", tag.getRef());
        yearItem.setData("decomposeTagType", HGTagDecomposeType.YEAR);
        yearItem.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.YEAR));

        MenuItem monthItem = new MenuItem(subMenu, SWT.RADIO);
        monthItem.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.month"));
        monthItem.setData("tag", tag.getRef());
        monthItem.setData("decomposeTagType", HGTagDecomposeType.MONTH);
        monthItem.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.MONTH));
        
        MenuItem dayItem = new MenuItem(subMenu, SWT.RADIO);
        dayItem.setText(Messages.getString("find.toolbar.documentlistview.button.groupdate.day"));
        dayItem.setData("tag", tag.getRef());
        dayItem.setData("decomposeTagType", HGTagDecomposeType.DAY);
        dayItem.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.DAY));
	}
	
	/**
	 * First clears every check in the menu and its submenus, then finds the entry whose stored ref
	 * id equals the tag's ref id. A plain entry is checked directly; for a cascade, the submenu
	 * item with the matching decomposeTagType is checked. For example, a date tag with YEAR checks
	 * that tag's "year" submenu item, and a null tag checks item 0.
	 */
	public void setGroupTag(HGTag tag, HGTagDecomposeType decomposeTagType){
		
		Menu menu = groupTagButton.getMenu();
		MenuItem[] items = menu.getItems();
		
		for(MenuItem item : items){
			item.setSelection(false);
			if(item.getMenu() != null){
				MenuItem[] subItems = item.getMenu().getItems();
				for(MenuItem subItem : subItems){
					subItem.setSelection(false);
				}
			}
		}
		
		if(tag != null){
			for(MenuItem item : menu.getItems()){
				HGTagRef tagRef = (HGTagRef)item.getData("tag");
				// The "all" item and the separators carry no "tag" data, so they are skipped here.
				if(tagRef != null){
					if(tagRef.getId().equals(tag.getRef().getId())){						
						if(item.getMenu() == null){
							item.setSelection(true);
							break;
						}
						else {
							for(MenuItem subItem : item.getMenu().getItems()){
								// decomposeTagType is the receiver of equals, so for date tags
								// callers must pass a non-null value; the separator has no data
								// and never matches.
								if(decomposeTagType.equals(subItem.getData("decomposeTagType"))){
									subItem.setSelection(true);
									// This break leaves only the submenu loop; the scan of the
									// top-level items continues.
									break;
								}
							}
						}
					}
				}
			}
		}
		else {
			// Item 0 is the "all" entry only once initGroupList has filled the menu since the last
			// hide.
			menu.getItem(0).setSelection(true);
		}
	}
	

	/**
	 * Resulting indexes are 0 none, 1 separator, 2 right, 3 bottom, which setPreviewMode relies
	 * on.
	 */
	private void createPreviewMenu() {
		Menu menu = previewButton.getMenu();
		
		MenuItem previewModeNone = new MenuItem(menu, SWT.RADIO);
		previewModeNone.setText(Messages.getString("find.toolbar.documentlistview.button.preview.none"));
		previewModeNone.setImage(RessourceFactory.getRessourceIcon("Preview_None"));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		MenuItem previewModeRight = new MenuItem(menu, SWT.RADIO);
		previewModeRight.setText(Messages.getString("find.toolbar.documentlistview.button.preview.right"));
		previewModeRight.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
		
		MenuItem previewModeBottom = new MenuItem(menu, SWT.RADIO);
		previewModeBottom.setText(Messages.getString("find.toolbar.documentlistview.button.preview.bottom"));
		previewModeBottom.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));		
				
		class SelectViewModeListener implements SelectionListener{
			private HGDocumentViewMode viewMode;
			
			public SelectViewModeListener(HGDocumentViewMode viewMode){
				this.viewMode = viewMode;
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				previewComposite.setPreviewMode(viewMode);
			}};
			
		previewModeNone.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
		previewModeRight.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
		previewModeBottom.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));
				
	}
	
	/**
	 * Same scheme as setViewMode over the four preview items: DOCUMENT_VIEW_MODE_RIGHT, for
	 * example, checks item 2 and shows Preview_Right.png.
	 */
	public void setPreviewMode(HGDocumentViewMode viewMode){
		Menu menu = previewButton.getMenu();
		
		for(int cpt=0; cpt < 4; cpt++){
			MenuItem item = menu.getItem(cpt);
			item.setSelection(false);
		}
		if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(viewMode)){
			menu.getItem(0).setSelection(true);
			previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_None.png"));
		}
		else if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(viewMode)){
			menu.getItem(2).setSelection(true);
			previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Right.png"));
		}
		else if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(viewMode)){
			menu.getItem(3).setSelection(true);	
			previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Bottom.png"));
		}		
		group.redraw();
	}
	
	
	/**
	 * Inner, non-static class, so it reads the enclosing previewComposite when the event arrives.
	 * A null tag means "group all". It ignores the event for the item being unchecked and passes
	 * the tag and decomposition to the list composite's loadDocument.
	 */
	class SelectGroupListener implements SelectionListener{
		private HGTag tag;
		/**
		 * The NONE default is always replaced by the constructor argument, whatever that is.
		 */
		private HGTagDecomposeType decomposeTagType = HGTagDecomposeType.NONE;
		
		public SelectGroupListener(HGTag tag, HGTagDecomposeType decomposeTagType){
			this.tag = tag;
			this.decomposeTagType = decomposeTagType;
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {}
		@Override
		public void widgetSelected(SelectionEvent e) {
			if(!((MenuItem)e.widget).getSelection()){
				return;
			}
			previewComposite.getListComposite().loadDocument(tag, decomposeTagType);
		}};
}
