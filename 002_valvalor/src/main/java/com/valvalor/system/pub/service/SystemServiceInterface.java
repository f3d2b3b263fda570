package com.valvalor.system.pub.service;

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

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 管理测系统平台对外服务接口定义。
 * 
 */
public interface SystemServiceInterface extends Remote {

	/**
	 * 关闭服务资源，并结束应用程序。
	 * 
	 * @throws RemoteException
	 */
	public void stopService() throws RemoteException;
	
	
	
	//user--------------------------------------------------------------------------------
	
	/**
	 * 获取用户信息
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetUserResult getUser (HGGetUserRequest request) throws RemoteException;
	
	/**
	 * 获取用户信息
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetUserSingleResult getUserSingle (HGGetUserSingleRequest request) throws RemoteException;	
	
	/**
	 * 创建用户
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGCreateUserResult createUser (HGCreateUserRequest request) throws RemoteException;
	
	/**
	 * 修改用户
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGUpdateUserResult updateUser (HGUpdateUserRequest request) throws RemoteException;
	
	/**
	 * 删除用户
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGDeleteUserResult deleteUser (HGDeleteUserRequest request) throws RemoteException;	
	
	//repository--------------------------------------------------------------------------------
	
	/**
	 * 获取资料库
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetRepositoryResult getRepository(HGGetRepositoryRequest request) throws RemoteException;
	
	/**
	 * 获取资料库权限
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest request) throws RemoteException;
	
	/**
	 * 创建资料库
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest request) throws RemoteException;
	
	/**
	 * 修改资料库
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest request) throws RemoteException;
	
	/**
	 * 删除资料库
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest request) throws RemoteException;
	
	/**
	 * 修复资料库
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest request) throws RemoteException;
	
	/**
	 * 导入资料库
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGImportRepositoryResult importRepository(HGImportRepositoryRequest request) throws RemoteException;

	//disk--------------------------------------------------------------------------------
	
	/**
	 * 获取磁盘信息
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetDiskResult getDisk(HGGetDiskRequest request) throws RemoteException;
	
	/**
	 * 关闭磁盘
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGCloseDiskResult closeDisk(HGCloseDiskRequest request) throws RemoteException;
	
	/**
	 * 修改磁盘位置
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest request) throws RemoteException;
	
	
	//tag--------------------------------------------------------------------------------
	
	/**
	 * 获取标签值列表
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request) throws RemoteException;
	
	
	//wrap--------------------------------------------------------------------------------
	
	/**
	 * 预览／检索。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest request) throws RemoteException;
	
	/**
	 * 获取容器对象及内容列表。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetWrapResult getWrap(HGGetWrapRequest request) throws RemoteException;
	
	/**
	 * 创建容器对象。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGCreateWrapResult createWrap(HGCreateWrapRequest request) throws RemoteException;
	
	/**
	 * 修改容器对象信息。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest request) throws RemoteException;
	
	/**
	 * 删除容器对象信息。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest request) throws RemoteException;


	//fulltext--------------------------------------------------------------------------------
	
	/**
	 * 预览／检索。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest request) throws RemoteException;
	
	/**
	 * 预览／获取下一页。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest request) throws RemoteException;
	
	
	//folder--------------------------------------------------------------------------------
	
	/**
	 * 创建文件柜。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGCreateFolderResult createFolder(HGCreateFolderRequest request) throws RemoteException;
	
	/**
	 * 修改文件柜。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest request) throws RemoteException;
	
	/**
	 * 删除文件柜。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest request) throws RemoteException;

	/**
	 * 获取文件柜信息。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetFolderResult getFolder(HGGetFolderRequest request) throws RemoteException;
	
	/**
	 * 获取文件柜权限。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest request) throws RemoteException;
	
	/**
	 * 获取文件柜标签值。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest request) throws RemoteException;
	
	//session--------------------------------------------------------------------------------
	
	/**
	 * 获取登陆用户。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGConnectUserResult connectUser(HGConnectUserRequest request) throws RemoteException;
	
	/**
	 * 注销登陆用户。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest request) throws RemoteException;
	
	/**
	 * 获取用户资料库配置。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest request) throws RemoteException;
	
	
	//system--------------------------------------------------------------------------------
	
	/**
	 * 获取系统参数。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest request) throws RemoteException;
	
	/**
	 * 修改系统参数。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest request) throws RemoteException;
	
	/**
	 * 获取文档号码。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest request) throws RemoteException;
	
	
	//file-----------------------------------------------------------------------------------
	
	/**
	 * 创建上传文件票据。（返回文件标识符用于和上传的文件关联）
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest request) throws RemoteException;
	
	/**
	 * 上传文件。（和数据库中已存在的值关联）
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGSendFileResult sendFile(HGSendFileRequest request) throws RemoteException;
	
	
	/**
	 * 获取文件。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetFileResult getFile(HGGetFileRequest request) throws RemoteException;

	/**
	 * 删除文件。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGRemoveFileResult removeFile(HGRemoveFileRequest request) throws RemoteException;
	
	/**
	 * 文件转换为文本。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGConvertToTextResult convertToText(HGConvertToTextRequest request) throws RemoteException;
	
	/**
	 * 文件转换为PDF。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest request) throws RemoteException;
	
	/**
	 * 文件转换为缩略图。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest request) throws RemoteException;
	
	
	//admin-----------------------------------------------------------------------
	
	/**
	 * 获取会话信息。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGGetSessionResult getSession(HGGetSessionRequest request) throws RemoteException;

	/**
	 * 注销所有会话。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest request) throws RemoteException;
	
	/**
	 * 注销会话。
	 * 
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest request) throws RemoteException;
	
}
