/*
 * Shows, read-only, which repository the search universe uses and how the current document is
 * stored, namely whether it is compressed and whether it is encrypted. The constructor fetches the
 * repository once from the application's find-universe bean, and initData reads the document
 * format from the preview's document data. The constructor only builds two stacked label-and-text
 * groups inside a main composite; initData must be called afterwards to fill the three text
 * fields.
 */
package com.valvalor.client.ui.find.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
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
	 * Captured once at construction and never reassigned, so if the find universe later returns a
	 * different repository, this composite keeps showing the one it was built with.
	 */
	private HGRepository repository = null;
	
	private HGWrapPreview wrapPreview = null;

	public HGDocumentRepositoryComposite(Composite parent, int style, HGWrapPreview wrapPreview) {
		super(parent, style);
		
		this.wrapPreview = wrapPreview;
		
		repository =  ValvaLor.getHGBean().getFindUniverseBean().getRepository();
		
		initialize();
	}

	/**
	 * This method initializes this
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

	/**
	 * Single-column container, so the repository group and the document group stack vertically, 15
	 * pixels apart.
	 */
	private void createMainComposite() {
		GridLayout mainLayout = new GridLayout();
		mainLayout.makeColumnsEqualWidth = false;
		mainLayout.marginWidth = 5;
		mainLayout.marginHeight = 0;
		mainLayout.numColumns = 1;
		mainLayout.verticalSpacing = 15;
		mainLayout.horizontalSpacing = 15;
		mainLayout.marginTop = 5;
		GridData mainGridData = new GridData();
		mainGridData.verticalAlignment = GridData.FILL;
		mainGridData.horizontalAlignment = GridData.FILL;
		mainGridData.grabExcessHorizontalSpace = true;
		mainGridData.grabExcessVerticalSpace = true;

		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(mainLayout);
		mainComposite.setLayoutData(mainGridData);
	}

	private void createRepositoryGroup() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		// Two columns: an italic label followed by a read-only text that takes the remaining
		// width.
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;
		GridData groupGridData = new GridData();
		groupGridData.verticalAlignment = GridData.CENTER;
		groupGridData.horizontalAlignment = GridData.FILL;
		groupGridData.grabExcessHorizontalSpace = true;

		Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("find.document.tag.title.repository"));
		group.setLayout(gridLayout);
		group.setLayoutData(groupGridData);

		GridData textGridData = new GridData();
		textGridData.grabExcessHorizontalSpace = true;
		textGridData.verticalAlignment = GridData.CENTER;
		textGridData.horizontalAlignment = GridData.FILL;

		Label repositoryLabel = new Label(group, SWT.NONE);
		repositoryLabel.setText(Messages.getString("find.document.tag.label.repository"));
		repositoryLabel.setFont(RessourceFactory.getFont9Italic());

		repositoryText = new Text(group, SWT.BORDER);
		repositoryText.setLayoutData(textGridData);
		repositoryText.setEditable(false);
		repositoryText.setFont(RessourceFactory.getFont9None());
	}

	/**
	 * Same two-column layout as the repository group, holding the compress row and the crypt row.
	 */
	private void createDocumentGroup() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;
		GridData groupGridData = new GridData();
		groupGridData.verticalAlignment = GridData.CENTER;
		groupGridData.horizontalAlignment = GridData.FILL;
		groupGridData.grabExcessHorizontalSpace = true;

		Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("find.document.tag.title.document"));
		group.setLayout(gridLayout);
		group.setLayoutData(groupGridData);

		GridData textGridData = new GridData();
		textGridData.grabExcessHorizontalSpace = true;
		textGridData.verticalAlignment = GridData.CENTER;
		textGridData.horizontalAlignment = GridData.FILL;

		Label compressLabel = new Label(group, SWT.NONE);
		compressLabel.setText(Messages.getString("find.document.tag.label.documentcompress"));
		compressLabel.setFont(RessourceFactory.getFont9Italic());

		compressText = new Text(group, SWT.BORDER);
		compressText.setLayoutData(textGridData);
		compressText.setEditable(false);
		compressText.setFont(RessourceFactory.getFont9None());

		Label cryptLabel = new Label(group, SWT.NONE);
		cryptLabel.setText(Messages.getString("find.document.tag.label.documentcrypt"));
		cryptLabel.setFont(RessourceFactory.getFont9Italic());

		cryptText = new Text(group, SWT.BORDER);
		cryptText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		cryptText.setEditable(false);
		cryptText.setFont(RessourceFactory.getFont9None());
	}

	/**
	 * Must run after construction; fills in the repository label and the document's storage modes.
	 */
	public void initData() {

		repositoryText.setText(RepositoryUtils.getLabel(repository));
		
		// Both modes are read from the FORMAT element of the document data.
		HGFormatElement formatElement = (HGFormatElement) wrapPreview.getWrap().getDocumentData().getElement(HGElementType.FORMAT);
		
		// Only ZIP is reported as compressed; any other mode, including a null one since the
		// constant is the receiver of equals, shows the "none" text.
		if (HGCompressMode.ZIP.equals(formatElement.getCompressMode())) {
			compressText.setText(Messages.getString("find.document.tag.value.compress.zip"));
		} else {
			compressText.setText(Messages.getString("find.document.tag.value.compress.none"));
		}
		
		// Likewise, only CRYPT counts as encrypted; every other value, null included, shows the
		// "none" text.
		if (HGCryptMode.CRYPT.equals(formatElement.getCryptMode())) {
			cryptText.setText(Messages.getString("find.document.tag.value.crypt.enable"));
		} else {
			cryptText.setText(Messages.getString("find.document.tag.value.crypt.none"));
		}

	}

	/**
	 * All fields are read-only, so completion is always reported as true.
	 */
	public boolean validateComplete() {
		
		return true;
	}

}
