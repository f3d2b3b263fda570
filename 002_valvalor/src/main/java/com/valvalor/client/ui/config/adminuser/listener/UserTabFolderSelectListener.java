/*
 * Translates the selected tab of a user-editing tab folder into a tab key and passes it to the
 * HGUserComposite that owns the folder.
 */
package com.valvalor.client.ui.config.adminuser.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.adminuser.HGUserComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class UserTabFolderSelectListener extends SelectionAdapter {

    private CTabFolder folder = null;

    public UserTabFolderSelectListener(CTabFolder folder) {
        this.folder = folder;
    }

    public void widgetSelected(SelectionEvent e) {
        // Tabs 0, 1 and 2 map to info, repository rights and folder rights. Any other index, such
        // as -1 when nothing is selected, falls back to info.
        HGColumnType columnType = HGColumnType.ADMIN_USER_TABFOLDER_INFO;

        int index = folder.getSelectionIndex();
        if (index == 0) {
            columnType = HGColumnType.ADMIN_USER_TABFOLDER_INFO;
        } else if (index == 1) {
            columnType = HGColumnType.ADMIN_USER_TABFOLDER_REPOSITORY_RIGHT;
        } else if (index == 2) {
            columnType = HGColumnType.ADMIN_USER_TABFOLDER_FOLDER_RIGHT;
        }

        ((HGUserComposite) folder.getParent()).tabFolderSelect(columnType,
                false);
    }
}
