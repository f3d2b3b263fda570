/*
 * Starts a scan into the folder currently selected in the consult universe. It builds store-folder
 * data from the level-1 folder and the level-2 folder tag values held in HGConsultUniverseBean.
 * When that data is missing or not complete for a direct store, it switches to the store universe.
 * It then opens the scanner shell for the device name given at construction.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ScanFileListener implements SelectionListener {

   private String deviceName = null;

   public ScanFileListener(String deviceName) {
      this.deviceName = deviceName;
   }

   public void widgetDefaultSelected(SelectionEvent e) {

   }

   public void widgetSelected(SelectionEvent e) {
      HGConsultUniverseBean bean = ValvaLor.getHGBean().getConsultUniverseBean();
      HGFolder folder = bean.getSelectionLevel1();
      // Defaults to an empty list when there is no level-2 selection, so createStoreFolderData
      // never receives null for it.
      List<HGFolderTagValue> folderLvl2 = new ArrayList<HGFolderTagValue>();
      if (bean.getSelectionLevel2() != null) {
         folderLvl2 = bean.getSelectionLevel2();
      }
      HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder, folderLvl2);
      if (storeFolderData == null || !storeFolderData.isCompleteForDirectStore()) {
         HGAction action = new HGAction();
         action.selectUniverse(HGUniverseMode.STORE, false);
      }
      // The scanner shell opens in both branches, with storeFolderData as built, which may be
      // null.
      ScannerUtils.getScannerManager().openShell(deviceName, storeFolderData);
   }

}
