/*
 * Builds a sash split that holds a document list on one side and a stacked preview pane on the
 * other, arranged by the user's configured view mode. The constructor first decides from the
 * consult selection state whether the list is a real document list or an empty placeholder, then
 * builds the widgets, applies the saved sash weights and applies the saved view mode.
 * setPreviewMode stores the mode, rearranges the sash and rebuilds the preview through
 * setDocumentPreview. The sash weights are written back to the user configuration when the sash is
 * disposed.
 */
package com.valvalor.client.ui.consult.documentlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ui.consult.HGConsultComposite;
import com.valvalor.client.ui.consult.document.HGDocumentComposite;
import com.valvalor.client.ui.consult.document.HGEmptyDocumentTabFolder;
import com.valvalor.client.ui.consult.emptylist.HGEmptyListComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Designer l'ui contenant la liste + les previews ( ou non ) des docs.
 */
public class HGDocumentListPreviewComposite extends Composite {

	/** SashForm composite. */
	SashForm sashForm = null;

	/** Liste des documents. */
	private Composite listComposite = null;

	/** Composant pour empiler les previews docs ou folder vide. */
	private Composite stackComposite = null;

	/** Method d'ajout/supression rapide du preview. */
	private StackLayout stackLayout = null;

	/** Composite docs. */
	private Composite documentComposite = null;

	/** Preview courante. */
	private HGWrapPreview currentWrapPreview = null;

	/**
	 * copnstructeur.
	 * 
	 * @param _parent parent
	 * @param _style _style
	 */
	public HGDocumentListPreviewComposite(Composite _parent, int _style) {
		super(_parent, _style);
		// active la toolbar
		if (!isCreateEmptyList()) {
			// The toolbar is activated only when a real list will be built; isCreateEmptyList is
			// evaluated again in createListComposite, so both calls agree only while the consult
			// bean does not change in between.
			ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().activeDocumentList(this);
		}
		// initialize must run before loadDocument and setPreviewMode, because both use
		// listComposite, sashForm and stackComposite, which it creates.
		initialize();
		if (listComposite instanceof HGDocumentListComposite) {
			((HGDocumentListComposite) listComposite).loadDocument();
		}
		// The stored mode is written back unchanged by setPreviewMode, which also builds the first
		// preview; currentWrapPreview is still null here, so an empty tab folder is shown at
		// first.
		setPreviewMode(ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.CONSULT_DOCUMENT_TABLE));
	}

	/**
	 * @return Returns the listComposite.
	 */
	public HGDocumentListComposite getListComposite() {
		// Returns null when the list is the empty placeholder, so callers must check the result
		// before using it.
		if (listComposite != null) {
			if (listComposite instanceof HGDocumentListComposite) {
				return (HGDocumentListComposite) listComposite;
			}
		}
		return null;
	}

	/**
	 * Initialise la grille.
	 */
	private void initialize() {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		GridLayout gridLayout13 = new GridLayout();
		gridLayout13.makeColumnsEqualWidth = true;
		gridLayout13.verticalSpacing = 0;
		gridLayout13.marginWidth = 0;
		gridLayout13.marginHeight = 0;
		gridLayout13.numColumns = 1;

		gridLayout13.horizontalSpacing = 0;
		setLayout(gridLayout13);

		GridData gridData9 = new GridData();
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = true;
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.verticalAlignment = GridData.FILL;

		// The sash children are created in a fixed order, list first (index 0) and preview stack
		// second (index 1); the weights set here and read in saveSashSize rely on that order.
		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(gridData9);

		// liste des documents
		createListComposite();
		// rigth composite
		createRightComposite();

		// taille du sash
		int listSize = config.getTableColumnSize(HGTableType.CONSULT_DOCUMENT_TABLE, HGColumnType.CONSULT_DOCUMENT_TABLE_LIST);
		int previewSize = config.getTableColumnSize(HGTableType.CONSULT_DOCUMENT_TABLE, HGColumnType.CONSULT_DOCUMENT_TABLE_PREVIEW);
		// Weights are relative, so for example a list size of 30 and a preview size of 70 give the
		// list 30% of the sash.
		sashForm.setWeights(new int[] { listSize, previewSize });
		// sauvegarde de la taille du sash a la fermeture
		sashForm.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				// Saving on the sash's Dispose event stores the user's last split each time this
				// view is torn down.
				saveSashSize();
			}
		});
	}

	/**
	 * save sash size.
	 */
	public void saveSashSize() {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// size[0] belongs to the list and size[1] to the preview stack, matching the creation
		// order in initialize.
		int[] size = sashForm.getWeights();
		config.setTableColumnSize(HGTableType.CONSULT_DOCUMENT_TABLE, HGColumnType.CONSULT_DOCUMENT_TABLE_LIST, size[0]);
		config.setTableColumnSize(HGTableType.CONSULT_DOCUMENT_TABLE, HGColumnType.CONSULT_DOCUMENT_TABLE_PREVIEW, size[1]);
	}

	/**
	 * @return true si on doit creer une liste vide.
	 */
	private boolean isCreateEmptyList() {
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();
		// An empty list is chosen when there is no level-1 selection, when the user has no
		// repository for its reference, when there is no wrap max number, or when the search
		// reported anomalies.
		if (consultBean.getSelectionLevel1() == null) {
			return true;
		}
		if (ValvaLor.getHGBean().getUserConnectedBean().getRepository(consultBean.getSelectionLevel1().getRepositoryRef()) == null) {
			return true;
		}
		if (consultBean.getWrapMaxNumber() == null) {
			return true;
		} else {
			if (!consultBean.getSearchAnomalyList().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * creer la liste des documents.
	 */
	private void createListComposite() {
		if (isCreateEmptyList()) {
			// The placeholder gets FLAT and BORDER styles that the real list does not.
			listComposite = new HGEmptyListComposite(sashForm, SWT.DOUBLE_BUFFERED | SWT.FLAT | SWT.BORDER);
		} else {
			listComposite = new HGDocumentListComposite(sashForm, SWT.DOUBLE_BUFFERED);
		}
	}

	/**
	 * Creer le composite de droite resposable de la previsualisation.
	 */
	private void createRightComposite() {
		stackLayout = new StackLayout();
		GridData stackData = new GridData();
		stackData.horizontalAlignment = GridData.FILL;
		stackData.verticalAlignment = GridData.FILL;
		stackData.grabExcessVerticalSpace = true;
		stackData.grabExcessHorizontalSpace = true;
		// The stack is the second sash child; its StackLayout shows only the current topControl,
		// which setDocumentPreview replaces.
		stackComposite = new Composite(sashForm, SWT.DOUBLE_BUFFERED);
		stackComposite.setLayout(stackLayout);
		stackComposite.setLayoutData(stackData);
	}

	/**
	 * @param Mode Mode de preview.
	 */
	public void setPreviewMode(HGDocumentViewMode Mode) {
		// config change
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setDocumentViewMode(HGTableType.CONSULT_DOCUMENT_TABLE, Mode);
		// View Mode
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(Mode)) {
			// NONE maximizes the list so the preview is hidden, and resets the maximize-windows
			// counter to 0. After the mode branch the method relayouts, rebuilds the preview from
			// the remembered wrap preview, syncs the toolbar group and asks the loaded composite,
			// cast to HGConsultComposite, to reapply maximization.
			sashForm.setMaximizedControl(listComposite);
			ValvaLor.getHGBean().getConsultUniverseBean().setMaximizeWindows(0);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(Mode)) {
			// RIGHT and BOTTOM clear any maximization and differ only in the sash orientation,
			// side by side or stacked.
			sashForm.setMaximizedControl(null);
			sashForm.setOrientation(SWT.HORIZONTAL);
		} else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(Mode)) {
			sashForm.setMaximizedControl(null);
			sashForm.setOrientation(SWT.VERTICAL);
		}
		// maj
		layout();

		// Doc new preview
		setDocumentPreview(currentWrapPreview);

		// Toolbar
		ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().getDocumentListViewGroup().setPreviewMode(Mode);

		// Refresh maximize window
		((HGConsultComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).maximizeWindows();
	}

	/**
	 * setDocumentPreview.
	 * 
	 * @param _currentWrapPreview currentWrapPreview
	 */
	public void setDocumentPreview(HGWrapPreview _currentWrapPreview){
		// Returns without effect if called before createRightComposite has created the stack.
		if(stackComposite == null){
			return;
		}
		HGWrapPreview wrapPreview = _currentWrapPreview; 
		HGDocumentViewMode viewMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.CONSULT_DOCUMENT_TABLE);
		// In NONE mode an empty placeholder is built even when a preview is given, but
		// currentWrapPreview still keeps the argument, so switching back to RIGHT or BOTTOM
		// restores that preview.
		if(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(viewMode)){
			wrapPreview = null;
		}
		// The old composite stays alive until the new one is the top control, and only then is it
		// disposed.
		Composite oldDocComposite = documentComposite;		
		if (wrapPreview != null) {
			documentComposite = new HGDocumentComposite(stackComposite, SWT.DOUBLE_BUFFERED, wrapPreview, true);
		} else {
			documentComposite = new HGEmptyDocumentTabFolder(stackComposite, SWT.FLAT | SWT.BORDER);
		}
		stackComposite.layout();
		stackLayout.topControl = documentComposite;
		stackComposite.layout();
		if(oldDocComposite != null){
			oldDocComposite.dispose();
		}
		// Stores the argument, not the local that may have been nulled for NONE mode.
		currentWrapPreview = _currentWrapPreview;
	}
	
	/**
	 * Maximize les windows.
	 */
	public void maximizeWindows() {
		// si preview off on sort
		HGDocumentViewMode Mode = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getDocumentViewMode(HGTableType.CONSULT_DOCUMENT_TABLE);
		// In NONE mode the list stays maximized as setPreviewMode left it, and the children are
		// not refreshed.
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(Mode)) {
			return;
		}
		// Counter values: 0 and 1 show both panes, 2 maximizes the list, 3 maximizes the preview;
		// any other value leaves the sash as it is, and the children are still refreshed.
		int windows = ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows();
		if (windows == 0) {
			sashForm.setMaximizedControl(null);
		} else if (windows == 1) {
			sashForm.setMaximizedControl(null);
		} else if (windows == 2) {
			sashForm.setMaximizedControl(listComposite);
		} else if (windows == 3) {
			sashForm.setMaximizedControl(stackComposite);
		}
		// liste
		if(listComposite != null){
			// Each known list type is told to refresh its maximize state; other types are skipped.
			if(listComposite instanceof HGDocumentListComposite){
				((HGDocumentListComposite)listComposite).refreshMaximizeWindows();
			} else if(listComposite instanceof HGEmptyListComposite){
				((HGEmptyListComposite)listComposite).refreshMaximizeWindows();
			}
		}
		// preview
		if(documentComposite != null){
			// Same dispatch for the preview side, which is either a document preview or the empty
			// tab folder.
			if(documentComposite instanceof HGDocumentComposite){
				((HGDocumentComposite)documentComposite).refreshMaximizeWindows();
			} else if(documentComposite instanceof HGEmptyDocumentTabFolder){
				((HGEmptyDocumentTabFolder)documentComposite).refreshMaximizeWindows();
			}
		}
	}
}
