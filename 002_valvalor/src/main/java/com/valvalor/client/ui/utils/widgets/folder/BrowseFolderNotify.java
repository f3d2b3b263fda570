/*
 * Callback that a folder edit widget invokes after the user picks a new folder.
 */
package com.valvalor.client.ui.utils.widgets.folder;

public interface BrowseFolderNotify {
    public void notifyChangeFolder();
}
