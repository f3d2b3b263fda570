/*
 * Builds the repository management group on a ribbon tab. It holds new, edit and delete buttons, a
 * refresh button, and a tools button whose drop-down menu offers online, offline, repair and
 * import. New, edit, delete and every menu item start disabled. selectedRepository receives the
 * current selection, turns controls on or off from the number of selected repositories, the user's
 * rights and whether the client runs in local mode, and passes the selection to the listeners that
 * perform the actions. hide clears those listener targets. The listeners and menu items are
 * created inside the constructor, so visible, hide and selectedRepository can rely on them
 * existing.
 */
package com.valvalor.client.ui.config.adminrepositorylist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.adminrepositorylist.listener.DeleteRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.EditRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.ImportRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.OfflineRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.OnlineRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.RefreshRepositoryListListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.RepairRepositoryListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class RepositoryListManagerGroup {

    /** Group de gestion des repository */
    private HGRibbonGroup group = null;

    /** Button Bouton pour créér un nouveau repository */
    private RibbonButton newButton = null;

    /** Button Bouton pour modifier un repository existant */
    private RibbonButton editButton = null;

    /** Button Bouton pour supprimer le repository sélectionné */
    private RibbonButton deleteButton = null;

    /** Button Bouton pour rafraichir la liste des repository */
    private RibbonButton refreshButton = null;    

    /** Button Bouton ouvrant le menu des outils */
    RibbonButton toolsButton = null;

    /**
     * These menu items are created by createToolsMenu and remain null until it has run.
     */
    private MenuItem onlineItem =null;
    private MenuItem offlineItem =null;
    private MenuItem repairItem =null;
    private MenuItem importItem =null;
    
    /**
     * These listeners are kept as fields so that selectedRepository and hide can change which
     * repository they act on. The listeners for new, refresh and import never receive a target, so
     * they are not stored.
     */
    private EditRepositoryListener editListener=null;
    private DeleteRepositoryListener deleteListener=null;
    
    private OnlineRepositoryListener onlineListener=null;
    private OfflineRepositoryListener offlineListener=null;
    private RepairRepositoryListener repairListener=null;
        
    
    public RepositoryListManagerGroup(RibbonTab ribbonTab) {
        init(ribbonTab);
    }

    private void init(RibbonTab ribbonTab) {

        RibbonTooltip grouptooltip = new RibbonTooltip(Messages
                .getString("config.toolbar.adminrepositorylistmanager.title"), //$NON-NLS-1$
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.title.tooltip")); //$NON-NLS-1$
        group = new HGRibbonGroup(ribbonTab, Messages
                .getString("config.toolbar.adminrepositorylistmanager.title")); //$NON-NLS-1$
        group.setTooltip(grouptooltip);

        
        //-------------------------------------------
        // Bouton CRUD
        //-------------------------------------------
        RibbonButtonGroup crudButtonGroup = new RibbonButtonGroup(
                group);
        // The button groups get tooltips with a null title and null text.
        RibbonTooltip buttongrouptooltip = new RibbonTooltip(null, null);
        crudButtonGroup.setToolTip(buttongrouptooltip);

        newButton = new RibbonButton(
                crudButtonGroup,
                RessourceFactory.getRessourceImage("22", "New.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.new"),
                SWT.DROP_DOWN);
        newButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
                "New_Disable.png"));
        // Stays disabled until selectedRepository checks the create right.
        newButton.setEnabled(false);

        editButton = new RibbonButton(crudButtonGroup, RessourceFactory
                .getRessourceImage("22", "Info.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.edit"), //$NON-NLS-1$
                SWT.DROP_DOWN);
        editButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
                "Info_Disable.png"));
        editButton.setEnabled(false);

        deleteButton = new RibbonButton(crudButtonGroup,
                RessourceFactory.getRessourceImage("22", "Delete.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.delete"), //$NON-NLS-1$
                SWT.DROP_DOWN);

        deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
                "Delete_Disable.png"));
        deleteButton.setEnabled(false);

        // Separateur
        new RibbonGroupSeparator(group);

        // Action
        RibbonButtonGroup actionButtonGroup = new RibbonButtonGroup(
                group);
        RibbonTooltip actiongrouptooltip = new RibbonTooltip(null, null);
        actionButtonGroup.setToolTip(actiongrouptooltip);

        refreshButton = new RibbonButton(actionButtonGroup, RessourceFactory
                .getRessourceImage("22", "Reload.png"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.refresh"), //$NON-NLS-1$
                SWT.DROP_DOWN);
        // Refresh and tools are never disabled in this class, so they stay usable without any
        // selection.
        refreshButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
                "Reload_Disable.png"));
        toolsButton = new RibbonButton(actionButtonGroup, RessourceFactory
                .getRessourceImage("22", "Tools.png"),
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.tools"),
                        1);
        toolsButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
        "Tools_Disable.png"));
        
        //-------------------------------
        // Listeners
        // ------------------------------
        // Aucun repository n'est passé au listener d'ajout
        newButton.addSelectionListener(new EditRepositoryListener(null));
        refreshButton.addSelectionListener(new RefreshRepositoryListListener());
        
        editListener= new EditRepositoryListener(null);
        editButton.addSelectionListener(editListener);
        deleteListener = new DeleteRepositoryListener();
        deleteButton.addSelectionListener(deleteListener);
        
        // Must run after toolsButton is built, because createToolsMenu fills toolsButton's menu.
        createToolsMenu();
        toolsButton.addSelectionListener( new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }

            // A click on the tools button opens its drop-down menu instead of running an action.
            public void widgetSelected(SelectionEvent arg0) {
                toolsButton.showMenu();
            }
        });
        //-------------------------------
        // Tooltips
        // ------------------------------
        RibbonTooltip newtooltip = new RibbonTooltip(
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.new"),
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.new.tooltip"));
        newButton.setToolTip(newtooltip);

        RibbonTooltip edittooltip = new RibbonTooltip(
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.edit"),
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.edit.tooltip"));
        editButton.setToolTip(edittooltip);

        RibbonTooltip deletetooltip = new RibbonTooltip(
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.delete"),
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.delete.tooltip"));
        deleteButton.setToolTip(deletetooltip);

        RibbonTooltip refrechtooltip = new RibbonTooltip(
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.refresh"),
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.refresh.tooltip"));
        refreshButton.setToolTip(refrechtooltip);
        
        RibbonTooltip toolstooltip = new RibbonTooltip(
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.tools"),
                Messages
                        .getString("config.toolbar.adminrepositorylistmanager.button.tools.tooltip"));
        toolsButton.setToolTip(toolstooltip);
    }

    /**
     * The redraw makes the ribbon repaint with the group shown.
     */
    public void visible() {
        group.setVisible(true);
        group.redraw();
    }

    public void hide() {
        group.setVisible(false);
        
        // Clears every target so the hidden group holds no stale selection. Button and item
        // enabled states are left unchanged.
        editListener.setRepository(null);
        deleteListener.setRepositoryList(null);
        onlineListener.setRepository(null);
        offlineListener.setRepository(null);
        repairListener.setRepository(null);
        group.redraw();     
    }
    /**
     * The list must not be null, since isEmpty is called on it. The new button and the import item
     * are set first, whatever is selected: new needs the create right, and import needs local mode
     * plus the import right. With none selected, edit, delete and every remaining menu item are
     * disabled and their targets cleared. With exactly one, edit and delete follow the update and
     * delete rights, and repair follows local mode. With several, only delete can be enabled, and
     * the whole list goes to deleteListener.
     */
    public void selectedRepository(List<HGRepository> repositoryList) {


        HGUserRight uRight = UserRightManager.getUserRight();
       
        // Possible si on a le droit
        newButton.setEnabled(uRight.isCreateRepository());
        
        //import possible que si on est en mode local et si user a le droit
        importItem.setEnabled( ValvaLor.getHGBean().getSystemBean().isLocal() && uRight.isImportRepository());
        
        //Aucun repo sélectionné
        if (repositoryList.isEmpty()) {                
            editButton.setEnabled(false);
            editListener.setRepository(null);
            deleteButton.setEnabled(false);
            deleteListener.setRepositoryList(null);
            onlineItem.setEnabled(false);
            onlineListener.setRepository(null);
            offlineItem.setEnabled(false);
            offlineListener.setRepository(null);
            repairItem.setEnabled(false);
            repairListener.setRepository(null);

        } else if (repositoryList.size() == 1){
            //Selection d'un seul repo
            HGRepository repo = repositoryList.get(0);
            // The selected repository's state must not be null, since equals is called on it.
            boolean bDown = repo.getState().equals(HGRepositoryStateMode.DOWN);
            
            //Possible qu'avec update
            editButton.setEnabled(uRight.isUpdateRepository());
            editListener.setRepository(repo);
            
            //Possible avec supression
            deleteButton.setEnabled(uRight.isDeleteRepository());
            deleteListener.setRepositoryList(repositoryList);
            
            //Si mode Down alors ni online ni offline possible
            onlineItem.setEnabled(!bDown);
            onlineListener.setRepository(repo);
            offlineItem.setEnabled(!bDown);
            offlineListener.setRepository(repo);
            
            //Possible de reprendre que si en local
            repairItem.setEnabled(ValvaLor.getHGBean().getSystemBean().isLocal());
            repairListener.setRepository(repo);
            
        } else {
            //Selection de plusieur repo
            //Pas possible l'editon d'un repo
            editButton.setEnabled(false);
            editListener.setRepository(null);
            //Possible la suppression de plusieurs repo
            deleteButton.setEnabled(uRight.isDeleteRepository());
            // For example, with two repositories selected and the delete right granted, delete is
            // enabled and deleteListener receives both.
            deleteListener.setRepositoryList(repositoryList);
            
            //N'est pas possible
            onlineItem.setEnabled(false);
            onlineListener.setRepository(null);
            offlineItem.setEnabled(false);
            offlineListener.setRepository(null);
            repairItem.setEnabled(false);
            repairListener.setRepository(null);
        }
        // A redraw is needed so the ribbon shows the new enabled states.
        group.redraw();
    }

    /**
     * Creates the three listeners that the menu items and selectedRepository share. It then fills
     * the menu in this order: online, offline, a separator, repair, another separator, import.
     * Every item starts disabled until selectedRepository runs.
     */
    private void createToolsMenu(){
        onlineListener = new OnlineRepositoryListener();
        offlineListener = new OfflineRepositoryListener();     
        repairListener = new RepairRepositoryListener();        
        
        Menu menu  = toolsButton.getMenu();
    
        onlineItem = new MenuItem(menu,SWT.PUSH);
        onlineItem.setText(Messages.getString("config.toolbar.adminrepositorylistmanager.button.tools.online"));
        onlineItem.setImage(RessourceFactory.getRessourceIcon("Repository_Online"));
        onlineItem.addSelectionListener(onlineListener);
        onlineItem.setEnabled(false);
        
        offlineItem = new MenuItem(menu,SWT.PUSH);
        offlineItem.setText(Messages.getString("config.toolbar.adminrepositorylistmanager.button.tools.offline"));
        offlineItem.setImage(RessourceFactory.getRessourceIcon("Repository_Offline"));
        offlineItem.addSelectionListener(offlineListener);
        offlineItem.setEnabled(false);
        
        new MenuItem (menu, SWT.SEPARATOR);
        
        repairItem = new MenuItem(menu,SWT.PUSH);
        repairItem.setText(Messages.getString("config.toolbar.adminrepositorylistmanager.button.tools.repair"));
        repairItem.setImage(RessourceFactory.getRessourceIcon("Repair"));
        repairItem.addSelectionListener(repairListener);
        repairItem.setEnabled(false);
        
        new MenuItem (menu, SWT.SEPARATOR);
        
        importItem = new MenuItem(menu,SWT.PUSH);
        importItem.setText(Messages.getString("config.toolbar.adminrepositorylistmanager.button.tools.import"));
        importItem.setImage(RessourceFactory.getRessourceIcon("Import"));
        // The import listener is created without a repository because importing needs no
        // selection.
        importItem.addSelectionListener(new ImportRepositoryListener());
        importItem.setEnabled(false);
 
    }
    
}
