/*
 * Builds a one-row fulltext search bar made of a search text field, a clear label and a white line
 * below them. Pressing Enter in the field sends its text to the enclosing HGDocumentListComposite
 * through searchQuery; clicking the label empties the field and calls clearQuery on the same list.
 * initQuery refills the field from the fulltext query stored in the consult bean.
 */
package com.valvalor.client.ui.consult.documentlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite correspondant a une recherche fulltext.
 */
public class HGFilterQueryComposite extends Composite {

	/** fulltextQueryText query. */
	Text fulltextQueryText = null;
	
	/**
	 * constructeur.
	 * 
	 * @param arg0
	 *            arg0
	 * @param arg1
	 *            arg1
	 */
	public HGFilterQueryComposite(Composite arg0, int arg1) {
		super(arg0, arg1);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.makeColumnsEqualWidth = false;
		gridLayout1.horizontalSpacing = 2;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginLeft = 0;
		gridLayout1.marginRight = 2;
		// Two columns: the text field fills the spare width and the clear label sits at its right.
		gridLayout1.numColumns = 2;
		// Setting GridData on itself requires the parent to use a GridLayout.
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		this.setLayoutData(data);
		this.setLayout(gridLayout1);
		// setMessage shows the hint only while the field is empty.
		fulltextQueryText = new Text(this, SWT.SEARCH);
		fulltextQueryText.setMessage(Messages.getString("consult.findfulltext.query.msg"));
		fulltextQueryText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label closeLabel = new Label(this, SWT.NONE);
		closeLabel.setToolTipText(Messages.getString("consult.findfulltext.query.clear"));
		closeLabel.addMouseTrackListener(new LabelTrackListener(closeLabel, RessourceFactory.getRessourceImage("16", "CancelSmall_Disable.png"),
				RessourceFactory.getRessourceImage("16", "CancelSmall.png")));
		// listener
		fulltextQueryText.addSelectionListener(new SelectionAdapter() {
			/**
			 * widgetDefaultSelected.
			 * 
			 * @param e e
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
				// Walks three parents up and casts, so this bar must sit exactly three levels
				// below an HGDocumentListComposite, or the cast throws ClassCastException.
				HGDocumentListComposite listComposite = (HGDocumentListComposite) getParent().getParent().getParent();
				listComposite.searchQuery(fulltextQueryText.getText());
			}
		});
		// The clear action fires on mouse release over the label, not on press.
		closeLabel.addMouseListener(new MouseAdapter() {
			/**
			 * mouse up.
			 * 
			 * @param e mouseEvent
			 */
			public void mouseUp(MouseEvent e) {
				// raz
				fulltextQueryText.setText("");
				// find query null
				HGDocumentListComposite listComposite = (HGDocumentListComposite) getParent().getParent().getParent();
				// Uses the same three-level parent chain as the Enter handler.
				listComposite.clearQuery();
			}
		});

		// line
		DetailsCompositeUtils.lineWhite(this, 2, 1);
	}

	/**
	 * raz find query.
	 */
	public void initQuery() {
		HGFindFulltextOperator fulltextQueryOP = ValvaLor.getHGBean().getConsultUniverseBean().getFulltextQuery();
		// When no query is stored the field keeps whatever text it already holds; it is not
		// cleared.
		if (fulltextQueryOP != null) {
			fulltextQueryText.setText(fulltextQueryOP.getQuery());
		}
	}
}
