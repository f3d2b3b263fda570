package com.valvalor.client.ui.find.findadvance;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.findadvance.listener.SearchListener;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Bar holding the search button, aligned to the right.
 */
public class HGFindAdvanceStartComposite extends Composite {

	// Les boutons
	private Button searchButton = null;

	/**
	 * @param parent
	 * @param advanceComposite
	 */
	public HGFindAdvanceStartComposite(Composite parent,
			HGFindAdvanceComposite advanceComposite) {
		// The border style comes from RessourceFactory rather than from the caller.
		super(parent, RessourceFactory.getBorderStyle());
		initialize(advanceComposite);
	}

	private void initialize(HGFindAdvanceComposite advanceComposite) {

		// Pour le composite principal
		GridData gData = new GridData();
		gData.grabExcessVerticalSpace = false; // je ne veux pas utiliser l'espace vertical
		gData.grabExcessHorizontalSpace = true;
		gData.verticalAlignment = GridData.CENTER;
		gData.horizontalAlignment = GridData.FILL;
		setLayoutData(gData);

		GridLayout layout = new GridLayout();

		layout.makeColumnsEqualWidth = false;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginWidth = 15;
		layout.marginHeight = 5;
		layout.marginLeft = 0;
		// Two columns: the first is an empty filler label that takes all spare width, which pushes
		// the button into the second column on the right.
		layout.numColumns = 2;
		setLayout(layout);

		// Un label vide qui pousse le bouton à droite
		GridData gData2 = new GridData();
		gData2.grabExcessVerticalSpace = false; // je ne veux pas utiliser l'espace vertical
		gData2.grabExcessHorizontalSpace = true;
		gData2.verticalAlignment = GridData.CENTER;
		gData2.horizontalAlignment = GridData.FILL;
		Label spacerLabel = new Label(this, SWT.NONE);
		spacerLabel.setLayoutData(gData2);

		// La taille sera fonction du texte mais je veux que le bouton soit à
		// droite
		GridData gData3 = new GridData();
		gData3.grabExcessVerticalSpace = false;
		gData3.grabExcessHorizontalSpace = false;
		gData3.verticalAlignment = GridData.CENTER;
		gData3.horizontalAlignment = GridData.CENTER;

		SearchListener searchListener = new SearchListener();
		searchListener.setComposite(advanceComposite);

		// LE BOUTON DE RECHERCHE
		this.searchButton = new Button(this, SWT.NONE);
		searchButton.setText(Messages
				.getString("find.findadvance.button.search"));
		searchButton.setToolTipText(Messages
				.getString("find.findadvance.button.search.tooltip"));
		// The icon is set on every system except Windows 2000.
		if (!SystemUtils.IS_OS_WINDOWS_2000) {
			searchButton.setImage(RessourceFactory.getRessourceImage("16",
					"Ok.png"));
		}
		searchButton.setLayoutData(gData3);
		searchButton.addSelectionListener(searchListener);

		// Si on tape entré je veux que ca lance la recherche par défaut
		this.setFocus();
		// A shell has only one default button, so Enter anywhere in the shell triggers this
		// search. Once another control becomes the default, restoreDefaultButton has to put this
		// one back.
		ValvaLor.getHG().getUI().getShell().setDefaultButton(searchButton);

	}

	/**
	 * Remet le bouton d'action (search) en bouton d'action
	 */
	public void restoreDefaultButton() {
		ValvaLor.getHG().getUI().getShell().setDefaultButton(searchButton);
	}

}
