/*
 * Shows a read-only summary of one stored document file and turns it back into an HGData record.
 * The constructor derives the file and its lowercase extension from the bean's local file name and
 * builds the thumbnail image. It then lays out the widgets, but the text fields stay empty until
 * initData reads the name, parent folder, size, modification time and associated program from the
 * file on disk. validateComplete checks that the file can be read, and getDocumentData packages
 * the content, extension and thumbnail. The thumbnail image lives as long as the composite and is
 * released when the composite is disposed.
 */
package com.valvalor.client.ui.store.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.image.ImageUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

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

	// Group General
	private Text nameText = null;
	private Text pathText = null;
	private Text typeText = null;
	private Text sizeText = null;
	private Text dateText = null;

	/**
	 * Bean passed to the constructor; getDocumentData reuses its file content unchanged as the
	 * content of the record it builds.
	 */
	private HGStoreDocumentData data = null;
	/**
	 * Built once in the constructor. initData and validateComplete query the disk through it on
	 * each call, so they reflect the file's state at that moment.
	 */
	private File file = null;

	/**
	 * Lowercased text after the last dot of the file name, or empty when there is no dot. It is
	 * used both to look up the program type and as the extension stored in the format element.
	 */
	private String fileExt = "";

	// Image Thumbmain
	private HGThumbmainElement thumbmainElement = new HGThumbmainElement();
	/**
	 * Null means no thumbnail, which also makes the header a single column; when set, it is
	 * disposed by the listener added in initialize.
	 */
	Image thumbmainImage = null;

	public HGDocumentDescriptionComposite(Composite parent, int style, HGStoreDocumentData data) {
		super(parent, style);

		this.data = data;

		file = new File(data.getFileContent().getLocalFileName());

		String fileName = file.getName();

		// Init Extention Info
		fileExt = "";

		// Search for Extention File
		int extIdx = fileName.lastIndexOf('.');
		// For "Report.Final.PDF" the last dot is used, so fileExt becomes "pdf"; "README" leaves
		// it empty and ".profile" yields "profile".
		if (extIdx != -1) {
			fileExt = fileName.substring(extIdx + 1).toLowerCase();
		}

		thumbmainElement = data.getThumbmainElement();

		// Built before initialize runs because createHeaderComposite picks its column count from
		// whether this is null.
		thumbmainImage = ImageUtils.thumbmain(data.getThumbmainElement());

		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		// Create Header Composite
		createHeaderComposite();

		// Create Main Composite
		createMainComposite();

		// Create Info Group
		createInfoGroup();

		// Layout
		GridLayout gridLayout = new GridLayout();
		// This composite has one column holding only the header. The main composite sits inside
		// the header and the info group inside the main composite, so the three create calls must
		// run in that order for each parent to exist.
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);

		// SWT images hold native resources that garbage collection does not free, so the thumbnail
		// is disposed together with this composite rather than by the label that shows it.
		addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if (thumbmainImage != null) {
					thumbmainImage.dispose();
				}
			}
		});
	}

	/**
	 * This method initializes headerComposite
	 * 
	 */
	private void createHeaderComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 8;
		gridLayout.marginHeight = 6;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 35;

		// If no thumbmain we use only one column
		if (thumbmainImage != null) {
			// With a thumbnail, the image label takes the first cell and the main composite, added
			// later by createMainComposite, takes the second, so the details appear to the right
			// of the image.
			gridLayout.numColumns = 2;
		} else {
			gridLayout.numColumns = 1;
		}

		GridData headerData = new GridData();
		headerData.verticalAlignment = GridData.FILL;
		headerData.horizontalAlignment = GridData.FILL;
		headerData.grabExcessHorizontalSpace = true;
		headerData.grabExcessVerticalSpace = true;

		headerComposite = new Composite(this, SWT.NONE);
		headerComposite.setLayout(gridLayout);
		headerComposite.setLayoutData(headerData);

		// Thumbmain Image
		if (thumbmainImage != null) {
			// Thumbmain data part
			GridData imageThumbmainData = new GridData();
			imageThumbmainData.verticalAlignment = GridData.BEGINNING;
			imageThumbmainData.horizontalAlignment = GridData.CENTER;

			// Thumbmail Label
			Label imageThumbmainLabel = new Label(headerComposite, SWT.BORDER);
			imageThumbmainLabel.setImage(thumbmainImage);
			imageThumbmainLabel.setLayoutData(imageThumbmainData);
		}
	}

	/**
	 * This method initializes mainComposite
	 * 
	 */
	private void createMainComposite() {
		GridLayout gLayout = new GridLayout();
		gLayout.makeColumnsEqualWidth = false;
		gLayout.marginWidth = 5;
		gLayout.marginHeight = 0;
		gLayout.numColumns = 1;
		gLayout.verticalSpacing = 15;
		gLayout.horizontalSpacing = 15;
		gLayout.marginTop = 5;

		GridData mainCompositeData = new GridData();
		mainCompositeData.verticalAlignment = GridData.FILL;
		mainCompositeData.horizontalAlignment = GridData.FILL;
		mainCompositeData.grabExcessHorizontalSpace = true;
		mainCompositeData.grabExcessVerticalSpace = true;

		// Parented to the header rather than to this composite, so it shares the header's grid
		// with the thumbnail label.
		mainComposite = new Composite(headerComposite, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gLayout);
		mainComposite.setLayoutData(mainCompositeData);
	}

	/**
	 * This method initializes infoGroup
	 * 
	 */
	private void createInfoGroup() {
		// Group Layout
		GridLayout groupLayout = new GridLayout();
		groupLayout.makeColumnsEqualWidth = false;
		groupLayout.marginWidth = 5;
		groupLayout.marginHeight = 20;
		// Each row has three cells: an italic caption, a read-only text and an empty label filling
		// the third cell.
		groupLayout.numColumns = 3;
		groupLayout.verticalSpacing = 4;
		groupLayout.horizontalSpacing = 15;

		// Group Data
		GridData groupData = new GridData();
		groupData.grabExcessHorizontalSpace = true;
		groupData.verticalAlignment = GridData.CENTER;
		groupData.horizontalAlignment = GridData.FILL;

		// Create Group
		Group infoGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
		infoGroup.setText(Messages.getString("store.document.description.title"));
		infoGroup.setLayout(groupLayout);
		infoGroup.setLayoutData(groupData);
		// end group

		// Create Text Data
		GridData textData = new GridData();
		textData.grabExcessHorizontalSpace = true;
		textData.verticalAlignment = GridData.CENTER;
		textData.horizontalAlignment = GridData.FILL;

		Label nameLabel = new Label(infoGroup, SWT.NONE);
		nameLabel.setText("   " + Messages.getString("store.document.description.label.name"));
		nameLabel.setFont(RessourceFactory.getFont9Italic());

		nameText = new Text(infoGroup, SWT.BORDER);
		nameText.setEditable(false);
		nameText.setLayoutData(textData);

		new Label(infoGroup, SWT.NONE);

		Label pathLabel = new Label(infoGroup, SWT.NONE);
		pathLabel.setText("   " + Messages.getString("store.document.description.label.path"));
		pathLabel.setFont(RessourceFactory.getFont9Italic());

		pathText = new Text(infoGroup, SWT.BORDER);
		pathText.setEditable(false);
		pathText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		// Of the four labels, the first fills the third cell of the path row and the other three
		// make a whole blank row, adding space before the type row.
		for (int i = 0; i < 4; i++) {
			new Label(infoGroup, SWT.NONE);
		}

		Label typeLabel = new Label(infoGroup, SWT.NONE);
		typeLabel.setText("   " + Messages.getString("store.document.description.label.type"));
		typeLabel.setFont(RessourceFactory.getFont9Italic());

		typeText = new Text(infoGroup, SWT.BORDER);
		typeText.setEditable(false);
		typeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		new Label(infoGroup, SWT.NONE);

		Label sizeLabel = new Label(infoGroup, SWT.NONE);
		sizeLabel.setText("   " + Messages.getString("store.document.description.label.size"));
		sizeLabel.setFont(RessourceFactory.getFont9Italic());

		sizeText = new Text(infoGroup, SWT.BORDER);
		sizeText.setEditable(false);
		sizeText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		new Label(infoGroup, SWT.NONE);

		Label dateLabel = new Label(infoGroup, SWT.NONE);
		dateLabel.setText("   " + Messages.getString("store.document.description.label.date"));
		dateLabel.setFont(RessourceFactory.getFont9Italic());

		dateText = new Text(infoGroup, SWT.BORDER);
		dateText.setEditable(false);
		dateText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));

		new Label(infoGroup, SWT.NONE);

	}

	/**
	 * Update Data Field
	 */
	public void initData() {

		// Long date and medium time in the default locale.
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);

		String fileName = file.getName();

		nameText.setText(fileName);

		String filePath = file.getParent();

		// getParent returns null for a bare file name with no folder part, and the path field then
		// keeps its previous text.
		if (filePath != null) {
			pathText.setText(filePath);
		}

		// File.length and File.lastModified both return 0 when the file is missing, so the size is
		// then formatted from 0 and the date shows the epoch in local time.
		sizeText.setText(FormatUtils.getFormattedFileSize(file.length()));

		dateText.setText(formatter.format(new Date(file.lastModified())));

		String type = "";

		// The type is the name of the program the desktop associates with the extension; with no
		// association the field is set to an empty string.
		Program program = Program.findProgram(fileExt);

		if (program != null)
			type = program.getName();

		typeText.setText(type);

	}

	public boolean validateComplete() {

		// Only readability is checked; on failure the user sees an error message and the caller
		// gets false.
		if (!file.canRead()) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.file.noreadright"));
			return false;
		}

		return true;

	}

	/**
	 * Builds a fresh DOCUMENT record on each call. Its content is the bean's file content, and the
	 * format element marks it as neither compressed nor encrypted and carries fileExt. The
	 * thumbnail element taken in the constructor is attached after the format element.
	 */
	public HGData getDocumentData() {
		HGData docData = new HGData();
		docData.setType(HGDataType.DOCUMENT);
		docData.setContent(data.getFileContent());

		HGFormatElement format = new HGFormatElement();
		docData.setElement(format);

		format.setCompressMode(HGCompressMode.NONE);
		format.setCryptMode(HGCryptMode.NONE);
		format.setExtention(fileExt);

		// Thumbmain Element
		docData.setElement(thumbmainElement);

		return docData;
	}

}
