/*
 * Client-side wrappers for user management: each builds a request, calls the system service from
 * ValvaLor.getHG().getSystem(), and reports problems through exitMessage or the caller's anomaly
 * list. getUserList reads the connected user from the user bean to drop that user from the
 * listing. The create, update and delete methods return nothing, so callers learn of failures only
 * through exitMessage or the anomalies appended to their list.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.system.pub.request.user.HGCreateUserRequest;
import com.valvalor.system.pub.request.user.HGCreateUserResult;
import com.valvalor.system.pub.request.user.HGDeleteUserRequest;
import com.valvalor.system.pub.request.user.HGDeleteUserResult;
import com.valvalor.system.pub.request.user.HGGetUserRequest;
import com.valvalor.system.pub.request.user.HGGetUserRequestMode;
import com.valvalor.system.pub.request.user.HGGetUserResult;
import com.valvalor.system.pub.request.user.HGUpdateUserRequest;
import com.valvalor.system.pub.request.user.HGUpdateUserResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HGActionUser{
	
	public HGActionUser(){
		super();
	}
	
	/**
	 * Fetches every user with mode ALL and removes the connected user's entry, matched by ref id,
	 * so only other accounts are listed; a RemoteException gives an empty list, not null.
	 */
	public List<HGUser> getUserList(){
		List<HGUser> userList;
		HGUser user;
		
		HGUserConnectedBean beanUserConnected = ValvaLor.getHGBean().getUserConnectedBean();
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetUserRequest request = new HGGetUserRequest();
		request.setRequestMode(HGGetUserRequestMode.ALL);
		HGGetUserResult result;
		try {
			result = system.getSystemService().getUser(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return new ArrayList<HGUser>();
		} 
		// Anomalies are passed to exitMessage here, but the method goes on to filter and return
		// the list.
		if( ! result.getAnomalyList().isEmpty() ){
			ValvaLor.getHG().exitMessage("failed.system.general");
		}
		userList = result.getUserList();
		String userLoginId = beanUserConnected.getUser().getUserRef().getId();
		Iterator<HGUser> iterator = userList.iterator();
		while(iterator.hasNext()){
			user = iterator.next();
			if(user.getUserRef().getId().equals(userLoginId)){
				iterator.remove();
				// Stops at the first match, so only one entry is removed; if two users shared the
				// login id, the second would stay.
				break;
			}
		}
		return userList;
	}
	
	/**
	 * The server's anomalies are appended to the caller's list, which is the only failure signal
	 * once the call itself succeeds.
	 */
	public void createUser(HGUser user,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGCreateUserRequest request = new HGCreateUserRequest();
		request.setUser(user);
		HGCreateUserResult result;
		try {
			result = system.getSystemService().createUser(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		anomalyList.addAll(result.getAnomalyList());
	}
	
	public void updateUser(HGUser user,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGUpdateUserRequest request = new HGUpdateUserRequest();
		request.setUser(user);
		HGUpdateUserResult result;
		try {
			result = system.getSystemService().updateUser(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		anomalyList.addAll(result.getAnomalyList());
	}
	
	/**
	 * Only the user's ref is sent, so the other fields of user do not affect the deletion.
	 */
	public void deleteUser(HGUser user,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGDeleteUserRequest request = new HGDeleteUserRequest();
		request.setUserRef(user.getUserRef());
		HGDeleteUserResult result;
		try {
			result = system.getSystemService().deleteUser(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		anomalyList.addAll(result.getAnomalyList());
	}
	
}
