package com.valvalor.client.ui.store;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.ui.store.document.HGDocumentComposite;
import com.valvalor.client.ui.store.sourcefile.HGSourceFilePreviewComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Zone générale de l'espace 'Store' de ValvaLor. Elle contient la zone de
 * Synthèse/Edition/Preview des documents.
 */
public class HGStoreComposite extends Composite {
	
	private StackLayout stackLayout = null;
	private Composite detailsComposite = null;

	/**
	 * This is the default constructor
	 */
	public HGStoreComposite(Composite parent, int style) {

		super(parent, style);
		initialize();
	}
	
	/**
	 * Récupération de la zone (composite) de Synthèse/Edition/Preview du document
	 * @return Zone de Synthèse/Edition/Preview du document
	 */
	public Composite getDetailsComposite() {
		return detailsComposite;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		// A StackLayout shows one child at a time, the topControl. selectTab swaps it by replacing
		// detailsComposite.
		stackLayout = new StackLayout(); 
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessVerticalSpace = true;
		data.grabExcessHorizontalSpace = true;
		setLayout(stackLayout);
		setLayoutData(data);
	}

	/**
	 * Sélection de la zone d'affichage en fonction du contexte (passé au composite)
	 */
	public void selectTab() {

		// Recherche dans le bean le mode de sélection
		HGStoreSelectItemType selectType = ValvaLor.getHGBean().getStoreUniverseBean().getSelectionLevel0();
		// Both values are read from the store universe bean, so that bean must be set before this
		// runs.
		HGStoreDocumentData selectData = ValvaLor.getHGBean().getStoreUniverseBean().getSelectionLevel1();
		
		// Demande au ruban de se positionner sur l'onglet qui va bien
		ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().selectTab(selectType, selectData);

		// Sauve éventuellement le sashSize du composite d'aperçu des sources (le composite va être remplacé par un autre)
		if (detailsComposite != null) {
			// The sash size must be saved before the old preview composite is disposed further
			// down. After that, its state is gone.
			if (detailsComposite instanceof HGSourceFilePreviewComposite)
				((HGSourceFilePreviewComposite) detailsComposite).saveSashSize();
		}
		
		// Création de la nouvelle zone de composants (onglet) associée
		Composite oldComposite = detailsComposite;
		// The new composite is built before the old one is disposed, so the stack is never left
		// without a child while switching.
		detailsComposite = createDetailsComposite(selectType, selectData);
		layout();
				
		// On sélectionne comme "vu" ce nouveau composite
		stackLayout.topControl = detailsComposite;
		layout();
		
		// Suppression de l'ancien composite
		if (oldComposite != null) {
			// The old composite is disposed only after the new one has become topControl.
			oldComposite.dispose();
		}
	}

	/**
	 * Création du composite d'affichage en fonction du type de sélection
	 * @param selectType Type de l'élément sélectionné
	 * @param selectData Document sélectionné
	 * @return Création d'un composite d'affichage en fonction de la nature de la sélection
	 */
	private Composite createDetailsComposite(HGStoreSelectItemType selectType, HGStoreDocumentData selectData) {
		
		// Liste des fichiers
		if (HGStoreSelectItemType.STORAGE_LIST.equals(selectType)) {
			// Any selection type other than these two yields null. The stack then shows no child,
			// and the next selectTab finds nothing to save or dispose.
			return new HGSourceFilePreviewComposite(this, SWT.DOUBLE_BUFFERED);
		}
		// Affichage du document courant
		if (HGStoreSelectItemType.STORAGE.equals(selectType)) {
			return new HGDocumentComposite(this, SWT.DOUBLE_BUFFERED, selectData, false);
		}
		return null;
	}
}
