/*
 * Carries out user requests by delegating to the user, config and folder services obtained from
 * ServiceFactory, building a fresh result for each call. Each user has a companion configuration
 * whose id is the prefix below plus the user's ref id: createUser writes it, getUserConfig reads
 * it, disconnectUser saves a caller-supplied config, and deleteUser overwrites it with an empty
 * one. Runtime failures in deleteUser are turned into anomalies on the result instead of
 * propagating, while the other methods let service exceptions reach the caller.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.config.impl.service.ConfigService;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;
import com.valvalor.srv.folder.impl.service.FolderService;
import com.valvalor.srv.user.impl.service.UserService;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.system.pub.request.user.HGConnectUserRequest;
import com.valvalor.system.pub.request.user.HGConnectUserResult;
import com.valvalor.system.pub.request.user.HGCreateUserRequest;
import com.valvalor.system.pub.request.user.HGCreateUserResult;
import com.valvalor.system.pub.request.user.HGDeleteUserRequest;
import com.valvalor.system.pub.request.user.HGDeleteUserResult;
import com.valvalor.system.pub.request.user.HGDisconnectUserRequest;
import com.valvalor.system.pub.request.user.HGDisconnectUserResult;
import com.valvalor.system.pub.request.user.HGGetUserConfigRequest;
import com.valvalor.system.pub.request.user.HGGetUserConfigResult;
import com.valvalor.system.pub.request.user.HGGetUserRequest;
import com.valvalor.system.pub.request.user.HGGetUserRequestMode;
import com.valvalor.system.pub.request.user.HGGetUserResult;
import com.valvalor.system.pub.request.user.HGGetUserSingleRequest;
import com.valvalor.system.pub.request.user.HGGetUserSingleResult;
import com.valvalor.system.pub.request.user.HGUpdateUserRequest;
import com.valvalor.system.pub.request.user.HGUpdateUserResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Effettua le operazioni per l'oggetto User.
 */
public class UserManager {
    /**
     * Shared logger; anomaly writes each caught runtime failure here at fatal level.
     */
    private static final Log log = LogFactory.getLog(UserManager.class);

    /**
     * Prefix for per-user config ids; a user whose ref id is 42 owns config "user.42". createUser,
     * deleteUser and getUserConfig must build the id the same way to reach the same config.
     */
    private static final String USER_CONFIG_ID = "user.";

    /**
     * Anomalia interna.
     *
     * @param hmResult     Risultato vuoto da riempire con il codice di errore
     * @param e            Eccezione da registrare
     */
    private void anomaly(HGResult hmResult, RuntimeException e) {
        // Records one anomaly with the fixed code RT_RT_01_01 and the exception message as its
        // only parameter, then logs the full exception, so the caller gets a result instead of a
        // thrown error.
        HGAnomaly anomaly = new HGAnomaly();
        anomaly.setCode("RT_RT_01_01");
        anomaly.getParamList().add(e.getMessage());
        hmResult.getAnomalyList().add(anomaly);
        log.fatal("Runtime Exception", e);
    }

    /**
     * One branch runs per request mode, so only the matching field of the result is filled: NUMBER
     * sets the size, NAME the name list, ALL and SELECT the user list, the latter limited to the
     * request's ref list. Any other mode throws instead of returning an empty result.
     */
    public HGGetUserResult getUser(HGGetUserRequest request) {
        // Eseguo il servizio
        UserService userService = ServiceFactory.getUserService();
        HGGetUserResult result = new HGGetUserResult();
        if (request.getRequestMode().equals(HGGetUserRequestMode.NUMBER)) {
            result.setSize(userService.getUserSizeList());
        } else if (request.getRequestMode().equals(HGGetUserRequestMode.NAME)) {
            result.setUserNameList(userService.getUserNameList());
        } else if (request.getRequestMode().equals(HGGetUserRequestMode.ALL)) {
            result.setUserList(userService.getUserList());
        } else if (request.getRequestMode().equals(HGGetUserRequestMode.SELECT)) {
            result.setUserList(userService.getUserList(request.getRefList()));
        } else {
            throw new RuntimeException("NOT SUPPORTED");
        }
        return result;
    }

    public HGGetUserSingleResult getUserSingle(HGGetUserSingleRequest request) {
        UserService userService = ServiceFactory.getUserService();
        // Index 0 is the user id and 1 the MD5 password; a null array or any other length leaves
        // both result fields unset rather than failing.
        String[] userInfo = userService.getUserSingle();   // [0] = user id; [1] = md5pwd
        HGGetUserSingleResult result = new HGGetUserSingleResult();
        if (userInfo != null && userInfo.length == 2) {
            result.setUserId(userInfo[0]);
            result.setMd5Password(userInfo[1]);
        }
        return result;
    }

    public HGCreateUserResult createUser(HGCreateUserRequest request) {
        HGCreateUserResult result = new HGCreateUserResult();
        // Servizi
        UserService userService = ServiceFactory.getUserService();
        ConfigService configService = ServiceFactory.getConfigService();
        // Esegui
        userService.createUser(request.getUser(), result.getAnomalyList());
        // The user service reports failures by appending to the result's anomaly list, so a
        // non-empty list means the user was not created and no config is made for it.
        if (!result.getAnomalyList().isEmpty()) {
            return result;
        }
        // Creare la config per l'utente
        HGConfigRef configRef = new HGConfigRef();
        // An empty config holding only the ref is stored, giving the new user a config for
        // getUserConfig to find.
        configRef.setId(USER_CONFIG_ID + request.getUser().getUserRef().getId());
        HGConfig config = new HGConfig();
        config.setRef(configRef);
        configService.setConfig(config);
        // Fine
        return result;
    }

    public HGUpdateUserResult updateUser(HGUpdateUserRequest request) {
        // Eseguo il servizio
        UserService userService = ServiceFactory.getUserService();
        // Risultato
        HGUpdateUserResult result = new HGUpdateUserResult();
        // No anomaly list is passed here, so failures surface only as exceptions from the service.
        userService.updateUser(request.getUser());
        // Fine
        return result;
    }

    public HGDeleteUserResult deleteUser(HGDeleteUserRequest request) {
        // Risultato
        HGDeleteUserResult result = new HGDeleteUserResult();
        // Servizi
        UserService userService = ServiceFactory.getUserService();
        ConfigService configService = ServiceFactory.getConfigService();
        FolderService folderService = ServiceFactory.getFolderService();
        // Cancellare prima la cartella associata all'utente
        try {
            // Each of the three steps has its own catch, so a failure adds an anomaly and the
            // later steps still run; a result may carry up to three anomalies, and an empty list
            // means every step returned normally.
            folderService.deleteUserFolder(request.getUserRef());
        } catch (RuntimeException e) {
            anomaly(result, e);
        }
        // Cancellare la configurazione associata all'utente
        HGConfigRef configRef = new HGConfigRef();
        // The config is cleared by storing an empty config under the same "user." key that
        // createUser wrote.
        configRef.setId(USER_CONFIG_ID + request.getUserRef().getId());
        HGConfig config = new HGConfig();
        config.setRef(configRef);
        try {
            configService.setConfig(config);
        } catch (RuntimeException e) {
            anomaly(result, e);
        }
        // Cancellare l'utente
        try {
            // The user record is removed last, after its folder and config steps.
            userService.deleteUser(request.getUserRef());
        } catch (RuntimeException e) {
            anomaly(result, e);
        }
        // Fine
        return result;
    }


    /**
     * Con succes se l'utente è connesso.
     */
    public HGConnectUserResult connectUser(HGConnectUserRequest request) {
        // IN
        UserService userService = ServiceFactory.getUserService();
        HGConnectUserResult result = new HGConnectUserResult();
        // Estrarre lo user dal db
        HGUser user = userService.getUser(request.getUser());
        // The looked-up user is placed in the result even when the password check later fails; a
        // null lookup ends with connected set to false.
        result.setUser(user);
        if (user == null) { result.setConnected(false); return result; }
        // Confrontare la password
        if (request.getMd5pwd() == null) { result.setConnected(false); return result; }
        // The null check above keeps equals from being called on null; the comparison is exact, so
        // hash strings that differ only in letter case do not match.
        if (!request.getMd5pwd().equals(user.getMd5Password())) { result.setConnected(false); return result; }
        // Password corretta
        result.setConnected(true);
        return result;
    }


    public HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest request) {
        // Saving the session's config is optional: without one, disconnect does nothing but return
        // an empty result.
        if (request.getUserConfig() != null) {
            ConfigService configService = ServiceFactory.getConfigService();
            configService.setConfig(request.getUserConfig());
        }
        return new HGDisconnectUserResult();
    }


    public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest request) {
        ConfigService configService = ServiceFactory.getConfigService();
        // Request
        HGConfigRef configRef = new HGConfigRef();
        // Uses the same prefix as createUser, so a user with ref id 42 reads config "user.42";
        // what comes back for a missing config is left to the config service.
        configRef.setId(USER_CONFIG_ID + request.getUserRef().getId());
        // Risultato
        HGConfig config = configService.getConfig(configRef);
        HGGetUserConfigResult result = new HGGetUserConfigResult();
        result.setUserConfig(config);
        // Fine
        return result;
    }

}
