package com.valvalor.client.ui.find.emptylist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Tab folder shown in place of the document list; it has a single tab whose panel holds only a red
 * message, passed in as errorMsg.
 */
public class HGEmptyListComposite extends CTabFolder {

	// Liste vide
	private Label	errorLabel	= null;

	/**
	 * Constructor for HGEmptyListComposite.
	 * @param parent
	 * @param style
	 * @param errorMsg
	 */
	public HGEmptyListComposite(Composite parent, int style, String errorMsg) {
		super(parent, style);
		// Must run before setErrorLabel, because errorLabel is created in initialize() and is null
		// until then.
		initialize();

		// On ajoute le message en bas
		setErrorLabel(errorMsg);

		// On s'assure qu'on a le bon menu de ToolBar
		ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar()
				.activeDocumentList(null);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setSimple(false);
		setSingle(false);

		// On met l'image de fond
		RessourceFactory.setTabFolderBackground(this);

		// RESULTATS
		CTabItem item = new CTabItem(this, SWT.NONE);

		// The spaces around the title only pad the tab text so the tab is wider.
		final String text = "  "
				+ Messages.getString("find.toolbar.documentlistselect.title")
				+ "     ";
		item.setText(text);
		item.setToolTipText(Messages
				.getString("find.toolbar.documentlistselect.title.tooltip"));
		item.setImage(RessourceFactory.getRessourceImage("16",
				"DocumentList.png"));

		// Un panel à l'interieur du TAB
		GridData gData = new GridData();
		gData.horizontalAlignment = GridData.FILL;
		gData.verticalAlignment = GridData.FILL;
		gData.grabExcessHorizontalSpace = true;
		gData.grabExcessVerticalSpace = true;

		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;

		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;

		layout.numColumns = 1;
		layout.horizontalSpacing = 0;

		// On instancie ici le panel principal
		Composite panel = new Composite(this, SWT.DOUBLE_BUFFERED);
		panel.setLayoutData(gData);
		panel.setLayout(layout);
		panel.setBackground(RessourceFactory.getColorWhite());
		panel.setBackgroundMode(SWT.INHERIT_FORCE);

		item.setControl(panel);
		setSelection(item);
		setMaximizeVisible(true);
		setMaximized(false);
		refreshMaximizeWindows();

		// On ajoute le listener souris sur la tabfolder
		// (0 : aucune fenêtre maximisée, 3 : fenêtre document maximisée)
		addCTabFolder2Listener(new CTabFolder2Adapter() {
			// Maximizing the tab stores 3 (documents maximized); restoring stores 0. Either way a
			// new action object does the update.
			public void maximize(CTabFolderEvent event) {
				HGEmptyListComposite.this.setMaximized(true);
				HGFindUniverseAction action = new HGFindUniverseAction();
				action.setMaximizeWindows(3);
			}

			public void restore(CTabFolderEvent event) {
				HGEmptyListComposite.this.setMaximized(false);
				HGEmptyListComposite.this.setMaximizeVisible(true);
				HGFindUniverseAction action = new HGFindUniverseAction();
				action.setMaximizeWindows(0);
			}
		});

		// On ajoute le listener pour le double clique pour maximizer ou non
		addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// A double click toggles: from 0 it maximizes and stores 3. From any other value
				// it restores and stores 0.
				if (ValvaLor.getHGBean().getFindUniverseBean()
						.getMaximizeWindows() == 0) {
					HGEmptyListComposite.this.setMaximized(true);
					HGFindUniverseAction action = new HGFindUniverseAction();
					action.setMaximizeWindows(3);
				} else {
					HGEmptyListComposite.this.setMaximized(false);
					HGEmptyListComposite.this.setMaximizeVisible(true);
					HGFindUniverseAction action = new HGFindUniverseAction();
					action.setMaximizeWindows(0);
				}
			}
		});

		// Maintenant on ajoute les outils au panel
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.CENTER;

		// On ajoute des labels vide pour marges
		new Label(panel, SWT.NONE);
		// The two empty labels fill the first two rows of the one-column grid, so the message
		// lands on the third row.
		new Label(panel, SWT.NONE);
		this.errorLabel = new Label(panel, SWT.NONE);
		errorLabel.setLayoutData(gridData);
		errorLabel.setFont(RessourceFactory.getFont14BoldItalic());
		errorLabel.setForeground(RessourceFactory.getColorRed());
	}

	/**
	 * Force le refresh de la position des fenêtres
	 */
	public void refreshMaximizeWindows() {
		// Only 3 shows this folder maximized. Every other value restores it and keeps the maximize
		// button visible.
		if (ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 3) {
			setMaximized(true);
		} else {
			setMaximized(false);
			setMaximizeVisible(true);
		}
	}

	private void setErrorLabel(String message) {
		errorLabel.setText(message);
		// Re-layout so the label is resized to fit the new text.
		layout();
	}
}
