/*
 * Holds the selection state of the configuration screen, together with the users and sessions it
 * lists. Users are looked up by id through a linear scan of the user list. It starts on the
 * user-profile item with empty, non-null lists.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.srv.common.pub.objects.session.HGSession;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.ArrayList;
import java.util.List;

public class HGConfigUniverseBean {
	private HGConfigSelectItemType selectionLevel0;
	/**
	 * Typed as Object, so readers must check the actual type before casting it.
	 */
	private Object selectionLevel1;
	private List<HGUser> userList;
	private List<HGSession> sessionList;
	
	public HGConfigUniverseBean() {
		selectionLevel0 = HGConfigSelectItemType.USER_PROFILE;
		selectionLevel1 = null;
		userList = new ArrayList<HGUser>();
		sessionList = new ArrayList<HGSession>();
	}

	public HGConfigSelectItemType getSelectionLevel0() {
		return selectionLevel0;
	}

	public void setSelectionLevel0(HGConfigSelectItemType selectionLevel0) {
		this.selectionLevel0 = selectionLevel0;
	}

	public Object getSelectionLevel1() {
		return selectionLevel1;
	}

	public void setSelectionLevel1(Object selectionLevel1) {
		this.selectionLevel1 = selectionLevel1;
	}

	public List<HGUser> getUserList() {
		return userList;
	}

	/**
	 * Returns the position of the first user whose reference id equals userId. Gives -1 when
	 * nothing matches, which includes an empty list or a null userId.
	 */
	public int getUserIndex(String userId) {
		for (int i=0; i<userList.size(); i++) {
			if (userList.get(i).getUserRef().getId().equals(userId)) return i;
		}
		return -1;
	}
	
	/**
	 * Runs the same scan as getUserIndex but returns the user itself, or null when none matches.
	 */
	public HGUser getUser(String userId) {
		for (HGUser user : userList) if (user.getUserRef().getId().equals(userId)) return user;
		return null;
	}

	public void setUserList(List<HGUser> userList) {
		this.userList = userList;
	}

	public List<HGSession> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<HGSession> sessionList) {
		this.sessionList = sessionList;
	}
}
