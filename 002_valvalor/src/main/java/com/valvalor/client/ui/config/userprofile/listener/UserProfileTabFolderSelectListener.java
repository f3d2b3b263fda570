/*
 * Forwards tab changes in a user profile CTabFolder to its parent HGUserProfileComposite. The
 * selected tab index becomes one of four tab-folder constants, which is passed to tabFolderSelect
 * with false. The folder's parent must be an HGUserProfileComposite, or the cast throws.
 */
package com.valvalor.client.ui.config.userprofile.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.userprofile.HGUserProfileComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * <code>UserProfileTabFolderSelectListener</code> is the listener on the user profile tab
 * folder.
 * 
 */
public class UserProfileTabFolderSelectListener extends SelectionAdapter {
	/** The folder. */
	private CTabFolder folder = null;
	
	/**
	 * Constructor.
	 * 
	 * @param folder the <code>CTabFolder</code> of property.
	 */
	public UserProfileTabFolderSelectListener(CTabFolder folder) {
		super();
		
		this.folder = folder;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		// This default also covers indexes outside 0 to 3, including -1 when no tab is selected.
		// Example: index 2 gives FOLDER_RIGHT.
		HGColumnType type = HGColumnType.ADMIN_USERPROFILE_TABFOLDER_INFO;
		
		int pos = folder.getSelectionIndex();
		if (pos == 0) {
			type = HGColumnType.ADMIN_USERPROFILE_TABFOLDER_INFO;
		}
		else if (pos == 1) {
			type = HGColumnType.ADMIN_USERPROFILE_TABFOLDER_REPOSITORY_RIGHT;
		}
		else if (pos == 2) {
			type = HGColumnType.ADMIN_USERPROFILE_TABFOLDER_FOLDER_RIGHT;
		}
		else if (pos == 3) {
			type = HGColumnType.ADMIN_USERPROFILE_TABFOLDER_CONFIG;
		}
		
		((HGUserProfileComposite)this.folder.getParent()).tabFolderSelect(type, false);
	}
}
