/*
 * Pairs a user reference with that user's rights on a repository and an admin flag.
 */
package com.valvalor.srv.repository.pub.objects.right;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

/**
 * Condition de droits sur un répertoire
 *
 */
public class HGRepositoryRight extends HGObject
{
	private HGUserRef					userRef;
	/**
	 * Primitive boolean, so a new instance is not admin until setUserAdmin(true) is called.
	 * userRef and userRepositoryRight start as null.
	 */
	private boolean						userAdmin;
	private HGUserRepositoryRight		userRepositoryRight;

	public HGUserRef getUserRef()
	{
		return userRef;
	}

	public void setUserRef(final HGUserRef userRef)
	{
		this.userRef = userRef;
	}

	public boolean isUserAdmin()
	{
		return userAdmin;
	}

	public void setUserAdmin(final boolean userAdmin)
	{
		this.userAdmin = userAdmin;
	}

	public HGUserRepositoryRight getUserRepositoryRight()
	{
		return userRepositoryRight;
	}

	public void setUserRepositoryRight(final HGUserRepositoryRight userRepositoryRight)
	{
		this.userRepositoryRight = userRepositoryRight;
	}
}
