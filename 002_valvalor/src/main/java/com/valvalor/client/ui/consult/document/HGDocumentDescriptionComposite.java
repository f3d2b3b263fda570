/*
 * Builds a read-only SWT panel that shows a stored document's thumbnail next to its version, store
 * date, update date, type and size. The constructor first makes the thumbnail image from the
 * preview, then initialize nests a main composite inside a header composite and puts a titled info
 * group inside that. The header gets a second column only when a thumbnail image exists. The text
 * fields stay empty until initData reads the storage info and format elements of the preview's
 * wrap and fills them. The thumbnail image belongs to this composite and is released by a dispose
 * listener.
 */
package com.valvalor.client.ui.consult.document;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.storage.pub.objects.data.element.HGStorageInfoElement;

import java.text.DateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class HGDocumentDescriptionComposite extends Composite {

   /**
    * Direct child of this composite; holds the optional thumbnail label and then the main
    * composite, so with a thumbnail they sit side by side.
    */
   private Composite headerComposite = null;
   
   /**
    * Created inside headerComposite, not inside this composite, and is the parent of the info
    * group.
    */
   private Composite mainComposite = null;

   /**
    * Read-only fields created by createInfoGroup and filled only by initData.
    */
   private Text versionText = null;

   private Text storeDateText = null;

   private Text updateDateText = null;

   private Text typeText = null;

   private Text sizeText = null;

   /**
    * Source of both the thumbnail and every value shown; read in the constructor and again in
    * initData.
    */
   private HGWrapPreview wrapPreview = null;

   /**
    * May be null when no thumbnail image could be built; each use checks for null, and the dispose
    * listener frees it.
    */
   Image thumbmainImage = null;

   /**
    * The image must exist before initialize runs, because createHeaderComposite picks its column
    * count and whether to add the thumbnail label from it.
    */
   public HGDocumentDescriptionComposite(Composite parent, int style, HGWrapPreview wrapPreview) {
      super(parent, style);
      this.wrapPreview = wrapPreview;
      initThumbmainImage();
      initialize();
   }

   private void initThumbmainImage() {
      this.thumbmainImage = ImageUtils.thumbmain(wrapPreview.getThumbmainElement());
   }

   /**
    * The creation order is required: createMainComposite parents on headerComposite and
    * createInfoGroup parents on mainComposite, so each step needs the field set by the one before.
    */
   private void initialize() {
      createHeaderComposite();
      createMainComposite();
      createInfoGroup();
      GridLayout gridLayout = new GridLayout();
      gridLayout.makeColumnsEqualWidth = true;
      gridLayout.verticalSpacing = 0;
      gridLayout.marginWidth = 0;
      gridLayout.marginHeight = 0;
      gridLayout.numColumns = 1;
      gridLayout.horizontalSpacing = 0;
      this.setLayout(gridLayout);
      // An SWT Image holds an operating-system resource that disposing the label does not free, so
      // it is released here when this composite is disposed.
      this.addListener(SWT.Dispose, new Listener() {
         public void handleEvent(Event e) {
            if (thumbmainImage != null) {
               thumbmainImage.dispose();
            }
         }
      });
   }

   private void createHeaderComposite() {
      GridLayout gridLayout = new GridLayout();
      gridLayout.makeColumnsEqualWidth = false;
      gridLayout.marginWidth = 8;
      gridLayout.marginHeight = 6;
      gridLayout.verticalSpacing = 4;
      gridLayout.horizontalSpacing = 35;
      // With a thumbnail there are two columns: the label created below takes the first cell and
      // mainComposite, created later, takes the second; without one, mainComposite fills the
      // single column.
      if (this.thumbmainImage != null) {
         gridLayout.numColumns = 2;
      } else {
         gridLayout.numColumns = 1;
      }
      GridData gridData = new GridData();
      gridData.verticalAlignment = GridData.FILL;
      gridData.horizontalAlignment = GridData.FILL;
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      headerComposite = new Composite(this, SWT.NONE);
      headerComposite.setLayout(gridLayout);
      headerComposite.setLayoutData(gridData);
      if (this.thumbmainImage != null) {
         GridData thumbGridData = new GridData();
         thumbGridData.verticalAlignment = GridData.BEGINNING;
         thumbGridData.horizontalAlignment = GridData.CENTER;
         // The thumbnail is pinned to the top of its cell and centred horizontally, so a tall info
         // group does not stretch it.
         Label labelLeft = new Label(headerComposite, SWT.BORDER);
         labelLeft.setImage(this.thumbmainImage);
         labelLeft.setLayoutData(thumbGridData);
      }
   }

   private void createMainComposite() {
      GridLayout gridLayout = new GridLayout();
      gridLayout.makeColumnsEqualWidth = false;
      gridLayout.marginWidth = 5;
      gridLayout.marginHeight = 0;
      gridLayout.numColumns = 1;
      gridLayout.verticalSpacing = 15;
      gridLayout.horizontalSpacing = 15;
      gridLayout.marginTop = 5;
      GridData gridData = new GridData();
      gridData.verticalAlignment = GridData.FILL;
      gridData.horizontalAlignment = GridData.FILL;
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;
      mainComposite = new Composite(headerComposite, SWT.DOUBLE_BUFFERED);
      mainComposite.setLayout(gridLayout);
      mainComposite.setLayoutData(gridData);
   }


   /**
    * Fills a three-column grid in creation order: each value row is label, text, blank, and the
    * extra blank labels make empty rows. Traced: row 1 version, row 2 blank, rows 3 and 4 store
    * and update dates, row 5 blank, rows 6 and 7 type and size.
    */
   private void createInfoGroup() {

      GridLayout layout = new GridLayout();
      layout.makeColumnsEqualWidth = false;
      layout.marginWidth = 5;
      layout.marginHeight = 20;
      layout.numColumns = 3;
      layout.verticalSpacing = 4;
      layout.horizontalSpacing = 15;

      GridData groupData = new GridData();
      groupData.grabExcessHorizontalSpace = true;
      groupData.verticalAlignment = GridData.CENTER;
      groupData.horizontalAlignment = GridData.FILL;

      Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
      group.setText(Messages.getString("consult.document.description.title"));
      group.setLayout(layout);
      group.setLayoutData(groupData);

      GridData textGridData = new GridData();
      textGridData.grabExcessHorizontalSpace = true;
      textGridData.verticalAlignment = GridData.CENTER;
      textGridData.horizontalAlignment = GridData.FILL;

      Label instanceVersionLabel = new Label(group, SWT.NONE);
      // The three leading spaces indent each label's text inside the group.
      instanceVersionLabel.setText("   " + Messages.getString("consult.document.description.label.version"));
      instanceVersionLabel.setFont(RessourceFactory.getFont9Italic());
      versionText = new Text(group, SWT.BORDER);
      versionText.setEditable(false);
      versionText.setLayoutData(textGridData);

      // The first blank closes the version row in column three; the next three fill a whole empty
      // row before the dates.
      new Label(group, SWT.NONE);
      new Label(group, SWT.NONE);
      new Label(group, SWT.NONE);
      new Label(group, SWT.NONE);

      Label instanceCreateLabel = new Label(group, SWT.NONE);
      instanceCreateLabel.setText("   " + Messages.getString("consult.document.description.label.storedate"));
      instanceCreateLabel.setFont(RessourceFactory.getFont9Italic());
      storeDateText = new Text(group, SWT.BORDER);
      storeDateText.setEditable(false);
      storeDateText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

      new Label(group, SWT.NONE);

      Label instanceUpdateLabel = new Label(group, SWT.NONE);
      instanceUpdateLabel.setText("   " + Messages.getString("consult.document.description.label.updatedate"));
      instanceUpdateLabel.setFont(RessourceFactory.getFont9Italic());
      updateDateText = new Text(group, SWT.BORDER);
      updateDateText.setEditable(false);
      updateDateText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

      // Closes the update-date row; the following three blanks form the empty row before the type.
      new Label(group, SWT.NONE);
      new Label(group, SWT.NONE);
      new Label(group, SWT.NONE);
      new Label(group, SWT.NONE);

      Label typeLabel = new Label(group, SWT.NONE);
      typeLabel.setText("   " + Messages.getString("consult.document.description.label.type"));
      typeLabel.setFont(RessourceFactory.getFont9Italic());
      typeText = new Text(group, SWT.BORDER);
      typeText.setEditable(false);
      typeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

      new Label(group, SWT.NONE);

      Label sizeLabel = new Label(group, SWT.NONE);
      sizeLabel.setText("   " + Messages.getString("consult.document.description.label.size"));
      sizeLabel.setFont(RessourceFactory.getFont9Italic());
      sizeText = new Text(group, SWT.BORDER);
      sizeText.setEditable(false);
      sizeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

      new Label(group, SWT.NONE);

   }

   /**
    * Must be called after construction. The shown version is the stored version plus one, so a
    * stored 0 displays "1". Dates use the default locale with a long date and a medium time.
    * Version and dates come from the storage info of the wrap data, while the size further down
    * comes from the storage info of the document data, a different element of the same type.
    */
   public void initData() {

      // Formater les dates
      DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

      // Storage info
      HGStorageInfoElement storageInfoElement = (HGStorageInfoElement) wrapPreview.getWrap().getWrapData()
            .getElement(HGElementType.STORAGE_INFO);
      // Version
      this.versionText.setText(Integer.toString(storageInfoElement.getVersion() + 1));
      // Store date
      this.storeDateText.setText(dateFormat.format(storageInfoElement.getCreateDate()));
      // Update date
      this.updateDateText.setText(dateFormat.format(storageInfoElement.getUpdateDate()));

      // Type
      HGFormatElement formatElement = (HGFormatElement) wrapPreview.getWrap().getDocumentData().getElement(HGElementType.FORMAT);
      // Stays empty when the operating system has no program registered for the document's
      // extension, since findProgram then returns null.
      String programLabel = "";
      Program program = Program.findProgram(formatElement.getExtention());
      if (program != null) {
         programLabel = program.getName();
      }
      this.typeText.setText(programLabel);
      
      // Size
      storageInfoElement = (HGStorageInfoElement) wrapPreview.getWrap().getDocumentData().getElement(HGElementType.STORAGE_INFO);
      // The raw content size is turned into display text by FormatUtils.
      this.sizeText.setText(FormatUtils.getFormattedFileSize(storageInfoElement.getContentSize()));
   }

   /**
    * Always true, since the panel has no editable input to check.
    */
   public boolean validateComplete() {
      return true;
   }
}
