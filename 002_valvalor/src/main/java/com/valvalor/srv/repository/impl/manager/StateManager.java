/*
 * Reads and writes a repository's state, which is stored as an HGRepositoryStateMode ordinal in
 * its RepositoryImpl row, using one short-lived session per call. The verify methods turn an
 * unaccepted state into an RP_ST_01_01 anomaly carrying the repository id and return false. The
 * three named setters are shortcuts for setRepositoryState.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.RepositoryImpl;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class StateManager extends CommonManager {

	public StateManager() {
		super();
	}

	public boolean verifyRepositoryOnline(HGRepositoryRef hgRepositoyRef,
		List<HGAnomaly> listAnomaly) {

		if (this.getRepositoryState(hgRepositoyRef).equals(HGRepositoryStateMode.ONLINE)) {
			return true;
		} else {
			HGAnomaly hgAnomaly = new HGAnomaly();
			hgAnomaly.setCode("RP_ST_01_01");
			hgAnomaly.getParamList().add(hgRepositoyRef.getId());
			listAnomaly.add(hgAnomaly);
			return false;
		}
	}

	/**
	 * Accepts ONLINE and OFFLINE, and any other state, such as DOWN, fails the check.
	 */
	public boolean verifyRepositoryNotDown(HGRepositoryRef hgRepositoyRef,
		List<HGAnomaly> listAnomaly) {

		HGRepositoryStateMode state = this.getRepositoryState(hgRepositoyRef);
		if (state.equals(HGRepositoryStateMode.ONLINE) ||
			state.equals(HGRepositoryStateMode.OFFLINE)) {

			return true;
		} else {
			HGAnomaly hgAnomaly = new HGAnomaly();
			hgAnomaly.setCode("RP_ST_01_01");
			hgAnomaly.getParamList().add(hgRepositoyRef.getId());
			listAnomaly.add(hgAnomaly);
			return false;
		}
	}


	public void setRepositoryOnline(HGRepositoryRef hgRepositoryRef) {
		setRepositoryState(hgRepositoryRef, HGRepositoryStateMode.ONLINE);
	}

	public void setRepositoryOffline(HGRepositoryRef hgRepositoryRef) {
		setRepositoryState(hgRepositoryRef, HGRepositoryStateMode.OFFLINE);
	}

	public void setRepositoryDown(HGRepositoryRef hgRepositoryRef) {
		setRepositoryState(hgRepositoryRef, HGRepositoryStateMode.DOWN);
	}

	public HGRepositoryStateMode getRepositoryState(HGRepositoryRef hgRepositoryRef) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			RepositoryImpl implRepository =
				(RepositoryImpl)session.load(RepositoryImpl.class, hgRepositoryRef.getId());
			// The state is read before the session closes because load may return an uninitialized
			// proxy. A stored value of 2 maps to values()[2], the third constant, so reordering
			// the enum changes the meaning of saved states.
			return HGRepositoryStateMode.values()[implRepository.getState()];
		} finally {
			session.close();
		}
	}

	public void setRepositoryState(HGRepositoryRef hgRepositoryRef,
		HGRepositoryStateMode hgRepositoryState) {

		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			RepositoryImpl implRepository =
				(RepositoryImpl)session.load(RepositoryImpl.class, hgRepositoryRef.getId());
			// The new ordinal on the loaded entity is written when the transaction commits.
			implRepository.setState(hgRepositoryState.ordinal());
			tx.commit();
		} catch (RuntimeException rtie) {
			if (tx != null) {
				tx.rollback();
			}
			throw rtie;
		} finally {
			session.close();
		}
	}
}
