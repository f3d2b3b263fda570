/*
 * Shows a modal SWT dialog that collects a folder name, a public-or-private mode and a repository
 * choice, then creates the folder through the server actions, optionally creating a new repository
 * first. The constructor builds the widgets and then presets them from the connected user's
 * rights. The mode combo decides which repositories are listed, and the radio buttons decide
 * whether createFolder builds a fresh repository or uses the one picked in the repository combo.
 * The OK button runs createFolder and closes the shell only on success, so callers read
 * isFolderCreated once the dialog has closed.
 */
package com.valvalor.client.ui.utils.widgets.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.request.HGActionFolder;
import com.valvalor.client.action.request.HGActionRepository;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Create a folder fast
 * 
 */
public class FolderCreateBox {

	/**
	 * Package-visible dialog shell, also returned by getShell; every other widget in this class
	 * lives inside it.
	 */
	Shell sShell = null;
	private Composite mainComposite = null;
	private Text nameText = null;
	private Combo rightCombo = null;
	private Group repositoryComposite = null;
	private Button createRepositoryButton = null;
	private Button selectRepositoryButton = null;

	/**
	 * Shown or hidden by the two radio buttons; item i of this combo always describes
	 * adminRepositoryList entry i, which createFolder relies on when it maps the selection index
	 * back to a repository.
	 */
	Combo repositoryCombo = null;

	/**
	 * Set to true only by the OK handler after createFolder succeeds; Cancel or closing the window
	 * leaves it false.
	 */
	boolean folderCreated = false;
	/**
	 * Repositories currently offered in repositoryCombo, rebuilt by initRepositoryList each time
	 * the mode changes.
	 */
	private List<HGRepository> adminRepositoryList = new ArrayList<HGRepository>();

	public Shell getShell() {
		return sShell;
	}

	/**
	 * initialise must run before initData, because initData sets selections and visibility on
	 * widgets that initialise creates.
	 */
	public FolderCreateBox(Shell parentShell) {
		initialise(parentShell);
		initData();
	}

	/**
	 * This method initialise shell
	 */
	private void initialise(Shell parentShell) {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 4;
		gridLayout.marginHeight = 4;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 2;

		// PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
		sShell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE
				| SWT.PRIMARY_MODAL);
		sShell
				.setText(Messages
						.getString("consult.main.tree.button.createfast.tooltip"));
		sShell.setImage(RessourceFactory.getRessourceImage("16",
				"Folder_All.png"));
		// Starts fully transparent and fades in to 255 over 1000 ms with an ExpoOut curve;
		// fadeOnClose fades it out over 100 ms when it closes.
		sShell.setAlpha(0);
		final AnimationRunner runner = new AnimationRunner();
		runner.runEffect(new AlphaEffect(sShell, 0, 255, 1000L, new ExpoOut(),
				null, null));
		AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), runner);
		sShell.setLayout(gridLayout);
		sShell.setLayoutData(gridData1);
		// Linux gets a larger fixed size, 850x350, than other systems, 700x290.
		if (SystemUtils.IS_OS_LINUX)
			sShell.setSize(new Point(850, 350));
		else
			sShell.setSize(new Point(700, 290));
		Rectangle ptr = parentShell.getBounds();
		Rectangle rect = sShell.getBounds();
		// Centres the dialog on the parent, e.g. a parent at x=100 and 1000 wide with a 700-wide
		// dialog gives x = 100 + (1000 - 700) / 2 = 250.
		int x = ptr.x + (ptr.width - rect.width) / 2;
		int y = ptr.y + (ptr.height - rect.height) / 2;
		sShell.setLocation(new Point(x, y));

		// initialize different components.
		createMainComposite();
		createInfoGroup();
		createRepositoryGroup();
		createOkCancelButton();
	}

	/**
	 * This method initializes mainComposite
	 * 
	 */
	private void createMainComposite() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop = 5;

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		mainComposite = new Composite(sShell, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);
	}

	/**
	 * This method initializes infoGroup
	 * 
	 */
	private void createInfoGroup() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;

		GridData gridData_1 = new GridData();
		gridData_1.verticalAlignment = GridData.CENTER;
		gridData_1.horizontalAlignment = GridData.FILL;
		gridData_1.grabExcessHorizontalSpace = true;
		// Two columns, so each label is followed by its input field on the same row.
		Group infoGroup = new Group(mainComposite, RessourceFactory
				.getGroupStyle());
		infoGroup.setText(Messages.getString("config.adminfolder.info.title.info"));
		infoGroup.setLayout(gridLayout);
		infoGroup.setLayoutData(gridData_1);

		GridData gridData_5 = new GridData();
		gridData_5.grabExcessHorizontalSpace = true;
		gridData_5.verticalAlignment = GridData.CENTER;
		gridData_5.horizontalAlignment = GridData.FILL;

		Label nameLabel = new Label(infoGroup, SWT.NONE);
		nameLabel.setText(Messages.getString("config.adminfolder.info.label.name"));
		nameLabel.setFont(RessourceFactory.getFont9Italic());

		nameText = new Text(infoGroup, SWT.BORDER);
		nameText.setTextLimit(256);
		nameText.setLayoutData(gridData_5);

		// This second call replaces the 256 limit set above, so names are capped at 32 characters.
		nameText.setTextLimit(32);
		// Rejects the whole insertion, typed or pasted, if any character is not a letter, digit or
		// whitespace, e.g. pasting "a-b" inserts nothing and beeps; deletions carry empty text and
		// always pass.
		nameText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event event) {
				String string = event.text;
				char[] chars = new char[string.length()];
				string.getChars(0, chars.length, chars, 0);
				for (int i = 0; i < chars.length; i++) {
					if (!(Character.isLetterOrDigit(chars[i]) || Character
							.isWhitespace(chars[i]))) {
						event.doit = false;
						Display.getDefault().beep();
						return;
					}
				}
			}
		});

		Label rightLabel = new Label(infoGroup, SWT.NONE);
		rightLabel.setText(Messages.getString("config.adminfolder.info.label.right"));
		rightLabel.setFont(RessourceFactory.getFont9Italic());
		rightCombo = new Combo(infoGroup, SWT.READ_ONLY | SWT.BORDER);
		rightCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		// Switching between public and private re-filters the repository combo, since private
		// folders are limited to repositories the user manages.
		rightCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				initRepositoryList();
			}
		});
		// Index 0 is public and index 1 private; initData, initRepositoryList, getFolder and
		// createFolder all test these indexes.
		rightCombo.add(FolderUtils.getName(HGFolderMode.PUBLIC));
		rightCombo.add(FolderUtils.getName(HGFolderMode.PRIVATE));
	}

	/**
	 * This method initializes repositoryGroup
	 * 
	 */
	private void createRepositoryGroup() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 35;

		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		repositoryComposite = new Group(mainComposite, RessourceFactory
				.getGroupStyle());
		repositoryComposite.setText(Messages
				.getString("msg.foldercreatebox.title.repository"));
		repositoryComposite.setLayout(gridLayout);
		repositoryComposite.setLayoutData(gridData);

		// Separator
		DetailsCompositeUtils.lineGray(repositoryComposite, 2, 1);

		// Both radio buttons share one Group, so SWT keeps them mutually exclusive; choosing
		// "create" hides the combo because a new repository will be built.
		createRepositoryButton = new Button(repositoryComposite, SWT.RADIO);
		createRepositoryButton
				.setText(Messages

				.getString("msg.foldercreatebox.button.createrepository"));
		createRepositoryButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				repositoryCombo.setVisible(false);
			}
		});

		selectRepositoryButton = new Button(repositoryComposite, SWT.RADIO);
		selectRepositoryButton
				.setText(Messages

				.getString("msg.foldercreatebox.button.selectrepository"));
		selectRepositoryButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				repositoryCombo.setVisible(true);
			}
		});

		// Separator
		DetailsCompositeUtils.lineGray(repositoryComposite, 2, 1);

		GridData gridData_2 = new GridData();
		gridData_2.grabExcessHorizontalSpace = true;
		gridData_2.verticalAlignment = GridData.CENTER;
		gridData_2.horizontalAlignment = GridData.FILL;
		gridData_2.horizontalSpan = 2;

		// Spans both columns of the group so the long repository labels get the full width.
		repositoryCombo = new Combo(repositoryComposite, SWT.READ_ONLY
				| SWT.BORDER);
		repositoryCombo.setLayoutData(gridData_2);
		repositoryCombo.setVisibleItemCount(15);
		repositoryCombo.setFont(RessourceFactory.getFont9None());

	}

	/**
	 * Users without the public-folder right are locked to private mode, and users without the
	 * create-repository right are locked to picking an existing repository.
	 */
	private void initData() {
		HGUserRight right = UserRightManager.getUserRight();

		nameText.setText("");

		if (right.isCreatePublicFolder())
			rightCombo.select(0);
		else {
			rightCombo.select(1);
			rightCombo.setEnabled(false);
		}

		if (right.isCreateRepository()) {
			createRepositoryButton.setSelection(true);
			repositoryCombo.setVisible(false);
		} else {
			selectRepositoryButton.setSelection(true);
			createRepositoryButton.setEnabled(false);
			repositoryCombo.setVisible(true);

		}

		// Runs last because the filtering reads the mode combo's selection set just above.
		initRepositoryList();
	}

	/**
	 * In public mode every repository of the connected user is listed; in private mode only those
	 * whose repository right exists and allows managing private folders. Both the combo and the
	 * list are cleared first so their indexes stay aligned.
	 */
	void initRepositoryList() {
		boolean allFolder = rightCombo.getSelectionIndex() == 0;
		if (repositoryCombo.getItemCount() != 0)
			repositoryCombo.removeAll();

		adminRepositoryList.clear();
		for (HGRepository rep : ValvaLor.getHGBean().getUserConnectedBean()
				.getRepositoryList()) {
			if (allFolder)
				adminRepositoryList.add(rep);
			else {
				HGUserRepositoryRight repRight = UserRightManager
						.getRepositoryRight(rep.getRef());
				if (repRight != null && repRight.isManagedPrivateFolder())
					adminRepositoryList.add(rep);
			}
		}

		// Fill repository combo
		for (HGRepository rep : adminRepositoryList) {

			// A non-empty description is appended in brackets, e.g. name "Archive" with
			// description "Scans" shows as "Archive   ( Scans )".
			if (rep.getDescription().getDescription().length() > 0)
				repositoryCombo.add(rep.getDescription().getName() + "   ( "
						+ rep.getDescription().getDescription() + " )");
			else
				repositoryCombo.add(rep.getDescription().getName());
		}
		// With an empty list this selects nothing; the select button is then disabled, and if it
		// was already selected validateComplete still blocks creation.
		repositoryCombo.select(0);
		selectRepositoryButton.setEnabled(!adminRepositoryList.isEmpty());
	}

	/**
	 * This method initializes okCancelComposite
	 * 
	 */
	private void createOkCancelButton() {

		Composite okCancelComposite = new Composite(sShell, SWT.NONE);

		GridData gridData9 = new GridData();
		gridData9.grabExcessVerticalSpace = false;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.horizontalAlignment = GridData.FILL;
		okCancelComposite.setLayoutData(gridData9);

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.makeColumnsEqualWidth = false;
		gridLayout1.horizontalSpacing = 15;
		gridLayout1.verticalSpacing = 5;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 5;
		gridLayout1.marginLeft = 0;
		// Four columns: after the title line, a space-grabbing empty label pushes Cancel and OK to
		// the right, and a last empty label closes the row.
		gridLayout1.numColumns = 4;
		okCancelComposite.setLayout(gridLayout1);

		new TitleLineComposite(okCancelComposite, SWT.NONE, 6, 4, 1);

		GridData gridData10 = new GridData();
		gridData10.grabExcessVerticalSpace = false;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.verticalAlignment = GridData.CENTER;
		gridData10.horizontalAlignment = GridData.FILL;
		new Label(okCancelComposite, SWT.NONE).setLayoutData(gridData10);

		GridData gridData11 = new GridData();
		gridData11.grabExcessVerticalSpace = false;
		gridData11.grabExcessHorizontalSpace = false;
		gridData11.verticalAlignment = GridData.CENTER;
		gridData11.horizontalAlignment = GridData.CENTER;
		Button cancel_Bouton = new Button(okCancelComposite, SWT.NONE);
		cancel_Bouton.setText(Messages
				.getString("config.adminfolder.button.newcancel"));
		// Button icons are skipped on Windows 2000 only.
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			cancel_Bouton
					.setImage(RessourceFactory.getRessourceImage("16",
							"Cancel.png"));
		cancel_Bouton.setLayoutData(gridData11);
		cancel_Bouton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});

		GridData gridData12 = new GridData();
		gridData12.grabExcessVerticalSpace = false;
		gridData12.grabExcessHorizontalSpace = false;
		gridData12.verticalAlignment = GridData.CENTER;
		gridData12.horizontalAlignment = GridData.CENTER;
		Button ok_Bouton = new Button(okCancelComposite, SWT.NONE);
		ok_Bouton.setText(Messages
				.getString("config.adminfolder.button.newvalidate"));
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			ok_Bouton
					.setImage(RessourceFactory.getRessourceImage("16", "Ok.png"));
		ok_Bouton.setLayoutData(gridData12);
		ok_Bouton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// On failure the shell stays open, with the error already shown, so the user can
				// correct the input and retry.
				if (createFolder()) {
					folderCreated = true;
					sShell.close();
				}

			}
		});

		// Pressing Enter in the dialog triggers OK.
		sShell.setDefaultButton(ok_Bouton);

		GridData gridData13 = new GridData();
		gridData13.grabExcessVerticalSpace = false;
		gridData13.grabExcessHorizontalSpace = false;
		gridData13.verticalAlignment = GridData.CENTER;
		gridData13.horizontalAlignment = GridData.CENTER;
		new Label(okCancelComposite, SWT.NONE).setLayoutData(gridData13);
	}

	/**
	 * Rejects a blank or whitespace-only name, and rejects "select existing" when no repository is
	 * offered; both cases show the same message and return false.
	 */
	private boolean validateComplete() {
		// Name
		if (nameText.getText().trim().length() <= 0) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
			return false;
		}

		if (selectRepositoryButton.getSelection()) {
			if (adminRepositoryList.isEmpty()) {
				ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
				return false;
			}

		}

		return true;
	}

	/**
	 * Builds, without sending it, an online repository named after the folder with an empty
	 * description, storage defaults taken from the system config and fixed values, compression and
	 * encryption off, and a single FILE_NAME tag; createFolder passes it to createRepository.
	 */
	private HGRepository getRepository() {
		HGSystemConfigData systemConfigData = ValvaLor.getHGBean().getSystemBean().getConfig();

		HGRepository repository = new HGRepository();
		repository.setState(HGRepositoryStateMode.ONLINE);

		HGRepositoryDescription description = new HGRepositoryDescription();
		description.setName(nameText.getText());
		description.setDescription("");
		repository.setDescription(description);

		HGRepositoryConfig config = new HGRepositoryConfig();
		config.getStorageConfig().put(
				"storage.disk.path.default",
				systemConfigData.getData("8"));
		config.getStorageConfig().put(
				"storage.disk.size.default",
				"660602880");
		config.getStorageConfig().put(
				"storage.document.compress",
				Boolean.toString(false));
		config.getStorageConfig().put(
				"storage.document.crypt",
				Boolean.toString(false));

		HGTag name = new HGTag();
		name.setType(HGTagType.FILE_NAME);
		name.setName(Messages.getString("config.adminrepository.tag.valuename.filename"));

		List<HGTag> tagList = new ArrayList<HGTag>();
		tagList.add(name);
		config.setTagList(tagList);

		repository.setConfig(config);
		return repository;
	}

	/**
	 * The folder uses a find query whose metadata query is a find-all operator, bound to the given
	 * repository reference.
	 */
	private HGFolder getFolder(HGRepositoryRef rep) {
		HGFindQuery query = new HGFindQuery();
		query.setMetadataQuery(new HGFindAllOperator());

		HGFolder folder = new HGFolder();
		folder.setName(nameText.getText());
		folder.setRepositoryRef(rep);
		folder.setQuery(query);

		// Private mode (index 1) attaches the connected user's reference; public folders get no
		// user reference.
		if (rightCombo.getSelectionIndex() == 1)
			folder.setUserRef(ValvaLor.getHGBean().getUserConnectedBean()
					.getUser().getUserRef());

		return folder;
	}

	/**
	 * Returns true and shows one combined message when the list holds any anomaly, otherwise
	 * returns false and shows nothing.
	 */
	private boolean error(List<HGAnomaly> anomalies) {
		if (anomalies.isEmpty())
			return false;
		ValvaLor
				.getHG()
				.errorMessage(
						ErrorMessageUtils.getErrorMsgAdminRepository(anomalies));
		return true;
	}

	/**
	 * Validates input, obtains a repository (newly created or picked from the combo), then creates
	 * the folder in it; any anomaly from either server call stops the process and returns false.
	 */
	boolean createFolder() {

		if (!validateComplete())
			return false;

		HGRepository repository = null;
		// Shared by both server calls; it is empty again by the folder step, because any
		// repository anomaly has already returned early.
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		if (createRepositoryButton.getSelection()) {
			// Create repository
			List beanList = new HGConfigUniverseAction().getRepositoryRight(null);
			HGRepository rep = getRepository();
			repository = new HGActionRepository().createRepository(rep, beanList, anomalies);
			if (error(anomalies))
				return false;

		} else {
			// An index of -1 means nothing is selected, which leaves repository null and aborts
			// creation.
			int index = repositoryCombo.getSelectionIndex();
			if (index != -1)
				repository = adminRepositoryList.get(index);
			if (repository == null)
				return false;
		}

		// Creation du folder
		List beanList = new ArrayList();

		if (rightCombo.getSelectionIndex() == 0)
			beanList = new HGConfigUniverseAction().getFolderRight(null);

		// repository is non-null here, since both branches above return when it is null or the
		// server reports anomalies.
		HGFolder folder = getFolder(repository.getRef());
		new HGActionFolder().createFolder(folder, beanList, anomalies);
		if (error(anomalies))
			return false;

		return true;

	}

	/**
	 * Only meaningful after the dialog has closed; it reports whether OK completed a successful
	 * creation.
	 */
	public boolean isFolderCreated() {
		return folderCreated;
	}

}
