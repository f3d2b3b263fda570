/*
 * Starts and stops the back end and reports failure as a returned string instead of an exception.
 * A null result means success. Otherwise the exception is logged at fatal level and its message is
 * returned, or a fixed fallback text when the message is null. startValvaLorSystem loads the
 * full-text repository and then calls disconnectAll on the session service. stopValvaLorSystem
 * closes the full-text repository.
 */
package com.valvalor.system;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.repository.impl.fulltext.FullTextFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValvaLorInitialize {
    private static final Log log = LogFactory.getLog(ValvaLorInitialize.class);
    
    /**
     * @return error if valvalor init failed
     */
    public final static String startValvaLorSystem() {
        // If this load fails, the method returns at once, so disconnectAll runs only after a
        // successful load.
        try {
            // load fulltext provider
            FullTextFactory.loadFullTextRepository();
        } catch (java.lang.RuntimeException e) {
            log.fatal("Starting fulltext failed...", e);
            String value = e.getMessage();
            if (value == null) {
                value = "Starting ValvaLor failed...";
            }
            return value;
        } catch (Exception e) {
            log.fatal("Starting fulltext failed...", e);
            String value = e.getMessage();
            if (value == null) {
                value = "Starting ValvaLor failed...";
            }
            return value;
        }
        // A failure here is only logged and never returned, so startup still reports success.
        try {
            ServiceFactory.getSessionService().disconnectAll();
        } catch (java.lang.RuntimeException e) {
            log.fatal("Clean session failed...", e);
        } catch (Exception e) {
            log.fatal("Clean session failed...", e);
        }
        return null;
    }
    /**
     * 
     * @return error if valvalor shutdown failed
     */
    public final static String stopValvaLorSystem() {
        try {
            FullTextFactory.closeFullTextRepository();
        } catch (java.lang.RuntimeException e) {
            log.fatal("Shutdown fulltext failed...", e);
            String value = e.getMessage();
            if (value == null) {
                value = "Shutdown ValvaLor failed...";
            }
            return value;
        } catch (Exception e) {
            log.fatal("Shutdown fulltext failed...", e);
            String value = e.getMessage();
            if (value == null) {
                value = "Shutdown ValvaLor failed...";
            }
            return value;
        }
        return null;
    }
}
