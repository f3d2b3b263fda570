package com.valvalor.client.ressource.message;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Cette classe gère les messages.
 */
public class Messages {

    /**
     * Constructeur privé.
     * La classe ne peut pas être instanciée
     */
    private Messages() {
    }

    /** Le nom du bundle. */
    private static final String             BUNDLE_NAME     = "client_messages"; //$NON-NLS-1$

    /** Le ressource bundle. */
    private static final ResourceBundle     RESOURCE_BUNDLE = ResourceBundle
                                                                    .getBundle(Messages.BUNDLE_NAME);

    /**
     * Retourne le message sans dynamique.<br>
     * @param pKey LA clé du message
     * @return Le message
     */
    public static String getString(String pKey) {
        // Reads from the client_messages bundle. A missing key yields "!key!" instead of an
        // exception, so a wrong key appears in the text.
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
            // Null skips MessageFormat, so quotes and braces in the pattern are returned as
            // written.
            if (pValue == null) {
                return result;
            } else {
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
            if (pValues == null) {
                return result;
            } else {
                // Each {n} takes pValues[n], e.g. "{0} of {1}" with 3 and 5 gives "3 of 5".
                // Placeholders beyond the array stay literal.
                return MessageFormat.format(result, pValues);
            }
        } catch (MissingResourceException e) {
            return '!' + pKey + '!';
        }
    }

}
