/*
 * Builds a ribbon group of six buttons that act on document list entries: consult, view, rename,
 * add, export and delete, with one listener for each action. The current selection is pushed in
 * through the setEnable methods, each of which toggles a control and hands the current preview or
 * preview list to the matching listener. hide clears the previews of the listeners those setters
 * feed. Add and export open drop-down menus built at the end of init. setEnableExportWrap finds
 * the export items by position, so the item order in createExportMenu must be kept.
 */
package com.valvalor.client.ui.consult.documentlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.documentlist.listener.AddFileListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddPathListener;
import com.valvalor.client.ui.consult.documentlist.listener.AddSubPathListener;
import com.valvalor.client.ui.consult.documentlist.listener.ConsultListener;
import com.valvalor.client.ui.consult.documentlist.listener.DeleteWrapListener;
import com.valvalor.client.ui.consult.documentlist.listener.RenameListener;
import com.valvalor.client.ui.consult.documentlist.listener.ScanFileListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentListListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.consult.listener.ViewDocumentListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The Class DocumentListManagerGroup.
 *
 */
public class DocumentListManagerGroup {
	
	/** The group. */
	private HGRibbonGroup group = null;
	
	private RibbonButton consultButton = null;
	
	private RibbonButton viewButton = null;
	
	private RibbonButton deleteButton = null;
	
	RibbonButton addButton = null;
	
	RibbonButton exportButton = null;
	
	private RibbonButton renameButton = null;
	
	/**
	 * Holds the single preview given by setEnableConsultWrap; hide resets it to null.
	 */
	private ConsultListener consultListener = null;
	
	private ViewDocumentListener viewListener = null;
	
	private DeleteWrapListener deleteWrapListener = null;
	
	/**
	 * The file and path export listeners always receive the same list from setEnableExportWrap,
	 * and neither is attached to a button.
	 */
	private ExportDocumentFileListener exportDocumentFileListener = null;
	
	private ExportDocumentPathListener exportDocumentPathListener = null;
	
	private RenameListener renameListener = null;
	
	/**
	 * Instantiates a new document list manager group.
	 */
	public DocumentListManagerGroup(RibbonTab tab){
		// Every button, listener and menu exists once the constructor returns, so the setters can
		// be called straight away.
		super();
		init(tab);
	}
	
	/**
	 * Builds the buttons, listeners and menus of the group.
	 */
	private void init(RibbonTab tab){
		
		RibbonTooltip tip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.title"), Messages.getString("consult.toolbar.documentlistmanager.title.tooltip"));
		
		group = new HGRibbonGroup(tab,Messages.getString("consult.toolbar.documentlistmanager.title"));
		group.setTooltip(tip);
		
		RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);
		buttonGroup.setToolTip(new RibbonTooltip(null,null));
		
		consultButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Info.png"), Messages.getString("consult.toolbar.documentlistmanager.button.consult"), 4);
		consultButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Info_Disable.png"));
		consultButton.setEnabled(false);
		
		viewButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "StoreView.png"), Messages.getString("consult.toolbar.documentlistmanager.button.view"), 4);
		viewButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "StoreView_Disable.png"));
		viewButton.setEnabled(false);
		
		renameButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Rename.png"), Messages.getString("consult.toolbar.documentlistmanager.button.rename"), 4);
		renameButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Rename_Disable.png"));
		renameButton.setEnabled(false);
		
		new RibbonGroupSeparator(group);
		
		RibbonButtonGroup buttonGroup2 = new RibbonButtonGroup(group);
		buttonGroup2.setToolTip(new RibbonTooltip(null,null));
		
		addButton = new RibbonButton(buttonGroup2, RessourceFactory.getRessourceImage("22", "New.png"), Messages.getString("consult.toolbar.documentlistmanager.button.add"), 1);
		addButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "New_Disable.png"));
		addButton.setEnabled(false);
		
		// Unlike the other buttons, export is never disabled; it only opens its menu, and
		// availability is controlled on the first two menu items instead.
		exportButton = new RibbonButton(buttonGroup2, RessourceFactory.getRessourceImage("22", "Export.png"), Messages.getString("consult.toolbar.documentlistmanager.button.export"), 1);
		exportButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Export_Disable.png"));
		
		deleteButton = new RibbonButton(buttonGroup2, RessourceFactory.getRessourceImage("22", "Delete.png"), Messages.getString("consult.toolbar.documentlistmanager.button.delete"), 4);
		deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Delete_Disable.png"));
		deleteButton.setEnabled(false);
		
		// Selecting add or export only opens the drop-down; the actions themselves sit on the menu
		// items built by the create methods.
		addButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
			@Override
			public void widgetSelected(SelectionEvent e) { addButton.showMenu(); }
		});
		
		exportButton.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
			@Override
			public void widgetSelected(SelectionEvent e) { exportButton.showMenu(); }
		});
		
		// Listeners start without a preview and get one only through the matching setEnable
		// method.
		consultListener = new ConsultListener();
		consultButton.addSelectionListener(consultListener);
		
		viewListener = new ViewDocumentListener();
		viewButton.addSelectionListener(viewListener);
		
		deleteWrapListener = new DeleteWrapListener();
		deleteButton.addSelectionListener(deleteWrapListener);
		
		// These two listeners must exist before createExportMenu runs, because that method
		// attaches these same instances to the menu items.
		exportDocumentFileListener = new ExportDocumentFileListener();
		exportDocumentPathListener = new ExportDocumentPathListener();
		
		renameListener = new RenameListener();
		renameButton.addSelectionListener(renameListener);
		
		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.button.consult"), Messages.getString("consult.toolbar.documentlistmanager.button.consult.tooltip"));	
		consultButton.setToolTip(tooltip);
		
		tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.button.delete"), Messages.getString("consult.toolbar.documentlistmanager.button.delete.tooltip"));	
		deleteButton.setToolTip(tooltip);
		
		tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.button.view"), Messages.getString("consult.toolbar.documentlistmanager.button.view.tooltip"));	
		viewButton.setToolTip(tooltip);
		
		tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.button.add"), Messages.getString("consult.toolbar.documentlistmanager.button.add.tooltip"));	
		addButton.setToolTip(tooltip);
		
		tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.button.export"), Messages.getString("consult.toolbar.documentlistmanager.button.export.tooltip"));	
		exportButton.setToolTip(tooltip);
		
		tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistmanager.button.rename"), Messages.getString("consult.toolbar.documentlistmanager.button.rename.tooltip"));	
		renameButton.setToolTip(tooltip);
		
		//create menu
		createAddDocumentMenu();
		// Menus are built last because the export menu needs the export listeners created above.
		createExportMenu();
	}
	
	/**
	 * Visible.
	 */
	public void visible(){
		// Only shows the group; button states and previews stay as they were before hide.
		group.setVisible(true);
		group.redraw();
	}
	
	/**
	 * Hide.
	 */
	public void hide(){
		
		group.setVisible(false);
		
		// Clearing the previews means that a hidden group keeps no stale selection for the next
		// time it is shown.
		consultListener.setWrapPreview(null);
		viewListener.setWrapPreview(null);
		renameListener.setWrapPreview(null);
		deleteWrapListener.setWrapPreviewList(null);
		exportDocumentFileListener.setWrapPreviewList(null);
		exportDocumentPathListener.setWrapPreviewList(null);
		
		group.redraw();
	}
	
	/**
	 * Sets the enable add button.
	 *
	 * @param flag the add document flag
	 */
	public void setEnableAddWrap(final boolean flag){
		// No preview is passed because the add actions are created in createAddDocumentMenu
		// without any selection data.
		addButton.setEnabled(flag);
		group.redraw();
	}
	
	/**
	 * Sets the enable consult button.
	 *
	 * @param flag the new enable consult button
	 */
	public void setEnableConsultWrap(final boolean flag,final HGWrapPreview preview){
		// The flag and the preview are independent, so a caller can enable the button while
		// passing null; this method does not check for that.
		consultButton.setEnabled(flag);
		consultListener.setWrapPreview(preview);
		group.redraw();
	}
	
	/**
	 * Sets the enable delete button.
	 *
	 * @param flag the new enable delete button
	 */
	public void setEnableDeleteWrap(final boolean flag,final List<HGWrapPreview> wrapPreviewList){
		deleteButton.setEnabled(flag);
		deleteWrapListener.setWrapPreviewList(wrapPreviewList);
		group.redraw();
	}
	
	/**
	 * Sets the enable view button.
	 *
	 * @param flag the new enable view button
	 */
	public void setEnableViewWrap(final boolean flag,final HGWrapPreview preview){
		viewButton.setEnabled(flag);
		viewListener.setWrapPreview(preview);
		group.redraw();
	}
	
	/**
	 * Sets the enable export menu items.
	 *
	 * @param flag the new enable export menu items
	 */
	public void setEnableExportWrap(final boolean flag,final List<HGWrapPreview> wrapPreviewList){
		// The list reference is shared by both export listeners, so a change to the caller's list
		// after this call is seen by both.
		exportDocumentFileListener.setWrapPreviewList(wrapPreviewList);
		exportDocumentPathListener.setWrapPreviewList(wrapPreviewList);
		
		// Indexes 0 and 1 are the file and path items created first in createExportMenu. Index 2
		// is the separator, and the list export item at index 3 is never toggled here, so it stays
		// enabled.
		MenuItem[] items = exportButton.getMenu().getItems();
		
		//1/ Export File Menu
		items[0].setEnabled(flag);
		//2/ Export Path Menu
		items[1].setEnabled(flag);
		
		group.redraw();
	}
	
	/**
	 * Sets the enable rename wrap button.
	 *
	 * @param flag the new enable rename wrap button
	 */
	public void setEnableRenameWrap(final boolean flag,final HGWrapPreview preview){
		renameButton.setEnabled(flag);
		renameListener.setWrapPreview(preview);
		group.redraw();
	}
	
	
	/**
	 * Creates the add document menu.
	 */
	private void createAddDocumentMenu(){
		
		// Items are appended to the menu that the add button already owns; the add button's
		// selection listener shows this same menu.
		Menu menu = this.addButton.getMenu();
		
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectfile"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		
		AddFileListener fileListener = new AddFileListener();
		menuItem.addSelectionListener(fileListener);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectpath"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		
		AddPathListener pathListener = new AddPathListener();
		menuItem.addSelectionListener(pathListener);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.selectsubpath"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		
		AddSubPathListener subPathListener = new AddSubPathListener();
		menuItem.addSelectionListener(subPathListener);
		
		// Device names are read once, while the group is built, and the menu is not rebuilt here.
		// The call must return an array rather than null, or the length check below throws
		// NullPointerException.
		String[] listName =  ScannerUtils.getDeviceNames();
		
		// The separator splits the file and folder entries from the scanning entries.
		new MenuItem(menu, SWT.SEPARATOR);
		
		// With no device found, a single disabled scan entry stands in for the list. For example,
		// two names give two enabled scan items, and an empty array gives one greyed item.
		if(listName.length!=0){
			
			for(String name : listName){
				menuItem = new MenuItem(menu, SWT.PUSH);
				menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.scandevice",name));
				menuItem.setImage(RessourceFactory.getRessourceIcon("Scanner"));
				
				// Each listener is bound to its own device name, so each scan item targets its own
				// device.
				ScanFileListener scanFileListener = new ScanFileListener(name);
				menuItem.addSelectionListener(scanFileListener);
				
			}
			
		}else{
			menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.add.scan"));
			menuItem.setImage(RessourceFactory.getRessourceIcon("Scanner"));
			menuItem.setEnabled(false);
		}
		
	}
	
	/**
	 * Creates the export menu.
	 */
	private void createExportMenu(){
		
		Menu menu = this.exportButton.getMenu();
		
		// The file and path items start disabled, because no list has been passed to their
		// listeners yet; setEnableExportWrap turns them on by position.
		MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.file"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		menuItem.addSelectionListener(exportDocumentFileListener);
		menuItem.setEnabled(false);
		
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.path"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		menuItem.addSelectionListener(exportDocumentPathListener);
		menuItem.setEnabled(false);
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// The list export item has its own listener, receives no preview list and is never
		// disabled, so it works without a selection.
		menuItem = new MenuItem(menu, SWT.PUSH);
		menuItem.setText(Messages.getString("consult.toolbar.documentlistmanager.button.export.folder"));
		menuItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));
		menuItem.addSelectionListener(new ExportDocumentListListener());
		
	}

}
