package com.valvalor.client.ui.find.documentlist.listener;

import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ui.find.documentlist.HGDocumentListComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Cette classe correspond au listener à activer suite à une action de l'utilisateur sur les éléments de menu à choisir pour récupérer les
 * différents modes de vues.
 */
public class SelectViewModeListener implements SelectionListener {
	// Le composite associé à l'action.
	private HGDocumentListComposite composite = null;
	// Le mode de vue à activer.
	private HGTableViewMode viewMode = null;

	/**
	 * Constructeur.
	 * 
	 * @param composite
	 *            Le composite associé à l'action.
	 * @param viewMode
	 *            Le viewMode à activer suite à l'action de l'utilsateur.
	 */
	public SelectViewModeListener(HGDocumentListComposite composite, HGTableViewMode viewMode) {
		// The view mode is fixed here, so each view-mode menu item gets its own listener.
		this.composite = composite;
		this.viewMode = viewMode;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		// Ne rien faire.
	}

	/**
	 * The view mode is applied directly on the list composite, without going through the preview
	 * composite.
	 */
	@Override
	public void widgetSelected(SelectionEvent event) {
		if (!((MenuItem) event.widget).getSelection()) {
			return;
		}
		// Valide le nouveau type de vue.
		this.composite.setViewMode(viewMode);
	}
}
