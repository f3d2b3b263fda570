package com.valvalor.client.ui.config.adminrepository;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGUserRepositoryCreate;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminrepository.listener.RepositoryTabFolderSelectListener;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for one repository, split into four tabs (description, storage, tag, rights) above a
 * validate/cancel bar. A null repository means create mode and a non-null one means update mode.
 * Only the tabs' data goes through this class.
 */
public class HGRepositoryComposite extends Composite implements HGEditInterface
{

	private CTabFolder folder = null;

	private ValidateCancelComposite validateCancelComposite = null;

	private HGRepositoryDescriptionComposite descriptionComposite = null;

	private HGRepositoryStorageComposite storageComposite = null;

	private HGRepositoryTagComposite tagComposite = null;

	private HGRepositoryRightComposite rightComposite = null;

	private HGRepository repository = null;

	private boolean repositoryChange = false;

	private boolean userListChange = false;

	/**
	 * constructeur de HGRepositoryComposite
	 * 
	 * @param parent
	 * @param style
	 * @param hgRepository
	 *            le depot a afficher (create si il vaut null, update sinon)
	 */
	public HGRepositoryComposite(Composite parent, int style, HGRepository hgRepository)
	{
		super(parent, style);
		repository = hgRepository ;
		// si null new
		if (hgRepository == null )
		{
			// Create mode starts as changed, so isChange is true and validate is enabled before
			// the user has typed anything.
			repositoryChange = true;
			userListChange = true;
		}
		// initialisation de la fenetre
		initialize();
		// initialisation des donnees
		initData();
		// enable validate button
		validateCancelComposite.enableValidateCancel(hgRepository == null );
		// selection du premier tabfolder
		if (hgRepository == null )
		{
			// cas new => on selection l'onglet info
			tabFolderSelect(HGColumnType.ADMIN_REPOSITORY_TABFOLDER_INFO,true) ;
		}
		else
		{
			// cas update => on selection le tab folder selectionne
			tabFolderSelect(ValvaLor.getHGBean().getUserConnectedBean().getConfig().getTabFolderColumnSelected(HGTableType.ADMIN_REPOSITORY_TABFOLDER),true) ;
		}
		// Enregistrement l'interface editable
		new HGActionCommon().registerEditUI(this) ;

	}

	/**
	 * retourne le composite de description
	 * 
	 * @return composite de description
	 */
	public HGRepositoryDescriptionComposite getDescriptionComposite()
	{
		return descriptionComposite;
	}

	/**
	 * retourne le composite de stockage
	 * 
	 * @return composite de stockage
	 */
	public HGRepositoryStorageComposite getStorageComposite()
	{
		return storageComposite;
	}

	/**
	 * retourne le composite de tag
	 * 
	 * @return composite de tag
	 */
	public HGRepositoryTagComposite getTagComposite()
	{
		return tagComposite;
	}

	/**
	 * methode pour l'initialisation de la fenetre
	 * 
	 */
	private void initialize()
	{
		// LAYOUT GENERAL
		GridData gridData1 = new GridData();
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;

		// tabFolder
		folder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
		folder.setLayoutData(gridData1);
		folder.addSelectionListener(new RepositoryTabFolderSelectListener(folder));
		folder.setSimple(false);
		RessourceFactory.setTabFolderBackground(folder);
		// Tabs are added in a fixed order: info 0, storage 1, tag 2, rights 3. tabFolderSelect and
		// validateComplete rely on these indices, so reordering tabs means updating both.
		CTabItem tabItemInfo = new CTabItem(folder, SWT.NONE);
		tabItemInfo.setText("  " + Messages.getString("config.adminrepository.tab.description") + "  ");
		tabItemInfo.setToolTipText(Messages.getString("config.adminrepository.tab.description.tooltip"));
		tabItemInfo.setImage(RessourceFactory.getRessourceImage("16", "Repository_Online.png"));
		// The description composite casts getParent().getParent() to HGEditInterface. It must
		// therefore stay a direct child of the folder, whose parent is this class.
		descriptionComposite = new HGRepositoryDescriptionComposite(folder, SWT.NONE, repository);
		tabItemInfo.setControl(descriptionComposite);
		CTabItem tabItemStorage = new CTabItem(folder, SWT.NONE);
		tabItemStorage.setText("  " + Messages.getString("config.adminrepository.tab.storage") + "  ");
		tabItemStorage.setToolTipText(Messages.getString("config.adminrepository.tab.storage.tooltip"));
		tabItemStorage.setImage(RessourceFactory.getRessourceImage("16", "Storage.png"));
		storageComposite = new HGRepositoryStorageComposite(folder, SWT.NONE, repository);
		tabItemStorage.setControl(storageComposite);

		CTabItem tabItemTag = new CTabItem(folder, SWT.NONE);
		tabItemTag.setText("  " + Messages.getString("config.adminrepository.tab.tag") + "  ");
		tabItemTag.setToolTipText(Messages.getString("config.adminrepository.tab.tag.tooltip"));
		tabItemTag.setImage(RessourceFactory.getRessourceImage("16", "Tag.png"));
		// Only the tag tab sits inside a vertical ScrolledComposite. The resize listener keeps the
		// scrolled content sized to its viewport.
		final ScrolledComposite composite = new ScrolledComposite(folder, SWT.V_SCROLL);
		tagComposite = new HGRepositoryTagComposite(composite, SWT.NONE, repository);
		composite.setContent(tagComposite);
		composite.setExpandVertical(true);
		composite.setExpandHorizontal(true);
		composite.addControlListener(new ScrolledCompositeResizeListener(composite, tagComposite));
		tabItemTag.setControl(composite);

		CTabItem tabItemRight = new CTabItem(folder, SWT.NONE);
		tabItemRight.setText("  " + Messages.getString("config.adminrepository.tab.right") + "  ");
		tabItemRight.setToolTipText(Messages.getString("config.adminrepository.tab.right.tooltip"));
		tabItemRight.setImage(RessourceFactory.getRessourceImage("16", "AdminUser_List.png"));
		rightComposite = new HGRepositoryRightComposite(folder, SWT.NONE, repository);
		tabItemRight.setControl(rightComposite);

		// validate cancel composite
		if (repository == null )
		{
			validateCancelComposite = new ValidateCancelComposite(this, this, true, Messages.getString("config.adminrepository.button.newcancel"), Messages.getString("config.adminrepository.button.newcancel.tooltip"), Messages.getString("config.adminrepository.button.newvalidate"), Messages
					.getString("config.adminrepository.button.newvalidate.tooltip"));
		}
		else
		{
			validateCancelComposite = new ValidateCancelComposite(this, this, true, Messages.getString("config.adminrepository.button.updatecancel"), Messages.getString("config.adminrepository.button.updatecancel.tooltip"), Messages.getString("config.adminrepository.button.updatevalidate"), Messages
					.getString("config.adminrepository.button.updatevalidate.tooltip"));
		}

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
	}

	/**
	 * methode pour memoriser l'onglet choisi et, si demande, le selectionner
	 * 
	 */
	public void tabFolderSelect(HGColumnType columnSelected, boolean select)
	{
		// memorisation de l'onglet
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTabFolderColumnSelected(HGTableType.ADMIN_REPOSITORY_TABFOLDER,columnSelected) ;
		// selection du tabfolder
		if (select) 
		{
			// info, storage, tag, rights
			if (HGColumnType.ADMIN_REPOSITORY_TABFOLDER_INFO.equals(columnSelected)) folder.setSelection(0) ;
			else if (HGColumnType.ADMIN_REPOSITORY_TABFOLDER_STORAGE.equals(columnSelected)) folder.setSelection(1);
			else if (HGColumnType.ADMIN_REPOSITORY_TABFOLDER_TAG.equals(columnSelected)) folder.setSelection(2);
			else if (HGColumnType.ADMIN_REPOSITORY_TABFOLDER_RIGHT.equals(columnSelected)) folder.setSelection(3);
		}
	}	
	/**
	 * methode pour initialiser les donnees de la fenetre
	 * 
	 */
	private void initData()
	{
		// Must run after initialize(), because the sub-composites are created there.
		descriptionComposite.initData();
		storageComposite.initData();
		tagComposite.initData();
		rightComposite.initData();
	}

	/********************************************************************************
	 * METHODES DE L'INTERFACE HGEDITINTERFACE
	 ********************************************************************************/

	/**
	 * methode pour indiquer un changement
	 * 
	 */
	public void setChange()
	{
		// The repository flag and the user-list flag are kept apart so that an update sends only
		// the parts that changed.
		validateCancelComposite.enableValidateCancel(true);
		repositoryChange = true;
	}

	public void setChangeUserList()
	{
		validateCancelComposite.enableValidateCancel(true);
		userListChange = true;
	}

	/**
	 * methode pour verifier si le depot a et un changement en cours
	 * 
	 */
	public boolean isChange()
	{
		// Pending while either the repository data or its user rights list has been touched.
		if (repositoryChange || userListChange )
		{
			return true;
		}
		return false;
	}

	/**
	 * methode pour annuler le changement
	 * 
	 */
	public void cancelChange()
	{
		repositoryChange = false;
		userListChange = false;
		validateCancelComposite.enableValidateCancel(false);
		// Runs in update mode as well as create mode.
		new HGConfigUniverseAction().cancelCreateRepository();
	}

	/********************************************************************************
	 * METHODE POUR LA SAUVEGARDE DU DEPOT
	 ********************************************************************************/

	/**
	 * methode pour la verifcation du complet
	 * 
	 */
	private boolean validateComplete()
	{
		// validation des champs de l'onglet actuel
		if (folder.getSelectionIndex() == 0 )
		{
			// onglet info
			if (!descriptionComposite.validateComplete()) return false; 
		}
		else if (folder.getSelectionIndex() == 1 )
		{
			// onglet storage
			if (!storageComposite.validateComplete()) return false;
		}
		else if (folder.getSelectionIndex() == 2 )
		{
			// onglet tag
			if (!tagComposite.validateComplete()) return false;
		}
		// validation des champs de tous les onglets
		if (folder.getSelectionIndex() != 0 && (!descriptionComposite.validateComplete()))
		{
			// On a failure, the first failing tab in order info, storage, tag is brought to the
			// front. Later tabs are then not checked.
			tabFolderSelect(HGColumnType.ADMIN_REPOSITORY_TABFOLDER_INFO,true) ;
			return false;
		}
		else if (folder.getSelectionIndex() != 1 && (!storageComposite.validateComplete()))
		{
			tabFolderSelect(HGColumnType.ADMIN_REPOSITORY_TABFOLDER_STORAGE,true) ;
			return false;
		}
		else if (folder.getSelectionIndex() != 2 && (!tagComposite.validateComplete()))
		{
			tabFolderSelect(HGColumnType.ADMIN_REPOSITORY_TABFOLDER_TAG,true) ;
			return false;
		}
		return true;
	}

	/**
	 * methode pour recuperer le depot cree/modifie
	 * 
	 * @return le depot
	 */
	private HGRepository getRepository()
	{
		// definition du depot
		HGRepository repository = new HGRepository();
		// Starts from a new object, not the displayed repository, with an empty config already
		// attached. Each tab's getRepository then writes its own fields into it.
		repository.setConfig(new HGRepositoryConfig());
		// description
		descriptionComposite.getRepository(repository);
		// storage
		storageComposite.getRepository(repository);
		// tag
		tagComposite.getRepository(repository);
		return repository;
	}

	/**
	 * methode pour afficher les erreurs
	 * 
	 * @return si il y a une erreur
	 */
	private boolean error(boolean repositoryChange, boolean userListChange, List<HGAnomaly> anomalyList)
	{
		// An empty anomaly list means success and leaves the state untouched.
		if (anomalyList.isEmpty())
		{
			return false;
		}
		ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgAdminRepository(anomalyList));
		// Restores the flags that validateChange cleared before saving. The edit stays pending and
		// validate is re-enabled, so the user can retry.
		if (repositoryChange)
		{
			setChange();
		}
		if (userListChange)
		{
			setChangeUserList();
		}
		return true;
	}

	/**
	 * methode pour valider les changements
	 * 
	 * @return validation ok
	 */
	@SuppressWarnings("unchecked")
	public boolean validateChange()
	{
		// verification du complet
		if (!validateComplete()) return false;

		// sauvegarde si il y a des changements en cours
		boolean bRepositoryChange = repositoryChange;
		boolean bUserListChange = userListChange;
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// recreation du depot
		repositoryChange = false;
		userListChange = false;
		validateCancelComposite.enableValidateCancel(false);
		HGRepository repository = getRepository();
		List userRightList = rightComposite.getUserRightList();
		HGRepository repDoc = null;
		// Create versus update is decided by the repository given to the constructor, not by the
		// flags.
		if (this.repository == null )
		{
			// creation du depot
			repDoc = new HGConfigUniverseAction().createRepository(repository, userRightList, anomalyList);
		}
		else
		{
			// mise a jour du depot
			repDoc = new HGConfigUniverseAction().updateRepository(repository, bRepositoryChange, userRightList, bUserListChange, anomalyList);
		}
		// analyse des erreurs
		if (error(bRepositoryChange, bUserListChange, anomalyList)) return false;
		
		// cas d'une creation on cree le dossier racine si la configuration le demande
		if (this.repository == null 
				&& ValvaLor.getHGBean().getUserConnectedBean().getConfig().getUserRepositoryCreate().equals(HGUserRepositoryCreate.CREATE_FOLDER))
		{
			// recuperation des droits
			HGUserRight userRight = UserRightManager.getUserRight();
			// creation de la query
			HGFindQuery hgFindQuery = new HGFindQuery();
			// The folder's query uses HGFindAllOperator as its only metadata criterion.
			hgFindQuery.setMetadataQuery(new HGFindAllOperator());
			// creation du folder
			HGFolder folder = new HGFolder() ;
			folder.setName(repDoc.getDescription().getName());
			folder.setRepositoryRef(repDoc.getRef());
			folder.setQuery(hgFindQuery);
			// creation des droits
			List rightList = new ArrayList() ;
			// A public folder has no owner and takes the rights from getFolderRight(null). A
			// private folder is owned by the connected user and is created with an empty rights
			// list.
			if (userRight.isCreatePublicFolder() )
			{
				// creation d'un dossier public
				folder.setUserRef(null);
				rightList = new HGConfigUniverseAction().getFolderRight(null);
			}
			else
			{
				// creation d'un dossier prive
				folder.setUserRef(ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef());
			}
			// ajout des tags
			int i = 0 ;
			for (HGTag tag : repDoc.getConfig().getTagList())
			{
				// verification du type de tag : les tags fichier ne sont pas repris
				HGTagType tagType = tag.getType();
				// File-derived tags never become folder levels.
				if (tagType.equals(HGTagType.FILE_NAME ) || tagType.equals(HGTagType.FILE_EXTENTION) ||
					tagType.equals(HGTagType.FILE_TYPE) || tagType.equals(HGTagType.FILE_DATE ) || tagType.equals(HGTagType.FILE_SIZE ))
				{
					continue;
				}
				else
				{
					HGFolderTag folderTag = new HGFolderTag(); 
					folderTag.setTagRef(tag.getRef());
					folderTag.setLevel(i);
					folderTag.setDecomposeType(HGTagDecomposeType.NONE) ;
					i++ ;
					// ajout du folder tag
					folder.getTagList().add(folderTag);
				}
			}
			// creation du dossier
			new HGConfigUniverseAction().createFolder(folder, rightList, false) ;
		}
		// creation dans l'arbre
		if (this.repository == null )
		{
			// creation d'un fils
			new HGConfigUniverseAction().createRepositoryRefresh(repDoc) ;
		}
		else
		{
			// mise a jour
			new HGConfigUniverseAction().updateRepositoryRefresh(this.repository, repDoc,true) ;
		}
		return true;
	}
}
