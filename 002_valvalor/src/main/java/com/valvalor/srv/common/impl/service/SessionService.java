/*
 * Keeps login sessions as SessionImpl rows through Hibernate and gives callers HGSession copies.
 * Each method opens its own Hibernate session from HibernateUtil and closes it in finally, so no
 * state is shared between calls. Writes run in a transaction that is rolled back on a
 * RuntimeException, and the exception is not rethrown.
 */
package com.valvalor.srv.common.impl.service;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.SessionImpl;
import com.valvalor.srv.common.pub.objects.session.HGSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SessionService {
	
	/**
	 * Copies the four fields into a new HGSession, so callers never hold the persistent entity.
	 */
	private HGSession convertSession(SessionImpl sessionImpl) {
		HGSession hgSession = new HGSession();
		hgSession.setSessionId(sessionImpl.getSessionId());
		hgSession.setUserId(sessionImpl.getUserId());
		hgSession.setConnectHostname(sessionImpl.getConnectHostname());
		hgSession.setConnectTimestamp(sessionImpl.getConnectTimestamp());
		return hgSession;
	}
	
	/**
	 * Returns null when the save or commit throws, because the HGSession is built only after
	 * commit succeeds.
	 */
	public HGSession connect(String userId, String connectHostname) {
		
		HGSession hgSession = null;
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
        try {
            tx = session.beginTransaction();
            SessionImpl sessionImpl = new SessionImpl();
            sessionImpl.setUserId(userId);
            sessionImpl.setConnectHostname(connectHostname);
            sessionImpl.setConnectTimestamp(new Date());
            session.save(sessionImpl);
            tx.commit();
            hgSession = convertSession(sessionImpl);
        } 
        catch (RuntimeException he) {
            if (tx != null)
                tx.rollback();
        }
        finally {
            session.close();
        }
        return hgSession;
	}
	
	/**
	 * An unknown id finds no row, and the transaction still commits with nothing deleted.
	 */
	public void disconnect(String sessionId) {
		
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
        try {
            tx = session.beginTransaction();
            SessionImpl sessionImpl = (SessionImpl)session.get(SessionImpl.class, sessionId);
            if (sessionImpl != null)
            	session.delete(sessionImpl);
            tx.commit();
        } 
        catch (RuntimeException he) {
            if (tx != null)
                tx.rollback();
        }
        finally {
            session.close();
        }
	}
	
	/**
	 * Deletes every row whose id differs from sessionId, so the caller's own session survives. A
	 * null sessionId equals no id, so every row is deleted.
	 */
	public void disconnectAll(String sessionId) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
        try {
            tx = session.beginTransaction();
            List<SessionImpl> list = session.createQuery("from SessionImpl").list();
            // Rows are loaded and deleted one by one inside a single transaction, so a failure
            // part way rolls back all the deletions.
            for (SessionImpl sessionImplTp : list)
            	if (!sessionImplTp.getSessionId().equals(sessionId))
            		session.delete(sessionImplTp);
            tx.commit();
        } 
        catch (RuntimeException he) {
            if (tx != null)
                tx.rollback();
        }
        finally {
            session.close();
        }
	}
	
	public void disconnectAll() {
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
        try {
            tx = session.beginTransaction();
            List<SessionImpl> list = session.createQuery("from SessionImpl").list();
            for (SessionImpl sessionImplTp : list)
            	session.delete(sessionImplTp);
            tx.commit();
        } 
        catch (RuntimeException he) {
            if (tx != null)
                tx.rollback();
        }
        finally {
            session.close();
        }
	}
	
	/**
	 * Counts rows with an HQL aggregate, read without a transaction. Hibernate returns the count
	 * as a Long, hence the cast.
	 */
	public Long getSessionNumber() {

		Session session = HibernateUtil.getSessionFactory().openSession();
        try {
            return (Long) session.createQuery("select count(session) from SessionImpl session").uniqueResult();
        } 
        finally {
            session.close();
        }
	}
	
	/**
	 * Sessions come back oldest first, ordered by connectTimestamp, and an empty table yields an
	 * empty list, not null.
	 */
	public List<HGSession> getSessionList() {
		
		List<HGSession> sessionList = new ArrayList<HGSession>();
		Session session = HibernateUtil.getSessionFactory().openSession();
        try {
        	@SuppressWarnings("unchecked")
			List<SessionImpl> list = session.createQuery("from SessionImpl as session order by session.connectTimestamp").list();
            for (SessionImpl sessionImplTp : list)
            	sessionList.add(convertSession(sessionImplTp));
            return sessionList;
        } 
        finally {
            session.close();
        }
	}
	
	/**
	 * A primary-key lookup. It returns false when no row has this id.
	 */
	public boolean verifySession(String sessionId) {
		
		Session session = HibernateUtil.getSessionFactory().openSession();
        try {
        	SessionImpl sessionImpl = (SessionImpl)session.get(SessionImpl.class, sessionId);            
            return sessionImpl != null;
        } 
        finally {
            session.close();
        }
	}
}
