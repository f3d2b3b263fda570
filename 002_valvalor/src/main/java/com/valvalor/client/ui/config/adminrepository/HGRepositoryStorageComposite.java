package com.valvalor.client.ui.config.adminrepository;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminrepository.listener.AdminDiskInfoColumnSelectListener;
import com.valvalor.client.ui.config.adminrepository.listener.AdminDiskInfoSelectionListener;
import com.valvalor.client.ui.config.adminrepository.listener.AdminDiskInfoTableControlListener;
import com.valvalor.client.ui.config.adminrepository.listener.DiskChangePathListener;
import com.valvalor.client.ui.config.adminrepository.listener.DiskCloseListener;
import com.valvalor.client.ui.listener.EditComboModifyListener;
import com.valvalor.client.ui.listener.EditSpinnerModifyListener;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.client.ui.utils.widgets.browse.BrowsePathEdit;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Storage tab for a repository: default disk path and size, document compression and encryption,
 * and the list of disk files with change-path and close actions.
 */
public class HGRepositoryStorageComposite extends Composite
{
	// - Les composites -
	private Composite				mainComposite				= null;
	private BrowsePathEdit			pathComposite				= null;
	private Spinner					sizeSpinner					= null;
	private Combo					compressCombo				= null;
	private Combo					cryptCombo					= null;

	// - La liste des fichiers -
	Tree		diskTree					= null;
	private List<TreeEditor> treeEditorList	= new ArrayList<TreeEditor>();

	// - Les propriétés -
	HGRepository		repository					= null;

	// - Les boutons -
	private DiskChangePathListener	changePathListener			= null;
	private LabelTrackListener		changePathTrackListener		= null;
	private DiskCloseListener		closeDiskListener			= null;
	private LabelTrackListener		closeDiskTrackListener		= null;

//  ==================================================================================================================
//		MÉTHODES CONSTRUCTEURS
//  ==================================================================================================================

	public					HGRepositoryStorageComposite(Composite parent, int style, HGRepository repository)
	{
		super(parent, style);

		// A null repository means a new repository is being created. It must be set before
		// initialize, because the builders attach edit listeners and close actions only when it is
		// not null.
		this.repository = repository;
		initialize();
	}
	
	private void			initialize()
	{
		// The main composite must exist first, since every group uses it as parent.
		createMainComposite();

		createConfigGroup();
		createDocumentGroup();
		createDiskGroup();

		// The menu is built after the disk group because it attaches itself to the disk tree and
		// reads it.
		createMenu();

		// Ajout du layout pour cette page
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
	}

	private void			createMainComposite()
	{
		// Le layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop = 5;

		// Les données du composite lui même
		GridData mainGridData = new GridData();
		mainGridData.verticalAlignment = GridData.FILL;
		mainGridData.horizontalAlignment = GridData.FILL;
		mainGridData.grabExcessHorizontalSpace = true;
		mainGridData.grabExcessVerticalSpace= true;

		// Le composite
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(mainGridData);
	}

	private void			createConfigGroup()
	{
		// Le layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;

		// Les données du composite lui même
		GridData groupGridData = new GridData();
		groupGridData.verticalAlignment = GridData.CENTER;
		groupGridData.horizontalAlignment = GridData.FILL;
		groupGridData.grabExcessHorizontalSpace = true;

		// Le composite
		Group configComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		configComposite.setText(Messages.getString("config.adminrepository.storage.title.config")); //$NON-NLS-1$
		configComposite.setLayout(gridLayout);
		configComposite.setLayoutData(groupGridData);

		// =============
		// Les données à appliquer à tous les éléments
		GridData fieldGridData = new GridData();
		fieldGridData.grabExcessHorizontalSpace = true;
		fieldGridData.verticalAlignment = GridData.CENTER;
		fieldGridData.horizontalAlignment = GridData.FILL;

		// =============
		// Le libellé
		Label pathLabel = new Label(configComposite, SWT.NONE);
		pathLabel.setText(Messages.getString("config.adminrepository.storage.label.path")); //$NON-NLS-1$
		pathLabel.setFont(RessourceFactory.getFont9Italic());

		// Le champ
		pathComposite = new BrowsePathEdit(configComposite, SWT.NONE);
		pathComposite.setLayoutData(fieldGridData);

		// Si l'on modifie l'information, on prévient l'interface d'édition que cet élément est modifié
		if (repository != null)
			pathComposite.getPathText().addModifyListener(new EditTextModifyListener((HGEditInterface)getParent().getParent(), repository.getConfig().getStorageConfig().get("storage.disk.path.default"))); //$NON-NLS-1$

		// On ne peut choisir ce champ uniquement si l'on est en local
		pathComposite.setBrowsePathEditEnable(ValvaLor.getHGBean().getSystemBean().isLocal());

		// =============
		// Le libellé
		Label sizeLabel = new Label(configComposite, SWT.NONE);
		sizeLabel.setText(Messages.getString("config.adminrepository.storage.label.size")); //$NON-NLS-1$
		sizeLabel.setFont(RessourceFactory.getFont9Italic());

		// Le champ
		sizeSpinner = new Spinner(configComposite, SWT.BORDER);
		// The size is edited in Mo, from 1 up to 4096, which is 4 Go. It is saved in bytes by
		// getRepository.
		sizeSpinner.setMinimum(1);
		sizeSpinner.setMaximum(4096);
		sizeSpinner.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Si l'on modifie l'information, on prévient l'interface d'édition que cet élément est modifié
		if (repository != null)
			sizeSpinner.addModifyListener(new EditSpinnerModifyListener((HGEditInterface)getParent().getParent(), getSizeMo(Long.parseLong(repository.getConfig().getStorageConfig().get("storage.disk.size.default"))))); //$NON-NLS-1$
	}

	private void			createDocumentGroup()
	{
		// Le layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;

		// Les données du composite lui même
		GridData groupGridData = new GridData();
		groupGridData.verticalAlignment = GridData.CENTER;
		groupGridData.horizontalAlignment = GridData.FILL;
		groupGridData.grabExcessHorizontalSpace = true;

		// Le composite
		Group documentComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		documentComposite.setText(Messages.getString("config.adminrepository.storage.title.document")); //$NON-NLS-1$
		documentComposite.setLayout(gridLayout);
		documentComposite.setLayoutData(groupGridData);

		// =============
		// Les données à appliquer à tous les éléments
		GridData fieldGridData = new GridData();
		fieldGridData.grabExcessHorizontalSpace = true;
		fieldGridData.verticalAlignment = GridData.CENTER;
		fieldGridData.horizontalAlignment = GridData.FILL;

		// =============
		// Le libellé
		Label compressLabel = new Label(documentComposite, SWT.NONE);
		compressLabel.setText(Messages.getString("config.adminrepository.storage.label.documentcompress")); //$NON-NLS-1$
		compressLabel.setFont(RessourceFactory.getFont9Italic());

		// Le champ
		compressCombo = new Combo(documentComposite, SWT.BORDER | SWT.READ_ONLY);
		compressCombo.setLayoutData(fieldGridData);
		
		// Si l'on modifie l'information, on prévient l'interface d'édition que cet élément est modifié
		if (repository != null)
			compressCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface)getParent().getParent()));

		// On y ajoute les valeurs possibles
		compressCombo.add(Messages.getString("config.adminrepository.storage.value.compress.zip")); //$NON-NLS-1$
		// Item order is part of the stored format: index 0 means compression on and index 1 means
		// none. Both initData and getRepository rely on it.
		compressCombo.add(Messages.getString("config.adminrepository.storage.value.compress.none")); //$NON-NLS-1$

		// =============
		// Le libellé
		Label cryptLabel = new Label(documentComposite, SWT.NONE);
		cryptLabel.setText(Messages.getString("config.adminrepository.storage.label.documentcrypt")); //$NON-NLS-1$
		cryptLabel.setFont(RessourceFactory.getFont9Italic());

		// Le champ
		cryptCombo = new Combo(documentComposite, SWT.BORDER | SWT.READ_ONLY);
		cryptCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Si l'on modifie l'information, on prévient l'interface d'édition que cet élément est modifié
		if (repository != null)
			cryptCombo.addSelectionListener(new EditComboModifyListener((HGEditInterface)getParent().getParent()));

		// On y ajoute les valeurs possibles
		cryptCombo.add(Messages.getString("config.adminrepository.storage.value.crypt.enable")); //$NON-NLS-1$
		// Index 0 means encryption on and index 1 means none, matching initData and getRepository.
		cryptCombo.add(Messages.getString("config.adminrepository.storage.value.crypt.none")); //$NON-NLS-1$
	}

	private void			createDiskGroup()
	{
		// Les informations du bean
		HGUserConnectedConfigData userConfigBean = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		// Le layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 2;

		// Les données du composite lui même
		GridData groupGridData = new GridData();
		groupGridData.horizontalAlignment = GridData.FILL;
		groupGridData.verticalAlignment = GridData.FILL;
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.grabExcessVerticalSpace = true;

		// Le composite
		Group diskComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		diskComposite.setText(Messages.getString("config.adminrepository.storage.title.disk")); //$NON-NLS-1$
		diskComposite.setLayout(gridLayout);
		diskComposite.setLayoutData(groupGridData);

		// ========
		// la barre des boutons
		Composite subComposite = new Composite(diskComposite, SWT.NONE);

		// Création de la barre de bouton et de séparation
		Label[] buttonTab = DetailsCompositeUtils.buttonBar(subComposite, 2);

		// ajoute des informations concernant les boutons
		createChangePathButton(buttonTab[0]);
		// The button bar is asked for exactly two labels: index 0 for change-path and index 1 for
		// close-disk.
		createCloseDiskButton(buttonTab[1]);

		// Les données des éléments
		GridData treeGridData = new GridData();
		treeGridData.horizontalAlignment = GridData.FILL;
		treeGridData.verticalAlignment = GridData.FILL;
		treeGridData.grabExcessHorizontalSpace = true;
		treeGridData.grabExcessVerticalSpace = true;

		// Le champ
		diskTree = new Tree(diskComposite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		diskTree.setLayoutData(treeGridData);
		diskTree.setHeaderVisible(true);
		diskTree.addSelectionListener(new AdminDiskInfoSelectionListener(this));

		// Ajoute les colonnes
		TreeColumn column1 = new TreeColumn(diskTree, SWT.LEFT);
		// The column type stored as data identifies the column for the width and sort listeners.
		// The creation order fixes the indices 0 to 3 used by initDiskTree.
		column1.setData(HGColumnType.ADMIN_DISK_INFO_TABLE_NUM);
		column1.setText(Messages.getString("config.adminrepository.storage.column.num")); //$NON-NLS-1$
		column1.setWidth(userConfigBean.getTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_NUM));
		column1.addControlListener(new AdminDiskInfoTableControlListener(column1));
		column1.addSelectionListener(new AdminDiskInfoColumnSelectListener(this, diskTree));
		
			// Ajoute la colonne du fichier du disque
			TreeColumn column2 = new TreeColumn(diskTree, SWT.LEFT);
			column2.setData(HGColumnType.ADMIN_DISK_INFO_TABLE_FILE);
			column2.setText(Messages.getString("config.adminrepository.storage.column.file")); //$NON-NLS-1$
			column2.setWidth(userConfigBean.getTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_FILE));
			column2.addControlListener(new AdminDiskInfoTableControlListener(column2));
			column2.addSelectionListener(new AdminDiskInfoColumnSelectListener(this, diskTree));

		// Ajoute la colonne de l'état du disque
		TreeColumn column3 = new TreeColumn(diskTree, SWT.LEFT);
		column3.setData(HGColumnType.ADMIN_DISK_INFO_TABLE_STATE);
		column3.setText(Messages.getString("config.adminrepository.storage.column.state")); //$NON-NLS-1$
		column3.setWidth(userConfigBean.getTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_STATE));
		column3.addControlListener(new AdminDiskInfoTableControlListener(column3));
		column3.addSelectionListener(new AdminDiskInfoColumnSelectListener(this, diskTree));

		// Ajoute la colonne du taux de remplissage du disque
		TreeColumn column4 = new TreeColumn(diskTree, SWT.CENTER);
		column4.setData(HGColumnType.ADMIN_DISK_INFO_TABLE_SIZE);
		column4.setText(Messages.getString("config.adminrepository.storage.column.size")); //$NON-NLS-1$
		column4.setWidth(userConfigBean.getTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_SIZE));
		column4.addControlListener(new AdminDiskInfoTableControlListener(column4));
		column4.addSelectionListener(new AdminDiskInfoColumnSelectListener(this, diskTree));
	}

//  ==================================================================================================================
//		OUTILS
//  ==================================================================================================================

	private int				getSizeMo(long size)
	{
		// Integer division truncates toward zero: 660602880 bytes gives 630, while 1500000 bytes
		// gives 1. Reading a stored size through this and writing it back through getSizeO can
		// therefore lose everything below a whole Mo.
		return (int)(size / (1024 * 1024));
	}

	private double			getSizeMo2(long size)
	{
		// Keeps the fractional part so the progress bar and its percentage are computed from the
		// exact size before any cast to int.
		return size / (1024.0 * 1024.0);
	}

	private long			getSizeO(int size)
	{
		// The multiplication is done in long because the spinner allows up to 4096 Mo, and 4096 *
		// 1048576 = 4294967296 bytes would overflow an int. For example, 630 Mo gives 660602880
		// bytes.
		return 1024l * 1024l * (long)size;
	}

//  ==================================================================================================================
//		GESTION DU BOUTON CHANGEPATH
//  ==================================================================================================================

	private void			createChangePathButton(Label label)
	{
		label.setToolTipText(Messages.getString("config.adminrepository.storage.button.changepath.tooltip")); //$NON-NLS-1$

		// Création du listener de bouton
		this.changePathListener = new DiskChangePathListener();
		this.changePathListener.setStorageComposite(this);
		this.changePathListener.setDiskList(null);
		// Both buttons start disabled with no disks. They are only turned on through
		// refreshDiskMenu and initData.
		this.changePathListener.setEnable(false);

		// Création du listener de survol du bouton
		this.changePathTrackListener = new LabelTrackListener(label, RessourceFactory.getRessourceImage("16", "EditPath_Disable.png"), RessourceFactory.getRessourceImage("16", "EditPath.png"));  //$NON-NLS-1$//$NON-NLS-2$
		this.changePathTrackListener.setEnable(false);

		// Ajout des listeners au bouton
		label.addMouseListener(this.changePathListener);
		label.addMouseTrackListener(this.changePathTrackListener);
	}

	private void			enableChangePathButton(boolean enable, List<HGDiskInfo> diskList)
	{
		// On vérifie si le système est en local ou non
		boolean activate = enable;
		// Changing disk paths is possible only when the system is local. Outside local mode the
		// button stays off even for a valid selection.
		if (ValvaLor.getHGBean().getSystemBean().isLocal() == false)
			activate = false;

		// On active ou non le listener qui tient compte de la liste des fichiers sélectionnés
		this.changePathListener.setEnable(activate);
		this.changePathTrackListener.setEnable(activate);
		// The listener keeps this list and acts on it when clicked, so it must be refreshed on
		// every selection change.
		this.changePathListener.setDiskList(diskList);
	}

//   ==================================================================================================================
//     GESTION DU BOUTON CLOSEDISK
//   ==================================================================================================================

	private void			createCloseDiskButton(Label label)
	{
		// Construction du tooltip de ce lien
		label.setToolTipText(Messages.getString("config.adminrepository.storage.button.closedisk.tooltip")); //$NON-NLS-1$

		// Création du listener de bouton
		this.closeDiskListener = new DiskCloseListener();
		this.closeDiskListener.setStorageComposite(this);
		this.closeDiskListener.setEnable(false);

		// Création du listener de survol du bouton
		this.closeDiskTrackListener = new LabelTrackListener(label, RessourceFactory.getRessourceImage("16", "DiskClose_Disable.png"), RessourceFactory.getRessourceImage("16", "DiskClose.png"));  //$NON-NLS-1$//$NON-NLS-2$
		this.closeDiskTrackListener.setEnable(false);

		// Ajout des listeners au bouton
		label.addMouseListener(this.closeDiskListener);
		label.addMouseTrackListener(this.closeDiskTrackListener);
	}

	/**
	 * Closing a disk does not depend on the selection, only on the flag passed in.
	 */
	private void			enableCloseDiskButton(boolean enable)
	{
		// Active ou non le bouton de fermeture du disque
		this.closeDiskListener.setEnable(enable);
		this.closeDiskTrackListener.setEnable(enable);
	}

//  ==================================================================================================================
//		ACTUALISATION DU MENU
//  ==================================================================================================================

	public void				refreshDiskMenu()
	{
		boolean activateChangePath = false;
		List<HGDiskInfo> diskList = new ArrayList<HGDiskInfo>();

		// On récupere la selection
		TreeItem selectedItemTab[] = diskTree.getSelection();

		// S'il y a au moins un élément de sélectionné
		if (selectedItemTab.length > 0)
		{
			// Par défaut, on considère que la sélection est valide
			activateChangePath = true;

			// On ajoute l'information du disk à la liste
			for(int i=0; i<selectedItemTab.length; i++)
			{
				// Récupere le disk concerné
				HGDiskInfo diskInfo = (HGDiskInfo)selectedItemTab[i].getData();
				// Only top-level rows carry a disk as data. The detail rows added in initDiskTree
				// have none, so selecting any detail row turns change-path off.
				if (diskInfo == null)
				{
					// An invalid selection results in an empty list, never a partial one, so the
					// button listener cannot act on only part of what the user selected.
					activateChangePath = false;
					break;
				}
				else
					diskList.add(diskInfo);
			}
		}

		// Si la sélection n'est pas valide, on initialise la liste
		if (activateChangePath == false)
			diskList.clear();

		// On active le bouton changepath
		enableChangePathButton(activateChangePath, diskList);
	}

//  ==================================================================================================================
//		GESTION DES ACTIONS
//  ==================================================================================================================

	/**
	 * Initialise les données du composite
	 */
	public void				initData()
	{
		// S'il n'y a pas de dépot, on suppose que c'est un ajout
		if (repository != null)
		{
			// Récupère les informations propres à un dépot
			Map<String, String> configMap = repository.getConfig().getStorageConfig();
			// An existing repository is read from its storage map. A missing or non-numeric size
			// makes parseLong throw.
			pathComposite.getPathText().setText(configMap.get("storage.disk.path.default")); //$NON-NLS-1$
			// Any compress or crypt value other than "true", ignoring case, including a missing
			// one, selects index 1, meaning none.
			sizeSpinner.setSelection(getSizeMo(Long.parseLong(configMap.get("storage.disk.size.default")))); //$NON-NLS-1$

			// Initialisation du choix de compression
			if (Boolean.parseBoolean(configMap.get("storage.document.compress"))) //$NON-NLS-1$
				compressCombo.select(0);
			else
				compressCombo.select(1);

			// Initialisation du choix de cryptage
			if (Boolean.parseBoolean(configMap.get("storage.document.crypt"))) //$NON-NLS-1$
				cryptCombo.select(0);
			else
				cryptCombo.select(1);
		}
		else
		{
			// Récupère les informations propres à un dépot
			HGSystemConfigData systemConfigBean = ValvaLor.getHGBean().getSystemBean().getConfig();
			// A new repository takes its default path from the system configuration and the fixed
			// 630 Mo size, with compression and encryption off.
			pathComposite.getPathText().setText(systemConfigBean.getData("8")); //$NON-NLS-1$

			// Initialise la taille à 630Mo
			sizeSpinner.setSelection(630);

			// Initialisation des informations à jours
			compressCombo.select(1);
			cryptCombo.select(1);
		}

		// On initialise la liste des disques
		initDiskData();
		
		// On initialise le menu pour vérifier l'activation des boutons
		refreshDiskMenu();
		// Disks load before the menu refresh because removeAll empties the selection, which leaves
		// change-path disabled. Closing a disk needs an existing repository.
		enableCloseDiskButton(repository != null);
	}

	/**
	 * Initialise la liste des disques
	 */
	public void				initDiskData()
	{
		// Supprime les éditeurs de l'arbre
		for(TreeEditor treeEditor : treeEditorList)
		{
			treeEditor.getEditor().dispose();
			treeEditor.dispose();
		}
		treeEditorList.clear();

		// Nettoyage la table des disques
		if (diskTree.getItemCount() != 0)
			diskTree.removeAll();

		// Il s'agit d'un ajout ou bien de la modification d'un dépôts
		if (repository != null)
		{
			// Récupère la liste des disques
			List<HGDiskInfo> diskList = new HGConfigUniverseAction().getDiskList(repository);
			// A null list means loading failed. The tree is then left empty and an error is shown.
			if (diskList == null)
				ValvaLor.getHG().errorMessage(Messages.getString("config.adminrepository.storage.msg.loaddisk.failed")); //$NON-NLS-1$
			else
				initDiskTree(diskList);
		}
	}
	
	/**
	 * Each disk gets one numbered top-level row with a progress bar and detail rows. An open disk
	 * shows current size, max size, creation date and an empty close date. A closed disk shows its
	 * final size, creation date and close date.
	 */
	private void			initDiskTree(List<HGDiskInfo> diskList)
	{
		// The date uses long format and the time medium format, in the default locale.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

		for(int i=0; i<diskList.size(); i++)
		{
			HGDiskInfo info = diskList.get(i);

			// Ajoute le disque à la liste
			TreeItem item = new TreeItem(diskTree, SWT.NULL);
			item.setData(info);
			// Row numbers are 1-based display positions, not disk identifiers.
			item.setText(0, Integer.toString(i + 1));
			// Backslashes are shown as forward slashes, and only the displayed text is changed.
			item.setText(1, info.getFile().replace('\\', '/'));
			if (info.isOnline())
				item.setText(2, Messages.getString("config.adminrepository.storage.value.disk.online")); //$NON-NLS-1$
			else
				item.setText(2, Messages.getString("config.adminrepository.storage.value.disk.offline")); //$NON-NLS-1$

			// Gestion de la barre de progression
			double currentSize = getSizeMo2(info.getCurrentSize());
			double maxSize = getSizeMo2(info.getMaxSize());
			ProgressBar bar = new ProgressBar(diskTree, SWT.NONE);
			if (info.getCloseDate() == null)
			{
				// Both values are truncated to whole Mo because the progress bar takes ints.
				bar.setMaximum((int)maxSize);
				bar.setSelection((int)currentSize);
				// The percentage tooltip is skipped when the maximum is zero so that no division
				// by zero takes place. For example, 315 Mo used out of 630 Mo shows 50.
				if (maxSize != 0)
					bar.setToolTipText(Messages.getString("config.adminrepository.storage.msg.disk.open", Integer.toString((int)((currentSize * 100) / maxSize)))); //$NON-NLS-1$
			}
			else
			{
				// A closed disk is always drawn as a full bar, 1 out of 1, whatever its real fill
				// level.
				bar.setMaximum(1);
				bar.setSelection(1);
				bar.setToolTipText(Messages.getString("config.adminrepository.storage.msg.disk.close")); //$NON-NLS-1$
			}

			TreeEditor editor1 = new TreeEditor(diskTree);
			editor1.grabVertical = true;
			editor1.grabHorizontal = true;
			// Column 3 is the size column created in createDiskGroup. The editor fills the whole
			// cell so the bar covers that column's text.
			editor1.setEditor(bar, item, 3);
			treeEditorList.add(editor1);

			// Ajoute un champ pour la taille actuelle du fichier
			TreeItem subItem = new TreeItem(item, SWT.NULL);
			if (info.getCloseDate() == null)
				subItem.setText(1, "  " + Messages.getString("config.adminrepository.storage.msg.disk.currentsize", FormatUtils.getFormattedFileSize(info.getCurrentSize()))); //$NON-NLS-1$ //$NON-NLS-2$
			else
				subItem.setText(1, "  " + Messages.getString("config.adminrepository.storage.msg.disk.closesize", FormatUtils.getFormattedFileSize(info.getCurrentSize()))); //$NON-NLS-1$ //$NON-NLS-2$
			subItem.setFont(RessourceFactory.getFont9Italic());

			// Ajoute un champ pour la taille maximale du fichier
			if (info.getCloseDate() == null)
			{
				// The max-size row is shown only for open disks.
				subItem = new TreeItem(item, SWT.NULL);
				subItem.setText(1, "  " + Messages.getString("config.adminrepository.storage.msg.disk.maxsize", FormatUtils.getFormattedFileSize(info.getMaxSize()))); //$NON-NLS-1$ //$NON-NLS-2$
				subItem.setFont(RessourceFactory.getFont9Italic());
			}

			// Ajoute la date de création du fichier
			subItem = new TreeItem(item, SWT.NULL);
			subItem.setText(1, "  " + Messages.getString("config.adminrepository.storage.msg.disk.createdate", df.format(info.getCreateDate()))); //$NON-NLS-1$ //$NON-NLS-2$
			subItem.setFont(RessourceFactory.getFont9Italic());
			// This last detail row is created for every disk. For an open disk it holds the
			// close-date label with an empty value.
			subItem = new TreeItem(item, SWT.NULL);

			// Ajoute la date de fermeture du fichier, si le fichier a été fermé
			if (info.getCloseDate() != null)
				subItem.setText(1, "  " + Messages.getString("config.adminrepository.storage.msg.disk.closedate", df.format(info.getCloseDate()))); //$NON-NLS-1$ //$NON-NLS-2$
			else
				subItem.setText(1, "  " + Messages.getString("config.adminrepository.storage.msg.disk.closedate", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			subItem.setFont(RessourceFactory.getFont9Italic());
		}
	}

	/**
	 * Annule les modifications faites dans le composite
	 */
	public void				cancelChange()
	{
		// Reinitialise le composite
		initData();
	}

	/**
	 * Indique si l'information est complète ou non de sorte à valider le passage à l'onglet suivant
	 * @return : boolean
	 */
	public boolean			validateComplete()
	{
		// La complétion de cet onglet passe toujours au suivant
		return true;
	}

	/**
	 * Modifie le dépôt en fonction des informations contenues dans le composite
	 * @param newRepository
	 */
	public void				getRepository(HGRepository newRepository)
	{
		// Récupère les informations propres à un dépot
		HGRepositoryConfig config = newRepository.getConfig();
		// Writes into the given repository's storage map and overwrites the four keys. The size is
		// stored as bytes in text.
		config.getStorageConfig().put("storage.disk.path.default", pathComposite.getPathText().getText()); //$NON-NLS-1$
		config.getStorageConfig().put("storage.disk.size.default", Long.toString(getSizeO(sizeSpinner.getSelection()))); //$NON-NLS-1$
		// Index 0 maps to true. Index 1, or no selection (-1), maps to false.
		config.getStorageConfig().put("storage.document.compress", Boolean.toString(compressCombo.getSelectionIndex() == 0 ? true : false)); //$NON-NLS-1$
		config.getStorageConfig().put("storage.document.crypt", Boolean.toString(cryptCombo.getSelectionIndex() == 0 ? true : false)); //$NON-NLS-1$
	}

	/**
	 * Réalise la fermeture du disque
	 */
	public void				closeDisk()
	{
		// Ferme le disque
		List<HGAnomaly> anoList = new ArrayList<HGAnomaly>();
		HGConfigUniverseAction act = new HGConfigUniverseAction();
		// Failures are collected in anoList rather than thrown.
		act.closeDisk(repository, anoList);

		// S'il y a une erreur
		if (anoList.isEmpty() == false)
			ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgAdminRepository(anoList));

		// Initialise la liste des disques
		initDiskData();
		// The disk list is reloaded whether or not an error occurred. The refresh is needed
		// because reloading empties the selection.
		refreshDiskMenu();
	}

	/**
	 * Change le chemin des disques sélectionnés
	 * @param diskList 
	 */
	public void				changePathDisk(List<HGDiskInfo> diskList)
	{
		// On ouvre une fenetre de sélection du nouveau chemin
		DirectoryDialog dialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
		dialog.setText(Messages.getString("config.adminrepository.storage.msg.selectpath.title")); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("config.adminrepository.storage.msg.selectpath.detail")); //$NON-NLS-1$

		// Si il y a au moins un disque sélectionné, on propose de partir du même chemin
		if (diskList.isEmpty() == false)
		{
			// The dialog starts in the directory holding the first selected disk's file.
			File actualPath = new File(diskList.get(0).getFile());
			dialog.setFilterPath(actualPath.getParentFile().getAbsolutePath());
		}

		// On ouvre la fenetre
		String path = dialog.open();
		// A null result means the dialog was cancelled, and nothing is changed.
		if (path != null)
		{
			// On vérifie que cela puisse tenir dans la base
			if (path.length() > 512)
				ValvaLor.getHG().errorMessage(Messages.getString("config.adminrepository.storage.msg.selectpath.failed")); //$NON-NLS-1$
			else
			{
				// Construit le nouveau path
				File newPath = new File(path);

				// Change le chemin du disque
				List<HGAnomaly> anoList = new ArrayList<HGAnomaly>();
				HGConfigUniverseAction act = new HGConfigUniverseAction();
				// Every selected disk is moved to the one chosen directory. Errors come back in
				// anoList.
				act.changeDiskLocation(repository, diskList, newPath, anoList);

				// S'il y a une erreur
				if (anoList.isEmpty() == false)
					ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgAdminRepository(anoList));

				// Initialise la liste des disques
				initDiskData();
				// The disk list is reloaded so the new paths appear. The refresh then disables
				// change-path on the now-empty selection.
				refreshDiskMenu();
			}
		}
	}

//  ==================================================================================================================
//		GESTION DU MENU
//  ==================================================================================================================

	private void			createMenu()
	{
		// Crée le menu contextuel
		final Menu menu = new Menu(this);

		// =============
		// Ajout de l'option de sélection globale des fichiers
		final MenuItem selectAllItem = new MenuItem(menu, SWT.PUSH);
		selectAllItem.setText(Messages.getString("msg.selectall")); //$NON-NLS-1$
		selectAllItem.addSelectionListener(new SelectionListener(){
			public	void	widgetDefaultSelected(SelectionEvent e) { /* Méthode non utilisée */ }
			// After selecting programmatically, the button state is refreshed explicitly.
			public	void	widgetSelected(SelectionEvent e)
			{
				// Sélectionne tous les disques
				diskTree.setSelection(diskTree.getItems());
				refreshDiskMenu();
			}
		});
		
		new MenuItem(menu, SWT.SEPARATOR);

			// =============
			// Ajout de l'option de changement du chemin des disques
			final MenuItem changePathItem = new MenuItem(menu, SWT.PUSH);
			changePathItem.setText(Messages.getString("config.adminrepository.storage.button.changepath.tooltip")); //$NON-NLS-1$
			changePathItem.setImage(RessourceFactory.getRessourceIcon("EditPath")); //$NON-NLS-1$
			changePathItem.addSelectionListener(new SelectionListener(){
				public	void	widgetDefaultSelected(SelectionEvent e) { /* Méthode non utilisée */ }
				public	void	widgetSelected(SelectionEvent e)
				{
					List<HGDiskInfo> diskList = new ArrayList<HGDiskInfo>();
					TreeItem selectedItemTab[] = diskTree.getSelection();
	
					// S'il y a au moins un élément de sélectionné
					if (selectedItemTab.length > 0)
					{
						// On ajoute l'information du disk à la liste
						for(int i=0; i<selectedItemTab.length; i++)
						{
							// Récupère le disque concerné
							HGDiskInfo diskInfo = (HGDiskInfo)selectedItemTab[i].getData();
							// If any selected row is a detail row, the menu action is dropped
							// silently rather than applied to only some of the disks.
							if (diskInfo == null)
								return;
							else
								diskList.add(diskInfo);
						}
					}

					// With no selection this passes an empty list, and the dialog then opens
					// without a starting directory.
					changePathDisk(diskList);
				}
			});

			// =============
			// Ajout de l'option de fermeture des disques
			final MenuItem closeDiskItem = new MenuItem(menu, SWT.PUSH);
			closeDiskItem.setText(Messages.getString("config.adminrepository.storage.button.closedisk.tooltip")); //$NON-NLS-1$
			closeDiskItem.setImage(RessourceFactory.getRessourceIcon("DiskClose")); //$NON-NLS-1$
			closeDiskItem.addSelectionListener(new SelectionListener(){
				public	void	widgetDefaultSelected(SelectionEvent e) { /* Méthode non utilisée */ }
				public	void	widgetSelected(SelectionEvent e)
				{
					closeDisk();
				}
			});
		
		// On appose le menu contextuel
		diskTree.setMenu(menu);

		// ==========
		// Met à jour l'activation des options à l'affichage du menu
		menu.addListener(SWT.Show, new Listener(){
			// Enablement is recomputed every time the menu is shown, because the selection and the
			// local mode may have changed since the menu was last displayed.
			public void handleEvent(Event event)
			{
				boolean activateChangePath = false;

				// On récupere la selection
				TreeItem selectedItemTab[] = diskTree.getSelection();

				// S'il y a au moins un élément de sélectionné
				if (selectedItemTab.length > 0 && ValvaLor.getHGBean().getSystemBean().isLocal())
				{
					// Par défaut, on considère que la sélection est valide
					activateChangePath = true;

					// On vérifie que chaque élément sélectionné est un disque
					for(int i=0; i<selectedItemTab.length; i++)
					{
						// Récupere le disk concerné
						HGDiskInfo diskInfo = (HGDiskInfo)selectedItemTab[i].getData();
						if (diskInfo == null)
						{
							// This applies the same rule as refreshDiskMenu: a single detail row
							// in the selection disables change-path.
							activateChangePath = false;
							break;
						}
					}
				}

				// Vérifie la possibilité de lancer la fonction modifier pour les diques
				changePathItem.setEnabled(activateChangePath);

				// On ne peut clore un disque que pour un dépôt existant
				closeDiskItem.setEnabled(repository != null ? true : false);
			}
		});
	}
}
