/*
 * Builds the standard pieces of a details view on a composite the caller supplies. These pieces
 * are a title row with an italic label, optional empty label slots and a trailing label, followed
 * by a thin spacer and a gradient TitleLineComposite; a right-aligned bar of empty label slots;
 * and plain colored horizontal lines or one-pixel vertical separators. Every widget gets GridData,
 * so the placement only takes effect in parents laid out by a GridLayout. The title overload that
 * takes a button count, and both buttonBar overloads, replace the target composite's layout and
 * layout data and return their unlabeled Label slots for the caller to fill.
 */
package com.valvalor.client.ui.utils.widgets.swt;

import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Classe utilitaire de manipulation des DetailsCompositeUtils.
 * 
 */
public class DetailsCompositeUtils {

	///////////////////////////////////////////////////
	// COMPOSITE
	///////////////////////////////////////////////////

	public static void title(Composite composite, final String title) {
		// Create the grid data for the title label
		GridData gridData = new GridData();
		// Adds three cells to the parent's existing grid without touching its layout: the title
		// label, a 3-pixel spacer and a one-pixel gradient line indented by 6. In a one-column
		// parent they stack in that order; in a wider parent each takes the next free cell, since
		// none of them sets a horizontalSpan.
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		// A 4-pixel verticalIndent leaves space above the title; the overload below uses 0
		// instead.
		gridData.verticalIndent = 4;

		Label labelTitle = new Label(composite, SWT.NONE);
		// Three leading spaces indent the text from the left edge of its cell.
		labelTitle.setText("   " + title);
		labelTitle.setLayoutData(gridData);
		labelTitle.setFont(RessourceFactory.getFont12Italic());

		GridData gridDataEmpty = new GridData();
		gridDataEmpty.grabExcessVerticalSpace = false;
		gridDataEmpty.verticalAlignment = GridData.CENTER;
		gridDataEmpty.grabExcessHorizontalSpace = true;
		// An empty composite with a 3-pixel heightHint keeps a gap between the title and the
		// gradient line.
		gridDataEmpty.heightHint = 3;
		gridDataEmpty.horizontalAlignment = GridData.FILL;
		Composite composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayoutData(gridDataEmpty);

		// Indent 6, span 1, height 1: the gradient line stays within a single column.
		new TitleLineComposite(composite, SWT.NONE, 6, 1, 1);

	}

	/**
	 * Methode to create the title area all views in Details.
	 * 
	 * @param composite
	 * @param title
	 */
	public static Label[] title(Composite composite, final String title, int nbButton, boolean isLarge) {
		// One column for the title, one per requested button label and one for the trailing label;
		// nbButton = 2 gives 4 columns. A negative nbButton makes the Label array allocation below
		// throw NegativeArraySizeException after the layout and title label already exist.
		int nbColumn = nbButton + 2;

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		// Zero margins and vertical spacing keep the row flush with the composite's edges, while
		// the 5-pixel horizontalSpacing separates the cells.
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = nbColumn;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 5;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalIndent = 0;
		// Overwrites whatever layout the caller set on composite, so any children it already holds
		// are rearranged into nbColumn columns as well.
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);

		// Ajout du titre
		GridData gridDataEmptyWithHindent = new GridData();
		gridDataEmptyWithHindent.horizontalAlignment = GridData.FILL;
		// Only the title grabs spare width, which pushes the button labels and the trailing label
		// to the right edge.
		gridDataEmptyWithHindent.grabExcessHorizontalSpace = true;
		gridDataEmptyWithHindent.verticalAlignment = GridData.CENTER;
		Label labelTitle = new Label(composite, SWT.NONE);
		labelTitle.setText("   " + title);
		labelTitle.setLayoutData(gridDataEmptyWithHindent);
		labelTitle.setFont(RessourceFactory.getFont12Italic());

		// Ajout des boutons techniques demandé :
		Label[] otherButtons = new Label[nbButton];
		// Labels get no text or image here; the caller receives them through the returned array in
		// creation order, which is also their left-to-right order in the row.
		for (int i = 0; i < nbButton; i++) {
			// Create the grid data for the button label
			GridData gridDataButton = new GridData();
			gridDataButton.horizontalAlignment = GridData.CENTER;
			gridDataButton.verticalAlignment = GridData.CENTER;
			// A 3-pixel indent lowers each button label relative to the title.
			gridDataButton.verticalIndent = 3;
			Label buttonLabel = new Label(composite, SWT.NONE);
			buttonLabel.setLayoutData(gridDataButton);
			otherButtons[i] = buttonLabel;
		}

		GridData closeButtonGridData = new GridData();
		closeButtonGridData.horizontalAlignment = GridData.CENTER;
		closeButtonGridData.verticalAlignment = GridData.CENTER;
		Label buttonClose = new Label(composite, SWT.NONE);
		// This label holds only spaces, seven when isLarge and one otherwise, so isLarge just
		// widens the last cell. The label is not returned to the caller.
		if (isLarge) {
			buttonClose.setText("       ");
		} else {
			buttonClose.setText(" ");
		}
		buttonClose.setLayoutData(closeButtonGridData);

		// Ajout d'un ligne avec dégradé:
		GridData gridDataEmpty = new GridData();
		gridDataEmpty.grabExcessVerticalSpace = false;
		gridDataEmpty.verticalAlignment = GridData.CENTER;
		gridDataEmpty.grabExcessHorizontalSpace = true;
		gridDataEmpty.heightHint = 3;
		gridDataEmpty.horizontalAlignment = GridData.FILL;
		// Spanning nbColumn gives the spacer, and the gradient line created next, full rows of
		// their own beneath the title row.
		gridDataEmpty.horizontalSpan = nbColumn;
		Composite composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayoutData(gridDataEmpty);
		// Indent 6, span nbColumn, height 1.
		new TitleLineComposite(composite, SWT.NONE, 6, nbColumn, 1);

		// With nbButton = 0 the array is empty and the row holds only the title and the trailing
		// label.
		return otherButtons;
	}

	/**
	 * Creation de la barre de lien.
	 * 
	 * @param composite
	 * @param nbButton
	 */
	public static Label[] buttonBar(Composite composite, int nbButton) {

		// One grabbing empty label plus nbButton labels. For nbButton = 3 the composite gets 4
		// columns, and the filler takes the leftover width so the three labels end up
		// right-aligned.
		int nbColumn = nbButton + 1;

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		// Unlike the title row, a 5-pixel side margin keeps the buttons off the composite's edges.
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = nbColumn;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 5;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;

		// Replaces composite's layout and layout data, as the title overload with a button count
		// does.
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);

		// Ajout un label vide peremttant aux boutons d'être aligné à droite
		GridData gridDataEmptyWithHindent = new GridData();
		gridDataEmptyWithHindent.horizontalAlignment = GridData.FILL;
		gridDataEmptyWithHindent.grabExcessHorizontalSpace = true;
		gridDataEmptyWithHindent.verticalAlignment = GridData.CENTER;

		Label labelTitle = new Label(composite, SWT.NONE);
		labelTitle.setLayoutData(gridDataEmptyWithHindent);

		// Ajout des boutons techniques demandé :
		Label[] otherButtons = new Label[nbButton];
		// Labels stay empty and are returned in left-to-right order for the caller to configure;
		// nbButton = 0 yields an empty array and a row that contains only the filler.
		for (int i = 0; i < nbButton; i++) {
			// Create the grid data for the button label
			GridData gridDataButton = new GridData();
			gridDataButton.horizontalAlignment = GridData.CENTER;
			gridDataButton.verticalAlignment = GridData.CENTER;

			Label buttonLabel = new Label(composite, SWT.NONE);
			buttonLabel.setLayoutData(gridDataButton);
			otherButtons[i] = buttonLabel;
		}

		return otherButtons;
	}

	/**
	 * Creation de la barre de lien.
	 * 
	 * @param composite
	 * @param nbButton
	 * @param horizontalSpan
	 */
	public static Label[] buttonBar(Composite composite, int nbButton, int horizontalSpan) {

		// Same as the two-argument buttonBar, except that horizontalSpan lets the bar itself cover
		// several columns of its parent's grid.
		int nbColumn = nbButton + 1;

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = nbColumn;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 5;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		// Applies to composite inside its own parent's GridLayout, not to the cells inside the
		// bar.
		gridData.horizontalSpan = horizontalSpan;

		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);

		// Ajout un label vide peremttant aux boutons d'être aligné à droite
		GridData gridDataEmptyWithHindent = new GridData();
		gridDataEmptyWithHindent.horizontalAlignment = GridData.FILL;
		gridDataEmptyWithHindent.grabExcessHorizontalSpace = true;
		gridDataEmptyWithHindent.verticalAlignment = GridData.CENTER;

		Label labelTitle = new Label(composite, SWT.NONE);
		labelTitle.setLayoutData(gridDataEmptyWithHindent);

		// Ajout des boutons techniques demandé :
		Label[] otherButtons = new Label[nbButton];
		for (int i = 0; i < nbButton; i++) {
			// Create the grid data for the button label
			GridData gridDataButton = new GridData();
			gridDataButton.horizontalAlignment = GridData.CENTER;
			gridDataButton.verticalAlignment = GridData.CENTER;

			Label buttonLabel = new Label(composite, SWT.NONE);
			buttonLabel.setLayoutData(gridDataButton);
			otherButtons[i] = buttonLabel;
		}

		return otherButtons;
	}

	///////////////////////////////////////////////////
	// LINE
	///////////////////////////////////////////////////

	/**
	 * Create a line on composite.
	 * 
	 * @param composite
	 * @param color
	 * @param horizontalSpan
	 * @param heightHint
	 * @return Composite
	 */
	private static Composite line(Composite composite, Color color, int horizontalSpan, int heightHint) {
		// Builds a horizontal bar: an empty composite whose background color is all that shows. It
		// fills the available width across horizontalSpan columns, and heightHint sets its
		// thickness in pixels; lineGray(parent, 3, 1) gives a one-pixel gray rule across three
		// columns.
		GridData gridDataLine = new GridData();
		gridDataLine.grabExcessVerticalSpace = false;
		gridDataLine.verticalAlignment = GridData.CENTER;
		gridDataLine.grabExcessHorizontalSpace = true;
		gridDataLine.heightHint = heightHint;
		gridDataLine.horizontalAlignment = GridData.FILL;
		gridDataLine.horizontalSpan = horizontalSpan;
		Composite compositeLine = new Composite(composite, SWT.NONE);
		compositeLine.setBackground(color);
		compositeLine.setLayoutData(gridDataLine);
		return compositeLine;
	}

	/**
	 * Each public line variant only chooses the RessourceFactory color passed to line.
	 */
	public static Composite lineGray(Composite composite, int horizontalSpan, int heightHint) {
		return line(composite, RessourceFactory.getColorGray(), horizontalSpan, heightHint);
	}

	public static Composite lineGrayLight(Composite composite, int horizontalSpan, int heightHint) {
		return line(composite, RessourceFactory.getColorGrayLight(), horizontalSpan, heightHint);
	}

	public static Composite lineGrayDark(Composite composite, int horizontalSpan, int heightHint) {
		return line(composite, RessourceFactory.getColorGrayDark(), horizontalSpan, heightHint);
	}

	public static Composite lineWhite(Composite composite, int horizontalSpan, int heightHint) {
		return line(composite, RessourceFactory.getColorWhite(), horizontalSpan, heightHint);
	}

	///////////////////////////////////////////////////
	// SEP
	///////////////////////////////////////////////////

	/**
	 * Create a separation on composite.
	 * 
	 * @param composite
	 * @param color
	 * @param horizontalIdent
	 * @param verticalSpan
	 * @return Composite
	 */
	private static Composite sep(Composite composite, Color color, int horizontalIdent, int verticalSpan) {
		// Vertical counterpart of line: a 1-pixel-wide composite centered in its cell, offset by
		// horizontalIdent pixels, and stretched over the full height of verticalSpan rows.
		// sepGray(parent, 2, 3) draws a one-pixel gray bar through three rows.
		GridData gridDataLine = new GridData();
		gridDataLine.verticalAlignment = GridData.FILL;
		// Grabbing vertical space lets the rows it occupies take spare height, so the bar grows
		// with the parent.
		gridDataLine.grabExcessVerticalSpace = true;
		gridDataLine.horizontalAlignment = GridData.CENTER;
		gridDataLine.grabExcessHorizontalSpace = false;
		gridDataLine.widthHint = 1;
		gridDataLine.horizontalIndent = horizontalIdent;
		gridDataLine.verticalSpan = verticalSpan;
		Composite compositeLine = new Composite(composite, SWT.NONE);
		compositeLine.setLayoutData(gridDataLine);
		compositeLine.setBackground(color);
		return compositeLine;
	}

	/**
	 * The sep variants differ only in the RessourceFactory color they pass to sep.
	 */
	public static Composite sepGray(Composite composite, int horizontalIdent, int verticalSpan) {
		return sep(composite, RessourceFactory.getColorGray(), horizontalIdent, verticalSpan);
	}

	public static Composite sepGrayLight(Composite composite, int horizontalIdent, int verticalSpan) {
		return sep(composite, RessourceFactory.getColorGrayLight(), horizontalIdent, verticalSpan);
	}

	public static Composite sepGrayDark(Composite composite, int horizontalIdent, int verticalSpan) {
		return sep(composite, RessourceFactory.getColorGrayDark(), horizontalIdent, verticalSpan);
	}

	public static Composite sepWhite(Composite composite, int horizontalIdent, int verticalSpan) {
		return sep(composite, RessourceFactory.getColorWhite(), horizontalIdent, verticalSpan);
	}

}
