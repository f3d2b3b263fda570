/*
 * Exposes the full public system service by forwarding each request object, untouched, to one of
 * eleven manager objects and handing that manager's result straight back to the caller. Routing is
 * fixed by which manager field a method calls: user, repository, disk, tag, wrap, folder, system
 * config, file transfer, converter, session and full-text operations each go to their own manager.
 * Each SystemService instance builds its own set of managers when it is constructed and keeps them
 * for its whole life. No validation, error handling, logging or state of its own sits in this
 * layer.
 */
package com.valvalor.system.impl.service;

import com.valvalor.system.impl.manager.ConverterManager;
import com.valvalor.system.impl.manager.DiskManager;
import com.valvalor.system.impl.manager.FileTransfertManager;
import com.valvalor.system.impl.manager.FolderManager;
import com.valvalor.system.impl.manager.FulltextManager;
import com.valvalor.system.impl.manager.RepositoryManager;
import com.valvalor.system.impl.manager.SessionManager;
import com.valvalor.system.impl.manager.SystemManager;
import com.valvalor.system.impl.manager.TagManager;
import com.valvalor.system.impl.manager.UserManager;
import com.valvalor.system.impl.manager.WrapManager;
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

public class SystemService implements SystemServiceInterface {

    /**
     * Serves only the get and set system configuration calls; document numbering does not go here.
     */
    private SystemManager systemManager = new SystemManager();
    /**
     * Receives all eight user operations, including connect and disconnect, so login and logout
     * state changes are made through this object rather than through sessionManager.
     */
    private UserManager userManager = new UserManager();
    /**
     * Handles the seven repository calls: read, read rights, create, remove, update, repair and
     * import.
     */
    private RepositoryManager repositoryManager = new RepositoryManager();
    /**
     * Field initializers run when the service object is constructed, so every instance owns a
     * separate set of managers and nothing in this class shares them between instances.
     */
    private DiskManager diskManager = new DiskManager();
    private TagManager tagManager = new TagManager();
    /**
     * Handles six calls: the five wrap operations plus getDocumentNumber, which is routed here
     * even though its request and result types sit in the system package.
     */
    private WrapManager wrapManager = new WrapManager();
    /**
     * Covers folder create, delete, update and read, plus folder rights and folder tag values, six
     * calls in all.
     */
    private FolderManager folderManager = new FolderManager();
    /**
     * Owns the four file calls: ticket creation, get, remove and send.
     */
    private FileTransfertManager fileTransfertManager = new FileTransfertManager();
    private ConverterManager converterManager = new ConverterManager();
    /**
     * Session listing and disconnection go through this manager, separately from the user
     * disconnect handled by userManager.
     */
    private SessionManager sessionManager = new SessionManager();
    /**
     * One instance serves both the first full-text search and the follow-up call, so both requests
     * land on the same object.
     */
    private FulltextManager fulltextManager = new FulltextManager();

    /**
     * Returns immediately without touching any manager, so whatever the managers hold is left as
     * is until this object is discarded; shutdown work for the managers would have to be added
     * here.
     */
    @Override
    public void stopService() {
        // Nothing to do
    }

    /**
     * The request is passed on without a null or content check, so any validation happens inside
     * userManager, and its result, including a null, reaches the caller unchanged.
     */
    @Override
    public HGGetUserResult getUser(HGGetUserRequest request) {
        return userManager.getUser(request);
    }

    /**
     * Only this method repeats the RemoteException clause; a Java override may declare at most the
     * checked exceptions of the interface method, so the interface method declares it too, while
     * the other overrides drop it for callers that hold this class directly.
     */
    @Override
    public HGGetUserSingleResult getUserSingle(HGGetUserSingleRequest request) throws RemoteException {
        return userManager.getUserSingle(request);
    }

    /**
     * Unchecked exceptions thrown by the manager are not caught here and propagate to the caller
     * as they are.
     */
    @Override
    public HGCreateUserResult createUser(HGCreateUserRequest request) {
        return userManager.createUser(request);
    }

    @Override
    public HGDeleteUserResult deleteUser(HGDeleteUserRequest request) {
        return userManager.deleteUser(request);
    }

    @Override
    public HGUpdateUserResult updateUser(HGUpdateUserRequest request) {
        return userManager.updateUser(request);
    }

    /**
     * Connecting a user is done by userManager, not sessionManager, even though sessions can later
     * be listed and disconnected through the session calls.
     */
    @Override
    public HGConnectUserResult connectUser(HGConnectUserRequest request) {
        return userManager.connectUser(request);
    }

    /**
     * Disconnects through userManager; disconnectSession and disconnectAllSession below take a
     * different path through sessionManager, so a change to one path does not alter the other.
     */
    @Override
    public HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest request) {
        return userManager.disconnectUser(request);
    }

    @Override
    public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest request) {
        return userManager.getUserConfig(request);
    }

    /**
     * Repository reads and rights lookups go to the same manager that performs create, update,
     * repair and import, so they see that manager's view of repositories.
     */
    @Override
    public HGGetRepositoryResult getRepository(HGGetRepositoryRequest request) {
        return repositoryManager.getRepository(request);
    }

    @Override
    public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest request) {
        return repositoryManager.getRepositoryRight(request);
    }

    @Override
    public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest request) {
        return repositoryManager.createRepository(request);
    }

    @Override
    public HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest request) {
        return repositoryManager.removeRepository(request);
    }

    @Override
    public HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest request) {
        return repositoryManager.updateRepository(request);
    }

    /**
     * Repair is a plain pass-through like the rest; any locking or long-running work happens
     * inside repositoryManager, and this call returns only when the manager returns.
     */
    @Override
    public HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest request) {
        return repositoryManager.repairRepository(request);
    }

    @Override
    public HGImportRepositoryResult importRepository(HGImportRepositoryRequest request) {
        return repositoryManager.importRepository(request);
    }

    /**
     * The three disk calls all reach the single diskManager instance owned by this service.
     */
    @Override
    public HGGetDiskResult getDisk(HGGetDiskRequest request) {
        return diskManager.getDisk(request);
    }

    @Override
    public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest request) {
        return diskManager.changeDiskLocation(request);
    }

    @Override
    public HGCloseDiskResult closeDisk(HGCloseDiskRequest request) {
        return diskManager.closeDisk(request);
    }

    /**
     * The only call that reaches tagManager; folder tag values are read through folderManager in
     * getFolderTagValue instead.
     */
    @Override
    public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request) {
        return tagManager.getTagValueList(request);
    }

    /**
     * Wrap preview searches are served by wrapManager, while full-text previews go to
     * fulltextManager further down, so the two kinds of preview come from different managers.
     */
    @Override
    public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest request) {
        return wrapManager.findWrapPreview(request);
    }

    @Override
    public HGGetWrapResult getWrap(HGGetWrapRequest request) {
        return wrapManager.getWrap(request);
    }

    @Override
    public HGCreateWrapResult createWrap(HGCreateWrapRequest request) {
        return wrapManager.createWrap(request);
    }

    @Override
    public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest request) {
        return wrapManager.deleteWrap(request);
    }

    @Override
    public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest request) {
        return wrapManager.updateWrap(request);
    }

    /**
     * Folder calls are routed purely by method; no check is made here that the target repository
     * or parent exists before forwarding.
     */
    @Override
    public HGCreateFolderResult createFolder(HGCreateFolderRequest request) {
        return folderManager.createFolder(request);
    }

    @Override
    public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest request) {
        return folderManager.deleteFolder(request);
    }

    @Override
    public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest request) {
        return folderManager.updateFolder(request);
    }

    @Override
    public HGGetFolderResult getFolder(HGGetFolderRequest request) {
        return folderManager.getFolder(request);
    }

    @Override
    public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest request) {
        return folderManager.getFolderRight(request);
    }

    /**
     * Reads tag values scoped to a folder through folderManager, unlike the tag-value list call,
     * which goes to tagManager.
     */
    @Override
    public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest request) {
        return folderManager.getFolderTagValue(request);
    }

    /**
     * Reading and writing the system configuration both use systemManager, so a value set through
     * setSystemConfig is read back through the same object.
     */
    @Override
    public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest request) {
        return systemManager.getSystemConfig(request);
    }

    @Override
    public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest request) {
        return systemManager.setSystemConfig(request);
    }

    /**
     * The document number comes from wrapManager rather than systemManager, so changes to
     * numbering belong in that manager.
     */
    @Override
    public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest request) {
        return wrapManager.getDocumentNumber(request);
    }

    /**
     * All four file calls go to one fileTransfertManager, so a ticket created here is handled
     * later by the same object that serves getFile, sendFile and removeFile.
     */
    @Override
    public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest request) {
        return fileTransfertManager.createFileTicket(request);
    }

    @Override
    public HGGetFileResult getFile(HGGetFileRequest request) {
        return fileTransfertManager.getFile(request);
    }

    @Override
    public HGRemoveFileResult removeFile(HGRemoveFileRequest request) {
        return fileTransfertManager.removeFile(request);
    }

    @Override
    public HGSendFileResult sendFile(HGSendFileRequest request) {
        return fileTransfertManager.sendFile(request);
    }

    /**
     * The three conversions, to PDF, text and thumbnail, each forward to converterManager with the
     * request unchanged and return its result directly.
     */
    @Override
    public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest request) {
        return converterManager.convertToPdf(request);
    }

    @Override
    public HGConvertToTextResult convertToText(HGConvertToTextRequest request) {
        return converterManager.convertToText(request);
    }

    @Override
    public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest request) {
        return converterManager.convertToThumbnail(request);
    }

    /**
     * Disconnecting every session is a single forwarded call; whether connected users are affected
     * is decided inside sessionManager.
     */
    @Override
    public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest request) {
        return sessionManager.disconnectAllSession(request);
    }

    @Override
    public HGGetSessionResult getSession(HGGetSessionRequest request) {
        return sessionManager.getSession(request);
    }

    @Override
    public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest request) {
        return sessionManager.disconnectSession(request);
    }

    /**
     * Starts a full-text preview search; the paired next-page call below reaches this same
     * fulltextManager instance.
     */
    @Override
    public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest request) {
        return fulltextManager.findFulltextPreview(request);
    }

    /**
     * Continues a full-text preview; because both calls share one manager per service instance, a
     * follow-up sent to a different SystemService instance would reach a different manager.
     */
    @Override
    public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest request) {
        return fulltextManager.findNextFulltextPreview(request);
    }

}
