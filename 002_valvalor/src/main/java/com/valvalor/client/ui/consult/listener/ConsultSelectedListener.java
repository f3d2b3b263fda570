/*
 * Selects a consult tab described by four selection levels (mode, folder, tag value path,
 * preview), which the listener keeps from its constructor or from a later changeListenerData call.
 * On selection it first asks HGConsultUniverseAction whether the tab may be selected, then asks
 * HGActionCommon whether the UI may change. If the UI may not change, it restores the toolbar to
 * the selection still stored in the consult universe bean. Only when both checks pass is the new
 * selection applied.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ConsultSelectedListener implements SelectionListener {

	private HGFolderMode selectionLevel0 = null;
	private HGFolder selectionLevel1 = null;
	private List<HGFolderTagValue> selectionLevel2 = null;
	private HGWrapPreview selectionLevel3 = null;
	
	public ConsultSelectedListener(HGFolderMode selectionLevel0, HGFolder selectionLevel1, List<HGFolderTagValue> selectionLevel2, HGWrapPreview selectionLevel3) {
		
		this.selectionLevel0 = selectionLevel0;
		this.selectionLevel1 = selectionLevel1;
		this.selectionLevel2 = selectionLevel2;
		this.selectionLevel3 = selectionLevel3;
	}
	
	/**
	 * Lets one listener be reused for a tab whose target selection has changed, without adding a
	 * new listener; the values are stored as given, nulls included.
	 */
	public void changeListenerData(HGFolderMode selectionLevel0, HGFolder selectionLevel1, List<HGFolderTagValue> selectionLevel2, HGWrapPreview selectionLevel3) {
		
		this.selectionLevel0 = selectionLevel0;
		this.selectionLevel1 = selectionLevel1;
		this.selectionLevel2 = selectionLevel2;
		this.selectionLevel3 = selectionLevel3;		
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		// Verifie si le tab peut etre selectionne
		HGConsultUniverseAction action1 = new HGConsultUniverseAction();
		if (!action1.doSelectTab(selectionLevel0, selectionLevel1, selectionLevel2, selectionLevel3) ) {

			return;
		}
		// securisation changement widget tant que le tab n'est pas changé
		HGActionCommon actionCommon = new HGActionCommon();
		// When the change is refused, the toolbar is selected again from the bean's stored
		// selection, so the visible tab matches the selection that is still active rather than the
		// tab just clicked.
		if (!actionCommon.authorizeChangeUI()) {

			// recupere info selection
			HGFolderMode prevSelectionLevel0 = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel0();
			HGFolder prevSelectionLevel1 = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
			List prevSelectionLevel2 = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel2();
			HGWrapPreview prevSelectionLevel3 = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel3();

			// remet l'etat precedent de selection
			ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar()
					.selectTab(prevSelectionLevel0, prevSelectionLevel1, prevSelectionLevel2, prevSelectionLevel3);
			return;
		}

		// Selection du tab
		HGConsultUniverseAction action2 = new HGConsultUniverseAction();
		action2.selectTab(selectionLevel0, selectionLevel1, selectionLevel2, selectionLevel3, false);

	}
}
