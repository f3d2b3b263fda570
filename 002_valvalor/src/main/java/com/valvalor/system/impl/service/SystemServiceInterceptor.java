/*
 * Wraps a SystemService so that each request/result operation of SystemServiceInterface runs
 * through the same guard. The guard writes a debug line before and after forwarding the request,
 * and turns any RuntimeException from the wrapped call into an ordinary result object that carries
 * an anomaly, so the exception does not escape. The constructor creates the wrapped instance, and
 * all methods then share it. The private anomaly helper is the one place that fills a failure
 * result and logs the failure at fatal level. Callers see these failures by reading the result's
 * anomaly list, while RemoteException and Error still propagate; stopService forwards nothing.
 */
package com.valvalor.system.impl.service;

import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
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

import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SystemServiceInterceptor implements SystemServiceInterface {

	/**
	 * One static logger is shared by all instances, named after this class, so debug tracing and
	 * fatal reports from any interceptor appear under the same category.
	 */
	private static final Log log = LogFactory.getLog(SystemServiceInterceptor.class);
	
	/**
	 * The delegate that does the real work. It is assigned only in the constructor and never
	 * changed afterwards, so every call on one interceptor reaches the same instance. No locking
	 * is added here, so concurrent calls on one interceptor reach that delegate concurrently.
	 */
	private SystemServiceInterface service = null;
	
	/**
	 * The interceptor builds its SystemService directly instead of receiving one, so each new
	 * interceptor creates and owns a separate delegate.
	 */
	public SystemServiceInterceptor()
	{
		service = new SystemService();
	}
	
	/**
	 * Turns a caught runtime failure into data on a result. It adds an anomaly with the fixed code
	 * RT_RT_01_01 and the exception message as its parameter, then logs the exception at fatal
	 * level. It relies on result being non-null and on getAnomalyList returning a list that
	 * accepts additions. Every caller passes a freshly built result, so apart from the anomaly the
	 * caller gets whatever that type's no-argument constructor sets.
	 */
	private void anomaly(HGResult result, RuntimeException e)
	{
		HGAnomaly anomaly = new HGAnomaly();
		anomaly.setCode("RT_RT_01_01");
		// getMessage can be null, for instance for an exception created without a message. The
		// value goes into the parameter list unchanged, so code that formats this anomaly code
		// should not assume a text is present.
		anomaly.getParamList().add(e.getMessage());
		result.getAnomalyList().add(anomaly);
		// Passing e as the second argument keeps the stack trace in the log. The returned result
		// carries only the message, so the log is where the cause and the throwing location can be
		// found.
		log.fatal("Runtime Exception", e);
	}

	/**
	 * Does nothing and does not pass the call on to the wrapped service, so stopping through this
	 * interceptor leaves the delegate's state as it was.
	 */
	@Override
	public void stopService() {
	}

	/**
	 * Sets the pattern that the request methods below share: a Start debug line, the forwarded
	 * call, an End debug line, then the delegate's result returned unchanged, including null if
	 * the delegate returns null. Only RuntimeException is caught, so a RemoteException from the
	 * delegate and any Error reach the caller untouched.
	 */
	@Override
	public HGGetUserResult getUser(HGGetUserRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getUser");
			// The delegate's result is returned as the same reference, and nothing here copies or
			// inspects it. Anomalies that the delegate itself put on the result therefore pass
			// straight through.
			HGGetUserResult hResult = service.getUser(hRequest);
			log.debug("End : getUser");
			return hResult;
		} catch (RuntimeException e) {
			// Example: if the delegate throws IllegalArgumentException("bad id"), the caller
			// receives a new HGGetUserResult with an anomaly of code RT_RT_01_01 and parameter
			// "bad id", and the End debug line is never written.
			HGGetUserResult hResult = new HGGetUserResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetUserSingleResult getUserSingle(HGGetUserSingleRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getUserSingle");
			// The End line is logged only after the delegate returns. A Start line with no
			// matching End in the debug log therefore marks a call that threw or has not finished
			// yet.
			HGGetUserSingleResult hResult = service.getUserSingle(hRequest);
			log.debug("End : getUserSingle");
			return hResult;
		} catch (RuntimeException e) {
			// The failure result must have the declared return type, so each method builds its own
			// type here. That type needs a no-argument constructor and must be an HGResult, or
			// anomaly would not accept it.
			HGGetUserSingleResult hResult = new HGGetUserSingleResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGCreateUserResult createUser(HGCreateUserRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : createUser");
			// If a RuntimeException is thrown after the delegate has already made changes, it is
			// still reported only as an anomaly. This wrapper does no rollback, so any work done
			// before the throw stays as the delegate left it.
			HGCreateUserResult hResult =service.createUser(hRequest);
			log.debug("End : createUser");
			return hResult;
		} catch (RuntimeException e) {
			HGCreateUserResult hResult = new HGCreateUserResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGDeleteUserResult deleteUser(HGDeleteUserRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : deleteUser");
			HGDeleteUserResult hResult =service.deleteUser(hRequest);
			log.debug("End : deleteUser");
			return hResult;
		} catch (RuntimeException e) {
			HGDeleteUserResult hResult = new HGDeleteUserResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGUpdateUserResult updateUser(HGUpdateUserRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : updateUser");
			// A converted exception is not rethrown. A client cannot tell from the call alone that
			// updateUser failed; it has to check the anomaly list of the returned result.
			HGUpdateUserResult hResult =service.updateUser(hRequest);
			log.debug("End : updateUser");
			return hResult;
		} catch (RuntimeException e) {
			HGUpdateUserResult hResult = new HGUpdateUserResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGConnectUserResult connectUser(HGConnectUserRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : connectUser");
			// The request is forwarded exactly as received, and none of its fields are read or
			// checked here. A null request reaches the delegate, and whatever RuntimeException
			// that causes is converted like any other.
			HGConnectUserResult hResult =service.connectUser(hRequest);
			log.debug("End : connectUser");
			return hResult;
		} catch (RuntimeException e) {
			HGConnectUserResult hResult = new HGConnectUserResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGDisconnectUserResult disconnectUser(HGDisconnectUserRequest hRequest) throws RemoteException {
		try {
			// The debug texts are constant strings, so they cost little when debug is off. Keep
			// the text equal to the method name, as the other methods do, so Start and End lines
			// can be matched.
			log.debug("Start : disconnectUser");
			HGDisconnectUserResult hResult =service.disconnectUser(hRequest);
			log.debug("End : disconnectUser");
			return hResult;
		} catch (RuntimeException e) {
			HGDisconnectUserResult hResult = new HGDisconnectUserResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetUserConfigResult getUserConfig(HGGetUserConfigRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getUserConfig");
			HGGetUserConfigResult hResult = service.getUserConfig(hRequest);
			log.debug("End : getUserConfig");
			return hResult;
		} catch (RuntimeException e) {
			// Read-only calls are treated the same as writes: a runtime failure gives a freshly
			// constructed result plus the anomaly, never an exception.
			HGGetUserConfigResult hResult = new HGGetUserConfigResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetRepositoryResult getRepository(HGGetRepositoryRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getRepository");
			// Example: a NullPointerException from the delegate with a null message still produces
			// a result with code RT_RT_01_01. The parameter added is then null, and only the log
			// keeps the stack trace.
			HGGetRepositoryResult hResult = service.getRepository(hRequest);
			log.debug("End : getRepository");
			return hResult;
		} catch (RuntimeException e) {
			HGGetRepositoryResult hResult = new HGGetRepositoryResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : createRepository");
			HGCreateRepositoryResult hResult = service.createRepository(hRequest);
			log.debug("End : createRepository");
			return hResult;
		} catch (RuntimeException e) {
			HGCreateRepositoryResult hResult = new HGCreateRepositoryResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : removeRepository");
			// Each operation gets its own try block, so a failure here affects only this call's
			// result. The shared delegate field is not reset or replaced after an exception.
			HGRemoveRepositoryResult hResult = service.removeRepository(hRequest);
			log.debug("End : removeRepository");
			return hResult;
		} catch (RuntimeException e) {
			HGRemoveRepositoryResult hResult = new HGRemoveRepositoryResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : updateRepository");
			HGUpdateRepositoryResult hResult = service.updateRepository(hRequest);
			log.debug("End : updateRepository");
			return hResult;
		} catch (RuntimeException e) {
			HGUpdateRepositoryResult hResult = new HGUpdateRepositoryResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : repairRepository");
			// Only RuntimeException subclasses are caught. A checked RemoteException declared by
			// the interface passes through without an anomaly being added and without the fatal
			// log entry.
			HGRepairRepositoryResult hResult = service.repairRepository(hRequest);
			log.debug("End : repairRepository");
			return hResult;
		} catch (RuntimeException e) {
			HGRepairRepositoryResult hResult = new HGRepairRepositoryResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGImportRepositoryResult importRepository(HGImportRepositoryRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : importRepository");
			// Nothing here limits how long the delegate runs; the wrapper simply waits for it. If
			// the log layout records timestamps, the Start and End lines show the duration.
			HGImportRepositoryResult hResult = service.importRepository(hRequest);
			log.debug("End : importRepository");
			return hResult;
		} catch (RuntimeException e) {
			HGImportRepositoryResult hResult = new HGImportRepositoryResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetDiskResult getDisk(HGGetDiskRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getDisk");
			HGGetDiskResult hResult = service.getDisk(hRequest);
			log.debug("End : getDisk");
			return hResult;
		} catch (RuntimeException e) {
			HGGetDiskResult hResult = new HGGetDiskResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : changeDiskLocation");
			// The request object is handed to the delegate without validation or transformation.
			// Any rules about which locations are acceptable are enforced, if at all, by the
			// delegate, and a RuntimeException from such a check comes back as an anomaly.
			HGChangeDiskLocationResult hResult = service.changeDiskLocation(hRequest);
			log.debug("End : changeDiskLocation");
			return hResult;
		} catch (RuntimeException e) {
			HGChangeDiskLocationResult hResult = new HGChangeDiskLocationResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGCloseDiskResult closeDisk(HGCloseDiskRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : closeDisk");
			HGCloseDiskResult hResult = service.closeDisk(hRequest);
			log.debug("End : closeDisk");
			return hResult;
		} catch (RuntimeException e) {
			// The failure path never touches hRequest, so the result built here carries no
			// information from the request, only the anomaly describing the exception.
			HGCloseDiskResult hResult = new HGCloseDiskResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getTagValueList");
			HGGetTagValueListResult hResult = service.getTagValueList(hRequest);
			log.debug("End : getTagValueList");
			return hResult;
		} catch (RuntimeException e) {
			HGGetTagValueListResult hResult = new HGGetTagValueListResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : findWrapPreview");
			// When a search call fails at runtime, the caller gets a result object rather than a
			// null or an exception. Code that iterates the result's contents should therefore
			// check the anomaly list before trusting an empty answer.
			HGFindWrapPreviewResult hResult = service.findWrapPreview(hRequest);
			log.debug("End : findWrapPreview");
			return hResult;
		} catch (RuntimeException e) {
			HGFindWrapPreviewResult hResult = new HGFindWrapPreviewResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetWrapResult getWrap(HGGetWrapRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getWrap");
			HGGetWrapResult hResult = service.getWrap(hRequest);
			log.debug("End : getWrap");
			return hResult;
		} catch (RuntimeException e) {
			HGGetWrapResult hResult = new HGGetWrapResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGCreateWrapResult createWrap(HGCreateWrapRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : createWrap");
			HGCreateWrapResult hResult = service.createWrap(hRequest);
			log.debug("End : createWrap");
			return hResult;
		} catch (RuntimeException e) {
			// A result built here is not connected to the delegate's state. Whether anything was
			// created before the exception cannot be read from it.
			HGCreateWrapResult hResult = new HGCreateWrapResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : deleteWrap");
			HGDeleteWrapResult hResult = service.deleteWrap(hRequest);
			log.debug("End : deleteWrap");
			return hResult;
		} catch (RuntimeException e) {
			HGDeleteWrapResult hResult = new HGDeleteWrapResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : updateWrap");
			HGUpdateWrapResult hResult = service.updateWrap(hRequest);
			log.debug("End : updateWrap");
			return hResult;
		} catch (RuntimeException e) {
			HGUpdateWrapResult hResult = new HGUpdateWrapResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGCreateFolderResult createFolder(HGCreateFolderRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : createFolder");
			// To add a new interface method, follow this same shape: the Start log, the delegate
			// call, the End log, the return, and a catch that builds the method's own result type
			// and passes it to anomaly.
			HGCreateFolderResult hResult = service.createFolder(hRequest);
			log.debug("End : createFolder");
			return hResult;
		} catch (RuntimeException e) {
			HGCreateFolderResult hResult = new HGCreateFolderResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : deleteFolder");
			HGDeleteFolderResult hResult = service.deleteFolder(hRequest);
			log.debug("End : deleteFolder");
			return hResult;
		} catch (RuntimeException e) {
			HGDeleteFolderResult hResult = new HGDeleteFolderResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : updateFolder");
			HGUpdateFolderResult hResult = service.updateFolder(hRequest);
			log.debug("End : updateFolder");
			return hResult;
		} catch (RuntimeException e) {
			HGUpdateFolderResult hResult = new HGUpdateFolderResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetFolderResult getFolder(HGGetFolderRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getFolder");
			HGGetFolderResult hResult = service.getFolder(hRequest);
			log.debug("End : getFolder");
			return hResult;
		} catch (RuntimeException e) {
			HGGetFolderResult hResult = new HGGetFolderResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getFolderTagValue");
			// The try block also covers both debug calls. A RuntimeException thrown by the logger
			// itself would be turned into an anomaly as well, even if the delegate call had
			// succeeded.
			HGGetFolderTagValueResult hResult = service.getFolderTagValue(hRequest);
			log.debug("End : getFolderTagValue");
			return hResult;
		} catch (RuntimeException e) {
			HGGetFolderTagValueResult hResult = new HGGetFolderTagValueResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getSystemConfig");
			HGGetSystemConfigResult hResult = service.getSystemConfig(hRequest);
			log.debug("End : getSystemConfig");
			return hResult;
		} catch (RuntimeException e) {
			HGGetSystemConfigResult hResult = new HGGetSystemConfigResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : setSystemConfig");
			// A write that fails at runtime is reported only through the returned result. The
			// fatal log entry is the only other trace, since nothing is rethrown to stop the
			// caller.
			HGSetSystemConfigResult hResult = service.setSystemConfig(hRequest);
			log.debug("End : setSystemConfig");
			return hResult;
		} catch (RuntimeException e) {
			HGSetSystemConfigResult hResult = new HGSetSystemConfigResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getDocumentNumber");
			HGGetDocumentNumberResult hResult = service.getDocumentNumber(hRequest);
			log.debug("End : getDocumentNumber");
			return hResult;
		} catch (RuntimeException e) {
			HGGetDocumentNumberResult hResult = new HGGetDocumentNumberResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : createFileTicket");
			// The delegate's return value is not checked for null. A null from the delegate
			// reaches the caller as null, while an exception produces a non-null result, so the
			// two outcomes differ in shape.
			HGCreateFileTicketResult hResult = service.createFileTicket(hRequest);
			log.debug("End : createFileTicket");
			return hResult;
		} catch (RuntimeException e) {
			HGCreateFileTicketResult hResult = new HGCreateFileTicketResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetFileResult getFile(HGGetFileRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getFile");
			HGGetFileResult hResult = service.getFile(hRequest);
			log.debug("End : getFile");
			return hResult;
		} catch (RuntimeException e) {
			HGGetFileResult hResult = new HGGetFileResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGRemoveFileResult removeFile(HGRemoveFileRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : removeFile");
			HGRemoveFileResult hResult = service.removeFile(hRequest);
			log.debug("End : removeFile");
			return hResult;
		} catch (RuntimeException e) {
			HGRemoveFileResult hResult = new HGRemoveFileResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGSendFileResult sendFile(HGSendFileRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : sendFile");
			// Exceptions are caught per call, not per interceptor. One failing send does not
			// disable later calls on this instance, which keep using the same delegate.
			HGSendFileResult hResult = service.sendFile(hRequest);
			log.debug("End : sendFile");
			return hResult;
		} catch (RuntimeException e) {
			HGSendFileResult hResult = new HGSendFileResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGConvertToPdfResult convertToPdf(HGConvertToPdfRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : convertToPdf");
			HGConvertToPdfResult hResult = service.convertToPdf(hRequest);
			log.debug("End : convertToPdf");
			return hResult;
		} catch (RuntimeException e) {
			HGConvertToPdfResult hResult = new HGConvertToPdfResult();
			anomaly(hResult, e);
			return hResult;
		}
	}
	
	

	@Override
	public HGConvertToTextResult convertToText(HGConvertToTextRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : convertToText");
			HGConvertToTextResult hResult = service.convertToText(hRequest);
			log.debug("End : convertToText");
			return hResult;
		} catch (RuntimeException e) {
			HGConvertToTextResult hResult = new HGConvertToTextResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGConvertToThumbnailResult convertToThumbnail(HGConvertToThumbnailRequest hRequest)
			throws RemoteException {
		// The same catch converts failures for this method too. Because anomaly itself calls
		// log.fatal, a RuntimeException thrown inside that logging call would escape this method
		// uncaught.
		try {
			log.debug("Start : convertToThumbnail");
			HGConvertToThumbnailResult hResult = service.convertToThumbnail(hRequest);
			log.debug("End : convertToThumbnail");
			return hResult;
		} catch (RuntimeException e) {
			HGConvertToThumbnailResult hResult = new HGConvertToThumbnailResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest hRequest)
			throws RemoteException {
		try {
			log.debug("Start : disconnectAllSession");
			// Every session-level failure ends up as the same generic code RT_RT_01_01. Different
			// causes can only be told apart by the message parameter or by the logged stack trace.
			HGDisconnectAllSessionResult hResult = service.disconnectAllSession(hRequest);
			log.debug("End : disconnectAllSession");
			return hResult;
		} catch (RuntimeException e) {
			HGDisconnectAllSessionResult hResult = new HGDisconnectAllSessionResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetSessionResult getSession(HGGetSessionRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getSession");
			HGGetSessionResult hResult = service.getSession(hRequest);
			log.debug("End : getSession");
			return hResult;
		} catch (RuntimeException e) {
			HGGetSessionResult hResult = new HGGetSessionResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : disconnectSession");
			HGDisconnectSessionResult hResult = service.disconnectSession(hRequest);
			log.debug("End : disconnectSession");
			return hResult;
		} catch (RuntimeException e) {
			HGDisconnectSessionResult hResult = new HGDisconnectSessionResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	/**
	 * Callers that read rights from this result must check the anomaly list first. A failed lookup
	 * still returns a non-null result of this type, built with default contents.
	 */
	@Override
	public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getFolderRight");
			HGGetFolderRightResult hResult = service.getFolderRight(hRequest);
			log.debug("End : getFolderRight");
			return hResult;
		} catch (RuntimeException e) {
			HGGetFolderRightResult hResult = new HGGetFolderRightResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : getRepositoryRight");
			HGGetRepositoryRightResult hResult = service.getRepositoryRight(hRequest);
			log.debug("End : getRepositoryRight");
			return hResult;
		} catch (RuntimeException e) {
			HGGetRepositoryRightResult hResult = new HGGetRepositoryRightResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest hRequest)
			throws RemoteException {
		try {
			log.debug("Start : findFulltextPreview");
			// The delegate call sits between the two debug lines, so the logged Start and End
			// frame exactly the forwarded call.
			HGFindFulltextPreviewResult hResult = service.findFulltextPreview(hRequest);
			log.debug("End : findFulltextPreview");
			return hResult;
		} catch (RuntimeException e) {
			HGFindFulltextPreviewResult hResult = new HGFindFulltextPreviewResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

	@Override
	public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest hRequest) throws RemoteException {
		try {
			log.debug("Start : findNextFulltextPreview");
			// The interceptor keeps no per-request state, only the logger and the delegate, so
			// nothing here links this call to an earlier findFulltextPreview. Any continuation
			// data has to travel in the request and be handled by the delegate.
			HGFindNextFulltextPreviewResult hResult = service.findNextFulltextPreview(hRequest);
			log.debug("End : findNextFulltextPreview");
			return hResult;
		} catch (RuntimeException e) {
			// Like the other failure paths, this result type must offer a no-argument constructor
			// and extend HGResult for the conversion to compile.
			HGFindNextFulltextPreviewResult hResult = new HGFindNextFulltextPreviewResult();
			anomaly(hResult, e);
			return hResult;
		}
	}

}
