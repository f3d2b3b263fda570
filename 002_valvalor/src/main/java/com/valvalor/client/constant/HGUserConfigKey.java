/*
 * Defines the string keys under which user configuration values are stored and looked up. As
 * interface fields they are implicitly public, static and final, so the repeated modifiers change
 * nothing. Keys are dot-separated and grouped by prefix: system and window state, table and
 * document layout, user profile options, and scanner choices. Renaming a key's string would stop
 * earlier saved values from being found under it.
 */
package com.valvalor.client.constant;

public interface HGUserConfigKey {

	/**
	 * The NON-NLS markers tell Eclipse tooling that these strings are keys, not text to be
	 * translated.
	 */
	public static final String SYSTEM_UNIVERSE_KEY = "system.universe"; //$NON-NLS-1$
	public static final String SYSTEM_SHELL_MAXIMIZED_KEY = "system.shell.maximized"; //$NON-NLS-1$
	public static final String FOLDER_TYPE_KEY = "folder.type"; //$NON-NLS-1$
	public static final String TABLE_COLUMN_SIZE_KEY = "table.column.size"; //$NON-NLS-1$
	public static final String TABLE_COLUMN_ORDER_KEY = "table.column.order"; //$NON-NLS-1$
	public static final String TABLE_COLUMN_SORTED_KEY = "table.column.sorted"; //$NON-NLS-1$
	public static final String TABLE_COLUMN_SORTED_TYPE_KEY = "table.column.sorted.type"; //$NON-NLS-1$
	public static final String TABLE_VIEW_MODE_KEY = "table.view.mode"; //$NON-NLS-1$
	public static final String DOCUMENT_VIEW_MODE_KEY = "document.view.mode"; //$NON-NLS-1$
	public static final String TABFOLDER_COLUMN_SELECTED_KEY = "tabfolder.column.selected"; //$NON-NLS-1$
	
	/**
	 * User profile preferences, all sharing the user.profil prefix.
	 */
	public static final String USER_PROFIL_RIBBON_SKIN = "user.profil.ribbon.skin";
	public static final String USER_PROFIL_RIBBON_LIST = "user.profil.ribbon.list";
	public static final String USER_PROFIL_EXIT = "user.profil.exit";
	public static final String USER_PROFIL_FOLDER_STORE = "user.profil.folder.store";
	public static final String USER_PROFIL_FILTER_TAGVALUE = "user.profil.filter.tagvalue";
	public static final String USER_PROFIL_REPOSITORY_CREATE = "user.profil.repository.create";
	public static final String USER_PROFIL_VERIFY_VERSION = "user.profil.verify.version";
	public static final String USER_PROFIL_SEARCH_CASE = "user.profil.search.case";
	
	/**
	 * Last scanner settings chosen, all sharing the scan.selected prefix.
	 */
	public static final String SCAN_SELECTED_SCANNER = "scan.selected.scanner";
	public static final String SCAN_SELECTED_COLOR = "scan.selected.color";
	public static final String SCAN_SELECTED_DPI = "scan.selected.dpi";
	public static final String SCAN_SELECTED_INTERFACE = "scan.selected.interface";
	public static final String SCAN_SELECTED_ADF_SUPPORT = "scan.selected.adf.support";
	public static final String SCAN_SELECTED_ADF_MODE = "scan.selected.adf.mode";
}
