/*
 * Reopens the consultation tab for one document wrapper given through setWrapPreview, reusing the
 * current three-level selection held by the consult universe bean.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ConsultListener implements SelectionListener {

	private HGWrapPreview wrapPreview;
	public void setWrapPreview(HGWrapPreview wrapPreview) {
		this.wrapPreview = wrapPreview;
	}
	public void widgetDefaultSelected(SelectionEvent event) {

	}
	/**
	 * The selection levels are read at click time, not when the listener was set up; wrapPreview
	 * stays null until setWrapPreview is called and is passed on as is.
	 */
	public void widgetSelected(SelectionEvent event) {
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		new HGConsultUniverseAction().selectTab(consultUniverseBean.getSelectionLevel0(),
				consultUniverseBean.getSelectionLevel1(),
				consultUniverseBean.getSelectionLevel2(),
				wrapPreview,
				false);
	}
}
