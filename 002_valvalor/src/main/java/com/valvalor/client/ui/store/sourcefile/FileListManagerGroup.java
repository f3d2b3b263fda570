/*
 * Builds the source-file ribbon group with four buttons: store and view in one button group, and
 * add and delete in another, split by a separator. The add button opens a drop-down menu whose
 * items store a file, add a file, add a path, add a sub-path, or scan from each scanner device
 * found. Store, view and delete start disabled. Callers enable them and hand each one its document
 * or list through setEnableStore, setEnableView and setEnableDelete, which feed the listener
 * fields. hide clears that listener data, and visible only shows the group again.
 */
package com.valvalor.client.ui.store.sourcefile;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.listener.ViewFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddPathListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddSubPathListener;
import com.valvalor.client.ui.store.sourcefile.listener.DeleteFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.ScanFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.StoreFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.StoreListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Classe gérant un groupe de boutons liés au menu sélection de source. 
 */
public class FileListManagerGroup {
    
    /**
     * Ribbon group holding every button; visible and hide toggle it, and each state change ends
     * with its redraw.
     */
    private HGRibbonGroup group = null;
    
    /**
     * The add button acts only through its drop-down menu, which createAddDocumentMenu fills once
     * during init.
     */
    RibbonButton addButton = null;
    private RibbonButton deleteButton = null;
    private RibbonButton storeButton = null;
    private RibbonButton viewButton = null;

    // gère les événements de clic
    private DeleteFileListener deleteListener = null;
    /**
     * The listeners are kept as fields so the setters and hide can swap the documents they act on
     * without registering new listeners on the buttons.
     */
    private StoreListener storeListener = null;
    private ViewFileListener viewListener = null;
    
    /**
     * Constructeur de la classe.
     *
     * @param tab un Tab
     */
    public FileListManagerGroup(RibbonTab tab) {
        // All widgets are created here, once; no other method builds or rebuilds the group.
        init(tab);
    }
    
    /**
     * Initialise le groupe. 
     *
     * @param tab un Tab
     */
    private void init(RibbonTab tab) {
        
        RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("store.toolbar.filelistmanager.title"), Messages.getString("store.toolbar.filelistmanager.title.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        this.group = new HGRibbonGroup(tab, Messages.getString("store.toolbar.filelistmanager.title")); //$NON-NLS-1$
        this.group.setTooltip(tooltip);
        
        // The first button group holds store and view; add and delete go in a second group after
        // the separator.
        RibbonButtonGroup naviGroup = new RibbonButtonGroup(this.group);
        naviGroup.setToolTip(new RibbonTooltip(null, null));
    
        storeButton = new RibbonButton(
                naviGroup, 
                RessourceFactory.getRessourceImage("22","StoreEdit.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("store.toolbar.filelistmanager.button.store"), //$NON-NLS-1$
                4); 
        storeButton.setDisabledImage(RessourceFactory.getRessourceImage("22","StoreEdit_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        // Store, view and delete begin disabled until a caller enables them with a selection; add
        // is never disabled here.
        storeButton.setEnabled(false);
    
        viewButton = new RibbonButton(
                naviGroup, 
                RessourceFactory.getRessourceImage("22","StoreView.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("store.toolbar.filelistmanager.button.view"), //$NON-NLS-1$
                4); 
        viewButton.setDisabledImage(RessourceFactory.getRessourceImage("22","StoreView_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        viewButton.setEnabled(false);
        
        new RibbonGroupSeparator(this.group);
        
        RibbonButtonGroup spreadSheetGroup = new RibbonButtonGroup(this.group);
        spreadSheetGroup.setToolTip(new RibbonTooltip(null, null));
        
        addButton = new RibbonButton(
                spreadSheetGroup,
                RessourceFactory.getRessourceImage("22","New.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("store.toolbar.filelistmanager.button.add"), //$NON-NLS-1$
                1);
        addButton.setDisabledImage(RessourceFactory.getRessourceImage("22","New_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
 
        deleteButton = new RibbonButton(
                spreadSheetGroup,
                RessourceFactory.getRessourceImage("22","Delete.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("store.toolbar.filelistmanager.button.delete"), //$NON-NLS-1$
                4);
        deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("22","Delete_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        deleteButton.setEnabled(false);
        
        // Menu
        createAddDocumentMenu();
        // Tooltip
        RibbonTooltip toolTip = new RibbonTooltip(Messages.getString("store.toolbar.filelistmanager.button.add"), Messages.getString("store.toolbar.filelistmanager.button.add.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        // Tooltips are attached after the menu is built, each pairing a button label with its
        // longer tooltip text.
        addButton.setToolTip(toolTip);
        toolTip = new RibbonTooltip(Messages.getString("store.toolbar.filelistmanager.button.delete"), Messages.getString("store.toolbar.filelistmanager.button.delete.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        deleteButton.setToolTip(toolTip);
        toolTip = new RibbonTooltip(Messages.getString("store.toolbar.filelistmanager.button.store"), Messages.getString("store.toolbar.filelistmanager.button.store.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        storeButton.setToolTip(toolTip);
        toolTip = new RibbonTooltip(Messages.getString("store.toolbar.filelistmanager.button.view"), Messages.getString("store.toolbar.filelistmanager.button.view.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        viewButton.setToolTip(toolTip);

        // Listener
        addButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // Selecting add performs no action itself; it only shows the menu, and the menu
                // items carry the real listeners.
                addButton.showMenu();
            }
        });
        // Each listener instance is created once and reused; only its data changes later.
        deleteListener = new DeleteFileListener();
        deleteButton.addSelectionListener(deleteListener);
        storeListener = new StoreListener();
        storeButton.addSelectionListener(storeListener);
        viewListener = new ViewFileListener();
        viewButton.addSelectionListener(viewListener);
    }

    /**
     * Rend le menu visible. 
     */
    public void visible() {
        // Showing the group neither re-enables buttons nor restores listener data, so a caller
        // must use the setters after visible to give the buttons a selection again.
        group.setVisible(true);
        group.redraw();
    }
    
    /**
     * Cache le menu. 
     */
    public void hide() {
        group.setVisible(false);
        // Clearing the listener data on hide drops the references to the documents that were
        // selected before.
        deleteListener.setDataList(null);
        storeListener.setData(null);
        viewListener.setData(null);
        group.redraw();
    }

    /**
     * Set delete enable or not.
     * 
     * @param value the state
     * @param selectedList list of selected items
     */
    public void setEnableDelete(boolean value, List<HGStoreDocumentData> selectedList) {
         // Button state and listener data are set together, so the delete action uses the same
         // list that enabled it; both are passed through as given, including an empty or null
         // list.
         deleteButton.setEnabled(value);
         deleteListener.setDataList(selectedList);
         group.redraw();
    }

    /**
     * Set store enable or not.
     * 
     * @param value the state
     * @param selected selected item
     */
    public void setEnableStore(boolean value, HGStoreDocumentData selected) {
         // Same pairing as delete, but with a single document for the store action.
         storeButton.setEnabled(value);
         storeListener.setData(selected);
         group.redraw();
    }

    /**
     * Set view enable or not.
     * 
     * @param value the state
     * @param selected selected item
     */
    public void setEnableView(boolean value, HGStoreDocumentData selected) {
         // The view listener gets the document whose local file it will open; a null document
         // should go with value false.
         viewButton.setEnabled(value);
         viewListener.setData(selected);
         group.redraw();
    }

    /**
     * Créé le menu "Ajout de document". 
     */
    private void createAddDocumentMenu() {
        // The menu belongs to the add button itself, which is why showMenu in the add listener
        // displays it; this method needs addButton to exist already.
        Menu menu = addButton.getMenu(); // récupère le menu attaché au bouton

        // Store-file comes first and is set apart by a separator from the three items that add
        // from disk.
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.getString("store.toolbar.filelistmanager.button.add.storefile")); //$NON-NLS-1$
        item.setImage(RessourceFactory.getRessourceIcon("Store_File")); //$NON-NLS-1$
        item.addSelectionListener(new StoreFileListener());
        new MenuItem(menu, SWT.SEPARATOR);  // ajout d'un séparateur
        item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.getString("store.toolbar.filelistmanager.button.add.selectfile")); //$NON-NLS-1$
        item.setImage(RessourceFactory.getRessourceIcon("Add_File")); //$NON-NLS-1$
        item.addSelectionListener(new AddFileListener());
        item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.getString("store.toolbar.filelistmanager.button.add.selectpath")); //$NON-NLS-1$
        item.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
        item.addSelectionListener(new AddPathListener());
        item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.getString("store.toolbar.filelistmanager.button.add.selectsubpath")); //$NON-NLS-1$
        item.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
        item.addSelectionListener(new AddSubPathListener());
        // Scanner names are read only once, while the group is built, so a device connected later
        // gets no menu item in this group.
        String[] deviceList = ScannerUtils.getDeviceNames();
        new MenuItem(menu, SWT.SEPARATOR);  // ajout d'un séparateur
        // With two devices, for example, two scan items are added, each bound through its own
        // ScanFileListener to its device name and showing that name in its label.
        if (deviceList.length != 0) {
            for (String device :  deviceList)
            {
                item = new MenuItem(menu, SWT.PUSH);
                item.setText(Messages.getString("store.toolbar.filelistmanager.button.add.scandevice", device)); //$NON-NLS-1$
                item.setImage(RessourceFactory.getRessourceIcon("Scanner")); //$NON-NLS-1$
                item.addSelectionListener(new ScanFileListener(device));
            }
        }
        else
        {
            // With no device, a single disabled scan item keeps the scan entry visible in the menu
            // without any listener.
            item = new MenuItem(menu, SWT.PUSH);
            item.setText(Messages.getString("store.toolbar.filelistmanager.button.add.scan")); //$NON-NLS-1$
            item.setImage(RessourceFactory.getRessourceIcon("Scanner")); //$NON-NLS-1$
            item.setEnabled(false);
        }
    }

}
