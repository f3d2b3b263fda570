/*
 * Wraps a FindValueEdit in a two-column SWT composite for a date, time or timestamp tag, and
 * converts between the server's HGFindOperator and the editor's FindQueryTagData in both
 * directions. The tag type picks the converter pair. Timestamp and file-date types use the
 * timestamp pair, and every other type uses the date-time pair, both when the constructor
 * pre-fills the editor and when getFindOperator reads it back. The constructor runs edit.init, so
 * the accessors can rely on the tag being set.
 */
package com.valvalor.client.ui.utils.widgets.findvalue;

import com.valvalor.client.ui.utils.widgets.query.FindQueryConverter;
import com.valvalor.client.ui.utils.widgets.query.FindQueryTagData;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FindValueDateTimeComposite extends Composite {

	private FindValueEdit edit = null;

	public FindValueDateTimeComposite(HGEditInterface editInterface, Composite parent, HGTag tag, HGFindOperator operator) {
		super(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 14;
		setLayout(gridLayout);

		// The editor adds its operator combo and its value area as this composite's two columns.
		// The repository is null because only the string value editor takes one.
		edit = new FindValueEdit(editInterface, this, null);

		FindQueryTagData queryTagData = null;
		HGTagType tagType = tag.getType();
		// This type test must stay in step with the one in getFindOperator, or a value would be
		// read back through a different converter than the one that produced it.
		if ( HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || HGTagType.FILE_DATE.equals(tagType) ) {
			queryTagData = FindQueryConverter.convertTagDataTimestamp(operator);
		} else {
			queryTagData = FindQueryConverter.convertTagDataDateTime(operator);
		}

		edit.init(tag, queryTagData);
	}

	public HGTag getTag() {
		return edit.getTag();
	}

	public boolean validateOperator() {
		return edit.validateOperator();
	}

	public HGFindOperator getFindOperator() {
		HGFindOperator operator = null;
		HGTagType tagType = getTag().getType();
		if ( HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || HGTagType.FILE_DATE.equals(tagType) ) {
			operator = FindQueryConverter.convertTagDataTimestamp(edit.getQueryTagData(), getTag().getRef());
		} else {
			// The date-time converter receives the whole tag, while the timestamp converter
			// receives only its ref.
			operator = FindQueryConverter.convertTagDataDateTime(edit.getQueryTagData(), getTag());
		}
		return operator;
	}
}
