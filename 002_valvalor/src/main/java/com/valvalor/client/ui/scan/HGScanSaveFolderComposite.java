/*
 * Builds an SWT panel for choosing the folder a scan is saved to and for entering tag values for
 * that folder's repository, then turns those entries back into an HGStoreFolderData. The
 * constructor creates the folder browser, gives it an initial folder from getInitFolder and calls
 * selectFolderEvent, which notifyChangeFolder calls again when the folder changes.
 * selectFolderEvent drops the previous tag group and editors. For each tag of the repository it
 * asks getTagValue whether to show the tag and with what value, and createTag then adds an editor
 * to editList. validateComplete and getFolderData both read editList, so they reflect the last
 * folder selection.
 */
package com.valvalor.client.ui.scan;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.folder.BrowseFolderEdit;
import com.valvalor.client.ui.utils.widgets.folder.BrowseFolderNotify;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueDateTimeEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueLongEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueStringEdit;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class HGScanSaveFolderComposite extends Composite implements BrowseFolderNotify {

	/**
	 * Folder chooser whose getStoreFolderData is the only source of the selected folder for
	 * selectFolderEvent, validateComplete and getFolderData.
	 */
	private BrowseFolderEdit folderBrowse = null;

	/**
	 * Group holding the tag editors, null when no folder is selected or its repository is not held
	 * by the connected user. It is disposed and rebuilt on each folder change, so it is always the
	 * last child and sits below the folder group in the one-column layout.
	 */
	private Group tagInfoComposite = null;
	/**
	 * Editors created for the current folder, in repository tag order. The list is typed Object
	 * because it mixes TagValueStringEdit, TagValueLongEdit and TagValueDateTimeEdit. Hidden tags
	 * also get an entry.
	 */
	private List<Object> editList = new ArrayList<Object>();

	public HGScanSaveFolderComposite(Composite parent, int style) {
		super(parent, style);
		// initialize must run before initData, because initData uses folderBrowse, which
		// createFolderGroup builds.
		initialize();
		initData();
	}

	private void initialize() {
		// The folder group is created first so it becomes the first child of the single-column
		// grid; the tag group is added after it.
		createFolderGroup();
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		GridLayout gridLayout = new GridLayout();
		// Single column with no outer margins, so both groups span the full width and are 15
		// pixels apart.
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		this.setLayout(gridLayout);
		this.setLayoutData(gridData);
	}

	private void createFolderGroup() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 8;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 15;
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		Group group = new Group(this, RessourceFactory.getGroupStyle());
		group.setText(Messages.getString("scan.details.scanner.save.saveto.folder"));
		group.setLayout(gridLayout);
		group.setLayoutData(gridData);
		GridData gridDataFolder = new GridData();
		gridDataFolder.grabExcessHorizontalSpace = true;
		gridDataFolder.verticalAlignment = GridData.CENTER;
		gridDataFolder.horizontalAlignment = GridData.FILL;
		// This composite is handed to the browser as its BrowseFolderNotify target, which is how
		// notifyChangeFolder can be reached when the folder changes.
		folderBrowse = new BrowseFolderEdit(this, group, 0);
		folderBrowse.setLayoutData(gridDataFolder);
		folderBrowse.setFont(RessourceFactory.getFont9None());
	}

	/**
	 * Folder selectionner par default.
	 * 
	 * Premier folder selectionnable au store
	 */
	private HGStoreFolderData getInitFolder() {
		// Walks the connected user's folder list after sortFolderList has run. It skips folders
		// whose repository the user bean does not hold or whose repository right is null, and
		// returns the first folder whose right allows storing documents, built with an empty
		// tag-value list. Returns null when no folder qualifies, so the browser starts with no
		// folder.
		final HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		new HGActionCommon().sortFolderList();
		for (HGFolder folder : userConnectedBean.getFolderList()) {
			if (userConnectedBean.getRepository(folder.getRepositoryRef()) == null) {
				continue;
			}
			HGUserRepositoryRight userRepositoryRight = UserRightManager.getRepositoryRight(folder.getRepositoryRef());
			if (userRepositoryRight == null) {
				continue;
			}
			if (userRepositoryRight.isStoreDocument()) {
				return FolderUtils.createStoreFolderData(folder, new ArrayList<HGFolderTagValue>());
			}
		}
		return null;
	}

	private void initData() {
		// A null initial folder is passed on unchanged; selectFolderEvent then finds no repository
		// and builds no tag group.
		folderBrowse.init(getInitFolder());
		selectFolderEvent();
	}

	@Override
	public void notifyChangeFolder() {
		selectFolderEvent();
	}

	public void selectFolderEvent() {
		// Clearing editList before the old group is disposed keeps editors from the previous
		// folder out of validateComplete and getFolderData.
		editList.clear();
		if (tagInfoComposite != null) {
			tagInfoComposite.dispose();
			tagInfoComposite = null;
		}
		HGStoreFolderData folderStoreData = folderBrowse.getStoreFolderData();

		// Each lookup tolerates null: no folder, no repository reference or a repository unknown
		// to the user bean leaves repository null, and the tag group is skipped.
		HGRepositoryRef repositoryRef = null;
		if (folderStoreData != null) {
			repositoryRef = folderStoreData.getFolderRepositoryRef();
		}
		HGRepository repository = null;
		if (repositoryRef != null) {
			repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(repositoryRef);
		}
		if (repository != null) {
			createTagInfoGroup();
			// A gray separator goes at the top of the group and another after each tag that
			// createTag reports as visible, so hidden tags add no line.
			DetailsCompositeUtils.lineGray(tagInfoComposite, 4, 1);
			for (HGTag tag : repository.getConfig().getTagList()) {
				if (createTag(folderStoreData, repository, tag)) {
					DetailsCompositeUtils.lineGray(tagInfoComposite, 4, 1);
				}
			}
		}
		// layout() places the rebuilt children before the minimum size is computed below.
		layout();
		// Recalcule la taille minimale du ScrolledComposite englobant
		ScrolledComposite sComposite = (ScrolledComposite) this.getParent().getParent().getParent();
		Rectangle r = sComposite.getClientArea();
		sComposite.setMinSize(this.getParent().getParent().computeSize(r.width, SWT.DEFAULT));
	}

	/**
	 * Group pour les tag-value
	 */
	private void createTagInfoGroup() {
		// Assigns the new group to tagInfoComposite, which createTag uses as the parent for labels
		// and editor composites, so this must run before any createTag call.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 8;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 10;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		tagInfoComposite = new Group(this, RessourceFactory.getGroupStyle());
		tagInfoComposite.setText(Messages.getString("scan.details.scanner.save.tag"));
		tagInfoComposite.setLayout(gridLayout);
		tagInfoComposite.setLayoutData(gridData);
	}

	/**
	 * Obtenir la valeur du tag
	 * 
	 * Visbilité du composite et valeur HGTagValue
	 * 
	 * Si valeurs incompatibles => visible et valeur null
	 */
	private Object[] getTagValue(HGStoreFolderData folderStoreData, HGTag tag) {
		// Returns a two-element array: index 0 is a Boolean telling whether the tag is shown, and
		// index 1 is the HGTagValue to prefill, or null. With no folder selected, every tag is
		// shown empty.
		if (folderStoreData == null) {
			return new Object[] { Boolean.TRUE, null };
		}
		String tagRefId = tag.getRef().getId();
		// Gathers the folder's stored values whose tag id equals this tag's id. The size of this
		// list selects one of the three cases below.
		List<HGStoreFolderValueData> valueDataList = new ArrayList<HGStoreFolderValueData>();
		for (HGStoreFolderValueData valueData : folderStoreData.getFolderValueDataList()) {
			if (tagRefId.equals(valueData.getTagValue().getRef().getId())) {
				valueDataList.add(valueData);
			}
		}
		/**
		 * 0 valeur possible
		 */
		if (valueDataList.isEmpty()) {
			// No stored value: file-extension and file-type tags are hidden with an empty string
			// value, file-size is hidden with no value, and any other tag is shown empty for the
			// user to fill.
			HGTagType tagType = tag.getType();
			if (HGTagType.FILE_EXTENTION.equals(tagType)) {
				HGStringTagValue stringTagValue = new HGStringTagValue();
				stringTagValue.setRef(tag.getRef());
				stringTagValue.setValue("");
				return new Object[] { Boolean.FALSE, stringTagValue };
			} else if (HGTagType.FILE_TYPE.equals(tagType)) {
				HGStringTagValue stringTagValue = new HGStringTagValue();
				stringTagValue.setRef(tag.getRef());
				stringTagValue.setValue("");
				return new Object[] { Boolean.FALSE, stringTagValue };
			} else if (HGTagType.FILE_SIZE.equals(tagType)) {
				return new Object[] { Boolean.FALSE, null };
			}
			return new Object[] { Boolean.TRUE, null };
		}
		/**
		 * 1 valeur possible
		 */
		if (valueDataList.size() == 1) {
			HGTagValue value1 = null;
			HGTagValue value2 = null;
			HGTagValue value3 = null;
			HGTagValue value4 = null;
			// One stored value: with decompose type NONE it is complete, so the tag is hidden and
			// the value is reused. Otherwise it is one date part placed in its slot (YEAR_MONTH in
			// value1, YEAR in value2, MONTH in value3, DAY in value4), and the tag stays visible
			// with a date or timestamp that WrapUtils builds from that part. A value of any other
			// class falls through to the shown-and-empty result at the end.
			HGStoreFolderValueData valueData = valueDataList.get(0);
			if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE)) {
				return new Object[] { Boolean.FALSE, valueData.getTagValue() };
			}
			if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR_MONTH)) {
				value1 = valueData.getTagValue();
			} else if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR)) {
				value2 = valueData.getTagValue();
			} else if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.MONTH)) {
				value3 = valueData.getTagValue();
			} else if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.DAY)) {
				value4 = valueData.getTagValue();
			}
			if (valueData.getTagValue() instanceof HGDateTagValue) {
				return new Object[] { Boolean.TRUE, WrapUtils.createDateTagValue(value1, value2, value3, value4) };
			} else if (valueData.getTagValue() instanceof HGTimestampTagValue) {
				return new Object[] { Boolean.TRUE, WrapUtils.createTimestampTagValue(value1, value2, value3, value4) };
			}
		}
		/**
		 * Plusieur - 2 valeur possible
		 */
		if (valueDataList.size() > 1) {
			// Several stored values: each entry is slotted by decompose type. A NONE entry, or a
			// part that overlaps one already set, makes the set incompatible, so the tag is shown
			// with no value. For example, YEAR then YEAR_MONTH fails the YEAR_MONTH check because
			// value2 is set, and two DAY entries conflict on value4.
			HGTagValue value1 = null;
			HGTagValue value2 = null;
			HGTagValue value3 = null;
			HGTagValue value4 = null;
			for (HGStoreFolderValueData valueData : valueDataList) {
				if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE)) {
					return new Object[] { Boolean.TRUE, null };
				}
				if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR_MONTH)) {
					if (value1 == null && value2 == null && value3 == null) {
						value1 = valueData.getTagValue();
					} else {
						return new Object[] { Boolean.TRUE, null };
					}
				} else if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR)) {
					if (value1 == null && value2 == null) {
						value2 = valueData.getTagValue();
					} else {
						return new Object[] { Boolean.TRUE, null };
					}
				} else if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.MONTH)) {
					if (value1 == null && value3 == null) {
						value3 = valueData.getTagValue();
					} else {
						return new Object[] { Boolean.TRUE, null };
					}
				} else if (valueData.getTagDecomposeType().equals(HGTagDecomposeType.DAY)) {
					if (value4 == null) {
						value4 = valueData.getTagValue();
					} else {
						return new Object[] { Boolean.TRUE, null };
					}
				}
			}
			Boolean visible = Boolean.TRUE;
			// Hidden only when the parts form a full date: YEAR_MONTH plus DAY, or YEAR, MONTH and
			// DAY. YEAR and MONTH without DAY stay visible with a partial value.
			if ((value1 != null || (value2 != null && value3 != null)) && value4 != null) {
				visible = Boolean.FALSE;
			}
			// Only the first entry's class decides between a date and a timestamp result; any
			// other class falls through to the shown-and-empty result.
			if (valueDataList.get(0).getTagValue() instanceof HGDateTagValue) {
				HGDateTagValue dateTagValue = WrapUtils.createDateTagValue(value1, value2, value3, value4);
				return new Object[] { visible, dateTagValue };
			} else if (valueDataList.get(0).getTagValue() instanceof HGTimestampTagValue) {
				HGTimestampTagValue timestampTagValue = WrapUtils.createTimestampTagValue(value1, value2, value3, value4);
				return new Object[] { visible, timestampTagValue };
			}
		}
		return new Object[] { Boolean.TRUE, null };
	}

	/**
	 * @return visible
	 */
	private boolean createTag(HGStoreFolderData folderStoreData, HGRepository repository, HGTag tag) {
		// Visible tags get an italic name label and a vertical FillLayout composite that hosts the
		// editor. Hidden tags get an editor with a null parent and no label, but that editor is
		// still added to editList, so validateComplete and getFolderData read its value. The
		// returned flag tells selectFolderEvent whether to draw a separator.
		Object[] objects = getTagValue(folderStoreData, tag);
		Boolean visible = (Boolean) objects[0];

		// A null value here selects the overload that creates editors with default content instead
		// of a stored value.
		HGTagValue tagValue = (HGTagValue) objects[1];
		if (visible) {
			GridData gridDataLabel = new GridData();
			gridDataLabel.verticalAlignment = GridData.BEGINNING;
			gridDataLabel.horizontalAlignment = GridData.BEGINNING;
			Label label = new Label(tagInfoComposite, SWT.NONE);
			label.setText(tag.getName());
			label.setFont(RessourceFactory.getFont9Italic());
			label.setLayoutData(gridDataLabel);
			FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
			fillLayout.spacing = 3;
			GridData gridDataComposite = new GridData();
			gridDataComposite.grabExcessHorizontalSpace = true;
			gridDataComposite.verticalAlignment = GridData.CENTER;
			gridDataComposite.horizontalAlignment = GridData.FILL;
			Composite composite = new Composite(tagInfoComposite, SWT.NONE);
			composite.setLayoutData(gridDataComposite);
			composite.setLayout(fillLayout);
			if (tagValue != null) {
				addTagValueEdit(repository, tag, tagValue, composite);
			} else {
				addTagValueEdit(repository, tag, composite);
			}
		} else {
			if (tagValue != null) {
				addTagValueEdit(repository, tag, tagValue, null);
			} else {
				addTagValueEdit(repository, tag, null);
			}
		}
		return visible;
	}

	/**
	 * Editeur initialise avec la valeur du tag
	 */
	private void addTagValueEdit(HGRepository repository, HGTag tag, HGTagValue storeValue, Composite parent) {
		// storeValue must be the HGTagValue subclass that matches the tag type, because each
		// branch casts it and a mismatch throws ClassCastException. String, file name, extension
		// and type tags take a string; LONG and FILE_SIZE take a long; the date, time and
		// timestamp kinds take their own class; FILE_DATE takes a timestamp. Tag types matched by
		// no branch get no editor.
		HGTagType type = tag.getType();
		if (HGTagType.STRING_UPPER_CASE.equals(type) || HGTagType.STRING_LOWER_CASE.equals(type) || (HGTagType.STRING_NO_CASE.equals(type))) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, ((HGStringTagValue) storeValue).getValue(), true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.LONG.equals(type)) {
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(null, parent, tag, ((HGLongTagValue) storeValue).getValue());
			editList.add(tagValueLongEdit);
		} else if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, ((HGDateTagValue) storeValue).getValue());
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.TIME_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, ((HGTimeTagValue) storeValue).getValue());
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, ((HGTimestampTagValue) storeValue).getValue());
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.FILE_NAME.equals(type)) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, ((HGStringTagValue) storeValue).getValue(), true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.FILE_EXTENTION.equals(type)) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, ((HGStringTagValue) storeValue).getValue(), true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.FILE_TYPE.equals(type)) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, ((HGStringTagValue) storeValue).getValue(), true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.FILE_DATE.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, ((HGTimestampTagValue) storeValue).getValue());
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.FILE_SIZE.equals(type)) {
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(null, parent, tag, ((HGLongTagValue) storeValue).getValue());
			editList.add(tagValueLongEdit);
		}
	}

	/**
	 * Creates an editor with default content when no value is stored. String and file name,
	 * extension and type tags get empty text; LONG and FILE_SIZE get no number; the *_INIT kinds
	 * and FILE_DATE get the current date and time; the *_NO_INIT kinds get no date. Unmatched tag
	 * types add nothing. Since the method is public, calls from outside selectFolderEvent also
	 * append to editList.
	 */
	public void addTagValueEdit(HGRepository repository, HGTag tag, Composite parent) {
		HGTagType type = tag.getType();
		if (HGTagType.STRING_UPPER_CASE.equals(type) || HGTagType.STRING_LOWER_CASE.equals(type) || (HGTagType.STRING_NO_CASE.equals(type))) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, "", true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.LONG.equals(type)) {
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(null, parent, tag, null);
			editList.add(tagValueLongEdit);
		} else if (HGTagType.DATE_INIT.equals(type) || HGTagType.TIME_INIT.equals(type) || HGTagType.TIMESTAMP_INIT.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, new Date());
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.DATE_NO_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, null);
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.FILE_NAME.equals(type)) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, "", true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.FILE_EXTENTION.equals(type)) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, "", true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.FILE_TYPE.equals(type)) {
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(null, parent, repository, tag, "", true);
			editList.add(tagValueStringEdit);
		} else if (HGTagType.FILE_DATE.equals(type)) {
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(null, parent, tag, false, new Date());
			editList.add(tagValueDateTimeEdit);
		} else if (HGTagType.FILE_SIZE.equals(type)) {
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(null, parent, tag, null);
			editList.add(tagValueLongEdit);
		}
	}

	/**
	 * Valider complet
	 */
	public boolean validateComplete() {
		// Fails with an error message when no folder is selected or its repository is not held by
		// the connected user. Otherwise it requires at least one editor, shown or hidden, to hold
		// a value. getFolderData depends on the first two checks having passed.
		HGStoreFolderData folderStoreData = folderBrowse.getStoreFolderData();
		if (folderStoreData == null) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.folder.empty"));
			return false;
		}
		HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGRepository repository = userConnectedBean.getRepository(folderStoreData.getFolderRepositoryRef());
		if (repository == null) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.repository.empty"));
			return false;
		}
		boolean oneValue = false;
		// The loop stops at the first editor with a value. Null or empty text does not count,
		// while any non-null number or date does.
		for (int i = 0, size = editList.size(); i < size && !oneValue; i++) {
			Object o = editList.get(i);
			if (o instanceof TagValueStringEdit) {
				TagValueStringEdit t = (TagValueStringEdit) o;
				String selection = t.getSelection();
				if (selection != null && selection.length() > 0) {
					oneValue = true;
				}
			} else if (o instanceof TagValueLongEdit) {
				TagValueLongEdit t = (TagValueLongEdit) o;
				Long selection = t.getSelection();
				if (selection != null) {
					oneValue = true;
				}
			} else if (o instanceof TagValueDateTimeEdit) {
				TagValueDateTimeEdit t = (TagValueDateTimeEdit) o;
				Date selection = t.getSelection();
				if (selection != null) {
					oneValue = true;
				}
			}
		}
		if (!oneValue) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.metadata.complet"));
			return false;
		}
		return true;
	}

	/**
	 * Wraps a tag value in a store entry, setting only the tag value. No decompose type is
	 * assigned here, unlike the entries that getTagValue reads.
	 */
	private HGStoreFolderValueData convertTag(HGTagValue tagValue) {
		HGStoreFolderValueData folderValueData = new HGStoreFolderValueData();
		folderValueData.setTagValue(tagValue);
		return folderValueData;
	}

	/**
	 * HGStoreFolderData
	 * 
	 * contains Tag-Value
	 */
	public HGStoreFolderData getFolderData() {
		// Expects a selected folder whose repository the user bean holds, as validateComplete
		// checks; otherwise the calls on folderStoreData or repository throw NullPointerException.
		// This code sets the repository reference, the direct-store flag, and one value for each
		// editor that has content.
		HGStoreFolderData folderStoreData = folderBrowse.getStoreFolderData();
		HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGRepository repository = userConnectedBean.getRepository(folderStoreData.getFolderRepositoryRef());
		HGStoreFolderData gfoData = new HGStoreFolderData();
		gfoData.setCompleteForDirectStore(true);
		gfoData.setFolderRepositoryRef(repository.getRef());
		for (Object o : editList) {
			if (o instanceof TagValueStringEdit) {
				TagValueStringEdit t = (TagValueStringEdit) o;
				String selection = t.getSelection();
				// Null or empty text is skipped, so a string editor left blank adds no value.
				if (selection != null && selection.length() > 0) {
					HGStringTagValue stringTagValue = new HGStringTagValue();
					stringTagValue.setRef(t.getTag().getRef());
					stringTagValue.setValue(selection);
					gfoData.getFolderValueDataList().add(convertTag(stringTagValue));
				}
			} else if (o instanceof TagValueLongEdit) {
				TagValueLongEdit t = (TagValueLongEdit) o;
				Long selection = t.getSelection();
				if (selection != null) {
					HGLongTagValue longTagValue = new HGLongTagValue();
					longTagValue.setRef(t.getTag().getRef());
					longTagValue.setValue(selection);
					gfoData.getFolderValueDataList().add(convertTag(longTagValue));
				}
			} else if (o instanceof TagValueDateTimeEdit) {
				TagValueDateTimeEdit t = (TagValueDateTimeEdit) o;
				Date selection = t.getSelection();
				if (selection != null) {
					// The tag type picks the value class: DATE kinds give HGDateTagValue, TIME
					// kinds give HGTimeTagValue, and TIMESTAMP kinds and FILE_DATE give
					// HGTimestampTagValue. A date from any other tag type is dropped.
					HGTagType type = t.getTag().getType();
					if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type)) {
						HGDateTagValue dateTagValue = new HGDateTagValue();
						dateTagValue.setRef(t.getTag().getRef());
						dateTagValue.setValue(selection);
						gfoData.getFolderValueDataList().add(convertTag(dateTagValue));
					} else if (HGTagType.TIME_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type)) {
						HGTimeTagValue timeTagValue = new HGTimeTagValue();
						timeTagValue.setRef(t.getTag().getRef());
						timeTagValue.setValue(selection);
						gfoData.getFolderValueDataList().add(convertTag(timeTagValue));
					} else if (HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type) || HGTagType.FILE_DATE.equals(type)) {
						HGTimestampTagValue timestampTagValue = new HGTimestampTagValue();
						timestampTagValue.setRef(t.getTag().getRef());
						timestampTagValue.setValue(selection);
						gfoData.getFolderValueDataList().add(convertTag(timestampTagValue));
					}
				}
			}
		}
		return gfoData;
	}
}
