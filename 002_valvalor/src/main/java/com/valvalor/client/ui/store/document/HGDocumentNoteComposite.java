/*
 * Provides a free-text note area for a document and converts its text into a NOTE record. The
 * wrapping, scrollable text area fills the whole composite. Every edit is reported through an
 * EditTextModifyListener to the grandparent widget.
 */
package com.valvalor.client.ui.store.document;

import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class HGDocumentNoteComposite extends Composite {

	private Text noteText = null;

	public HGDocumentNoteComposite(Composite parent, int style) {
		super(parent, style);

		initialize();
	}

	private void initialize() {

		// Create Note Composite
		createNoteComposite();

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
	}

	private void createNoteComposite() {
		GridData textGridData = new GridData();
		textGridData.horizontalAlignment = GridData.FILL;
		textGridData.verticalAlignment = GridData.FILL;
		textGridData.grabExcessHorizontalSpace = true;
		textGridData.grabExcessVerticalSpace = true;

		noteText = new Text(this, SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		noteText.setLayoutData(textGridData);
		noteText.setBackground(RessourceFactory.getColorYellowLight());
		noteText.setDoubleClickEnabled(true);
		// The cast runs at construction, so this composite must be created under a grandparent
		// that implements HGEditInterface or a ClassCastException is thrown.
		noteText.addModifyListener(new EditTextModifyListener((HGEditInterface) this.getParent().getParent(), ""));
	}

	/**
	 * A note is optional, so this always validates.
	 */
	public boolean validateComplete() {
		return true;
	}

	public HGData getNoteData() {

		String note = noteText.getText();

		HGData data = null;
		// Whitespace-only text counts as no note: "  " gives null, while " hi " is stored
		// untrimmed. getBytes uses the platform default charset.
		if (note.trim().length() > 0) {
			data = new HGData();
			data.setType(HGDataType.NOTE);
			HGByteContent content = new HGByteContent();
			content.setData(note.getBytes());
			data.setContent(content);
		}

		return data;
	}

}
