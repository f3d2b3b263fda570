/*
 * Seeds a fresh installation: it stores the system configuration, creates an administrator
 * account, then builds one document repository and one default folder for each of several document
 * categories. Each category follows the same path: a createRepository_ method builds its tag list
 * and hands it to createRepository_Default, and the returned repository is passed to a
 * createFolder_ method. That method resolves its folder tags against the returned repository and
 * builds a tree of nodes before calling createFolder_Default. Display strings come from Messages
 * keys, and several branches add extra nodes or a whole category only when the configured language
 * is "fr". The system config and admin steps must succeed first, since their exceptions end the
 * run, while each category step logs its own failure and lets the next one run.
 */
package com.valvalor.system.impl.install;

import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.system.impl.manager.FolderManager;
import com.valvalor.system.impl.manager.RepositoryManager;
import com.valvalor.system.impl.manager.SystemManager;
import com.valvalor.system.impl.manager.UserManager;
import com.valvalor.system.impl.utils.Messages;
import com.valvalor.system.pub.request.folder.HGCreateFolderRequest;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryResult;
import com.valvalor.system.pub.request.system.HGSetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGSetSystemConfigResult;
import com.valvalor.system.pub.request.user.HGCreateUserRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless apart from the two constructor values. create() runs the steps in a fixed order, and
 * that order is the only entry point. A system config or admin user failure throws out of create()
 * before any category is built. A failure inside one category is logged, and the categories after
 * it are still attempted.
 */
public class ValvaLorCreate {
	
	/**
	 * Shared logger for the category steps; they report failures here at fatal level instead of
	 * rethrowing.
	 */
	private static final Log log = LogFactory.getLog(ValvaLorCreate.class);

	/**
	 * Chemin du referentiel
	 */
	private String repositoryPath;
	
	/**
	 * Produit
	 */
	private String product;
	
	/**
	 * Constructeur
	 * @param repositoryPath  Chemin du referentiel
	 * @param product  Produit
	 */
	public ValvaLorCreate(String repositoryPath, String product) {
		// Both values are only stored here. repositoryPath is written into the system config and
		// into the storage config of every repository, and product becomes the first system config
		// entry.
		this.repositoryPath=repositoryPath;
		this.product=product;
	}
	
	/**
	 * Creation des donnees de base
	 */
	public void create() {
		
		// Configuration du systeme
		createSystemConfig();
		
		// Utilisateur administrateur du systeme
		createAdminUser();
		
		// Donnees de la categorie Banque
		createData_Banque();
		
		// Donnees de la categorie Salaire
		createData_Salaire();
		
		// Donnees de la categorie Impots
		createData_Impots();
		
		// Donnees de la categorie PieceOfficielle
		createData_PieceOfficielle();
				
		// Donnees de la categorie Sante
		createData_Sante();
		
		// Donnees de la categorie EnergieTelecom
		createData_EnergieTelecom();
		
		// Donnees de la categorie Vehicule
		if ("fr".equals(Messages.getString("config.language")))
			createData_Vehicule();
		
		// Donnees de la categorie Assurance
		createData_Assurances();
		
		// Donnees de la categorie Divers
		createData_Divers();
	}
	
	/**
	 * Creation de la configuration de systeme
	 */
	private void createSystemConfig() {
		// The whole system configuration is saved under this single fixed id.
		HGConfigRef configRef = new HGConfigRef();
		configRef.setId("hg.system");

		HGConfig config = new HGConfig();
		config.setRef(configRef);
		// Entries 1 to 3 come from the constructor's product and two message keys. Entries 4 and 7
		// are written as empty strings, and entry 5 is written as "1".
		config.getConfig().put("system.data1", product);
		config.getConfig().put("system.data2", Messages.getString("config.system.data2"));
		config.getConfig().put("system.data3",Messages.getString("config.system.data3"));
		config.getConfig().put("system.data4", "");
		config.getConfig().put("system.data5", "1");
		// Entry 6 takes a per-platform message. On a platform that is none of Windows, Linux or
		// macOS the method throws before any request is sent, so nothing is saved and create()
		// stops here.
		if (SystemUtils.IS_OS_WINDOWS)
			config.getConfig().put("system.data6", Messages.getString("config.system.windows"));
		else if (SystemUtils.IS_OS_LINUX)
			config.getConfig().put("system.data6", Messages.getString("config.system.linux"));
		else if (SystemUtils.IS_OS_MAC_OSX)
			config.getConfig().put("system.data6", Messages.getString("config.system.mac"));
		else
			throw new RuntimeException("createSystemConfig failed");
		config.getConfig().put("system.data7", "");
		// The same path given to the constructor, and also used as the default disk path of each
		// repository built below.
		config.getConfig().put("system.data8", repositoryPath);

		HGSetSystemConfigRequest request = new HGSetSystemConfigRequest();
		request.setSystemConfig(config);

		// A new SystemManager is made for this one call; no manager instance is kept between
		// steps.
		HGSetSystemConfigResult result = new SystemManager().setSystemConfig(request);
		
		// Both conditions are checked: a result with any anomaly fails even if it is marked valid,
		// and a result with no anomalies fails if it is not valid. create() does not catch this
		// exception.
		if (!result.getAnomalyList().isEmpty() || !(result.isValid()))
			throw new RuntimeException("createSystemConfig failed");
	}
	
	/**
	 * Creation de l'utilisateur administrateur du systeme principal
	 */
	private void createAdminUser() {
		HGUserRef userRef = new HGUserRef();
		// The admin account id is the localized value of "config.user.name", not a fixed string.
		userRef.setId(Messages.getString("config.user.name"));
		
		HGUser user = new HGUser();
		user.setUserRef(userRef);
		// The message value is handed to setMd5Password exactly as read; nothing is computed from
		// it here.
		user.setMd5Password(Messages.getString("config.user.password"));
		user.setAdmin(true);			
		
		HGCreateUserRequest request = new HGCreateUserRequest(); 
		request.setUser(user);
		
		// Only the anomaly list is checked for user creation, with no validity flag as in the
		// system config step. An anomaly throws out of create(), so no category data is built.
		if (!new UserManager().createUser(request).getAnomalyList().isEmpty()) 
			throw new RuntimeException("createAdminUser failed");
	}
	
	/**
	 * Creation d'un Tag de description du document
	 * @param type Type de tag
	 * @param name Nom de tag
	 * @return Valeur de retour
	 */
	private HGTag createTag(HGTagType type, String name) {
		// Builds an in-memory tag that is only saved later as part of a repository config. Its
		// name is the localized string, and createFolderTag later searches for that same localized
		// string, so both sides must use the same message key.
		HGTag tag = new HGTag();
		tag.setType(type);
		tag.setName(Messages.getString(name));

		return tag;
	}

	/**
	 * Creation d'un Tag d'indexation d'un dossier
	 * @param repository Referentiel concerne
	 * @param name Nom de tag
	 * @param level Niveau d'indexation
	 * @param decompose Zone de decomposition
	 * @return Valeur de retour
	 */
	private HGFolderTag createFolderTag(HGRepository repository,
			String name, int level, HGTagDecomposeType decompose) {
		// Stays null unless a tag with a matching name is found in the saved repository.
		HGTagRef ref = null;
		String nametag = Messages.getString(name);
		
		// Searches the repository returned by the manager, so the refs found here are the ones the
		// server holds, not those of the unsaved HGTag objects.
		for (HGTag tag : repository.getConfig().getTagList()) {
			// Exact, case-sensitive string comparison; if two tags share a name, the first in list
			// order wins.
			if (tag.getName().equals(nametag)) {
				ref=tag.getRef();
				break;
			}
		}
		
		// Caught by the enclosing createData_ method. At that point the category's repository has
		// already been created, but no folder will be made for it.
		if (ref==null)
			throw new RuntimeException("createFolder failed");

		// Level sets the tag's position in the folder's indexing order: 0 first, then 1, then 2.
		HGFolderTag folderTag = new HGFolderTag();
		folderTag.setTagRef(ref);
		folderTag.setLevel(level);
		folderTag.setDecomposeType(decompose);

		return folderTag;
	}
	
	/**
	 * Creation d'un element d'arborescence d'un dossier
	 * @param name Nom de tag
	 * @param parent Parent de l'element
	 * @return Valeur de retour
	 */
	private HGFolderTreeNode createFolderTreeNode(String name, HGFolderTreeNode parent) {
		// The node label is the localized text for the key, so the same key gives the same label
		// wherever it is used.
		HGFolderTreeNode node = new HGFolderTreeNode();
		node.setTagString(Messages.getString(name));

		// A null parent makes a root node. Otherwise the node is attached to the parent at once,
		// so callers only keep a reference when they need to hang children under it.
		if (parent!=null)
			parent.getChild().add(node);

		return node;
	}
	
	/**
	 * Creation d'un referentiel par defaut
	 * @param name Nom du referentiel
	 * @param tagArray Tableau de Tag d'indexation des documents
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Default(String name, HGTag[] tagArray) {

		// Each repository gets only a name; its description is always an empty string.
		HGRepositoryDescription description = new HGRepositoryDescription();
		description.setName(name);
		description.setDescription("");

		HGRepositoryConfig config = new HGRepositoryConfig();
		// Every repository shares the constructor's disk path and the size limit from
		// "config.repository.size", with compression and encryption both written as "false".
		config.getStorageConfig().put("storage.disk.path.default", repositoryPath);
		config.getStorageConfig().put("storage.disk.size.default", Messages.getString("config.repository.size"));
		config.getStorageConfig().put("storage.document.compress", Boolean.toString(false));
		config.getStorageConfig().put("storage.document.crypt", Boolean.toString(false));
		// Tag order is fixed: the file-name tag first, then the caller's tags in array order, then
		// the store-date tag last. For example, Banque passes 2 tags, so its repository gets 4;
		// Divers passes 0, so it gets 2.
		config.getTagList().add(createTag(HGTagType.FILE_NAME, "config.repository.tag.filename"));
		for (HGTag tag : tagArray) {
			config.getTagList().add(tag); 
		}
		config.getTagList().add(createTag(HGTagType.DATE_INIT, "config.repository.tag.storedate"));

		HGRepository repository = new HGRepository();
		repository.setDescription(description);
		// Repositories are created already ONLINE.
		repository.setState(HGRepositoryStateMode.ONLINE);
		repository.setConfig(config);

		HGCreateRepositoryRequest request = new HGCreateRepositoryRequest();
		request.setRepository(repository);

		// A new RepositoryManager is made for each repository.
		HGCreateRepositoryResult result = new RepositoryManager().createRepository(request);

		// Any anomaly aborts with the repository name in the message; the enclosing createData_
		// method catches and logs it.
		if (!result.getAnomalyList().isEmpty())
			throw new RuntimeException("createRepository ("+name+") failed");
		
		// The manager's returned repository is what later steps use for tag lookup and for the
		// folder's repository ref, instead of the local object built above.
		return result.getRepository();
	}
	
	/**
	 * Creation d'un dossier par defaut
	 * @param name Nom du dossier
	 * @param repository Referentiel concerne
	 * @param tagList Liste de Tag d'indexation des documents pour le dossier
	 * @param tree Arborescence d'element
	 */
	private void createFolder_Default(String name, HGRepository repository, List<HGFolderTag> tagList, HGFolderTreeNode tree) {

		// Every default folder has an owner of null, is bound to one repository, and uses a
		// find-all query, so its contents come from the tag list and tree rather than from a
		// filter.
		HGFolder folder = new HGFolder();
		
		HGFindQuery query = new HGFindQuery();
		// HGFindAllOperator is used as the metadata query, so the folder query has no filter
		// condition.
		query.setMetadataQuery(new HGFindAllOperator());
		folder.setQuery(query);
		
		folder.setName(name);
		folder.setUserRef(null);
		// Taken from the saved repository; the repository built locally in
		// createRepository_Default never had a ref set by this code.
		folder.setRepositoryRef(repository.getRef());
		// The list and tree are passed as built by the caller; the tree may be null, as it is for
		// Divers and for some categories outside "fr".
		folder.setTagList(tagList);
		folder.setTree(tree);

		HGCreateFolderRequest request = new HGCreateFolderRequest();
		request.setFolder(folder);

		// Any anomaly throws with the folder name; the caller's catch turns it into a log entry.
		if (!new FolderManager().createFolder(request).getAnomalyList().isEmpty())
			throw new RuntimeException("createFolder ("+name+") failed");
	}
	
	/**
	 * Creation des donnees de la categorie Banque
	 */
	private void createData_Banque() {
		// The repository must be created first because the folder step resolves its tag refs and
		// repository ref from it. If either step throws, the error is logged and create() moves on
		// to the next category.
		try {
			HGRepository repository = createRepository_Banque();
			createFolder_Banque(repository);
		} catch (RuntimeException ex) {
			// The RuntimeException and Exception branches log the same message, so the outcome is
			// the same whichever type is thrown.
			log.fatal(" Install failed (createData_Banque)",ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Banque)",ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Banque
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Banque() {

		// The array size must equal the number of tags filled in; an unfilled slot would be added
		// to the tag list as null.
		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.banque.repository.tag.company");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.banque.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.banque.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Banque
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Banque(HGRepository repository) {
		
		String name = Messages.getString("config.banque.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		// These keys must match the ones used in createRepository_Banque exactly, or
		// createFolderTag throws. Levels 0 and 1 give a two-level index: company, then nature.
		tagList.add(createFolderTag(repository, "config.banque.repository.tag.company", 0, HGTagDecomposeType.NONE));
		tagList.add(createFolderTag(repository, "config.banque.repository.tag.nature", 1, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		HGFolderTreeNode elt1;
		// Every category tree starts from the same root label, "config.folder.main".
		tree = createFolderTreeNode("config.folder.main", null);
		// Banque has a single first-level branch with six leaves under it.
		elt1 = createFolderTreeNode("config.banque.folder.niv1_elt1", tree);
		createFolderTreeNode("config.banque.folder.niv2_elt1", elt1);
		createFolderTreeNode("config.banque.folder.niv2_elt2", elt1);
		createFolderTreeNode("config.banque.folder.niv2_elt3", elt1);
		createFolderTreeNode("config.banque.folder.niv2_elt4", elt1);
		createFolderTreeNode("config.banque.folder.niv2_elt5", elt1);
		createFolderTreeNode("config.banque.folder.niv2_elt6", elt1);

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation des donnees de la categorie Salaire
	 */
	private void createData_Salaire() {
		try {
			HGRepository repository = createRepository_Salaire();
			createFolder_Salaire(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_Salaire)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Salaire)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Salaire
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Salaire() {

		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.salaire.repository.tag.person");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.salaire.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.salaire.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Salaire
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Salaire(HGRepository repository) {
		
		String name = Messages.getString("config.salaire.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.salaire.repository.tag.person", 0, HGTagDecomposeType.NONE));
		tagList.add(createFolderTag(repository, "config.salaire.repository.tag.nature", 1, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		HGFolderTreeNode elt1,elt2;
		tree = createFolderTreeNode("config.folder.main", null);
		// Two first-level branches, each filled below with the same second-level keys, so both
		// show identical child labels.
		elt1 = createFolderTreeNode("config.salaire.folder.niv1_elt1", tree);
		elt2 = createFolderTreeNode("config.salaire.folder.niv1_elt2", tree);
		createFolderTreeNode("config.salaire.folder.niv2_elt1", elt1);
		createFolderTreeNode("config.salaire.folder.niv2_elt2", elt1);
		createFolderTreeNode("config.salaire.folder.niv2_elt3", elt1);
		// Outside "fr" each Salaire branch has 3 children; with "fr" it has 7. The same check is
		// repeated for the second branch below.
		if ("fr".equals(Messages.getString("config.language"))) {
			createFolderTreeNode("config.salaire.folder.niv2_elt4", elt1);
			createFolderTreeNode("config.salaire.folder.niv2_elt5", elt1);
			createFolderTreeNode("config.salaire.folder.niv2_elt6", elt1);
			createFolderTreeNode("config.salaire.folder.niv2_elt7", elt1);
		}
		// Second-level keys are reused under elt2, so one key can label nodes in more than one
		// branch.
		createFolderTreeNode("config.salaire.folder.niv2_elt1", elt2);
		createFolderTreeNode("config.salaire.folder.niv2_elt2", elt2);
		createFolderTreeNode("config.salaire.folder.niv2_elt3", elt2);
		if ("fr".equals(Messages.getString("config.language"))) {
			createFolderTreeNode("config.salaire.folder.niv2_elt4", elt2);
			createFolderTreeNode("config.salaire.folder.niv2_elt5", elt2);
			createFolderTreeNode("config.salaire.folder.niv2_elt6", elt2);
			createFolderTreeNode("config.salaire.folder.niv2_elt7", elt2);
		}

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation des donnees de la categorie Impots
	 */
	private void createData_Impots() {
		try {
			HGRepository repository = createRepository_Impots();
			createFolder_Impots(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_Impots)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Impots)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Impots
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Impots() {

		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.impots.repository.tag.type");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.impots.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.impots.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Impots
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Impots(HGRepository repository) {
		
		String name = Messages.getString("config.impots.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.impots.repository.tag.type", 0, HGTagDecomposeType.NONE));
		// Indexes on the store-date tag that createRepository_Default always adds, decomposed by
		// YEAR, between the type tag at level 0 and the nature tag at level 2. The key must stay
		// identical to the one used there.
		tagList.add(createFolderTag(repository, "config.repository.tag.storedate", 1, HGTagDecomposeType.YEAR));
		tagList.add(createFolderTag(repository, "config.impots.repository.tag.nature", 2, HGTagDecomposeType.NONE));
		
		// Stays null outside "fr", so the Impots folder is then created with tags but no tree.
		HGFolderTreeNode tree = null;
		if ("fr".equals(Messages.getString("config.language"))) {
			HGFolderTreeNode elt1,elt2,elt3,elt4;
			// With "fr" the tree is root, then 4 branches, each with 3 children, each with 4
			// leaves: 4 × 3 × 4 = 48 leaves.
			tree = createFolderTreeNode("config.folder.main", null);
			elt1 = createFolderTreeNode("config.impots.folder.niv1_elt1", tree);
			elt2 = createFolderTreeNode("config.impots.folder.niv1_elt2", tree);
			elt3 = createFolderTreeNode("config.impots.folder.niv1_elt3", tree);
			elt4 = createFolderTreeNode("config.impots.folder.niv1_elt4", tree);
			// Each first-level node gets an identical subtree built by the two helper methods
			// below.
			createFolder_Impots_TreeNodeYear(elt1);
			createFolder_Impots_TreeNodeYear(elt2);
			createFolder_Impots_TreeNodeYear(elt3);
			createFolder_Impots_TreeNodeYear(elt4);
		}

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation de l'arborescence des dossiers de la categorie Impots - Annee
	 * @param parent Parent de l'element
	 */
	private void createFolder_Impots_TreeNodeYear(HGFolderTreeNode parent) {
		HGFolderTreeNode elt1,elt2,elt3;
		// The three middle nodes are kept so each can receive the four leaves from
		// createFolder_Impots_TreeNodeNature.
		elt1 = createFolderTreeNode("config.impots.folder.niv2_elt1", parent);
		elt2 = createFolderTreeNode("config.impots.folder.niv2_elt2", parent);
		elt3 = createFolderTreeNode("config.impots.folder.niv2_elt3", parent);
		createFolder_Impots_TreeNodeNature(elt1);
		createFolder_Impots_TreeNodeNature(elt2);
		createFolder_Impots_TreeNodeNature(elt3);
	}
	
	/**
	 * Creation de l'arborescence des dossiers de la categorie Impots - Nature
	 * @param parent Parent de l'element
	 */
	private void createFolder_Impots_TreeNodeNature(HGFolderTreeNode parent) {
		// Leaf level of the Impots tree; the same four keys are added under every middle node.
		createFolderTreeNode("config.impots.folder.niv3_elt1", parent);
		createFolderTreeNode("config.impots.folder.niv3_elt2", parent);
		createFolderTreeNode("config.impots.folder.niv3_elt3", parent);
		createFolderTreeNode("config.impots.folder.niv3_elt4", parent);
	}
	
	/**
	 * Creation des donnees de la categorie PieceOfficielle
	 */
	private void createData_PieceOfficielle() {
		try {
			HGRepository repository = createRepository_PieceOfficielle();
			createFolder_PieceOfficielle(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_PieceOfficielle)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_PieceOfficielle)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie PieceOfficielle
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_PieceOfficielle() {

		// PieceOfficielle indexes on one category tag, so its folder has a single level 0.
		HGTag[] tagArray = new HGTag[1];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.pieceofficiel.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.pieceofficiel.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie PieceOfficielle
	 * @param repository Referentiel concerne
	 */
	private void createFolder_PieceOfficielle(HGRepository repository) {
		
		String name = Messages.getString("config.pieceofficiel.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.pieceofficiel.repository.tag.nature", 0, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		// Outside "fr" the tree stays null, and the folder gets only its tag list.
		if ("fr".equals(Messages.getString("config.language"))) {
			tree = createFolderTreeNode("config.folder.main", null);
			createFolderTreeNode("config.pieceofficiel.folder.niv1_elt1", tree);
			createFolderTreeNode("config.pieceofficiel.folder.niv1_elt2", tree);
			createFolderTreeNode("config.pieceofficiel.folder.niv1_elt3", tree);
			createFolderTreeNode("config.pieceofficiel.folder.niv1_elt4", tree);
			createFolderTreeNode("config.pieceofficiel.folder.niv1_elt5", tree);
		}

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation des donnees de la categorie Sante
	 */
	private void createData_Sante() {
		try {
			HGRepository repository = createRepository_Sante();
			createFolder_Sante(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_Sante)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Sante)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Sante
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Sante() {

		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.sante.repository.tag.person");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.sante.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.sante.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Sante
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Sante(HGRepository repository) {
		
		String name = Messages.getString("config.sante.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.sante.repository.tag.person", 0, HGTagDecomposeType.NONE));
		tagList.add(createFolderTag(repository, "config.sante.repository.tag.nature", 1, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		HGFolderTreeNode elt1,elt2;
		// Two first-level branches, each filled below with the same keys.
		tree = createFolderTreeNode("config.folder.main", null);
		elt1 = createFolderTreeNode("config.sante.folder.niv1_elt1", tree);
		elt2 = createFolderTreeNode("config.sante.folder.niv1_elt2", tree);

		createFolderTreeNode("config.sante.folder.niv2_elt1", elt1);
		createFolderTreeNode("config.sante.folder.niv2_elt2", elt1);
		createFolderTreeNode("config.sante.folder.niv2_elt3", elt1);
		createFolderTreeNode("config.sante.folder.niv2_elt4", elt1);
		// Each Sante branch has 4 children, or 6 with "fr"; the check is repeated for elt2.
		if ("fr".equals(Messages.getString("config.language"))) {
			createFolderTreeNode("config.sante.folder.niv2_elt5", elt1);
			createFolderTreeNode("config.sante.folder.niv2_elt6", elt1);
		}
		createFolderTreeNode("config.sante.folder.niv2_elt1", elt2);
		createFolderTreeNode("config.sante.folder.niv2_elt2", elt2);
		createFolderTreeNode("config.sante.folder.niv2_elt3", elt2);
		createFolderTreeNode("config.sante.folder.niv2_elt4", elt2);
		if ("fr".equals(Messages.getString("config.language"))) {
			createFolderTreeNode("config.sante.folder.niv2_elt5", elt2);
			createFolderTreeNode("config.sante.folder.niv2_elt6", elt2);
		}
		
		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation des donnees de la categorie EnergieTelecom
	 */
	private void createData_EnergieTelecom() {
		try {
			HGRepository repository = createRepository_EnergieTelecom();
			createFolder_EnergieTelecom(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_EnergieTelecom)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_EnergieTelecom)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie EnergieTelecom
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_EnergieTelecom() {

		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.energietelecom.repository.tag.category");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.energietelecom.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.energietelecom.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie EnergieTelecom
	 * @param repository Referentiel concerne
	 */
	private void createFolder_EnergieTelecom(HGRepository repository) {
		
		String name = Messages.getString("config.energietelecom.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.energietelecom.repository.tag.category", 0, HGTagDecomposeType.NONE));
		tagList.add(createFolderTag(repository, "config.energietelecom.repository.tag.nature", 1, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		HGFolderTreeNode elt1,elt2,elt3,elt4,elt5,elt6;
		// Six first-level branches, each given the same three children by
		// createFolder_EnergieTelecom_TreeNodeNature.
		tree = createFolderTreeNode("config.folder.main", null);
		elt1 = createFolderTreeNode("config.energietelecom.folder.niv1_elt1", tree);
		elt2 = createFolderTreeNode("config.energietelecom.folder.niv1_elt2", tree);
		elt3 = createFolderTreeNode("config.energietelecom.folder.niv1_elt3", tree);
		elt4 = createFolderTreeNode("config.energietelecom.folder.niv1_elt4", tree);
		elt5 = createFolderTreeNode("config.energietelecom.folder.niv1_elt5", tree);
		elt6 = createFolderTreeNode("config.energietelecom.folder.niv1_elt6", tree);

		createFolder_EnergieTelecom_TreeNodeNature(elt1);
		createFolder_EnergieTelecom_TreeNodeNature(elt2);
		createFolder_EnergieTelecom_TreeNodeNature(elt3);
		createFolder_EnergieTelecom_TreeNodeNature(elt4);
		createFolder_EnergieTelecom_TreeNodeNature(elt5);
		createFolder_EnergieTelecom_TreeNodeNature(elt6);
		// With "fr" a seventh branch is added last. elt1 is reused for it because the first branch
		// needs no more changes.
		if ("fr".equals(Messages.getString("config.language"))) {
			elt1 = createFolderTreeNode("config.energietelecom.folder.niv1_elt7", tree);
			createFolder_EnergieTelecom_TreeNodeNature(elt1);
		}

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation de l'arborescence des dossiers de la categorie EnergieTelecom - Nature
	 * @param parent Parent de l'element
	 */
	private void createFolder_EnergieTelecom_TreeNodeNature(HGFolderTreeNode parent) {
		// Three leaves per branch: 18 in all, or 21 with "fr".
		createFolderTreeNode("config.energietelecom.folder.niv2_elt1", parent);
		createFolderTreeNode("config.energietelecom.folder.niv2_elt2", parent);
		createFolderTreeNode("config.energietelecom.folder.niv2_elt3", parent);
	}
	
	/**
	 * Creation des donnees de la categorie Vehicule
	 */
	private void createData_Vehicule() {
		try {
			HGRepository repository = createRepository_Vehicule();
			createFolder_Vehicule(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_Vehicule)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Vehicule)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Vehicule
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Vehicule() {

		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.vehicule.repository.tag.category");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.vehicule.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.vehicule.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Vehicule
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Vehicule(HGRepository repository) {
		
		String name = Messages.getString("config.vehicule.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.vehicule.repository.tag.category", 0, HGTagDecomposeType.NONE));
		tagList.add(createFolderTag(repository, "config.vehicule.repository.tag.nature", 1, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		HGFolderTreeNode elt1,elt2,elt3,elt4;
		// Vehicule is reached only when create() finds "fr", so this tree has no language checks
		// of its own. It has 4 branches × 4 leaves = 16.
		tree = createFolderTreeNode("config.folder.main", null);
		elt1 = createFolderTreeNode("config.vehicule.folder.niv1_elt1", tree);
		elt2 = createFolderTreeNode("config.vehicule.folder.niv1_elt2", tree);
		elt3 = createFolderTreeNode("config.vehicule.folder.niv1_elt3", tree);
		elt4 = createFolderTreeNode("config.vehicule.folder.niv1_elt4", tree);

		createFolder_Vehicule_TreeNodeNature(elt1);
		createFolder_Vehicule_TreeNodeNature(elt2);
		createFolder_Vehicule_TreeNodeNature(elt3);
		createFolder_Vehicule_TreeNodeNature(elt4);

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation de l'arborescence des dossiers de la categorie Vehicule - Nature
	 * @param parent Parent de l'element
	 */
	private void createFolder_Vehicule_TreeNodeNature(HGFolderTreeNode parent) {
		createFolderTreeNode("config.vehicule.folder.niv2_elt1", parent);
		createFolderTreeNode("config.vehicule.folder.niv2_elt2", parent);
		createFolderTreeNode("config.vehicule.folder.niv2_elt3", parent);
		createFolderTreeNode("config.vehicule.folder.niv2_elt4", parent);
	}
	
	/**
	 * Creation des donnees de la categorie Assurance
	 */
	private void createData_Assurances() {
		try {
			HGRepository repository = createRepository_Assurances();
			createFolder_Assurances(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_Assurances)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Assurances)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Assurance
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Assurances() {

		HGTag[] tagArray = new HGTag[2];
		tagArray[0] = createTag(HGTagType.STRING_NO_CASE, "config.assurance.repository.tag.category");
		tagArray[1] = createTag(HGTagType.STRING_NO_CASE, "config.assurance.repository.tag.nature");

		return createRepository_Default(Messages.getString("config.assurance.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Assurance
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Assurances(HGRepository repository) {
		
		String name = Messages.getString("config.assurance.folder.name");

		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.add(createFolderTag(repository, "config.assurance.repository.tag.category", 0, HGTagDecomposeType.NONE));
		tagList.add(createFolderTag(repository, "config.assurance.repository.tag.nature", 1, HGTagDecomposeType.NONE));
		
		HGFolderTreeNode tree = null;
		HGFolderTreeNode elt1,elt2,elt3;
		tree = createFolderTreeNode("config.folder.main", null);
		// Three first-level branches share one helper for their children.
		elt1 = createFolderTreeNode("config.assurance.folder.niv1_elt1", tree);
		elt2 = createFolderTreeNode("config.assurance.folder.niv1_elt2", tree);
		elt3 = createFolderTreeNode("config.assurance.folder.niv1_elt3", tree);

		createFolder_Assurances_TreeNodeNature(elt1);
		createFolder_Assurances_TreeNodeNature(elt2);
		createFolder_Assurances_TreeNodeNature(elt3);

		createFolder_Default(name, repository, tagList, tree);
	}
	
	/**
	 * Creation de l'arborescence des dossiers de la categorie Assurance - Nature
	 * @param parent Parent de l'element
	 */
	private void createFolder_Assurances_TreeNodeNature(HGFolderTreeNode parent) {
		createFolderTreeNode("config.assurance.folder.niv2_elt1", parent);
		createFolderTreeNode("config.assurance.folder.niv2_elt2", parent);
		createFolderTreeNode("config.assurance.folder.niv2_elt3", parent);
		// The language is checked once per call, so with "fr" each of the three branches gets a
		// fourth child: 12 leaves instead of 9.
		if ("fr".equals(Messages.getString("config.language")))
			createFolderTreeNode("config.assurance.folder.niv2_elt4", parent);
	}
	
	/**
	 * Creation des donnees de la categorie Divers
	 */
	private void createData_Divers() {
		try {
			HGRepository repository = createRepository_Divers();
			createFolder_Divers(repository);
		} catch (RuntimeException ex) {
			log.fatal(" Install failed (createData_Divers)", ex);
		} catch (Exception ex) {
			log.fatal(" Install failed (createData_Divers)", ex);
		}
	}
	
	/**
	 * Creation du referentiel de la categorie Divers
	 * @return Valeur de retour
	 */
	private HGRepository createRepository_Divers() {

		// An empty array, so the Divers repository holds only the file-name and store-date tags
		// from createRepository_Default.
		HGTag[] tagArray = new HGTag[0];

		return createRepository_Default(Messages.getString("config.divers.repository.name"), tagArray);
	}

	/**
	 * Creation du dossier de la categorie Divers
	 * @param repository Referentiel concerne
	 */
	private void createFolder_Divers(HGRepository repository) {
	
		String name = Messages.getString("config.divers.folder.name");

		// Divers gets an empty tag list and a null tree, so createFolderTag is never called and no
		// tag lookup can fail here.
		createFolder_Default(name, repository, new ArrayList<HGFolderTag>(), null);
	}
}
