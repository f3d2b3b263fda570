/*
 * Shows a read-only summary of one stored document: an optional thumbnail beside a titled group of
 * version, store date, update date, type and size fields. The constructor first turns the
 * preview's thumbnail element into an image, because the header's column count and whether a
 * thumbnail label exists depend on it. It then builds the header, the main area and the info group
 * in that nesting order. The fields are filled only when initData is called afterwards, which
 * reads storage info from the wrap data and format and size from the document data. The composite
 * owns the thumbnail image and disposes it together with itself.
 */
package com.valvalor.client.ui.find.document;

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

	private Composite headerComposite = null;
	private Composite mainComposite = null;

	private Text versionText = null;
	private Text storeDateText = null;
	private Text updateDateText = null;
	private Text typeText = null;
	private Text sizeText = null;

	/**
	 * Source of every displayed value, kept so that initData can read it after the widgets exist.
	 */
	private HGWrapPreview wrapPreview = null;

	/**
	 * Built from the preview's thumbnail element and may be null, in which case no thumbnail label
	 * is created; it belongs to this composite and is released by the dispose listener registered
	 * in initialize.
	 */
	Image thumbmainImage = null;

	public HGDocumentDescriptionComposite(Composite parent, int style,
			HGWrapPreview wrapPreview) {
		super(parent, style);

		this.wrapPreview = wrapPreview;

		// Must come before initialize, because createHeaderComposite reads thumbmainImage to
		// choose one or two columns and to decide whether to add the thumbnail label.
		initThumbmainImage();
		initialize();
	}

	private void initThumbmainImage() {
		thumbmainImage = ImageUtils.thumbmain(wrapPreview.getThumbmainElement());
	}

	/**
	 * This method initializes this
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

		// The image is created by this class, so it is released here when the composite is
		// disposed; the null check covers previews without a thumbnail.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if (thumbmainImage != null) {
					thumbmainImage.dispose();
				}
			}
		});
	}

	private void createHeaderComposite() {
		GridLayout headerLayout = new GridLayout();
		headerLayout.makeColumnsEqualWidth = false;
		headerLayout.marginWidth = 8;
		headerLayout.marginHeight = 6;
		headerLayout.verticalSpacing = 4;
		headerLayout.horizontalSpacing = 35;
		// With a thumbnail the header has two columns, with the image first and the main composite
		// second; without one, the main composite takes the single column.
		if (thumbmainImage != null) {
			headerLayout.numColumns = 2;
		} else {
			headerLayout.numColumns = 1;
		}
		GridData headerGridData = new GridData();
		headerGridData.verticalAlignment = GridData.FILL;
		headerGridData.horizontalAlignment = GridData.FILL;
		headerGridData.grabExcessHorizontalSpace = true;
		headerGridData.grabExcessVerticalSpace = true;

		headerComposite = new Composite(this, SWT.NONE);
		headerComposite.setLayout(headerLayout);
		headerComposite.setLayoutData(headerGridData);

		if (thumbmainImage != null) {
			GridData gridData = new GridData();
			gridData.verticalAlignment = GridData.BEGINNING;
			gridData.horizontalAlignment = GridData.CENTER;

			Label thumbmainLabel = new Label(headerComposite, SWT.BORDER);
			thumbmainLabel.setImage(thumbmainImage);
			thumbmainLabel.setLayoutData(gridData);
		}
	}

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

		// Parented to the header rather than to this composite, so it lands in the cell after the
		// thumbnail label when one exists.
		mainComposite = new Composite(headerComposite, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(mainLayout);
		mainComposite.setLayoutData(mainGridData);
	}

	private void createInfoGroup() {
		GridLayout groupLayout = new GridLayout();
		groupLayout.makeColumnsEqualWidth = false;
		groupLayout.marginWidth = 5;
		groupLayout.marginHeight = 20;
		// Three columns: a label, a read-only text and an empty filler cell, so each field takes
		// exactly one row.
		groupLayout.numColumns = 3;
		groupLayout.verticalSpacing = 4;
		groupLayout.horizontalSpacing = 15;
		GridData groupGridData = new GridData();
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.verticalAlignment = GridData.CENTER;
		groupGridData.horizontalAlignment = GridData.FILL;

		Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("find.document.description.title"));
		group.setLayout(groupLayout);
		group.setLayoutData(groupGridData);

		GridData textGridData = new GridData();
		textGridData.grabExcessHorizontalSpace = true;
		textGridData.verticalAlignment = GridData.CENTER;
		textGridData.horizontalAlignment = GridData.FILL;

		Label versionLabel = new Label(group, SWT.NONE);
		// The leading spaces indent each label's text inside the group border.
		versionLabel.setText("   "
				+ Messages.getString("find.document.description.label.version"));
		versionLabel.setFont(RessourceFactory.getFont9Italic());

		versionText = new Text(group, SWT.BORDER);
		versionText.setEditable(false);
		versionText.setLayoutData(textGridData);

		// The first filler ends the version row in the third column, and the next three form a
		// blank row that separates the version from the dates.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);

		Label storeDateLabel = new Label(group, SWT.NONE);
		storeDateLabel.setText("   "
				+ Messages
						.getString("find.document.description.label.storedate"));
		storeDateLabel.setFont(RessourceFactory.getFont9Italic());

		storeDateText = new Text(group, SWT.BORDER);
		storeDateText.setEditable(false);
		storeDateText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Completes the store date row in the third column.
		new Label(group, SWT.NONE);

		Label updateDateLabel = new Label(group, SWT.NONE);
		updateDateLabel.setText("   "
				+ Messages
						.getString("find.document.description.label.updatedate"));
		updateDateLabel.setFont(RessourceFactory.getFont9Italic());

		updateDateText = new Text(group, SWT.BORDER);
		updateDateText.setEditable(false);
		updateDateText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Same pattern as after the version: one cell ends the update date row and three form a
		// blank spacer row before type and size.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE);

		Label typeLabel = new Label(group, SWT.NONE);
		typeLabel.setText("   "
				+ Messages.getString("find.document.description.label.type"));
		typeLabel.setFont(RessourceFactory.getFont9Italic());

		typeText = new Text(group, SWT.BORDER);
		typeText.setEditable(false);
		typeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		new Label(group, SWT.NONE);

		Label sizeLabel = new Label(group, SWT.NONE);
		sizeLabel.setText("   "
				+ Messages.getString("find.document.description.label.size"));
		sizeLabel.setFont(RessourceFactory.getFont9Italic());

		sizeText = new Text(group, SWT.BORDER);
		sizeText.setEditable(false);
		sizeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// The final filler keeps the size row at three cells like the other rows.
		new Label(group, SWT.NONE);

	}

	/**
	 * Fills the text fields from wrapPreview; the constructor does not call it, so it must be
	 * called once the widgets exist.
	 */
	public void initData() {

		// Long date with medium time in the default locale, used for both the store date and the
		// update date.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.MEDIUM);

		// Version
		HGStorageInfoElement storageInfoElement = (HGStorageInfoElement) wrapPreview
				.getWrap().getWrapData().getElement(HGElementType.STORAGE_INFO);
		// The stored version is shown plus one, so a stored version of 0 is displayed as 1 and a
		// stored 2 as 3.
		versionText.setText(Integer.toString(1 + storageInfoElement
				.getVersion().intValue()));

		storeDateText.setText(df
				.format(storageInfoElement.getCreateDate()));
		updateDateText.setText(df.format(storageInfoElement
				.getUpdateDate()));

		HGFormatElement docformatElement = (HGFormatElement) wrapPreview
				.getWrap().getDocumentData().getElement(HGElementType.FORMAT);

		String extension = "";
		// The document's extension is resolved to the program the platform associates with it, and
		// that program's name is shown as the type; when no program is registered, the field stays
		// empty.
		Program prog = Program.findProgram(docformatElement.getExtention());
		if (prog != null) {
			extension = prog.getName();
		}
		typeText.setText(extension);

		// Unlike the version and dates, which come from the wrap data's storage info, the size
		// comes from the storage info element of the document data itself.
		HGStorageInfoElement docFormatElement = (HGStorageInfoElement) wrapPreview
				.getWrap().getDocumentData()
				.getElement(HGElementType.STORAGE_INFO);

		sizeText.setText(FormatUtils.getFormattedFileSize(docFormatElement
				.getContentSize()));
	}

	/**
	 * Every field is read-only, so there is nothing to validate and the answer is always true.
	 */
	public boolean validateComplete() {
		
		return true;
	}
}
