/*
 * Builds the save panel of the scanning screen: one combo picks the output format and another
 * picks where the scanned pages go. That second choice swaps in a matching sub-panel for folder or
 * repository details, or none at all. The caller is expected to call validateComplete before
 * saveDocument with the same list of page files. Each save path merges the pages with
 * ImageMagickUtils into one file of the chosen format. It then stores that file directly, queues
 * it on the connected user's storage list, or writes it to a path the user picks and opens it.
 */
package com.valvalor.client.ui.scan;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.image.ImageMagickUtils;
import com.valvalor.client.ui.utils.system.DocumentUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;

/**
 * Its parent must be a ScrolledComposite, because selectSaveCombo casts getParent() to that type
 * to update the scroll area.
 */
public class HGScanSaveComposite extends Composite {

	private Composite mainComposite = null;

	private Combo documentFormatCombo = null;

	private Combo saveCombo = null;

	/**
	 * Holds the sub-panel for the current destination, or null for wait-to-store and file.
	 * validateComplete and the folder and repository saves cast it to the panel type that matches
	 * the selected index.
	 */
	private Composite dataComposite = null;

	public HGScanSaveComposite(Composite parent, int style) {
		super(parent, style);
		// The widgets must exist before initData selects items in them, so this call has to come
		// first.
		initialize();
		initData();
	}

	/**
	 * Resets the destination to the first entry and rebuilds its sub-panel; the format selection
	 * is left as it is.
	 */
	public void clear() {
		saveCombo.select(0);
		selectSaveCombo();
	}

	private void initialize() {
		createMainComposite();
		createDocumentFormatGroup();
		createSaveGroup();

		GridLayout gridLayout = new GridLayout();
		// A single column, with no margins or spacing, so the main composite fills this control
		// edge to edge.
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
	}

	/**
	 * The main composite grabs space both ways; the two groups and the current destination
	 * sub-panel are stacked in it, one column.
	 */
	private void createMainComposite() {
		GridLayout gridLayout12 = new GridLayout();
		gridLayout12.makeColumnsEqualWidth = false;
		gridLayout12.marginWidth = 5;
		gridLayout12.marginHeight = 0;
		gridLayout12.numColumns = 1;
		gridLayout12.verticalSpacing = 15;
		gridLayout12.horizontalSpacing = 15;
		gridLayout12.marginTop = 5;
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		this.mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		this.mainComposite.setLayout(gridLayout12);
		this.mainComposite.setLayoutData(gridData);
	}

	private void createDocumentFormatGroup() {
		GridLayout gridLayout13 = new GridLayout();
		gridLayout13.makeColumnsEqualWidth = false;
		gridLayout13.marginWidth = 8;
		gridLayout13.marginHeight = 8;
		gridLayout13.numColumns = 1;
		gridLayout13.verticalSpacing = 4;
		gridLayout13.horizontalSpacing = 15;
		GridData gridData1 = new GridData();
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		Group group = new Group(this.mainComposite, RessourceFactory
				.getGroupStyle());
		group.setText(Messages.getString("scan.details.scanner.save.format"));
		group.setLayout(gridLayout13);
		group.setLayoutData(gridData1);

		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		// The save methods lower-case the selected text and test it against "pdf" and "tiff". It
		// also becomes the file extension. So these message values must read as the bare format
		// names, for example "PDF" becoming "pdf".
		this.documentFormatCombo = new Combo(group, SWT.READ_ONLY | SWT.BORDER);
		this.documentFormatCombo.setVisibleItemCount(6);
		this.documentFormatCombo.setLayoutData(gridData4);
		this.documentFormatCombo.add(Messages
				.getString("scan.details.scanner.save.format.pdf"));
		this.documentFormatCombo.add(Messages
				.getString("scan.details.scanner.save.format.tiff"));
		this.documentFormatCombo.add(Messages
				.getString("scan.details.scanner.save.format.png"));
		this.documentFormatCombo.add(Messages
				.getString("scan.details.scanner.save.format.jpg"));
		this.documentFormatCombo.add(Messages
				.getString("scan.details.scanner.save.format.gif"));
		this.documentFormatCombo.add(Messages
				.getString("scan.details.scanner.save.format.bmp"));
	}

	private void createSaveGroup() {
		GridLayout gridLayout13 = new GridLayout();
		gridLayout13.makeColumnsEqualWidth = false;
		gridLayout13.marginWidth = 8;
		gridLayout13.marginHeight = 8;
		gridLayout13.numColumns = 1;
		gridLayout13.verticalSpacing = 4;
		gridLayout13.horizontalSpacing = 15;
		GridData gridData1 = new GridData();
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		Group group = new Group(this.mainComposite, RessourceFactory
				.getGroupStyle());
		group.setText(Messages.getString("scan.details.scanner.save.saveto"));
		group.setLayout(gridLayout13);
		group.setLayoutData(gridData1);

		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		this.saveCombo = new Combo(group, SWT.READ_ONLY | SWT.BORDER);
		this.saveCombo.setLayoutData(gridData5);

		// Only a real selection rebuilds the sub-panel; a default selection (Enter) does nothing.
		this.saveCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				selectSaveCombo();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The order in which items are added fixes the indexes used elsewhere: 0 folder, 1
		// repository, 2 wait-to-store and, when present, 3 file.
		this.saveCombo.add(Messages
				.getString("scan.details.scanner.save.saveto.folder"));
		this.saveCombo.add(Messages
				.getString("scan.details.scanner.save.saveto.repository"));
		this.saveCombo.add(Messages
				.getString("scan.details.scanner.save.saveto.waittostore"));

		// the save to file mode is offered only when config entry "7" is set
		String tempdir = ValvaLor.getHGBean().getSystemBean().getConfig()
				.getData("7");
		if (tempdir != null && tempdir.trim().length() > 0) {
			this.saveCombo.add(Messages
					.getString("scan.details.scanner.save.saveto.file"));
		}
	}

	private void initData() {
		// Selects PDF, the first format, and the folder destination, then builds the folder
		// sub-panel so dataComposite is set before any validation.
		this.documentFormatCombo.select(0);
		this.saveCombo.select(0);
		selectSaveCombo();
	}

	/**
	 * The new sub-panel is created before the old one is disposed, then the layout is redone. The
	 * scroll minimum size is then recomputed for the current client width, so the scrollbars match
	 * the new content height.
	 */
	void selectSaveCombo() {
		Composite oldDataComposite = this.dataComposite;
		int index = this.saveCombo.getSelectionIndex();
		if (index == 0) {
			this.dataComposite = new HGScanSaveFolderComposite(this.mainComposite, SWT.NONE);
		} else if (index == 1) {
			this.dataComposite = new HGScanSaveRepositoryComposite(this.mainComposite,SWT.NONE);
		} else if (index == 2) {
			// Wait-to-store and file need no extra input, so no sub-panel is shown.
			this.dataComposite = null;
		} else if (index == 3) {
			this.dataComposite = null;
		}

		if (oldDataComposite != null) {
			oldDataComposite.dispose();
		}
		this.mainComposite.layout();

		ScrolledComposite scrollComposite = (ScrolledComposite) this
				.getParent();
		scrollComposite.setMinSize(this.computeSize(
				scrollComposite.getClientArea().width, SWT.DEFAULT));
	}

	/**
	 * Returns false when the page count does not fit the format or the destination sub-panel
	 * reports missing data. Returns true at once for wait-to-store and file.
	 */
	public boolean validateComplete(List<File> fileNames) {

		// control the number of page
		String type = this.documentFormatCombo.getText().toLowerCase();
		// Only PDF and TIFF can hold several pages. For example, choosing jpg with three scanned
		// files shows the one-page message and returns false, while pdf with three files goes on.
		if (!type.equals("pdf") && !type.equals("tiff") && fileNames.size() > 1) {
			ValvaLor.getHG().errorMessage(
					Messages.getString("scan.details.scanner.msg.onepage"));
			return false;
		}

		// call the control complete
		boolean result = false;
		int index = this.saveCombo.getSelectionIndex();
		if (index == 0) {
			result = ((HGScanSaveFolderComposite) this.dataComposite)
					.validateComplete();
		} else if (index == 1) {
			result = ((HGScanSaveRepositoryComposite) this.dataComposite)
					.validateComplete();
		} else if (index == 2) {
			result = true;
		} else if (index == 3){
			result = true;
		}
		// If no destination is selected (index -1), result stays false.
		return result;
	}

	/**
	 * Picks the save path from the destination index. Any exception thrown on the way, such as an
	 * IOException from creating the temporary file, is caught and turned into a false result.
	 */
	public boolean saveDocument(List<File> fileNames) {
		boolean result = true;
		try {
			int index = this.saveCombo.getSelectionIndex();
			if (index == 0) {
				result = saveDocumentFolder(fileNames);
			} else if (index == 1) {
				result = saveDocumentRepository(fileNames);
			} else if (index == 2) {
				result = saveDocumentWaitToStore(fileNames);
			} else if (index == 3){
				result = saveDocumentFile(fileNames);
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Unlike the other paths, this one writes straight to a user-chosen file rather than to a
	 * temporary file.
	 */
	private boolean saveDocumentFile(List<File> fileNames) {

		// control the format
		String type = this.documentFormatCombo.getText().toLowerCase();

		// open the file dialog
		FileDialog fileDialog = new FileDialog(ValvaLor.getHG().getUI()
				.getShell(), SWT.SAVE);
		// The dialog asks before replacing an existing file, and its filter shows only files with
		// the chosen extension, for example "*.tiff".
		fileDialog.setOverwrite(true);
		fileDialog.setFilterExtensions(new String[] { "*." + type }); //$NON-NLS-1$
		String fileName = fileDialog.open();
		// A null name means the dialog was cancelled, so nothing is written and the save counts as
		// failed.
		if (fileName == null) {
			return false;
		}

		// create merge file
		File resultFile = new File(fileName);
		ImageMagickUtils imageMagickUtils = null;
		boolean result = true;
		// TIFF and PDF use their own merge calls. Every other format goes through createDocument,
		// which validateComplete has already limited to a single page.
		if (type.equals("tiff")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createTiff(fileNames, resultFile);
		} else if (type.equals("pdf")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createPdf(fileNames, resultFile);
		} else {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createDocument(fileNames, resultFile);
		}
		if (result == false) {
			return false;
		}
				// Opens the written file for the user once the merge has succeeded.
				DocumentUtils.showDocument(resultFile);

		return true;
	}

	private boolean saveDocumentFolder(List<File> fileNames) throws IOException {

		// control the format
		String type = this.documentFormatCombo.getText().toLowerCase();

		// create merge file
		File resultFile = File.createTempFile("hgdoc", "." + type);
		resultFile.deleteOnExit();
		ImageMagickUtils imageMagickUtils = null;
		boolean result = true;
		if (type.equals("tiff")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createTiff(fileNames, resultFile);
		} else if (type.equals("pdf")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createPdf(fileNames, resultFile);
		} else {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createDocument(fileNames, resultFile);
		}
		if (result == false) {
			return false;
		}

		// load metadata
		HGStoreDocumentData storeDocumentData = new HGStoreDocumentData();
		storeDocumentData.setFile(resultFile);
		// Relies on dataComposite being the folder panel, which holds while index 0 is selected.
		storeDocumentData
				.setFolderData(((HGScanSaveFolderComposite) this.dataComposite)
						.getFolderData());

		List<HGStoreDocumentData> storeList = new ArrayList<HGStoreDocumentData>();
		storeList.add(storeDocumentData);

		// directStoreDocument reports failures by adding them to this list. A non-empty list
		// becomes one error message and a false result.
		List errors = new ArrayList();
		new HGConsultUniverseAction().directStoreDocument(storeList, false,
				errors);
		if (!errors.isEmpty()) {
			ValvaLor.getHG().errorMessage(
					ErrorMessageUtils.getErrorMsgStoreDocument(errors));
			return false;
		}
		return true;
	}

	/**
	 * Same steps as the folder save, except that the folder data comes from the repository
	 * sub-panel.
	 */
	private boolean saveDocumentRepository(List<File> fileNames) throws IOException {

		// control the format
		String type = this.documentFormatCombo.getText().toLowerCase();

		// create merge file
		File resultFile = File.createTempFile("hgdoc", "." + type);
		resultFile.deleteOnExit();
		ImageMagickUtils imageMagickUtils = null;
		boolean result = true;
		if (type.equals("tiff")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createTiff(fileNames, resultFile);
		} else if (type.equals("pdf")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createPdf(fileNames, resultFile);
		} else {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createDocument(fileNames, resultFile);
		}
		if (result == false) {
			return false;
		}

		// load metadata
		HGStoreDocumentData storeDocumentData = new HGStoreDocumentData();
		storeDocumentData.setFile(resultFile);
		storeDocumentData
				.setFolderData(((HGScanSaveRepositoryComposite) this.dataComposite)
						.getFolderData());

		List<HGStoreDocumentData> storeList = new ArrayList<HGStoreDocumentData>();
		storeList.add(storeDocumentData);

		List errors = new ArrayList();
		new HGConsultUniverseAction().directStoreDocument(storeList, false,
				errors);
		if (!errors.isEmpty()) {
			ValvaLor.getHG().errorMessage(
					ErrorMessageUtils.getErrorMsgStoreDocument(errors));
			return false;
		}
		return true;
	}

	/**
	 * Merges the pages the same way, but stores nothing now: the file, with no folder data, is
	 * added to the connected user's storage document list to be stored later.
	 */
	private boolean saveDocumentWaitToStore(List<File> fileNames) throws IOException {

		// control the format
		String type = this.documentFormatCombo.getText().toLowerCase();

		// create merge file
		File resultFile = File.createTempFile("hgdoc", "." + type);
		resultFile.deleteOnExit();
		ImageMagickUtils imageMagickUtils = null;
		boolean result = true;
		if (type.equals("tiff")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createTiff(fileNames, resultFile);
		} else if (type.equals("pdf")) {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createPdf(fileNames, resultFile);
		} else {
			imageMagickUtils = new ImageMagickUtils();
			result = imageMagickUtils.createDocument(fileNames, resultFile);
		}
		if (result == false) {
			return false;
		}

		// load metadata
		HGStoreDocumentData storeDocumentData = new HGStoreDocumentData();
		storeDocumentData.setFile(resultFile);
		List<HGStoreDocumentData> storeList = new ArrayList<HGStoreDocumentData>();
		storeList.add(storeDocumentData);
		// The queued file is still the deleteOnExit temporary file, so it lasts only for the
		// current session.
		ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList()
				.addAll(storeList);

		return true;
	}

}
