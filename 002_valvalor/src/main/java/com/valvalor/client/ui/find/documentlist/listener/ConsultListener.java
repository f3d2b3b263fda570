package com.valvalor.client.ui.find.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Cette classe correspond au listener permettant de consulter un document.
 */
public class ConsultListener implements SelectionListener {

	// Le wrapPreview du préview.
	private HGWrapPreview wrapPreview = null;

	/**
	 * Modifie le wrapPreview du preview.
	 * 
	 * @param wrapPreview
	 */
	public void setWrapPreview(HGWrapPreview wrapPreview) {
		this.wrapPreview = wrapPreview;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		// Ne rien faire.
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Uses whichever wrap was last set, so the owner must call setWrapPreview for each new
		// selection before the item can be chosen.
		new HGFindUniverseAction().selectTab(ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel0(), wrapPreview);
	}
}
