/*
 * Keeps one instance of each server-side service in static fields, built when the class loads.
 * Static getters return those same objects, so every caller shares one instance per service.
 */
package com.valvalor.srv;

import com.valvalor.srv.common.impl.service.SessionService;
import com.valvalor.srv.config.impl.service.ConfigService;
import com.valvalor.srv.converter.impl.service.ConverterService;
import com.valvalor.srv.fileTransfert.impl.service.FileTransfertService;
import com.valvalor.srv.folder.impl.service.FolderService;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.srv.repository.impl.service.RepositoryServiceLock;
import com.valvalor.srv.user.impl.service.UserService;

public class ServiceFactory {

	/**
	 * The static fields are initialised in declaration order on first use of the class. If any
	 * service constructor throws, the class fails to load and every later getter call fails too.
	 */
	private static SessionService sessionService = new SessionService();

	private static ConfigService configService = new ConfigService();

	private static UserService userService = new UserService();

	private static FolderService folderService = new FolderService();

	/**
	 * The declared type is RepositoryService, but the object is a RepositoryServiceLock. Callers
	 * of getRepositoryService get that subtype's behaviour without seeing it.
	 */
	private static RepositoryService repositoryService = new RepositoryServiceLock();

	private static FileTransfertService fileTransfertService = new FileTransfertService();

	private static ConverterService converterService = new ConverterService();

	/**
	 * All state is static, so creating an instance gives access to nothing beyond what the static
	 * getters already return.
	 */
	public ServiceFactory() {
		super();
	}

	public static SessionService getSessionService() {
		return sessionService;
	}

	public static ConfigService getConfigService() {
		return configService;
	}

	public static UserService getUserService() {
		return userService;
	}

	public static FolderService getFolderService() {
		return folderService;
	}

	public static RepositoryService getRepositoryService() {
		return repositoryService;
	}

	public static FileTransfertService getFileTransfertService() {
		return fileTransfertService;
	}

	public static ConverterService getConverterService() {
		return converterService;
	}
}
