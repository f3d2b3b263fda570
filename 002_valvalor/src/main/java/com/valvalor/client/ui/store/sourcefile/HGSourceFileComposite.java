/*
 * Shows the source files either as a list or as a gallery, stacking only the child that fits the
 * current table view mode. A view-mode change saves the mode in the user configuration and then
 * updates the toolbar's FileListViewGroup. A grouping change saves the column and date
 * decomposition in the store universe bean and updates the same toolbar group. Switching modes
 * creates the needed child lazily, loads it, brings it to the top and disposes the other child, so
 * at most one child exists after a switch. The code assumes its grandparent is an
 * HGSourceFilePreviewComposite.
 */
package com.valvalor.client.ui.store.sourcefile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class HGSourceFileComposite extends Composite {

	private StackLayout stackLayout = null;

	private HGSourceFileListTabFolder listComposite = null;
	private HGSourceFileGalleryComposite galleryComposite = null;

    public HGSourceFileComposite(Composite parent, int style) {
        super(parent, style);
        initialize();
    }


    /**
     * Grouping is applied before the view mode because initComposite reads the column and
     * decomposition back from the bean when it builds or reloads the gallery.
     */
    public void initList() {
    	HGUserConnectedConfigData uiConfig = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
    	HGStoreUniverseBean storeUniverseBean = ValvaLor.getHGBean().getStoreUniverseBean();

    	HGTableViewMode viewMode = uiConfig.getTableViewMode(HGTableType.STORE_SOURCEFILE_TABLE);
    	setGroupTag(storeUniverseBean.getListColumnType(), storeUniverseBean.getListDecomposeType());
    	setViewMode(viewMode);
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
		// A StackLayout shows only topControl, which lets initComposite switch between the list
		// and the gallery inside the same area.
		stackLayout = new StackLayout();

		// This GridData makes the composite fill its parent both ways, which only takes effect if
		// the parent uses a GridLayout.
		GridData tableData = new GridData();
		tableData.horizontalAlignment = SWT.FILL;
		tableData.verticalAlignment = SWT.FILL;
		tableData.grabExcessVerticalSpace = true;
		tableData.grabExcessHorizontalSpace = true;

		this.setLayout(stackLayout);
        this.setLayoutData(tableData);
    }

    private void initComposite(HGTableViewMode viewMode) {
    	if (HGTableViewMode.TABLE_VIEW_MODE_LIST.equals(viewMode)) {
			if (listComposite==null) {
				((HGSourceFilePreviewComposite)this.getParent().getParent()).setDocumentPreview(null);
		    	new HGStoreUniverseAction().initDocumentList();
				GridData tableData = new GridData();
				tableData.horizontalAlignment = SWT.FILL;
				tableData.verticalAlignment = SWT.FILL;
				tableData.grabExcessVerticalSpace = true;
				tableData.grabExcessHorizontalSpace = true;
				listComposite = new HGSourceFileListTabFolder(this, SWT.FLAT | SWT.BORDER);
				listComposite.setLayoutData(tableData);
			}
			// The file list is reloaded on every call in list mode, not only when the list is
			// first created.
			listComposite.loadFileList();
			this.stackLayout.topControl = listComposite;
			// layout() makes the StackLayout show the new topControl.
			layout();
			// The gallery is disposed only after the list is on top, so the area never has an
			// empty top control.
			if (galleryComposite!=null) {
		    	galleryComposite.dispose();
		    	galleryComposite=null;
		    }
    	}
    	else {
			if (galleryComposite==null) {
				((HGSourceFilePreviewComposite)this.getParent().getParent()).setDocumentPreview(null);
				GridData tableData = new GridData();
				tableData.horizontalAlignment = SWT.FILL;
				tableData.verticalAlignment = SWT.FILL;
				tableData.grabExcessVerticalSpace = true;
				tableData.grabExcessHorizontalSpace = true;
				galleryComposite = new HGSourceFileGalleryComposite(this, SWT.DOUBLE_BUFFERED);
				galleryComposite.setLayoutData(tableData);
			}
			// Each gallery mode (very high, high, medium, low, mosaique) reuses one gallery,
			// reloaded with the mode and the grouping stored in the bean.
			HGStoreUniverseBean storeUniverseBean = ValvaLor.getHGBean().getStoreUniverseBean();
			HGColumnType colunType = storeUniverseBean.getListColumnType();
			HGTagDecomposeType decomposeType = storeUniverseBean.getListDecomposeType();
			galleryComposite.loadDocument(viewMode, colunType, decomposeType);
			this.stackLayout.topControl = galleryComposite;
			layout();
			if (listComposite!=null) {
		    	listComposite.dispose();
		    	listComposite=null;
		    }
    	}
    }

    /**
     * The order is: save the mode, rebuild the display, then mirror it on the toolbar. The toolbar
     * update uses setSelection, which fires no listeners, so it cannot call this method again.
     */
    public void setViewMode(HGTableViewMode viewMode) {
    	HGUserConnectedConfigData uiConfig = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
    	uiConfig.setTableViewMode(HGTableType.STORE_SOURCEFILE_TABLE, viewMode);
    	initComposite(viewMode);
    	ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().getFileListViewGroup().setViewMode(viewMode);
    }

    public void setGroupTag(HGColumnType groupTag, HGTagDecomposeType decomposeTagType) {
    	HGUserConnectedConfigData uiConfig = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
    	HGStoreUniverseBean storeUniverseBean = ValvaLor.getHGBean().getStoreUniverseBean();
    	storeUniverseBean.setListColumnType(groupTag);
    	storeUniverseBean.setListDecomposeType(decomposeTagType);

    	// Only an existing gallery is reloaded with the new grouping; in list mode the list is
    	// left untouched and only the bean and toolbar change.
    	HGTableViewMode viewMode = uiConfig.getTableViewMode(HGTableType.STORE_SOURCEFILE_TABLE);
    	if (galleryComposite!=null) {
    		galleryComposite.loadDocument(viewMode, groupTag, decomposeTagType);
        }
    	ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().getFileListViewGroup().setGroupTag(groupTag, decomposeTagType);
    }

    /**
     * Forwards the call to whichever child exists; after a switch only one does.
     */
    public void refreshMaximizeWindows() {
    	if (galleryComposite!=null) {
    		galleryComposite.refreshMaximizeWindows();
    	}
    	if (listComposite!=null) {
    		listComposite.refreshMaximizeWindows();
    	}
	}
}
