/*
 * Reads and writes HGConfig objects through Hibernate, storing each as a ConfigImpl row keyed by
 * the id in its HGConfigRef and copying its key-value map in and out. Each operation has two
 * forms. One form takes the caller's Session and leaves transactions and closing to the caller.
 * The other opens its own session, plus a transaction for writes, and closes the session in
 * finally.
 */
package com.valvalor.srv.config.impl.service;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.config.impl.dao.objects.ConfigImpl;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ConfigService 
{

	// Creates the stored config if it does not exist yet, then updates its values
	public void setConfig(Session session, HGConfig in)
	{
		// get returns null for an unknown id, and that null is what triggers creating the row.
		ConfigImpl dao = (ConfigImpl) session.get(ConfigImpl.class, in.getRef().getId());
		if (dao==null)
		{
			dao = new ConfigImpl();
			dao.setId(in.getRef().getId());
			// Saving makes the new object persistent, so the map set on the next line is written
			// when the surrounding transaction commits.
			session.save(dao);
		}
		dao.setConfig(in.getConfig());
	}

	

	public void setConfig(HGConfig in)
	{
		Session session =  HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try
		{
			tx = session.beginTransaction();								
			setConfig(session,in);			
			tx.commit();
		}
		catch (RuntimeException e)
		{
			// Rolls back only if beginTransaction succeeded, then rethrows so the caller still
			// sees the failure.
			if (tx != null)	tx.rollback();
			throw e;
		}
		finally
		{
			session.close();
		}		
	}
	
	private HGConfig convertConfigImpl(ConfigImpl dao)
	{
		HGConfig out = new HGConfig();
		HGConfigRef ref = new HGConfigRef();
		ref.setId(dao.getId());
		out.setRef(ref);
		// Copies each stored entry into the map of the new HGConfig, reading the persistent map
		// while the session is still open.
		Set<String> keys = dao.getConfig().keySet();
		for (String key : keys)
		{
			out.getConfig().put(key, dao.getConfig().get(key));
		}
		return out;		
	}


	// An empty reference list returns every stored config
	public List<HGConfig> getConfig(List<HGConfigRef> listIn)
	{
		List<HGConfig> listOut = new ArrayList<HGConfig>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try
		{
			// A null list throws NullPointerException here, before any query runs.
			if (listIn.isEmpty())
			{
				List<ConfigImpl> daoList = session.createQuery("from ConfigImpl").list();
				for (ConfigImpl dao : daoList)
				{					
					listOut.add(convertConfigImpl(dao));
				}
			}
			else
			{
				for (HGConfigRef ref : listIn)
				{
					// Results come back in the same order as the given references.
					listOut.add(getConfig(session, ref));
				}
			}
			// All conversions finish inside the try, before finally closes the session, so lazily
			// loaded data is read while the session is open.
			return listOut;
		}
		finally
		{
			session.close();
		}
		
	}

	public HGConfig getConfig(Session session, HGConfigRef ref)
	{					
		// Uses load rather than get. For an unknown id, Hibernate throws ObjectNotFoundException
		// when the proxy is first read, which here is during conversion, instead of returning
		// null.
		ConfigImpl dao= (ConfigImpl)session.load(ConfigImpl.class, ref.getId());
		return convertConfigImpl(dao);
	}

	public HGConfig getConfig(HGConfigRef ref)
	{
		Session session = HibernateUtil.getSessionFactory().openSession();
		try
		{
			return getConfig(session,ref);
		}
		finally
		{
			session.close();
		}
	}
	
}
