/*
 * Lays out the simple search screen: a horizontal sash with the repository list on the left and,
 * on the right, a vertical sash holding the filter pane above a stack area for the document list.
 * Sash weights come from the user's config and are written back when the sashes are disposed.
 * Control starts at the repository list: its loadRepositoryList, run last in the constructor, and
 * its row clicks call selectRepositoryEvent. That method updates the filter, may clear stored
 * results, then reuses them or runs a search to build a fresh HGDocumentListPreviewComposite.
 * maximizeWindows turns the shared maximize mode (0 to 4) into sash states and refreshes each
 * pane's maximize button.
 */
package com.valvalor.client.ui.find.findsimple;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HGFindSimpleComposite extends Composite {
    
    /**
     * Outer horizontal sash; its children, in order, are repositoryComposite and middleSashForm,
     * matching the two weights set and saved for it.
     */
    SashForm leftSashForm = null;
    /**
     * Vertical sash inside the outer one; its children, in order, are filterComposite and
     * documentStackComposite.
     */
    SashForm middleSashForm = null;
    private HGFindRepositoryComposite repositoryComposite = null;
    HGFindFilterComposite filterComposite = null;
    /**
     * Holds the document composite under a StackLayout, where only topControl is visible.
     */
    private Composite documentStackComposite = null;
    private StackLayout documentStackLayout = null;
    /**
     * Replaced on each search or reload; null until the first createDocumentComposite, which is
     * why maximizeWindows checks it.
     */
    private HGDocumentListPreviewComposite documentComposite = null;
    
    /**
     * Order matters here: loadRepositoryList runs last because it calls back
     * selectRepositoryEvent, which needs filterComposite, middleSashForm and the stack composite
     * already built.
     */
    public HGFindSimpleComposite(Composite parent, int style) {
        super(parent, style);
        
        // Config
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
        
        // Data
        GridData gridDataRoot = new GridData();
        gridDataRoot.grabExcessVerticalSpace = true;
        gridDataRoot.grabExcessHorizontalSpace = true;
        gridDataRoot.verticalAlignment = SWT.FILL;
        gridDataRoot.horizontalAlignment = SWT.FILL;
        this.setLayoutData(gridDataRoot);
        
        // Layout
        GridLayout gridLayoutRoot = new GridLayout();
        gridLayoutRoot.makeColumnsEqualWidth = true;
        gridLayoutRoot.horizontalSpacing = 0;
        gridLayoutRoot.verticalSpacing = 0;
        gridLayoutRoot.marginWidth = 0;
        gridLayoutRoot.marginHeight = 0;
        gridLayoutRoot.marginLeft = 0;
        gridLayoutRoot.numColumns = 1;
        this.setLayout(gridLayoutRoot);
        
        // Data
        GridData gridDataSash = new GridData();
        gridDataSash.grabExcessHorizontalSpace = true;
        gridDataSash.grabExcessVerticalSpace = true;
        gridDataSash.horizontalAlignment = SWT.FILL;
        gridDataSash.verticalAlignment = SWT.FILL;
        // Composite sashform
        leftSashForm = new SashForm(this, SWT.DOUBLE_BUFFERED);
        leftSashForm.setLayoutData(gridDataSash);
        {
            // Left composite
            repositoryComposite = new HGFindRepositoryComposite(leftSashForm, SWT.NONE);
        }
        // Middle Sash form
        {
            // Data
            GridData gridDataMidleSashForm = new GridData();
            gridDataMidleSashForm.grabExcessHorizontalSpace = true;
            gridDataMidleSashForm.grabExcessVerticalSpace = true;
            gridDataMidleSashForm.horizontalAlignment = SWT.FILL;
            gridDataMidleSashForm.verticalAlignment = SWT.FILL;
            
            // Composite sashform
            middleSashForm = new SashForm(leftSashForm, SWT.DOUBLE_BUFFERED);
            middleSashForm.setLayoutData(gridDataMidleSashForm);
            // Vertical orientation stacks the children top to bottom, so the filter sits above the
            // document area.
            middleSashForm.setOrientation(SWT.VERTICAL);
            {
                // Filter composite
                filterComposite = new HGFindFilterComposite(middleSashForm , SWT.DOUBLE_BUFFERED);
                
                // Document composite
                createDocumentStackComposite();
            }
            
            // Weight
            int filterWidth = config.getTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_FILTER);
            int documentWidth = config.getTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_DOCUMENT);
            // Weights are relative, not pixels: e.g. a stored filter value of 30 and document
            // value of 70 give the filter 30% of the height. The array needs one entry per sash
            // child, two here, which is why the stack composite is created before this call.
            middleSashForm.setWeights(new int[] { filterWidth, documentWidth });
            
            // Save weights on dispose
            middleSashForm.addListener(SWT.Dispose, new Listener() {
                public void handleEvent(Event e) {
                    HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
                    // Weights are read at dispose time, so the user's last drag is stored; index 0
                    // is the filter and index 1 the document area, the same order used when
                    // loading.
                    int[] weightList = middleSashForm.getWeights();
                    config.setTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_FILTER, weightList[0]);
                    config.setTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_DOCUMENT, weightList[1]);
                }
            });
        }
        
        // Weight
        int leftwidth = config.getTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_REPOSITORY);
        int rightwidth = config.getTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_RIGHT);
        // Set only after middleSashForm exists, so the outer sash has its two children: the
        // repository list, then the right side.
        leftSashForm.setWeights(new int[] { leftwidth, rightwidth });
        
        // Save weights on dispose
        leftSashForm.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
                // The same save on dispose for the outer sash: index 0 is the repository width,
                // index 1 the right side.
                int[] weightList = leftSashForm.getWeights();
                config.setTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_REPOSITORY, weightList[0]);
                config.setTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_RIGHT, weightList[1]);
            }
        });
        
        // Load repository
        repositoryComposite.loadRepositoryList();
    }
    
    // ==============================
    // Document composite
    // ==============================
    private void createDocumentStackComposite() {
        // Layout
        documentStackLayout = new StackLayout();
        
        // Data
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.verticalAlignment = SWT.FILL;
        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;
        
        // Composite
        this.documentStackComposite = new Composite(middleSashForm , SWT.DOUBLE_BUFFERED);
        // StackLayout lays all children over each other; createDocumentComposite switches
        // documents by changing topControl.
        this.documentStackComposite.setLayout(documentStackLayout);
        this.documentStackComposite.setLayoutData(gridData);
    }
    
    /**
     * A non-null wrap preview list in the bean skips the search and builds the document composite
     * with a null result string; a null list runs searchDocument instead.
     */
    void initDocumentComposite() {
        boolean reloadDocument = true;
        
        if(ValvaLor.getHGBean().getFindUniverseBean().getWrapPreviewList() != null) {
            reloadDocument = false;
        }
        
        if(reloadDocument) {
            searchDocument();
        }
        else {
            createDocumentComposite(null);
        }
    }
    
    /**
     * Replace-then-dispose: the new composite is built and shown before the old one is disposed,
     * then maximizeWindows applies the stored mode, which also reaches the new composite.
     */
    private void createDocumentComposite(String resultList) {
        // Save previous composite sash size
        HGDocumentListPreviewComposite oldDocumentComposite = this.documentComposite;
        // The outgoing composite's sash sizes are saved before it is disposed below.
        if(oldDocumentComposite != null) {
            oldDocumentComposite.saveSashSize();
        }
        
        // Create previewComposite
        this.documentComposite = new HGDocumentListPreviewComposite(this.documentStackComposite , SWT.NONE, resultList);
        
        // Layout
        documentStackComposite.layout();
        
        // Select composite
        documentStackLayout.topControl = this.documentComposite;
        // The first layout runs while the old composite is still on top, so the new one is sized
        // but hidden; after topControl changes, this layout shows the new one and hides the old.
        documentStackComposite.layout();
        
        // Dispose previous composite
        if(oldDocumentComposite != null) {
            // Disposal comes last, so the old composite is never disposed while it is still the
            // top control.
            oldDocumentComposite.dispose();
        }
        
        // Maximize
        maximizeWindows();
    }
    
    // ==============================
    // Action
    // ============================
    public void selectRepositoryEvent(boolean init, boolean save, HGRepository repository) {
        // Fill filter
        filterComposite.getSelectComposite().selectRepositoryEvent(init, save, repository);
        
        // Reinit document list
        HGFindUniverseBean findBean = ValvaLor.getHGBean().getFindUniverseBean();
        // Results are cleared only when the selection differs from the bean's stored repository: a
        // null selection while one is stored, or a different non-null one. E.g. reselecting the
        // stored repository clears nothing, so initDocumentComposite can reuse the stored list.
        if(repository == null && findBean.getRepository() != null) {
            new HGFindUniverseAction().clearFindResultList();
        }
        else if(repository != null && !repository.equals(findBean.getRepository())) {
            new HGFindUniverseAction().clearFindResultList();
        }
        
        // Init document composite
        initDocumentComposite();
    }
    
    public void restoreDefaultButton() {
        // Passes through to the filter pane, which hands it to its start composite.
        filterComposite.restoreDefaultButton();
    }
    
    public void searchDocument() {
        // The filter's select composite runs the search and returns a string that becomes the new
        // document composite's input.
        String searchResult = filterComposite.getSelectComposite().searchDocument();
        // Create document composite
        createDocumentComposite(searchResult);
    }
    
    
    // ==============================
    // Maximize window
    // ==============================
    public void maximizeWindows() {
        // Mode values: 0 maximizes nothing, 1 the repository list only, 2 the filter only, and 3
        // and 4 the document area only, both handled the same way here. Any other value matches no
        // branch and leaves both sashes as they were, though the buttons are still refreshed.
        int maximize = ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows();
        
        if(maximize == 0) {
            // None
            middleSashForm.setMaximizedControl(null);
            leftSashForm.setMaximizedControl(null);
        }
        else if(maximize == 1) {
            // Left
            middleSashForm.setMaximizedControl(null);
            leftSashForm.setMaximizedControl(repositoryComposite);
        }
        else if(maximize == 2) {
            // Filter
            middleSashForm.setMaximizedControl(filterComposite);
            // To show one pane of the inner sash alone, the inner sash must also be the outer
            // sash's maximized control.
            leftSashForm.setMaximizedControl(middleSashForm);
        }
        else if(maximize == 3) {
            // Document
            middleSashForm.setMaximizedControl(documentStackComposite);
            leftSashForm.setMaximizedControl(middleSashForm);
        }
        else if(maximize == 4) {
            // Document
            middleSashForm.setMaximizedControl(documentStackComposite);
            leftSashForm.setMaximizedControl(middleSashForm);
        }
        
        // Update buttons
        if(repositoryComposite != null) {
            // Each pane's maximize button is refreshed from the same mode so it matches the sash
            // state.
            repositoryComposite.refreshMaximizeWindows();
        }
        if(filterComposite != null) {
            filterComposite.refreshMaximizeWindows();
        }
        // documentComposite is null until the first createDocumentComposite, so this step is
        // skipped before then.
        if(documentComposite != null) {
            documentComposite.maximizeWindows();
        }
    }
}
