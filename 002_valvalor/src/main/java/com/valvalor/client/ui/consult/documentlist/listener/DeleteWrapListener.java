/*
 * Deletes a list of document wrappers, set beforehand through setWrapPreviewList, after the user
 * confirms.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeleteWrapListener implements SelectionListener {

	private List<HGWrapPreview> wrapPreviewList;

	public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
		this.wrapPreviewList = wrapPreviewList;
	}
	public void widgetDefaultSelected(SelectionEvent event) {

	}
	public void widgetSelected(SelectionEvent event) {
		// Any answer other than SWT.YES deletes nothing.
		if (ValvaLor.getHG().askDelete() != SWT.YES) return;
		// The list is passed as it was set, so whatever it holds at click time is deleted.
		new HGConsultUniverseAction().deleteWrap(wrapPreviewList);
	}
}
