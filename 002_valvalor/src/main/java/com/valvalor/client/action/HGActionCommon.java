/*
 * Client-side helpers that call the remote system service and copy its answers into the shared
 * beans reached through ValvaLor.getHGBean(). Each remote call follows one pattern: build a
 * request, call system.getSystemService(), on RemoteException show "failed.system.server" through
 * exitMessage and bail out, and on a non-empty anomaly list show "failed.system.general". A
 * session is expected to run connectUser, which also loads the user config, before the methods
 * that read userBean.getUser(): refreshConnectedUser, the repository and folder loaders, and
 * disconnectUser, which sends the stored config back. The last two methods guard screen changes
 * through one edit interface slot kept in the system bean.
 */
package com.valvalor.client.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGSystemBean;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.scan.action.HGScanUniverseAction;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.system.pub.request.folder.HGGetFolderRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderRequestMode;
import com.valvalor.system.pub.request.folder.HGGetFolderResult;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequestMode;
import com.valvalor.system.pub.request.repository.HGGetRepositoryResult;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberRequest;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberResult;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGGetSystemConfigResult;
import com.valvalor.system.pub.request.user.HGConnectUserRequest;
import com.valvalor.system.pub.request.user.HGConnectUserResult;
import com.valvalor.system.pub.request.user.HGDisconnectUserRequest;
import com.valvalor.system.pub.request.user.HGGetUserConfigRequest;
import com.valvalor.system.pub.request.user.HGGetUserConfigResult;
import com.valvalor.system.pub.request.user.HGGetUserRequest;
import com.valvalor.system.pub.request.user.HGGetUserRequestMode;
import com.valvalor.system.pub.request.user.HGGetUserResult;
import com.valvalor.system.pub.request.user.HGGetUserSingleRequest;
import com.valvalor.system.pub.request.user.HGGetUserSingleResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;

/**
 * Holds no fields, so any instance can be created on demand; all state it reads or writes lives in
 * the shared beans.
 */
public class HGActionCommon {
	
	/**
	 * Functionnality : 
	 *     Clean universes which are not continuants of given mode
	 * parameter:
	 *     mode : universe continuant - CONFIG | CONSULT | FIND | SCAN | STORE
	 */
	public void cleanUniverse(HGUniverseMode mode){
		// A universe is cleaned only when it differs from mode; a null mode matches none of the
		// five checks, so all five universes are cleaned. For example, mode SCAN cleans CONFIG,
		// STORE, FIND and CONSULT, in that order.
		if ( ! HGUniverseMode.CONFIG.equals(mode))
			new HGConfigUniverseAction().cleanConfigUniverse();
	  if ( ! HGUniverseMode.SCAN.equals(mode))
	    new HGScanUniverseAction().cleanScanUniverse();
	  if ( ! HGUniverseMode.STORE.equals(mode))
			new HGStoreUniverseAction().cleanStoreUniverse();
	  if ( ! HGUniverseMode.FIND.equals(mode))
	    new HGFindUniverseAction().cleanFindUniverse();
	  if ( ! HGUniverseMode.CONSULT.equals(mode))
	    new HGConsultUniverseAction().cleanConsultUniverse();
	}

	/**
	 * Functionnality : 
	 *     Get the list of user names of the system.
	 */
	public List<String> getUserNameList() {
		// The numbered debug messages 1 to 6 trace how far the call got; they carry the
		// getUserNumber label.
		LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserNumber 1");     
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetUserRequest userRequest = new HGGetUserRequest();
		// NAME mode asks for user names, which are read back through getUserNameList on the
		// result.
		userRequest.setRequestMode(HGGetUserRequestMode.NAME);
		HGGetUserResult userResult;
		try {
			LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserNumber 2");
			userResult = system.getSystemService().getUser(userRequest);
		} catch (RemoteException e) {
			LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserNumber 3", e);
			ValvaLor.getHG().exitMessage("failed.system.server");
			// A server failure yields an empty list rather than null, so callers can iterate
			// without a null check.
			return new ArrayList<String>();
		}
		LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserNumber 4");    
		// Only the first anomaly is logged; after the message the method still goes on to return
		// the result's name list.
		if (!userResult.getAnomalyList().isEmpty()) {
			LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserNumber 5 : "+userResult.getAnomalyList().get(0));
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserNumber 6 : "+userResult.getUserNameList().size());
		return userResult.getUserNameList();
	}
	
	/**
	 * Functionnality : 
	 *     Retrieve the document number parameter of calculation
	 */
	public Long getDocumentNumber() {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetDocumentNumberRequest documentRequest = new HGGetDocumentNumberRequest();
		HGGetDocumentNumberResult documentResult;
		try {
			documentResult = system.getSystemService().getDocumentNumber(documentRequest);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			// Null signals failure both here and on anomalies below; callers must check for null
			// before unboxing.
			return null;
		}
		// Unlike the other methods, an anomaly here returns null without any message to the user.
		if (!documentResult.getAnomalyList().isEmpty())
			return null;
		// Wraps the service's value in a new Long; this path never returns null.
		return new Long(documentResult.getDocumentNumber());
	}
	
	/**
	 * Retrieve the user id and the md5 password
	 */
	public String[] getUserSingle() {	 
		LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserSingle 1");     
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetUserSingleRequest userRequest = new HGGetUserSingleRequest();
		HGGetUserSingleResult userResult;
		try {
			LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserSingle 2");
			userResult = system.getSystemService().getUserSingle(userRequest);
		} catch (RemoteException e) {
			LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserSingle 3", e);
			ValvaLor.getHG().exitMessage("failed.system.server");
			// Null means the server could not be reached.
			return null;
		}
		LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserSingle 4");    
		// A missing user id counts as failure just like an anomaly.
		if (!userResult.getAnomalyList().isEmpty() || userResult.getUserId() == null) {
			LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserSingle 5 : "+userResult.getAnomalyList());
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		LogFactory.getLog(ValvaLor.class).debug("----- HGActionCommon getUserSingle 6 ");

		// On this path the array has exactly two slots: index 0 holds the user id and index 1 the
		// MD5 password.
		return new String[] {userResult.getUserId(), userResult.getMd5Password()};
	}

	/**
	 * Functionnality : 
	 *     Initialize system configuration of parameters
	 */
	public void initializeSystemConfig() {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetSystemConfigRequest systemRequest = new HGGetSystemConfigRequest();
		HGGetSystemConfigResult systemResult;
		try {
			systemResult = system.getSystemService().getSystemConfig(systemRequest);
		} catch (RemoteException e) {
			// Unlike the other methods, the stack trace is printed before the exit message.
			e.printStackTrace();
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		if (!systemResult.getAnomalyList().isEmpty())
			ValvaLor.getHG().exitMessage("failed.system.general");
		// Ref and config are copied into the config object already held by the system bean, so
		// that same instance is updated in place.
		HGSystemConfigData systemConfig = ValvaLor.getHGBean().getSystemBean().getConfig();
		systemConfig.setRef(systemResult.getSystemConfig().getRef());
		systemConfig.setConfig(systemResult.getSystemConfig().getConfig());
	}
	
	/**
	 * Process user connection to server.<br>
	 */
	public boolean connectUser(String user, String md5pwd) {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGConnectUserRequest connectUserRequest = new HGConnectUserRequest();
		connectUserRequest.setUser(user);
		connectUserRequest.setMd5pwd(md5pwd);
		HGConnectUserResult connectUserResult;
		try {
			connectUserResult = system.getSystemService().connectUser(connectUserRequest);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return false;
		}
		// The checks run in a fixed order: server failure, anomalies, then the max flag, so a
		// result with anomalies reports the general failure even if isMax is set. Each of these
		// returns false without touching the bean.
		if (!connectUserResult.getAnomalyList().isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
			return false;
		}
		// A set max flag is reported with its own message key and also yields false.
		if (connectUserResult.isMax()) {
			ValvaLor.getHG().exitMessage("failed.system.server.max");
			return false;
		}
		// When not connected, the bean is left untouched and false is returned without any
		// message, so the caller decides how to react.
		boolean connect = connectUserResult.isConnected();
		if (connect) {
			// The user config is loaded from the result's user before the bean's user is set,
			// which is why initializeConnectedUserConfig takes the user as a parameter instead of
			// reading the bean. If that load fails it shows its own message, but connect stays
			// true.
			this.initializeConnectedUserConfig(connectUserResult.getUser());
			HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();
			userBean.setUser(connectUserResult.getUser());
			// The mode is derived from the admin flag: isAdmin true gives ADMIN, otherwise USER.
			if (connectUserResult.getUser().isAdmin())
				userBean.setUserMode(HGUserMode.ADMIN);
			else
				userBean.setUserMode(HGUserMode.USER);
		}
		return connect;
	}
	
	/**
	 * Refresh data of connected user.<br>
	 */
	public void refreshConnectedUser() {
		HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetUserRequest getUserRequest = new HGGetUserRequest();
		// Requires a user already in the bean, as set by connectUser; with none, getUser() is null
		// and this line throws.
		getUserRequest.getRefList().add(userBean.getUser().getUserRef());
		// SELECT mode fetches only the users whose refs are in the ref list, here just the
		// connected one.
		getUserRequest.setRequestMode(HGGetUserRequestMode.SELECT);
		HGGetUserResult getUserResult;
		try {
			getUserResult = system.getSystemService().getUser(getUserRequest);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		if (!getUserResult.getAnomalyList().isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
			 return;
		}
		// The refreshed record replaces the bean's user; the user mode set at connection is not
		// recomputed here.
		userBean.setUser(getUserResult.getUserList().get(0));
	}
	
	/**
	 * Retrieve connected user configuration.<br>
	 */
	private void initializeConnectedUserConfig(HGUser user) {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetUserConfigRequest userConfigRequest = new HGGetUserConfigRequest();
		userConfigRequest.setUserRef(user.getUserRef());
		HGGetUserConfigResult userConfigResult;
		try {
			userConfigResult = system.getSystemService().getUserConfig(userConfigRequest);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		if (!userConfigResult.getAnomalyList().isEmpty()) {
			ValvaLor.getHG().exitMessage("failed.system.general");
			return;
		}
		HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();
		// Ref and map are kept in the bean so that disconnectUser can send them back to the
		// server.
		userBean.getConfig().setUserConfigRef(userConfigResult.getUserConfig().getRef());
		userBean.getConfig().setConfigMap(userConfigResult.getUserConfig().getConfig());
	}
	
	/**
	 * Process user disconnection from server.
	 */
	public void disconnectUser() {
		HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();

		// Nothing was connected, so no request is sent.
		if (userBean.getUser() == null)
			return;	// no disconnection if no user connected.

		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGDisconnectUserRequest disconnectUserRequest = new HGDisconnectUserRequest();
		disconnectUserRequest.setUserRef(userBean.getUser().getUserRef());
		// The request carries the saved config ref and map back to the server along with the user
		// ref.
		HGConfig userConfig = new HGConfig();
		userConfig.setRef(userBean.getConfig().getUserConfigRef());
		userConfig.setConfig(userBean.getConfig().getConfigMap());
		disconnectUserRequest.setUserConfig(userConfig);
		try {
			// The bean is not cleared here, so getUser() still returns the old user after this
			// call.
			system.getSystemService().disconnectUser(disconnectUserRequest);
		} catch (RemoteException e) {	// failure is ignored
		}
	}
	
	/**
	 * Retrieve list of repositories of connected user.
	 */
	public void initializeConnectedUserRepositoryList() {
		HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetRepositoryRequest getRepositoryRequest = new HGGetRepositoryRequest();
		// Non-admins get only the repositories listed in their rights, while admins use ALL with
		// an empty ref list. A non-admin with no rights sends SELECT with an empty ref list.
		if (!userBean.getUser().isAdmin()) {
			getRepositoryRequest.setRequestMode(HGGetRepositoryRequestMode.SELECT);
			for (HGUserRepositoryRight repositoryRight : userBean.getUser().getRepositoryRightList())
				getRepositoryRequest.getRefList().add(repositoryRight.getRepositoryRef());
		} else {
			getRepositoryRequest.setRequestMode(HGGetRepositoryRequestMode.ALL);
		}
		HGGetRepositoryResult getRepositoryResult;
		try {
			getRepositoryResult = system.getSystemService().getRepository(getRepositoryRequest);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		if (!getRepositoryResult.getAnomalyList().isEmpty())
			ValvaLor.getHG().exitMessage("failed.system.general");
		// The bean's list is set first and then sorted in place, so the sort reorders the very
		// list the bean holds.
		userBean.setRepositoryList(getRepositoryResult.getRepositoryList());
		Collections.sort(userBean.getRepositoryList(), new Comparator<HGRepository>() {
			public int compare(HGRepository arg0, HGRepository arg1) {
				// Ordering is by description name with String.compareTo, which is case-sensitive:
				// "Zeta" sorts before "alpha" because 'Z' (90) is below 'a' (97). A null name
				// would throw.
				return arg0.getDescription().getName().compareTo(arg1.getDescription().getName());
			}
		});
	}
	
	/**
	 * Retrieve list of root folders readable by connected user.
	 */
	public void initializeConnectedUserFolderList() {
		HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetFolderRequest getFolderRequest = new HGGetFolderRequest();
		// MY_FOLDERS combined with the user ref asks for the connected user's root folders.
		getFolderRequest.setRequestMode(HGGetFolderRequestMode.MY_FOLDERS);
		getFolderRequest.setUserRef(userBean.getUser().getUserRef());
		HGGetFolderResult getFolderResult;
		try {
			getFolderResult = system.getSystemService().getFolder(getFolderRequest);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		if (!getFolderResult.getAnomalyList().isEmpty())
			ValvaLor.getHG().exitMessage("failed.system.general");
		// Stored in server order; sortFolderList must be called separately to get alphabetical
		// order.
		userBean.setFolderList(getFolderResult.getFolderList());
	}
	
	/**
	 * Sort the list of root folders in the alphabetical order. 
	 */
	public void sortFolderList() {
		Collections.sort(ValvaLor.getHGBean().getUserConnectedBean().getFolderList(), new Comparator<HGFolder>() {
			public int compare(HGFolder arg0, HGFolder arg1) {
				// Uses the same case-sensitive String ordering as the repository sort;
				// Collections.sort is stable, so folders with equal names keep their relative
				// order.
				return arg0.getName().compareTo(arg1.getName());
			}
		});
	}
	
	
	/**
	 * Determine whether the registered edit interface may be left,
	 * asking the user what to do with pending changes.
	 */
	public boolean authorizeChangeUI() {
		HGSystemBean system = ValvaLor.getHGBean().getSystemBean();
		HGEditInterface editI = system.getEditInterface();
		// No registered edit interface means nothing can be lost, so leaving is allowed.
		if (editI == null)
			return true; // initialization
		if (!editI.isChange()) {
			// With unchanged data the registration is dropped, so later calls pass straight
			// through.
			system.setEditInterface(null); // validate no data modified
			return true;
		}
		// askValidate returns an SWT button code; CANCEL and YES are tested, and every other value
		// is treated as NO.
		int r = ValvaLor.getHG().askValidate();
		if (r == SWT.CANCEL) { // stop interface exit to stay in interface to
								// continue editing
			return false; // exit process
		} else if (r == SWT.YES) {
			// On YES the changes are validated; if validation fails, the registration stays and
			// false keeps the user in the interface.
			boolean validateChange = editI.validateChange();
			if (validateChange)
				system.setEditInterface(null);
			return validateChange;
		} else { // SWT.NO - cancel all modifications
			// Discards pending changes, then unregisters before allowing the exit.
			editI.cancelChange();
			system.setEditInterface(null);
			return true; // continue interface exit
		}
	}
	
	/**
	 * Register the current edit interface
	 */
	public void registerEditUI(HGEditInterface privilegeEI) {
		// Overwrites the single slot read by authorizeChangeUI, so a previously registered
		// interface is dropped without being asked about its changes, and passing null clears the
		// slot.
		ValvaLor.getHGBean().getSystemBean().setEditInterface(privilegeEI);
	}
	
}
