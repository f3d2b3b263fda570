/*
 * Splits the store view into the source file list and a preview area, with a sash between them.
 * The preview area is a stack that holds one composite at a time. The user config supplies the
 * sash weights, which are saved again when the sash is disposed, and the document view mode. That
 * mode hides the preview, puts it on the right, or puts it at the bottom. The store universe
 * bean's maximize value picks which pane, if any, fills the sash. The constructor needs the list
 * to exist before setPreviewMode runs, because the mode is what builds the first preview and
 * applies maximization.
 */
package com.valvalor.client.ui.store.sourcefile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ui.store.document.HGDocumentComposite;
import com.valvalor.client.ui.store.document.HGEmptyDocumentTabFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HGSourceFilePreviewComposite extends Composite {

	/**
	 * Its children are created list first and stack second, and the weight arrays follow that
	 * order.
	 */
	SashForm sashForm = null;

	private HGSourceFileComposite listComposite = null;
	private Composite stackComposite = null;
	private StackLayout stackLayout = null;
	private Composite documentComposite = null;


	/**
	 * Holds the last document passed to setDocumentPreview. It lets a mode change rebuild the same
	 * preview and lets repeated calls skip a rebuild.
	 */
	private HGStoreDocumentData currentData = null;

	public HGSourceFilePreviewComposite(Composite parent, int style) {
		super(parent, style);
		// The toolbar's view group gets this reference before any widget is built.
		ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().getFileListViewGroup()
				.setPreviewComposite(this);
		initialize();
		listComposite.initList();
		// Runs after initialize because it uses sashForm and stackComposite.
		setPreviewMode(ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.getDocumentViewMode(HGTableType.STORE_SOURCEFILE_TABLE));
	}

	public HGSourceFileComposite getListComposite() {
		return listComposite;
	}

	private void initialize() {
		HGUserConnectedConfigData userConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;

		this.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;

		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(gridData);

		createListComposite();

		createRightComposite();

		int col1 = userConfigData.getTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE,
				HGColumnType.STORE_SOURCEFILE_TABLE_LIST);
		int col2 = userConfigData.getTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE,
				HGColumnType.STORE_SOURCEFILE_TABLE_PREVIEW);

		// Index 0 sizes the list and index 1 the preview. For example, weights 300 and 700 give a
		// 30/70 split.
		sashForm.setWeights(new int[] { col1, col2 });

		// persist the sash weights when the sash form goes away
		sashForm.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				saveSashSize();
			}
		});

	}

	/**
	 * Reads the weights in child order and writes them back under the same two column keys that
	 * initialize loads.
	 */
	public void saveSashSize() {
		HGUserConnectedConfigData userConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		int col[] = sashForm.getWeights();
		userConfigData.setTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE,
				HGColumnType.STORE_SOURCEFILE_TABLE_LIST, col[0]);
		userConfigData.setTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE,
				HGColumnType.STORE_SOURCEFILE_TABLE_PREVIEW, col[1]);
	}

	private void createListComposite() {
		listComposite = new HGSourceFileComposite(sashForm, SWT.DOUBLE_BUFFERED);
	}

	private void createRightComposite() {
		stackLayout = new StackLayout();

		GridData gdCompositeUpdatedDetail = new GridData();
		gdCompositeUpdatedDetail.horizontalAlignment = GridData.FILL;
		gdCompositeUpdatedDetail.verticalAlignment = GridData.FILL;
		gdCompositeUpdatedDetail.grabExcessVerticalSpace = true;
		gdCompositeUpdatedDetail.grabExcessHorizontalSpace = true;

		stackComposite = new Composite(sashForm, SWT.DOUBLE_BUFFERED);
		stackComposite.setLayout(stackLayout);
		stackComposite.setLayoutData(gdCompositeUpdatedDetail);
	}

	/**
	 * Does nothing in hidden-preview mode, because setPreviewMode has already maximized the list
	 * there.
	 */
	public void maximizeWindows() {
		HGDocumentViewMode documentViewMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.getDocumentViewMode(HGTableType.STORE_SOURCEFILE_TABLE);
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(documentViewMode))
			return;

		int maximizedWindows = ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows();

		// A value of 0 shows both panes, 1 maximizes the list and 2 maximizes the preview. Any
		// other value leaves the sash unchanged.
		if (maximizedWindows == 0) {
			sashForm.setMaximizedControl(null);
		} else if (maximizedWindows == 1) {
			sashForm.setMaximizedControl(listComposite);
		} else if (maximizedWindows == 2) {
			sashForm.setMaximizedControl(stackComposite);
		}

		// The child folders then read the same bean value to update their own maximize buttons.
		if (listComposite != null)
			listComposite.refreshMaximizeWindows();

		if (documentComposite != null) {
			if (documentComposite instanceof HGDocumentComposite) {
				((HGDocumentComposite) documentComposite).refreshMaximizeWindows();
			} else if (documentComposite instanceof HGEmptyDocumentTabFolder) {
				((HGEmptyDocumentTabFolder) documentComposite).refreshMaximizeWindows();
			}
		}

	}

	public void setPreviewMode(HGDocumentViewMode mode) {
		// The mode is stored first because setDocumentPreview and maximizeWindows read it back
		// from the config.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.setDocumentViewMode(HGTableType.STORE_SOURCEFILE_TABLE, mode);

		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(mode)) {
			sashForm.setMaximizedControl(listComposite);
			// Hiding the preview also resets the shared maximize value to 0.
			ValvaLor.getHGBean().getStoreUniverseBean().setMaximizeWindows(0);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(mode)) {
			sashForm.setMaximizedControl(null);
			sashForm.setOrientation(SWT.HORIZONTAL);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(mode)) {
			sashForm.setMaximizedControl(null);
			sashForm.setOrientation(SWT.VERTICAL);
		}

		this.layout();

		// Rebuilds the preview for the current document, so switching to or from hidden mode swaps
		// between a document view and an empty folder.
		setDocumentPreview(currentData);

		ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().getFileListViewGroup().setPreviewMode(mode);

		maximizeWindows();
	}

	/**
	 * A null document, or hidden mode, produces an HGEmptyDocumentTabFolder instead of a document
	 * view.
	 */
	public void setDocumentPreview(HGStoreDocumentData document) {

		if (stackComposite == null) {
			return;
		}

		HGDocumentViewMode documentViewMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.getDocumentViewMode(HGTableType.STORE_SOURCEFILE_TABLE);
		boolean documentVisible = true;
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(documentViewMode))
			documentVisible = false;

		boolean refreshDocument = true;
		// A null current document always rebuilds. A document equal to the current one keeps the
		// existing preview when that preview already matches the visibility.
		if (currentData == null) {
			refreshDocument = true;
		} else {
			// For example, take the same document in hidden mode while an HGDocumentComposite is
			// showing. The instanceof test gives true but the right-hand side gives false, so the
			// preview is rebuilt as an empty folder.
			if (currentData.equals(document)
					&& (documentComposite instanceof HGDocumentComposite) == (document != null && documentVisible))
				refreshDocument = false;
		}

		if (refreshDocument) {
			// keep the old composite until the new one is on top, then dispose it
			Composite previousComposite = documentComposite;
			if (document != null && documentVisible) {
				documentComposite = new HGDocumentComposite(stackComposite, SWT.DOUBLE_BUFFERED, document, true);
			} else {
				documentComposite = new HGEmptyDocumentTabFolder(stackComposite, SWT.FLAT | SWT.BORDER);
			}
			stackComposite.layout();

			// The new composite becomes the visible one only when topControl is set and the stack
			// is laid out again.
			stackLayout.topControl = documentComposite;

			stackComposite.layout();

			if (previousComposite != null) {
				previousComposite.dispose();
			}
		}

		// Recorded even when nothing was rebuilt, so the next call compares against this document.
		currentData = document;
	}
}
