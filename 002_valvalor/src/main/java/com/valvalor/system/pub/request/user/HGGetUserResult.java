package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.List;

/**
 * The number of users and, depending on the request mode, the users or their names.
 */
public class HGGetUserResult extends HGResult
{
	private Long size;
	private List<HGUser> userList;
	private List<String> userNameList;

	public void setSize(Long size) {
		this.size = size;
	}

	public List<HGUser> getUserList() {
		return userList;
	}

	public void setUserList(List<HGUser> userList) {
		this.userList = userList;
	}

	public List<String> getUserNameList() {
		return userNameList;
	}

	public void setUserNameList(List<String> userNameList) {
		this.userNameList = userNameList;
	}

}
