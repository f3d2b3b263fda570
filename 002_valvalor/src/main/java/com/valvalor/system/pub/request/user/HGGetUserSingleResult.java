package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

/**
 * The id and password hash of the only user; both stay null when there is none.
 */
public class HGGetUserSingleResult extends HGResult
{
	private String userId;
	private String md5Password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

}
