/*
 * Exposes the system service over Java RMI as a remote object: every interface method except
 * stopService passes its request unchanged to one SystemServiceSession instance and returns that
 * instance's result unchanged. No method here checks, validates or transforms a request or result,
 * so all behaviour lives in the delegate, including what happens on a null request and how errors
 * are reported. stopService is the exception and calls the static ValvaLorService.stop instead of
 * the delegate. Because the class extends UnicastRemoteObject, building an instance exports it.
 * Remote clients then reach these methods through a stub, and RMI serialization copies requests
 * and results across.
 */
package com.valvalor.system.impl.service;

import com.valvalor.system.ValvaLorService;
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
import java.rmi.server.UnicastRemoteObject;

/**
 * Extending UnicastRemoteObject means the superclass constructor exports the instance, so creating
 * one is enough to make it callable remotely. Binding it under a name in a registry, if that is
 * done, is left to whatever code creates it.
 */
public class SystemServiceRMI extends UnicastRemoteObject implements SystemServiceInterface
{
    /**
     * One delegate, shared by every remote call made on this instance. RMI does not say which
     * thread runs a call, so calls from different clients can reach this object at the same time,
     * and this class adds no locking around it. Only this initializer assigns the field.
     */
    private SystemServiceInterface service = new SystemServiceSession();

    /**
     * The body is empty because the needed work happens elsewhere. The implicit super() call
     * exports the object, and a failed export surfaces as the declared RemoteException. The field
     * initializer creates the delegate.
     */
    public SystemServiceRMI() throws RemoteException
    {
    }

    /**
     * This is the only method not passed to the delegate. It goes through the static
     * ValvaLorService.stop call, and nothing in this class unexports the object or touches the
     * delegate on the way.
     */
    @Override
    public void stopService() throws RemoteException
    {
        ValvaLorService.stop();
    }

    @Override
    public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest request) throws RemoteException
    {
        // Like each forwarding method below, this hands the delegate the request exactly as RMI
        // received it. That request is already a deserialized copy of the caller's object, so
        // changes the delegate makes to it never reach the client unless they are carried back in
        // the result.
        return service.changeDiskLocation(request);
    }

    @Override
    public HGCloseDiskResult closeDisk(HGCloseDiskRequest request) throws RemoteException
    {
        // The result goes back with no null check, so if the delegate returns null, the remote
        // caller receives null.
        return service.closeDisk(request);
    }

    @Override
    public HGConnectUserResult connectUser(HGConnectUserRequest request) throws RemoteException
    {
        // This layer keeps no state per caller. Anything that ties later calls to this one has to
        // travel inside the request and result objects the delegate handles.
        return service.connectUser(request);
    }

    @Override
    public HGCreateFolderResult createFolder(HGCreateFolderRequest request) throws RemoteException
    {
        // Exceptions thrown by the delegate are not caught here. They pass to the RMI runtime,
        // which reports them to the remote caller.
        return service.createFolder(request);
    }

    @Override
    public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest request) throws RemoteException
    {
        // Requests and results crossing this boundary must be serializable for RMI to marshal
        // them. If a result holds something that cannot be serialized, the call fails on the way
        // back, after the delegate has already finished its work.
        return service.createRepository(request);
    }

    @Override
    public HGCreateUserResult createUser(HGCreateUserRequest request) throws RemoteException
    {
        // The delegate runs before its result is marshalled. A failure while sending the result
        // can therefore leave the client with an error even though the delegate's work for this
        // request has completed.
        return service.createUser(request);
    }

    @Override
    public HGCreateWrapResult createWrap(HGCreateWrapRequest request) throws RemoteException
    {
        return service.createWrap(request);
    }

    @Override
    public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest request) throws RemoteException
    {
        // No confirmation or permission check is made at this layer before the request is
        // forwarded. Any such rule belongs to the delegate.
        return service.deleteFolder(request);
    }

    @Override
    public HGDeleteUserResult deleteUser(HGDeleteUserRequest request) throws RemoteException
    {
        return service.deleteUser(request);
    }

    @Override
    public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest request) throws RemoteException
    {
        return service.deleteWrap(request);
    }

    @Override
    public HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest request) throws RemoteException
    {
        return service.disconnectUser(request);
    }

    @Override
    public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest request) throws RemoteException
    {
        // The preview result is returned whole in a single reply. This method neither pages nor
        // trims it, so its size on the wire is whatever the delegate builds.
        return service.findWrapPreview(request);
    }

    @Override
    public HGGetDiskResult getDisk(HGGetDiskRequest request) throws RemoteException
    {
        return service.getDisk(request);
    }

    @Override
    public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest request) throws RemoteException
    {
        return service.getDocumentNumber(request);
    }

    @Override
    public HGGetFolderResult getFolder(HGGetFolderRequest request) throws RemoteException
    {
        return service.getFolder(request);
    }

    @Override
    public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest request) throws RemoteException
    {
        return service.getFolderTagValue(request);
    }

    @Override
    public HGGetRepositoryResult getRepository(HGGetRepositoryRequest request) throws RemoteException
    {
        return service.getRepository(request);
    }

    @Override
    public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest request) throws RemoteException
    {
        // getSystemConfig and setSystemConfig both go to the same delegate instance held by this
        // remote object. This class keeps no cached copy of the configuration between the two.
        return service.getSystemConfig(request);
    }

    @Override
    public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request) throws RemoteException
    {
        return service.getTagValueList(request);
    }

    @Override
    public HGGetUserResult getUser(HGGetUserRequest request) throws RemoteException
    {
        return service.getUser(request);
    }

    @Override
    public HGGetUserSingleResult getUserSingle(HGGetUserSingleRequest request) throws RemoteException
    {
        // getUser and getUserSingle are separate interface methods, each sent to the delegate
        // method of the same name. This class does not route one through the other.
        return service.getUserSingle(request);
    }

    @Override
    public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest request) throws RemoteException
    {
        return service.getUserConfig(request);
    }

    @Override
    public HGGetWrapResult getWrap(HGGetWrapRequest request) throws RemoteException
    {
        return service.getWrap(request);
    }

    @Override
    public HGImportRepositoryResult importRepository(HGImportRepositoryRequest request) throws RemoteException
    {
        // Import and repair calls block the calling RMI thread until the delegate returns. The
        // client sees no reply before then, however long the work runs.
        return service.importRepository(request);
    }

    @Override
    public HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest request) throws RemoteException
    {
        return service.removeRepository(request);
    }

    @Override
    public HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest request) throws RemoteException
    {
        return service.repairRepository(request);
    }

    @Override
    public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest request) throws RemoteException
    {
        return service.setSystemConfig(request);
    }

    @Override
    public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest request) throws RemoteException
    {
        return service.updateFolder(request);
    }

    @Override
    public HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest request) throws RemoteException
    {
        return service.updateRepository(request);
    }

    @Override
    public HGUpdateUserResult updateUser(HGUpdateUserRequest request) throws RemoteException
    {
        return service.updateUser(request);
    }

    @Override
    public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest request) throws RemoteException
    {
        return service.updateWrap(request);
    }

    @Override
    public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest request) throws RemoteException
    {
        // The ticket result is passed back untouched. This class does not record it, and getFile,
        // sendFile and removeFile do not check it here, since they also go straight to the
        // delegate.
        return service.createFileTicket(request);
    }

    @Override
    public HGGetFileResult getFile(HGGetFileRequest request) throws RemoteException
    {
        return service.getFile(request);
    }

    @Override
    public HGRemoveFileResult removeFile(HGRemoveFileRequest request) throws RemoteException
    {
        return service.removeFile(request);
    }

    @Override
    public HGSendFileResult sendFile(HGSendFileRequest request) throws RemoteException
    {
        // Whatever file data the request carries has already been deserialized in full into memory
        // before this method is entered.
        return service.sendFile(request);
    }

    @Override
    public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest request) throws RemoteException
    {
        // All three conversion calls run synchronously in the calling thread, so the client waits
        // until the delegate's conversion has returned.
        return service.convertToPdf(request);
    }

    @Override
    public HGConvertToTextResult convertToText(HGConvertToTextRequest request) throws RemoteException
    {
        return service.convertToText(request);
    }

    @Override
    public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest request) throws RemoteException
    {
        return service.convertToThumbnail(request);
    }

    @Override
    public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest request) throws RemoteException
    {
        // Ending sessions through this method leaves this remote object exported and the delegate
        // field unchanged. Nothing in this class reacts to the result.
        return service.disconnectAllSession(request);
    }

    @Override
    public HGGetSessionResult getSession(HGGetSessionRequest request) throws RemoteException
    {
        return service.getSession(request);
    }

    @Override
    public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest request) throws RemoteException
    {
        return service.disconnectSession(request);
    }

    @Override
    public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest request) throws RemoteException
    {
        // No caller identity is supplied to this method by RMI. Whoever is asking about rights
        // must therefore be identified inside the request itself.
        return service.getFolderRight(request);
    }

    @Override
    public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest request) throws RemoteException
    {
        return service.getRepositoryRight(request);
    }

    @Override
    public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest request) throws RemoteException
    {
        // Nothing here remembers this search for a later findNextFulltextPreview call. Any state
        // needed to continue it must come back in the result and be sent again in the next
        // request.
        return service.findFulltextPreview(request);
    }

    @Override
    public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest request) throws RemoteException
    {
        // This is handled like the first search call, with no link kept in this class between the
        // two. The delegate receives only what this request carries.
        return service.findNextFulltextPreview(request);
    }

}
