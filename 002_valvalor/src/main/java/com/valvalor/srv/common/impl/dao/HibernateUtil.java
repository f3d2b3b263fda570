/*
 * Builds one Hibernate SessionFactory from the default configuration when the class is first
 * loaded, and records which database mode applies so other code can query it. Both values are set
 * once in the static block and only read afterwards.
 */
package com.valvalor.srv.common.impl.dao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HibernateUtil {
	
	private static Log log = LogFactory.getLog(HibernateUtil.class);
    private static final SessionFactory sessionFactory;
    private static HibernateMode hibernateMode;
    
    static {
    	if (log.isDebugEnabled())
    		log.debug("Initialisation de la SessionFactory d'hibernate");
    	try {
    		Configuration conf = new Configuration().configure();
    		// Only the exact PostgreSQL dialect class name selects POSTGRESQL; any other dialect
    		// value falls back to DERBY.
    		if (conf.getProperty("dialect").equals("org.hibernate.dialect.PostgreSQLDialect"))
    			hibernateMode = HibernateMode.POSTGRESQL;
    		else
    			hibernateMode = HibernateMode.DERBY;
            sessionFactory =  conf.buildSessionFactory();
    	}
    	catch (Throwable ex) {
    		log.fatal("Echec de l'initialisation de la SessionFactory d'hibernate", ex);
            // Wrapping the failure makes class loading fail, so every later use of HibernateUtil
            // fails too rather than seeing a null factory.
            throw new ExceptionInInitializerError(ex);
    	}
    }
    
    public static SessionFactory getSessionFactory() {
    	return sessionFactory;
    }
    
    public static HibernateMode getHibernateMode() {
    	return hibernateMode;
    }
}
