/*
 * Wraps a FindValueEdit in a two-column composite for a numeric tag. The incoming HGFindOperator
 * is turned into editor data by the long converter, and getFindOperator converts the editor data
 * back using the tag's ref. If the converter yields null, the editor starts on "all". The editor
 * gets no repository because the numeric value editor does not take one.
 */
package com.valvalor.client.ui.utils.widgets.findvalue;

import com.valvalor.client.ui.utils.widgets.query.FindQueryConverter;
import com.valvalor.client.ui.utils.widgets.query.FindQueryTagData;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FindValueLongComposite extends Composite {

	private FindValueEdit edit = null;

	public FindValueLongComposite(HGEditInterface editInterface, Composite parent, HGTag tag, HGFindOperator operator) {
		super(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 14;
		setLayout(gridLayout);

		// The editor adds its combo and its value area as the two columns of this composite.
		edit = new FindValueEdit(editInterface, this, null);

		FindQueryTagData queryTagData = FindQueryConverter.convertTagDataLong(operator);
		edit.init(tag, queryTagData);
	}

	public HGTag getTag() {
		return edit.getTag();
	}

	public boolean validateOperator() {
		return edit.validateOperator();
	}

	public HGFindOperator getFindOperator() {
		// The editor must have passed validateOperator for the converted values to be complete.
		return FindQueryConverter.convertTagDataLong(edit.getQueryTagData(), getTag().getRef());
	}
}
