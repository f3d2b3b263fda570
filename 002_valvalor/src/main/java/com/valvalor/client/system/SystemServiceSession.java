/*
 * Wraps a SystemServiceInterface and forwards every call to it, adding session handling on the
 * client side. connectUser records the session id from a successful login in the sessionID field.
 * Most other calls then write that stored id into the request before forwarding. After forwarding,
 * every method except connectUser and disconnectUser passes the result to verifySession, which
 * calls the application's exitMessage if the server reports the session as invalid. Calls made
 * before a successful connectUser therefore send a null session id. The only state shared between
 * calls is sessionID, which this class does not synchronize.
 */
package com.valvalor.client.system;

import com.valvalor.client.ValvaLor;
import com.valvalor.srv.common.pub.objects.generic.HGResult;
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

import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * Implements the same interface it wraps, so callers can use it wherever the server-facing
 * interface is expected. Each override keeps the wrapped method's signature and lets a
 * RemoteException from the delegate propagate unchanged.
 */
public class SystemServiceSession implements SystemServiceInterface {
    
    /**
     * Receives every forwarded call. It is assigned once in the constructor and never replaced. It
     * is not null-checked, so a null delegate only fails, with a NullPointerException, when the
     * first method is called.
     */
    private SystemServiceInterface service;    
    /**
     * Stays null until connectUser sees a connected, anomaly-free result that carries a session. A
     * later successful login overwrites it. Nothing in this class resets it, including
     * disconnectUser, so later requests keep carrying the last stored value.
     */
    private String sessionID;
    
    /**
     * Stores the delegate without contacting it. No session exists until connectUser is called on
     * this instance.
     */
    public SystemServiceSession(SystemServiceInterface service) {
        this.service = service;
    }
    
    // exits the application when the server reports the session as no longer valid
    private void verifySession(HGResult result) {
        // Only the flag on the result is read. Whether or not exitMessage is reached, control
        // returns to the caller, which then hands the same result back to its own caller. A null
        // result would throw a NullPointerException here, after the remote call has already
        // completed.
        if (!result.isSessionValidate()) {
            ValvaLor.getHG().exitMessage("failed.system.session.close");
        }
    }

    public void stopService() {
    }

    /**
     * The only method that neither stamps sessionID onto the request nor calls verifySession,
     * because no session exists yet. It is also the only place sessionID is assigned.
     */
    public HGConnectUserResult connectUser(HGConnectUserRequest request) throws RemoteException {        
        try {         
            // InetAddress.getLocalHost can throw UnknownHostException when the local name cannot
            // be resolved. The catch below swallows any exception here, so in that case the
            // request goes out with whatever hostname it already carried.
            request.setHostname(InetAddress.getLocalHost().getHostName());
        } catch(Exception e) {
            // fail to get local hostname
        }
        
        // Any RemoteException from the delegate leaves this method before sessionID is touched, so
        // a failed login keeps the previous id.
        HGConnectUserResult result = service.connectUser(request);
        // Wraps the result inspection so that an unexpected shape never aborts the login call. A
        // null result, or a null anomaly list, throws a NullPointerException that is swallowed
        // here. A null result is then returned to the caller as is.
        try {
            // The id is stored only when all three checks pass, for example connected true, an
            // empty anomaly list and a non-null session. A connected result that still lists one
            // anomaly leaves sessionID unchanged.
            if (result.isConnected() 
                    && result.getAnomalyList().isEmpty() 
                    && result.getSession() != null) {                 
                // Later calls reuse this value by writing it into their requests. If getSessionId
                // returns null, sessionID becomes null and those requests carry no id.
                this.sessionID = result.getSession().getSessionId();
            }
        } catch(Exception e) {
            // fail to process login result
        }
        // The result is returned whether or not an id was stored. Callers must inspect it
        // themselves to learn whether the login succeeded.
        return result;
    }

    /**
     * Sends the current id but skips verifySession, so an invalid-session answer here never
     * reaches exitMessage. sessionID is not cleared afterwards, so a later call on this wrapper
     * still sends the same id.
     */
    public HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        return service.disconnectUser(request);
    }

    /**
     * Shows the three-step pattern that every later method repeats: stamp the id, forward, verify,
     * then return the delegate's result unchanged. For example, after a login that stored "s1",
     * any request reaches the server with session id "s1".
     */
    public HGGetUserResult getUser(HGGetUserRequest request) throws RemoteException {
        // Overwrites any session id the caller already put on the request, so callers cannot
        // target a different session through this wrapper. The caller's request object is modified
        // in place and keeps the id after the call.
        request.setSessionId(sessionID);
        // A RemoteException thrown here propagates immediately. verifySession is then skipped and
        // no result is returned.
        HGGetUserResult result = service.getUser(request);
        // Runs only after a result has arrived. The check happens after the server has already
        // handled the request, so an invalid-session answer does not undo any server-side effect.
        verifySession(result);
        return result;
    }

    /**
     * Follows the same stamp, forward and verify order as getUser, with no extra handling of its
     * result.
     */
    public HGGetUserSingleResult getUserSingle(HGGetUserSingleRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetUserSingleResult result = service.getUserSingle(request);
        verifySession(result);
        return result;        
    }

    /**
     * Reads configuration through the stored session. Before a successful login the request
     * carries a null id and the server's answer alone decides the outcome.
     */
    public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetSystemConfigResult result = service.getSystemConfig(request);
        verifySession(result);
        return result;        
    }

    /**
     * Like the other repository calls below, this only adds the session id. Any validation of the
     * request's content is left to the delegate.
     */
    public HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGUpdateRepositoryResult result = service.updateRepository(request);
        verifySession(result);
        return result;        
    }
    
    public HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGRemoveRepositoryResult result = service.removeRepository(request);
        verifySession(result);
        return result;        
    }
    
    /**
     * The result is checked for session validity only. Whether the repair succeeded must be read
     * from the returned result by the caller.
     */
    public HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGRepairRepositoryResult result = service.repairRepository(request);
        verifySession(result);
        return result;        
    }    
    
    /**
     * User management calls run under the id of whoever logged in through connectUser on this
     * instance, not under any user named in the request.
     */
    public HGCreateUserResult createUser(HGCreateUserRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGCreateUserResult result = service.createUser(request);
        verifySession(result);
        return result;        
    }

    public HGDeleteUserResult deleteUser(HGDeleteUserRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGDeleteUserResult result = service.deleteUser(request);
        verifySession(result);
        return result;
    }

    public HGUpdateUserResult updateUser(HGUpdateUserRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGUpdateUserResult result = service.updateUser(request);
        verifySession(result);
        return result;
    }

    public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetUserConfigResult result = service.getUserConfig(request);
        verifySession(result);
        return result;
    }

    public HGGetRepositoryResult getRepository(HGGetRepositoryRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetRepositoryResult result = service.getRepository(request);
        verifySession(result);
        return result; 
    }

    public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGCreateRepositoryResult result = service.createRepository(request);
        verifySession(result);
        return result; 
    }

    public HGImportRepositoryResult importRepository(HGImportRepositoryRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGImportRepositoryResult result = service.importRepository(request);
        verifySession(result);
        return result; 
    }

    /**
     * Disk calls follow the same pattern. The delegate's result object is returned unchanged,
     * without copying or filtering.
     */
    public HGGetDiskResult getDisk(HGGetDiskRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetDiskResult result = service.getDisk(request);
        verifySession(result);
        return result; 
    }

    public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGChangeDiskLocationResult result = service.changeDiskLocation(request);
        verifySession(result);
        return result; 
    }

    public HGCloseDiskResult closeDisk(HGCloseDiskRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGCloseDiskResult result = service.closeDisk(request);
        verifySession(result);
        return result;     
    }

    public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetTagValueListResult result = service.getTagValueList(request);
        verifySession(result);
        return result;
    }

    /**
     * Preview searches are forwarded with the stored id. Any paging fields the request carries
     * reach the delegate as the caller set them.
     */
    public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGFindWrapPreviewResult result = service.findWrapPreview(request);
        verifySession(result);
        return result;
    }

    public HGGetWrapResult getWrap(HGGetWrapRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetWrapResult result = service.getWrap(request);
        verifySession(result);
        return result;        
    }

    public HGCreateWrapResult createWrap(HGCreateWrapRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGCreateWrapResult result = service.createWrap(request);
        verifySession(result);
        return result;    
    }

    public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGDeleteWrapResult result = service.deleteWrap(request);
        verifySession(result);
        return result;        
    }

    public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGUpdateWrapResult result = service.updateWrap(request);
        verifySession(result);
        return result;       
    }

    /**
     * Folder calls follow the same pattern. A RemoteException leaves the request already stamped
     * with the session id.
     */
    public HGCreateFolderResult createFolder(HGCreateFolderRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGCreateFolderResult result = service.createFolder(request);
        verifySession(result);
        return result;    
    }

    public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGDeleteFolderResult result = service.deleteFolder(request);
        verifySession(result);
        return result;      
    }

    public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGUpdateFolderResult result = service.updateFolder(request);
        verifySession(result);
        return result;          
    }

    public HGGetFolderResult getFolder(HGGetFolderRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetFolderResult result = service.getFolder(request);
        verifySession(result);
        return result;           
    }

    public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetFolderTagValueResult result = service.getFolderTagValue(request);
        verifySession(result);
        return result;
    }

    /**
     * Writes configuration. Since verifySession runs after the remote call, an invalid-session
     * result is reported only once the request has been processed by the server.
     */
    public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGSetSystemConfigResult result = service.setSystemConfig(request);
        verifySession(result);
        return result;          
    }

    public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetDocumentNumberResult result = service.getDocumentNumber(request);
        verifySession(result);
        return result;         
    }
    
    /**
     * Forwards the ticket request with the session id and returns the delegate's result as is.
     */
    public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGCreateFileTicketResult result = service.createFileTicket(request);
        verifySession(result);
        return result;            
    }    

    /**
     * The file result is verified and then returned unchanged, so any content it holds passes
     * straight to the caller.
     */
    public HGGetFileResult getFile(HGGetFileRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetFileResult result = service.getFile(request);
        verifySession(result);
        return result;        
    }
    
    public HGRemoveFileResult removeFile(HGRemoveFileRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGRemoveFileResult result = service.removeFile(request);
        verifySession(result);
        return result;        
    }

    public HGSendFileResult sendFile(HGSendFileRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGSendFileResult result = service.sendFile(request);
        verifySession(result);
        return result;
    }

    /**
     * Each of the three conversion calls in this group checks the session flag on its own result.
     */
    public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGConvertToPdfResult result = service.convertToPdf(request);
        verifySession(result);
        return result;
    }

    public HGConvertToTextResult convertToText(HGConvertToTextRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGConvertToTextResult result = service.convertToText(request);
        verifySession(result);
        return result;
    }

    public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGConvertToThumbnailResult result = service.convertToThumbnail(request);
        verifySession(result);
        return result;
    }
    
    /**
     * Unlike disconnectUser, this call and the two session methods below do pass their results to
     * verifySession. An invalid-session answer to any of them therefore reaches exitMessage.
     * sessionID is left as it was.
     */
    public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGDisconnectAllSessionResult result = service.disconnectAllSession(request);
        verifySession(result);
        return result;        
    }
    
    /**
     * Sends this wrapper's own id. Any other session the caller wants to inspect must be described
     * through other fields of the request.
     */
    public HGGetSessionResult getSession(HGGetSessionRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetSessionResult result = service.getSession(request);
        verifySession(result);
        return result;        
    }

    public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGDisconnectSessionResult result = service.disconnectSession(request);
        verifySession(result);
        return result;        
    }

    /**
     * Rights lookups follow the same pattern and do not cache results. Each call goes to the
     * delegate again.
     */
    public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetFolderRightResult result = service.getFolderRight(request);
        verifySession(result);
        return result;          
    }

    public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGGetRepositoryRightResult result = service.getRepositoryRight(request);
        verifySession(result);
        return result;  
    }

    /**
     * Starts a full-text preview search under the stored session and verifies the result like the
     * other calls.
     */
    public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGFindFulltextPreviewResult result = service.findFulltextPreview(request);
        verifySession(result);
        return result;        
    }

    /**
     * Uses the same stored id as findFulltextPreview. A new successful connectUser between the two
     * calls makes this request carry the newer id.
     */
    public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest request) throws RemoteException {
        request.setSessionId(sessionID);
        HGFindNextFulltextPreviewResult result = service.findNextFulltextPreview(request);
        verifySession(result);
        return result;      
    }
}
