/*
 * Works out what the connected user may do, globally, per repository and per public folder. Each
 * method reads the connected user from the application bean on every call, so nothing is cached
 * here. For an admin, a new right object is built with every flag shown set to true. For anyone
 * else, the method returns the right object stored on the user, or null when no entry matches.
 */
package com.valvalor.client.ui.utils.right;

import com.valvalor.client.ValvaLor;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

public class UserRightManager {

	/**
	 * retourne l'objet HGUserRight global du user connecté
	 */
	public static HGUserRight getUserRight() {
		HGUser hGUserConnected = ValvaLor.getHGBean().getUserConnectedBean().getUser();

		// Admins skip the stored rights entirely, and each call builds a fresh object with every
		// repository and public-folder flag set.
		if (hGUserConnected.isAdmin()) {
			HGUserRight adminRight = new HGUserRight();

			adminRight.setCreateRepository(true);
			adminRight.setUpdateRepository(true);
			adminRight.setDeleteRepository(true);
			adminRight.setImportRepository(true);

			adminRight.setUpdateRepositoryRight(true);

			adminRight.setCreatePublicFolder(true);
			adminRight.setUpdatePublicFolder(true);
			adminRight.setDeletePublicFolder(true);

			adminRight.setUpdatePublicFolderRight(true);

			return adminRight;
		} else {
			return hGUserConnected.getUserRight();
		}
	}

	/**
	 * retourne l'objet HGUserRepositoryRight du user connecté pour le HGRepositoryRef passé en
	 * paramètre
	 * 
	 * @param repositoryRef
	 */
	public static HGUserRepositoryRight getRepositoryRight(HGRepositoryRef repositoryRef) {
		HGUser hGUserConnected = ValvaLor.getHGBean().getUserConnectedBean().getUser();

		if (hGUserConnected.isAdmin()) {
			HGUserRepositoryRight adminRight = new HGUserRepositoryRight();

			// The admin object carries the requested reference, so callers can read it back just
			// as they would a stored right.
			adminRight.setRepositoryRef(repositoryRef);

			adminRight.setAdminRepository(true);
			adminRight.setStoreDocument(true);
			adminRight.setUpdateDocument(true);
			adminRight.setDeleteDocument(true);
			adminRight.setSearchDocument(true);
			adminRight.setManagedPrivateFolder(true);

			return adminRight;
		} else {
			for (HGUserRepositoryRight hGUserRepositoryRight : hGUserConnected.getRepositoryRightList()) {
				// Entries are matched by id equality, not by object identity, and the first match
				// is returned.
				if (hGUserRepositoryRight.getRepositoryRef().getId().equals(repositoryRef.getId())) {
					return hGUserRepositoryRight;
				}
			}
		}

		// Reached only by a non-admin with no entry for this repository id, so callers must handle
		// null.
		return null;
	}

	/**
	 * retourne l'objet HGUserFolderRight du user connecté pour le HGFolderRef passé en paramètre
	 * 
	 * @param folderRef
	 */
	public static HGUserFolderRight getFolderRight(HGFolderRef folderRef) {
		HGUser hGUserConnected = ValvaLor.getHGBean().getUserConnectedBean().getUser();

		if (hGUserConnected.isAdmin()) {
			HGUserFolderRight adminRight = new HGUserFolderRight();

			adminRight.setFolderRef(folderRef);

			adminRight.setAdminFolder(true);

			return adminRight;
		} else {
			// Only the user's public-folder right list is searched.
			for (HGUserFolderRight hGUserFolderRight : hGUserConnected.getPublicFolderRightList()) {
				if (hGUserFolderRight.getFolderRef().getId().equals(folderRef.getId())) {
					return hGUserFolderRight;
				}
			}
		}

		// Null means the non-admin user has no entry for this folder id.
		return null;
	}

}
