/*
 * Checks the caller's session on most requests before passing them to a SystemServiceInterceptor
 * held in a field. When the check fails, it answers with a new result marked sessionValidate=false
 * instead of forwarding. Connecting and disconnecting users also drive the shared SessionService.
 * connectUser calls the delegate first and, only if it reports a connection with no anomalies,
 * opens a session subject to a limit read from the "hg.system" configuration. Both connect and
 * disconnect then publish the resulting session count through ValvaLorService.setNbrUser.
 * Repository update, removal and repair are also refused with an anomaly while more than one
 * session is open, and the methods that read session counts are synchronized on this instance.
 */
package com.valvalor.system.impl.service;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.impl.service.SessionService;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.session.HGSession;
import com.valvalor.srv.config.impl.service.ConfigService;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;
import com.valvalor.system.ValvaLorService;
import com.valvalor.system.impl.utils.HGPersoUtil;
import com.valvalor.system.pub.request.converter.HGConvertToPdfRequest;
import com.valvalor.system.pub.request.converter.HGConvertToPdfResult;
import com.valvalor.system.pub.request.converter.HGConvertToTextRequest;
import com.valvalor.system.pub.request.converter.HGConvertToTextResult;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailRequest;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailResult;
import com.valvalor.system.pub.request.disk.HGChangeDiskLocationRequest;
import com.valvalor.system.pub.request.disk.HGChangeDiskLocationResult;
import com.valvalor.system.pub.request.disk.HGCloseDiskRequest;
import com.valvalor.system.pub.request.disk.HGCloseDiskResult;
import com.valvalor.system.pub.request.disk.HGGetDiskRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskResult;
import com.valvalor.system.pub.request.file.HGCreateFileTicketRequest;
import com.valvalor.system.pub.request.file.HGCreateFileTicketResult;
import com.valvalor.system.pub.request.file.HGGetFileRequest;
import com.valvalor.system.pub.request.file.HGGetFileResult;
import com.valvalor.system.pub.request.file.HGRemoveFileRequest;
import com.valvalor.system.pub.request.file.HGRemoveFileResult;
import com.valvalor.system.pub.request.file.HGSendFileRequest;
import com.valvalor.system.pub.request.file.HGSendFileResult;
import com.valvalor.system.pub.request.folder.HGCreateFolderRequest;
import com.valvalor.system.pub.request.folder.HGCreateFolderResult;
import com.valvalor.system.pub.request.folder.HGDeleteFolderRequest;
import com.valvalor.system.pub.request.folder.HGDeleteFolderResult;
import com.valvalor.system.pub.request.folder.HGGetFolderRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderResult;
import com.valvalor.system.pub.request.folder.HGGetFolderRightRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderRightResult;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueResult;
import com.valvalor.system.pub.request.folder.HGUpdateFolderRequest;
import com.valvalor.system.pub.request.folder.HGUpdateFolderResult;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewResult;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewResult;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryResult;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryResult;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRightRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRightResult;
import com.valvalor.system.pub.request.repository.HGImportRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGImportRepositoryResult;
import com.valvalor.system.pub.request.repository.HGRemoveRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRemoveRepositoryResult;
import com.valvalor.system.pub.request.repository.HGRepairRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRepairRepositoryResult;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryResult;
import com.valvalor.system.pub.request.session.HGDisconnectAllSessionRequest;
import com.valvalor.system.pub.request.session.HGDisconnectAllSessionResult;
import com.valvalor.system.pub.request.session.HGDisconnectSessionRequest;
import com.valvalor.system.pub.request.session.HGDisconnectSessionResult;
import com.valvalor.system.pub.request.session.HGGetSessionRequest;
import com.valvalor.system.pub.request.session.HGGetSessionResult;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberRequest;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberResult;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGGetSystemConfigResult;
import com.valvalor.system.pub.request.system.HGSetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGSetSystemConfigResult;
import com.valvalor.system.pub.request.tag.HGGetTagValueListRequest;
import com.valvalor.system.pub.request.tag.HGGetTagValueListResult;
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
import com.valvalor.system.pub.request.user.HGGetUserResult;
import com.valvalor.system.pub.request.user.HGGetUserSingleRequest;
import com.valvalor.system.pub.request.user.HGGetUserSingleResult;
import com.valvalor.system.pub.request.user.HGUpdateUserRequest;
import com.valvalor.system.pub.request.user.HGUpdateUserResult;
import com.valvalor.system.pub.request.wrap.HGCreateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGCreateWrapResult;
import com.valvalor.system.pub.request.wrap.HGDeleteWrapRequest;
import com.valvalor.system.pub.request.wrap.HGDeleteWrapResult;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewResult;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapResult;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapResult;
import com.valvalor.system.pub.service.SystemServiceInterface;

import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements the same interface it delegates to, so it can stand in wherever that interface is
 * expected. Most methods return the delegate's result as is, but connectUser adds session data or
 * an anomaly to it.
 */
public class SystemServiceSession 
	implements SystemServiceInterface
{

	/**
	 * Used only for debug-level logging, of session failures in verifySession and of failed
	 * disconnects in disconnectUser.
	 */
	private static final Log log = LogFactory.getLog(SystemServiceSession.class);
	
	
	/**
	 * Every forwarded call goes to this one delegate, created with the wrapper and never replaced.
	 * What it does with each request is decided outside this class.
	 */
	private SystemServiceInterface service = new SystemServiceInterceptor();
    
    public SystemServiceSession()
    {
    }
    
    /**
     * Decides whether a request may be forwarded. A request without a session id is rejected
     * before the session service is asked, and any runtime exception from the factory or the
     * session service counts as an invalid session instead of propagating to the caller.
     */
    private boolean verifySession(HGRequest request)
	{
    	try
    	{
    		SessionService sessionService = ServiceFactory.getSessionService();
    		if (request.getSessionId() == null)
    		{
    			return false;
    		}
    		return sessionService.verifySession(request.getSessionId());
    	}
    	catch(RuntimeException re)
    	{
    		// Logged at debug level only, so a failing session store shows up as ordinary
    		// invalid-session results unless debug logging is enabled.
    		log.debug("verifySession", re);
    		return false;
    	}
	}


    
    public void stopService()
    {
    }

    // Returns null when the configured maximum number of sessions is reached
    private HGSession verifConnectUser(String userName,String hostname)
    {
    	// Reads the "hg.system" configuration, applies the session limit and opens the session. A
    	// missing configuration raises a RuntimeException with the message "SystemConfig Empty",
    	// which connectUser turns into an anomaly.
    	ConfigService configService = ServiceFactory.getConfigService();
    	SessionService sessionService = ServiceFactory.getSessionService();
    	HGConfigRef request = new HGConfigRef();
    	request.setId("hg.system");		
    	HGConfig config = configService.getConfig(request);
    	if (config != null)
    	{
    		// Passes the configuration map to HGPersoUtil.validate before any value is read from
    		// it. An exception thrown there leaves this method without opening a session.
    		HGPersoUtil.validate(config.getConfig());
    		
    		// The count covers sessions already open, so nbrUser is the total after this connect:
    		// with 2 sessions open, nbrUser is 3.
    		int currentUser = sessionService.getSessionNumber().intValue();
    		int nbrUser = currentUser + 1;
    		String sNbrUser = (String)config.getConfig().get("system.data7");
    		// The limit is enforced only when "system.data7" holds a non-blank value. If that
    		// entry is absent or blank, the session is opened whatever the count.
    		if (sNbrUser != null && sNbrUser.trim().length() > 0)
    		{
    			// Fallback limit for when "system.data5" cannot be read. A missing value makes
    			// parseInt throw NumberFormatException and a non-string value fails the cast; both
    			// are caught below, so the limit stays 1 and at most one session can be open.
    			int nbrUserMax = 1;
    			try
    			{
        			Integer nbrUserMaxInteger = Integer.parseInt((String)config.getConfig().get("system.data5"));
        			nbrUserMax = nbrUserMaxInteger.intValue();
    			}
    			catch (Exception e)
    			{
    			}
	    		// The test is strictly greater, so the limit is the number of sessions allowed.
	    		// With "system.data5" = "3" and 3 sessions open, nbrUser is 4 and null is
	    		// returned; with 2 open, nbrUser is 3 and the connect goes ahead.
	    		if (nbrUser > nbrUserMax)    		
	    		{
			   		return null;
			   		
	    		}
    		}
   			// Opens the session only after the limit check; the returned session is what
   			// connectUser hands back to the caller.
   			return sessionService.connect(userName,hostname);
    	}
    	else
    	{
    		throw new RuntimeException("SystemConfig Empty");
    	}
    	    			
    }
    
	/**
	 * Synchronized, so the count check in verifConnectUser and the connect that follows cannot
	 * interleave with this object's other synchronized methods, such as disconnectUser or a second
	 * connectUser.
	 */
	public synchronized HGConnectUserResult connectUser(HGConnectUserRequest request)
    	throws RemoteException
	{
		HGConnectUserResult result = service.connectUser(request);
		// A session is requested only when the delegate reports a connection with no anomalies.
		// Otherwise the delegate's result is returned without a session, but the user count is
		// still republished below.
		if (result.isConnected() && result.getAnomalyList().isEmpty())
		{
			try
			{
				HGSession session = verifConnectUser(request.getUser(),request.getHostname());
    			// Max is true exactly when the session limit refused the connection, and in that
    			// case the result carries a null session.
    			result.setMax(session == null);
				result.setSession(session);
			}
			catch (RuntimeException e)
			{
	    		// Runtime failures while opening the session, including the "SystemConfig Empty"
	    		// case, become anomaly RT_RT_01_01 with the exception message added as a
	    		// parameter.
	    		HGAnomaly anomaly = new HGAnomaly();
	    		anomaly.setCode("RT_RT_01_01");
	    		anomaly.getParamList().add(e.getMessage());			
				result.getAnomalyList().add(anomaly);
				// Returns early, so the published user count is not refreshed after this failure.
				return result;
			}
		}

		try
		{
    		SessionService sessionService = ServiceFactory.getSessionService();
			int nbrUser = sessionService.getSessionNumber().intValue();
			
			// Publishes the current session count through a static setter. Any exception while
			// counting or publishing is swallowed, so it never replaces the connect result.
			ValvaLorService.setNbrUser(nbrUser);
		}
		catch(RuntimeException re)
		{
		}
		catch(Exception e)
		{
		}
					
		
		return result;
	}
    
    /**
     * Ends the session before delegating, so the count published below already excludes it. No
     * session check is made here, and a request without a session id skips the disconnect but
     * still reaches the delegate.
     */
    public synchronized HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest request)
    		throws RemoteException
	{
		try
		{
    		SessionService sessionService = ServiceFactory.getSessionService();
			if (request.getSessionId() != null)
			{
				sessionService.disconnect(request.getSessionId());
			}
		}
		catch(RuntimeException re)
		{
			// A failing disconnect is logged at debug level and stops neither the count refresh
			// nor the call to the delegate.
			log.debug("disconnectUser",re);
		}
		
		try
		{
    		SessionService sessionService = ServiceFactory.getSessionService();
			int nbrUser = sessionService.getSessionNumber().intValue();
			
			ValvaLorService.setNbrUser(nbrUser);
		}
		catch(RuntimeException re)
		{
		}
		catch(Exception e)
		{
		}
		
		// The delegate runs last, after the session has been removed and the new count published.
		HGDisconnectUserResult result = service.disconnectUser(request);
		return result;
    }
 
    /**
     * No session check is made: the request goes straight to the delegate, as in getUserSingle and
     * getSystemConfig below.
     */
    public HGGetUserResult getUser(HGGetUserRequest request)
        throws RemoteException
    {
		HGGetUserResult result = service.getUser(request);
        return result;
    }

    public HGGetUserSingleResult getUserSingle(HGGetUserSingleRequest request)
        throws RemoteException
    {    	
		return service.getUserSingle(request);
    }

    public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest request)
        throws RemoteException
    {
        return service.getSystemConfig(request);
    }

    /**
     * Synchronized like the other repository maintenance methods and connect/disconnect, so the
     * session count cannot change through this object's synchronized methods between the check and
     * the forward.
     */
    public synchronized HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest request)
        	throws RemoteException
	{
		// An unverified caller gets a fresh result marked sessionValidate=false, and nothing is
		// counted or forwarded.
		if (! verifySession(request))
		{
			HGUpdateRepositoryResult result = new HGUpdateRepositoryResult();
			result.setSessionValidate(false);
			return result;
		}
		

		try
		{
    		SessionService sessionService = ServiceFactory.getSessionService();
			int nbrUser = sessionService.getSessionNumber().intValue();
			
			// Refused while other sessions are open
			if (nbrUser > 1)
			{
				HGUpdateRepositoryResult result = new HGUpdateRepositoryResult();
				HGAnomaly anomaly = new HGAnomaly();
				// The caller's own session is included in the count, so one other open session
				// (count 2) is enough to return anomaly AD_UN_01_01 instead of the delegate's
				// result.
				anomaly.setCode("AD_UN_01_01");
				result.getAnomalyList().add(anomaly);
				return result;
			}
		}
		catch(RuntimeException re)
		{
		}    
		catch(Exception e)
		{
		}
					
        // If counting sessions throws, the exception is swallowed and the update is forwarded as
        // though no other session were open.
        return service.updateRepository(request);
    }

    /**
     * Same single-session rule as updateRepository: the same anomaly code, and the same
     * fall-through to the delegate when counting fails.
     */
    public synchronized HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest request)
    		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGRemoveRepositoryResult result = new HGRemoveRepositoryResult();
			result.setSessionValidate(false);
			return result;
		}
		

		try
		{
    		SessionService sessionService = ServiceFactory.getSessionService();
			int nbrUser = sessionService.getSessionNumber().intValue();
			
			if (nbrUser > 1)
			{
				HGRemoveRepositoryResult result = new HGRemoveRepositoryResult();
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("AD_UN_01_01");
				result.getAnomalyList().add(anomaly);
				return result;
			}
		}
		catch(RuntimeException re)
		{
		}    
		catch(Exception e)
		{
		}
    	
        return service.removeRepository(request);
    }

    /**
     * Repair follows the same order: session check, refusal while the count exceeds one, then
     * delegation.
     */
    public synchronized HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest request)
    		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGRepairRepositoryResult result = new HGRepairRepositoryResult();
			result.setSessionValidate(false);
			return result;
		}
		

		try
		{
    		SessionService sessionService = ServiceFactory.getSessionService();
			int nbrUser = sessionService.getSessionNumber().intValue();
			
			if (nbrUser > 1)
			{
				HGRepairRepositoryResult result = new HGRepairRepositoryResult();
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("AD_UN_01_01");
				result.getAnomalyList().add(anomaly);
				return result;
			}
		}
		catch(RuntimeException re)
		{
		}    
		catch(Exception e)
		{
		} 	
		
        return service.repairRepository(request);
    }

    /**
     * The remaining methods are not synchronized. Each only verifies the session and forwards, so
     * they may run concurrently with one another and with the synchronized methods.
     */
    public HGCreateUserResult createUser(HGCreateUserRequest request)
            throws RemoteException
	{
		// A rejected request gets a new result whose only state set here is sessionValidate=false.
		// No anomaly is added, so callers must test that flag.
		if (! verifySession(request))
		{
			HGCreateUserResult result = new HGCreateUserResult();
			result.setSessionValidate(false);
			return result;
		}
		
    	return service.createUser(request);
	}

    public HGDeleteUserResult deleteUser(HGDeleteUserRequest request)
    		throws RemoteException 
	{
		if (! verifySession(request))
		{
			HGDeleteUserResult result = new HGDeleteUserResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.deleteUser(request);
    }

    public HGUpdateUserResult updateUser(HGUpdateUserRequest request)
    		throws RemoteException
	{
        if (! verifySession(request))
		{
			HGUpdateUserResult result = new HGUpdateUserResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.updateUser(request);
    }

    /**
     * Unlike getSystemConfig, reading a user's configuration requires a valid session.
     */
    public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest request)
            throws RemoteException
	{
		if (! verifySession(request))
		{
			HGGetUserConfigResult result = new HGGetUserConfigResult();
			result.setSessionValidate(false);
			return result;
		}
		
		return service.getUserConfig(request);
	}


    public HGGetRepositoryResult getRepository(HGGetRepositoryRequest request)
            throws RemoteException
	{
		
		if (! verifySession(request))
		{
			HGGetRepositoryResult result = new HGGetRepositoryResult();
			result.setSessionValidate(false);
			return result;
		}
        return service.getRepository(request);
    }

    /**
     * Repository reads, creation and import need only a valid session. Unlike update, removal and
     * repair, they are not refused while other sessions are open.
     */
    public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
        	HGCreateRepositoryResult result = new HGCreateRepositoryResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.createRepository(request);
    }

    public HGImportRepositoryResult importRepository(HGImportRepositoryRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGImportRepositoryResult result = new HGImportRepositoryResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.importRepository(request);
    }

    public HGGetDiskResult getDisk(HGGetDiskRequest request) 
    		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGGetDiskResult result = new HGGetDiskResult();
			result.setSessionValidate(false);
			return result;
		}
		
    	return service.getDisk(request);
	}

    /**
     * Disk operations are forwarded after the session check alone; the open-session count is not
     * consulted even when a disk location changes.
     */
    public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
        	HGChangeDiskLocationResult result = new HGChangeDiskLocationResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.changeDiskLocation(request);
    }

    public HGCloseDiskResult closeDisk(HGCloseDiskRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGCloseDiskResult result = new HGCloseDiskResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.closeDisk(request);
    }

    /**
     * Tag value lists follow the plain pattern: session check, then forward.
     */
    public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request)
            throws RemoteException
	{
		if (! verifySession(request))
		{
			HGGetTagValueListResult result = new HGGetTagValueListResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.getTagValueList(request);
    }

    /**
     * Wrap search, read, creation, deletion and update below each repeat the session check
     * independently, so a session that expires between two calls is caught on the next one.
     */
    public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest request)
            throws RemoteException
	{
        if (!verifySession(request))
		{
			HGFindWrapPreviewResult result = new HGFindWrapPreviewResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.findWrapPreview(request);
    }

    public HGGetWrapResult getWrap(HGGetWrapRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGGetWrapResult result = new HGGetWrapResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.getWrap(request);
    }

    public HGCreateWrapResult createWrap(HGCreateWrapRequest request)
    		throws RemoteException 
	{
        if (! verifySession(request))
		{
        	HGCreateWrapResult result = new HGCreateWrapResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.createWrap(request);
    }

    public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGDeleteWrapResult result = new HGDeleteWrapResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.deleteWrap(request);
    }

    public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGUpdateWrapResult result = new HGUpdateWrapResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.updateWrap(request);
    }

    /**
     * Folder operations below share the plain check-then-forward pattern, with no session
     * counting.
     */
    public HGCreateFolderResult createFolder(HGCreateFolderRequest request)
    		throws RemoteException
	{

		if (! verifySession(request))
		{
			HGCreateFolderResult result = new HGCreateFolderResult();
			result.setSessionValidate(false);
			return result;
		}
		
    	return service.createFolder(request);
    }

    public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest request)
       		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGDeleteFolderResult result = new HGDeleteFolderResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.deleteFolder(request);
    }

    public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
        	HGUpdateFolderResult result = new HGUpdateFolderResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.updateFolder(request);
    }


    public HGGetFolderResult getFolder(HGGetFolderRequest request)
            throws RemoteException
		{
        if (! verifySession(request))
		{
			HGGetFolderResult result = new HGGetFolderResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.getFolder(request);        
	}

    public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGGetFolderTagValueResult result = new HGGetFolderTagValueResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.getFolderTagValue(request);
    }

    /**
     * Changing the system configuration needs a valid session but, unlike repository maintenance,
     * is allowed while other sessions are open. verifConnectUser reads its limit from
     * configuration on every connect, so nothing is cached in this class.
     */
    public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGSetSystemConfigResult result = new HGSetSystemConfigResult();
			result.setSessionValidate(false);
			return result;
		}
		
       	return service.setSystemConfig(request);
    }

    /**
     * The document number is only returned by the delegate after the session passes the check.
     */
    public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest request)
            throws RemoteException
	{
		if (! verifySession(request))
		{
			HGGetDocumentNumberResult result = new HGGetDocumentNumberResult();
			result.setSessionValidate(false);
			return result;
		}

		return service.getDocumentNumber(request);
	}

    /**
     * File ticket creation, retrieval, removal and sending below all require a valid session and
     * add nothing else before forwarding.
     */
    public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGCreateFileTicketResult result = new HGCreateFileTicketResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.createFileTicket(request);
     }

    public HGGetFileResult getFile(HGGetFileRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGGetFileResult result = new HGGetFileResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.getFile(request);
    }

    public HGRemoveFileResult removeFile(HGRemoveFileRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGRemoveFileResult result = new HGRemoveFileResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.removeFile(request);
    }

    public HGSendFileResult sendFile(HGSendFileRequest request)
    		throws RemoteException 
	{
        if (! verifySession(request))
		{
			HGSendFileResult result = new HGSendFileResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.sendFile(request);
    }

    /**
     * The three conversions below are gated the same way; the delegate's result, including any
     * anomalies it reports, is returned unchanged.
     */
    public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest request)
    		throws RemoteException 
	{
        if (! verifySession(request))
		{
			HGConvertToPdfResult result = new HGConvertToPdfResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.convertToPdf(request);
    }

    public HGConvertToTextResult convertToText(HGConvertToTextRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGConvertToTextResult result = new HGConvertToTextResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.convertToText(request);
    }

    public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGConvertToThumbnailResult result = new HGConvertToThumbnailResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.convertToThumbnail(request);
    }

    /**
     * Unlike disconnectUser, this method calls neither the session service nor ValvaLorService
     * here; only the delegate runs after the check.
     */
    public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest request)
            throws RemoteException 
	{
        if (! verifySession(request))
		{
			HGDisconnectAllSessionResult result = new HGDisconnectAllSessionResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.disconnectAllSession(request);
    }


    /**
     * Session details can be read only by a caller whose own session passes verifySession.
     */
    public HGGetSessionResult getSession(HGGetSessionRequest request)
            throws RemoteException
	{
        if (!verifySession(request))
		{
			HGGetSessionResult result = new HGGetSessionResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.getSession(request);
    }

    /**
     * As with disconnectAllSession, the published user count is not refreshed in this method.
     */
    public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest request)
            throws RemoteException
	{
        if (! verifySession(request))
		{
			HGDisconnectSessionResult result = new HGDisconnectSessionResult();
			result.setSessionValidate(false);
			return result;
		}
		
        return service.disconnectSession(request);
    }

    /**
     * Folder and repository rights below are read only for verified sessions.
     */
    public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest request)
		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGGetFolderRightResult result = new HGGetFolderRightResult();
			result.setSessionValidate(false);
			return result;
		}
		
		return service.getFolderRight(request);
	}

    public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest request)
    	throws RemoteException
    {
		if (! verifySession(request))
		{
			HGGetRepositoryRightResult result = new HGGetRepositoryRightResult();
			result.setSessionValidate(false);
			return result;
		}
				
    	return service.getRepositoryRight(request);
    }

	/**
	 * A failed check returns before the delegate, so no search is started for an invalid session.
	 */
	public HGFindFulltextPreviewResult findFulltextPreview(
		HGFindFulltextPreviewRequest request)
		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGFindFulltextPreviewResult result = new HGFindFulltextPreviewResult();
			result.setSessionValidate(false);
			return result;
		}

    	return service.findFulltextPreview(request);
	}

	/**
	 * The follow-up search is checked again, so a session that expires after a first search gets
	 * sessionValidate=false here.
	 */
	public HGFindNextFulltextPreviewResult findNextFulltextPreview(
		HGFindNextFulltextPreviewRequest request)
		throws RemoteException
	{
		if (! verifySession(request))
		{
			HGFindNextFulltextPreviewResult result = new HGFindNextFulltextPreviewResult();
			result.setSessionValidate(false);
			return result;
		}

    	return service.findNextFulltextPreview(request);
	}
}
