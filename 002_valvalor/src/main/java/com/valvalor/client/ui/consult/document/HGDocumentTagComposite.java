/*
 * Shows a document's tag values as editable rows and turns them back into metadata. The
 * constructor resolves the repository from the level-1 folder selected in the consult universe,
 * and initialize only builds an empty inner composite. initData must then run before validation or
 * export: it builds one row per configured tag, with one edit widget per stored value, and
 * collects the widgets in editList. validateComplete and getMetaData read editList back by widget
 * class. setChange reports the first modification up three parent levels, and the clear button
 * rebuilds every row blank.
 */
package com.valvalor.client.ui.consult.document;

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
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class HGDocumentTagComposite extends Composite implements HGEditInterface {
	/**
	 * When false, every edit widget is disabled and the clear label neither enables its track
	 * listener nor gets a click handler.
	 */
	private boolean updateRight = false;
	/**
	 * Set by setChange and reset only by cancelChange; it decides whether setChange still has to
	 * notify the enclosing editor.
	 */
	private boolean change = false;
	private Composite mainComposite = null;
	private Group tagValueComposite = null;
	/**
	 * Holds TagValueStringEdit, TagValueLongEdit and TagValueDateTimeEdit instances in tag-config
	 * order, one per displayed value. It is typed Object, so readers dispatch with instanceof.
	 */
	private List<Object> editList = new ArrayList<Object>();
	private HGRepository repository = null;
	private HGWrapPreview wrapPreview = null;

	public HGDocumentTagComposite(Composite parent, int style, HGWrapPreview wrapPreview, boolean updateRight) {
		super(parent, style);
		this.updateRight = updateRight;
		this.wrapPreview = wrapPreview;

		// The repository is looked up once, from the folder selected when the composite is built;
		// a later selection change does not update it.
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());

		initialize();
	}


	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.createMainComposite();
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
	 * This method initializes mainComposite
	 *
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

		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);
	}

	/**
	 * Creates the titled four-column group and its clear-tag label; the tag rows are added
	 * afterwards by initTagValue.
	 */
	private void createTagValueGroup() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 4;
		gridLayout.verticalSpacing = 05;
		gridLayout.horizontalSpacing = 10;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		tagValueComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		tagValueComposite.setText(Messages.getString("consult.document.tag.title.tag")); //$NON-NLS-1$
		tagValueComposite.setLayout(gridLayout);
		tagValueComposite.setLayoutData(gridData);

		Composite buttons = new Composite(tagValueComposite, SWT.NONE);
		Label[] labels = DetailsCompositeUtils.buttonBar(buttons, 1, 4);
		
		String tooltip = Messages.getString("consult.document.tag.button.cleartag.tooltip"); //$NON-NLS-1$
		labels[0].setToolTipText(tooltip);
		LabelTrackListener listerner = new LabelTrackListener(labels[0], RessourceFactory.getRessourceImage("16", "Clear_Disable.png"), RessourceFactory.getRessourceImage("16", "Clear.png")); //$NON-NLS-1$ //$NON-NLS-2$
		listerner.setEnable(updateRight);
		labels[0].addMouseTrackListener(listerner);
		
		// The click handler is attached only with update rights, so without them the label shows
		// its disabled image and does nothing.
		if (updateRight) {
			labels[0].addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					clearTagValueList();
				}
			});
		}
	}


	/**
	 * Until this runs, editList is empty, so validateComplete fails and getMetaData returns
	 * content with no tag values.
	 */
	public void initData() {
		initTagValue(true);
	}


	/**
	 * Rebuilds the tag value group; when load is false the edits start empty.
	 */
	private void initTagValue(boolean load) {
		// editList is emptied before the old group is disposed, so no edit from a previous build
		// is read afterwards.
		editList.clear();
		
		// Disposing the previous group keeps repeated calls from stacking several groups inside
		// mainComposite.
		if (tagValueComposite!=null) {
			tagValueComposite.dispose();
		}

		createTagValueGroup();
		DetailsCompositeUtils.lineGray(tagValueComposite, 4, 1);

		// lineGray runs before the first tag, between tags and after the last one. For three tags
		// that is four calls; with no tags it is two.
		boolean first = true;
		for (HGTag tag : repository.getConfig().getTagList()) {
			if (!first) {
				DetailsCompositeUtils.lineGray(tagValueComposite, 4, 1);
			}
			first = false;

			List<HGTagValue> tagValueList = null;
			// With load false, tagValueList stays null, so createTag gives every tag a single
			// blank edit.
			if (load) {
				tagValueList = WrapUtils.getTagValueList(wrapPreview.getWrap(), tag.getRef());
			}

			createTag(tag, tagValueList);
		}
		DetailsCompositeUtils.lineGray(tagValueComposite, 4, 1);

		mainComposite.layout();

		// The parent must be a ScrolledComposite. The preferred height at the scroller's current
		// width becomes its minimum size, so the rebuilt rows can be scrolled.
		ScrolledComposite sc = (ScrolledComposite)this.getParent();
		Point size = this.computeSize(sc.getClientArea().width, SWT.DEFAULT);
		sc.setMinSize(size);
	}


	/**
	 * Fills one row of the four-column group: the name label, a vertical FillLayout holding the
	 * edits, and two empty labels for the remaining cells.
	 */
	private void createTag(HGTag tag, List<HGTagValue> tagValueList) {
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.verticalIndent = 2;
		Label tagValueLabel = new Label(tagValueComposite, SWT.NONE);
		tagValueLabel.setText("   " + tag.getName());//$NON-NLS-1$
		tagValueLabel.setFont(RessourceFactory.getFont9Italic());
		tagValueLabel.setLayoutData(gridData);

		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		fillLayout.spacing = 3;

		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		Composite valueComposite = new Composite(tagValueComposite, SWT.NONE);
		valueComposite.setLayoutData(gridData2);
		valueComposite.setLayout(fillLayout);

		// A tag without stored values still gets one blank edit. A tag with three values gets
		// three stacked edits, each added to editList.
		if (tagValueList==null || tagValueList.isEmpty()) {
			addTagValueEdit(tag, null, valueComposite);
		}
		else {
			for (HGTagValue tagValue : tagValueList) {
				addTagValueEdit(tag, tagValue, valueComposite);
			}
		}

		GridData gridData3 = new GridData();
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.CENTER;
		new Label(tagValueComposite, SWT.NONE).setLayoutData(gridData3);

		new Label(tagValueComposite, SWT.NONE);
	}



	/**
	 * Chooses the widget by tag type and casts tagValue to the matching value class, so a value of
	 * another class throws ClassCastException. A type outside these branches adds no widget and no
	 * editList entry, though createTag has already placed its label.
	 */
	public void addTagValueEdit(HGTag tag, HGTagValue tagValue, Composite parent) {
		HGTagType type = tag.getType();

		if (HGTagType.STRING_UPPER_CASE.equals(type) ||
			HGTagType.STRING_LOWER_CASE.equals(type) ||
			HGTagType.STRING_NO_CASE.equals(type) ||
			HGTagType.FILE_NAME.equals(type) ||
			HGTagType.FILE_EXTENTION.equals(type) || 
			HGTagType.FILE_TYPE.equals(type)) {

			// A missing value becomes an empty string for text edits but null for the number and
			// date edits below.
			String value = tagValue!=null?((HGStringTagValue) tagValue).getValue():""; //$NON-NLS-1$
			TagValueStringEdit tagValueEdit = new TagValueStringEdit(this, parent, repository, tag, value, true);
			if (tagValueEdit.getEdit()!=null) {
				tagValueEdit.getEdit().setEnabled(updateRight);
			}
			editList.add(tagValueEdit);
		}
		else if (HGTagType.LONG.equals(type) || HGTagType.FILE_SIZE.equals(type) ) {
			Long value = tagValue!=null?((HGLongTagValue) tagValue).getValue():null;
			TagValueLongEdit tagValueEdit = new TagValueLongEdit(this, parent, tag, value);
			if (tagValueEdit.getEdit()!=null) {
				tagValueEdit.getEdit().setEnabled(updateRight);
			}
			editList.add(tagValueEdit);
		}
		else if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type)) {
			Date value = tagValue!=null?((HGDateTagValue) tagValue).getValue():null;
			// Date, time and timestamp tags share TagValueDateTimeEdit. The tag's type is read
			// again in getMetaData to pick the value class.
			TagValueDateTimeEdit tagValueEdit = new TagValueDateTimeEdit(this, parent, tag, false, value);
			if (tagValueEdit.getEdit()!=null) {
				tagValueEdit.getEdit().setEnabled(updateRight);
			}
			editList.add(tagValueEdit);
		}
		else if (HGTagType.TIME_INIT.equals(type) || HGTagType.TIME_NO_INIT.equals(type)) {
			Date value = tagValue!=null?((HGTimeTagValue) tagValue).getValue():null;
			TagValueDateTimeEdit tagValueEdit = new TagValueDateTimeEdit(this, parent, tag, false, value);
			if (tagValueEdit.getEdit()!=null) {
				tagValueEdit.getEdit().setEnabled(updateRight);
			}
			editList.add(tagValueEdit);
		}
		else if (HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type) ||  HGTagType.FILE_DATE.equals(type)) {
			Date value = tagValue!=null?((HGTimestampTagValue) tagValue).getValue():null;
			TagValueDateTimeEdit tagValueEdit = new TagValueDateTimeEdit(this, parent, tag, false, value);
			if (tagValueEdit.getEdit()!=null) {
				tagValueEdit.getEdit().setEnabled(updateRight);
			}
			editList.add(tagValueEdit);
		}
	}


	/**
	 * Marks the change before rebuilding, so the enclosing editor is told even though the new rows
	 * hold no values.
	 */
	void clearTagValueList() {
		setChange();
		initTagValue(false);
	}
	
	
	public boolean isChange() {
		return change;
	}

	public void cancelChange() {
		change = false;
	}

	/**
	 * Marks this composite as modified and notifies the enclosing editor the first time.
	 */
	public void setChange() {
		// The notification is sent only on the false-to-true transition. Two setChange calls
		// notify once, and after cancelChange the next call notifies again.
		boolean modify = !change;
		
		change = true;
		if (modify) {
			((HGEditInterface)this.getParent().getParent().getParent()).setChange();
		}
	}

	public boolean validateChange() {
		return true;
	}

	/**
	 * At least one tag value must be filled in.
	 */
	public boolean validateComplete() {
		// The loop stops at the first edit holding a value. An empty editList, or one with all
		// edits blank, shows the error message and returns false.
		boolean ok = false;
		for(int i=0, count=editList.size(); i<count && !ok; i++) {
			Object edit = editList.get(i);
			
			if (edit instanceof TagValueStringEdit) {
				String vaue = ((TagValueStringEdit)edit).getSelection();
				// An empty string counts as unfilled, matching the skip in getMetaData.
				if (vaue!=null && vaue.length()>0) {
					ok = true;
				}
			}
			else if (edit instanceof TagValueLongEdit) {
				Long value = ((TagValueLongEdit)edit).getSelection();
				if (value!=null) {
					ok = true;
				}
			}
			else if (edit instanceof TagValueDateTimeEdit) {
				Date value = ((TagValueDateTimeEdit)edit).getSelection();
				if (value!=null) {
					ok = true;
				}
			}
		}
	
		if (!ok) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.metadata.complet")); //$NON-NLS-1$
			return false;
		}
		
		return true;
	}


	public HGData getMetaData() {
		// Works on a clone of the wrap's metadata, so the preview's own data is left unchanged.
		// Its content is then replaced by a fresh HGMetaDataContent, dropping any earlier tag
		// values.
		HGData metaData = WrapUtils.cloneData(wrapPreview.getWrap().getMetaData());
		
		HGMetaDataContent metaDataContent = new HGMetaDataContent();
		metaData.setContent(metaDataContent);
		
		// Only filled edits produce a tag value; each carries its tag's ref and is added in
		// editList order. A tag with two filled edits therefore yields two values with the same
		// ref.
		for(Object edit : editList) {
			if (edit instanceof TagValueStringEdit) {
				String vaue = ((TagValueStringEdit)edit).getSelection();
				if (vaue!=null && vaue.length()>0) {
					HGStringTagValue tagValue = new HGStringTagValue();
					tagValue.setRef(((TagValueStringEdit)edit).getTag().getRef());
					tagValue.setValue(vaue);
					metaDataContent.getTagValueList().add(tagValue);
				}
			}
			else if (edit instanceof TagValueLongEdit) {
				Long value = ((TagValueLongEdit)edit).getSelection();
				if (value!=null) {
					HGLongTagValue tagValue = new HGLongTagValue();
					tagValue.setRef(((TagValueLongEdit)edit).getTag().getRef());
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);
				}
			}
			else if (edit instanceof TagValueDateTimeEdit) {
				Date value = ((TagValueDateTimeEdit)edit).getSelection();
				if (value==null) {
					continue;
				}

				// The Date from the widget is wrapped in the class matching the tag type,
				// mirroring the branches of addTagValueEdit.
				HGTagType tagType = ((TagValueDateTimeEdit)edit).getTag().getType();

				if (HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType)) {
					HGDateTagValue tagValue = new HGDateTagValue();
					tagValue.setRef(((TagValueDateTimeEdit)edit).getTag().getRef());
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);
				}
				else if (HGTagType.TIME_INIT.equals(tagType) || HGTagType.TIME_NO_INIT.equals(tagType)) {
					HGTimeTagValue tagValue = new HGTimeTagValue();
					tagValue.setRef(((TagValueDateTimeEdit)edit).getTag().getRef());
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);
				}
				else if (HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType) || HGTagType.FILE_DATE.equals(tagType)) {
					HGTimestampTagValue tagValue = new HGTimestampTagValue();
					tagValue.setRef(((TagValueDateTimeEdit)edit).getTag().getRef());
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);
				}
			}
		}

		return metaData;
	}

}
