package com.valvalor.client.ui.find.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Cette classe correspond au listener permettant de supprimer un wrap.
 */
public class DeleteWrapListener implements SelectionListener {

	// Les wrapPreviews de preview.
	private List<HGWrapPreview> wrapPreviewList = null;

	/**
	 * Modifie les wrapPreviews de preview.
	 * 
	 * @param wrapPreviewList
	 */
	public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
		// The list is kept by reference, so changes the caller makes to it afterwards are seen
		// when the deletion runs.
		this.wrapPreviewList = wrapPreviewList;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		// Ne rien faire.
	}

	/**
	 * Deletion only happens on SWT.YES. Any other answer from the dialog does nothing.
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Affiche la demande de confirmation à l'utilisateur.
		int response = ValvaLor.getHG().askDelete();
		// Si l'utilisateur accepte.
		if (response == SWT.YES) {
			// Effectue l'action de suppression.
			new HGFindUniverseAction().deleteWrap(wrapPreviewList);
		}
	}

}
