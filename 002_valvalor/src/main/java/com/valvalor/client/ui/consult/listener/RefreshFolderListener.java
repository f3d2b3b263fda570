/*
 * Rebuilds the consultation view and reopens the folder that was selected when the widget fired.
 * It first reads the level-one folder and the level-two values from the consult bean and turns
 * them into store data. Only then does it clear the consult and config universes and reload the
 * connected user with their repository and folder lists. The folder is reselected only when the
 * store data carries a repository reference.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Rafraichit le dossier de classement courant.
 * 
 */
public class RefreshFolderListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent e) {
		return;
	}

	public void widgetSelected(SelectionEvent e) {

		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		
		HGFolder folderLevel1 = consultUniverseBean.getSelectionLevel1();
		// A null level-two selection becomes an empty list, so the store data is built for the
		// level-one folder alone.
		List<HGFolderTagValue> folderLevel2 = (consultUniverseBean.getSelectionLevel2() != null) ? consultUniverseBean
				.getSelectionLevel2()
				: new ArrayList<HGFolderTagValue>();
		
		// Built from the selection read above, before any of the cleaning and reloading steps
		// below run.
		HGStoreFolderData storeFolderData = FolderUtils
				.createStoreFolderData(folderLevel1, folderLevel2);
		
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);
		new HGConfigUniverseAction().cleanConfigUniverse();
		new HGActionCommon().refreshConnectedUser();
		new HGActionCommon().initializeConnectedUserRepositoryList();
		new HGActionCommon().initializeConnectedUserFolderList();
		
		// Without store data or a repository reference, the view stays cleared and reloaded, with
		// no folder reopened.
		if (storeFolderData != null && storeFolderData.getFolderRepositoryRef() != null) {
			new HGConsultUniverseAction().selectFolder(storeFolderData);
		}

	}

}
