/*
 * Shows a document's note in a multi-line text field and turns the text back into note data. The
 * field is editable only when the update right was granted at construction. initData decodes the
 * note bytes into text and gives that same text to the modify listener as its reference before
 * filling the field. setChange marks the first change and reports it to the grandparent composite,
 * which must implement HGEditInterface. getNoteData builds new note data from the field text,
 * based on the existing note when there is one, and returns null when the text is blank.
 */
package com.valvalor.client.ui.consult.document;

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

   /**
    * Fixed at construction; only decides whether the note field accepts typing.
    */
   private boolean updateRight = false;

   /**
    * Set by setChange and cleared only by cancelChange; initData leaves it as it is.
    */
   private boolean change = false;

   private Text noteText = null;

   private EditTextModifyListener textModifyListener = null;

   private HGWrapPreview wrapPreview = null;

   /**
    * updateRight is stored before initialize because createNoteComposite reads it to set
    * editability.
    */
   public HGDocumentNoteComposite(Composite parent, int style, HGWrapPreview wrapPreview, boolean updateRight) {
      super(parent, style);
      this.updateRight = updateRight;
      this.wrapPreview = wrapPreview;
      initialize();
   }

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
      GridData gridData = new GridData();
      gridData.horizontalAlignment = GridData.FILL;
      gridData.verticalAlignment = GridData.FILL;
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      this.noteText = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
      this.noteText.setLayoutData(gridData);
      this.noteText.setBackground(RessourceFactory.getColorYellowLight());
      this.noteText.setDoubleClickEnabled(true);
      this.noteText.setEditable(this.updateRight);
      // The listener starts with a null reference; initData gives it the loaded text.
      textModifyListener = new EditTextModifyListener(this, null);
      this.noteText.addModifyListener(textModifyListener);
   }

   /**
    * setRef comes before setText, so the listener already holds the reference when the Modify
    * event raised by setText reaches it.
    */
   public void initData() {
      String ref = getNoteText();
      textModifyListener.setRef(ref);
      noteText.setText(ref);
   }

   /**
    * Returns "" when there is no note or it has no content. The bytes are decoded with the
    * platform default charset, the same one getNoteData encodes with.
    */
   private String getNoteText() {
      HGData noteData = wrapPreview.getWrap().getNoteData();
      if ((noteData != null) && (noteData.getContent() != null)) {
         HGByteContent content = (HGByteContent) noteData.getContent();
         return new String(content.getData());
      }
      return "";
   }

   public boolean isChange() {
      return this.change;
   }

   public void cancelChange() {
      this.change = false;
   }

   /**
    * Only the switch from unchanged to changed is passed up, so two edits in a row notify the
    * grandparent once until cancelChange clears the flag.
    */
   public void setChange() {
      boolean changeOld = this.change;
      this.change = true;
      if (!changeOld) {
         ((HGEditInterface) this.getParent().getParent()).setChange();
      }
   }

   public boolean validateChange() {
      return true;
   }

   public boolean validateComplete() {
      return true;
   }

   /**
    * Text of only whitespace, such as "   ", gives null. Otherwise the untrimmed text becomes the
    * content of a copy of the existing note, or of a new note-type HGData when the wrap has none.
    */
   public HGData getNoteData() {
      String txt = noteText.getText();
      if (txt.trim().length() > 0) {
         HGData noteData = null;
         HGByteContent noteContent = null;
         HGData noteDataRef = wrapPreview.getWrap().getNoteData();
         if (noteDataRef != null) {
            noteData = WrapUtils.cloneData(noteDataRef);
         } else {
            noteData = new HGData();
            noteData.setType(HGDataType.NOTE);
         }
         noteContent = new HGByteContent();
         noteContent.setData(txt.getBytes());
         noteData.setContent(noteContent);
         return noteData;
      }

      return null;
   }
}
