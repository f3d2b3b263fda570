/*
 * Builds the SWT panel where a folder's name, visibility (public or private) and repository are
 * edited, together with a query editor tied to the chosen repository. The constructor only creates
 * widgets, and initData fills them from the folder or from the user's rights. initRepositortCombo
 * then rebuilds the repository list from the visibility choice and calls selectRepositoryEvent.
 * That method recreates the FolderQueryComposite and re-initializes the sibling sub-folder and
 * right composites of the enclosing HGFolderComposite. Saving calls validateComplete first and
 * passes its query to getFolder.
 */
package com.valvalor.client.ui.config.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.folder.listener.RepositorySelectListener;
import com.valvalor.client.ui.listener.EditComboModifyListener;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.query.FolderQueryComposite;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HGFolderInfoComposite extends Composite {
	private Composite mainComposite = null;

	private Text nameText = null;
	private Combo rightCombo = null;
	private Combo repositoryCombo = null;
	private FolderQueryComposite queryComposite = null;
	
	// donnees de recherche
	private List<HGRepository> adminRepositoryList = new ArrayList<HGRepository>();

	/**
	 * Compared by reference in selectRepositoryEvent to skip rebuilding when the choice has not
	 * changed; null means nothing is selected.
	 */
	private HGRepository selectedRepository = null;

	// definition du folder
	private HGFolder folder = null;

	/**
	 * Widgets exist after construction but hold no values until initData is called.
	 */
	public HGFolderInfoComposite(Composite parent, int style, HGFolder folderP) {
		super(parent, style);
		folder = folderP;
		initialize();
	}

	/**
	 * Assumes this composite sits exactly three parents below an HGFolderComposite; any other
	 * nesting throws ClassCastException here.
	 */
	private HGFolderComposite getEditInterface() {
		return (HGFolderComposite) getParent().getParent().getParent();
	}

	private void initialize() {
		// mainComposite must exist first because both groups and the query composite are created
		// inside it.
		createMainComposite();

		createInfoGroup();
		createRepositoryGroup();

		final GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		
		setLayout(gridLayout);
	}

	private void createMainComposite() {

		final GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop = 5;

		final GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);
	}

	private void createInfoGroup() {

		final GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;
		
		final GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;

		Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("config.adminfolder.info.title.info"));
		group.setLayout(gridLayout);
		group.setLayoutData(gridData);

		final GridData gridDataBis = new GridData();
		gridDataBis.grabExcessHorizontalSpace = true;
		gridDataBis.verticalAlignment = GridData.CENTER;
		gridDataBis.horizontalAlignment = GridData.FILL;

		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("config.adminfolder.info.label.name"));
		label.setFont(RessourceFactory.getFont9Italic());

		nameText = new Text(group, SWT.BORDER);
		nameText.setTextLimit(256);
		nameText.setLayoutData(gridDataBis);
		
		// Only an existing folder gets change tracking; the listener receives the folder's
		// original name.
		if (folder != null) {
			nameText.addModifyListener(new EditTextModifyListener(getEditInterface(), folder.getName()));
		}

		Label label1 = new Label(group, SWT.NONE);
		label1.setText(Messages
				.getString("config.adminfolder.info.label.right"));
		label1.setFont(RessourceFactory.getFont9Italic());

		rightCombo = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
		rightCombo.setLayoutData(gridDataBis);
		if (folder != null) {
			rightCombo.addSelectionListener(new EditComboModifyListener(getEditInterface()));
		}
		// Changing visibility rebuilds the repository list, because private folders are limited to
		// repositories where the user manages private folders; firstLoading false makes the switch
		// count as a change.
		rightCombo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				initRepositortCombo(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Index 0 is public and index 1 is private; initData, initAdminRepositoryList,
		// selectRepositoryEvent and getFolder all rely on this order.
		rightCombo.add(FolderUtils.getName(HGFolderMode.PUBLIC));
		rightCombo.add(FolderUtils.getName(HGFolderMode.PRIVATE));

	}

	private void createRepositoryGroup() {

		final GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;

		final GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;

		Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("config.adminfolder.info.title.repository"));
		group.setLayout(gridLayout);
		group.setLayoutData(gridData);

		final GridData gridDataBis = new GridData();
		gridDataBis.grabExcessHorizontalSpace = true;
		gridDataBis.verticalAlignment = GridData.CENTER;
		gridDataBis.horizontalAlignment = GridData.FILL;

		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("config.adminfolder.info.label.repository"));
		label.setFont(RessourceFactory.getFont9Italic());

		repositoryCombo = new Combo(group, SWT.BORDER | SWT.READ_ONLY);
		repositoryCombo.setLayoutData(gridDataBis);
		repositoryCombo.setVisibleItemCount(15);
		repositoryCombo.setFont(RessourceFactory.getFont9None());
		repositoryCombo.addSelectionListener(new RepositorySelectListener(this));
	}

	public void initData() {

		if (folder != null) {
			nameText.setText(folder.getName());

			// A folder with no user ref is public; getFolder keeps the same rule by setting a user
			// ref only for private folders.
			if (folder.getUserRef() == null) {
				
				// dossier public
				rightCombo.select(0);
				
				// verifie le droit de gestion des dossiers prives sur le repository
				final HGUserRepositoryRight r = UserRightManager.getRepositoryRight(folder.getRepositoryRef());
				// Switching this public folder to private is allowed only if the user manages
				// private folders on its repository.
				rightCombo.setEnabled(r != null && r.isManagedPrivateFolder());
				
			} else {
				
				// dossier prive
				rightCombo.select(1);
				rightCombo.setEnabled(UserRightManager.getUserRight().isCreatePublicFolder());				
			}
		} else {

			// A new folder defaults to public when the user may create public folders; otherwise
			// it is forced to private and the combo is locked.
			final boolean b = UserRightManager.getUserRight().isCreatePublicFolder();

			nameText.setText("");

			if (b) {
				rightCombo.select(0);
			} else {
				rightCombo.select(1);
			}

			rightCombo.setEnabled(b);
		}

		initRepositortCombo(true);
	}

	/**
	 * firstLoading is true when called from initData and false when called from the visibility
	 * combo, which decides whether the reload marks the edit as changed.
	 */
	void initRepositortCombo(boolean firstLoading) {

		initAdminRepositoryList();

		if (repositoryCombo.getItemCount() != 0) {
			repositoryCombo.removeAll();
		}

		for (HGRepository repository : adminRepositoryList) {
			// An empty description shows the name alone; otherwise, for example, name "Docs" and
			// description "Archive" give "Docs   ( Archive )".
			if (repository.getDescription().getDescription().length() <= 0) {
				repositoryCombo.add(repository.getDescription().getName());
			} else {
				repositoryCombo.add(repository.getDescription().getName()
						+ "   ( " + repository.getDescription().getDescription()
						+ " )");
			}
		}

		if (folder != null) {
			// If the folder's repository is missing from the filtered list, the index is -1, which
			// SWT ignores, so nothing is selected and the selection event sees a null repository.
			repositoryCombo.select(getRepositoryIndex(folder.getRepositoryRef()));
			selectRepositoryEvent(firstLoading, true);
		} else {
			// With an empty list, select(0) is out of range and ignored, leaving no selection.
			repositoryCombo.select(0);
			selectRepositoryEvent(firstLoading, true);
		}
	}

	private void initAdminRepositoryList() {

		// c'est un dossier public
		boolean isPublicFolder = (rightCombo.getSelectionIndex() == 0);

		adminRepositoryList.clear();

		for (HGRepository repository : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList()) {
			if (isPublicFolder) {
				adminRepositoryList.add(repository);
			} else {

				final HGUserRepositoryRight r = UserRightManager.getRepositoryRight(repository.getRef());
				if (r != null && r.isManagedPrivateFolder()) {
					adminRepositoryList.add(repository);
				}
			}
		}
	}

	private int getRepositoryIndex(HGRepositoryRef ref) {

		if (ref == null) {
			return -1;
		}
		for (int i = 0; i < adminRepositoryList.size(); i++) {
			// Matches on ids rather than object identity, since the folder's ref and the
			// repository's ref are separate objects.
			if (adminRepositoryList.get(i).getRef().getId().equals(ref.getId())) {
				return i;
			}
		}
		return -1;
	}

	public void selectRepositoryEvent(boolean firstLoading, boolean rechargeFlag) {

		// This composite must be the content of a ScrolledComposite, whose minimum size is updated
		// at the end.
		ScrolledComposite view = (ScrolledComposite)getParent();
		
		int index = repositoryCombo.getSelectionIndex();

		HGRepository repository = null;
		if (index != -1) {
			repository = adminRepositoryList.get(index);
		}

		// Returns early only when the repository is unchanged and no reload is forced;
		// initRepositortCombo always forces one with rechargeFlag true.
		if (selectedRepository == repository && !rechargeFlag) {
			return;
		}

		selectedRepository = repository;

		// The edit is flagged as changed unless this is the initial load with a repository; a null
		// repository flags it even on the first load.
		if (selectedRepository == null || !firstLoading) {
			getEditInterface().setChange();
		}

		// The previous query editor is disposed so only one sits in mainComposite below the two
		// groups.
		if (queryComposite != null) {
			queryComposite.dispose();
			queryComposite = null;
		}

		// Stays true when no repository is selected, so no query-load error is shown in that case.
		boolean msg = true;

		if (selectedRepository != null) {

			final GridData gridData = new GridData();
			gridData.verticalAlignment = GridData.FILL;
			gridData.horizontalAlignment = GridData.FILL;
			gridData.grabExcessHorizontalSpace = true;
			gridData.grabExcessVerticalSpace = true;

			queryComposite = new FolderQueryComposite(mainComposite, SWT.DOUBLE_BUFFERED, view, getEditInterface(), selectedRepository
				, Messages.getString("config.adminfolder.info.title.tag")
				, Messages.getString("config.adminfolder.info.button.cleartag.tooltip")
			);
			
			queryComposite.setLayoutData(gridData);

			// The saved query is loaded only on the first load of an existing folder; any later
			// repository or visibility change starts from an empty query.
			if (firstLoading && folder != null) {
				msg = queryComposite.setFindQuery(folder.getQuery());
			} else {
				msg = queryComposite.setFindQuery(null);
			}
		}

		// A failed query load is reported and the edit is flagged as changed so the user saves the
		// query again.
		if (!msg) {
			ValvaLor.getHG().errorMessage(Messages.getString("config.adminfolder.info.msg.queryload.failed"));
			getEditInterface().setChange(); // force save
		}
		
		// Both sibling composites are re-initialized with the same repository; the right composite
		// is also told whether the folder is public.
		getEditInterface().getFolderSubComposite().initData(firstLoading, selectedRepository);
		
		getEditInterface().getFolderRightComposite().initData(
			firstLoading, selectedRepository, (rightCombo.getSelectionIndex() == 0)
		);

		mainComposite.layout();
		
		layout();

		// Recomputes the height at the current client width so the scroll area fits the rebuilt
		// query editor.
		view.setMinSize(computeSize(view.getClientArea().width, SWT.DEFAULT));
	}

	public HGRepository getSelectedRepository() {
		return selectedRepository;
	}

	/**
	 * Returns null after showing an error on any failure; a non-null selectedRepository means
	 * selectRepositoryEvent has already created queryComposite, so the call below has a target.
	 */
	public HGFindQuery validateComplete() {

		String msg = null;

		if (nameText.getText().length() <= 0) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
			return null;
		}

		if (selectedRepository == null) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.repository.empty"));
			return null;
		}

		HGFindQuery query = new HGFindQuery();
		msg = this.queryComposite.getFindQuery(query);

		if (msg != null) {
			ValvaLor.getHG().errorMessage(msg);
			return null;
		}

		return query;
	}

	/**
	 * Needs a selected repository, so call it only after validateComplete succeeds. An existing
	 * folder keeps its ref so it is updated rather than duplicated.
	 */
	public HGFolder getFolder(HGFindQuery query) {
		final HGUserConnectedBean userLog = ValvaLor.getHGBean().getUserConnectedBean();
		final HGFolder newFolder = new HGFolder();

		if (folder != null) {
			newFolder.setRef(folder.getRef());
		}
		newFolder.setName(nameText.getText());
		newFolder.setRepositoryRef(selectedRepository.getRef());
		newFolder.setQuery(query);

		// A private folder is owned by the connected user; a public one is left without a user
		// ref.
		if (rightCombo.getSelectionIndex() == 1) {
			newFolder.setUserRef(userLog.getUser().getUserRef());
		}

		return newFolder;
	}

}
