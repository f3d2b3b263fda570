/*
 * Drives the configuration screen's folder, repository, user and session administration by calling
 * the HGAction* helpers or the remote system service and then refreshing state held in
 * ValvaLor.getHGBean(). Its shared state is the config universe bean (user list, session list,
 * current tab selection) and the connected-user bean (user, folder and repository lists, saved
 * table sort settings). Mutating actions mostly follow one order: run the server action, check the
 * anomaly list, clean the CONFIG universe, rebuild the config universe bean, reload the connected
 * user's data, then select a list tab. Folder and repository tables are rebuilt as new lists on
 * every read, while the user and session tables are sorted in place inside the bean.
 */
package com.valvalor.client.ui.config.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionFolder;
import com.valvalor.client.action.request.HGActionRepository;
import com.valvalor.client.action.request.HGActionSystem;
import com.valvalor.client.action.request.HGActionUser;
import com.valvalor.client.bean.HGConfigUniverseBean;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.client.ui.config.HGConfigComposite;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.session.HGSession;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.system.pub.request.session.HGDisconnectAllSessionRequest;
import com.valvalor.system.pub.request.session.HGDisconnectSessionRequest;
import com.valvalor.system.pub.request.session.HGGetSessionRequest;
import com.valvalor.system.pub.request.session.HGGetSessionResult;
import com.valvalor.system.pub.request.user.HGGetUserRequest;
import com.valvalor.system.pub.request.user.HGGetUserRequestMode;
import com.valvalor.system.pub.request.user.HGGetUserResult;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Holds no fields; every method reads and writes the application-wide beans, so instances can be
 * created freely and share all state.
 */
public class HGConfigUniverseAction {

	public HGConfigUniverseAction() {
	}
	
	// CONFIG UNIVERSE
	public void cleanConfigUniverse() {
		// Dropping the bean is what lets initConfigUniverse build a new one, since init refuses to
		// run while a bean exists.
		ValvaLor.getHGBean().setConfigUniverseBean(null);
	}
	
	public boolean initConfigUniverse() {
		// Returns false with nothing changed when a config universe bean is already present, so
		// calling init twice keeps the first bean; callers that want fresh data call
		// cleanConfigUniverse first.
		if (ValvaLor.getHGBean().getConfigUniverseBean() != null) return false;
		
		HGConfigUniverseBean configUniverseBean = new HGConfigUniverseBean();
		
		HGUserConnectedBean connectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		// The user list is loaded only for the ADMIN mode, so for other users the new bean keeps
		// whatever user list its constructor sets.
		if (HGUserMode.ADMIN.equals(connectedBean.getUserMode())) {
			loadUserList(configUniverseBean);
		}
		
		// The bean is published only after the user list is filled, so readers never see a
		// half-initialised admin bean.
		ValvaLor.getHGBean().setConfigUniverseBean(configUniverseBean);
		return true;
	}
	
	public void selectConfigTab(boolean create) {
		// Only a freshly created config view re-applies the stored tab; an existing view keeps its
		// current display.
		if (!create) return;
		selectTab(ValvaLor.getHGBean().getConfigUniverseBean().getSelectionLevel0(), 
				ValvaLor.getHGBean().getConfigUniverseBean().getSelectionLevel1());
	}
	
	/**
	 * Fetches every user from the system service and stores the list on the given bean with the
	 * connected user taken out, so an admin's user table never lists their own account.
	 */
	private void loadUserList(HGConfigUniverseBean universe) {
		HGUserConnectedBean connectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		
		// get user
		HGGetUserRequest request = new HGGetUserRequest();
		request.setRequestMode(HGGetUserRequestMode.ALL);
		HGGetUserResult result = null;
		try {
			result = system.getSystemService().getUser(request);
		} catch (RemoteException e) {
			// On a RemoteException the method returns before touching the bean, so its previous
			// user list stays in place.
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		// Anomalies are reported through exitMessage with the general failure key.
		if (!result.getAnomalyList().isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		
		// remove self
		String id = connectedBean.getUser().getUserRef().getId();
		// Matches on user id and removes at most one entry; the break stops after the first match,
		// so with ids a, b, c and the connected user b the stored list is a, c.
		for (Iterator<HGUser> iter = result.getUserList().iterator(); iter.hasNext();) {
			HGUser user = iter.next();
			if (user.getUserRef().getId().equals(id)) {
				iter.remove();
				break;
			}
		}
		
		universe.setUserList(result.getUserList());
	}
	
	/**
	 * Returns true when the requested selection differs from the stored one; for example stored
	 * (USER_LIST, null) and requested (USER_LIST, null) gives false, while requested (FOLDER_LIST,
	 * null) gives true.
	 */
	public boolean doSelectTab(HGConfigSelectItemType selection0, Object selection1) {
		HGConfigUniverseBean bean = ValvaLor.getHGBean().getConfigUniverseBean();
		if (!selection0.equals(bean.getSelectionLevel0())) return true;
		// A null level-1 selection matches only a null stored value, which avoids calling equals
		// on null.
		if (selection1 == null) {
			if (bean.getSelectionLevel1() != null) return true;
		} else {
			if (!selection1.equals(bean.getSelectionLevel1())) return true;
		}
		return false;
	}
	
	public void selectTab(HGConfigSelectItemType selection0, Object selection1) {
		// Works only when the currently loaded universe composite is an HGConfigComposite;
		// otherwise the stored selection is left as it was and nothing is redrawn.
		Composite composite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		if (composite != null && composite instanceof HGConfigComposite) {
			HGConfigUniverseBean bean = ValvaLor.getHGBean().getConfigUniverseBean();
			// The selection is written to the bean before selectTab runs, since the composite
			// reads the stored selection to decide what to show.
			bean.setSelectionLevel0(selection0);
			bean.setSelectionLevel1(selection1);
			
			((HGConfigComposite) composite).selectTab();
		}
	}
	
	// mise à jour du user connecté
	public void updateConnectedUser(HGUser updatedUser) {
		// update user
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// The server update runs first; anomalies go to exitMessage before the local copy is
		// touched.
		new HGActionUser().updateUser(updatedUser, anomalyList);
		
		if (!anomalyList.isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		
		// update bean
		HGUserConnectedBean hgUserConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		// Fields are copied onto the user object already held by the connected bean rather than
		// replacing it, so any code holding that same object sees the new values.
		HGUser user = hgUserConnectedBean.getUser();
		
		user.setMd5Password(updatedUser.getMd5Password());
		user.setAdmin(updatedUser.isAdmin());
		user.setBookmarkFolderRefList(updatedUser.getBookmarkFolderRefList());
		user.setUserRight(updatedUser.getUserRight());
		user.setRepositoryRightList(updatedUser.getRepositoryRightList());
		user.setPublicFolderRightList(updatedUser.getPublicFolderRightList());
		
		// mise à jour des droits
		if (user.isAdmin()) {
			// The session's user mode follows the updated admin flag, which is what other methods
			// check before loading user and session lists.
			hgUserConnectedBean.setUserMode(HGUserMode.ADMIN);			
		} else {
			hgUserConnectedBean.setUserMode(HGUserMode.USER);
		}
		
		// Cleaning the CONFIG universe makes the screen rebuild with the new rights.
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
	}

	// FOLDER
	public List<HGFolder> getFolderAdminList() {
		// Builds the admin folder table using the sort column and direction saved for
		// ADMIN_FOLDER_TABLE.
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		return sortWithoutSavingFolderList(hgUserConnectedConfigData.getTableColumnSorted(HGTableType.ADMIN_FOLDER_TABLE), hgUserConnectedConfigData.getTableColumnSortedType(HGTableType.ADMIN_FOLDER_TABLE));
	}
	/**
	 * Only saves the sort choice; nothing is sorted here because the folder table is rebuilt and
	 * sorted on each getFolderAdminList call.
	 */
	public void sortFolderList(HGColumnType type, HGColumnSortedType sortedType) {
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		hgUserConnectedConfigData.setTableColumnSorted(HGTableType.ADMIN_FOLDER_TABLE, type);
		hgUserConnectedConfigData.setTableColumnSortedType(HGTableType.ADMIN_FOLDER_TABLE, sortedType);
	}
	
	/**
	 * Returns a new list, so sorting never reorders the connected bean's folder list; a column
	 * type with no branch below leaves the folders in the bean's order.
	 */
	public List<HGFolder> sortWithoutSavingFolderList(HGColumnType type, final HGColumnSortedType sortedType) {
		final HGUserConnectedBean hgUserConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		
		// dossiers liés à un utilisateur ou dont l'utilisateur est admin
		List<HGFolder> folderList = new ArrayList<HGFolder>();
		for (HGFolder folder : hgUserConnectedBean.getFolderList()) {
			// A folder tied to a user reference is always included, whatever rights the connected
			// user holds on it.
			if (folder.getUserRef() != null) {
				folderList.add(folder);
				continue;
			}
			
			// A folder without a user reference is kept only if a folder right exists and grants
			// folder admin; a null right skips it.
			HGUserFolderRight folderRight = UserRightManager.getFolderRight(folder.getRef());
			if (folderRight == null) continue;
			if (folderRight.isAdminFolder()) {
				folderList.add(folder);
			}
		}
		
		if (HGColumnType.ADMIN_FOLDER_TABLE_NAME.equals(type)) {
			Collections.sort(folderList, new Comparator<HGFolder>() {
				public int compare(HGFolder arg0, HGFolder arg1) {
					// UP sorts names in ascending String order and any other direction in
					// descending order; the same convention holds for every comparator in this
					// class.
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getName().compareTo(arg1.getName());
					} else {
						return arg1.getName().compareTo(arg0.getName());
					}
				}
			});
		} else if (HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY.equals(type)) {
			// Compares repository names looked up through the connected bean, so ordering depends
			// on that lookup for each folder's repository ref.
			Collections.sort(folderList, new Comparator<HGFolder>() {
				public int compare(HGFolder arg0, HGFolder arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return hgUserConnectedBean.getRepositoryName(arg0.getRepositoryRef()).compareTo(hgUserConnectedBean.getRepositoryName(arg1.getRepositoryRef()));
					} else {
						return hgUserConnectedBean.getRepositoryName(arg1.getRepositoryRef()).compareTo(hgUserConnectedBean.getRepositoryName(arg0.getRepositoryRef()));
					}
				}
			});
		} else if (HGColumnType.ADMIN_FOLDER_TABLE_AUTH.equals(type)) {
			Collections.sort(folderList, new Comparator<HGFolder>() {
				public int compare(HGFolder arg0, HGFolder arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						// Boolean orders false before true, and the operands are swapped here, so
						// UP puts folders with no user reference first: a folder with a null ref
						// against one with a ref compares as true versus false on the swapped side
						// and sorts ahead.
						return new Boolean(arg1.getUserRef() == null).compareTo(new Boolean(arg0.getUserRef() == null));
					} else {
						return new Boolean(arg0.getUserRef() == null).compareTo(new Boolean(arg1.getUserRef() == null));
					}
				}
			});
		}
		
		return folderList;
	}
	
	/**
	 * Reloads the connected user's folder list from the server, then redraws the folder list tab.
	 */
	public void refreshFolderList() {
		new HGActionCommon().initializeConnectedUserFolderList();
		selectTab(HGConfigSelectItemType.FOLDER_LIST, null);
	}
	
	public void cancelCreateFolder() {
		selectTab(HGConfigSelectItemType.FOLDER_LIST, null);
	}
	
	/**
	 * Fetches the rights on one folder as seen by the connected user; anomalies go to exitMessage
	 * and the list is still returned to the caller.
	 */
	public List<HGFolderRight> getFolderRight(HGFolderRef folderRef) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		List<HGFolderRight> folderRightList = new HGActionFolder().getFolderRight(folderRef, ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef(), anomalyList);
		if (!anomalyList.isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		return folderRightList;
	}
	
	public void createFolder(HGFolder folder, List<HGFolderRight> folderRightList, boolean selectFolderList) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// The anomaly check follows immediately so that, on failure, none of the refresh steps
		// below run.
		new HGActionFolder().createFolder(folder, folderRightList, anomalyList);
		
		if (!anomalyList.isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
			return;
		}
		// Callers passing false get only the server creation, with no bean rebuild or tab change.
		if (!selectFolderList) return;
		
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		// The bean rebuild runs before refreshConnectedUser, so it reads the user mode as it stood
		// before the refresh.
		cleanConfigUniverse();
		initConfigUniverse();
		
		// Reloading the user, then repositories, then folders keeps the folder table consistent
		// with the repositories it names.
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// affichage
		selectTab(HGConfigSelectItemType.FOLDER_LIST, null);
	}
	
	/**
	 * Only updatedFolder, the rights and the flags go to the server; the refresh sequence matches
	 * createFolder but always ends on the folder list tab.
	 */
	public void updateFolder(HGFolder folder, HGFolder updatedFolder, boolean recursive, List<HGFolderRight> folderRightList, boolean selectFolderList) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// selectFolderList is passed to the folder action as well, and the refresh below runs
		// whatever its value.
		new HGActionFolder().updateFolder(updatedFolder, recursive, folderRightList, selectFolderList, anomalyList);
		
		if (!anomalyList.isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
			return;
		}
		
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		cleanConfigUniverse();
		initConfigUniverse();
		
		// update bean
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// affichage
		selectTab(HGConfigSelectItemType.FOLDER_LIST, null);
	}
	
	/**
	 * Deletes each folder in turn with one shared anomaly list, then rebuilds all state once after
	 * the loop.
	 */
	public void deleteFolder(List<HGFolder> folderList) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		
		// An empty input list skips straight to the refresh.
		for (HGFolder folder : folderList) {
			new HGActionFolder().deleteFolder(folder, anomalyList);
			// Checked after each deletion; the loop itself does not stop on an anomaly.
			if (!anomalyList.isEmpty()) ValvaLor.getHG().exitMessage("failed.system.general");
		}
		
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		// Same rebuild order as createFolder, so the deleted folders disappear from both beans
		// before the folder tab is redrawn.
		cleanConfigUniverse();
		initConfigUniverse();
		
		// update bean
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// affichage
		selectTab(HGConfigSelectItemType.FOLDER_LIST, null);
	}
	
	// REPOSITORY
	public List<HGRepository> getRepositoryAdminList() {
		// Builds the admin repository table from the sort settings saved for
		// ADMIN_REPOSITORY_TABLE.
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		return sortWithoutSavingRepositoryList(hgUserConnectedConfigData.getTableColumnSorted(HGTableType.ADMIN_REPOSITORY_TABLE), hgUserConnectedConfigData.getTableColumnSortedType(HGTableType.ADMIN_REPOSITORY_TABLE));
	}
	/**
	 * Saves the sort choice only; getRepositoryAdminList applies it when the table is next built.
	 */
	public void sortRepositoryList(HGColumnType type, HGColumnSortedType sortedType) {
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		hgUserConnectedConfigData.setTableColumnSorted(HGTableType.ADMIN_REPOSITORY_TABLE, type);
		hgUserConnectedConfigData.setTableColumnSortedType(HGTableType.ADMIN_REPOSITORY_TABLE, sortedType);
	}
	
	/**
	 * Keeps only repositories where the connected user's right grants repository admin, in a new
	 * list, then sorts it by the chosen column.
	 */
	public List<HGRepository> sortWithoutSavingRepositoryList(HGColumnType type, final HGColumnSortedType sortedType) {
		// recherche des référentiels où l'utilisateur est admin
		List<HGRepository> repositoryList = new ArrayList<HGRepository>();
		// A repository with no right entry for the user is skipped.
		for (HGRepository repository : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList()) {
			
			HGUserRepositoryRight right = UserRightManager.getRepositoryRight(repository.getRef());
			if (right == null) continue;
			if (right.isAdminRepository()) {
				repositoryList.add(repository);
			}
		}
		
		// Name and description sorts both read from the repository's description object.
		if (HGColumnType.ADMIN_REPOSITORY_TABLE_NAME.equals(type)) {
			Collections.sort(repositoryList, new Comparator<HGRepository>() {
				public int compare(HGRepository arg0, HGRepository arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getDescription().getName().compareTo(arg1.getDescription().getName());
					} else {
						return arg1.getDescription().getName().compareTo(arg0.getDescription().getName());
					}
				}
			});
		} else if (HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION.equals(type)) {
			Collections.sort(repositoryList, new Comparator<HGRepository>() {
				public int compare(HGRepository arg0, HGRepository arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getDescription().getDescription().compareTo(arg1.getDescription().getDescription());
					} else {
						return arg1.getDescription().getDescription().compareTo(arg0.getDescription().getDescription());
					}
				}
			});
		} else if (HGColumnType.ADMIN_REPOSITORY_TABLE_STATE.equals(type)) {
			// State ordering uses the natural compareTo of the state value.
			Collections.sort(repositoryList, new Comparator<HGRepository>() {
				public int compare(HGRepository arg0, HGRepository arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getState().compareTo(arg1.getState());
					} else {
						return arg1.getState().compareTo(arg0.getState());
					}
				}
			});
		}
		
		return repositoryList;
	}
	
	/**
	 * Reloads the connected user's repositories from the server, then redraws the repository list
	 * tab.
	 */
	public void refreshRepositoryList() {
		new HGActionCommon().initializeConnectedUserRepositoryList();
		selectTab(HGConfigSelectItemType.REPOSITORY_LIST, null);
	}
	
	public void cancelCreateRepository() {
		selectTab(HGConfigSelectItemType.REPOSITORY_LIST, null);
	}
	
	/**
	 * Returns the rights on one repository for the connected user; anomalies go to exitMessage and
	 * the list is still returned.
	 */
	public List<HGRepositoryRight> getRepositoryRight(HGRepositoryRef repositoryRef) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		List<HGRepositoryRight> repositoryRightList = new HGActionRepository().getRepositoryRight(repositoryRef, ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef(), anomalyList);
		if (!anomalyList.isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		return repositoryRightList;
	}
	
	/**
	 * Creates the repository without refreshing any state; the caller reads anomalyList and calls
	 * createRepositoryRefresh when it wants the screen rebuilt.
	 */
	public HGRepository createRepository(HGRepository repository, List<HGRepositoryRight> repositoryRightList, List<HGAnomaly> anomalyList) {
		// Anomalies accumulate in the caller's list, which stays filled after return.
		HGRepository createdRepository = new HGActionRepository().createRepository(repository, repositoryRightList, anomalyList);
		if (!anomalyList.isEmpty()) {
			for (HGAnomaly anomaly : anomalyList) {
				// Only the RT_RT_01_01 code is sent to exitMessage; every other anomaly is left
				// for the caller to report.
				if (anomaly.getCode().equals("RT_RT_01_01")) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
		}
		return createdRepository;
	}
	
	/**
	 * The same rebuild order as the folder actions, ending on the repository list tab.
	 */
	public void createRepositoryRefresh(HGRepository repository) {
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		// Clearing the bean first is required because initConfigUniverse does nothing while a bean
		// exists.
		cleanConfigUniverse();
		initConfigUniverse();
		
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		selectTab(HGConfigSelectItemType.REPOSITORY_LIST, null);
	}
	
	/**
	 * Like createRepository, this updates on the server only and leaves the refresh to
	 * updateRepositoryRefresh.
	 */
	public HGRepository updateRepository(HGRepository repository, boolean update, List<HGRepositoryRight> repositoryRightList, boolean admin, List<HGAnomaly> anomalyList) {
		HGRepository updatedRepository = new HGActionRepository().updateRepository(repository, update, repositoryRightList, admin, anomalyList);
		if (!anomalyList.isEmpty()) {
			for (HGAnomaly anomaly : anomalyList) {
				if (anomaly.getCode().equals("RT_RT_01_01")) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
		}
		return updatedRepository;
	}
	
	/**
	 * Rebuilds the beans after an update; the two repository arguments are not read here.
	 */
	public void updateRepositoryRefresh(HGRepository repository, HGRepository upDateRepository, boolean admin) {
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		cleanConfigUniverse();
		initConfigUniverse();
		
		// update bean
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// When admin is false the beans are refreshed but the repository list tab is not selected.
		if (!admin) return;
		selectTab(HGConfigSelectItemType.REPOSITORY_LIST, null);
	}
	
	/**
	 * Removes repositories one at a time and stops at the first failure, then rebuilds all state,
	 * so repositories removed before the failure still leave the tables.
	 */
	public void deleteRepository(List<HGRepository> repositoryList) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		
		for (HGRepository repository : repositoryList) {
			// All removals share one anomaly list.
			new HGActionRepository().removeRepository(repository, anomalyList);
			
			if (!anomalyList.isEmpty()) {
				for (HGAnomaly anomaly : anomalyList) {
					if (anomaly.getCode().equals("RT_RT_01_01")) {
						ValvaLor.getHG().exitMessage("failed.system.general");
					}
				}
			}
			// Any anomaly, including RT_RT_01_01 after its exitMessage, is shown through
			// errorMessage and ends the loop; with three repositories and a failure on the second,
			// the third is never attempted.
			if (!anomalyList.isEmpty()) {
				ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgAdminRepository(anomalyList));
				break;
			}
		}
		
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		cleanConfigUniverse();
		initConfigUniverse();
		
		// update bean
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// affichage
		selectTab(HGConfigSelectItemType.REPOSITORY_LIST, null);
	}
	
	/**
	 * Errors are shown but not returned; the repository list and CONFIG universe are refreshed
	 * whether or not the change succeeded.
	 */
	public void changeRepositoryState(HGRepository repository, HGRepositoryStateMode state) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// The state change goes through the repository action, which fills anomalyList on failure.
		new HGActionRepository().changeRepositoryState(repository, state, anomalyList);
		
		// gestion des erreurs
		if (!anomalyList.isEmpty()) {
			// The message text is built from the whole anomaly list by ErrorMessageUtils.
			ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgAdminRepository(anomalyList));
		}
		// rafraichissement
		refreshRepositoryList();
		
		// The universe is cleaned after refreshRepositoryList so the tab selection is set before
		// the config view is dropped.
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
	}
	
	/**
	 * Anomalies stay in the caller's list; this method refreshes the repository list and cleans
	 * the universe without checking them.
	 */
	public void repairRepository(HGRepository repository, HGClientCallbackRequestInterface callback, List<HGAnomaly> anomalyList) {
		// reparation
		new HGActionRepository().repairRepository(repository, callback, anomalyList);
		
		// rafraichissement
		refreshRepositoryList();
		
		// Runs after the refresh, as in changeRepositoryState.
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
	}
	
	/**
	 * The import is attributed to the connected user; the full rebuild then runs whatever lands in
	 * anomalyList, which the caller checks.
	 */
	public void importRepository(String path, HGClientCallbackRequestInterface callback, List<HGAnomaly> anomalyList) {
		// import
		new HGActionRepository().importRepository(ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef(), path, callback, anomalyList);
		
		// rafraichissement
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		// Clean-then-init is needed because initConfigUniverse returns early when a bean already
		// exists.
		cleanConfigUniverse();
		initConfigUniverse();
		
		// update bean
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// affichage
		selectTab(HGConfigSelectItemType.REPOSITORY_LIST, null);
	}
	
	/**
	 * Returns null rather than a partial list when any anomaly is reported, so callers must test
	 * for null.
	 */
	public List<HGDiskInfo> getDiskList(HGRepository repository) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		List<HGDiskInfo> diskList = new HGActionRepository().getDisk(repository.getRef(), anomalyList);
		if (!anomalyList.isEmpty()) return null; 
		return diskList;
	}
	
	/**
	 * A thin pass-through; failures are left in the caller's anomaly list.
	 */
	public void closeDisk(HGRepository repository, List<HGAnomaly> anomalyList) {
		new HGActionRepository().closeDisk(repository.getRef(), anomalyList);
	}
	
	/**
	 * Sends only the refs of the chosen disks, collected in input order, with the target location.
	 */
	public void changeDiskLocation(HGRepository repository, List<HGDiskInfo> diskList, File locationFile, List<HGAnomaly> anomalyList) {
		// The list is untyped and holds disk refs.
		List diskRefList = new ArrayList();
		for (HGDiskInfo disk : diskList) {
			diskRefList.add(disk.getRef());
		}
		new HGActionRepository().changeDiskLocation(repository.getRef(), diskRefList, locationFile, anomalyList);
	}

	// USER
	public void initUserList() {
		// Sorts the bean's user list in place using the saved ADMIN_USER_TABLE column and
		// direction; the config universe bean must already exist.
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		
		// A saved column with no matching branch leaves the list as loaded.
		sortWithoutSavingUserList(hgUserConnectedConfigData.getTableColumnSorted(HGTableType.ADMIN_USER_TABLE), hgUserConnectedConfigData.getTableColumnSortedType(HGTableType.ADMIN_USER_TABLE));
	}
	
	/**
	 * Unlike the folder and repository sorts, this both saves the choice and re-sorts the stored
	 * user list at once, because the user table reads the bean's list directly.
	 */
	public void sortUserList(HGColumnType type, HGColumnSortedType sortedType) {
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		hgUserConnectedConfigData.setTableColumnSorted(HGTableType.ADMIN_USER_TABLE, type);
		hgUserConnectedConfigData.setTableColumnSortedType(HGTableType.ADMIN_USER_TABLE, sortedType);
		
		sortWithoutSavingUserList(type, sortedType);
	}
	
	/**
	 * Reorders the config universe bean's user list in place, so every reader of that list sees
	 * the new order.
	 */
	public void sortWithoutSavingUserList(HGColumnType type, final HGColumnSortedType sortedType) {
		final HGConfigUniverseBean hgConfigUniverseBean = ValvaLor.getHGBean().getConfigUniverseBean();
		
		// The id sort compares ids as Strings, so with ids "u10" and "u9" UP gives "u10" before
		// "u9".
		if (HGColumnType.ADMIN_USER_TABLE_ID.equals(type)) {
			Collections.sort(hgConfigUniverseBean.getUserList(), new Comparator<HGUser>() {
				public int compare(HGUser arg0, HGUser arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getUserRef().getId().compareTo(arg1.getUserRef().getId());
					} else {
						return arg1.getUserRef().getId().compareTo(arg0.getUserRef().getId());
					}
				}
			});
		} else if (HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR.equals(type)) {
			Collections.sort(hgConfigUniverseBean.getUserList(), new Comparator<HGUser>() {
				public int compare(HGUser arg0, HGUser arg1) {
					// Boolean orders false before true and the operands are swapped, so UP lists
					// administrators first and the other direction lists them last.
					if (HGColumnSortedType.UP.equals(sortedType)) {
						Boolean arg0Boolean = new Boolean(arg0.isAdmin());
						Boolean arg1Boolean = new Boolean(arg1.isAdmin());
						return arg1Boolean.compareTo(arg0Boolean);
					} else {
						Boolean arg0Boolean = new Boolean(arg0.isAdmin());
						Boolean arg1Boolean = new Boolean(arg1.isAdmin());
						return arg0Boolean.compareTo(arg1Boolean);
					}
				}
			});
		}
	}
	
	/**
	 * Reloads users only for an admin with an existing config bean; the tab is selected in every
	 * case so the view redraws.
	 */
	public void refreshUserList() {
		HGConfigUniverseBean hgConfigUniverseBean = ValvaLor.getHGBean().getConfigUniverseBean();
		HGUserConnectedBean hgUserConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		// User
		if (hgConfigUniverseBean != null && HGUserMode.ADMIN.equals(hgUserConnectedBean.getUserMode())) {
			// The reload replaces the list, which drops any order applied earlier.
			loadUserList(hgConfigUniverseBean);
		}
		// Selecting the tab makes the loaded HGConfigComposite redraw from the bean.
		selectTab(HGConfigSelectItemType.USER_LIST, null);
	}
	
	public void cancelCreateUser() {
		selectTab(HGConfigSelectItemType.USER_LIST, null);
	}
	
	/**
	 * Returns false only when the server reports the US_NW_01_01 anomaly, in which case no refresh
	 * happens and the caller handles it.
	 */
	public boolean createUser(HGUser user) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// The anomaly list is scanned below for one specific code before anything else is done.
		new HGActionUser().createUser(user, anomalyList);

		// An empty anomaly list goes straight to the refresh and returns true.
		if (!anomalyList.isEmpty()) {
			boolean limit = false;
			for (HGAnomaly anomaly : anomalyList) {
				// The loop keeps scanning after a match; one matching anomaly is enough to set the
				// flag.
				if (anomaly.getCode().equals("US_NW_01_01")) {
					limit = true;
				}
			}

			// Any other anomaly, with no US_NW_01_01 among them, is sent to exitMessage below.
			if (limit) {
				return false;
			}

			// erreur système
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		refreshUserList();
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
		return true;
	}
	
	/**
	 * Only modifyUser is sent to the server; anomalies go to exitMessage, then the user list
	 * reloads and the CONFIG universe is cleaned.
	 */
	public void updateUser(HGUser user, HGUser modifyUser) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// The server update runs before any local state is touched.
		new HGActionUser().updateUser(modifyUser, anomalyList);

		if (!anomalyList.isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general"); 
		}
		refreshUserList();
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);
	}
	
	/**
	 * Deletes each user with one shared anomaly list, then reloads the user list once.
	 */
	public void deleteUser(List<HGUser> userList) {
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// The anomaly check runs after every deletion, and the loop goes on to the next user
		// regardless.
		for(HGUser user : userList) {
			new HGActionUser().deleteUser(user, anomalyList);
			if (!anomalyList.isEmpty()) ValvaLor.getHG().exitMessage("failed.system.general");
		}
		refreshUserList();
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONFIG);	// supression des universes
	}
	
	// SYSTEM
	public boolean updateSystemConfig() {
		// Delegates to the system action and returns its boolean.
		return new HGActionSystem().updateSystemConfig(false);
	}
	
	// SESSION
	private void loadSessionList(HGConfigUniverseBean configUniverseBean) {	
		// get session
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		// A default request with no fields set is sent to fetch the sessions.
		HGGetSessionRequest request = new HGGetSessionRequest();
		
		HGGetSessionResult result = null;
		try {
			// On a RemoteException exitMessage is called and the bean's session list is left
			// unchanged.
			result = system.getSystemService().getSession(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		// Anomalies are not escalated here; they leave an empty session list so the table shows no
		// rows.
		if (!result.getAnomalyList().isEmpty()) {
			configUniverseBean.setSessionList(new ArrayList<HGSession>());
		} else {
			configUniverseBean.setSessionList(result.getSessionList());
		}
	}
	
	/**
	 * Loads sessions for an admin with a config bean, then sorts the stored list with the saved
	 * SESSION_TABLE settings.
	 */
	public void initSessionList() {
		HGConfigUniverseBean hgConfigUniverseBean = ValvaLor.getHGBean().getConfigUniverseBean();
		HGUserConnectedBean hgUserConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		// session
		if (hgConfigUniverseBean != null && HGUserMode.ADMIN.equals(hgUserConnectedBean.getUserMode())) {
			// Non-admins skip the load, and the sort below runs on whatever session list the bean
			// already holds.
			loadSessionList(hgConfigUniverseBean);
		}
		
		// sort
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// The saved sort is applied after the load, since loading replaces the list and its order.
		sortWithoutSavingSessionList(hgUserConnectedConfigData.getTableColumnSorted(HGTableType.SESSION_TABLE), hgUserConnectedConfigData.getTableColumnSortedType(HGTableType.SESSION_TABLE));
	}
	
	/**
	 * Saves the sort choice and re-sorts the stored session list at once.
	 */
	public void sortSessionList(HGColumnType type, HGColumnSortedType sortedType) {
		HGUserConnectedConfigData hgUserConnectedConfigData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		hgUserConnectedConfigData.setTableColumnSorted(HGTableType.SESSION_TABLE, type);
		hgUserConnectedConfigData.setTableColumnSortedType(HGTableType.SESSION_TABLE, sortedType);
		
		// The sort runs on the list already held in the bean, without a new server call.
		sortWithoutSavingSessionList(type, sortedType);
	}
	
	/**
	 * Sorts the config bean's session list in place by date, user id, profile or host name; any
	 * other column type leaves it unchanged.
	 */
	public void sortWithoutSavingSessionList(HGColumnType type, final HGColumnSortedType sortedType) {
		final HGConfigUniverseBean configUniverseBean = ValvaLor.getHGBean().getConfigUniverseBean();
		
		// Connect timestamps use their natural compareTo, so UP puts the oldest connection first.
		if (HGColumnType.SESSION_TABLE_DATE.equals(type)) {
			Collections.sort(configUniverseBean.getSessionList(), new Comparator<HGSession>() {
				public int compare(HGSession arg0, HGSession arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getConnectTimestamp().compareTo(arg1.getConnectTimestamp());
					} else {
						return arg1.getConnectTimestamp().compareTo(arg0.getConnectTimestamp());
					}
				}
			});
		} else if (HGColumnType.SESSION_TABLE_USER.equals(type)) {
			Collections.sort(configUniverseBean.getSessionList(), new Comparator<HGSession>() {
				public int compare(HGSession arg0, HGSession arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getUserId().compareTo(arg1.getUserId());
					} else {
						return arg1.getUserId().compareTo(arg0.getUserId());
					}
				}
			});
		} else if (HGColumnType.SESSION_TABLE_PROFIL.equals(type)) {
			// Profile is derived from the user list in the same bean: a session whose user id
			// getUser does not resolve counts as admin (true).
			Collections.sort(configUniverseBean.getSessionList(), new Comparator<HGSession>() {
				public int compare(HGSession arg0, HGSession arg1) {
					// The default is true until a user is found; because loadUserList takes out
					// the connected user, that user's own sessions fall back to this default.
					Boolean arg0Boolean = new Boolean(true);
					HGUser arg0User = configUniverseBean.getUser(arg0.getUserId());
					if (arg0User != null) arg0Boolean = new Boolean(arg0User.isAdmin());
					
					Boolean arg1Boolean = new Boolean(true);
					HGUser arg1User = configUniverseBean.getUser(arg1.getUserId());
					if (arg1User != null) arg1Boolean = new Boolean(arg1User.isAdmin());
					
					// Swapped operands make UP put admin sessions first, as in the user table.
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg1Boolean.compareTo(arg0Boolean);
					} else {
						return arg0Boolean.compareTo(arg1Boolean);
					}
				}
			});
		} else if (HGColumnType.SESSION_TABLE_HOSTNAME.equals(type)) {
			Collections.sort(configUniverseBean.getSessionList(), new Comparator<HGSession>() {
				public int compare(HGSession arg0, HGSession arg1) {
					if (HGColumnSortedType.UP.equals(sortedType)) {
						return arg0.getConnectHostname().compareTo(arg1.getConnectHostname());
					} else {
						return arg1.getConnectHostname().compareTo(arg0.getConnectHostname());
					}
				}
			});
		}
	}
	
	/**
	 * Reloads sessions for an admin but does not sort them; the session tab is then selected so
	 * the view redraws.
	 */
	public void refreshSessionList() {
		HGConfigUniverseBean hgConfigUniverseBean = ValvaLor.getHGBean().getConfigUniverseBean();
		HGUserConnectedBean hgUserConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		// session
		if (hgConfigUniverseBean != null && HGUserMode.ADMIN.equals(hgUserConnectedBean.getUserMode())) {
			// The new list from the server replaces the old one and its previous order.
			loadSessionList(hgConfigUniverseBean);
		}
		
		// Selecting the tab redraws the session table from the bean.
		selectTab(HGConfigSelectItemType.SESSION_LIST, null);
	}
	
	/**
	 * Sends one request to disconnect all sessions, then reloads the session list.
	 */
	public void disconnectAllSession() {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGDisconnectAllSessionRequest request = new HGDisconnectAllSessionRequest();
		try {
			// The request is sent as built, with no fields set.
			system.getSystemService().disconnectAllSession(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		// Runs only when the call did not throw; on a RemoteException the method returns after
		// exitMessage.
		refreshSessionList();
	}
	
	/**
	 * Collects the ids of all given sessions into a single request, so one server call handles the
	 * whole selection.
	 */
	public void disconnectSession(List<HGSession> sessionList) {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		// The request object is filled in the loop below before it is sent.
		HGDisconnectSessionRequest request = new HGDisconnectSessionRequest();
		// Session ids are added in the order of the input list; an empty list sends a request with
		// no ids.
		for (HGSession session : sessionList) {
			request.getSessionIdList().add(session.getSessionId());
		}
		
		try {
			// On a RemoteException exitMessage is called and the session list is not reloaded.
			system.getSystemService().disconnectSession(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		refreshSessionList();
	}
}
