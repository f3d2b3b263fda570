/*
 * Upgrade step 12 migrates user rights, then records version 2010.1.0.0 with the product. If the
 * migration throws, the version stays at the older level, so a later run repeats this step.
 */
package com.valvalor.system.impl.install;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.user.impl.dao.objects.UserImpl;
import com.valvalor.srv.user.impl.dao.objects.UserRightImpl;

import java.util.HashSet;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ValvaLorUpdate_12 extends ValvaLorUpdate {

	public void update(String product) {
		updateUserRight();
		updateSystemConfig("2010.1", "2010.1.0.0", product);
	}

	private void updateUserRight() {
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// Every user loses repository refs and gets empty right sets where none exist. Each
			// non-admin gets a new saved UserRightImpl with all nine repository and public-folder
			// flags true.
			List list = session.createQuery("from UserImpl").list();
			for (UserImpl user: (List<UserImpl>) list) {
				user.setRepositoryRefSet(null);
				if (user.getUserRepositoryRightSet() == null) {
					user.setUserRepositoryRightSet(new HashSet());
				}
				if (user.getUserPublicFolderRightSet() == null) {
					user.setUserPublicFolderRightSet(new HashSet());
				}
				if (!user.isAdmin()) {
					UserRightImpl userRight = new UserRightImpl();
					userRight.setUserId(user.getId());
					userRight.setCreateRepository(true);
					userRight.setUpdateRepository(true);
					userRight.setDeleteRepository(true);
					userRight.setImportRepository(true);
					userRight.setUpdateRepositoryRight(true);
					userRight.setCreatePublicFolder(true);
					userRight.setUpdatePublicFolder(true);
					userRight.setDeletePublicFolder(true);
					userRight.setUpdatePublicFolderRight(true);
					user.setUserRight(userRight);
					session.save(userRight);
				}
				session.update(user);
			}
			// One commit covers all users, so a failure on any user rolls back the whole migration
			// before the exception is rethrown.
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}

}
