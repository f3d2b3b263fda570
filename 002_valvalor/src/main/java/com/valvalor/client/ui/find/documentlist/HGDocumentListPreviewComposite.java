/*
 * Builds a search-results pane that a sash splits into a document list and a preview area, and
 * keeps the preview in step with the view mode stored in the connected user's config. The
 * constructor builds both panes, loads the list when it is a real document list, then applies the
 * saved preview mode, which in turn fills the preview stack. Preview mode, maximize state and sash
 * weights live in shared beans, so setPreviewMode, setDocumentPreview and maximizeWindows read
 * them from there rather than from fields. Sash weights are restored at build time and written
 * back when the sash is disposed.
 */
package com.valvalor.client.ui.find.documentlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ui.find.HGFindComposite;
import com.valvalor.client.ui.find.document.HGDocumentComposite;
import com.valvalor.client.ui.find.document.HGEmptyDocumentTabFolder;
import com.valvalor.client.ui.find.emptylist.HGEmptyListComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HGDocumentListPreviewComposite extends Composite {
	SashForm sashForm = null;
	private Composite listComposite = null;
	private Composite stackComposite = null;
	private StackLayout stackLayout = null;
	private Composite documentComposite = null;

	/**
	 * Last preview requested, kept even when the mode hides it, so that setPreviewMode can show it
	 * again when the preview is turned back on.
	 */
	private HGWrapPreview currentWrapPreview = null;

	/**
	 * Constructeur.
	 * 
	 * @param parent
	 *            Le composite parent.
	 * @param style
	 *            Le style du composite.
	 */
	public HGDocumentListPreviewComposite(Composite parent, int style, String idSearch) {
		super(parent, style);
		// A null idSearch means a real document list is built, and only then is the toolbar told
		// that this composite is the active list.
		if (idSearch == null) {
			ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().activeDocumentList(this);
		}
		initialize(idSearch);
		// Va charger les Wraps correspondant à la recherche.
		if (listComposite instanceof HGDocumentListComposite) {
			((HGDocumentListComposite) listComposite).loadDocument();
		}
		// Must run after initialize, because setPreviewMode uses sashForm, listComposite and
		// stackComposite; it also creates the first preview widget through setDocumentPreview.
		setPreviewMode(ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.FIND_DOCUMENT_TABLE));
	}

	/**
	 * Retourne le document list composite.
	 * 
	 * @return
	 */
	public HGDocumentListComposite getListComposite() {
		// Returns null when the left pane is the empty-list placeholder built for a non-null
		// idSearch.
		if ((listComposite != null) && (listComposite instanceof HGDocumentListComposite)) {
			return (HGDocumentListComposite) listComposite;
		}
		return null;
	}

	/**
	 * Initialise les controles associés.
	 * 
	 * @param idSearch
	 */
	private void initialize(String idSearch) {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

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

		// The sash children are created list first, then preview, and both the weights array below
		// and weights[0]/weights[1] in saveSashSize rely on that order.
		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(gridData);

		// Création du composite de liste de document.
		createListComposite(idSearch);

		// Création du sous-composite de droite.
		createRightComposite();

		int list = config.getTableColumnSize(HGTableType.FIND_DOCUMENT_TABLE, HGColumnType.FIND_DOCUMENT_TABLE_LIST);
		int preview = config.getTableColumnSize(HGTableType.FIND_DOCUMENT_TABLE, HGColumnType.FIND_DOCUMENT_TABLE_PREVIEW);
		// Weights are relative: stored sizes 60 and 40 give the list 60% of the sash width, or of
		// its height in bottom mode; SWT expects one weight per child, two here.
		sashForm.setWeights(new int[] { list, preview });
		// Enregistre la taille du sash à la destruction.
		sashForm.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				HGDocumentListPreviewComposite.this.saveSashSize();
			}
		});
	}

	/**
	 * Enregistre la taille du sash.
	 */
	public void saveSashSize() {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		int[] weights = sashForm.getWeights();
		config.setTableColumnSize(HGTableType.FIND_DOCUMENT_TABLE, HGColumnType.FIND_DOCUMENT_TABLE_LIST, weights[0]);
		config.setTableColumnSize(HGTableType.FIND_DOCUMENT_TABLE, HGColumnType.FIND_DOCUMENT_TABLE_PREVIEW, weights[1]);
	}

	/**
	 * Crée le composite de liste de document.
	 * 
	 * @param idSearch
	 */
	private void createListComposite(String idSearch) {
		// A search id selects the empty-list placeholder; otherwise a double-buffered document
		// list is built.
		if (idSearch != null) {
			listComposite = new HGEmptyListComposite(sashForm, SWT.BORDER | SWT.FLAT, idSearch);
		} else {
			listComposite = new HGDocumentListComposite(sashForm, SWT.DOUBLE_BUFFERED);
		}
	}

	/**
	 * Crée le sous-composite de droite.
	 */
	private void createRightComposite() {
		// StackLayout shows only its topControl, which setDocumentPreview swaps for each new
		// preview.
		stackLayout = new StackLayout();
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;

		stackComposite = new Composite(sashForm, SWT.DOUBLE_BUFFERED);
		stackComposite.setLayout(stackLayout);
		stackComposite.setLayoutData(gridData);
	}

	/**
	 * Modifie le widget de preview suivant le type de preview demandé.
	 * 
	 * @param previewMode
	 *            Le type de vue.
	 */
	public void setPreviewMode(HGDocumentViewMode previewMode) {
		// The mode is saved before anything else because setDocumentPreview and maximizeWindows
		// read it back from the config.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setDocumentViewMode(HGTableType.FIND_DOCUMENT_TABLE, previewMode);
		// NONE maximizes the list so the preview is hidden and resets the shared maximize state to
		// 0; RIGHT puts the preview beside the list, BOTTOM below it; any other value leaves the
		// sash as it is.
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(previewMode)) {
			sashForm.setMaximizedControl(listComposite);
			ValvaLor.getHGBean().getFindUniverseBean().setMaximizeWindows(0);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(previewMode)) {
			sashForm.setMaximizedControl(null);
			sashForm.setOrientation(SWT.HORIZONTAL);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(previewMode)) {
			sashForm.setMaximizedControl(null);
			sashForm.setOrientation(SWT.VERTICAL);
		}
		layout();

		// In NONE mode this installs the empty placeholder while currentWrapPreview keeps the wrap
		// for later.
		setDocumentPreview(currentWrapPreview);

		// The cast expects the loaded universe composite to be an HGFindComposite and throws
		// ClassCastException otherwise.
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().getDocumentListViewGroup().setPreviewMode(previewMode);
		((HGFindComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).maximizeWindows();
	}

	/**
	 * Modifie le HGWrapPreview qui doit être affiché dans le widget de droite.
	 * 
	 * @param wrapPreview
	 *            Le wrapPreview à afficher.
	 */
	public void setDocumentPreview(HGWrapPreview wrapPreview) {
		// Returns early if called before createRightComposite has built the stack.
		if (stackComposite == null) {
			return;
		}
		HGWrapPreview wrapRefPreview = wrapPreview;
		HGDocumentViewMode viewMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.FIND_DOCUMENT_TABLE);
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(viewMode)) {
			wrapRefPreview = null;
		}
		// The old widget stays in place until the new one is topControl and is disposed
		// afterwards, so the stack keeps a single preview child.
		Composite oldComposite = documentComposite;

		if (wrapRefPreview != null) {
			documentComposite = new HGDocumentComposite(stackComposite, SWT.DOUBLE_BUFFERED, wrapRefPreview, true);
		} else {
			documentComposite = new HGEmptyDocumentTabFolder(stackComposite, SWT.BORDER | SWT.FLAT);
		}
		stackComposite.layout();
		stackLayout.topControl = documentComposite;
		stackComposite.layout();

		if (oldComposite != null) {
			oldComposite.dispose();
		}

		// Stores the argument, not wrapRefPreview, so a preview hidden by NONE mode is not lost.
		currentWrapPreview = wrapPreview;
	}

	/**
	 * Maximise ou non les volets.
	 */
	public void maximizeWindows() {
		// Returns early in NONE mode, so the list stays maximized as setPreviewMode left it.
		HGDocumentViewMode viewMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.FIND_DOCUMENT_TABLE);
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(viewMode)) {
			return;
		}
		// Values 0, 1 and 2 all show both panes, 3 maximizes the list and 4 maximizes the preview;
		// any other value leaves the sash unchanged.
		int maximize = ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows();
		if (maximize == 0) {
			sashForm.setMaximizedControl(null);
		} else if (maximize == 1) {
			sashForm.setMaximizedControl(null);
		} else if (maximize == 2) {
			sashForm.setMaximizedControl(null);
		} else if (maximize == 3) {
			sashForm.setMaximizedControl(listComposite);
		} else if (maximize == 4) {
			sashForm.setMaximizedControl(stackComposite);
		}
		// Each child is told to refresh for the new state; child types other than those checked
		// here are skipped.
		if (listComposite != null) {
			if (listComposite instanceof HGDocumentListComposite) {
				((HGDocumentListComposite) listComposite).refreshMaximizeWindows();
			} else if (listComposite instanceof HGEmptyListComposite) {
				((HGEmptyListComposite) listComposite).refreshMaximizeWindows();
			}
		}
		if (documentComposite != null) {
			if (documentComposite instanceof HGDocumentComposite) {
				((HGDocumentComposite) documentComposite).refreshMaximizeWindows();
			} else if (documentComposite instanceof HGEmptyDocumentTabFolder) {
				((HGEmptyDocumentTabFolder) documentComposite).refreshMaximizeWindows();
			}
		}
	}
}
