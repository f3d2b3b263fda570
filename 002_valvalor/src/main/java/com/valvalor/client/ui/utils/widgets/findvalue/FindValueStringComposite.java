/*
 * Wraps a FindValueEdit in a two-column composite for a string-like tag, including file name,
 * extension and type tags. The constructor converts the incoming HGFindOperator into editor data
 * with the string converter, and getFindOperator converts the edited data back using the tag's
 * ref. If the converter yields null, the editor starts on "all".
 */
package com.valvalor.client.ui.utils.widgets.findvalue;

import com.valvalor.client.ui.utils.widgets.query.FindQueryConverter;
import com.valvalor.client.ui.utils.widgets.query.FindQueryTagData;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FindValueStringComposite extends Composite {

	private FindValueEdit edit = null;

	public FindValueStringComposite(HGEditInterface editInterface, Composite parent, HGRepository repository, HGTag tag, HGFindOperator operator) {
		super(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 14;
		setLayout(gridLayout);

		// The repository is forwarded to each string value editor that the edit creates.
		edit = new FindValueEdit(editInterface, this, repository);
		
		FindQueryTagData queryTagData = FindQueryConverter.convertTagDataString(operator);
		edit.init(tag, queryTagData);
 	}

	public HGTag getTag() {
		return edit.getTag();
	}
	
	public boolean validateOperator() {
		return edit.validateOperator();
	}
	
	public HGFindOperator getFindOperator() {
		// Callers should check validateOperator first, since empty strings are not rejected here.
		return FindQueryConverter.convertTagDataString(edit.getQueryTagData(), getTag().getRef());
	}
}
