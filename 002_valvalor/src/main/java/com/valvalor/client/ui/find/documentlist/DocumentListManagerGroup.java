/*
 * Builds a ribbon group of document-list actions (consult, view, rename, export, delete) and keeps
 * one listener per action, whose target data the caller swaps in as the selection changes. The
 * constructor creates every button, listener, tooltip and the export drop-down menu in one pass.
 * Afterwards the owner calls the setEnable methods to toggle each action and hand its listener the
 * current wrap preview or list. It calls visible and hide to show the group or hide it and clear
 * part of that state. Export differs from the other actions: it opens a menu, and its file and
 * path items are toggled by position.
 */
package com.valvalor.client.ui.find.documentlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.documentlist.listener.ConsultListener;
import com.valvalor.client.ui.find.documentlist.listener.DeleteWrapListener;
import com.valvalor.client.ui.find.documentlist.listener.RenameListener;
import com.valvalor.client.ui.find.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.find.listener.ExportDocumentListListener;
import com.valvalor.client.ui.find.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.find.listener.ViewDocumentListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DocumentListManagerGroup
{
    /**
     * The ribbon group that owns every button; each state change ends with a redraw on it so the
     * ribbon repaints.
     */
    private HGRibbonGroup group = null;
    
    private RibbonButton consultButton = null;
    private RibbonButton viewButton = null;
    private RibbonButton renameButton = null;
    private RibbonButton deleteButton = null;
    
    RibbonButton exportButton = null;
    
    /**
     * Listeners are held as fields, not just attached, because the setEnable methods and hide push
     * new wrap data into them after construction.
     */
    private ConsultListener consultListener = null;
    private ViewDocumentListener viewListener = null;
    private DeleteWrapListener deleteWrapListener = null;
    
    private ExportDocumentFileListener exportDocumentFileListener = null;
    private ExportDocumentPathListener exportDocumentPathListener = null;
    
    private RenameListener renameListener = null;
    
    public DocumentListManagerGroup(RibbonTab parent)
    {
        init(parent);
    }
    
    /**
     * Creates the widgets and listeners first and the export menu last, because createExportMenu
     * attaches the export file and path listeners, which must already exist; SWT rejects a null
     * listener with an IllegalArgumentException.
     */
    private void init(RibbonTab parent)
    {
        RibbonTooltip info_PasteTitle = new RibbonTooltip(Messages.getString("find.toolbar.documentlistmanager.title"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistmanager.title.tooltip")); //$NON-NLS-1$
        
        group = new HGRibbonGroup(parent, Messages.getString("find.toolbar.documentlistmanager.title")); //$NON-NLS-1$
        
        group.setTooltip(info_PasteTitle);
        
        // Consult, view and rename share one button group; a separator then splits them from the
        // export and delete pair.
        RibbonButtonGroup viewButtonGroup = new RibbonButtonGroup(group);
        viewButtonGroup.setToolTip(new RibbonTooltip(null, null));
        
        consultButton = new RibbonButton(viewButtonGroup,
                RessourceFactory.getRessourceImage("22", "Info.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("find.toolbar.documentlistmanager.button.consult"), 4); //$NON-NLS-1$
        consultButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Info_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        // Each of these buttons starts disabled until its setEnable method turns it on along with
        // the matching selection.
        consultButton.setEnabled(false);
        
        viewButton = new RibbonButton(viewButtonGroup,
                RessourceFactory.getRessourceImage("22", "StoreView.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("find.toolbar.documentlistmanager.button.view"), 4); //$NON-NLS-1$
        viewButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "StoreView_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        viewButton.setEnabled(false);
        
        renameButton = new RibbonButton(viewButtonGroup,
                RessourceFactory.getRessourceImage("22", "Rename.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("find.toolbar.documentlistmanager.button.rename"), 4); //$NON-NLS-1$
        renameButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Rename_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        renameButton.setEnabled(false);
        
        new RibbonGroupSeparator(group);
        
        RibbonButtonGroup exportButtonGroup = new RibbonButtonGroup(group);
        exportButtonGroup.setToolTip(new RibbonTooltip(null, null));
        
        // The export button itself is never disabled in this class. Its menu holds the list
        // export, which needs no selection, so only the file and path items inside the menu are
        // toggled.
        exportButton = new RibbonButton(exportButtonGroup,
                RessourceFactory.getRessourceImage("22", "Export.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("find.toolbar.documentlistmanager.button.export"), 1); //$NON-NLS-1$
        exportButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Export_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        
        deleteButton = new RibbonButton(exportButtonGroup,
                RessourceFactory.getRessourceImage("22", "Delete.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("find.toolbar.documentlistmanager.button.delete"), 4); //$NON-NLS-1$
        deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Delete_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        deleteButton.setEnabled(false);
        
        // A click on export only opens the drop-down built by createExportMenu; the work happens
        // in the menu items' listeners.
        exportButton.addSelectionListener(new SelectionListener()
            {
                @Override
                public void widgetDefaultSelected(SelectionEvent event)
                {
                }
                
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    exportButton.showMenu();
                }
            });
        
        consultListener = new ConsultListener();
        consultButton.addSelectionListener(consultListener);
        
        viewListener = new ViewDocumentListener();
        viewButton.addSelectionListener(viewListener);
        
        deleteWrapListener = new DeleteWrapListener();
        deleteButton.addSelectionListener(deleteWrapListener);
        
        // These two are not attached to a button here; createExportMenu attaches them to the file
        // and path menu items.
        exportDocumentFileListener = new ExportDocumentFileListener();
        exportDocumentPathListener = new ExportDocumentPathListener();
        
        renameListener = new RenameListener();
        renameButton.addSelectionListener(renameListener);
        
        RibbonTooltip info_ConsultButtonTooltip = new RibbonTooltip(Messages.getString("find.toolbar.documentlistmanager.button.consult"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistmanager.button.consult.tooltip")); //$NON-NLS-1$
        
        consultButton.setToolTip(info_ConsultButtonTooltip);
        
        RibbonTooltip info_DeleteButtonTooltip = new RibbonTooltip(Messages.getString("find.toolbar.documentlistmanager.button.delete"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistmanager.button.delete.tooltip")); //$NON-NLS-1$
        
        deleteButton.setToolTip(info_DeleteButtonTooltip);
        
        RibbonTooltip info_ViewButtonTooltip = new RibbonTooltip(Messages.getString("find.toolbar.documentlistmanager.button.view"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistmanager.button.view.tooltip")); //$NON-NLS-1$
        
        viewButton.setToolTip(info_ViewButtonTooltip);
        
        RibbonTooltip info_ExportButtonTooltip = new RibbonTooltip(Messages.getString("find.toolbar.documentlistmanager.button.export"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistmanager.button.export.tooltip")); //$NON-NLS-1$
        
        exportButton.setToolTip(info_ExportButtonTooltip);
        
        RibbonTooltip info_RenameButtonTooltip = new RibbonTooltip(Messages.getString("find.toolbar.documentlistmanager.button.rename"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistmanager.button.rename.tooltip")); //$NON-NLS-1$
        
        renameButton.setToolTip(info_RenameButtonTooltip);
        
        createExportMenu();
    }
    
    /**
     * Shows the group without touching any listener data, so the actions keep whatever the last
     * setEnable calls gave them.
     */
    public void visible()
    {
        group.setVisible(true);
        group.redraw();
    }
    
    /**
     * Hides the group and drops the wrap previews held by the consult, view and delete listeners;
     * button enabled states are left as they were.
     */
    public void hide()
    {
        group.setVisible(false);
        consultListener.setWrapPreview(null);
        viewListener.setWrapPreview(null);
        deleteWrapListener.setWrapPreviewList(null);
        group.redraw();
    }
    
    /**
     * Each setEnable method sets the button state and the listener's data together, so the two
     * stay in step; a null wrap is passed straight on to the listener.
     */
    public void setEnableConsultWrap(boolean enable, HGWrapPreview wrap)
    {
        consultButton.setEnabled(enable);
        consultListener.setWrapPreview(wrap);
        group.redraw();
    }
    
    /**
     * Delete takes a whole list of previews rather than one, so a single click acts on every
     * document in that list.
     */
    public void setEnableDeleteWrap(boolean enable, List<HGWrapPreview> wrapList)
    {
        deleteButton.setEnabled(enable);
        deleteWrapListener.setWrapPreviewList(wrapList);
        group.redraw();
    }
    
    public void setEnableViewWrap(boolean enable, HGWrapPreview wrap)
    {
        viewButton.setEnabled(enable);
        viewListener.setWrapPreview(wrap);
        group.redraw();
    }
    
    public void setEnableRenameWrap(boolean enable, HGWrapPreview wrap)
    {
        renameButton.setEnabled(enable);
        renameListener.setWrapPreview(wrap);
        group.redraw();
    }
    
    /**
     * Both export listeners get the same list.
     */
    public void setEnableExportWrap(boolean enable, List<HGWrapPreview> wrapList)
    {
        exportDocumentFileListener.setWrapPreviewList(wrapList);
        exportDocumentPathListener.setWrapPreviewList(wrapList);
        
        // getItems returns the items in creation order, so the indexes below match the order in
        // which createExportMenu adds them.
        MenuItem[] menuList = exportButton.getMenu().getItems();
        // Only items 0 and 1 (file and path) are toggled, so reordering the menu would toggle the
        // wrong items; item 3, the list export, keeps its state.
        menuList[0].setEnabled(enable);
        menuList[1].setEnabled(enable);
        group.redraw();
    }
    
    /**
     * Fills the export button's menu in a fixed order that the rest of the class depends on: file
     * at index 0, path at 1, a separator at 2 and list at 3.
     */
    private void createExportMenu()
    {
        Menu menu = exportButton.getMenu();
        
        MenuItem itemExportDocuemntFile = new MenuItem(menu, SWT.PUSH);
        itemExportDocuemntFile.setText(Messages.getString("find.toolbar.documentlistmanager.button.export.file")); //$NON-NLS-1$
        itemExportDocuemntFile.setImage(RessourceFactory.getRessourceIcon("Add_File")); //$NON-NLS-1$
        itemExportDocuemntFile.addSelectionListener(exportDocumentFileListener);
        // Starts disabled until setEnableExportWrap turns it on with a selection.
        itemExportDocuemntFile.setEnabled(false);
        
        MenuItem itemExportDocuemntPath = new MenuItem(menu, SWT.PUSH);
        itemExportDocuemntPath.setText(Messages.getString("find.toolbar.documentlistmanager.button.export.path")); //$NON-NLS-1$
        itemExportDocuemntPath.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
        itemExportDocuemntPath.addSelectionListener(exportDocumentPathListener);
        itemExportDocuemntPath.setEnabled(false);
        
        new MenuItem(menu, SWT.SEPARATOR);
        
        // The list export gets its own new listener and no wrap data, and it is never disabled, so
        // it stays usable with nothing selected.
        MenuItem itemExportDocuemntList = new MenuItem(menu, SWT.PUSH);
        itemExportDocuemntList.setText(Messages.getString("find.toolbar.documentlistmanager.button.export.list")); //$NON-NLS-1$
        itemExportDocuemntList.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
        itemExportDocuemntList.addSelectionListener(new ExportDocumentListListener());
    }
    
}
