/*
 * Shows a document's note as wrapping, scrollable multi-line text on a light yellow background,
 * editable only when the caller grants update rights. initData decodes the wrap's note bytes into
 * the text field and gives the modify listener, which has this composite as its edit target, the
 * loaded text as its reference. setChange reports the first change up to the grandparent
 * composite. getNoteData turns the current text back into note data by copying the existing note
 * or creating a new one of type NOTE.
 */
package com.valvalor.client.ui.find.document;

import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class HGDocumentNoteComposite extends Composite implements HGEditInterface {

	private boolean updateRight = false;
	private boolean change = false;
	private Text noteText = null;
	
	private EditTextModifyListener textModifyListener = null;

	private HGWrapPreview wrapPreview = null;

	public HGDocumentNoteComposite(Composite parent, int style, HGWrapPreview wrapPreview, boolean updateRight) {
		super(parent, style);
		
		this.updateRight = updateRight;
		this.wrapPreview = wrapPreview;

		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		createNoteComposite();
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;

		this.setLayout(gridLayout);
		
	}

	private void createNoteComposite() {
		GridData gridView = new GridData();
		gridView.horizontalAlignment = GridData.FILL;
		gridView.verticalAlignment = GridData.FILL;
		gridView.grabExcessHorizontalSpace = true;
		gridView.grabExcessVerticalSpace = true;

		noteText = new Text(this, SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		noteText.setLayoutData(gridView);
		noteText.setBackground(RessourceFactory.getColorYellowLight());
		noteText.setDoubleClickEnabled(true);
		noteText.setEditable(updateRight);
		
		textModifyListener = new EditTextModifyListener(this, null);
		noteText.addModifyListener(textModifyListener);

	}

	public void initData() {

		String content = getNoteText();
		// The reference is set before setText, so the loaded text is already the listener's
		// reference when setText raises its modify event.
		textModifyListener.setRef(content);
		noteText.setText(content);
	
	}
	
	/**
	 * Decodes the note bytes with the platform default charset; returns an empty string when the
	 * wrap has no note or the note has no content.
	 */
	private String getNoteText() {
		String ret = ""; 
		
		HGData noteData = wrapPreview.getWrap().getNoteData();
		if ((noteData != null) && (noteData.getContent() != null)) {
			HGByteContent noteByteContent = (HGByteContent) noteData.getContent();
			ret = new String(noteByteContent.getData());
		}
		return ret;
	}
	

	public boolean isChange() {
		return change;
	}

	public void cancelChange() {
		change = false;
	}
	
	/**
	 * Only the switch from unchanged to changed notifies the grandparent, which must implement
	 * HGEditInterface; repeated calls stay local until cancelChange resets the flag, after which
	 * the next change notifies again.
	 */
	public void setChange() {
		boolean first = !change;
		change = true;
		if (first) {
			((HGEditInterface)this.getParent().getParent()).setChange();
		}
	}
	
	public boolean validateChange() {
		return true;
	}

	public boolean validateComplete() {
		return true;
	}

	/**
	 * Returns null for an empty or whitespace-only note. Otherwise it copies the existing note
	 * data or creates fresh NOTE data, then replaces its content with the text encoded in the
	 * platform default charset, matching how getNoteText decodes it.
	 */
	public HGData getNoteData() {
		
		String content = noteText.getText();
		if (content.trim().length() <= 0) {
			return null;
		}
		
		HGData ret = null;

		HGData noteData = wrapPreview.getWrap().getNoteData();
		if (noteData != null) {
			ret = WrapUtils.cloneData(noteData);
		} else {
			ret = new HGData();
			ret.setType(HGDataType.NOTE);
		}
		
		HGByteContent noteContent = new HGByteContent();
		noteContent.setData(content.getBytes());
		ret.setContent(noteContent);
		
		return ret;
	}
}
