/*
 * Builds an SWT form for editing a document's metadata tags, with one row for each tag configured
 * on the current repository. Each row holds one or more edit widgets chosen by the tag type, and
 * every widget is kept in editList. initData builds the rows from the previewed document's tag
 * values; the clear button rebuilds them empty and marks a change. A change mark cascades to an
 * HGEditInterface three parents up. validateComplete and getMetaData both walk editList: the first
 * requires at least one filled field, and the second turns the filled fields into tag values on a
 * cloned metadata object.
 */
package com.valvalor.client.ui.find.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueDateTimeEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueLongEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueStringEdit;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Edit of the document metadata.
 *
 */
public class HGDocumentTagComposite extends Composite implements HGEditInterface {

	/** Permission to update */
	private boolean updateRight = false;
	/** Has the user changed the data */
	private boolean change = false;

	/** Main composite */
	private Composite mainComposite = null;
	/** Tag value group */
	private Group tagValueComposite = null;
	/** Edit field list */
	private List<Object> editList = new ArrayList<Object>();

	/** Current Repository */
	private HGRepository repository = null;
	/** Wrap preview */
	private HGWrapPreview wrapPreview = null;
	
	/**
	 * Constructor
	 * @param parent parent
	 * @param style style
	 * @param wrapPreview wrap preview
	 * @param updateRight update rights
	 */
	public HGDocumentTagComposite(Composite parent, int style, HGWrapPreview wrapPreview, boolean updateRight) {
		super(parent, style);
		this.updateRight = updateRight;
		this.wrapPreview = wrapPreview;

		// Current repository
		this.repository = ValvaLor.getHGBean().getFindUniverseBean().getRepository();
		
		// Only the outer composite exists after construction; the tag group and its rows appear
		// once initData or a clear calls initTagValue.
		initialize();
	}

	/**
	 * Graphic initialization
	 */
	private void initialize() {
		createMainComposite();
		
		// Main composite
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
	}

	/**
	 * Main document display composite creation
	 */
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
		
		// mainComposite lives as long as this widget, while the tag group inside it is disposed
		// and recreated on every rebuild.
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);	
	}
	
	/**
	 * Tag value group creation
	 */
	private void createTagValueGroup() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		// Each tag row fills all four columns: the name label, the value composite, and two empty
		// labels added by createTag.
		gridLayout.numColumns = 4;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 10;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// A new group is created for each rebuild, after initTagValue has disposed the previous
		// one.
		tagValueComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		tagValueComposite.setText(Messages.getString("find.document.tag.title.tag"));
		tagValueComposite.setLayout(gridLayout);
		tagValueComposite.setLayoutData(gridData);

		// Clear button
		Composite buttonComposite = new Composite(tagValueComposite,SWT.NONE);
		Label buttonClear = DetailsCompositeUtils.buttonBar(buttonComposite, 1, 4)[0];
		buttonClear.setToolTipText(Messages.getString("find.document.tag.button.cleartag.tooltip"));
		LabelTrackListener labelClearListener = new LabelTrackListener(buttonClear, 
				RessourceFactory.getRessourceImage("16", "Clear_Disable.png"),
				RessourceFactory.getRessourceImage("16", "Clear.png"));
		// The track listener only reflects the enabled state; the click handler below is
		// registered only with update rights, so a read-only user cannot trigger
		// clearTagValueList.
		labelClearListener.setEnable(updateRight);
		buttonClear.addMouseTrackListener(labelClearListener);
		if (updateRight) {
			buttonClear.addMouseListener(new MouseAdapter() {			
				public void mouseUp(MouseEvent event) {
					clearTagValueList();
				}
			});
		}
	}

	/**
	 * Initialize the tag values from the document metadata
	 */
	public void initData() {
		initTagValue(true);
	}

	/**
	 * Initialize data
	 * @param fromMataData fill the fields with the document metadata
	 */
	private void initTagValue(boolean fromMataData) {
		// editList is emptied before the old group is disposed, so it never keeps editors of
		// removed rows that validateComplete or getMetaData would otherwise read.
		editList.clear();

		// Disposing the old group removes all its rows, so repeated rebuilds do not stack rows.
		if (tagValueComposite != null)
			tagValueComposite.dispose();
		
		// Create the group
		createTagValueGroup();

		// Tag list
		DetailsCompositeUtils.lineGray(tagValueComposite, 4, 1);
		// The first flag puts separators only between tags; with the lines before and after the
		// loop, three tags get four gray lines, and an empty tag list gets two.
		boolean first = true;
		for (HGTag tag : repository.getConfig().getTagList()) {
			if (first == false)
				DetailsCompositeUtils.lineGray(tagValueComposite, 4, 1);
			first = false;
			
			List<HGTagValue> tagValueList = null;
			// On a clear (fromMataData false) the list stays null, so createTag gives each tag one
			// blank field.
			if (fromMataData) {
				tagValueList = WrapUtils.getTagValueList(wrapPreview.getWrap(), tag.getRef());
			}
			createTag(tag, tagValueList);
		}
		DetailsCompositeUtils.lineGray(tagValueComposite, 4, 1);

		// Adjust the scroll size
		mainComposite.layout();
		// The parent must be a ScrolledComposite, or this cast throws ClassCastException.
		ScrolledComposite scrollPane = (ScrolledComposite)this.getParent();
		// The minimum size is computed at the visible width, so the scroll range follows the new
		// height of the rebuilt rows.
		scrollPane.setMinSize(computeSize(scrollPane.getClientArea().width, SWT.DEFAULT));
	}

	/**
	 * Create the name label and the value fields of a tag
	 */
	private void createTag(HGTag tag, List<HGTagValue> tagValueList) {
		// Display the tag name
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.verticalIndent = 2;
		Label tagNameLabe = new Label(tagValueComposite, SWT.NONE);
		// Three leading spaces indent the tag name inside its column.
		tagNameLabe.setText("   " + tag.getName());
		tagNameLabe.setFont(RessourceFactory.getFont9Italic());
		tagNameLabe.setLayoutData(gridData);
		
		// Display tag value
		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		fillLayout.spacing = 3;
		GridData gridDataText = new GridData();
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.verticalAlignment = GridData.CENTER;
		gridDataText.horizontalAlignment = SWT.FILL;
		// This local shadows the group field; this.tagValueComposite still refers to the group,
		// and the vertical FillLayout stacks several values of one tag.
		Composite tagValueComposite = new Composite(this.tagValueComposite,SWT.NONE);
		tagValueComposite.setLayoutData(gridDataText);
		tagValueComposite.setLayout(fillLayout);

		// A null or empty list still yields one editor, so each tag row shows at least one field.
		if (tagValueList == null || tagValueList.isEmpty()) {
			addTagValueEdit(tag, null, tagValueComposite);
		} else {
			for (HGTagValue tagValue : tagValueList) {
				addTagValueEdit(tag, tagValue, tagValueComposite);				
			}
		}

		GridData gridDataButton = new GridData();
		gridDataButton.verticalAlignment = GridData.CENTER;
		gridDataButton.horizontalAlignment = GridData.CENTER;
		// These two empty labels fill columns three and four, so the next tag starts on a new grid
		// row.
		new Label(this.tagValueComposite,SWT.NONE).setLayoutData(gridDataButton);
		
		new Label(this.tagValueComposite,SWT.NONE);
	}

	/**
	 * Add the edit field matching the tag type
	 * @param tag tag
	 * @param tagValue initial value, or null
	 * @param tagValueComposite parent composite
	 */
	public void addTagValueEdit(HGTag tag, HGTagValue tagValue, Composite tagValueComposite) {
		
		// A tag type outside the groups below gets no editor and adds nothing to editList. A
		// non-null tagValue must be the value class matching its group, or the cast throws
		// ClassCastException.
		HGTagType tagType = tag.getType();
		if (HGTagType.STRING_UPPER_CASE.equals(tagType) || 
			HGTagType.STRING_LOWER_CASE.equals(tagType) || 
			HGTagType.STRING_NO_CASE.equals(tagType) || 
			HGTagType.FILE_NAME.equals(tagType) || 
			HGTagType.FILE_EXTENTION.equals(tagType) || 
			HGTagType.FILE_TYPE.equals(tagType)) {
			
			// With no value, the string editor starts blank and is later treated as unfilled.
			String tagVal = "";
			if (tagValue != null) {
				HGStringTagValue gSValue = (HGStringTagValue)tagValue;
				tagVal = gSValue.getValue();
			}
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(this, tagValueComposite, repository, tag, tagVal, true);
			// getEdit may return null; the enabled state is then left unset, but the editor is
			// still added to editList.
			if (tagValueStringEdit.getEdit() != null)
				tagValueStringEdit.getEdit().setEnabled(updateRight);
			editList.add(tagValueStringEdit);

			
		} else if (HGTagType.LONG.equals(tagType) || 
			HGTagType.FILE_SIZE.equals(tagType)) {
				
			Long tagVal = null;
			if (tagValue != null) {
				HGLongTagValue gLValue = (HGLongTagValue)tagValue;
				tagVal = gLValue.getValue();
			}
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(this, tagValueComposite, tag, tagVal);
			if (tagValueLongEdit.getEdit() != null)
				tagValueLongEdit.getEdit().setEnabled(updateRight);
			editList.add(tagValueLongEdit);

		} else if (HGTagType.DATE_INIT.equals(tagType) ||
			HGTagType.DATE_NO_INIT.equals(tagType)) {

			Date tagVal = null;
			if (tagValue != null) {
				HGDateTagValue gDValue = (HGDateTagValue)tagValue;
				tagVal = gDValue.getValue();
			}
			// Date, time and timestamp tags share TagValueDateTimeEdit; getMetaData later uses the
			// tag type to pick the value class.
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(this, tagValueComposite, tag, false, tagVal);
			if (tagValueDateTimeEdit.getEdit() != null)
				tagValueDateTimeEdit.getEdit().setEnabled(updateRight);
			editList.add(tagValueDateTimeEdit);
	
		} else if (HGTagType.TIME_INIT.equals(tagType) ||
			HGTagType.TIME_NO_INIT.equals(tagType)) {

			Date tagVal = null;
			if (tagValue != null) {
				HGTimeTagValue gDValue = (HGTimeTagValue)tagValue;
				tagVal = gDValue.getValue();
			}
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(this, tagValueComposite, tag, false, tagVal);
			if (tagValueDateTimeEdit.getEdit() != null)
				tagValueDateTimeEdit.getEdit().setEnabled(updateRight);
			editList.add(tagValueDateTimeEdit);
	
		} else if (HGTagType.TIMESTAMP_INIT.equals(tagType) ||
			HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || 
			HGTagType.FILE_DATE.equals(tagType)) {

			Date tagVal = null;
			if (tagValue != null) {
				HGTimestampTagValue gDValue = (HGTimestampTagValue)tagValue;
				tagVal = gDValue.getValue();
			}
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(this, tagValueComposite, tag, false, tagVal);
			if (tagValueDateTimeEdit.getEdit() != null)
				tagValueDateTimeEdit.getEdit().setEnabled(updateRight);
			editList.add(tagValueDateTimeEdit);
		}		
	}

	/**
	 * Use default tag value
	 */
	void clearTagValueList() {
		// Initialization without value
		setChange();
		// Only the form is rebuilt without values; the wrap preview is not touched, so a later
		// initData shows its values again.
		initTagValue(false);
	}

	/**
	 * @return true if the data has been changed
	 */
	public boolean isChange() {
		return change;
	}

	/**
	 * Reset the change flag
	 */
	public void cancelChange() {
		change = false;
	}

	/*(non-Javadoc)
	 * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#setChange()
	 */
	public void setChange() {
		// Only the change from false to true cascades, so repeated edits notify the parent once.
		// cancelChange re-arms the cascade.
		boolean preChange = change;
		change = true;
		// Cascade the change to the parent
		if (preChange == false) {
			// The ancestor three levels up must implement HGEditInterface, or this cast throws
			// ClassCastException.
			HGEditInterface document = (HGEditInterface)getParent().getParent().getParent();			
			document.setChange();
		}
	}

	/**
	 * @return always true
	 */
	public boolean validateChange() {
		return true;
	}

	/**
	 * Check that the metadata are filled in enough <br>
	 * at least one of the fields must have a value
	 * @return true if at least one field is filled in
	 */
	public boolean validateComplete() {
		boolean foundValue = false;
		// The loop stops at the first filled field. An empty string counts as unfilled, while any
		// non-null Long or Date counts as filled.
		for (int i=0, size=editList.size(); i < size && foundValue == false; i++) {
			Object o = editList.get(i);
			if (o instanceof TagValueStringEdit) {
				TagValueStringEdit tVStringEdit = (TagValueStringEdit)o;
				String value = tVStringEdit.getSelection();
				if (value != null && value.length() > 0)
					foundValue = true;
			} else if (o instanceof TagValueLongEdit) {
				TagValueLongEdit tVLongEdit = (TagValueLongEdit)o;
				Long value = tVLongEdit.getSelection();
				if (value != null)
					foundValue = true;
			} else if (o instanceof TagValueDateTimeEdit) {
				TagValueDateTimeEdit tVDateTimeEdit = (TagValueDateTimeEdit)o;
				Date value = tVDateTimeEdit.getSelection();
				if (value != null)
					foundValue = true;
			}
		}
		if (foundValue == false) {
			// When nothing is filled, an error message is shown and false is returned.
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.metadata.complet"));
			return false;
		}
		return true;
	}

	/**
	 * Build the document metadata from the edit fields
	 * @return metadata
	 */
	public HGData getMetaData() {
		// The cloned metadata gets a fresh content object, so its tag values come only from the
		// filled edit fields. Tags left blank are omitted from the result.
		HGData data = WrapUtils.cloneData(wrapPreview.getWrap().getMetaData());
		HGMetaDataContent dataContent = new HGMetaDataContent();
		data.setContent(dataContent);
		for (Object o : editList) {
			if (o instanceof TagValueStringEdit) {
				TagValueStringEdit tVStringEdit = (TagValueStringEdit)o;
				String value = tVStringEdit.getSelection();
				if (value != null && value.length() > 0) {
					HGStringTagValue stringTagValue = new HGStringTagValue();
					stringTagValue.setRef(tVStringEdit.getTag().getRef());
					stringTagValue.setValue(value);
					dataContent.getTagValueList().add(stringTagValue);
				}
			} else if (o instanceof TagValueLongEdit) {
				TagValueLongEdit tVLongEdit = (TagValueLongEdit)o;
				Long value = tVLongEdit.getSelection();
				if (value == null)
					continue;
				HGLongTagValue longTagValue = new HGLongTagValue();
				longTagValue.setRef(tVLongEdit.getTag().getRef());
				longTagValue.setValue(value);
				dataContent.getTagValueList().add(longTagValue);
			} else if (o instanceof TagValueDateTimeEdit) {
				TagValueDateTimeEdit tVDateTimeEdit = (TagValueDateTimeEdit)o;
				Date value = tVDateTimeEdit.getSelection();
				if (value == null)
					continue;
				
				// The tag type selects the value class for the date; for a type matching none of
				// the three groups, the value is dropped.
				HGTagType tagType = tVDateTimeEdit.getTag().getType();
				if (HGTagType.DATE_INIT.equals(tagType) ||
					HGTagType.DATE_NO_INIT.equals(tagType)) {

					HGDateTagValue dateTagValue = new HGDateTagValue();
					dateTagValue.setRef(tVDateTimeEdit.getTag().getRef());
					dateTagValue.setValue(value);
					dataContent.getTagValueList().add(dateTagValue);
		
				} else if (HGTagType.TIME_INIT.equals(tagType) ||
					HGTagType.TIME_NO_INIT.equals(tagType)) {
		
					HGTimeTagValue timeTagValue = new HGTimeTagValue();
					timeTagValue.setRef(tVDateTimeEdit.getTag().getRef());
					timeTagValue.setValue(value);
					dataContent.getTagValueList().add(timeTagValue);
		
				} else if (HGTagType.TIMESTAMP_INIT.equals(tagType) ||
					HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || 
					HGTagType.FILE_DATE.equals(tagType)) {
		
					HGTimestampTagValue timestampTagValue = new HGTimestampTagValue();
					timestampTagValue.setRef(tVDateTimeEdit.getTag().getRef());
					timestampTagValue.setValue(value);
					dataContent.getTagValueList().add(timestampTagValue);
				}
			}
		}
		return data;
	}
}
