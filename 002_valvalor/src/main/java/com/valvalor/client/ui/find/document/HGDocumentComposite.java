/*
 * Shows one document in four tabs (description, repository, tags, notes), with a validate/cancel
 * bar below. The constructor reads the document-update right for the repository of the current
 * find universe, then builds the widgets. It then loads the wrap through
 * HGFindUniverseAction.loadWrap and reselects the tab remembered in the user config. Only the tag
 * and note tabs take part in isChange, cancelChange and validateChange, and validateChange sends
 * their data to updateWrap. In preview mode the folder's maximize state is kept in step with the
 * find universe bean; otherwise the composite registers itself as the edit UI.
 */
package com.valvalor.client.ui.find.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.document.listener.DocumentTabFolderSelectListener;
import com.valvalor.client.ui.find.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.find.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.find.listener.ViewDocumentListener;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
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

/**
 * Manage Document
 */
public class HGDocumentComposite extends Composite implements HGEditInterface {

	/**
	 * Flag for preview mode
	 */
	private boolean previewMode = false;

	/**
	 * Flag for update rights
	 */
	private boolean updateRight = false;

	// Tabfolder
	CTabFolder folder = null;

	// ValidateCancelComposite
	private ValidateCancelComposite validateCancelComposite = null;

	// Composite
	private HGDocumentDescriptionComposite descriptionComposite = null;
	private HGDocumentRepositoryComposite repositoryComposite = null;
	private HGDocumentTagComposite tagComposite = null;
	private HGDocumentNoteComposite noteComposite = null;

	/**
	 * Wrap preview associated to this composite (folder content + edit)
	 */
	private HGWrapPreview wrapPreview = null;

	/**
	 * Built by createMenu and shown by the toolbar button beside the tabs; the null check in that
	 * button's listener covers any click before it exists.
	 */
	Menu menu = null;

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 * @param wrapPreview
	 * @param previewMode
	 */
	public HGDocumentComposite(Composite parent, int style, HGWrapPreview wrapPreview,
			boolean previewMode) {
		super(parent, style);
		this.previewMode = previewMode;
		// Must be set before initialize, because every tab composite receives the preview when it
		// is created.
		this.wrapPreview = wrapPreview;

		// Get user right for update document on this repository
		HGRepository repository = ValvaLor.getHGBean().getFindUniverseBean().getRepository();
		HGUserRepositoryRight rightRepository = null;
		if (repository != null) {
			rightRepository = UserRightManager.getRepositoryRight(repository.getRef());
		}
		// True only when a repository is selected and its right allows document update. It is
		// computed before initialize because the tag and note composites take it as a constructor
		// argument.
		updateRight = (rightRepository != null && rightRepository.isUpdateDocument());

		initialize();
		initData();

		// Define select tab folder
		HGColumnType type = ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.getTabFolderColumnSelected(HGTableType.FIND_DOCUMENT_TABFOLDER);
		// Passing true actually moves the selection; the call also writes the same type back into
		// the config.
		this.tabFolderSelect(type, true);

		// Define action is editing
		if (!previewMode) {
			// Only the editing view registers as the edit UI; a preview never does.
			new HGActionCommon().registerEditUI(this);
		}
	}

	/**
	 * Initialize
	 */
	private void initialize() {
		// Icon size folder used for every tab image below.
		final String sizeWindowElt = "16";
		GridData gridData56 = new GridData();
		gridData56.verticalAlignment = GridData.FILL;
		gridData56.horizontalAlignment = GridData.FILL;
		gridData56.grabExcessHorizontalSpace = true;
		gridData56.grabExcessVerticalSpace = true;
		folder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
		folder.setLayoutData(gridData56);
		folder.addSelectionListener(new DocumentTabFolderSelectListener(folder));
		folder.setSimple(false);
		RessourceFactory.setTabFolderBackground(folder);

		// Create toolbar
		final ToolBar toolbar = new ToolBar(folder, SWT.FLAT);
		final ToolItem ti = new ToolItem(toolbar, SWT.PUSH);
		ti.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
		ti.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				Rectangle rect = ti.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				// Converts the tool item's bottom-left corner from toolbar coordinates to screen
				// coordinates, so the menu opens just below the button, 3 pixels lower.
				pt = toolbar.toDisplay(pt);
				if (menu != null) {
					menu.setLocation(pt.x, pt.y + 3);
					menu.setVisible(true);
				}
			}
		});
		folder.setTopRight(toolbar);
		// Tab height is raised to the toolbar's preferred height when that is taller, so the
		// toolbar fits in the tab row.
		folder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, folder.getTabHeight()));

		// Document descriptive view
		CTabItem descriptionTab = new CTabItem(folder, SWT.NONE);
		descriptionTab.setText("  " + Messages.getString("find.document.tab.description") + "  ");
		descriptionTab.setToolTipText(Messages.getString("find.document.tab.description.tooltip"));
		descriptionTab.setImage(RessourceFactory.getRessourceImage(sizeWindowElt, "DocumentItem.png"));
		// The description, repository and tag tabs wrap their content in a vertical
		// ScrolledComposite with a resize listener; the note tab is placed directly in the folder
		// without scrolling.
		ScrolledComposite descriptionSC = new ScrolledComposite(folder, SWT.V_SCROLL);
		descriptionComposite = new HGDocumentDescriptionComposite(descriptionSC, SWT.NONE, wrapPreview);
		descriptionSC.setContent(descriptionComposite);
		descriptionSC.setExpandVertical(true);
		descriptionSC.setExpandHorizontal(true);
		descriptionSC.addControlListener(new ScrolledCompositeResizeListener(descriptionSC, descriptionComposite));
		descriptionTab.setControl(descriptionSC);

		// Document on repository view
		CTabItem repositoryTab = new CTabItem(folder, SWT.NONE);
		repositoryTab.setText("  " + Messages.getString("find.document.tab.repository") + "  ");
		repositoryTab.setToolTipText(Messages.getString("find.document.tab.repository.tooltip"));
		repositoryTab.setImage(RessourceFactory.getRessourceImage(sizeWindowElt, "Repository_Online.png"));
		ScrolledComposite repositorySC = new ScrolledComposite(folder, SWT.V_SCROLL);
		repositoryComposite = new HGDocumentRepositoryComposite(repositorySC, SWT.NONE, wrapPreview);
		repositorySC.setContent(repositoryComposite);
		repositorySC.setExpandVertical(true);
		repositorySC.setExpandHorizontal(true);
		repositorySC.addControlListener(new ScrolledCompositeResizeListener(repositorySC, repositoryComposite));
		repositoryTab.setControl(repositorySC);

		// Tag document
		CTabItem tagTab = new CTabItem(folder, SWT.NONE);
		tagTab.setText("  " + Messages.getString("find.document.tab.tag") + "  ");
		tagTab.setToolTipText(Messages.getString("find.document.tab.tag.tooltip"));
		tagTab.setImage(RessourceFactory.getRessourceImage(sizeWindowElt, "Tag.png"));
		ScrolledComposite tagSC = new ScrolledComposite(folder, SWT.V_SCROLL);
		tagComposite = new HGDocumentTagComposite(tagSC, SWT.NONE, wrapPreview, updateRight);
		tagSC.setContent(tagComposite);
		tagSC.setExpandVertical(true);
		tagSC.setExpandHorizontal(true);
		tagSC.addControlListener(new ScrolledCompositeResizeListener(tagSC, tagComposite));
		tagTab.setControl(tagSC);

		// Note for document
		CTabItem noteTab = new CTabItem(folder, SWT.NONE);
		noteTab.setText("  " + Messages.getString("find.document.tab.note") + "  ");
		noteTab.setToolTipText(Messages.getString("find.document.tab.note.tooltip"));
		noteTab.setImage(RessourceFactory.getRessourceImage(sizeWindowElt, "Note.png"));
		// Parent is the folder itself, not a ScrolledComposite like the other three tabs.
		noteComposite = new HGDocumentNoteComposite(folder, SWT.NONE, wrapPreview, updateRight);
		noteTab.setControl(noteComposite);

		// Validate / Cancel Button
		validateCancelComposite = new ValidateCancelComposite(this, this, !previewMode, Messages
				.getString("find.document.button.cancel"), Messages
				.getString("find.document.button.cancel.tooltip"), Messages
				.getString("find.document.button.validate"), Messages
				.getString("find.document.button.validate.tooltip"));

		// This layout
		GridLayout gridLayout19 = new GridLayout();
		gridLayout19.makeColumnsEqualWidth = true;
		gridLayout19.verticalSpacing = 0;
		gridLayout19.marginWidth = 0;
		gridLayout19.marginHeight = 0;
		gridLayout19.numColumns = 1;
		gridLayout19.horizontalSpacing = 0;
		setLayout(gridLayout19);

		// Runs after the tabs exist; the menu's listeners are bound to this composite's
		// wrapPreview.
		createMenu();

		// Gestion de la maximisation en mode preview + gestion du double click sur l'onglet
		// (4 = fenetre maximisee, SWT.NONE = etat normal)
		if (previewMode) {
			// Toujours visible
			folder.setMaximizeVisible(true);
			// Etat au demarrage
			folder.setMaximized(false);
			// Applies the state already stored in the find universe bean, so a new preview opens
			// maximized if the previous one was.
			refreshMaximizeWindows();

			folder.addCTabFolder2Listener(new CTabFolder2Adapter() {

				@Override
				public void maximize(CTabFolderEvent event) {
					folder.setMaximized(true);
					// Stores the maximized state in the bean so refreshMaximizeWindows and the
					// double-click toggle read the same value.
					new HGFindUniverseAction().setMaximizeWindows(4);
				}

				@Override
				public void restore(CTabFolderEvent event) {
					folder.setMaximized(false);
					folder.setMaximizeVisible(true);
					new HGFindUniverseAction().setMaximizeWindows(SWT.NONE);
				}

			});
			// A double-click on a tab toggles the state. With the bean at SWT.NONE, the folder is
			// maximized and 4 is stored. With any other value, it is restored and SWT.NONE is
			// stored.
			folder.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetDefaultSelected(SelectionEvent p_evt) {

					boolean maximize = ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == SWT.NONE;
					if (maximize) {
						folder.setMaximized(true);
						new HGFindUniverseAction().setMaximizeWindows(4);
					} else {
						folder.setMaximized(false);
						folder.setMaximizeVisible(true);
						new HGFindUniverseAction().setMaximizeWindows(SWT.NONE);
					}

				}
			});
		}
	}

	/**
	 * Refresh maximize window
	 */
	public void refreshMaximizeWindows() {
		// A no-op outside preview mode, where no maximize control is set up.
		if (!previewMode) {
			return;
		}
		int maximize = ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows();
		// Any stored value other than 4 is treated as the normal state.
		if (maximize == 4) {
			folder.setMaximized(true);
		} else {
			folder.setMaximized(false);
			folder.setMaximizeVisible(true);
		}

	}

	/**
	 * Select the correct folder associated with this type
	 * 
	 * @param type
	 * @param manageValidate
	 */
	public void tabFolderSelect(HGColumnType type, boolean manageValidate) {

		// Define folder select for next selection
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTabFolderColumnSelected(
				HGTableType.FIND_DOCUMENT_TABFOLDER, type);

		// With false, the choice is only remembered and the visible tab stays as it is.
		if (!manageValidate) {
			return;
		}

		// Select correct folder
		if (HGColumnType.FIND_DOCUMENT_TABFOLDER_INFO.equals(type)) {
			// Indexes follow the creation order in initialize (0 description, 1 repository, 2 tag,
			// 3 note); a type matching none of these leaves the selection unchanged.
			folder.setSelection(0);
		} else if (HGColumnType.FIND_DOCUMENT_TABFOLDER_REPOSITORY.equals(type)) {
			folder.setSelection(1);
		} else if (HGColumnType.FIND_DOCUMENT_TABFOLDER_TAG.equals(type)) {
			folder.setSelection(2);
		} else if (HGColumnType.FIND_DOCUMENT_TABFOLDER_NOTE.equals(type)) {
			folder.setSelection(3);
		}
	}

	/**
	 * Initialise les donnes du composite
	 */
	private void initData() {

		// Load all data
		List<HGAnomaly> listError = new ArrayList<HGAnomaly>();
		// loadWrap fills the shared wrapPreview and collects any failures into listError.
		new HGFindUniverseAction().loadWrap(wrapPreview, false, false, listError);

		// On load errors a message is shown and none of the four tab composites is initialised.
		if (!listError.isEmpty()) {
			// Error on update
			String msgError = ErrorMessageUtils.getErrorMsgEditDocument(listError);
			ValvaLor.getHG().errorMessage(msgError);
		} else {
			// Update componet
			descriptionComposite.initData();
			repositoryComposite.initData();
			tagComposite.initData();
			noteComposite.initData();

			// Error on update
			error(listError);
		}
	}

	/**
	 * Define change
	 */
	public void setChange() {
		// Validate and cancel are enabled only while the tag or note tab reports a pending change.
		boolean enable = isChange();
		validateCancelComposite.enableValidateCancel(enable);
	}

	/**
	 * Return true if at leat one modification on data
	 * 
	 * @return true if at leat one modification on data
	 */
	public boolean isChange() {
		// Description and repository are not consulted, so edits there never enable validate or
		// cancel.
		boolean change = tagComposite.isChange() || noteComposite.isChange();
		return (change);
	}

	/**
	 * Cancel all change
	 */
	public void cancelChange() {

		tagComposite.cancelChange();
		noteComposite.cancelChange();

		boolean enable = isChange();
		validateCancelComposite.enableValidateCancel(enable);

		// Definie the correct tree selection
		HGFindUniverseBean universeBean = ValvaLor.getHGBean().getFindUniverseBean();
		// Re-selects the find universe's current level-0 selection after the tabs have been reset.
		new HGFindUniverseAction().selectTab(universeBean.getSelectionLevel0(), null);
	}

	/**
	 * Valide Composite (foreach line)
	 * 
	 * @return true id checking is ok
	 */
	private boolean validateComplete() {

		// Check on current tab
		if (folder.getSelectionIndex() == 0) {
			// The current tab is checked first, so a failure there keeps the user on that tab. For
			// example, if tab 2 is selected, the tag tab is validated first.
			if (!descriptionComposite.validateComplete()) {
				return (false);
			}
		} else if (folder.getSelectionIndex() == 1) {
			if (!repositoryComposite.validateComplete()) {
				return (false);
			}
		} else if (folder.getSelectionIndex() == 2) {
			if (!tagComposite.validateComplete()) {
				return (false);
			}
		} else if (folder.getSelectionIndex() == 3) {
			if (!noteComposite.validateComplete()) {
				return (false);
			}
		}

		// Check all tab, select the first tab errored
		if (folder.getSelectionIndex() != 0) {
			// Remaining tabs are then checked in order 0 to 3, and the first failing tab is
			// selected. For example, from tab 2 with a valid tag tab but an invalid description,
			// tab 0 is selected and false is returned.
			if (!descriptionComposite.validateComplete()) {
				// Select the first tab having error
				this.tabFolderSelect(HGColumnType.FIND_DOCUMENT_TABFOLDER_INFO, true);
				return (false);
			}
		}
		if (folder.getSelectionIndex() != 1) {
			if (!repositoryComposite.validateComplete()) {
				// Select the first tab having error
				this.tabFolderSelect(HGColumnType.FIND_DOCUMENT_TABFOLDER_REPOSITORY, true);
				return (false);
			}
		}
		if (folder.getSelectionIndex() != 2) {
			if (!tagComposite.validateComplete()) {
				// Select the first tab having error
				this.tabFolderSelect(HGColumnType.FIND_DOCUMENT_TABFOLDER_TAG, true);
				return (false);
			}
		}
		if (folder.getSelectionIndex() != 3) {
			if (!noteComposite.validateComplete()) {
				// Select the first tab having error
				this.tabFolderSelect(HGColumnType.FIND_DOCUMENT_TABFOLDER_NOTE, true);
				return (false);
			}
		}

		// OK
		return (true);
	}

	/**
	 * @param listError
	 * @return true if error
	 */
	private boolean error(List<HGAnomaly> listError) {
		// An empty list returns false and shows nothing.
		if (listError.isEmpty()) {
			return (false);
		}
		// Error on update
		String msgError = ErrorMessageUtils.getErrorMsgEditDocument(listError);
		ValvaLor.getHG().errorMessage(msgError);
		return (true);
	}

	/**
	 * Valide the change
	 * 
	 * @return true if change has been correctly validate
	 */
	public boolean validateChange() {

		// Validate
		if (!validateComplete()) {
			return (false);
		}

		// Valider les modifications des onglets
		boolean updateMetaData = tagComposite.isChange();
		boolean updateNoteData = noteComposite.isChange();
		tagComposite.cancelChange();
		noteComposite.cancelChange();
		boolean enable = isChange();
		validateCancelComposite.enableValidateCancel(enable);

		// Keep changement
		List<HGAnomaly> listError = new ArrayList<HGAnomaly>();
		HGWrap wrap = new HGWrap();
		// The new wrap carries the existing wrap data from the preview. Metadata and notes are
		// added only for tabs that changed, and the same flags tell updateWrap which parts to
		// write.
		wrap.setWrapData(wrapPreview.getWrap().getWrapData());
		if (updateMetaData)
			wrap.setMetaData(tagComposite.getMetaData());
		if (updateNoteData)
			wrap.setNoteData(noteComposite.getNoteData());
		new HGFindUniverseAction().updateWrap(wrap, false, updateMetaData, updateNoteData,
				listError);

		// On failure, the change marker is restored on the tabs that were being saved so the user
		// can retry, and the view is not refreshed.
		if (error(listError)) {
			if (updateMetaData) {
				tagComposite.setChange();
			}
			if (updateNoteData) {
				noteComposite.setChange();
			}
			return (false);
		}

		// The refresh happens only after an update that produced no errors.
		new HGFindUniverseAction().updateWrapRefresh();

		return (true);
	}

	/**
	 * Define menu system
	 */
	private void createMenu() {
		// Popup opened by the toolbar button next to the tabs. It holds a view item, a separator
		// and an export cascade with file and path entries.
		menu = new Menu(this);
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(Messages.getString("find.toolbar.documentmanager.button.view"));
		item.setImage(RessourceFactory.getRessourceIcon("StoreView"));
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem exportItem = new MenuItem(menu, SWT.CASCADE);
		exportItem.setText(Messages.getString("find.toolbar.documentmanager.button.export"));
		exportItem.setImage(RessourceFactory.getRessourceIcon("Export"));
		Menu exportMenu = new Menu(menu);
		exportItem.setMenu(exportMenu);
		MenuItem exportFileItem = new MenuItem(exportMenu, SWT.PUSH);
		exportFileItem.setText(Messages.getString("find.toolbar.documentmanager.button.export.file"));
		exportFileItem.setImage(RessourceFactory.getRessourceIcon("Add_File"));
		MenuItem exportPathItem = new MenuItem(exportMenu, SWT.PUSH);
		exportPathItem.setText(Messages.getString("find.toolbar.documentmanager.button.export.path"));
		exportPathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path"));

		// All action
		ViewDocumentListener viewListener = new ViewDocumentListener();
		viewListener.setWrapPreview(wrapPreview);
		List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();
		wrapPreviewList.add(wrapPreview);
		ExportDocumentFileListener exportFileListener = new ExportDocumentFileListener();
		exportFileListener.setWrapPreviewList(wrapPreviewList);
		ExportDocumentPathListener exportPathListener = new ExportDocumentPathListener();
		exportPathListener.setWrapPreviewList(wrapPreviewList);
		item.addSelectionListener(viewListener);
		exportFileItem.addSelectionListener(exportFileListener);
		exportPathItem.addSelectionListener(exportPathListener);
	}
}
