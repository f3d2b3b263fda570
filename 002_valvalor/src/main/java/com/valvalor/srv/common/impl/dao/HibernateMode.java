package com.valvalor.srv.common.impl.dao;

/**
 * Database family, chosen from the configured dialect.
 */
public enum HibernateMode {
	POSTGRESQL, DERBY
}
