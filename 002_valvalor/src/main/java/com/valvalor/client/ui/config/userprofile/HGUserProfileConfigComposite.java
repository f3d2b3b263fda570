/*
 * Preferences tab of the user-profile screen: eight read-only combos, each with a label, one per
 * user setting kept in the connected user's config. initData copies each config value into its
 * combo by index, and validateChange copies each combo index back into the config. The two methods
 * and the order of add calls in createPreferenceGroup must agree, index for index. Every combo
 * reports selections to the enclosing user-profile screen, found two parents up, which then
 * enables its validate/cancel buttons.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGUserExit;
import com.valvalor.client.constant.HGUserFilterTagValue;
import com.valvalor.client.constant.HGUserFolderStore;
import com.valvalor.client.constant.HGUserRepositoryCreate;
import com.valvalor.client.constant.HGUserRibbonList;
import com.valvalor.client.constant.HGUserRibbonSkin;
import com.valvalor.client.constant.HGUserSearchCaseValue;
import com.valvalor.client.constant.HGUserVerifyVersion;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditComboModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Needs to be created as a tab of a CTabFolder whose parent implements HGEditInterface, because
 * the combo listeners cast getParent().getParent().
 */
public class HGUserProfileConfigComposite extends Composite
{

	/**
	 * Inner container holding the preference group, with a 5 pixel side and top margin.
	 */
	private Composite mainComposite = null;

	/**
	 * Item index i of each combo stands for one enum value; the mapping is written out in initData
	 * and validateChange.
	 */
	private Combo exitCombo = null;
	private Combo verifyVersionCombo = null;
	private Combo ribbonSkinCombo = null;
	private Combo ribbonListCombo = null;
	private Combo folderStoreCombo = null;
	private Combo filterTagValueCombo = null;
	private Combo searchCaseCombo = null;
	private Combo repositoryCreateCombo = null;

	public HGUserProfileConfigComposite(Composite parent, int style)
	{
		super(parent, style);
		initialize();
	}

	/**
	 * The main composite is created first because createPreferenceGroup places its group inside
	 * it.
	 */
	private void initialize()
	{
		this.createMainComposite();
		this.createPreferenceGroup();

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;

		this.setLayout(gridLayout);
	}

	private void createMainComposite()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop = 5;

		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);
	}

	/**
	 * Builds a two-column grid: each row is a label in column one and its combo in column two.
	 */
	private void createPreferenceGroup()
	{

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 20;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalAlignment = SWT.FILL;

		Group preferenceGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
		preferenceGroup.setText(Messages.getString("config.userprofile.title.preference"));
		preferenceGroup.setLayout(gridLayout);
		preferenceGroup.setLayoutData(gridData);
		// A lineGray call comes before the first row and after every combo, so rows alternate with
		// these calls in the grid.
		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		// This GridData instance serves the first combo; each other combo gets its own instance.
		GridData comboGridData = new GridData();
		comboGridData.verticalAlignment = GridData.CENTER;
		comboGridData.horizontalAlignment = SWT.FILL;
		comboGridData.grabExcessHorizontalSpace = true;

		Label exitLabel = new Label(preferenceGroup, SWT.NONE);
		exitLabel.setText(Messages.getString("config.userprofile.label.exit"));
		exitLabel.setFont(RessourceFactory.getFont9Italic());

		// Read-only, so the user can pick only the items added below and the selection index
		// always maps to a known value.
		exitCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		exitCombo.setLayoutData(comboGridData);
		// Any selection marks the whole screen as changed; the cast target is the
		// HGUserProfileComposite reached through the tab folder.
		exitCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		// Index 0 is ASK_NONE, 1 is ASK_IF_STORE_DOCUMENT and 2 is ASK_ALWAYS; this order must
		// match initData and validateChange.
		exitCombo.add(Messages.getString("config.userprofile.value.exit.ask_none"));
		exitCombo.add(Messages.getString("config.userprofile.value.exit.ask_store_doc"));
		exitCombo.add(Messages.getString("config.userprofile.value.exit.ask_always"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label verifyVersionLabel = new Label(preferenceGroup, SWT.NONE);
		verifyVersionLabel.setText(Messages.getString("config.userprofile.label.verifyversion"));
		verifyVersionLabel.setFont(RessourceFactory.getFont9Italic());

		verifyVersionCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		verifyVersionCombo.setLayoutData(createComboGridData());
		verifyVersionCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		// Index 0 is NONE, 1 is AUTO.
		verifyVersionCombo.add(Messages.getString("config.userprofile.value.verifyversion.none"));
		verifyVersionCombo.add(Messages.getString("config.userprofile.value.verifyversion.auto"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label ribbonSkinLabel = new Label(preferenceGroup, SWT.NONE);
		ribbonSkinLabel.setText(Messages.getString("config.userprofile.label.ribbonskin"));
		ribbonSkinLabel.setFont(RessourceFactory.getFont9Italic());

		ribbonSkinCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		ribbonSkinCombo.setLayoutData(createComboGridData());
		ribbonSkinCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		// Index 0 is GRAY, 1 is BLUE; this combo alone drives validateChange's return value.
		ribbonSkinCombo.add(Messages.getString("config.userprofile.value.ribbonskin.gray"));
		ribbonSkinCombo.add(Messages.getString("config.userprofile.value.ribbonskin.blue"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label ribbonListLabel = new Label(preferenceGroup, SWT.NONE);
		ribbonListLabel.setText(Messages.getString("config.userprofile.label.ribbonlist"));
		ribbonListLabel.setFont(RessourceFactory.getFont9Italic());

		ribbonListCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		ribbonListCombo.setLayoutData(createComboGridData());
		ribbonListCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		ribbonListCombo.add(Messages.getString("config.userprofile.value.ribbonlist.none"));
		ribbonListCombo.add(Messages.getString("config.userprofile.value.ribbonlist.enable"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label folderStoreLabel = new Label(preferenceGroup, SWT.NONE);
		folderStoreLabel.setText(Messages.getString("config.userprofile.label.folderstore"));
		folderStoreLabel.setFont(RessourceFactory.getFont9Italic());

		folderStoreCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		folderStoreCombo.setLayoutData(createComboGridData());
		folderStoreCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		// Index 0 is DIRECT_STORE, 1 is FORM_STORE.
		folderStoreCombo.add(Messages.getString("config.userprofile.value.folderstore.direct"));
		folderStoreCombo.add(Messages.getString("config.userprofile.value.folderstore.form"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label filterTagValueLabel = new Label(preferenceGroup, SWT.NONE);
		filterTagValueLabel.setText(Messages.getString("config.userprofile.label.filtertagvalue"));
		filterTagValueLabel.setFont(RessourceFactory.getFont9Italic());

		filterTagValueCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		filterTagValueCombo.setLayoutData(createComboGridData());
		filterTagValueCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		filterTagValueCombo.add(Messages.getString("config.userprofile.value.filtertagvalue.none"));
		filterTagValueCombo
				.add(Messages.getString("config.userprofile.value.filtertagvalue.enable"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label searchCaseLabel = new Label(preferenceGroup, SWT.NONE);
		searchCaseLabel.setText(Messages.getString("config.userprofile.label.searchcase"));
		searchCaseLabel.setFont(RessourceFactory.getFont9Italic());

		searchCaseCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		searchCaseCombo.setLayoutData(createComboGridData());
		searchCaseCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		// Index 0 is SEARCH_NO_CASE, 1 is SEARCH_CASE.
		searchCaseCombo.add(Messages.getString("config.userprofile.value.searchcase.nocase"));
		searchCaseCombo.add(Messages.getString("config.userprofile.value.searchcase.case"));

		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);

		Label repositoryCreateLabel = new Label(preferenceGroup, SWT.NONE);
		repositoryCreateLabel.setText(Messages.getString("config.userprofile.label.repositorycreate"));
		repositoryCreateLabel.setFont(RessourceFactory.getFont9Italic());

		repositoryCreateCombo = new Combo(preferenceGroup, SWT.BORDER | SWT.READ_ONLY);
		repositoryCreateCombo.setLayoutData(createComboGridData());
		repositoryCreateCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface) this
				.getParent().getParent()));
		// Index 0 is CREATE_NONE, 1 is CREATE_FOLDER.
		repositoryCreateCombo
				.add(Messages.getString("config.userprofile.value.repositorycreate.none"));
		repositoryCreateCombo.add(Messages
				.getString("config.userprofile.value.repositorycreate.folder"));
		DetailsCompositeUtils.lineGray(preferenceGroup, 2, 1);
	}

	/**
	 * Gives each combo a fresh GridData, because SWT layout data must not be shared between
	 * controls.
	 */
	private GridData createComboGridData()
	{
		GridData comboGridData = new GridData();
		comboGridData.verticalAlignment = GridData.CENTER;
		comboGridData.horizontalAlignment = SWT.FILL;
		comboGridData.grabExcessHorizontalSpace = true;
		return comboGridData;
	}

	/**
	 * Initialise les donnees
	 */
	public void initData()
	{
		// Reads the live config of the connected user; every getter result is compared with
		// equals, so a null value throws here.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		// Example: a config holding ASK_ALWAYS selects item 2. A value matching no branch leaves
		// the combo with no selection.
		if (config.getUserExit().equals(HGUserExit.ASK_NONE)) exitCombo.select(0);
		else if (config.getUserExit().equals(HGUserExit.ASK_IF_STORE_DOCUMENT)) exitCombo.select(1);
		else if (config.getUserExit().equals(HGUserExit.ASK_ALWAYS)) exitCombo.select(2);

		if (config.getUserVerifyVersion().equals(HGUserVerifyVersion.NONE)) verifyVersionCombo
				.select(0);
		else if (config.getUserVerifyVersion().equals(HGUserVerifyVersion.AUTO)) verifyVersionCombo
				.select(1);

		// The skin read here is what validateChange later compares against to detect a change.
		if (config.getUserRibbonSkin().equals(HGUserRibbonSkin.GRAY)) ribbonSkinCombo.select(0);
		else if (config.getUserRibbonSkin().equals(HGUserRibbonSkin.BLUE)) ribbonSkinCombo.select(1);

		if (config.getUserRibbonList().equals(HGUserRibbonList.NONE)) ribbonListCombo.select(0);
		else if (config.getUserRibbonList().equals(HGUserRibbonList.ENABLE))
			ribbonListCombo.select(1);

		if (config.getUserFolderStore().equals(HGUserFolderStore.DIRECT_STORE))
			folderStoreCombo.select(0);
		else if (config.getUserFolderStore().equals(HGUserFolderStore.FORM_STORE))
			folderStoreCombo.select(1);

		if (config.getUserFilterTagValue().equals(HGUserFilterTagValue.FILTER_NONE))
			filterTagValueCombo.select(0);
		else if (config.getUserFilterTagValue().equals(HGUserFilterTagValue.FILTER_ENABLE))
			filterTagValueCombo.select(1);

		if (config.getUserSearchCaseValue().equals(HGUserSearchCaseValue.SEARCH_NO_CASE))
			searchCaseCombo.select(0);
		else if (config.getUserSearchCaseValue().equals(HGUserSearchCaseValue.SEARCH_CASE))
			searchCaseCombo.select(1);

		if (config.getUserRepositoryCreate().equals(HGUserRepositoryCreate.CREATE_NONE))
			repositoryCreateCombo.select(0);
		else if (config.getUserRepositoryCreate().equals(HGUserRepositoryCreate.CREATE_FOLDER))
			repositoryCreateCombo.select(1);

	}

	/**
	 * Stores the selected values in the configuration; returns false if the ribbon skin changed.
	 */
	public boolean validateChange()
	{
		// Writes into the same live config object that initData read, so the values take effect in
		// memory at once.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		// A combo with no selection returns -1, so no branch runs and the config keeps its old
		// value for that setting.
		if (exitCombo.getSelectionIndex() == 0) config.setUserExit(HGUserExit.ASK_NONE);
		else if (exitCombo.getSelectionIndex() == 1) config
				.setUserExit(HGUserExit.ASK_IF_STORE_DOCUMENT);
		else if (exitCombo.getSelectionIndex() == 2) config.setUserExit(HGUserExit.ASK_ALWAYS);

		if (verifyVersionCombo.getSelectionIndex() == 0) config
				.setUserVerifyVersion(HGUserVerifyVersion.NONE);
		else if (verifyVersionCombo.getSelectionIndex() == 1) config
				.setUserVerifyVersion(HGUserVerifyVersion.AUTO);

		// Captured before the skin setter runs; otherwise the comparison at the end would always
		// see the new value.
		HGUserRibbonSkin oldUserRibbonSkin = config.getUserRibbonSkin();
		if (ribbonSkinCombo.getSelectionIndex() == 0) config
				.setUserRibbonSkin(HGUserRibbonSkin.GRAY);
		else if (ribbonSkinCombo.getSelectionIndex() == 1) config
				.setUserRibbonSkin(HGUserRibbonSkin.BLUE);

		if (ribbonListCombo.getSelectionIndex() == 0) config.setUserRibbonList(HGUserRibbonList.NONE);
		else if (ribbonListCombo.getSelectionIndex() == 1) config
				.setUserRibbonList(HGUserRibbonList.ENABLE);

		if (folderStoreCombo.getSelectionIndex() == 0) config
				.setUserFolderStore(HGUserFolderStore.DIRECT_STORE);
		else if (folderStoreCombo.getSelectionIndex() == 1) config
				.setUserFolderStore(HGUserFolderStore.FORM_STORE);

		if (filterTagValueCombo.getSelectionIndex() == 0) config
				.setUserFilterTagValue(HGUserFilterTagValue.FILTER_NONE);
		else if (filterTagValueCombo.getSelectionIndex() == 1) config
				.setUserFilterTagValue(HGUserFilterTagValue.FILTER_ENABLE);

		if (searchCaseCombo.getSelectionIndex() == 0) config
				.setUserSearchCaseValue(HGUserSearchCaseValue.SEARCH_NO_CASE);
		else if (searchCaseCombo.getSelectionIndex() == 1) config
				.setUserSearchCaseValue(HGUserSearchCaseValue.SEARCH_CASE);

		if (repositoryCreateCombo.getSelectionIndex() == 0) config
				.setUserRepositoryCreate(HGUserRepositoryCreate.CREATE_NONE);
		else if (repositoryCreateCombo.getSelectionIndex() == 1) config
				.setUserRepositoryCreate(HGUserRepositoryCreate.CREATE_FOLDER);

		// Example: the config held GRAY and the user picked item 1 (BLUE), so GRAY.equals(BLUE)
		// gives false. Picking item 0 again, or having no selection, leaves the value equal and
		// gives true.
		return oldUserRibbonSkin.equals(config.getUserRibbonSkin());
	}
}
