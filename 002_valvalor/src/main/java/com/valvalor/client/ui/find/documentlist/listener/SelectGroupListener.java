package com.valvalor.client.ui.find.documentlist.listener;

import com.valvalor.client.ui.find.documentlist.HGDocumentListComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Cette classe correspond au listener à activer suite à une action de l'utilisateur sur les éléments de menu à choisir pour regrouper les
 * documents selon un tag.
 */
public class SelectGroupListener implements SelectionListener {
	// Le composite associé à l'action.
	private HGDocumentListComposite composite = null;
	// Le tag dont on doit réafficher le contenu.
	private HGTag tag = null;
	// Le type de décomposition à utiliser.
	private HGTagDecomposeType decomposeTagType = HGTagDecomposeType.NONE;

	/**
	 * Constructeur.
	 * 
	 * @param composite
	 *            Le composite associé à l'action.
	 * @param tag
	 *            Le tag de regroupement.
	 * @param decomposeTagType
	 *            Le type de décomposition à utiliser.
	 */
	public SelectGroupListener(HGDocumentListComposite composite, HGTag tag, HGTagDecomposeType decomposeTagType) {
		// The tag and decomposition type are fixed here, so each grouping menu item gets its own
		// listener. A null type passed in replaces the NONE default.
		this.composite = composite;
		this.tag = tag;
		this.decomposeTagType = decomposeTagType;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Ne rien faire.
	}

	/**
	 * Choosing the item reloads the whole document list grouped by this tag.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!((MenuItem) e.widget).getSelection()) {
			return;
		}
		// Recharge les documents regroupés selon le tag.
		composite.loadDocument(tag, decomposeTagType);
	}
}
