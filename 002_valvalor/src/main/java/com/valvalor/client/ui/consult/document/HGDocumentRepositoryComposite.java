/*
 * Read-only panel that shows which repository holds the current document and whether the document
 * is compressed and encrypted. The constructor looks up the repository of the folder selected at
 * level 1 in the consult universe bean before building widgets. initialize stacks a repository
 * group and a document group in a main composite. initData then fills the three text fields from
 * the repository label and the document's format element.
 */
package com.valvalor.client.ui.consult.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HGDocumentRepositoryComposite extends Composite {

   private Composite mainComposite = null;

   private Text repositoryText = null;

   private Text compressText = null;

   private Text cryptText = null;

   /**
    * Resolved once in the constructor, so a later change of folder selection does not affect this
    * panel.
    */
   private HGRepository repository = null;

   private HGWrapPreview wrapPreview = null;

   public HGDocumentRepositoryComposite(Composite parent, int style, HGWrapPreview wrapPreview) {
      super(parent, style);
      this.wrapPreview = wrapPreview;
      // A level-1 folder must be selected when this panel is built; its repository reference picks
      // the repository from the connected user's bean.
      HGFolder currentFolder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
      repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(currentFolder.getRepositoryRef());
      initialize();
   }

   /**
    * The main composite is created first because both groups use it as parent; the groups stack
    * top to bottom in the order they are created.
    */
   private void initialize() {
      createMainComposite();
      createRepositoryGroup();
      createDocumentGroup();
      GridLayout gridLayout = new GridLayout();
      gridLayout.makeColumnsEqualWidth = true;
      gridLayout.verticalSpacing = 0;
      gridLayout.marginWidth = 0;
      gridLayout.marginHeight = 0;
      gridLayout.numColumns = 1;
      gridLayout.horizontalSpacing = 0;
      this.setLayout(gridLayout);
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
      mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
      mainComposite.setLayout(gridLayout);
      mainComposite.setLayoutData(gridData);
   }

   /**
    * Two-column grid: the label in the first column, the read-only text filling the second.
    */
   private void createRepositoryGroup() {
      GridLayout layout = new GridLayout();
      layout.makeColumnsEqualWidth = false;
      layout.marginWidth = 20;
      layout.marginHeight = 8;
      layout.numColumns = 2;
      layout.verticalSpacing = 4;
      layout.horizontalSpacing = 15;

      GridData groupData = new GridData();
      groupData.verticalAlignment = GridData.CENTER;
      groupData.horizontalAlignment = GridData.FILL;
      groupData.grabExcessHorizontalSpace = true;
      Group repositoryGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
      repositoryGroup.setText(Messages.getString("consult.document.tag.title.repository"));
      repositoryGroup.setLayout(layout);
      repositoryGroup.setLayoutData(groupData);

      GridData textGridData = new GridData();
      textGridData.grabExcessHorizontalSpace = true;
      textGridData.verticalAlignment = GridData.CENTER;
      textGridData.horizontalAlignment = GridData.FILL;

      Label repositoryLabel = new Label(repositoryGroup, SWT.NONE);
      repositoryLabel.setText(Messages.getString("consult.document.tag.label.repository"));
      repositoryLabel.setFont(RessourceFactory.getFont9Italic());
      this.repositoryText = new Text(repositoryGroup, SWT.BORDER);
      this.repositoryText.setLayoutData(textGridData);
      this.repositoryText.setEditable(false);
      this.repositoryText.setFont(RessourceFactory.getFont9None());
   }

   /**
    * Same two-column layout as the repository group, with one row for compression and one for
    * encryption.
    */
   private void createDocumentGroup() {
      GridLayout layout = new GridLayout();
      layout.makeColumnsEqualWidth = false;
      layout.marginWidth = 20;
      layout.marginHeight = 8;
      layout.numColumns = 2;
      layout.verticalSpacing = 4;
      layout.horizontalSpacing = 15;

      GridData groupData = new GridData();
      groupData.verticalAlignment = GridData.CENTER;
      groupData.horizontalAlignment = GridData.FILL;
      groupData.grabExcessHorizontalSpace = true;
      Group repositoryGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
      repositoryGroup.setText(Messages.getString("consult.document.tag.title.document"));
      repositoryGroup.setLayout(layout);
      repositoryGroup.setLayoutData(groupData);

      GridData textGridData = new GridData();
      textGridData.grabExcessHorizontalSpace = true;
      textGridData.verticalAlignment = GridData.CENTER;
      textGridData.horizontalAlignment = GridData.FILL;

      Label compressLabel = new Label(repositoryGroup, SWT.NONE);
      compressLabel.setText(Messages.getString("consult.document.tag.label.documentcompress"));
      compressLabel.setFont(RessourceFactory.getFont9Italic());
      this.compressText = new Text(repositoryGroup, SWT.BORDER);
      this.compressText.setLayoutData(textGridData);
      this.compressText.setEditable(false);
      this.compressText.setFont(RessourceFactory.getFont9None());

      Label cryptLabel = new Label(repositoryGroup, SWT.NONE);
      cryptLabel.setText(Messages.getString("consult.document.tag.label.documentcrypt"));
      cryptLabel.setFont(RessourceFactory.getFont9Italic());
      this.cryptText = new Text(repositoryGroup, SWT.BORDER);
      this.cryptText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
      this.cryptText.setEditable(false);
      this.cryptText.setFont(RessourceFactory.getFont9None());
   }

   /**
    * Must be called after construction. Only ZIP shows the zip message and only CRYPT shows the
    * enabled message; any other mode shows the "none" text. Calling equals on the constant sends a
    * null mode to the else branch without an exception.
    */
   public void initData() {
      this.repositoryText.setText(RepositoryUtils.getLabel(repository));

      HGFormatElement formatElement = (HGFormatElement) wrapPreview.getWrap().getDocumentData().getElement(HGElementType.FORMAT);

      if (HGCompressMode.ZIP.equals(formatElement.getCompressMode())) {
         this.compressText.setText(Messages.getString("consult.document.tag.value.compress.zip"));
      } else {
         this.compressText.setText(Messages.getString("consult.document.tag.value.compress.none"));
      }

      if (HGCryptMode.CRYPT.equals(formatElement.getCryptMode())) {
         this.cryptText.setText(Messages.getString("consult.document.tag.value.crypt.enable"));
      } else {
         this.cryptText.setText(Messages.getString("consult.document.tag.value.crypt.none"));
      }
   }

   /**
    * Always true, since every field is read-only.
    */
   public boolean validateComplete() {
      return true;
   }
}
