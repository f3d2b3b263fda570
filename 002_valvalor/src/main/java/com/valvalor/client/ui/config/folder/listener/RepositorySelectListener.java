/*
 * Forwards a repository selection to the folder info composite fixed at construction, by calling
 * selectRepositoryEvent(false, false); default selection events do nothing.
 */
package com.valvalor.client.ui.config.folder.listener;

import com.valvalor.client.ui.config.folder.HGFolderInfoComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Repository select listener.
 * 
 */
public class RepositorySelectListener implements SelectionListener {

	private HGFolderInfoComposite composite = null;

	/**
	 * Constructor
	 * 
	 * @param composite
	 *            Folder info composite
	 */
	public RepositorySelectListener(HGFolderInfoComposite composite) {
		this.composite = composite;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	public void widgetSelected(SelectionEvent event) {
		composite.selectRepositoryEvent(false, false);
	}
}
