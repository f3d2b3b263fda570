package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

/**
 * User id, password hash and client host name of a logon; all start null.
 */
public class HGConnectUserRequest extends HGRequest
{
	private String user;
	private String md5pwd;
	private String hostname;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getMd5pwd() {
		return md5pwd;
	}

	public void setMd5pwd(String md5pwd) {
		this.md5pwd = md5pwd;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

}
