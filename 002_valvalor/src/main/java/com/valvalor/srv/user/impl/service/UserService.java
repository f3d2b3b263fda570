/*
 * Reads and writes user accounts and their permissions through Hibernate. It translates between
 * the persistent UserImpl, UserRightImpl, UserRepositoryRightImpl and UserFolderRightImpl rows and
 * the HG transfer objects. Every public method that reaches the database opens its own session
 * from HibernateUtil and closes it in a finally block; the writing methods also run in one
 * transaction that is rolled back and rethrown on any RuntimeException. Reads go through
 * convertUser, which drops bookmarks and rights whose folder or repository no longer exists. Admin
 * users carry no per-user rights: writes never add any for them and several clear what is stored.
 * Losing a repository right also drops the user's rights on that repository's public folders,
 * through removeFolder.
 */
package com.valvalor.srv.user.impl.service;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.RepositoryImpl;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.impl.dao.objects.FolderImpl;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;
import com.valvalor.srv.user.impl.dao.objects.UserFolderRightImpl;
import com.valvalor.srv.user.impl.dao.objects.UserImpl;
import com.valvalor.srv.user.impl.dao.objects.UserRepositoryRightImpl;
import com.valvalor.srv.user.impl.dao.objects.UserRightImpl;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no fields; all state lives in the database and in the session each call opens for itself.
 */
public class UserService {

	/**
	 * Builds the transfer view of one user. It must run while the caller's session is still open,
	 * because it reads the user's collections and looks up each referenced folder and repository
	 * with session.get. An id whose row is gone makes get return null, and that entry is skipped,
	 * so the result can list fewer bookmarks or rights than are stored. For an admin, only the id,
	 * password hash, admin flag and bookmarks are filled; the user, repository and folder rights
	 * stay as a new HGUser holds them.
	 */
	private HGUser convertUser(Session session, UserImpl userImpl) {
		HGUser userData = new HGUser();
		HGUserRef userRef = new HGUserRef();
		userRef.setId(userImpl.getId());
		userData.setUserRef(userRef);
		userData.setMd5Password(userImpl.getMd5Password());
		userData.setAdmin(userImpl.isAdmin());
		// user bookmark
		for (Long bookmarkFolderId : userImpl.getBookmarkFolderRefSet()) {
			FolderImpl folderImpl = (FolderImpl) session.get(FolderImpl.class,
					bookmarkFolderId);
			// bookmark detecte en anomalie
			if (folderImpl == null)
				continue;
			HGFolderRef bookmarkRef = new HGFolderRef();
			bookmarkRef.setId(bookmarkFolderId);
			userData.getBookmarkFolderRefList().add(bookmarkRef);
		}
		// admin ?
		if (!userImpl.isAdmin()) {
			// droit sur l'user (ajout repository, folder public)
			HGUserRight userRight = new HGUserRight();
			// A non-admin always gets an HGUserRight object. When no UserRightImpl row exists, its
			// flags keep the defaults of a fresh HGUserRight instead of the whole field being
			// null.
			UserRightImpl userRightImpl = userImpl.getUserRight();
			if (userRightImpl != null) {
				userRight.setCreateRepository(userRightImpl
						.isCreateRepository());
				userRight.setUpdateRepository(userRightImpl
						.isUpdateRepository());
				userRight.setDeleteRepository(userRightImpl
						.isDeleteRepository());
				userRight.setImportRepository(userRightImpl
						.isImportRepository());
				userRight.setUpdateRepositoryRight(userRightImpl
						.isUpdateRepositoryRight());
				userRight.setCreatePublicFolder(userRightImpl
						.isCreatePublicFolder());
				userRight.setUpdatePublicFolder(userRightImpl
						.isUpdatePublicFolder());
				userRight.setDeletePublicFolder(userRightImpl
						.isDeletePublicFolder());
				userRight.setUpdatePublicFolderRight(userRightImpl
						.isUpdatePublicFolderRight());
			}
			userData.setUserRight(userRight);
			// droit sur les repositories
			for (UserRepositoryRightImpl userRepositoryRightImpl : userImpl
					.getUserRepositoryRightSet()) {
				// verifier que le repository akoi se rapapporte ce droit
				// existe
				Object repositoryImpl = session.get(RepositoryImpl.class,
						userRepositoryRightImpl.getRepositoryId());
				// repository detecte en anomalie
				if (repositoryImpl == null)
					continue;
				// Each surviving right gets a fresh HGRepositoryRef that carries only the
				// repository id.
				HGUserRepositoryRight userRepositoryRight = new HGUserRepositoryRight();
				HGRepositoryRef repositoryRef = new HGRepositoryRef();
				repositoryRef.setId(userRepositoryRightImpl.getRepositoryId());
				userRepositoryRight.setRepositoryRef(repositoryRef);
				userRepositoryRight.setAdminRepository(userRepositoryRightImpl
						.isAdminRepository());
				userRepositoryRight.setStoreDocument(userRepositoryRightImpl
						.isStoreDocument());
				userRepositoryRight.setUpdateDocument(userRepositoryRightImpl
						.isUpdateDocument());
				userRepositoryRight.setDeleteDocument(userRepositoryRightImpl
						.isDeleteDocument());
				userRepositoryRight.setSearchDocument(userRepositoryRightImpl
						.isSearchDocument());
				userRepositoryRight
						.setManagedPrivateFolder(userRepositoryRightImpl
								.isManagedPrivateFolder());
				userData.getRepositoryRightList().add(userRepositoryRight);
			}
			// droit sur les dossiers puclics
			for (UserFolderRightImpl userFolderRightImpl : userImpl
					.getUserPublicFolderRightSet()) {
				// verifier que le folder auquel se rapapporte ce droit existe
				// existe
				Object folderImpl = session.get(FolderImpl.class,
						userFolderRightImpl.getFolderId());
				// folder detecte en anomalie
				if (folderImpl == null)
					continue;
				// A public folder right carries only the admin flag, and the folder is again
				// referenced by id alone.
				HGUserFolderRight userPublicFolderRight = new HGUserFolderRight();
				HGFolderRef folderRef = new HGFolderRef();
				folderRef.setId(userFolderRightImpl.getFolderId());
				userPublicFolderRight.setFolderRef(folderRef);
				userPublicFolderRight.setAdminFolder(userFolderRightImpl
						.isAdminFolder());
				userData.getPublicFolderRightList().add(
						userPublicFolderRight);
			}
		}
		return userData;
	}

	/**
	 * Counts all users. The HQL count comes back as a Long, which is what the cast relies on.
	 */
	public Long getUserSizeList() {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			return (Long) session.createQuery(
					"select count(user) from UserImpl user").uniqueResult();
		} finally {
			session.close();
		}
	}

	/**
	 * Returns the id and password hash of the only stored user as a two-element array, or null
	 * when there are no users. uniqueResult throws a NonUniqueResultException when more than one
	 * user exists, so this only works on a store holding a single account.
	 */
	public String[] getUserSingle() {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			UserImpl userImpl = (UserImpl) session.createQuery(
			"from UserImpl").uniqueResult();
			if (userImpl == null)
				return null;
			String userRefId = userImpl.getId();
			String md5Password = userImpl.getMd5Password();
			return new String[] {userRefId, md5Password};
		} finally {
			session.close();
		}
	}

	/**
	 * Looks up one user by id. session.get returns null for an unknown id, and then null is
	 * returned instead of an HGUser. The conversion runs before the session closes because
	 * convertUser needs the session.
	 */
	public HGUser getUser(String userId) {
		HGUser userData = null;
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			UserImpl userImpl = (UserImpl) session.get(UserImpl.class, userId);
			if (userImpl != null) {
				userData = convertUser(session, userImpl);
			}
		} finally {
			session.close();
		}
		return userData;
	}

	/**
	 * Returns only the user ids, sorted by the query's order by clause; the list is empty when
	 * there are no users.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getUserNameList() {
		List<String> result = new ArrayList<String>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			List<UserImpl> userImplList = session.createQuery(
					"from UserImpl as user order by user.id").list();
			for (UserImpl userImpl : userImplList) {
				result.add(userImpl.getId());
			}
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Converts every user in id order inside one session, so each convertUser call can still read
	 * the user's collections and look up folders and repositories.
	 */
	@SuppressWarnings("unchecked")
	public List<HGUser> getUserList() {
		List<HGUser> result = new ArrayList<HGUser>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			List<UserImpl> userImplList = session.createQuery(
					"from UserImpl as user order by user.id").list();
			for (UserImpl userImpl : userImplList) {
				result.add(convertUser(session, userImpl));

			}
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Converts the given users in list order. session.load does not return null for an unknown id;
	 * it fails with an exception, at the latest when convertUser first reads the object, and that
	 * aborts the whole call.
	 */
	public List<HGUser> getUserList(List<HGUserRef> userRefList) {
		List<HGUser> result = new ArrayList<HGUser>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			for (HGUserRef userRef : userRefList) {
				UserImpl userImpl = (UserImpl) session.load(UserImpl.class,
						userRef.getId());
				result.add(convertUser(session, userImpl));
			}
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Creates a user only if no row has that id. Otherwise it appends an anomaly with code
	 * US_NW_01_01, with the id as its one parameter, to the caller's list and writes nothing,
	 * although the transaction still commits. Bookmarks and rights that point at folders or
	 * repositories that do not exist are skipped silently, so the stored user can hold fewer
	 * entries than userData.
	 */
	public void createUser(HGUser userData, List<HGAnomaly> anomalyList) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// l'user existe il deja?
			UserImpl userImpl = (UserImpl) session.get(UserImpl.class, userData
					.getUserRef().getId());
			if (userImpl == null) {
				userImpl = new UserImpl();
				userImpl.setId(userData.getUserRef().getId());
				userImpl.setMd5Password(userData.getMd5Password());
				userImpl.setAdmin(userData.isAdmin());
				// The three sets are created empty and attached before the save, so the user is
				// persisted with non-null collections that the loops below and other methods can
				// add to.
				Set<Long> bookmarkSet = new HashSet<Long>();
				Set<UserRepositoryRightImpl> userRepositoryRightSet = new HashSet<UserRepositoryRightImpl>();
				Set<UserFolderRightImpl> userPublicFolderRightSet = new HashSet<UserFolderRightImpl>();
				userImpl.setBookmarkFolderRefSet(bookmarkSet);
				userImpl.setUserRepositoryRightSet(userRepositoryRightSet);
				userImpl.setUserPublicFolderRightSet(userPublicFolderRightSet);
				// bookmark
				for (HGFolderRef bookmarkRef : userData
						.getBookmarkFolderRefList()) {
					// rechercher si le folder existe
					FolderImpl folder = (FolderImpl) session.get(
							FolderImpl.class, new Long(bookmarkRef.getId()));
					// ce folder n'existe pas
					if (folder == null)
						continue;
					// A HashSet collapses repeated ids. For example, bookmark ids [5, 9, 5] with
					// folder 9 missing store just {5}.
					bookmarkSet.add(Long.valueOf(bookmarkRef.getId()));
				}
				// The user row is saved before any right row that carries its id.
				session.save(userImpl);
				// Admins get no stored rights, whatever userData lists.
				if (!userData.isAdmin()) {
					// droit de l'user
					HGUserRight userRight = userData.getUserRight();
					// A null HGUserRight means no UserRightImpl row is created; convertUser later
					// reports default flags for such a user.
					if (userRight != null) {
						UserRightImpl userRightImpl = new UserRightImpl();
						userRightImpl.setUserId(userData.getUserRef().getId());
						userRightImpl.setCreateRepository(userRight
								.isCreateRepository());
						userRightImpl.setUpdateRepository(userRight
								.isUpdateRepository());
						userRightImpl.setDeleteRepository(userRight
								.isDeleteRepository());
						userRightImpl.setImportRepository(userRight
								.isImportRepository());
						userRightImpl.setUpdateRepositoryRight(userRight
								.isUpdateRepositoryRight());
						userRightImpl.setCreatePublicFolder(userRight
								.isCreatePublicFolder());
						userRightImpl.setUpdatePublicFolder(userRight
								.isUpdatePublicFolder());
						userRightImpl.setDeletePublicFolder(userRight
								.isDeletePublicFolder());
						userRightImpl.setUpdatePublicFolderRight(userRight
								.isUpdatePublicFolderRight());
						userImpl.setUserRight(userRightImpl);
						session.save(userRightImpl);
					}
					// droit sur les repositories
					for (HGUserRepositoryRight userRepositoryRight : userData
							.getRepositoryRightList()) {
						// le repository ce droit a t il un sens
						Object repositoryImpl = session
								.get(RepositoryImpl.class, userRepositoryRight
										.getRepositoryRef().getId());
						// A right on a repository that does not exist is dropped without an
						// anomaly, unlike a duplicate user id.
						if (repositoryImpl == null)
							continue;
						UserRepositoryRightImpl userRepositoryRightImpl = new UserRepositoryRightImpl();
						userRepositoryRightImpl.setUserId(userData
								.getUserRef().getId());
						userRepositoryRightImpl
								.setRepositoryId(userRepositoryRight
										.getRepositoryRef().getId());
						userRepositoryRightImpl
								.setAdminRepository(userRepositoryRight
										.isAdminRepository());
						userRepositoryRightImpl
								.setStoreDocument(userRepositoryRight
										.isStoreDocument());
						userRepositoryRightImpl
								.setUpdateDocument(userRepositoryRight
										.isUpdateDocument());
						userRepositoryRightImpl
								.setDeleteDocument(userRepositoryRight
										.isDeleteDocument());
						userRepositoryRightImpl
								.setSearchDocument(userRepositoryRight
										.isSearchDocument());
						userRepositoryRightImpl
								.setManagedPrivateFolder(userRepositoryRight
										.isManagedPrivateFolder());
						userRepositoryRightSet.add(userRepositoryRightImpl);
						session.save(userRepositoryRightImpl);
					}
					// droit sur les public folder
					for (HGUserFolderRight userPublicFolderRight : userData
							.getPublicFolderRightList()) {
						// le folder ce droit a t il un sens
						Object folderImpl = session.get(FolderImpl.class,
								new Long(userPublicFolderRight
										.getFolderRef().getId()));
						if (folderImpl == null)
							continue;
						UserFolderRightImpl userFolderRightImpl = new UserFolderRightImpl();
						userFolderRightImpl.setUserId(userData
								.getUserRef().getId());
						userFolderRightImpl.setFolderId(userPublicFolderRight
								.getFolderRef().getId());
						userFolderRightImpl
								.setAdminFolder(userPublicFolderRight
										.isAdminFolder());
						userPublicFolderRightSet.add(userFolderRightImpl);
						session.save(userFolderRightImpl);
					}
				}
				session.update(userImpl);
			} else {
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("US_NW_01_01");
				anomaly.getParamList().add(userData.getUserRef().getId());
				anomalyList.add(anomaly);
			}
			// The commit also runs on the duplicate-id path, where nothing was changed.
			tx.commit();
		} catch (RuntimeException e) {
			// Any RuntimeException rolls back everything written so far, including the user row,
			// and is then rethrown. tx is null only if beginTransaction itself failed.
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Overwrites a stored user with userData. The password hash, admin flag and bookmarks are
	 * replaced, and the general, repository and folder rights are reconciled so that afterwards
	 * they match the non-dangling entries of userData. The user must exist: session.load fails for
	 * an unknown id once the object is read, and the handler below then rolls back.
	 */
	public void updateUser(HGUser userData) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			UserImpl userImpl = (UserImpl) session.load(UserImpl.class, userData
					.getUserRef().getId());
			userImpl.setMd5Password(userData.getMd5Password());
			userImpl.setAdmin(userData.isAdmin());
			// The bookmark set is replaced by a new set instead of being edited, so bookmarks
			// absent from userData disappear. Ids of missing folders are filtered out as in
			// createUser.
			Set<Long> bookmarkSet = new HashSet<Long>();
			userImpl.setBookmarkFolderRefSet(bookmarkSet);
			// bookmark
			for (HGFolderRef bookmarkRef : userData
					.getBookmarkFolderRefList()) {
				// rechercher si le folder existe
				FolderImpl folder = (FolderImpl) session.get(FolderImpl.class,
						new Long(bookmarkRef.getId()));
				// ce folder n'existe pas
				if (folder == null)
					continue;
				bookmarkSet.add(Long.valueOf(bookmarkRef.getId()));
			}
			HGUserRight user = userData.getUserRight();
			// The else branch covers both an admin and a non-admin sent with a null HGUserRight.
			// In either case any stored UserRightImpl is deleted, so null here means no general
			// rights, not "leave unchanged".
			if (!userData.isAdmin() && user != null) {
				// detecter si le droit existe deja
				UserRightImpl userRightImpl = userImpl.getUserRight();
				// droit n'existe pas
				if (userRightImpl == null) {
					userRightImpl = new UserRightImpl();
					userRightImpl.setUserId(userData.getUserRef().getId());
					userImpl.setUserRight(userRightImpl);
					session.save(userRightImpl);
				}
				userRightImpl.setCreateRepository(user.isCreateRepository());
				userRightImpl.setUpdateRepository(user.isUpdateRepository());
				userRightImpl.setDeleteRepository(user.isDeleteRepository());
				userRightImpl.setImportRepository(user.isImportRepository());
				userRightImpl.setUpdateRepositoryRight(user.isUpdateRepositoryRight());
				userRightImpl.setCreatePublicFolder(user.isCreatePublicFolder());
				userRightImpl.setUpdatePublicFolder(user.isUpdatePublicFolder());
				userRightImpl.setDeletePublicFolder(user.isDeletePublicFolder());
				userRightImpl.setUpdatePublicFolderRight(user.isUpdatePublicFolderRight());
				session.update(userRightImpl);
			} else {
				if (userImpl.getUserRight() != null)
					session.delete(userImpl.getUserRight());
				userImpl.setUserRight(null);
			}
			if (!userData.isAdmin()) {
				// Reconciliation is keyed by repository id. A working copy starts with every
				// stored right, and each incoming right that matches one takes it out of the copy;
				// whatever is left was not requested and is removed from the real set afterwards.
				// Example: stored {A, B} and incoming [A, C], with both repositories present,
				// update A, create C and remove B.
				Set<UserRepositoryRightImpl> userRepositoryRightSet = userImpl
						.getUserRepositoryRightSet();
				// Guards against a null set so the loop below can add to it.
				if (userRepositoryRightSet == null) {
					userRepositoryRightSet = new HashSet<UserRepositoryRightImpl>();
					userImpl.setUserRepositoryRightSet(userRepositoryRightSet);
				}
				// fait une copie des repositories
				Set<UserRepositoryRightImpl> copyRepositoryList = new HashSet<UserRepositoryRightImpl>(
						userRepositoryRightSet);
				for (HGUserRepositoryRight repositoryRight : userData
						.getRepositoryRightList()) {
					// verifier que le repository existe
					Object repository = session.get(RepositoryImpl.class,
							repositoryRight.getRepositoryRef().getId());
					// An incoming right on a missing repository is skipped. Any stored right for
					// that repository therefore stays in the copy and is removed below.
					if (repository == null)
						continue;
					UserRepositoryRightImpl repositoryRightImpl = null;
					// Removing from the copy inside the for-each works only because the loop
					// breaks right away; going on iterating would throw
					// ConcurrentModificationException.
					for (UserRepositoryRightImpl existRepositoryRightImpl : copyRepositoryList) {
						if (existRepositoryRightImpl.getRepositoryId().equals(
								repositoryRight.getRepositoryRef().getId())) {
							repositoryRightImpl = existRepositoryRightImpl;
							copyRepositoryList.remove(existRepositoryRightImpl);
							break;
						}
					}
					// le droit sur le repository n'existe pas encore
					if (repositoryRightImpl == null) {
						// When there is no stored right for this repository, a new row is created
						// and saved, and it then receives its flags in the shared code below.
						repositoryRightImpl = new UserRepositoryRightImpl();
						repositoryRightImpl.setUserId(userData.getUserRef().getId());
						repositoryRightImpl.setRepositoryId(repositoryRight.getRepositoryRef().getId());
						userRepositoryRightSet.add(repositoryRightImpl);
						session.save(repositoryRightImpl);
					}
					repositoryRightImpl.setAdminRepository(repositoryRight
							.isAdminRepository());
					repositoryRightImpl.setStoreDocument(repositoryRight
							.isStoreDocument());
					repositoryRightImpl.setUpdateDocument(repositoryRight
							.isUpdateDocument());
					repositoryRightImpl.setDeleteDocument(repositoryRight
							.isDeleteDocument());
					repositoryRightImpl.setSearchDocument(repositoryRight
							.isSearchDocument());
					repositoryRightImpl
							.setManagedPrivateFolder(repositoryRight
									.isManagedPrivateFolder());
					session.update(repositoryRightImpl);
				}
				// les repositories restant dans copyRepositoryList sont a
				// supprimer car ils n'appartiennent pas a userData
				for (UserRepositoryRightImpl removeRepositoryRightImpl : copyRepositoryList) {
					// Only the user's collection changes here; no explicit delete is issued for
					// the removed rights.
					userRepositoryRightSet.remove(removeRepositoryRightImpl);
				}
			} else
			// si user est administrateur alors on vide directement la liste
			if (userImpl.getUserRepositoryRightSet() != null)
				userImpl.getUserRepositoryRightSet().clear();
			// Public folder rights are reconciled the same way as repository rights, keyed by
			// folder id. For an admin, both sets are emptied instead.
			if (!userData.isAdmin()) {
				Set<UserFolderRightImpl> userPublicFolderRightSet = userImpl
						.getUserPublicFolderRightSet();
				if (userPublicFolderRightSet == null) {
					userPublicFolderRightSet = new HashSet<UserFolderRightImpl>();
					userImpl.setUserPublicFolderRightSet(userPublicFolderRightSet);
				}
				// fait une copie des folders
				Set<UserFolderRightImpl> copyPublicFolderList = new HashSet<UserFolderRightImpl>(
						userPublicFolderRightSet);
				for (HGUserFolderRight publicFolderRight : userData
						.getPublicFolderRightList()) {
					// verifier que le folder existe
					Object folder = session.get(FolderImpl.class,
							new Long(publicFolderRight.getFolderRef().getId()));
					if (folder == null)
						continue;
					UserFolderRightImpl publicFolderRightImpl = null;
					for (UserFolderRightImpl existPublicFolderRightImpl : copyPublicFolderList) {
						// Folder ids are compared numerically through longValue, while repository
						// ids above are compared with equals.
						if (existPublicFolderRightImpl.getFolderId() == publicFolderRight
								.getFolderRef().getId().longValue()) {
							publicFolderRightImpl = existPublicFolderRightImpl;
							copyPublicFolderList.remove(existPublicFolderRightImpl);
							break;
						}
					}
					// le droit sur le folder n'existe pas encore
					if (publicFolderRightImpl == null) {
						publicFolderRightImpl = new UserFolderRightImpl();
						publicFolderRightImpl.setUserId(userData.getUserRef().getId());
						publicFolderRightImpl.setFolderId(publicFolderRight.getFolderRef().getId());
						userPublicFolderRightSet.add(publicFolderRightImpl);
						session.save(publicFolderRightImpl);
					}
					publicFolderRightImpl.setAdminFolder(publicFolderRight.isAdminFolder());
					session.update(publicFolderRightImpl);
				}
				// les folders restant dans copyPublicFolderList sont a
				// supprimer car ils n'appartiennent pas a userData
				for (UserFolderRightImpl removeRepositoryRightImpl : copyPublicFolderList) {
					userPublicFolderRightSet.remove(removeRepositoryRightImpl);
				}
			} else
			// si user est administrateur alors on vide directement la liste
			if (userImpl.getUserPublicFolderRightSet() != null)
				userImpl.getUserPublicFolderRightSet().clear();
			// One final update and commit write the scalar fields and all collection changes
			// together. A RuntimeException anywhere above rolls back all of them.
			session.update(userImpl);
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Deletes the user's UserRightImpl row explicitly before the user itself. The user must exist,
	 * because session.load fails for an unknown id.
	 */
	public void deleteUser(HGUserRef userRef) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			UserImpl userImpl = (UserImpl) session.load(UserImpl.class, userRef
					.getId());
			if (userImpl.getUserRight() != null)
				session.delete(userImpl.getUserRight());
			session.delete(userImpl);
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Builds one HGRepositoryRight per user, in id order, describing access to the repository in
	 * ref. Admins are flagged and get no detail. For a non-admin, the stored right on that
	 * repository is copied, or null is left when there is none. With ref null, only the user whose
	 * id equals userRef gets a right with adminRepository set and everyone else gets null; userRef
	 * is read only in that case.
	 */
	@SuppressWarnings("unchecked")
	public List<HGRepositoryRight> getRepositoryRight(HGRepositoryRef ref,
			HGUserRef userRef) {
		List<HGRepositoryRight> result = new ArrayList<HGRepositoryRight>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			List<UserImpl> userImplList = session.createQuery(
					"from UserImpl as user order by user.id").list();
			for (UserImpl userImpl : userImplList) {
				HGRepositoryRight repositoryRight = new HGRepositoryRight();
				HGUserRef hgUserRef = new HGUserRef();
				hgUserRef.setId(userImpl.getId());
				repositoryRight.setUserRef(hgUserRef);
				repositoryRight.setUserAdmin(userImpl.isAdmin());
				if (!userImpl.isAdmin()) {
					HGUserRepositoryRight userRepositoryRight = null;
					if (ref != null) {
						for (UserRepositoryRightImpl userRepositoryRightImpl : userImpl
								.getUserRepositoryRightSet()) {
							// The repository id is matched with String equals, and the first match
							// wins.
							if (!userRepositoryRightImpl.getRepositoryId()
									.equals(ref.getId())) continue;
							userRepositoryRight = new HGUserRepositoryRight();
							userRepositoryRight.setRepositoryRef(ref);
							userRepositoryRight.setAdminRepository(userRepositoryRightImpl.isAdminRepository());
							userRepositoryRight.setStoreDocument(userRepositoryRightImpl.isStoreDocument());
							userRepositoryRight.setUpdateDocument(userRepositoryRightImpl.isUpdateDocument());
							userRepositoryRight.setDeleteDocument(userRepositoryRightImpl.isDeleteDocument());
							userRepositoryRight.setSearchDocument(userRepositoryRightImpl.isSearchDocument());
							userRepositoryRight.setManagedPrivateFolder(userRepositoryRightImpl.isManagedPrivateFolder());
							break;
						}
					} else
					// pas de repository selectionner on retourne si true ou
					// false si l'user a le droit admin
					if (userRef.getId().equals(userImpl.getId())) {
						// The other flags keep the defaults of a fresh HGUserRepositoryRight, and
						// no repository reference is set.
						userRepositoryRight = new HGUserRepositoryRight();
						userRepositoryRight.setAdminRepository(true);
					}
					repositoryRight.setUserRepositoryRight(userRepositoryRight);
				}
				result.add(repositoryRight);
			}
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Stores new repository rights for the listed users on one repository. Nothing happens when
	 * the reference or its id is null, which is checked before any session opens, or when the
	 * repository does not exist. Entries flagged userAdmin, entries with a null right and unknown
	 * users are skipped. Each remaining entry gets a new row without a lookup for one the user
	 * already has; matching against stored rows is what updateRepositoryRight does.
	 */
	public void createRepositoryRight(HGRepositoryRef repositoryRef,
			List<HGRepositoryRight> repositoryRightList) {
		if ((repositoryRef == null) || (repositoryRef.getId() == null))
			return;
		String repositoryId = repositoryRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// controler si le repository existe bien
			RepositoryImpl repositoryImpl = (RepositoryImpl) session.get(
					RepositoryImpl.class, repositoryId);
			// Returning here exits inside the try before anything is written, so finally just
			// closes the session.
			if (repositoryImpl == null)
				return;
			for (HGRepositoryRight repositoryRight : repositoryRightList) {
				// ne pas ajouter de droit sur les admins ou si on supprime
				// simplement le droit
				if (repositoryRight.isUserAdmin()) continue;
				// The admin test above uses the caller's isUserAdmin flag, not the stored user. A
				// null right means the user should have none, so the entry is skipped.
				if (repositoryRight.getUserRepositoryRight() != null) {
					UserImpl userImpl = (UserImpl) session.get(
							UserImpl.class, repositoryRight.getUserRef()
									.getId());
					if (userImpl == null)
						continue;
					UserRepositoryRightImpl userRepositoryRightImpl = new UserRepositoryRightImpl();
					userRepositoryRightImpl.setUserId(repositoryRight.getUserRef()
							.getId());
					userRepositoryRightImpl.setRepositoryId(repositoryRef.getId());
					userRepositoryRightImpl.setAdminRepository(repositoryRight.getUserRepositoryRight()
							.isAdminRepository());
					userRepositoryRightImpl.setStoreDocument(repositoryRight.getUserRepositoryRight()
							.isStoreDocument());
					userRepositoryRightImpl.setUpdateDocument(repositoryRight.getUserRepositoryRight()
							.isUpdateDocument());
					userRepositoryRightImpl.setDeleteDocument(repositoryRight.getUserRepositoryRight()
							.isDeleteDocument());
					userRepositoryRightImpl.setSearchDocument(repositoryRight.getUserRepositoryRight()
							.isSearchDocument());
					userRepositoryRightImpl
							.setManagedPrivateFolder(repositoryRight.getUserRepositoryRight().isManagedPrivateFolder());
					userImpl.getUserRepositoryRightSet().add(userRepositoryRightImpl);
					session.save(userRepositoryRightImpl);
					session.update(userImpl);
				}
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Reconciles each listed user's right on one repository with the requested one. It applies the
	 * same null and existence checks as createRepositoryRight. Each user is then read from the
	 * database, and the stored admin flag, not the input flag, decides how admins are handled.
	 */
	public void updateRepositoryRight(HGRepositoryRef repositoryRef,
			List<HGRepositoryRight> repositoryRightList) {
		if ((repositoryRef == null) || (repositoryRef.getId() == null))
			return;
		String repositoryId = repositoryRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// controler si le repository existe bien
			RepositoryImpl repositoryImpl = (RepositoryImpl) session.get(
					RepositoryImpl.class, repositoryId);
			if (repositoryImpl == null)
				return;
			for (HGRepositoryRight repositoryRight : repositoryRightList) {
				UserImpl userImpl = (UserImpl) session.get(UserImpl.class,
						repositoryRight.getUserRef().getId());
				if (userImpl == null)
					continue;
				// ne pas ajouter de droit sur les admins ou si on supprime
				// simplement le droit
				if (userImpl.isAdmin()) {
					if (userImpl.getUserRepositoryRightSet() != null) {
						userImpl.getUserRepositoryRightSet().clear();
						session.update(userImpl);
					}
					continue;
				}
				UserRepositoryRightImpl userRepositoryRightImpl = null;
				if (userImpl.getUserRepositoryRightSet() != null) {
					for (UserRepositoryRightImpl tmpUserRepositoryRightImpl : userImpl
							.getUserRepositoryRightSet()) {
						if (tmpUserRepositoryRightImpl.getRepositoryId()
								.equals(repositoryId)) {
							userRepositoryRightImpl = tmpUserRepositoryRightImpl;
							break;
						}
					}
				}
				// The four cases work as follows. Stored and requested: the flags are overwritten
				// in place. Stored and not requested: the right leaves the set, and removeFolder
				// also drops the user's rights on this repository's public folders. Not stored but
				// requested: a new row is created. Neither: nothing changes.
				if ((userRepositoryRightImpl != null)
						&& (repositoryRight.getUserRepositoryRight() != null)) {
					userRepositoryRightImpl
							.setAdminRepository(repositoryRight.getUserRepositoryRight().isAdminRepository());
					userRepositoryRightImpl
							.setStoreDocument(repositoryRight.getUserRepositoryRight().isStoreDocument());
					userRepositoryRightImpl
							.setUpdateDocument(repositoryRight.getUserRepositoryRight().isUpdateDocument());
					userRepositoryRightImpl
							.setDeleteDocument(repositoryRight.getUserRepositoryRight().isDeleteDocument());
					userRepositoryRightImpl
							.setSearchDocument(repositoryRight.getUserRepositoryRight().isSearchDocument());
					userRepositoryRightImpl
							.setManagedPrivateFolder(repositoryRight
									.getUserRepositoryRight()
									.isManagedPrivateFolder());
					session.update(userRepositoryRightImpl);
				} else
				// le droit existe deja et on ne veut plus l'avoir donc on
				// le supprime
				if ((userRepositoryRightImpl != null)
						&& (repositoryRight.getUserRepositoryRight() == null)) {
					userImpl.getUserRepositoryRightSet().remove(
							userRepositoryRightImpl);
					// removeFolder works in this same session, and its edits to the folder set are
					// written by the update and commit that follow.
					removeFolder(session, userImpl, repositoryId);
				} else
				// le droit n'existe pas et on veut l'avoir donc on
				// l'ajoute
				if ((userRepositoryRightImpl == null)
						&& (repositoryRight.getUserRepositoryRight() != null)) {
					if (userImpl.getUserRepositoryRightSet() == null)
						userImpl
								.setUserRepositoryRightSet(new HashSet<UserRepositoryRightImpl>());
					userRepositoryRightImpl = new UserRepositoryRightImpl();
					userRepositoryRightImpl.setUserId(repositoryRight.getUserRef()
							.getId());
					userRepositoryRightImpl.setRepositoryId(repositoryId);
					userRepositoryRightImpl.setAdminRepository(repositoryRight.getUserRepositoryRight()
							.isAdminRepository());
					userRepositoryRightImpl.setStoreDocument(repositoryRight.getUserRepositoryRight()
							.isStoreDocument());
					userRepositoryRightImpl.setUpdateDocument(repositoryRight.getUserRepositoryRight()
							.isUpdateDocument());
					userRepositoryRightImpl.setDeleteDocument(repositoryRight.getUserRepositoryRight()
							.isDeleteDocument());
					userRepositoryRightImpl.setSearchDocument(repositoryRight.getUserRepositoryRight()
							.isSearchDocument());
					userRepositoryRightImpl
							.setManagedPrivateFolder(repositoryRight
									.getUserRepositoryRight()
									.isManagedPrivateFolder());
					userImpl.getUserRepositoryRightSet().add(userRepositoryRightImpl);
					session.save(userRepositoryRightImpl);
				}
				// The user is updated for every non-admin entry, even when none of the three
				// branches changed anything.
				session.update(userImpl);
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Removes every user's right on one repository, walking users in id order. Unlike the create
	 * and update methods, it does not check that the repository exists. Admins have their whole
	 * repository right set cleared. A non-admin loses the matching right together with their
	 * rights on the repository's public folders.
	 */
	@SuppressWarnings("unchecked")
	public void deleteRepositoryRight(HGRepositoryRef repositoryRef) {
		if ((repositoryRef == null) || (repositoryRef.getId() == null))
			return;
		String repositoryId = repositoryRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			List<UserImpl> userImplList = session.createQuery(
					"from UserImpl as user order by user.id").list();
			for (UserImpl userImpl : userImplList) {
				// ne pas ajouter de droit sur les admins ou si on supprime
				// simplement le droit
				if (userImpl.isAdmin()) {
					if (userImpl.getUserRepositoryRightSet() != null) {
						userImpl.getUserRepositoryRightSet().clear();
						session.update(userImpl);
					}
					continue;
				}
				UserRepositoryRightImpl userRepositoryRightImpl = null;
				if (userImpl.getUserRepositoryRightSet() != null) {
					for (UserRepositoryRightImpl tmpUserRepositoryRightImpl : userImpl
							.getUserRepositoryRightSet()) {
						if (tmpUserRepositoryRightImpl.getRepositoryId()
								.equals(repositoryId)) {
							userRepositoryRightImpl = tmpUserRepositoryRightImpl;
							break;
						}
					}
				}
				// Users without a right on this repository are left untouched and are not updated.
				if (userRepositoryRightImpl != null) {
					userImpl.getUserRepositoryRightSet().remove(
							userRepositoryRightImpl);
					removeFolder(session, userImpl, repositoryId);
					session.update(userImpl);
				}
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Drops from the user's public folder rights every right on a folder of the given repository
	 * that has no owning user. It only edits the in-memory set; the caller persists it through
	 * session.update and commit. Example: the repository's public folders are {3, 7} and the user
	 * has folder rights on {3, 12}; only the right on 12 is left.
	 */
	private void removeFolder(Session session, UserImpl userImpl,
			String repositoryId) {
		// pas de public folder associe a ce user
		if (userImpl.getUserPublicFolderRightSet() == null)
			return;
		// The repository id is bound to the query's only positional parameter, at index 0. The
		// condition folder.userId is null selects the folders with no owner.
		@SuppressWarnings("unchecked")
		List<Long> folderIdList = session.createQuery(
				"SELECT folder.id FROM FolderImpl AS folder "
						+ "WHERE folder.repositoryId = ? AND "
						+ "folder.userId is null").setString(0, repositoryId)
				.list();
		// An explicit Iterator lets entries be removed during the walk without a
		// ConcurrentModificationException.
		for (Iterator<UserFolderRightImpl> iterator = userImpl
				.getUserPublicFolderRightSet().iterator(); iterator.hasNext();) {
			UserFolderRightImpl userFolderRightImpl = iterator.next();
			// le public folder associe a ce repository doit
			// etre supprime
			if (folderIdList.contains(new Long(userFolderRightImpl
					.getFolderId())))
				iterator.remove();
		}
	}

	/**
	 * Gives one user every flag on one repository (admin, store, update, delete, search and manage
	 * private folders), either by updating the existing right or by creating one. It returns
	 * silently when the reference, its id or userRef is null, or when the repository or the user
	 * does not exist. The two later returns exit before anything is written. A stored admin
	 * instead has all repository rights cleared.
	 */
	public void importRepositoryRight(HGRepositoryRef repositoryRef,
			HGUserRef userRef) {
		if ((repositoryRef == null) || (repositoryRef.getId() == null)
				|| (userRef == null)) return;
		String repositoryId = repositoryRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// controler si le repository existe bien
			Object repository = session.get(RepositoryImpl.class, repositoryId);
			if (repository == null)
				return;
			// l'user existe-t-il
			UserImpl userImpl = (UserImpl) session.get(UserImpl.class, userRef
					.getId());
			if (userImpl == null)
				return;
			// ne pas ajouter de droit sur les admins ou si on supprime
			// simplement le droit
			if (userImpl.isAdmin()) {
				if (userImpl.getUserRepositoryRightSet() != null)
					userImpl.getUserRepositoryRightSet().clear();
			} else {
				UserRepositoryRightImpl userRepositoryRightImpl = null;
				if (userImpl.getUserRepositoryRightSet() != null) {
					for (UserRepositoryRightImpl tmpUserRepositoryRightImpl : userImpl
							.getUserRepositoryRightSet()) {
						if (tmpUserRepositoryRightImpl.getRepositoryId()
								.equals(repositoryId)) {
							userRepositoryRightImpl = tmpUserRepositoryRightImpl;
							break;
						}
					}
				}
				if (userRepositoryRightImpl != null) {
					userRepositoryRightImpl.setAdminRepository(true);
					userRepositoryRightImpl.setStoreDocument(true);
					userRepositoryRightImpl.setUpdateDocument(true);
					userRepositoryRightImpl.setDeleteDocument(true);
					userRepositoryRightImpl.setSearchDocument(true);
					userRepositoryRightImpl.setManagedPrivateFolder(true);
					session.update(userRepositoryRightImpl);
				} else {
					if (userImpl.getUserRepositoryRightSet() == null)
						userImpl
								.setUserRepositoryRightSet(new HashSet<UserRepositoryRightImpl>());
					userRepositoryRightImpl = new UserRepositoryRightImpl();
					userRepositoryRightImpl.setUserId(userRef.getId());
					userRepositoryRightImpl.setRepositoryId(repositoryId);
					userRepositoryRightImpl.setAdminRepository(true);
					userRepositoryRightImpl.setStoreDocument(true);
					userRepositoryRightImpl.setUpdateDocument(true);
					userRepositoryRightImpl.setDeleteDocument(true);
					userRepositoryRightImpl.setSearchDocument(true);
					userRepositoryRightImpl.setManagedPrivateFolder(true);
					userImpl.getUserRepositoryRightSet().add(userRepositoryRightImpl);
					session.save(userRepositoryRightImpl);
				}
			}
			// Reached for both admins and non-admins, so the user row is updated before every
			// commit.
			session.update(userImpl);
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Builds one HGFolderRight per user, in id order, describing access to a folder. Admins are
	 * flagged with no detail. For a non-admin, when folderRef names an existing folder with no
	 * owning user, the user's stored right on it is copied, or null is left. In every other case
	 * (folderRef null, a missing folder or an owned folder), only the user matching userRef gets a
	 * right with adminFolder set, and userRef must then be non-null.
	 */
	@SuppressWarnings("unchecked")
	public List<HGFolderRight> getFolderRight(HGFolderRef folderRef,
			HGUserRef userRef) {
		List<HGFolderRight> result = new ArrayList<HGFolderRight>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			FolderImpl folderImpl = null;
			if (folderRef != null)
				folderImpl = (FolderImpl) session.get(FolderImpl.class,
						new Long(folderRef.getId()));
			// il y a un dossier et ce dossier et bien public
			boolean isFolderPublic = folderImpl == null?false:folderImpl.getUserId() == null?true:false;
			List<UserImpl> userImplList = session.createQuery(
					"from UserImpl as user order by user.id").list();
			for (UserImpl userImpl : userImplList) {
				HGFolderRight folderRight = new HGFolderRight();
				HGUserRef hgUserRef = new HGUserRef();
				hgUserRef.setId(userImpl.getId());
				folderRight.setUserRef(hgUserRef);
				folderRight.setUserAdmin(userImpl.isAdmin());
				if (!userImpl.isAdmin()) {
					HGUserFolderRight userFolderRight = null;
					if (folderRef != null && isFolderPublic) {
						for (UserFolderRightImpl userFolderRightImpl : userImpl
								.getUserPublicFolderRightSet()) {
							if (userFolderRightImpl.getFolderId() != folderRef
									.getId())
								continue;
							userFolderRight = new HGUserFolderRight();
							userFolderRight.setFolderRef(folderRef);
							userFolderRight
									.setAdminFolder(userFolderRightImpl
											.isAdminFolder());
							break;
						}
					} else
					// pas de folder selectionner on retourne si true ou
					// false si l'user a le droit admin
					if (userRef.getId().equals(userImpl.getId())) {
						// As in getRepositoryRight, only the admin flag is set and no folder
						// reference is attached.
						userFolderRight = new HGUserFolderRight();
						userFolderRight.setAdminFolder(true);
					}
					folderRight.setUserFolderRight(userFolderRight);
				}
				result.add(folderRight);
			}
		} finally {
			session.close();
		}
		return result;
	}

	/**
	 * Stores new public folder rights for the listed users on one folder, in the same way as
	 * createRepositoryRight. It returns when folderRef is null or the folder does not exist. It
	 * skips entries flagged userAdmin, entries with a null right and unknown users, and adds a new
	 * row per remaining entry without matching stored ones. Whether the folder has an owner is not
	 * checked here.
	 */
	public void createFolderRight(HGFolderRef folderRef,
			List<HGFolderRight> folderRightList) {
		if (folderRef == null)
			return;
		long folderId = folderRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// controler si le folder existe bien
			FolderImpl folderImpl = (FolderImpl) session.get(
					FolderImpl.class, new Long(folderId));
			if (folderImpl == null)
				return;
			for (HGFolderRight folderRight : folderRightList) {
				// ne pas ajouter de droit sur les admins ou si on supprime
				// simplement le droit
				if (folderRight.isUserAdmin())
					continue;
				if (folderRight.getUserFolderRight() != null) {
					UserImpl userImpl = (UserImpl) session.get(UserImpl.class,
							folderRight.getUserRef().getId());
					if (userImpl == null)
						continue;
					UserFolderRightImpl userFolderRightImpl = new UserFolderRightImpl();
					userFolderRightImpl.setUserId(folderRight.getUserRef()
							.getId());
					userFolderRightImpl.setFolderId(folderId);
					userFolderRightImpl.setAdminFolder(folderRight
							.getUserFolderRight().isAdminFolder());
					userImpl.getUserPublicFolderRightSet().add(userFolderRightImpl);
					session.save(userFolderRightImpl);
					session.update(userImpl);
				}
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * When isFolderPublic is false, the call becomes deleteFolderRight for this folder and the
	 * list is ignored, so every user loses their right on it. Otherwise each listed user is
	 * reconciled as in updateRepositoryRight. A stored admin gets all public folder rights
	 * cleared; for anyone else, the stored right is updated, dropped or created depending on
	 * whether one exists and whether one is requested.
	 */
	public void updateFolderRight(HGFolderRef folderRef, boolean isFolderPublic,
			List<HGFolderRight> folderRightList) {
		// SI LE FOLDER N'EST PAS PUBLIC ON SUPPRIMER LES DROITS PUBLIC
		if (!isFolderPublic) {
			// deleteFolderRight does its own null check and opens its own session and transaction.
			deleteFolderRight(folderRef);
			return;
		}
		if (folderRef == null)
			return;
		long folderId = folderRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// controler si le folder existe bien
			FolderImpl folderImpl = (FolderImpl) session.get(
					FolderImpl.class, new Long(folderId));
			if (folderImpl == null)
				return;
			for (HGFolderRight folderRight : folderRightList) {
				UserImpl userImpl = (UserImpl) session.get(UserImpl.class,
						folderRight.getUserRef().getId());
				if (userImpl == null)
					continue;
				// ne pas ajouter de droit sur les admins ou si on supprime
				// simplement le droit
				if (userImpl.isAdmin()) {
					if (userImpl.getUserPublicFolderRightSet() != null) {
						userImpl.getUserPublicFolderRightSet().clear();
						session.update(userImpl);
					}
					continue;
				}
				UserFolderRightImpl userFolderRightImpl = null;
				if (userImpl.getUserPublicFolderRightSet() != null) {
					for (UserFolderRightImpl tmpUserFolderRightImpl : userImpl
							.getUserPublicFolderRightSet()) {
						// Folder ids are compared as numbers, and the first match wins.
						if (tmpUserFolderRightImpl.getFolderId() == folderId) {
							userFolderRightImpl = tmpUserFolderRightImpl;
							break;
						}
					}
				}
				if ((userFolderRightImpl != null)
						&& (folderRight.getUserFolderRight() != null)) {
					userFolderRightImpl
							.setAdminFolder(folderRight.getUserFolderRight().isAdminFolder());
					session.update(userFolderRightImpl);
				} else
				// le droit existe deja et on ne veut plus l'avoir donc on
				// le supprime
				if ((userFolderRightImpl != null)
						&& (folderRight.getUserFolderRight() == null)) {
					// Dropping a folder right edits only this one entry of the user's set. No
					// removeFolder-style cleanup follows, unlike the repository side.
					userImpl.getUserPublicFolderRightSet().remove(
							userFolderRightImpl);
				} else
				// le droit n'existe pas et on veut l'avoir donc on
				// l'ajoute
				if ((userFolderRightImpl == null)
						&& (folderRight.getUserFolderRight() != null)) {
					if (userImpl.getUserPublicFolderRightSet() == null)
						userImpl
								.setUserPublicFolderRightSet(new HashSet<UserFolderRightImpl>());
					userFolderRightImpl = new UserFolderRightImpl();
					userFolderRightImpl.setUserId(folderRight.getUserRef()
							.getId());
					userFolderRightImpl.setFolderId(folderId);
					userFolderRightImpl.setAdminFolder(folderRight.getUserFolderRight().isAdminFolder());
					userImpl.getUserPublicFolderRightSet().add(userFolderRightImpl);
					session.save(userFolderRightImpl);
				}
				session.update(userImpl);
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	/**
	 * Removes every user's right on one folder, walking all users in id order, without checking
	 * that the folder still exists. Admins have their whole public folder right set cleared. A
	 * non-admin loses only the matching right and is updated only if they had one.
	 */
	@SuppressWarnings("unchecked")
	public void deleteFolderRight(HGFolderRef folderRef) {
		if (folderRef == null)
			return;
		long folderId = folderRef.getId();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			List<UserImpl> userImplList = session.createQuery(
					"from UserImpl as user order by user.id").list();
			for (UserImpl userImpl : userImplList) {
				// ne pas ajouter de droit sur les admins ou si on supprime
				// simplement le droit
				if (userImpl.isAdmin()) {
					if (userImpl.getUserPublicFolderRightSet() != null) {
						userImpl.getUserPublicFolderRightSet().clear();
						session.update(userImpl);
					}
					continue;
				}
				UserFolderRightImpl userFolderRightImpl = null;
				if (userImpl.getUserPublicFolderRightSet() != null) {
					for (UserFolderRightImpl tmpUserFolderRightImpl : userImpl
							.getUserPublicFolderRightSet()) {
						if (tmpUserFolderRightImpl.getFolderId() == folderId) {
							userFolderRightImpl = tmpUserFolderRightImpl;
							break;
						}
					}
				}
				if (userFolderRightImpl != null) {
					userImpl.getUserPublicFolderRightSet()
							.remove(userFolderRightImpl);
					session.update(userImpl);
				}
			}
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

}
