package com.valvalor.client.ui.find.documentlist.listener;

import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.ui.find.documentlist.HGDocumentListComposite;
import com.valvalor.client.ui.find.documentlist.HGDocumentListPreviewComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Cette classe correspond au listener à activer suite à une action de l'utilisateur sur les éléments de menu à choisir pour récupérer les
 * différents modes de preview.
 */
public class SelectPreviewModeListener implements SelectionListener {
	// Le composite associé à l'action.
	private HGDocumentListComposite composite = null;
	// Le mode de vue à activer.
	private HGDocumentViewMode viewMode = null;

	/**
	 * Constructeur.
	 * 
	 * @param composite
	 *            Le composite associé à l'action.
	 * @param viewMode
	 *            Le viewMode à activer suite à l'action de l'utilsateur.
	 */
	public SelectPreviewModeListener(HGDocumentListComposite composite, HGDocumentViewMode viewMode) {
		this.composite = composite;
		this.viewMode = viewMode;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Ne rien faire.
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Valide le nouveau type de vue.
		HGDocumentListPreviewComposite parent = (HGDocumentListPreviewComposite) composite.getParent().getParent();
		// setPreviewMode also saves the mode in the user config.
		parent.setPreviewMode(viewMode);
	}
}
