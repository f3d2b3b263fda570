/*
 * Shows one document preview as a four-tab folder (description, repository, tags, notes) above a
 * validate/cancel bar, and serves as the edit interface that bar calls back. The constructor first
 * uses the connected user's rights on the repository of the selected level-1 folder to decide
 * whether tags and notes may be edited. It then builds the tabs, loads the wrap and restores the
 * last tab from the user config. Only the tag and note tabs take part in change tracking.
 * validateChange checks every tab, sends the changed parts through
 * HGConsultUniverseAction.updateWrap and then refreshes. The maximized state is shared with the
 * rest of the consult view through the consult universe bean's maximize value.
 */
package com.valvalor.client.ui.consult.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.consult.document.listener.DocumentTabFolderSelectListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.consult.listener.ViewDocumentListener;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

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

public class HGDocumentComposite extends Composite implements HGEditInterface {
    
    private boolean previewMode = false;
    
    /**
     * Computed once in the constructor and passed to the tag and note tabs when they are built. It
     * is not assigned anywhere else.
     */
    private boolean updateRight = false;

    CTabFolder folder = null;
    
    private ValidateCancelComposite validateCancelComposite = null;
    
    private HGDocumentDescriptionComposite descriptionComposite = null;
    
    private HGDocumentRepositoryComposite repositoryComposite = null;
    
    private HGDocumentTagComposite tagComposite = null;
    private HGDocumentNoteComposite noteComposite = null;
    
    private HGWrapPreview wrapPreview = null;
    
    /**
     * Popup menu built by createMenu and opened from the tool button in the folder's top-right
     * corner. It is null until createMenu runs.
     */
    Menu menu = null;
    
    /**
     * Rights are computed before initialize because the tag and note tabs receive updateRight when
     * they are built. initialize must run before initData, which fills those tabs. In preview mode
     * the composite is not registered with HGActionCommon as an edit UI.
     */
    public HGDocumentComposite(Composite parent, int style, HGWrapPreview wrapPreview, boolean previewMode) {

        
        super(parent, style);
        
        this.previewMode = previewMode;
        this.wrapPreview = wrapPreview;
        
        // ****************
        // CONTROLE DES DROITS
        // ****************
        HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
        // The local variable folder shadows the CTabFolder field, which is still null at this
        // point.
        HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
        
        HGUserRepositoryRight userRepositoryRight = null;
        if (repository != null) {
            userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
        }
        
        // The value is false when no repository is found for the folder or no right record exists,
        // so editing is off by default.
        updateRight = (userRepositoryRight != null) && userRepositoryRight.isUpdateDocument();
        
        
        
        initialize();
        initData();

        // Reselects the tab saved in the user config for this table type. tabFolderSelect writes
        // the same value back to the config.
        tabFolderSelect(ValvaLor.getHGBean().getUserConnectedBean().getConfig().getTabFolderColumnSelected(HGTableType.CONSULT_DOCUMENT_TABFOLDER), true);
        
        if (!previewMode) {
            new HGActionCommon().registerEditUI(this);
        }
    }

    /**
     * Builds the children in layout order: the tab folder first, then the validate/cancel bar. The
     * one-column GridLayout therefore places the bar below the folder, and the folder grabs all
     * excess space.
     */
    private void initialize() {

        String size = "16"; //$NON-NLS-1$
        
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
        
		
        folder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
        folder.setLayoutData(gridData);
        
        folder.addSelectionListener(new DocumentTabFolderSelectListener(folder));
        
        folder.setSimple(false);
        RessourceFactory.setTabFolderBackground(folder);
        
        // Afficher le bouton
        final ToolBar bar = new ToolBar(folder, SWT.FLAT);
        final ToolItem toolMenuItem = new ToolItem(bar, SWT.PUSH);
        toolMenuItem.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));//$NON-NLS-1$ //$NON-NLS-2$
        toolMenuItem.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent arg0) {
                
                // Places the popup just under the tool item. The item's bounds are relative to the
                // toolbar, so the bottom-left corner is converted to display coordinates and moved
                // 3 pixels lower. For bounds x=0, y=2, height=22, the point is (0, 24) in toolbar
                // coordinates before conversion.
                Rectangle rect = toolMenuItem.getBounds();
                Point pt = new Point(rect.x, rect.y + rect.height);
                pt = bar.toDisplay(pt);
                    
                // Guards against a click that arrives before createMenu has run.
                if (menu != null) {
                    
                    menu.setLocation(pt.x, pt.y + 3);
                    menu.setVisible(true);
                }
            }

            
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0) {}
        });
        
        folder.setTopRight(bar);
        // The tab height becomes the larger of the toolbar's preferred height and the current tab
        // height, so the top-right toolbar is not clipped.
        folder.setTabHeight(Math.max(bar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, folder.getTabHeight()));

        
        
        // *** Description ***
        CTabItem tabItemDescription = new CTabItem(folder, SWT.NONE);
        tabItemDescription.setText("  " + Messages.getString("consult.document.tab.description") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
        tabItemDescription.setToolTipText(Messages.getString("consult.document.tab.description.tooltip")); //$NON-NLS-1$
        tabItemDescription.setImage(RessourceFactory.getRessourceImage(size, "DocumentItem.png")); //$NON-NLS-1$
        
        // Each of the first three tabs wraps its content in a vertically scrolling
        // ScrolledComposite that expands to the available size. The resize listener receives both
        // the scroller and its content.
        ScrolledComposite scrollComposite = new ScrolledComposite(folder, SWT.V_SCROLL); 
        descriptionComposite = new HGDocumentDescriptionComposite(scrollComposite, SWT.NONE, wrapPreview);
        scrollComposite.setContent(descriptionComposite);
        scrollComposite.setExpandVertical(true);
        scrollComposite.setExpandHorizontal(true);
        scrollComposite.addControlListener(new ScrolledCompositeResizeListener(scrollComposite, descriptionComposite));
        tabItemDescription.setControl(scrollComposite);
        
        
        // *** Repository ***
        CTabItem tabItemRepository = new CTabItem(folder, SWT.NONE);
        tabItemRepository.setText("  " + Messages.getString("consult.document.tab.repository") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
        tabItemRepository.setToolTipText(Messages.getString("consult.document.tab.repository.tooltip")); //$NON-NLS-1$
        tabItemRepository.setImage(RessourceFactory.getRessourceImage(size, "Repository_Online.png")); //$NON-NLS-1$
        
        ScrolledComposite repositoryScrollComposite = new ScrolledComposite(folder, SWT.V_SCROLL); 
        repositoryComposite = new HGDocumentRepositoryComposite(repositoryScrollComposite, SWT.NONE, wrapPreview);
        repositoryScrollComposite.setContent(repositoryComposite);
        repositoryScrollComposite.setExpandVertical(true);
        repositoryScrollComposite.setExpandHorizontal(true);
        repositoryScrollComposite.addControlListener(new ScrolledCompositeResizeListener(repositoryScrollComposite, repositoryComposite));
        tabItemRepository.setControl(repositoryScrollComposite);
        
        
        
        // *** Meta ***
        CTabItem tabItemTag = new CTabItem(folder, SWT.NONE);
        tabItemTag.setText("  " + Messages.getString("consult.document.tab.tag") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
        tabItemTag.setToolTipText(Messages.getString("consult.document.tab.tag.tooltip")); //$NON-NLS-1$
        tabItemTag.setImage(RessourceFactory.getRessourceImage(size, "Tag.png")); //$NON-NLS-1$
        
        ScrolledComposite tagScrollComposite = new ScrolledComposite(folder, SWT.V_SCROLL); 
        tagComposite = new HGDocumentTagComposite(tagScrollComposite, SWT.NONE, wrapPreview, updateRight);
        tagScrollComposite.setContent(tagComposite);
        tagScrollComposite.setExpandVertical(true);
        tagScrollComposite.setExpandHorizontal(true);
        tagScrollComposite.addControlListener(new ScrolledCompositeResizeListener(tagScrollComposite, tagComposite));
        tabItemTag.setControl(tagScrollComposite);
        

        // *** Note ***
        CTabItem tabItemNote = new CTabItem(folder, SWT.NONE);
        tabItemNote.setText("  " + Messages.getString("consult.document.tab.note") + "  "); //$NON-NLS-1$ //$NON-NLS-2$
        tabItemNote.setToolTipText(Messages.getString("consult.document.tab.note.tooltip")); //$NON-NLS-1$
        tabItemNote.setImage(RessourceFactory.getRessourceImage(size, "Note.png")); //$NON-NLS-1$
        // Unlike the other three tabs, the note composite sits directly in the folder without a
        // ScrolledComposite.
        noteComposite = new HGDocumentNoteComposite(folder, SWT.NONE, wrapPreview, updateRight);
        tabItemNote.setControl(noteComposite);
        
        

        // *** Validate Cancel ***
        validateCancelComposite = new ValidateCancelComposite(this, this, (!previewMode), Messages.getString("consult.document.button.cancel"), Messages.getString("consult.document.button.cancel.tooltip"), Messages.getString("consult.document.button.validate"), Messages.getString("consult.document.button.validate.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        
        
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 0; 
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.makeColumnsEqualWidth = true;
        
        if (previewMode) {
            // Adds a one-pixel top margin only in preview mode.
            layout.marginTop = 1; 
        }
        this.setLayout(layout); 
        
        
        createMenu();
        
        
        
        // Shows the maximize button, then syncs the maximized state from the bean before the
        // listeners below are added.
        folder.setMaximizeVisible(true);
        folder.setMaximized(false);
        refreshMaximizeWindows();
        
        // Maximize state: 3 = document window maximized, 0 = none
        folder.addCTabFolder2Listener(new CTabFolder2Adapter() {
            // Maximizing marks the folder as maximized and records 3 in the shared state through
            // HGConsultUniverseAction. Restoring records 0 and keeps the maximize button visible.
            public void maximize(CTabFolderEvent event) {
                folder.setMaximized(true);
                new HGConsultUniverseAction().setMaximizeWindows(3);
            }
            public void restore(CTabFolderEvent event) {
                folder.setMaximized(false);
                folder.setMaximizeVisible(true);
                new HGConsultUniverseAction().setMaximizeWindows(0);
            }
        });
        folder.addSelectionListener(new SelectionAdapter() {
            
            // Double-clicking a tab toggles the shared state. A value of 0 becomes 3 with the
            // folder maximized. Any other value, not only 3, restores the folder and becomes 0.
            public void widgetDefaultSelected(SelectionEvent e) {
                if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 0) {
                    folder.setMaximized(true);
                    new HGConsultUniverseAction().setMaximizeWindows(3);
                }
                else {
                    folder.setMaximized(false);
                    folder.setMaximizeVisible(true);
                    new HGConsultUniverseAction().setMaximizeWindows(0);
                }
            }
        });
    }
    
    /**
     * Only an exact 3 maximizes the folder, and any other value restores it. Callers can use this
     * to resync the folder with the shared state at any time.
     */
    public void refreshMaximizeWindows() {
        
        
        if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 3) {
            folder.setMaximized(true);
        }
        else {
            folder.setMaximized(false);
            folder.setMaximizeVisible(true);
        }
    }

    /**
     * Always saves the column type in the user config, even when setFolder is false; the tab is
     * only switched when setFolder is true. The indexes 0 to 3 follow the order in which
     * initialize creates the tabs, so adding or reordering tabs means changing this mapping and
     * validateComplete too. A column type outside the four leaves the selection as it is.
     */
    public void tabFolderSelect(HGColumnType columnType, boolean setFolder) {

        ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTabFolderColumnSelected(HGTableType.CONSULT_DOCUMENT_TABFOLDER, columnType); 
        
        if (setFolder) {
            if (HGColumnType.CONSULT_DOCUMENT_TABFOLDER_INFO.equals(columnType)) {
                folder.setSelection(0);
            }
            else if (HGColumnType.CONSULT_DOCUMENT_TABFOLDER_REPOSITORY.equals(columnType)) {
                folder.setSelection(1);
            }
            else if (HGColumnType.CONSULT_DOCUMENT_TABFOLDER_TAG.equals(columnType)) {
                folder.setSelection(2);
            }
            else if (HGColumnType.CONSULT_DOCUMENT_TABFOLDER_NOTE.equals(columnType)) {
                folder.setSelection(3);
            }
        }
    }
    
    /**
     * loadWrap reports problems by adding them to listAnomalyCheck. Any anomaly shows the
     * edit-document error and returns before the four tabs are initialized, which leaves them
     * without data.
     */
    private void initData() {
        
        List<HGAnomaly> listAnomalyCheck = new ArrayList<HGAnomaly>();
        
        new HGConsultUniverseAction().loadWrap(wrapPreview, false, false, listAnomalyCheck);
        
        if (!listAnomalyCheck.isEmpty()) {
            String errorMsg = ErrorMessageUtils.getErrorMsgEditDocument(listAnomalyCheck);
            ValvaLor.getHG().errorMessage(errorMsg);
            return;
        }
        
        // Init Description Composite
        descriptionComposite.initData();
        // The tabs are filled only after a load with no anomaly, in the order they appear in the
        // folder.
        repositoryComposite.initData();
        tagComposite.initData();
        noteComposite.initData();
        
        error(listAnomalyCheck);
    }

    
    
    
    @Override
    public void setChange() {

        enableValidateCancel(isChange());
    }

    @Override
    public boolean isChange() {

        // The description and repository tabs never count as changed, so only tag and note edits
        // enable validate and cancel.
        return tagComposite.isChange() || noteComposite.isChange();
    }

    @Override
    public void cancelChange() {

        tagComposite.cancelChange();
        noteComposite.cancelChange();
        
        enableValidateCancel(isChange());
        
        HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
        new HGConsultUniverseAction().selectTab(consultUniverseBean.getSelectionLevel0(), consultUniverseBean.getSelectionLevel1(), consultUniverseBean.getSelectionLevel2(), null, false);
    }

    
    /**
     * Checks the visible tab first, so a failure there keeps the user on it. It then checks the
     * other tabs in order 0 to 3, switches to the first one that fails and stops. For example,
     * with the tag tab (2) shown and valid, a failing description moves the selection to tab 0 and
     * returns false without checking repository or notes.
     */
    private boolean validateComplete() {
        
        if (folder.getSelectionIndex() == 0) {
            if(!descriptionComposite.validateComplete()) {
                return false;
            }
        }
        else if (folder.getSelectionIndex() == 1) {
            if(!repositoryComposite.validateComplete()) {
                return false;
            }
        }
        else if (folder.getSelectionIndex() == 2) {
            if(!tagComposite.validateComplete()) {
                return false;
            }
        }
        else if (folder.getSelectionIndex() == 3) {
            if(!noteComposite.validateComplete()) {
                return false;
            }
        }
        
        if (folder.getSelectionIndex() != 0) {
            if(! descriptionComposite.validateComplete()) {
                tabFolderSelect(HGColumnType.CONSULT_DOCUMENT_TABFOLDER_INFO, true);
                return false;
            }
        }
        
        if (folder.getSelectionIndex() != 1) {
            if(! repositoryComposite.validateComplete()) {
                tabFolderSelect(HGColumnType.CONSULT_DOCUMENT_TABFOLDER_REPOSITORY, true);
                return false;
            }
        }
        
        if (folder.getSelectionIndex() != 2) {
            if(! tagComposite.validateComplete()) {
                tabFolderSelect(HGColumnType.CONSULT_DOCUMENT_TABFOLDER_TAG, true);
                return false;
            }
        }
        
        if (folder.getSelectionIndex() != 3) {
            if(! noteComposite.validateComplete()) {
                tabFolderSelect(HGColumnType.CONSULT_DOCUMENT_TABFOLDER_NOTE, true);
                return false;
            }
        }
        
        // Tous est ok
        return true;
    }
    
    
    /**
     * Returns false for an empty list. Otherwise it shows one message built from all the anomalies
     * and returns true, so callers can branch on the result.
     */
    private boolean error(List<HGAnomaly> listHGAnomaly) {
        
        if (listHGAnomaly.isEmpty()) {
            return false;
        }
        
        String errorMsg = ErrorMessageUtils.getErrorMsgEditDocument(listHGAnomaly);
        ValvaLor.getHG().errorMessage(errorMsg);
                
        return true;
    }
    
    
    /**
     * The change flags are captured before the cancelChange calls below. They then decide which
     * parts go into the wrap, which flags updateWrap receives, and which tabs are marked as
     * changed again on failure.
     */
    @Override
    public boolean validateChange() {

        // Check before
        if (!validateComplete()) {
            return false;
        }
        
        
        boolean isTagChange = tagComposite.isChange();
        boolean isNoteChange = noteComposite.isChange();
        
        tagComposite.cancelChange();
        noteComposite.cancelChange();
        
        // The buttons are refreshed right after the cancel, so on success they already reflect the
        // reverted state.
        enableValidateCancel(isChange());
        
        
        List<HGAnomaly> listHGAnomaly = new ArrayList<HGAnomaly>();
        
        
        // Starts a fresh HGWrap that carries the preview's wrap data. Meta and note data are set
        // only for the parts flagged as changed, so unchanged parts stay unset.
        HGWrap wrap = new HGWrap();
        wrap.setWrapData(wrapPreview.getWrap().getWrapData());
        
        if (isTagChange) {
            wrap.setMetaData(tagComposite.getMetaData());
        }
        if (isNoteChange) {
            wrap.setNoteData(noteComposite.getNoteData());
        }
        new HGConsultUniverseAction().updateWrap(wrap, false, isTagChange, isNoteChange, listHGAnomaly);
        
        // On failure the error is shown, the changed tabs are marked as changed again, and false
        // is returned without the refresh.
        if (error(listHGAnomaly)) {
            
            if (isTagChange) {
                tagComposite.setChange();
            }
            
            if (isNoteChange) {
                noteComposite.setChange();
            }
            
            return false;
        }
        

        // The refresh runs only after an update that reported no anomaly.
        new HGConsultUniverseAction().updateWrapRefresh();
        
        return true;
    }
    
    
    private void enableValidateCancel(boolean isChange) {
        
        validateCancelComposite.enableValidateCancel(isChange);
    }
    
    
    
    /**
     * Builds the popup shown from the top-right tool button: View, a separator, and an Export
     * cascade with file and path entries. It creates its own listener instances, bound to the
     * wrapPreview given at construction and separate from the ribbon group's listeners. Both
     * export listeners share one single-element list.
     */
    private void createMenu() {
        

        menu = new Menu(this);
        MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
        menuItem.setText(Messages.getString("consult.toolbar.documentmanager.button.view")); //$NON-NLS-1$
        menuItem.setImage(RessourceFactory.getRessourceIcon("StoreView")); //$NON-NLS-1$
        
        new MenuItem(menu, SWT.SEPARATOR);
        
        MenuItem menuItem2 = new MenuItem(menu, SWT.CASCADE);
        menuItem2.setText(Messages.getString("consult.toolbar.documentmanager.button.export")); //$NON-NLS-1$
        menuItem2.setImage(RessourceFactory.getRessourceIcon("Export")); //$NON-NLS-1$

        Menu submenu = new Menu(menu);
        menuItem2.setMenu(submenu);
        
        MenuItem menuItem3 = new MenuItem(submenu, SWT.PUSH);
        menuItem3.setText(Messages.getString("consult.toolbar.documentmanager.button.export.file")); //$NON-NLS-1$
        menuItem3.setImage(RessourceFactory.getRessourceIcon("Add_File")); //$NON-NLS-1$
        
        MenuItem menuItem4 = new MenuItem(submenu, SWT.PUSH);
        menuItem4.setText(Messages.getString("consult.toolbar.documentmanager.button.export.path")); //$NON-NLS-1$
        menuItem4.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
        
        ViewDocumentListener viewListener = new ViewDocumentListener();
        viewListener.setWrapPreview(wrapPreview);
        
        List<HGWrapPreview> listWrapPreview = new ArrayList<HGWrapPreview>();
        listWrapPreview.add(wrapPreview);
        
        ExportDocumentFileListener exportDocumentFileListener = new ExportDocumentFileListener();
        exportDocumentFileListener.setWrapPreviewList(listWrapPreview);
        
        ExportDocumentPathListener exportDocumentPathListener = new ExportDocumentPathListener();
        exportDocumentPathListener.setWrapPreviewList(listWrapPreview);
        
        // LISTENER
        menuItem.addSelectionListener(viewListener);
        menuItem3.addSelectionListener(exportDocumentFileListener);
        menuItem4.addSelectionListener(exportDocumentPathListener);
    }

}
