package com.valvalor.client.ressource.config;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Ce lecteur du fichier de configuration.
 */
public class ValvaLorConfig {

    /**
     * Constructeur privé.
     * La classe ne peut pas être instanciée
     */
    private ValvaLorConfig() {
    }

    /** Le nom du bundle. */
    private static final String             BUNDLE_NAME     = "valvalor"; //$NON-NLS-1$

    /** Le ressource bundle. */
    private static final ResourceBundle     RESOURCE_BUNDLE = ResourceBundle
                                                                    .getBundle(BUNDLE_NAME);

    /**
     * Retourne le message sans dynamique.<br>
     * @param pKey LA clé du message
     * @return Le message
     */
    public static String getString(String pKey) {
        // A missing key returns "!key!" rather than throwing. HGConnectConfigManager compares
        // against that exact form, so keep it.
        try {
            return RESOURCE_BUNDLE.getString(pKey);
        } catch (MissingResourceException e) {
            return '!' + pKey + '!';
        }
    }

    /**
     * Retourne le message avec sa dynamique.<br>
     * {0} est remplacé par le paramètre.<br>
     * @param pKey LA clé du message
     * @param pValue Le premier paramètre
     * @return Le message
     */
    public static String getString(String pKey, Object pValue) {
        try {
            String result = RESOURCE_BUNDLE.getString(pKey);
            // With a null value the raw pattern comes back unformatted, so "it''s {0}" keeps its
            // doubled quote.
            if (pValue == null) {
                return result;
            } else {
                // Only a missing key is caught. An invalid pattern lets IllegalArgumentException
                // from MessageFormat reach the caller.
                return MessageFormat.format(result, pValue);
            }
        } catch (MissingResourceException e) {
            return '!' + pKey + '!';
        }
    }

    /**
     * Retourne le message avec sa dynamique.<br>
     * {0} est remplacé par le premier paramètre, {1} par le deuxième,
     * {2} par le troisième, etc.<br>
     * @param pKey LA clé du message
     * @param pValues les Paramètres
     * @return Le message
     */
    public static String getString(String pKey, Object... pValues) {
        try {
            String result = RESOURCE_BUNDLE.getString(pKey);
            // A single argument binds to the Object overload. A bare null literal binds here as a
            // null array.
            if (pValues == null) {
                return result;
            } else {
                return MessageFormat.format(result, pValues);
            }
        } catch (MissingResourceException e) {
            return '!' + pKey + '!';
        }
    }

}
