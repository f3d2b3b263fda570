/*
 * Client-side proxy for the remote system service: each interface operation is forwarded through
 * the RMI remote reference instead of running locally. A static initializer runs once, when the
 * class is initialized, and resolves the reflective Method object for every interface operation,
 * with loadClass supplying the classes it needs. Each forwarding method packs its single request
 * into an argument array and hands the matching Method and a fixed per-method hash to the
 * reference's invoke. It then casts the returned object to the declared result type and sorts
 * exceptions so that callers see only runtime exceptions, errors or RemoteException. The stub's
 * only shared state is the static reflective cache, which is written during class initialization
 * and only read afterwards.
 */
package com.valvalor.system.impl.service;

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

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final stub that callers hold in place of the real service. Extending RemoteStub gives it the
 * protected ref field that every call uses, and makes it serializable so it can be passed between
 * JVMs. Implementing SystemServiceInterface lets client code call it through the interface type
 * without knowing that the calls cross the network.
 */
public final class SystemServiceRMI_Stub
    extends RemoteStub
    implements SystemServiceInterface, Remote
{
    /**
     * Serialization version of the stub. A JVM that deserializes a stub whose local class declares
     * a different value rejects it with InvalidClassException, so change it only together with
     * every side that exchanges stubs.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Reflective handles for the interface operations, one per forwarding method below, filled by
     * the static initializer and passed to the reference's invoke to identify the operation being
     * called. They are non-final but assigned only in the static block, and any failed lookup
     * aborts class initialization, so a usable stub never sees one of them null.
     */
    private static Method changeDiskLocationMethod;
    private static Method closeDiskMethod;
    private static Method connectUserMethod;
    private static Method convertToPdfMethod;
    private static Method convertToTextMethod;
    private static Method convertToThumbnailMethod;
    private static Method createFileTicketMethod;
    private static Method createFolderMethod;
    private static Method createRepositoryMethod;
    private static Method createUserMethod;
    private static Method createWrapMethod;
    private static Method deleteFolderMethod;
    private static Method deleteUserMethod;
    private static Method deleteWrapMethod;
    private static Method disconnectAllSessionMethod;
    private static Method disconnectSessionMethod;
    private static Method disconnectUserMethod;
    private static Method findFulltextPreviewMethod;
    private static Method findNextFulltextPreviewMethod;
    private static Method findWrapPreviewMethod;
    private static Method getDiskMethod;
    private static Method getDocumentNumberMethod;
    private static Method getFileMethod;
    private static Method getFolderMethod;
    private static Method getFolderRightMethod;
    private static Method getFolderTagValueMethod;
    private static Method getRepositoryMethod;
    private static Method getRepositoryRightMethod;
    private static Method getSessionMethod;
    private static Method getSystemConfigMethod;
    private static Method getTagValueListMethod;
    private static Method getUserMethod;
    private static Method getUserConfigMethod;
    private static Method getUserSingleMethod;
    private static Method getWrapMethod;
    private static Method importRepositoryMethod;
    private static Method removeFileMethod;
    private static Method removeRepositoryMethod;
    private static Method repairRepositoryMethod;
    private static Method sendFileMethod;
    private static Method setSystemConfigMethod;
    /**
     * The only operation without a request parameter. Its handle is looked up with an empty
     * parameter list, and the matching forwarding method passes null instead of an argument array.
     */
    private static Method stopServiceMethod;
    private static Method updateFolderMethod;
    private static Method updateRepositoryMethod;
    private static Method updateUserMethod;
    private static Method updateWrapMethod;
    /**
     * Cached Class objects for the 45 request types and the service interface, read and written
     * only by the static initializer. A non-null value is taken as already loaded, so each lookup
     * through loadClass happens at most once.
     */
    static Class hgGetWrapRequestClass;
    static Class hgCreateUserRequestClass;
    static Class hgDisconnectUserRequestClass;
    static Class hgDeleteUserRequestClass;
    static Class hgUpdateFolderRequestClass;
    static Class hgSendFileRequestClass;
    static Class hgGetTagValueListRequestClass;
    /**
     * Holds the service interface class. The first statement of the static block loads and stores
     * it, and the 45 statements after it reuse the cached value instead of calling loadClass
     * again.
     */
    static Class systemServiceInterfaceClass;
    static Class hgConvertToPdfRequestClass;
    static Class hgFindWrapPreviewRequestClass;
    static Class hgGetUserConfigRequestClass;
    static Class hgGetFolderRequestClass;
    static Class hgUpdateWrapRequestClass;
    static Class hgGetFileRequestClass;
    static Class hgGetSessionRequestClass;
    static Class hgDeleteWrapRequestClass;
    static Class hgChangeDiskLocationRequestClass;
    static Class hgDisconnectAllSessionRequestClass;
    static Class hgGetRepositoryRequestClass;
    static Class hgCreateRepositoryRequestClass;
    static Class hgConnectUserRequestClass;
    static Class hgGetUserRequestClass;
    static Class hgSetSystemConfigRequestClass;
    static Class hgCreateWrapRequestClass;
    static Class hgDisconnectSessionRequestClass;
    static Class hgRepairRepositoryRequestClass;
    static Class hgGetDocumentNumberRequestClass;
    static Class hgUpdateUserRequestClass;
    static Class hgImportRepositoryRequestClass;
    static Class hgGetDiskRequestClass;
    static Class hgGetRepositoryRightRequestClass;
    static Class hgUpdateRepositoryRequestClass;
    static Class hgRemoveFileRequestClass;
    static Class hgCloseDiskRequestClass;
    static Class hgDeleteFolderRequestClass;
    static Class hgGetFolderTagValueRequestClass;
    static Class hgConvertToThumbnailRequestClass;
    static Class hgGetUserSingleRequestClass;
    static Class hgCreateFileTicketRequestClass;
    static Class hgFindNextFulltextPreviewRequestClass;
    static Class hgGetFolderRightRequestClass;
    static Class hgFindFulltextPreviewRequestClass;
    static Class hgRemoveRepositoryRequestClass;
    static Class hgCreateFolderRequestClass;
    static Class hgGetSystemConfigRequestClass;
    static Class hgConvertToTextRequestClass;

    // Resolves every remote interface method once; each class is looked up only on first use.
    static {
        // Only NoSuchMethodException is caught here. A missing class cannot arrive as
        // ClassNotFoundException because loadClass already turns it into NoClassDefFoundError, and
        // that Error passes out of the initializer unchanged, which also fails class
        // initialization.
        try {
            // Each statement follows one pattern: take the interface class from the cache or load
            // it, take the request class from the cache or load it, then ask getMethod for the
            // public method with that name and exactly that one parameter type. This first
            // statement finds systemServiceInterfaceClass still null, so it loads and stores the
            // interface, then loads and stores the disk-location request class before resolving
            // changeDiskLocation.
            changeDiskLocationMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("changeDiskLocation", new Class[] {hgChangeDiskLocationRequestClass != null ? hgChangeDiskLocationRequestClass : (hgChangeDiskLocationRequestClass = loadClass("com.valvalor.system.pub.request.disk.HGChangeDiskLocationRequest"))});
            closeDiskMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("closeDisk", new Class[] {hgCloseDiskRequestClass != null ? hgCloseDiskRequestClass : (hgCloseDiskRequestClass = loadClass("com.valvalor.system.pub.request.disk.HGCloseDiskRequest"))});
            connectUserMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("connectUser", new Class[] {hgConnectUserRequestClass != null ? hgConnectUserRequestClass : (hgConnectUserRequestClass = loadClass("com.valvalor.system.pub.request.user.HGConnectUserRequest"))});
            convertToPdfMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("convertToPdf", new Class[] {hgConvertToPdfRequestClass != null ? hgConvertToPdfRequestClass : (hgConvertToPdfRequestClass = loadClass("com.valvalor.system.pub.request.converter.HGConvertToPdfRequest"))});
            convertToTextMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("convertToText", new Class[] {hgConvertToTextRequestClass != null ? hgConvertToTextRequestClass : (hgConvertToTextRequestClass = loadClass("com.valvalor.system.pub.request.converter.HGConvertToTextRequest"))});
            convertToThumbnailMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("convertToThumbnail", new Class[] {hgConvertToThumbnailRequestClass != null ? hgConvertToThumbnailRequestClass : (hgConvertToThumbnailRequestClass = loadClass("com.valvalor.system.pub.request.converter.HGConvertToThumbnailRequest"))});
            createFileTicketMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("createFileTicket", new Class[] {hgCreateFileTicketRequestClass != null ? hgCreateFileTicketRequestClass : (hgCreateFileTicketRequestClass = loadClass("com.valvalor.system.pub.request.file.HGCreateFileTicketRequest"))});
            createFolderMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("createFolder", new Class[] {hgCreateFolderRequestClass != null ? hgCreateFolderRequestClass : (hgCreateFolderRequestClass = loadClass("com.valvalor.system.pub.request.folder.HGCreateFolderRequest"))});
            createRepositoryMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("createRepository", new Class[] {hgCreateRepositoryRequestClass != null ? hgCreateRepositoryRequestClass : (hgCreateRepositoryRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGCreateRepositoryRequest"))});
            createUserMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("createUser", new Class[] {hgCreateUserRequestClass != null ? hgCreateUserRequestClass : (hgCreateUserRequestClass = loadClass("com.valvalor.system.pub.request.user.HGCreateUserRequest"))});
            createWrapMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("createWrap", new Class[] {hgCreateWrapRequestClass != null ? hgCreateWrapRequestClass : (hgCreateWrapRequestClass = loadClass("com.valvalor.system.pub.request.wrap.HGCreateWrapRequest"))});
            deleteFolderMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("deleteFolder", new Class[] {hgDeleteFolderRequestClass != null ? hgDeleteFolderRequestClass : (hgDeleteFolderRequestClass = loadClass("com.valvalor.system.pub.request.folder.HGDeleteFolderRequest"))});
            deleteUserMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("deleteUser", new Class[] {hgDeleteUserRequestClass != null ? hgDeleteUserRequestClass : (hgDeleteUserRequestClass = loadClass("com.valvalor.system.pub.request.user.HGDeleteUserRequest"))});
            deleteWrapMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("deleteWrap", new Class[] {hgDeleteWrapRequestClass != null ? hgDeleteWrapRequestClass : (hgDeleteWrapRequestClass = loadClass("com.valvalor.system.pub.request.wrap.HGDeleteWrapRequest"))});
            disconnectAllSessionMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("disconnectAllSession", new Class[] {hgDisconnectAllSessionRequestClass != null ? hgDisconnectAllSessionRequestClass : (hgDisconnectAllSessionRequestClass = loadClass("com.valvalor.system.pub.request.session.HGDisconnectAllSessionRequest"))});
            disconnectSessionMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("disconnectSession", new Class[] {hgDisconnectSessionRequestClass != null ? hgDisconnectSessionRequestClass : (hgDisconnectSessionRequestClass = loadClass("com.valvalor.system.pub.request.session.HGDisconnectSessionRequest"))});
            disconnectUserMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("disconnectUser", new Class[] {hgDisconnectUserRequestClass != null ? hgDisconnectUserRequestClass : (hgDisconnectUserRequestClass = loadClass("com.valvalor.system.pub.request.user.HGDisconnectUserRequest"))});
            findFulltextPreviewMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("findFulltextPreview", new Class[] {hgFindFulltextPreviewRequestClass != null ? hgFindFulltextPreviewRequestClass : (hgFindFulltextPreviewRequestClass = loadClass("com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest"))});
            findNextFulltextPreviewMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("findNextFulltextPreview", new Class[] {hgFindNextFulltextPreviewRequestClass != null ? hgFindNextFulltextPreviewRequestClass : (hgFindNextFulltextPreviewRequestClass = loadClass("com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewRequest"))});
            findWrapPreviewMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("findWrapPreview", new Class[] {hgFindWrapPreviewRequestClass != null ? hgFindWrapPreviewRequestClass : (hgFindWrapPreviewRequestClass = loadClass("com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest"))});
            getDiskMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getDisk", new Class[] {hgGetDiskRequestClass != null ? hgGetDiskRequestClass : (hgGetDiskRequestClass = loadClass("com.valvalor.system.pub.request.disk.HGGetDiskRequest"))});
            getDocumentNumberMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getDocumentNumber", new Class[] {hgGetDocumentNumberRequestClass != null ? hgGetDocumentNumberRequestClass : (hgGetDocumentNumberRequestClass = loadClass("com.valvalor.system.pub.request.system.HGGetDocumentNumberRequest"))});
            getFileMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getFile", new Class[] {hgGetFileRequestClass != null ? hgGetFileRequestClass : (hgGetFileRequestClass = loadClass("com.valvalor.system.pub.request.file.HGGetFileRequest"))});
            getFolderMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getFolder", new Class[] {hgGetFolderRequestClass != null ? hgGetFolderRequestClass : (hgGetFolderRequestClass = loadClass("com.valvalor.system.pub.request.folder.HGGetFolderRequest"))});
            getFolderRightMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getFolderRight", new Class[] {hgGetFolderRightRequestClass != null ? hgGetFolderRightRequestClass : (hgGetFolderRightRequestClass = loadClass("com.valvalor.system.pub.request.folder.HGGetFolderRightRequest"))});
            getFolderTagValueMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getFolderTagValue", new Class[] {hgGetFolderTagValueRequestClass != null ? hgGetFolderTagValueRequestClass : (hgGetFolderTagValueRequestClass = loadClass("com.valvalor.system.pub.request.folder.HGGetFolderTagValueRequest"))});
            getRepositoryMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getRepository", new Class[] {hgGetRepositoryRequestClass != null ? hgGetRepositoryRequestClass : (hgGetRepositoryRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGGetRepositoryRequest"))});
            getRepositoryRightMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getRepositoryRight", new Class[] {hgGetRepositoryRightRequestClass != null ? hgGetRepositoryRightRequestClass : (hgGetRepositoryRightRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGGetRepositoryRightRequest"))});
            getSessionMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getSession", new Class[] {hgGetSessionRequestClass != null ? hgGetSessionRequestClass : (hgGetSessionRequestClass = loadClass("com.valvalor.system.pub.request.session.HGGetSessionRequest"))});
            getSystemConfigMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getSystemConfig", new Class[] {hgGetSystemConfigRequestClass != null ? hgGetSystemConfigRequestClass : (hgGetSystemConfigRequestClass = loadClass("com.valvalor.system.pub.request.system.HGGetSystemConfigRequest"))});
            getTagValueListMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getTagValueList", new Class[] {hgGetTagValueListRequestClass != null ? hgGetTagValueListRequestClass : (hgGetTagValueListRequestClass = loadClass("com.valvalor.system.pub.request.tag.HGGetTagValueListRequest"))});
            getUserMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getUser", new Class[] {hgGetUserRequestClass != null ? hgGetUserRequestClass : (hgGetUserRequestClass = loadClass("com.valvalor.system.pub.request.user.HGGetUserRequest"))});
            getUserConfigMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getUserConfig", new Class[] {hgGetUserConfigRequestClass != null ? hgGetUserConfigRequestClass : (hgGetUserConfigRequestClass = loadClass("com.valvalor.system.pub.request.user.HGGetUserConfigRequest"))});
            getUserSingleMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getUserSingle", new Class[] {hgGetUserSingleRequestClass != null ? hgGetUserSingleRequestClass : (hgGetUserSingleRequestClass = loadClass("com.valvalor.system.pub.request.user.HGGetUserSingleRequest"))});
            getWrapMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("getWrap", new Class[] {hgGetWrapRequestClass != null ? hgGetWrapRequestClass : (hgGetWrapRequestClass = loadClass("com.valvalor.system.pub.request.wrap.HGGetWrapRequest"))});
            importRepositoryMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("importRepository", new Class[] {hgImportRepositoryRequestClass != null ? hgImportRepositoryRequestClass : (hgImportRepositoryRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGImportRepositoryRequest"))});
            removeFileMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("removeFile", new Class[] {hgRemoveFileRequestClass != null ? hgRemoveFileRequestClass : (hgRemoveFileRequestClass = loadClass("com.valvalor.system.pub.request.file.HGRemoveFileRequest"))});
            removeRepositoryMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("removeRepository", new Class[] {hgRemoveRepositoryRequestClass != null ? hgRemoveRepositoryRequestClass : (hgRemoveRepositoryRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGRemoveRepositoryRequest"))});
            repairRepositoryMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("repairRepository", new Class[] {hgRepairRepositoryRequestClass != null ? hgRepairRepositoryRequestClass : (hgRepairRepositoryRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGRepairRepositoryRequest"))});
            sendFileMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("sendFile", new Class[] {hgSendFileRequestClass != null ? hgSendFileRequestClass : (hgSendFileRequestClass = loadClass("com.valvalor.system.pub.request.file.HGSendFileRequest"))});
            setSystemConfigMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("setSystemConfig", new Class[] {hgSetSystemConfigRequestClass != null ? hgSetSystemConfigRequestClass : (hgSetSystemConfigRequestClass = loadClass("com.valvalor.system.pub.request.system.HGSetSystemConfigRequest"))});
            // stopService takes no arguments, so getMethod is given an empty Class array.
            // Supplying any parameter type here would make the lookup fail with
            // NoSuchMethodException and abort class initialization.
            stopServiceMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("stopService", new Class[] {});
            updateFolderMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("updateFolder", new Class[] {hgUpdateFolderRequestClass != null ? hgUpdateFolderRequestClass : (hgUpdateFolderRequestClass = loadClass("com.valvalor.system.pub.request.folder.HGUpdateFolderRequest"))});
            updateRepositoryMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("updateRepository", new Class[] {hgUpdateRepositoryRequestClass != null ? hgUpdateRepositoryRequestClass : (hgUpdateRepositoryRequestClass = loadClass("com.valvalor.system.pub.request.repository.HGUpdateRepositoryRequest"))});
            updateUserMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("updateUser", new Class[] {hgUpdateUserRequestClass != null ? hgUpdateUserRequestClass : (hgUpdateUserRequestClass = loadClass("com.valvalor.system.pub.request.user.HGUpdateUserRequest"))});
            // Last of 46 lookups. The order of these statements does not affect the result, since
            // each one reads only caches it may fill itself, but every statement must succeed for
            // the stub class to become usable.
            updateWrapMethod = (systemServiceInterfaceClass != null ? systemServiceInterfaceClass : (systemServiceInterfaceClass = loadClass("com.valvalor.system.pub.service.SystemServiceInterface"))).getMethod("updateWrap", new Class[] {hgUpdateWrapRequestClass != null ? hgUpdateWrapRequestClass : (hgUpdateWrapRequestClass = loadClass("com.valvalor.system.pub.request.wrap.HGUpdateWrapRequest"))});
        } catch (NoSuchMethodException e) {
            // Turns a missing interface method into an Error so it can leave the static
            // initializer. The JVM then marks the class as failed, and later attempts to use it
            // raise NoClassDefFoundError instead of producing a stub with null handles. The new
            // error carries only this fixed message, without the method name or the original
            // exception.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * Binds the stub to one remote object. The stub keeps no other per-instance state, so all
     * behavior of an instance comes from this reference and the shared static handles.
     */
    public SystemServiceRMI_Stub(final RemoteRef remoteRef) {
        // RemoteStub's constructor stores the reference in the inherited ref field, which every
        // forwarding method below reads.
        super(remoteRef);
    }

    /**
     * Template for all forwarding methods. The request goes into a one-element Object array, the
     * reference performs the call, and the returned Object is cast to the result type. The same
     * three-way catch appears in each method so that the only checked exception able to escape is
     * the RemoteException this signature declares.
     */
    public HGChangeDiskLocationResult changeDiskLocation(final HGChangeDiskLocationRequest hgChangeDiskLocationRequest) throws RemoteException {
        try {
            // The long constant is the per-method hash handed to RemoteRef.invoke together with
            // the Method. It identifies the operation to the remote side, so it must stay paired
            // with changeDiskLocationMethod. A null result passes the cast unchanged. A result of
            // another type raises ClassCastException inside the try, and the first catch rethrows
            // it.
            return (com.valvalor.system.pub.request.disk.HGChangeDiskLocationResult)ref.invoke(this, SystemServiceRMI_Stub.changeDiskLocationMethod, new Object[] { hgChangeDiskLocationRequest }, -3430898228091278612L);
        }
        catch (RuntimeException ex) {
            // Runtime exceptions are rethrown unchanged, whether the remote method threw them and
            // the call carried them back or they arose locally, such as a ClassCastException from
            // the cast. This catch must come before the catch of Exception, or they would be
            // wrapped.
            throw ex;
        }
        catch (RemoteException ex2) {
            // RemoteException covers transport failures and whatever the call already reports in
            // that form. Listing it before Exception keeps it from being wrapped a second time,
            // since UnexpectedException is itself a RemoteException.
            throw ex2;
        }
        catch (Exception ex3) {
            // Any other checked exception, which this signature cannot declare, ends up here. For
            // example, a checked exception thrown by the remote method that is not a
            // RemoteException reaches this branch and is delivered as UnexpectedException with it
            // as the cause. Errors are not Exceptions and pass through all three catches
            // untouched.
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Resolves a class by its fully qualified name for the static initializer. It converts the
     * checked ClassNotFoundException into an Error so the failure can be thrown from a static
     * block. Class.forName with one argument uses the class loader that defined this stub and
     * initializes the class it loads.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // The new error keeps only the original message, not the exception itself as cause.
            // Thrown during class initialization, it fails the stub class in the same way as a
            // missing method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Forwards closeDisk with its request as the single argument and returns the remote
     * HGCloseDiskResult. Like every forwarding method, it adds no checks of its own, so whatever
     * the request holds, including a null request, is placed in the argument array as is.
     */
    public HGCloseDiskResult closeDisk(final HGCloseDiskRequest hgCloseDiskRequest) throws RemoteException {
        try {
            // closeDiskMethod and this hash together select the remote operation. Adding an
            // operation by copying this line needs both a new handle resolved in the static block
            // and that operation's own hash.
            return (com.valvalor.system.pub.request.disk.HGCloseDiskResult)ref.invoke(this, SystemServiceRMI_Stub.closeDiskMethod, new Object[] { hgCloseDiskRequest }, 6323403866658723248L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Sends the connect request to the remote service and casts the reply to HGConnectUserResult.
     * The stub keeps nothing from the reply, so at this level each call is independent of earlier
     * ones.
     */
    public HGConnectUserResult connectUser(final HGConnectUserRequest hgConnectUserRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGConnectUserResult)ref.invoke(this, SystemServiceRMI_Stub.connectUserMethod, new Object[] { hgConnectUserRequest }, -3482244610381527677L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards convertToPdf. The request and result travel by RMI marshalling, so each must be
     * serializable or a remote object, and a serializable result reaches the caller as a
     * deserialized copy.
     */
    public HGConvertToPdfResult convertToPdf(final HGConvertToPdfRequest hgConvertToPdfRequest) throws RemoteException {
        try {
            // The cast target must match the declared return type of the interface method resolved
            // into convertToPdfMethod; otherwise, every successful call would end in
            // ClassCastException.
            return (com.valvalor.system.pub.request.converter.HGConvertToPdfResult)ref.invoke(this, SystemServiceRMI_Stub.convertToPdfMethod, new Object[] { hgConvertToPdfRequest }, -3029009594768502809L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards convertToText through the shared reference. Its exception handling is the same
     * three-way sort as in every method here, so callers handle only RemoteException as a checked
     * type.
     */
    public HGConvertToTextResult convertToText(final HGConvertToTextRequest hgConvertToTextRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.converter.HGConvertToTextResult)ref.invoke(this, SystemServiceRMI_Stub.convertToTextMethod, new Object[] { hgConvertToTextRequest }, -7820097511343607075L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards convertToThumbnail unchanged. As with every method here, the call blocks the
     * calling thread until the reference returns a result or throws, because nothing in the stub
     * runs asynchronously.
     */
    public HGConvertToThumbnailResult convertToThumbnail(final HGConvertToThumbnailRequest hgConvertToThumbnailRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.converter.HGConvertToThumbnailResult)ref.invoke(this, SystemServiceRMI_Stub.convertToThumbnailMethod, new Object[] { hgConvertToThumbnailRequest }, -1150201873440826143L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Delegates createFileTicket through ref.invoke with createFileTicketMethod. The argument
     * array is built fresh on each call, so concurrent callers on the same stub share nothing here
     * beyond the static handles that are only read after initialization.
     */
    public HGCreateFileTicketResult createFileTicket(final HGCreateFileTicketRequest hgCreateFileTicketRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.file.HGCreateFileTicketResult)ref.invoke(this, SystemServiceRMI_Stub.createFileTicketMethod, new Object[] { hgCreateFileTicketRequest }, 57124520054736570L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Remote createFolder call. The cast to HGCreateFolderResult is checked at run time, so a
     * reply of any other class gives the caller ClassCastException rather than a wrongly typed
     * value.
     */
    public HGCreateFolderResult createFolder(final HGCreateFolderRequest hgCreateFolderRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.folder.HGCreateFolderResult)ref.invoke(this, SystemServiceRMI_Stub.createFolderMethod, new Object[] { hgCreateFolderRequest }, -780634964145583547L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards createRepository. An exception from the remote implementation surfaces here after
     * the three-way sort, so callers catching RemoteException also receive the UnexpectedException
     * wrapper used for undeclared checked exceptions.
     */
    public HGCreateRepositoryResult createRepository(final HGCreateRepositoryRequest hgCreateRepositoryRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGCreateRepositoryResult)ref.invoke(this, SystemServiceRMI_Stub.createRepositoryMethod, new Object[] { hgCreateRepositoryRequest }, 5582642300418125069L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards createUser with the request wrapped in a one-element array. The hash passed
     * alongside createUserMethod belongs only to this operation and must not be reused for another
     * method.
     */
    public HGCreateUserResult createUser(final HGCreateUserRequest hgCreateUserRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGCreateUserResult)ref.invoke(this, SystemServiceRMI_Stub.createUserMethod, new Object[] { hgCreateUserRequest }, 2994887622137013372L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards createWrap and returns the remote HGCreateWrapResult. A null return from the remote
     * side reaches the caller as null, since the cast accepts it.
     */
    public HGCreateWrapResult createWrap(final HGCreateWrapRequest hgCreateWrapRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.wrap.HGCreateWrapResult)ref.invoke(this, SystemServiceRMI_Stub.createWrapMethod, new Object[] { hgCreateWrapRequest }, -2046037964584685508L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards deleteFolder. The stub performs no confirmation or local bookkeeping, so the
     * outcome depends entirely on the remote side and the returned HGDeleteFolderResult.
     */
    public HGDeleteFolderResult deleteFolder(final HGDeleteFolderRequest hgDeleteFolderRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.folder.HGDeleteFolderResult)ref.invoke(this, SystemServiceRMI_Stub.deleteFolderMethod, new Object[] { hgDeleteFolderRequest }, 7903039748136887834L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards deleteUser through the same invoke-cast-sort sequence. A failure to reach the
     * remote object arrives as RemoteException from the second catch, unwrapped.
     */
    public HGDeleteUserResult deleteUser(final HGDeleteUserRequest hgDeleteUserRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGDeleteUserResult)ref.invoke(this, SystemServiceRMI_Stub.deleteUserMethod, new Object[] { hgDeleteUserRequest }, 3642679924876479033L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards deleteWrap. Its hash constant and deleteWrapMethod are read from static fields on
     * every call, so they must already be set, which the static initializer guarantees before any
     * instance can exist.
     */
    public HGDeleteWrapResult deleteWrap(final HGDeleteWrapRequest hgDeleteWrapRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.wrap.HGDeleteWrapResult)ref.invoke(this, SystemServiceRMI_Stub.deleteWrapMethod, new Object[] { hgDeleteWrapRequest }, -81296015132238508L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards disconnectAllSession as a single remote call. The stub makes exactly one invoke per
     * method call and does not retry, so a transport failure is reported once to the caller.
     */
    public HGDisconnectAllSessionResult disconnectAllSession(final HGDisconnectAllSessionRequest hgDisconnectAllSessionRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.session.HGDisconnectAllSessionResult)ref.invoke(this, SystemServiceRMI_Stub.disconnectAllSessionMethod, new Object[] { hgDisconnectAllSessionRequest }, -2113827647691386644L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards disconnectSession. Like its neighbours, it relies on the request object to say
     * which session is meant, since the stub passes it through without reading it.
     */
    public HGDisconnectSessionResult disconnectSession(final HGDisconnectSessionRequest hgDisconnectSessionRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.session.HGDisconnectSessionResult)ref.invoke(this, SystemServiceRMI_Stub.disconnectSessionMethod, new Object[] { hgDisconnectSessionRequest }, 2168921530284104515L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards disconnectUser with its request as the only argument. The reply is cast to
     * HGDisconnectUserResult, and any other outcome leaves as one of the three exception kinds
     * sorted below.
     */
    public HGDisconnectUserResult disconnectUser(final HGDisconnectUserRequest hgDisconnectUserRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGDisconnectUserResult)ref.invoke(this, SystemServiceRMI_Stub.disconnectUserMethod, new Object[] { hgDisconnectUserRequest }, -3394291030394810551L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards findFulltextPreview. Each call is a separate remote invocation, and the stub keeps
     * no cursor or cache, so any continuation between this call and findNextFulltextPreview must
     * be carried in the request and result objects.
     */
    public HGFindFulltextPreviewResult findFulltextPreview(final HGFindFulltextPreviewRequest hgFindFulltextPreviewRequest) throws RemoteException {
        try {
            // Uses findFulltextPreviewMethod with its own hash; findNextFulltextPreview has a
            // separate handle and hash, so the two calls cannot be confused on the remote side
            // even though their names are similar.
            return (com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewResult)ref.invoke(this, SystemServiceRMI_Stub.findFulltextPreviewMethod, new Object[] { hgFindFulltextPreviewRequest }, 1249226156353018128L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards findNextFulltextPreview. It is independent of the previous method at the stub level
     * and receives its input only from the HGFindNextFulltextPreviewRequest passed in.
     */
    public HGFindNextFulltextPreviewResult findNextFulltextPreview(final HGFindNextFulltextPreviewRequest hgFindNextFulltextPreviewRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewResult)ref.invoke(this, SystemServiceRMI_Stub.findNextFulltextPreviewMethod, new Object[] { hgFindNextFulltextPreviewRequest }, -1575714442126709027L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards findWrapPreview and casts the reply to HGFindWrapPreviewResult. Like every method
     * here, any checked exception other than RemoteException reaches the caller wrapped in
     * UnexpectedException.
     */
    public HGFindWrapPreviewResult findWrapPreview(final HGFindWrapPreviewRequest hgFindWrapPreviewRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.wrap.HGFindWrapPreviewResult)ref.invoke(this, SystemServiceRMI_Stub.findWrapPreviewMethod, new Object[] { hgFindWrapPreviewRequest }, 8606702572350908100L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getDisk. For example, a call builds the array holding the request, passes
     * getDiskMethod and its hash to invoke, and returns the reply cast to HGGetDiskResult, or
     * throws one of the three sorted exception kinds.
     */
    public HGGetDiskResult getDisk(final HGGetDiskRequest hgGetDiskRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.disk.HGGetDiskResult)ref.invoke(this, SystemServiceRMI_Stub.getDiskMethod, new Object[] { hgGetDiskRequest }, 8604877631709177047L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getDocumentNumber. The stub computes nothing locally, so the value in the returned
     * HGGetDocumentNumberResult comes only from the remote side.
     */
    public HGGetDocumentNumberResult getDocumentNumber(final HGGetDocumentNumberRequest hgGetDocumentNumberRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.system.HGGetDocumentNumberResult)ref.invoke(this, SystemServiceRMI_Stub.getDocumentNumberMethod, new Object[] { hgGetDocumentNumberRequest }, -2122554308233770189L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getFile through the reference. The whole result is returned as one unmarshalled
     * object, since the stub itself does no streaming or chunking.
     */
    public HGGetFileResult getFile(final HGGetFileRequest hgGetFileRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.file.HGGetFileResult)ref.invoke(this, SystemServiceRMI_Stub.getFileMethod, new Object[] { hgGetFileRequest }, 3116636437870644793L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getFolder, returning HGGetFolderResult. A ClassCastException from a mismatched
     * reply goes through the first catch unchanged rather than being wrapped.
     */
    public HGGetFolderResult getFolder(final HGGetFolderRequest hgGetFolderRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.folder.HGGetFolderResult)ref.invoke(this, SystemServiceRMI_Stub.getFolderMethod, new Object[] { hgGetFolderRequest }, -2661859944864772420L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getFolderRight using getFolderRightMethod and its hash. The stub applies no rights
     * check itself; it only carries the request and the reply.
     */
    public HGGetFolderRightResult getFolderRight(final HGGetFolderRightRequest hgGetFolderRightRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.folder.HGGetFolderRightResult)ref.invoke(this, SystemServiceRMI_Stub.getFolderRightMethod, new Object[] { hgGetFolderRightRequest }, 7647485692936572467L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getFolderTagValue. Its handle was resolved with HGGetFolderTagValueRequest as the
     * exact parameter type, so the interface signature and this method's parameter must stay
     * identical.
     */
    public HGGetFolderTagValueResult getFolderTagValue(final HGGetFolderTagValueRequest hgGetFolderTagValueRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.folder.HGGetFolderTagValueResult)ref.invoke(this, SystemServiceRMI_Stub.getFolderTagValueMethod, new Object[] { hgGetFolderTagValueRequest }, -8982728227233804237L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getRepository as one blocking remote invocation and casts the reply to
     * HGGetRepositoryResult.
     */
    public HGGetRepositoryResult getRepository(final HGGetRepositoryRequest hgGetRepositoryRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGGetRepositoryResult)ref.invoke(this, SystemServiceRMI_Stub.getRepositoryMethod, new Object[] { hgGetRepositoryRequest }, -7312202656985606464L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getRepositoryRight. Separate handles and hashes keep it distinct from
     * getFolderRight, although both follow the same forwarding pattern.
     */
    public HGGetRepositoryRightResult getRepositoryRight(final HGGetRepositoryRightRequest hgGetRepositoryRightRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGGetRepositoryRightResult)ref.invoke(this, SystemServiceRMI_Stub.getRepositoryRightMethod, new Object[] { hgGetRepositoryRightRequest }, -7447443846909702500L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getSession and returns the remote HGGetSessionResult. No session information is
     * cached in the stub between calls.
     */
    public HGGetSessionResult getSession(final HGGetSessionRequest hgGetSessionRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.session.HGGetSessionResult)ref.invoke(this, SystemServiceRMI_Stub.getSessionMethod, new Object[] { hgGetSessionRequest }, 563184350601906625L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getSystemConfig. Reads and writes of configuration go through separate operations
     * with separate hashes, and the stub does not order or combine them.
     */
    public HGGetSystemConfigResult getSystemConfig(final HGGetSystemConfigRequest hgGetSystemConfigRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.system.HGGetSystemConfigResult)ref.invoke(this, SystemServiceRMI_Stub.getSystemConfigMethod, new Object[] { hgGetSystemConfigRequest }, -4128498857288500417L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getTagValueList through the shared reference and casts the reply to
     * HGGetTagValueListResult.
     */
    public HGGetTagValueListResult getTagValueList(final HGGetTagValueListRequest hgGetTagValueListRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.tag.HGGetTagValueListResult)ref.invoke(this, SystemServiceRMI_Stub.getTagValueListMethod, new Object[] { hgGetTagValueListRequest }, -7131683632348479969L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getUser. Its sibling getUserSingle uses a different request class and handle, and
     * the stub treats the two as unrelated operations.
     */
    public HGGetUserResult getUser(final HGGetUserRequest hgGetUserRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGGetUserResult)ref.invoke(this, SystemServiceRMI_Stub.getUserMethod, new Object[] { hgGetUserRequest }, 7565398930260433184L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getUserConfig with the request passed through unread. The result type is fixed by
     * the cast to HGGetUserConfigResult.
     */
    public HGGetUserConfigResult getUserConfig(final HGGetUserConfigRequest hgGetUserConfigRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGGetUserConfigResult)ref.invoke(this, SystemServiceRMI_Stub.getUserConfigMethod, new Object[] { hgGetUserConfigRequest }, 1081902536703936332L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getUserSingle, whose handle was resolved with HGGetUserSingleRequest as the exact
     * parameter type. A change to that interface signature makes class initialization fail rather
     * than this call.
     */
    public HGGetUserSingleResult getUserSingle(final HGGetUserSingleRequest hgGetUserSingleRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGGetUserSingleResult)ref.invoke(this, SystemServiceRMI_Stub.getUserSingleMethod, new Object[] { hgGetUserSingleRequest }, 5315482809034708185L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards getWrap and returns HGGetWrapResult. Runtime, remote and other checked exceptions
     * are sorted exactly as in the template method.
     */
    public HGGetWrapResult getWrap(final HGGetWrapRequest hgGetWrapRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.wrap.HGGetWrapResult)ref.invoke(this, SystemServiceRMI_Stub.getWrapMethod, new Object[] { hgGetWrapRequest }, -6960208851221015111L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards importRepository as a single blocking call. How long the call may wait is governed
     * by the RMI transport, not by anything in the stub.
     */
    public HGImportRepositoryResult importRepository(final HGImportRepositoryRequest hgImportRepositoryRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGImportRepositoryResult)ref.invoke(this, SystemServiceRMI_Stub.importRepositoryMethod, new Object[] { hgImportRepositoryRequest }, -2766516637311179609L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards removeFile. The request is wrapped unchanged, and the reply or failure is handed
     * back without local state changes.
     */
    public HGRemoveFileResult removeFile(final HGRemoveFileRequest hgRemoveFileRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.file.HGRemoveFileResult)ref.invoke(this, SystemServiceRMI_Stub.removeFileMethod, new Object[] { hgRemoveFileRequest }, -6053869941222937650L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards removeRepository through removeRepositoryMethod and its own hash. The result is
     * cast to HGRemoveRepositoryResult.
     */
    public HGRemoveRepositoryResult removeRepository(final HGRemoveRepositoryRequest hgRemoveRepositoryRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGRemoveRepositoryResult)ref.invoke(this, SystemServiceRMI_Stub.removeRepositoryMethod, new Object[] { hgRemoveRepositoryRequest }, 3683331106332387041L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards repairRepository. The stub adds no checks around it, so any precondition on the
     * repository must be enforced by the remote side.
     */
    public HGRepairRepositoryResult repairRepository(final HGRepairRepositoryRequest hgRepairRepositoryRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGRepairRepositoryResult)ref.invoke(this, SystemServiceRMI_Stub.repairRepositoryMethod, new Object[] { hgRepairRepositoryRequest }, 3061293350447770647L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards sendFile. The request object goes through RMI marshalling in full, so whatever data
     * it holds is serialized as part of this one call.
     */
    public HGSendFileResult sendFile(final HGSendFileRequest hgSendFileRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.file.HGSendFileResult)ref.invoke(this, SystemServiceRMI_Stub.sendFileMethod, new Object[] { hgSendFileRequest }, 4283886815743365447L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards setSystemConfig with its request as the only argument. It returns
     * HGSetSystemConfigResult or throws one of the three sorted exception kinds.
     */
    public HGSetSystemConfigResult setSystemConfig(final HGSetSystemConfigRequest hgSetSystemConfigRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.system.HGSetSystemConfigResult)ref.invoke(this, SystemServiceRMI_Stub.setSystemConfigMethod, new Object[] { hgSetSystemConfigRequest }, 5151624801032191801L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * The only void operation here: it has no request object and returns nothing, and the value
     * from invoke is discarded. Exception sorting matches the methods that return results.
     */
    public void stopService() throws RemoteException {
        try {
            // null stands for the empty argument list, matching the empty parameter array used
            // when stopServiceMethod was resolved. The reference's return value is ignored.
            ref.invoke(this, SystemServiceRMI_Stub.stopServiceMethod, null, 5971692918487801095L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards updateFolder and casts the reply to HGUpdateFolderResult. Like every update here,
     * it sends the request once and does not retry if the connection fails.
     */
    public HGUpdateFolderResult updateFolder(final HGUpdateFolderRequest hgUpdateFolderRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.folder.HGUpdateFolderResult)ref.invoke(this, SystemServiceRMI_Stub.updateFolderMethod, new Object[] { hgUpdateFolderRequest }, -133923192926606376L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards updateRepository through its own handle and hash. A reply of the wrong class would
     * leave the method as ClassCastException through the first catch.
     */
    public HGUpdateRepositoryResult updateRepository(final HGUpdateRepositoryRequest hgUpdateRepositoryRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.repository.HGUpdateRepositoryResult)ref.invoke(this, SystemServiceRMI_Stub.updateRepositoryMethod, new Object[] { hgUpdateRepositoryRequest }, -4531143362687477085L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards updateUser unchanged to the remote object and returns the reply as
     * HGUpdateUserResult.
     */
    public HGUpdateUserResult updateUser(final HGUpdateUserRequest hgUpdateUserRequest) throws RemoteException {
        try {
            return (com.valvalor.system.pub.request.user.HGUpdateUserResult)ref.invoke(this, SystemServiceRMI_Stub.updateUserMethod, new Object[] { hgUpdateUserRequest }, -5548688523800144091L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

    /**
     * Forwards updateWrap, the last of the 46 operations whose handles the static initializer
     * resolves. Any new interface operation needs a field, a lookup in that block and a forwarding
     * method in this same pattern.
     */
    public HGUpdateWrapResult updateWrap(final HGUpdateWrapRequest hgUpdateWrapRequest) throws RemoteException {
        try {
            // Pairs updateWrapMethod with its hash. The cast target HGUpdateWrapResult must match
            // the return type of the resolved interface method.
            return (com.valvalor.system.pub.request.wrap.HGUpdateWrapResult)ref.invoke(this, SystemServiceRMI_Stub.updateWrapMethod, new Object[] { hgUpdateWrapRequest }, 681733022793330778L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }

}
