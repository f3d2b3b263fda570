/*
 * Builds a modal dialog that adds one more classification level to a folder and can also create a
 * sub-folder value for that level straight away. The level's tag is either new, added to the
 * repository configuration (only for users with update and repository-admin rights), or picked
 * from the existing tag list, and date-bearing tags may be split by year, month or day. The
 * constructor builds all widgets first and then initData fills defaults, so every listener can
 * assume the widgets exist. Every radio and combo listener ends in createTagFolderEdit, which
 * rebuilds the value editor kept in subFolderTagEdit and shown in the sub-folder stack. OK runs
 * createSubFolder: it updates the repository if a tag is being created, then updates the folder,
 * clears cached data and selects the resulting folder.
 */
package com.valvalor.client.ui.utils.widgets.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionFolder;
import com.valvalor.client.action.request.HGActionRepository;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueDateTimeEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueLongEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueStringEdit;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Modal dialog whose widget fields are read later by createTagFolderEdit, getAddedTagValue and
 * createSubFolder, so the fields double as the dialog's state.
 */
public class SubFolderEditBox {

	Shell sShell = null;
	private Composite mainComposite = null;
	private Group metadataComposite = null;
	// CREATE NEW METADATA COMPOSITE	
	private Button createTagButton = null;
	/**
	 * Shows either metadataCreateComposite or metadataSelectComposite; topControl is switched by
	 * the two metadata radios and set once at the end of initData.
	 */
	StackLayout metadataStackLayout = null;
	Composite metadataStackComposite = null;
	Composite metadataCreateComposite = null;
	private Text createTagNameText = null;
	/**
	 * Item order must match getTagType and getTagIndex, because the selection index is turned into
	 * a tag type by position.
	 */
	Combo createTagTypeCombo = null;
	/**
	 * Index 0 is "none", 1 year, 2 month, 3 day; createSubFolder maps these positions to
	 * HGTagDecomposeType.
	 */
	Combo createTagDecomposeCombo = null;
	// SELECT METADATA COMPOSITE
	private Button selectTagButton = null;
	Composite metadataSelectComposite = null;
	/**
	 * Filled in the order of repository.getConfig().getTagList(), so a selection index is used
	 * directly as an index into that list.
	 */
	Combo selectTagNameCombo = null;
	Text selectTagTypeText = null;
	Combo selectTagDecomposeCombo = null;
	// SUB FOLDER COMPOSITE
	private Group subFolderComposite = null;
	private Button autoSubFolderButton = null;
	private Button createSubFolderButton = null;
	/**
	 * Holds at most one composite built by createTagFolderEdit; its topControl is null while
	 * automatic sub-folders are chosen.
	 */
	private StackLayout subFolderStackLayout = null;
	private Composite subFolderStackComposite = null;
	/**
	 * Holds a TagValueStringEdit, TagValueLongEdit or TagValueDateTimeEdit, or null when no editor
	 * is shown. Its type is tested with instanceof wherever its control or value is needed.
	 */
	private Object subFolderTagEdit =null;
	HGFolder folder = null;
	HGRepository repository = null;
	/**
	 * Tag values of the levels above the new one; they form the leading part of the tree path in
	 * createTagStringList and are passed to FolderUtils.
	 */
	List<HGFolderTagValue> folderTagValueList = null;

	public Shell getShell() {
		return sShell;
	}

	/**
	 * createContents must run before initData, because initData selects widgets, fills combos and
	 * calls createTagFolderEdit on them.
	 */
	public SubFolderEditBox(Shell parentShell, HGFolder folder, HGRepository repository, List<HGFolderTagValue> folderTagValueList) {
		this.folder = folder;
		this.repository = repository;
		this.folderTagValueList = folderTagValueList;
		
		createContents(parentShell);
		initData();
		
	}

	private void createContents(Shell parentShell) {
		
		GridData mainGridData = new GridData();
		mainGridData.horizontalAlignment = GridData.FILL;
		mainGridData.grabExcessHorizontalSpace = true;
		mainGridData.verticalAlignment = GridData.CENTER;

		GridLayout mainLayout = new GridLayout();
		mainLayout.marginWidth = 4;
		mainLayout.marginHeight = 4;
		mainLayout.numColumns = 1;
		mainLayout.horizontalSpacing=0;
		mainLayout.verticalSpacing=2;

		// PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
		sShell = new Shell(parentShell, SWT.TITLE | SWT.CLOSE | SWT.BORDER | SWT.RESIZE | SWT.PRIMARY_MODAL);

		sShell.setText(Messages.getString("consult.main.tree.button.createsubfolder.tooltip"));
		sShell.setImage(RessourceFactory.getRessourceImage("16","Folder_Sub.png"));
		
		// The shell starts fully transparent and fades to opaque over 1000 ms; fadeOnClose fades
		// it out over 100 ms when it closes, sharing the same runner.
		sShell.setAlpha(0);
		final AnimationRunner ar = new AnimationRunner();
		ar.runEffect(new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null, null));
		AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), ar);
		
		sShell.setLayout(mainLayout);
		sShell.setLayoutData(mainGridData);
		// The size is chosen per platform, with a larger box on Linux; it must be set before the
		// bounds are read for centring below.
		if(SystemUtils.IS_OS_LINUX) {
			sShell.setSize(new Point(850, 478));
		}
		else {
			sShell.setSize(new Point(700, 398));
		}

		Rectangle parentSize = parentShell.getBounds();
		Rectangle shellSize = sShell.getBounds();

		// Centres the dialog over the parent. Example: parent x=100, width=1000 and dialog width
		// 700 give locationX = 100 + (1000-700)/2 = 250. A dialog larger than its parent gets a
		// negative offset and starts left of the parent.
		int locationX, locationY;
		locationX = parentSize.x + (parentSize.width - shellSize.width) / 2;
		locationY = parentSize.y + (parentSize.height - shellSize.height)/ 2;

		sShell.setLocation(new Point(locationX, locationY));
		// The order matters: both groups go into mainComposite, and the button row is added to the
		// shell after it, so in the one-column shell layout the buttons sit below.
		createMainComposite();
		createMetadataGroup();
		createSubFolderGroup();
		createOkCancelButton();
	}

	private void createMainComposite() {
		GridLayout mainCompositeLayout = new GridLayout();
		mainCompositeLayout.makeColumnsEqualWidth = false;
		mainCompositeLayout.marginWidth = 5;
		mainCompositeLayout.marginHeight = 0;
		mainCompositeLayout.numColumns = 1;
		mainCompositeLayout.verticalSpacing = 15;
		mainCompositeLayout.horizontalSpacing = 15;
		mainCompositeLayout.marginTop = 5;

		GridData mainCompositeData = new GridData();
		mainCompositeData.verticalAlignment = GridData.FILL;
		mainCompositeData.horizontalAlignment = GridData.FILL;
		mainCompositeData.grabExcessHorizontalSpace = true;
		mainCompositeData.grabExcessVerticalSpace = true;

		// mainComposite grabs the extra vertical space, so resizing the shell grows the groups
		// while the button row keeps its height.
		mainComposite = new Composite(sShell, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(mainCompositeLayout);
		mainComposite.setLayoutData(mainCompositeData);
	}

	private void createMetadataGroup() {
		GridLayout metadataCompositeLayout = new GridLayout();
		metadataCompositeLayout.makeColumnsEqualWidth = false;
		metadataCompositeLayout.marginWidth = 20;
		metadataCompositeLayout.marginHeight = 8;
		metadataCompositeLayout.numColumns = 2;
		metadataCompositeLayout.verticalSpacing = 4;
		metadataCompositeLayout.horizontalSpacing = 35;

		GridData metadataCompositeData = new GridData();
		metadataCompositeData.verticalAlignment = GridData.BEGINNING;
		metadataCompositeData.horizontalAlignment = GridData.FILL;
		metadataCompositeData.grabExcessHorizontalSpace = true;

		// Two columns let the two radio buttons sit side by side; the stack below spans both
		// columns.
		metadataComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		metadataComposite.setText(Messages.getString("msg.subfoldereditbox.metadata.title"));
		metadataComposite.setLayout(metadataCompositeLayout);
		metadataComposite.setLayoutData(metadataCompositeData);
		
		DetailsCompositeUtils.lineGray(metadataComposite, 2, 1);
		
		// CREATE NEW METADATA COMPOSITE	
		createTagButton = new Button(metadataComposite, SWT.RADIO);
		createTagButton.setText(Messages.getString("msg.subfoldereditbox.button.createtag"));
		// createTagFolderEdit reads the radio states itself, so the value editor is rebuilt for
		// whichever tag source is now selected before the matching composite is shown.
		createTagButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent arg0) {
				
				createTagFolderEdit();
				metadataStackLayout.topControl =metadataCreateComposite;
				metadataStackComposite.layout();
				
			}
		});
		selectTagButton = new Button(metadataComposite, SWT.RADIO);
		selectTagButton.setText(Messages.getString("msg.subfoldereditbox.button.selecttag"));
		selectTagButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent arg0) {
				
				createTagFolderEdit();
				metadataStackLayout.topControl =metadataSelectComposite;
				metadataStackComposite.layout();
			}
		});
		DetailsCompositeUtils.lineGray(metadataComposite, 2, 1);
		GridData stackData = new GridData();
		stackData.verticalAlignment = GridData.CENTER;
		stackData.horizontalAlignment = GridData.FILL;
		stackData.grabExcessHorizontalSpace = true;
		stackData.horizontalSpan=2;

		// Both the create and select composites are children of this stack, and only the
		// topControl one is visible.
		metadataStackLayout = new StackLayout();
		metadataStackComposite = new Composite(metadataComposite, SWT.NONE);
		metadataStackComposite.setLayout(metadataStackLayout);
		metadataStackComposite.setLayoutData(stackData);
		createMetadataCreateComposite();
		createMetadataSelectComposite();
	}

	private void createMetadataCreateComposite() {
		GridLayout metadataCreateLayout = new GridLayout();
		metadataCreateLayout.makeColumnsEqualWidth = false;
		metadataCreateLayout.marginWidth = 0;
		metadataCreateLayout.marginHeight = 0;
		metadataCreateLayout.numColumns = 2;
		metadataCreateLayout.verticalSpacing = 4;
		metadataCreateLayout.horizontalSpacing = 5;

		GridData metadataCreateData = new GridData();
		metadataCreateData.grabExcessHorizontalSpace = true;
		metadataCreateData.verticalAlignment = GridData.CENTER;
		metadataCreateData.horizontalAlignment = GridData.FILL;

		metadataCreateComposite = new Composite(metadataStackComposite, SWT.NONE);
		metadataCreateComposite.setLayout(metadataCreateLayout);
		metadataCreateComposite.setLayoutData(metadataCreateData);
		{
			GridData data = new GridData();
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.BEGINNING;

			Label label = new Label(metadataCreateComposite, SWT.NULL);
			label.setText("   "+Messages.getString("config.adminrepository.tag.label.name")+"  ");
			label.setLayoutData(data);
			label.setFont(RessourceFactory.getFont9Italic());
		}
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			createTagNameText = new Text(metadataCreateComposite, SWT.BORDER);
			// A new tag name is limited to 32 characters at input.
			createTagNameText.setTextLimit(32);
			createTagNameText.setLayoutData(data);
		}
		{
			GridData data = new GridData();
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.BEGINNING;

			Label label = new Label(metadataCreateComposite, SWT.NULL);
			label.setText("   "+Messages.getString("config.adminrepository.tag.label.type"));
			label.setLayoutData(data);
		}
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			// FILE_NAME is not offered here even though getTagLabel knows it, so a new tag can
			// only take one of these 14 types.
			createTagTypeCombo = new Combo(metadataCreateComposite, SWT.READ_ONLY | SWT.BORDER);
			createTagTypeCombo.add(getTagLabel(HGTagType.STRING_UPPER_CASE));
			createTagTypeCombo.add(getTagLabel(HGTagType.STRING_LOWER_CASE));
			createTagTypeCombo.add(getTagLabel(HGTagType.STRING_NO_CASE));
			createTagTypeCombo.add(getTagLabel(HGTagType.LONG));
			createTagTypeCombo.add(getTagLabel(HGTagType.DATE_INIT));
			createTagTypeCombo.add(getTagLabel(HGTagType.DATE_NO_INIT));
			createTagTypeCombo.add(getTagLabel(HGTagType.TIME_INIT));
			createTagTypeCombo.add(getTagLabel(HGTagType.TIME_NO_INIT));
			createTagTypeCombo.add(getTagLabel(HGTagType.TIMESTAMP_INIT));
			createTagTypeCombo.add(getTagLabel(HGTagType.TIMESTAMP_NO_INIT));
			createTagTypeCombo.add(getTagLabel(HGTagType.FILE_EXTENTION));
			createTagTypeCombo.add(getTagLabel(HGTagType.FILE_TYPE));
			createTagTypeCombo.add(getTagLabel(HGTagType.FILE_DATE));
			createTagTypeCombo.add(getTagLabel(HGTagType.FILE_SIZE));
			// 14 visible items shows the whole list without scrolling.
			createTagTypeCombo.setVisibleItemCount(14);
			createTagTypeCombo.setLayoutData(data);
			createTagTypeCombo.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// Decompose
					HGTagType tagType = getTagType(createTagTypeCombo.getSelectionIndex());
					createTagDecomposeCombo.removeAll();
					createTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.none"));
					if (HGTagType.DATE_INIT.equals(tagType) ||
							HGTagType.DATE_NO_INIT.equals(tagType) ||
							HGTagType.TIMESTAMP_INIT.equals(tagType) ||
							HGTagType.TIMESTAMP_NO_INIT.equals(tagType) ||
							HGTagType.FILE_DATE.equals(tagType) ) {

						createTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.year"));
						createTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.month"));
						createTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.day"));
					}
					// Resets to "none" because removeAll cleared the selection, and
					// createSubFolder reads this index.
					createTagDecomposeCombo.select(0);
					
					// SubFolderEdit
					createTagFolderEdit();

				}
			});
		}
		{
			GridData data = new GridData();
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.BEGINNING;

			Label label = new Label(metadataCreateComposite, SWT.NULL);
			label.setText("   "+Messages.getString("msg.subfoldereditbox.label.decompose"));
			label.setLayoutData(data);
		}
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			// Starts with "none" only; the type listener repopulates it when a type is chosen.
			createTagDecomposeCombo = new Combo(metadataCreateComposite, SWT.READ_ONLY | SWT.BORDER);
			createTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.none"));
			createTagDecomposeCombo.setVisibleItemCount(4);
			createTagDecomposeCombo.setLayoutData(data);
			createTagDecomposeCombo.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// SubFolderEdit
					createTagFolderEdit();
					
				}
			});
		}
	}

	private void createMetadataSelectComposite() {
		GridLayout metadataSelectLayout = new GridLayout();
		metadataSelectLayout.makeColumnsEqualWidth = false;
		metadataSelectLayout.marginWidth = 0;
		metadataSelectLayout.marginHeight = 0;
		metadataSelectLayout.numColumns = 2;
		metadataSelectLayout.verticalSpacing = 4;
		metadataSelectLayout.horizontalSpacing = 5;

		GridData metadataSelectData = new GridData();
		metadataSelectData.grabExcessHorizontalSpace = true;
		metadataSelectData.verticalAlignment = GridData.CENTER;
		metadataSelectData.horizontalAlignment = GridData.FILL;

		
		metadataSelectComposite = new Composite(metadataStackComposite, SWT.NONE);
		metadataSelectComposite.setLayout(metadataSelectLayout);
		metadataSelectComposite.setLayoutData(metadataSelectData);
		{
			GridData data = new GridData();
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.BEGINNING;

			Label label = new Label(metadataSelectComposite, SWT.NULL);
			label.setText("   "+Messages.getString("config.adminrepository.tag.label.name")+"  ");
			label.setLayoutData(data);
			label.setFont(RessourceFactory.getFont9Italic());
		}
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			selectTagNameCombo = new Combo(metadataSelectComposite, SWT.READ_ONLY | SWT.BORDER);
			selectTagNameCombo.setVisibleItemCount(14);
			selectTagNameCombo.setLayoutData(data);
			selectTagNameCombo.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// The selection index doubles as the index into the repository tag list, which
					// initData used to fill this combo.
					HGTag hgTag = repository.getConfig().getTagList().get(selectTagNameCombo.getSelectionIndex());
					HGTagType tagType = hgTag.getType();
					
					// Type
					selectTagTypeText.setText(getTagLabel(tagType));
					
					// Decompose
					selectTagDecomposeCombo.removeAll();
					selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.none"));
					if (HGTagType.DATE_INIT.equals(tagType) ||
							HGTagType.DATE_NO_INIT.equals(tagType) ||
							HGTagType.TIMESTAMP_INIT.equals(tagType) ||
							HGTagType.TIMESTAMP_NO_INIT.equals(tagType) ||
							HGTagType.FILE_DATE.equals(tagType) ) {

						selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.year"));
						selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.month"));
						selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.day"));
					}
					selectTagDecomposeCombo.select(0);

					// SubFolderEdit
					createTagFolderEdit();
				}
			});
		}
		{
			GridData data = new GridData();
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.BEGINNING;

			Label label = new Label(metadataSelectComposite, SWT.NULL);
			label.setText("   "+Messages.getString("config.adminrepository.tag.label.type"));
			label.setLayoutData(data);
		}
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			selectTagTypeText = new Text(metadataSelectComposite, SWT.BORDER);
			// Read-only display of the selected tag's type; it is updated by the name listener and
			// by initData.
			selectTagTypeText.setEditable(false);
			selectTagTypeText.setLayoutData(data);
		}
		{
			GridData data = new GridData();
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.BEGINNING;

			Label label = new Label(metadataSelectComposite, SWT.NULL);
			label.setText("   "+Messages.getString("msg.subfoldereditbox.label.decompose"));
			label.setLayoutData(data);
		}
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			selectTagDecomposeCombo = new Combo(metadataSelectComposite, SWT.READ_ONLY | SWT.BORDER);
			selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.none"));
			selectTagDecomposeCombo.setVisibleItemCount(4);
			selectTagDecomposeCombo.setLayoutData(data);
			selectTagDecomposeCombo.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}
				public void widgetSelected(SelectionEvent e) {
					// SubFolderEdit
					createTagFolderEdit();
				}
			});
		}
	}

	/**
	 * Maps a tag type to its localized label by comparing against each known type in turn. A type
	 * that matches none gets an empty string.
	 */
	String getTagLabel(HGTagType tagType) {
		if (tagType.equals(HGTagType.STRING_UPPER_CASE)){
			return(Messages.getString("config.adminrepository.tag.valuename.stringuppercase"));
			
		}
		else if (tagType.equals(HGTagType.STRING_LOWER_CASE)){
			return(Messages.getString("config.adminrepository.tag.valuename.stringlowercase"));
			
		}
		else if (tagType.equals(HGTagType.STRING_NO_CASE)){
			return(Messages.getString("config.adminrepository.tag.valuename.stringnocase"));
			
		}
		else if (tagType.equals(HGTagType.LONG)){
			return(Messages.getString("config.adminrepository.tag.valuename.long"));
			
		}
		else if (tagType.equals(HGTagType.DATE_INIT)){
			return(Messages.getString("config.adminrepository.tag.valuename.dateinit"));
			
		}
		else if (tagType.equals(HGTagType.DATE_NO_INIT)){
			return(Messages.getString("config.adminrepository.tag.valuename.datenoinit"));
			
		}
		else if (tagType.equals(HGTagType.TIME_INIT)){
			return(Messages.getString("config.adminrepository.tag.valuename.timeinit"));
			
		}
		else if (tagType.equals(HGTagType.TIME_NO_INIT)){
			return(Messages.getString("config.adminrepository.tag.valuename.timenoinit"));
			
		}
		else if (tagType.equals(HGTagType.TIMESTAMP_INIT)){
			return(Messages.getString("config.adminrepository.tag.valuename.timestampinit"));
			
		}
		else if (tagType.equals(HGTagType.TIMESTAMP_NO_INIT)){
			return(Messages.getString("config.adminrepository.tag.valuename.timestampnoinit"));
			
		}
		else if (tagType.equals(HGTagType.FILE_NAME)){
			return(Messages.getString("config.adminrepository.tag.valuename.filename"));
			
		}
		else if (tagType.equals(HGTagType.FILE_EXTENTION)){
			return(Messages.getString("config.adminrepository.tag.valuename.fileextention"));
			
		}
		else if (tagType.equals(HGTagType.FILE_TYPE)){
			return(Messages.getString("config.adminrepository.tag.valuename.filetype"));
			
		}
		else if (tagType.equals(HGTagType.FILE_DATE)){
			return(Messages.getString("config.adminrepository.tag.valuename.filedate"));
			
		}
		else if (tagType.equals(HGTagType.FILE_SIZE)){
			return(Messages.getString("config.adminrepository.tag.valuename.filesize"));
			
		}
		return("");
	}
	
	/**
	 * Inverse of getTagType for the 14 entries of the type combo. Null and unlisted types such as
	 * FILE_NAME fall back to 0. Example: STRING_NO_CASE gives 2, which initData uses as the
	 * default type.
	 */
	private int getTagIndex(HGTagType tagType) {
		if (tagType==null)
			return 0;
		else if (tagType.equals(HGTagType.STRING_UPPER_CASE)){
			return(0);
			
		}
		else if (tagType.equals(HGTagType.STRING_LOWER_CASE)){
			return(1);
			
		}
		else if (tagType.equals(HGTagType.STRING_NO_CASE)){
			return(2);
			
		}
		else if (tagType.equals(HGTagType.LONG)){
			return(3);
			
		}
		else if (tagType.equals(HGTagType.DATE_INIT)){
			return(4);
			
		}
		else if (tagType.equals(HGTagType.DATE_NO_INIT)){
			return(5);
			
		}
		else if (tagType.equals(HGTagType.TIME_INIT)){
			return(6);
			
		}
		else if (tagType.equals(HGTagType.TIME_NO_INIT)){
			return(7);
			
		}
		else if (tagType.equals(HGTagType.TIMESTAMP_INIT)){
			return(8);
			
		}
		else if (tagType.equals(HGTagType.TIMESTAMP_NO_INIT)){
			return(9);
			
		}
		else if (tagType.equals(HGTagType.FILE_EXTENTION)){
			return(10);
			
		}
		else if (tagType.equals(HGTagType.FILE_TYPE)){
			return(11);
			
		}
		else if (tagType.equals(HGTagType.FILE_DATE)){
			return(12);
			
		}
		else if (tagType.equals(HGTagType.FILE_SIZE)){
			return(13);
			
		}
		return(0);
	}
	
	/**
	 * Turns a type-combo position into a tag type. Any index outside 0..13, including -1 when
	 * nothing is selected, gives null, and createTagFolderEdit then builds no editor.
	 */
	HGTagType getTagType(int index) {
		if (index==0)
			return HGTagType.STRING_UPPER_CASE;
			
		else if (index==1)
			return HGTagType.STRING_LOWER_CASE;
		
		else if (index==2)
			return HGTagType.STRING_NO_CASE;
			
		else if (index==3)
			return HGTagType.LONG;
			
		else if (index==4)
			return HGTagType.DATE_INIT;
			
		else if (index==5)
			return HGTagType.DATE_NO_INIT;
			
		else if (index==6)
			return HGTagType.TIME_INIT;
			
		else if (index==7)
			return HGTagType.TIME_NO_INIT;
			
		else if (index==8)
			return HGTagType.TIMESTAMP_INIT;
			
		else if (index==9)
			return HGTagType.TIMESTAMP_NO_INIT;
			
		else if (index==10)
			return HGTagType.FILE_EXTENTION;
			
		else if (index==11)
			return HGTagType.FILE_TYPE;
			
		else if (index==12)
			return HGTagType.FILE_DATE;
			
		else if (index==13)
			return HGTagType.FILE_SIZE;
			
		return null;
	}
	
	/**
	 * Same two-radio-plus-stack shape as the metadata group, but the stack starts empty;
	 * createTagFolderEdit fills it.
	 */
	private void createSubFolderGroup() {
		GridLayout subFolderCompositeLayout = new GridLayout();
		subFolderCompositeLayout.makeColumnsEqualWidth = false;
		subFolderCompositeLayout.marginWidth = 20;
		subFolderCompositeLayout.marginHeight = 8;
		subFolderCompositeLayout.numColumns = 2;
		subFolderCompositeLayout.verticalSpacing = 4;
		subFolderCompositeLayout.horizontalSpacing = 35;

		GridData subFolderCompositeData = new GridData();
		subFolderCompositeData.verticalAlignment = GridData.BEGINNING;
		subFolderCompositeData.horizontalAlignment = GridData.FILL;
		subFolderCompositeData.grabExcessVerticalSpace=true;
		subFolderCompositeData.grabExcessHorizontalSpace = true;

		subFolderComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		subFolderComposite.setText(Messages.getString("msg.subfoldereditbox.subfoldercreate.title"));
		subFolderComposite.setLayout(subFolderCompositeLayout);
		subFolderComposite.setLayoutData(subFolderCompositeData);
		
		DetailsCompositeUtils.lineGray(subFolderComposite, 2, 1);
		// Choosing automatic sub-folders makes createTagFolderEdit remove the value editor.
		autoSubFolderButton = new Button(subFolderComposite, SWT.RADIO);
		autoSubFolderButton.setText(Messages.getString("msg.subfoldereditbox.button.autosubfolder"));
		autoSubFolderButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent arg0) {
				createTagFolderEdit();
			}
		});
		// Choosing manual creation makes createTagFolderEdit build an editor for the current tag.
		createSubFolderButton = new Button(subFolderComposite, SWT.RADIO);
		createSubFolderButton.setText(Messages.getString("msg.subfoldereditbox.button.createsubfolder"));
		createSubFolderButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent arg0) {
				createTagFolderEdit();
			}
		});
		DetailsCompositeUtils.lineGray(subFolderComposite, 2, 1);
		GridData stackData = new GridData();
		stackData.verticalAlignment = GridData.BEGINNING;
		stackData.horizontalAlignment = GridData.FILL;
		stackData.grabExcessHorizontalSpace = true;
		stackData.horizontalSpan=2;

		subFolderStackLayout = new StackLayout();
		subFolderStackComposite = new Composite(subFolderComposite, SWT.NONE);
		subFolderStackComposite.setLayout(subFolderStackLayout);
		subFolderStackComposite.setLayoutData(stackData);
	}

	/**
	 * Rebuilds the value editor for the sub-folder to create, from the current radio and combo
	 * states. In automatic mode it removes any editor and stops. Otherwise it picks the tag,
	 * builds a new composite with a matching editor, shows it and only then disposes the previous
	 * one, so the stack is never left pointing at a disposed control.
	 */
	void createTagFolderEdit() {
		
		if (autoSubFolderButton.getSelection()){
			// The current composite is captured before topControl is cleared so it can be disposed
			// after the relayout.
			Control topControl = subFolderStackLayout.topControl;
			subFolderStackLayout.topControl =null;
			subFolderStackComposite.layout();
			// The old editor's own control is disposed first and the field is cleared, so
			// getAddedTagValue sees no editor in automatic mode.
			if (subFolderTagEdit!=null) {
				Widget wid= null;
			
				if (subFolderTagEdit instanceof TagValueStringEdit) {
					wid=((TagValueStringEdit)subFolderTagEdit).getEdit();
				}
				else if (subFolderTagEdit instanceof TagValueLongEdit) {
					wid=((TagValueLongEdit)subFolderTagEdit).getEdit();
				}
				else if (subFolderTagEdit instanceof TagValueDateTimeEdit) {
					wid=((TagValueDateTimeEdit)subFolderTagEdit).getEdit();
				}
				if (wid!=null)
					wid.dispose();
				subFolderTagEdit=null;
			}
			if (topControl!=null)
				topControl.dispose();
			return;
		}

		Object subFolderTagEditOld=null;
		HGTagType tagType=null;
		HGTag hgTag=null;

		// In create mode a temporary tag carries only the chosen type with no ref, which is enough
		// for the editors. If no type is selected, the type is null and no editor is built.
		if (createTagButton.getSelection()){
			tagType=getTagType(createTagTypeCombo.getSelectionIndex());
			hgTag = new HGTag();
			hgTag.setType(tagType);
			hgTag.setRef(null);
		}
		else {
			// A negative index means no tag is selected; the method then returns with the current
			// editor left unchanged.
			int tagIndex = selectTagNameCombo.getSelectionIndex();
			if (tagIndex < 0)
				return;
			hgTag = repository.getConfig().getTagList().get(tagIndex);
			tagType = hgTag.getType();
		}
		// The old editor and composite are kept so they can be disposed after the new composite is
		// shown.
		subFolderTagEditOld=subFolderTagEdit;
		Control topControl = subFolderStackLayout.topControl;
		GridLayout subFolderLayout = new GridLayout();
		subFolderLayout.makeColumnsEqualWidth = false;
		subFolderLayout.marginWidth = 0;
		subFolderLayout.marginHeight = 0;
		subFolderLayout.numColumns = 1;
		subFolderLayout.verticalSpacing = 0;
		subFolderLayout.horizontalSpacing = 0;

		GridData subFolderData = new GridData();
		subFolderData.grabExcessHorizontalSpace = true;
		subFolderData.verticalAlignment = GridData.CENTER;
		subFolderData.horizontalAlignment = GridData.FILL;

		Composite editSubFolderComposite = new Composite(subFolderStackComposite, SWT.NONE);
		editSubFolderComposite.setLayoutData(subFolderData);
		editSubFolderComposite.setLayout(subFolderLayout);
		{
			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			data.verticalAlignment = GridData.CENTER;
			data.horizontalAlignment = GridData.FILL;

			Label label = new Label(editSubFolderComposite, SWT.NULL);
			label.setText(Messages.getString("msg.subfoldereditbox.subfolder.title"));
			label.setFont(RessourceFactory.getFont9Italic());
			label.setLayoutData(data);
		}
		{
			// Cleared first so that a type none of the branches handle leaves no editor behind.
			this.subFolderTagEdit=null;
			
			// Date, time, timestamp and FILE_DATE tags all share TagValueDateTimeEdit;
			// getAddedTagValue later chooses the value class from the tag type. The three string
			// types and FILE_NAME, FILE_EXTENTION and FILE_TYPE use the string editor, and LONG
			// and FILE_SIZE use the long editor.
			if ((HGTagType.DATE_INIT.equals(tagType)) ||
					(HGTagType.DATE_NO_INIT.equals(tagType)) 
					){
				subFolderTagEdit= new TagValueDateTimeEdit(null, editSubFolderComposite, hgTag, false, null);
			}
			else if ((HGTagType.TIME_INIT.equals(tagType)) ||
					(HGTagType.TIME_NO_INIT.equals(tagType)) 
					){
				subFolderTagEdit= new TagValueDateTimeEdit(null, editSubFolderComposite, hgTag, false, null);
			}
			else if ((HGTagType.TIMESTAMP_INIT.equals(tagType)) ||
					(HGTagType.TIMESTAMP_NO_INIT.equals(tagType)) 
					){
				subFolderTagEdit= new TagValueDateTimeEdit(null, editSubFolderComposite, hgTag, false, null);
			}
			else if ((HGTagType.STRING_UPPER_CASE.equals(tagType)) ||
					(HGTagType.STRING_LOWER_CASE.equals(tagType)) ||
					(HGTagType.STRING_NO_CASE.equals(tagType)) ) {
				subFolderTagEdit= new TagValueStringEdit(null, editSubFolderComposite,repository, hgTag, "", true);
			}
			else if ((HGTagType.LONG.equals(tagType)) ){
				subFolderTagEdit= new TagValueLongEdit(null, editSubFolderComposite, hgTag,null);
			}
			else if (HGTagType.FILE_NAME.equals(tagType)){
				subFolderTagEdit=new TagValueStringEdit(null, editSubFolderComposite,repository, hgTag,"", true);
			}
			else if (HGTagType.FILE_EXTENTION.equals(tagType)){
				subFolderTagEdit=new TagValueStringEdit(null, editSubFolderComposite,repository, hgTag,"", true);
			}
			else if (HGTagType.FILE_TYPE.equals(tagType)){
				subFolderTagEdit=new TagValueStringEdit(null, editSubFolderComposite,repository, hgTag,"", true);
			}
			else if (HGTagType.FILE_DATE.equals(tagType)){
				subFolderTagEdit=new TagValueDateTimeEdit(null, editSubFolderComposite,hgTag, false, null);
			}
			else if (HGTagType.FILE_SIZE.equals(tagType)){
				subFolderTagEdit=new TagValueLongEdit(null, editSubFolderComposite,hgTag,null);
			}
			// The editor's input control gets fill layout data so it stretches across the
			// composite.
			if (subFolderTagEdit!=null) {
				Control cont=null;
			
				if (subFolderTagEdit instanceof TagValueStringEdit) {
					cont=((TagValueStringEdit)subFolderTagEdit).getEdit();
				}
				else if (subFolderTagEdit instanceof TagValueLongEdit) {
					cont=((TagValueLongEdit)subFolderTagEdit).getEdit();
				}
				else if (subFolderTagEdit instanceof TagValueDateTimeEdit) {
					cont=((TagValueDateTimeEdit)subFolderTagEdit).getEdit();
				}
				if (cont!=null) {
					GridData data = new GridData();
					data.grabExcessHorizontalSpace = true;
					data.verticalAlignment = GridData.CENTER;
					data.horizontalAlignment = GridData.FILL;
					cont.setLayoutData(data);
				}
			
			}

		}
		// The new composite is shown before the old editor and composite are disposed.
		subFolderStackLayout.topControl =editSubFolderComposite;
		subFolderStackComposite.layout();
		if (subFolderTagEditOld!=null) {
			Widget wid= null;
			
			if (subFolderTagEditOld instanceof TagValueStringEdit) {
				wid=((TagValueStringEdit)subFolderTagEditOld).getEdit();
			}
			else if (subFolderTagEditOld instanceof TagValueLongEdit) {
				wid=((TagValueLongEdit)subFolderTagEditOld).getEdit();
			}
			else if (subFolderTagEditOld instanceof TagValueDateTimeEdit) {
				wid=((TagValueDateTimeEdit)subFolderTagEditOld).getEdit();
			}
			if (wid!=null)
				wid.dispose();
		}
		if (topControl!=null)
			topControl.dispose();
	}

	/**
	 * Sets the initial dialog state. Create mode is offered only when the user has the
	 * update-repository right and is admin of this repository; otherwise the create radio is
	 * disabled and select mode is chosen.
	 */
	private void initData() {
		HGUserRight userRight = UserRightManager.getUserRight();
		HGUserRepositoryRight userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
		Composite activeComposite =null;
		
		if (userRight.isUpdateRepository() && userRepositoryRight != null && userRepositoryRight.isAdminRepository()) {
			createTagButton.setSelection(true);
			activeComposite = metadataCreateComposite;
		}
		else {
			createTagButton.setEnabled(false);
			selectTagButton.setSelection(true);
			activeComposite = metadataSelectComposite;
		}
		// CREATION METADATA
		createTagNameText.setText("");
		// The default new-tag type is STRING_NO_CASE (index 2); since it is not a date type, the
		// decompose combo keeps only "none".
		createTagTypeCombo.select(getTagIndex(HGTagType.STRING_NO_CASE));
		createTagDecomposeCombo.select(0);
		// SELECTION METADATA
		Iterator tagIter = repository.getConfig().getTagList().iterator();
		while (tagIter.hasNext()) {
			HGTag tag = (HGTag) tagIter.next();
			selectTagNameCombo.add(tag.getName());
		}
		// With no tags the select radio is disabled. If create mode is also unavailable, the
		// select radio stays checked but disabled and createSubFolder rejects OK with the
		// incomplete-input message.
		if ( repository.getConfig().getTagList().isEmpty()){
			selectTagButton.setEnabled(false);
		}
		else {
			// Critère select
			selectTagNameCombo.select(0);
			// Type
			HGTagType tagType = repository.getConfig().getTagList().get(0).getType();
			selectTagTypeText.setText(getTagLabel(tagType));
			
			// Decompose
			selectTagDecomposeCombo.removeAll();
			selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.none"));
			if (HGTagType.DATE_INIT.equals(tagType) ||
					HGTagType.DATE_NO_INIT.equals(tagType) ||
					HGTagType.TIMESTAMP_INIT.equals(tagType) ||
					HGTagType.TIMESTAMP_NO_INIT.equals(tagType) ||
					HGTagType.FILE_DATE.equals(tagType) ) {

				selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.year"));
				selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.month"));
				selectTagDecomposeCombo.add(Messages.getString("msg.subfoldereditbox.label.decompose.day"));
			}
			selectTagDecomposeCombo.select(0);
		}
		// Automatic mode is the default, so the createTagFolderEdit call below leaves the
		// sub-folder stack empty.
		autoSubFolderButton.setSelection(true);
		// SubFolderEdit
		createTagFolderEdit();
		// The metadata stack is shown last, once all of its widgets hold their initial values.
		metadataStackLayout.topControl =activeComposite;
		metadataStackComposite.layout();
	}

	/**
	 * Button row in four columns: a title line, a filler label that grabs the spare width and
	 * pushes the buttons right, Cancel, OK, and a trailing spacer.
	 */
	private void createOkCancelButton() {
		final Composite buttonComposite = new Composite(sShell, SWT.NULL);
		GridData compositeGridData = new GridData();
		compositeGridData.grabExcessVerticalSpace = false;
		compositeGridData.grabExcessHorizontalSpace = true;
		compositeGridData.verticalAlignment = GridData.CENTER;
		compositeGridData.horizontalAlignment = GridData.FILL;
		buttonComposite.setLayoutData(compositeGridData);

		GridLayout compositeGridLayout = new GridLayout();
		compositeGridLayout.makeColumnsEqualWidth = false;
		compositeGridLayout.horizontalSpacing = 15;
		compositeGridLayout.verticalSpacing = 5;
		compositeGridLayout.marginWidth = 0;
		compositeGridLayout.marginHeight = 5;
		compositeGridLayout.marginLeft = 0;
		compositeGridLayout.numColumns = 4;
		buttonComposite.setLayout(compositeGridLayout);

		new TitleLineComposite(buttonComposite, SWT.NONE, 6,4,1);
		GridData labelData = new GridData();
		labelData.grabExcessVerticalSpace = false;
		labelData.grabExcessHorizontalSpace = true;
		labelData.verticalAlignment = GridData.CENTER;
		labelData.horizontalAlignment = GridData.FILL;

		new Label(buttonComposite, SWT.NULL).setLayoutData(labelData);

		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessVerticalSpace = false;
		cancelButtonData.grabExcessHorizontalSpace = false;
		cancelButtonData.verticalAlignment = GridData.CENTER;
		cancelButtonData.horizontalAlignment = GridData.CENTER;

		Button cancelButton = new Button(buttonComposite, SWT.NULL);
		cancelButton.setText(Messages.getString("msg.subfoldereditbox.button.cancel"));
		// The buttons get no icon on Windows 2000.
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			cancelButton.setImage(RessourceFactory.getRessourceImage("16","Cancel.png"));
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent arg0) {
				sShell.close();
			}
		});

		GridData okButtonData = new GridData();
		okButtonData.grabExcessVerticalSpace = false;
		okButtonData.grabExcessHorizontalSpace = false;
		okButtonData.verticalAlignment = GridData.CENTER;
		okButtonData.horizontalAlignment = GridData.CENTER;

		Button okButton = new Button(buttonComposite, SWT.NULL);
		okButton.setText(Messages.getString("msg.subfoldereditbox.button.validate"));
		if (!SystemUtils.IS_OS_WINDOWS_2000)
			okButton.setImage(RessourceFactory.getRessourceImage("16","Ok.png"));
		okButton.setLayoutData(okButtonData);
		okButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// The dialog closes only when createSubFolder succeeds; on failure an error has
				// already been shown and the user can correct the input.
				if (createSubFolder()) {
					sShell.close();
				}
			}
		});
		// Pressing Enter in the dialog triggers OK.
		sShell.setDefaultButton(okButton);

		GridData spaceData = new GridData();
		spaceData.grabExcessVerticalSpace = false;
		spaceData.grabExcessHorizontalSpace = false;
		spaceData.verticalAlignment = GridData.CENTER;
		spaceData.horizontalAlignment = GridData.CENTER;

		new Label(buttonComposite, SWT.NULL).setLayoutData(spaceData);
	}

	/**
	 * Returns true and shows a message built from the anomalies when the list is not empty.
	 * Callers pass the list they handed to a server update, so an empty list means success.
	 */
	private boolean error(List<HGAnomaly> listAnomaly) {
		if (listAnomaly.isEmpty()) {
			// PAS D'ERREUR
			return(false);
		}
		else {
			// GESTION ERREUR
			ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgAdminRepository(listAnomaly));
			return(true);
		}
	}
	/**
	 * Returns the value of the sub-folder to create, or null in automatic mode, when no editor
	 * exists or when the editor is empty. The result is a typed tag value bound to the given ref.
	 * An empty string counts as no value.
	 */
	private HGTagValue getAddedTagValue(HGTagRef hgTagValueRef){

		if (!createSubFolderButton.getSelection())
			return null;
		// SubFolderEdit
		if (subFolderTagEdit==null)
			return null;
		if (subFolderTagEdit instanceof TagValueStringEdit) {
			String str= ((TagValueStringEdit)subFolderTagEdit).getSelection();
			if (str==null || str.length() <= 0)
				return(null);
			else {
				HGStringTagValue tagValue = new HGStringTagValue();
				tagValue.setRef(hgTagValueRef);
				tagValue.setValue(str);
				return(tagValue);
			}
		}
		else if (subFolderTagEdit instanceof TagValueLongEdit) {
			Long str= ((TagValueLongEdit)subFolderTagEdit).getSelection();
			if (str==null )
				return(null);
			else {
				HGLongTagValue tagValue = new HGLongTagValue();
				tagValue.setRef(hgTagValueRef);
				tagValue.setValue(str);
				return(tagValue);
			}
		}
		else if (subFolderTagEdit instanceof TagValueDateTimeEdit) {
			TagValueDateTimeEdit editTagDateTime = (TagValueDateTimeEdit)subFolderTagEdit;
			Date str= editTagDateTime.getSelection();
			if (str==null )
				return(null);
			else {
				// The value class follows the editor's tag type: DATE types give HGDateTagValue,
				// TIME types HGTimeTagValue, and TIMESTAMP types and FILE_DATE
				// HGTimestampTagValue.
				HGTagType tagType = editTagDateTime.getTag().getType();
				if (HGTagType.DATE_INIT.equals(tagType) 
						|| HGTagType.DATE_NO_INIT.equals(tagType) 
						){
					HGDateTagValue tagValue = new HGDateTagValue();
					tagValue.setRef(hgTagValueRef);
					tagValue.setValue(str);
					return(tagValue);
				}
				else if (HGTagType.TIME_INIT.equals(tagType)
						|| HGTagType.TIME_NO_INIT.equals(tagType) 
						){
					HGTimeTagValue tagValue = new HGTimeTagValue();
					tagValue.setRef(hgTagValueRef);
					tagValue.setValue(str);
					return(tagValue);
				}
				else if (HGTagType.TIMESTAMP_INIT.equals(tagType)
						|| HGTagType.TIMESTAMP_NO_INIT.equals(tagType) 
						|| HGTagType.FILE_DATE.equals(tagType)
						){
					HGTimestampTagValue tagValue = new HGTimestampTagValue();
					tagValue.setRef(hgTagValueRef);
					tagValue.setValue(str);
					return(tagValue);
				}
			}
		}
		return null;
	}
	
	/**
	 * Runs on OK and returns true only when everything was saved. It validates input, creates the
	 * tag in the repository if asked, appends a new level to the folder, optionally adds the
	 * sub-folder path to the folder tree, updates the folder, then refreshes caches and selects
	 * the result.
	 */
	boolean createSubFolder() {
		if (createTagButton.getSelection()){
			// The name is trimmed only for this check, so a blank name is rejected, but the
			// untrimmed text is saved as the tag name.
			if (createTagNameText.getText().trim().length() <=0) {
				ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
				return(false);
			}
		}
		else {
			
			if (repository.getConfig().getTagList().isEmpty() ) {
				ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
				return(false);
			}
		}
		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		HGFolderTag folderTag = null;
		if (createTagButton.getSelection()){
			// AJOUT DU TAG AU REFERENTIEL ET CREATION DE L'OBJET FOLDER TAG
			HGTag newTag = new HGTag();
			newTag.setName(createTagNameText.getText());
			newTag.setType(getTagType(createTagTypeCombo.getSelectionIndex()));
			// The tag is added to the local configuration before the update and removed again if
			// the update reports anomalies, so the local list matches what the server accepted.
			repository.getConfig().getTagList().add(newTag);
			HGRepository lastRepository = new HGActionRepository().updateRepository(repository, true, new ArrayList<>(),false, anomalyList);
			if (error(anomalyList)) {
				repository.getConfig().getTagList().remove(newTag);
				return(false);
			}
			else {
				// CLEAN DONNEES UNIVERS
				new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);
				new HGConfigUniverseAction().cleanConfigUniverse();
				new HGActionCommon().initializeConnectedUserRepositoryList();
				// The tag is taken from the returned repository so it carries the ref assigned
				// there; this relies on the new tag being the last entry of the returned list.
				newTag =lastRepository.getConfig().getTagList().get(lastRepository.getConfig().getTagList().size()-1);
			}
			folderTag = new HGFolderTag();
			folderTag.setTagRef(newTag.getRef());
			// The level equals the number of existing levels, so levels are zero-based and
			// consecutive. Example: a folder with two tag levels gets the new one at level 2.
			folderTag.setLevel(folder.getTagList().size());
			// Positions 0 to 3 map to NONE, YEAR, MONTH and DAY; any other index leaves the
			// decompose type unset.
			int indexDecom = createTagDecomposeCombo.getSelectionIndex();
			if (indexDecom==0) {
				folderTag.setDecomposeType(HGTagDecomposeType.NONE);
			}
			else if (indexDecom==1) {
				folderTag.setDecomposeType(HGTagDecomposeType.YEAR);
			}
			else if (indexDecom==2) {
				folderTag.setDecomposeType(HGTagDecomposeType.MONTH);
			}
			else if (indexDecom==3) {
				folderTag.setDecomposeType(HGTagDecomposeType.DAY);
			}
		}
		else {
			// SELECT TAG
			HGTag hgTag = repository.getConfig().getTagList().get(selectTagNameCombo.getSelectionIndex());
			folderTag = new HGFolderTag();
			folderTag.setTagRef(hgTag.getRef());
			folderTag.setLevel(folder.getTagList().size());
			int indexDecom = selectTagDecomposeCombo.getSelectionIndex();
			if (indexDecom==0) {
				folderTag.setDecomposeType(HGTagDecomposeType.NONE);
			}
			else if (indexDecom==1) {
				folderTag.setDecomposeType(HGTagDecomposeType.YEAR);
			}
			else if (indexDecom==2) {
				folderTag.setDecomposeType(HGTagDecomposeType.MONTH);
			}
			else if (indexDecom==3) {
				folderTag.setDecomposeType(HGTagDecomposeType.DAY);
			}
		}
		folder.getTagList().add(folderTag);
		HGTagValue tagValueToInsert =null;
		// Non-null only when manual sub-folder creation is chosen and the editor holds a value.
		tagValueToInsert = getAddedTagValue(folderTag.getTagRef());
		if (tagValueToInsert!=null) {
			// The value is turned into its display string under the level's decompose type, which
			// is the text compared against the tree node names.
			String tagStrValue = WrapUtils.getTagValueName(tagValueToInsert, folderTag.getDecomposeType());
			if (tagStrValue!=null && tagStrValue.length()>0) {
				// The path is the parent levels' strings followed by the new value; addNode
				// creates any missing nodes and returns the root, which becomes the folder tree.
				List<String> tagStringList = createTagStringList(tagStrValue);
				HGFolderTreeNode node = addNode(folder.getTree(), tagStringList);
				folder.setTree(node);
			}
		}
		// On anomalies the new level is removed again and the dialog stays open; when the update
		// returns null without anomalies, the local tag list is kept as changed above.
		List<HGAnomaly> folderAnomalyList = new ArrayList<HGAnomaly>();
		HGFolder lastFolder = new HGActionFolder().updateFolder(folder, true, new ArrayList<>(), false, folderAnomalyList);
		if (error(folderAnomalyList)) {
			folder.getTagList().remove(folderTag);
			return(false);
		}
		// On success the folder takes the tag list returned by the update; when the update returns
		// null the locally changed list is kept.
		if (lastFolder!=null) {
			folder.setTagList(lastFolder.getTagList());
		}
		HGStoreFolderData folderData=null;
		// With a new value, FolderUtils receives it as an extra sub-folder entry after the parent
		// values; otherwise the folder data is built from the parent values only.
		if (tagValueToInsert!=null) {
			HGStoreFolderValueData addedFolder = new HGStoreFolderValueData();
			addedFolder.setTagValue(tagValueToInsert);
			addedFolder.setTagDecomposeType(folderTag.getDecomposeType());
			addedFolder.setSubFolderValue(true);
			folderData = FolderUtils.createStoreFolderData(folder, folderTagValueList,addedFolder );
		}
		else {
			folderData = FolderUtils.createStoreFolderData(folder, folderTagValueList);
		}
		// CLEAN DONNEES FOLDER
		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());
		// CLEAN DONNEES UNIVERS
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);
		// Selection happens only when the built folder data carries a repository ref.
		if (folderData!=null && 
			folderData.getFolderRepositoryRef()!=null) {
			new HGConsultUniverseAction().selectFolder(folderData);
		}
		return(true);
	}

	/**
	 * Builds the tree path for the new sub-folder: one display string per parent level, in the
	 * order of folderTagValueList, followed by the new value. Example: parent values A and B plus
	 * the new value C give [A, B, C].
	 */
	private List<String> createTagStringList(String newTagValue){
		List<String> tagStringList = new ArrayList<String>();

		Iterator<HGFolderTagValue> folderTagValueIter = folderTagValueList.iterator();
		while (folderTagValueIter.hasNext()) {
			HGFolderTagValue folderTagValue = folderTagValueIter.next();
			tagStringList.add(WrapUtils.getTagValueName(folderTagValue.getTagValue(), folderTagValue.getTagDecomposeType()));
		}
		tagStringList.add(newTagValue);
		return(tagStringList);
	}

	// Walks the path of tag strings from the root, creating missing nodes; returns the root
	private HGFolderTreeNode addNode(HGFolderTreeNode rootNode, List<String> tagStringList) {
		HGFolderTreeNode root = rootNode;
		// A folder without a tree gets a fresh root named "Main", and the whole path is created
		// under it.
		if (root==null) {
			root = new HGFolderTreeNode();
			root.setTagString("Main");
		}
		HGFolderTreeNode currentNode = root;
		for (String tagString : tagStringList) {
			currentNode = getChildNode(currentNode, tagString);
		}
		return(root);
	}

	/**
	 * Looks for a child whose tag string equals the given one exactly and returns the first match.
	 * Otherwise it appends a new child with that string and returns it. Example: if children are X
	 * and Y, asking for Y returns the existing node, while asking for Z adds a third child.
	 */
	private HGFolderTreeNode getChildNode(HGFolderTreeNode parentNode, String tagString) {
		Iterator childIter = parentNode.getChild().iterator();
		while (childIter.hasNext()) {
			HGFolderTreeNode childNode = (HGFolderTreeNode) childIter.next();
			if (childNode.getTagString().equals(tagString)) {
				return(childNode);
			}
		}
		HGFolderTreeNode newNode = new HGFolderTreeNode();
		newNode.setTagString(tagString);
		parentNode.getChild().add(newNode);
		return(newNode);
	}

}
