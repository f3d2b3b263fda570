/*
 * Edits the ordered list of tags in a repository's configuration through an SWT panel that
 * rebuilds all of its tag widgets after every change. initData fills a working list with copies of
 * the repository's tags, or with one file-name tag when there is no repository, and then calls
 * loadTag to draw two grid rows per tag. The add, delete, clear, up and down actions change that
 * list, call loadTag again, and call setChange on the HGEditInterface three parents up. The direct
 * parent must be a ScrolledComposite, and validateComplete is meant to pass before getRepository
 * writes the list back.
 */
package com.valvalor.client.ui.config.adminrepository;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.adminrepository.listener.AdminTagAddListener;
import com.valvalor.client.ui.config.adminrepository.listener.AdminTagDeleteListener;
import com.valvalor.client.ui.config.adminrepository.listener.AdminTagDownListener;
import com.valvalor.client.ui.config.adminrepository.listener.AdminTagUpListener;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Panel holding one main composite, which in turn holds the tag group; only the main composite is
 * replaced when the tags are redrawn.
 */
public class HGRepositoryTagComposite extends Composite {

	/**
	 * Sole child of this panel; loadTag disposes it and builds a new one, so any widget that must
	 * survive a redraw cannot live inside it.
	 */
	private Composite		mainComposite	= null;
	/**
	 * Five-column group in which each tag takes two rows; it is rebuilt together with
	 * mainComposite.
	 */
	private Group			tagComposite	= null;

	/**
	 * Working copies of the tags, in display order; the name field and type combo write into these
	 * objects directly.
	 */
	private List<HGTag>		tagList			= new ArrayList<HGTag>();
	private HGRepository	repository		= null;

/**********************************************************************/
/* Constructor                                                        */
/**********************************************************************/

	public HGRepositoryTagComposite(Composite composite, int style, HGRepository repository) {
		// The tag group is built empty here; tags appear only once initData has run.
		super(composite, style);
		this.repository = repository;
		initialize();
	}

/**********************************************************************/
/* initialize composant                                               */
/**********************************************************************/

	private void createAllGroup() {
		// Order matters: the tag group is created inside mainComposite, so mainComposite must
		// exist first.
		createMainComposite();
		createTagGroup();
	}

	private void initialize() {
		this.createAllGroup();

		// One column with no margins or spacing, so mainComposite fills the whole panel.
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
		GridLayout gridLayout0 = new GridLayout();
		gridLayout0.makeColumnsEqualWidth = false;
		gridLayout0.marginWidth = 5;
		gridLayout0.marginHeight = 0;
		gridLayout0.numColumns = 1;
		gridLayout0.verticalSpacing = 15;
		gridLayout0.horizontalSpacing = 15;
		gridLayout0.marginTop = 5;

		GridData gridData0 = new GridData();
		gridData0.verticalAlignment = GridData.FILL;
		gridData0.horizontalAlignment = GridData.FILL;
		gridData0.grabExcessHorizontalSpace = true;
		gridData0.grabExcessVerticalSpace = true;

		// Double buffering reduces flicker when the whole subtree is rebuilt on each edit.
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout0);
		mainComposite.setLayoutData(gridData0);
	}

	private void createTagGroup() {
		GridLayout gridLayout0 = new GridLayout();
		gridLayout0.makeColumnsEqualWidth = false;
		gridLayout0.marginWidth = 20;
		gridLayout0.marginHeight = 8;
		// Five columns give two rows per tag. Name row: label, text, up/down box (spans 2 rows),
		// delete (spans 2 rows), spacer. Type row: label, combo or text, then an empty label in
		// column five.
		gridLayout0.numColumns = 5;
		gridLayout0.verticalSpacing = 5;
		gridLayout0.horizontalSpacing = 2;
		GridData gridData0 = new GridData();
		gridData0.horizontalAlignment = GridData.FILL;
		gridData0.verticalAlignment = GridData.FILL;
		gridData0.grabExcessHorizontalSpace = true;
		gridData0.grabExcessVerticalSpace = true;

		tagComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());
		tagComposite.setText(Messages.getString("config.adminrepository.tag.title"));
		tagComposite.setLayout(gridLayout0);
		tagComposite.setLayoutData(gridData0);

		// The helper returns the labels of a button bar; the first becomes clear-all and the
		// second becomes add.
		Label[] labels = DetailsCompositeUtils.buttonBar(new Composite(tagComposite, SWT.NONE), 2, 5);
		this.createClearTagButton(labels[0]);
		this.createAddTagButton(labels[1]);
	}

	private void createClearTagButton(final Label clearLabel) {
		clearLabel.setToolTipText(Messages.getString("config.adminrepository.tag.button.clearall.tooltip"));
		clearLabel.addMouseTrackListener(new LabelTrackListener(clearLabel, RessourceFactory.getRessourceImage("16", "Clear_Disable.png"), RessourceFactory.getRessourceImage("16", "Clear.png")));
		clearLabel.addMouseListener(new MouseAdapter() {
			// Acts on mouse release, through the same clearAllTag path as the public method.
			public void mouseUp(MouseEvent e) {
				clearAllTag();
			}
		});
	}

	private void createAddTagButton(final Label addLabel) {
		addLabel.setToolTipText(Messages.getString("config.adminrepository.tag.button.add.tooltip"));
		addLabel.addMouseListener(new AdminTagAddListener(this));
		addLabel.addMouseTrackListener(new LabelTrackListener(addLabel, RessourceFactory.getRessourceImage("16", "New_Disable.png"), RessourceFactory.getRessourceImage("16", "New.png")));
	}

/**********************************************************************/
/* Tag creation                                                       */
/**********************************************************************/

	private void loadTag() {

		// Disposing the old main composite removes every tag widget and its listeners in one call;
		// the fields are reset so createAllGroup can rebuild them.
		mainComposite.dispose();
		mainComposite = null;
		tagComposite = null;

		this.createAllGroup();

		// Gray separators go before the first tag, between tags and after the last one: three tags
		// give four lines, and an empty list gives two.
		DetailsCompositeUtils.lineGray(tagComposite, 5, 1);

		boolean firstTag = true;
		for (HGTag tag : tagList) {
			if (!firstTag) {
				DetailsCompositeUtils.lineGray(tagComposite, 5, 1);
			} else {
				firstTag = false;
			}
			this.createTag(tag);
		}
		DetailsCompositeUtils.lineGray(tagComposite, 5, 1);
		// Lays out the new children, then makes the scrolled parent's minimum size fit the content
		// at its current client width so a scrollbar appears when needed. The cast fails if the
		// parent is not a ScrolledComposite.
		layout();
		ScrolledComposite scrolledComposite = (ScrolledComposite) getParent();
		scrolledComposite.setMinSize(computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
	}

	/**
	 * Maps a type to its localized display name. Any type not listed returns an empty string, and
	 * a null type fails on the equals call.
	 */
	private String getTagLabel(HGTagType type) {
		if (type.equals(HGTagType.STRING_UPPER_CASE)) {
			return Messages.getString("config.adminrepository.tag.valuename.stringuppercase");
		}
		if (type.equals(HGTagType.STRING_LOWER_CASE)) {
			return Messages.getString("config.adminrepository.tag.valuename.stringlowercase");
		}
		if (type.equals(HGTagType.STRING_NO_CASE)) {
			return Messages.getString("config.adminrepository.tag.valuename.stringnocase");
		}
		if (type.equals(HGTagType.LONG)) {
			return Messages.getString("config.adminrepository.tag.valuename.long");
		}
		if (type.equals(HGTagType.DATE_INIT)) {
			return Messages.getString("config.adminrepository.tag.valuename.dateinit");
		}
		if (type.equals(HGTagType.DATE_NO_INIT)) {
			return Messages.getString("config.adminrepository.tag.valuename.datenoinit");
		}
		if (type.equals(HGTagType.TIME_INIT)) {
			return Messages.getString("config.adminrepository.tag.valuename.timeinit");
		}
		if (type.equals(HGTagType.TIME_NO_INIT)) {
			return Messages.getString("config.adminrepository.tag.valuename.timenoinit");
		}
		if (type.equals(HGTagType.TIMESTAMP_INIT)) {
			return Messages.getString("config.adminrepository.tag.valuename.timestampinit");
		}
		if (type.equals(HGTagType.TIMESTAMP_NO_INIT)) {
			return Messages.getString("config.adminrepository.tag.valuename.timestampnoinit");
		}

		if (type.equals(HGTagType.FILE_NAME)) {
			return Messages.getString("config.adminrepository.tag.valuename.filename");
		}
		
		if (type.equals(HGTagType.FILE_EXTENTION)) {
			return Messages.getString("config.adminrepository.tag.valuename.fileextention");
		}
		
		if (type.equals(HGTagType.FILE_TYPE)) {
			return Messages.getString("config.adminrepository.tag.valuename.filetype");
		}
		
		if (type.equals(HGTagType.FILE_DATE)) {
			return Messages.getString("config.adminrepository.tag.valuename.filedate");
		}
		
		if (type.equals(HGTagType.FILE_SIZE)) {
			return Messages.getString("config.adminrepository.tag.valuename.filesize");
		}
		
		return "";
	}

	/**
	 * Null-safe check for the file-name tag. That tag cannot be deleted, cleared or retyped.
	 */
	private boolean isTagFileNameType(HGTagType type) {
		if (type == null) {
			return false;
		}
		if (type.equals(HGTagType.FILE_NAME)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gives the combo position of a type. It must match the order of the add calls in createTag
	 * and the inverse in getTagType. FILE_NAME, null and unknown types fall back to 0; for example
	 * TIME_INIT gives 6.
	 */
	private int getTagIndex(HGTagType type) {
		if (type == null) {
			return 0;
		}

		if (type.equals(HGTagType.STRING_UPPER_CASE)) {
			return 0;
		}
		if (type.equals(HGTagType.STRING_LOWER_CASE)) {
			return 1;
		}
		if (type.equals(HGTagType.STRING_NO_CASE)) {
			return 2;
		}
		if (type.equals(HGTagType.LONG)) {
			return 3;
		}
		if (type.equals(HGTagType.DATE_INIT)) {
			return 4;
		}
		if (type.equals(HGTagType.DATE_NO_INIT)) {
			return 5;
		}
		if (type.equals(HGTagType.TIME_INIT)) {
			return 6;
		}
		if (type.equals(HGTagType.TIME_NO_INIT)) {
			return 7;
		}
		if (type.equals(HGTagType.TIMESTAMP_INIT)) {
			return 8;
		}
		if (type.equals(HGTagType.TIMESTAMP_NO_INIT)) {
			return 9;
		}
		
		if (type.equals(HGTagType.FILE_EXTENTION)) {
			return 10;
		}
		if (type.equals(HGTagType.FILE_TYPE)) {
			return 11;
		}
		if (type.equals(HGTagType.FILE_DATE)) {
			return 12;
		}
		if (type.equals(HGTagType.FILE_SIZE)) {
			return 13;
		}
		
		return 0;
	}
	
	/**
	 * Inverse of getTagIndex. Index -1 (no selection) or any value above 13 returns null, which
	 * the combo listener ignores.
	 */
	HGTagType getTagType(int index) {
		if (index == 0) {
			return HGTagType.STRING_UPPER_CASE;
		}
		if (index == 1) {
			return HGTagType.STRING_LOWER_CASE;
		}
		if (index == 2) {
			return HGTagType.STRING_NO_CASE;
		}
		if (index == 3) {
			return HGTagType.LONG;
		}
		if (index == 4) {
			return HGTagType.DATE_INIT;
		}
		if (index == 5) {
			return HGTagType.DATE_NO_INIT;
		}
		if (index == 6) {
			return HGTagType.TIME_INIT;
		}
		if (index == 7) {
			return HGTagType.TIME_NO_INIT;
		}
		if (index == 8) {
			return HGTagType.TIMESTAMP_INIT;
		}
		if (index == 9) {
			return HGTagType.TIMESTAMP_NO_INIT;
		}
		if (index == 10) {
			return HGTagType.FILE_EXTENTION;
		}
		if (index == 11) {
			return HGTagType.FILE_TYPE;
		}
		if (index == 12) {
			return HGTagType.FILE_DATE;
		}
		if (index == 13) {
			return HGTagType.FILE_SIZE;
		}
		
		return null;
	}
	
	/**
	 * Adds one tag's two grid rows to tagComposite; the widgets read their values from the tag and
	 * write changes back into it.
	 */
	private void createTag(final HGTag tag) {
		
		boolean fileTag = isTagFileNameType(tag.getType());
		GridData gridData0;
		
		gridData0 = new GridData();
		gridData0.verticalAlignment = GridData.CENTER;
		gridData0.horizontalAlignment = GridData.BEGINNING;
		Label label = new Label(tagComposite, SWT.NONE);
		label.setText("   "+Messages.getString("config.adminrepository.tag.label.name") + "  ");
		label.setLayoutData(gridData0);
		label.setFont(RessourceFactory.getFont9Italic());

		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		final Text tagName = new Text(tagComposite, SWT.BORDER);
		// Names are capped at 32 characters in the field.
		tagName.setTextLimit(32);
		// A null name leaves the field empty; validateComplete then rejects the list until a name
		// is typed.
		if(tag.getName()!=null){
			tagName.setText(tag.getName());
		}
		tagName.setLayoutData(gridData1);
		// Reports edits to the HGEditInterface three levels up and gives it the name the tag had
		// when this row was built.
		tagName.addModifyListener(new EditTextModifyListener((HGEditInterface) getParent().getParent().getParent(), tag.getName()));
		// Copies every keystroke into the tag, so the typed name survives the next loadTag
		// rebuild, which reads tag.getName() again.
		tagName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				tag.setName(tagName.getText());
			}
		});

		// up / down buttons stacked vertically
		GridData gridData2 = new GridData();
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.CENTER;
		// Spanning two rows puts the arrows beside both the name row and the type row of the same
		// tag.
		gridData2.verticalSpan = 2;
		FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		fillLayout.spacing = 0;
		final Composite composite = new Composite(tagComposite, SWT.NONE);
		composite.setLayoutData(gridData2);
		composite.setLayout(fillLayout);

		final Label upLabel = new Label(composite, SWT.NONE);
		upLabel.setToolTipText(Messages.getString("config.adminrepository.tag.button.up.tooltip"));
		upLabel.addMouseListener(new AdminTagUpListener(this, tag));
		upLabel.addMouseTrackListener(new LabelTrackListener(upLabel, RessourceFactory.getRessourceImage("16", "Arrow_Up_Disable.png"), RessourceFactory.getRessourceImage("16", "Arrow_Up.png")));

		final Label downLabel = new Label(composite, SWT.NONE);
		downLabel.setToolTipText(Messages.getString("config.adminrepository.tag.button.down.tooltip"));
		downLabel.addMouseListener(new AdminTagDownListener(this, tag));
		downLabel.addMouseTrackListener(new LabelTrackListener(downLabel, RessourceFactory.getRessourceImage("16", "Arrow_Down_Disable.png"), RessourceFactory.getRessourceImage("16", "Arrow_Down.png")));

		// the file name tag cannot be deleted
		GridData gridData3 = new GridData();
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.CENTER;
		gridData3.verticalSpan = 2;
		
		// The delete cell is always created so the five-column grid stays aligned; for the
		// file-name tag it has no listener, tooltip or image, so it does nothing.
		final Label delete = new Label(tagComposite, SWT.NONE);
		delete.setLayoutData(gridData3);
		if(!fileTag){
			delete.setToolTipText(Messages.getString("config.adminrepository.tag.button.delete.tooltip"));
			delete.addMouseListener(new AdminTagDeleteListener(this, tag));
			delete.addMouseTrackListener(new LabelTrackListener(delete, RessourceFactory.getRessourceImage("16", "Delete_Disable.png"), RessourceFactory.getRessourceImage("16", "Delete.png")));
		}
		// Spacer filling the fifth column of the name row.
		new Label(tagComposite, SWT.NONE).setText("    ");
		
		gridData0 = new GridData();
		gridData0.verticalAlignment = GridData.CENTER;
		gridData0.horizontalAlignment = GridData.BEGINNING;
		Label labelType = new Label(tagComposite, SWT.NONE);
		labelType.setText("   "+Messages.getString("config.adminrepository.tag.label.type"));
		labelType.setLayoutData(gridData0);

		GridData gridData1T = new GridData();
		gridData1T.grabExcessHorizontalSpace = true;
		gridData1T.verticalAlignment = GridData.CENTER;
		gridData1T.horizontalAlignment = GridData.FILL;
		// The type can be chosen only for a tag whose ref is null and which is not the file-name
		// tag; any other tag shows its type as read-only text.
		if(tag.getRef() == null && !fileTag){
			final Combo typeCombo = new Combo(tagComposite, SWT.BORDER | SWT.READ_ONLY);
			typeCombo.add(getTagLabel(HGTagType.STRING_UPPER_CASE));
			typeCombo.add(getTagLabel(HGTagType.STRING_LOWER_CASE));
			typeCombo.add(getTagLabel(HGTagType.STRING_NO_CASE));
			typeCombo.add(getTagLabel(HGTagType.LONG));
			typeCombo.add(getTagLabel(HGTagType.DATE_INIT));
			typeCombo.add(getTagLabel(HGTagType.DATE_NO_INIT));
			typeCombo.add(getTagLabel(HGTagType.TIME_INIT));
			typeCombo.add(getTagLabel(HGTagType.TIME_NO_INIT));
			typeCombo.add(getTagLabel(HGTagType.TIMESTAMP_INIT));
			typeCombo.add(getTagLabel(HGTagType.TIMESTAMP_NO_INIT));
			
			typeCombo.add(getTagLabel(HGTagType.FILE_EXTENTION));
			typeCombo.add(getTagLabel(HGTagType.FILE_TYPE));
			typeCombo.add(getTagLabel(HGTagType.FILE_DATE));
			typeCombo.add(getTagLabel(HGTagType.FILE_SIZE));
			
			// Shows all 14 entries without scrolling.
			typeCombo.setVisibleItemCount(14);
			
			typeCombo.setLayoutData(gridData1T);
			// Preselects the tag's current type; a new tag (STRING_UPPER_CASE) shows entry 0.
			typeCombo.select(getTagIndex(tag.getType()));


			typeCombo.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}
				@Override
				public void widgetSelected(SelectionEvent arg0) {
					// Turns the selected position back into a type and stores it in the tag at
					// once.
					HGTagType type = getTagType(typeCombo.getSelectionIndex());
					if(type != null) {
						tag.setType(type);
					}
				}
			});
		} else {
			Text value = new Text(tagComposite, SWT.BORDER);
			value.setEditable(false);
			value.setLayoutData(gridData1T);
			value.setText(this.getTagLabel(tag.getType()));
		}
		// Fills the fifth column of the type row so the next separator starts at column one.
		new Label(tagComposite, SWT.NONE);
	}


/**********************************************************************/
/* Listener method                                                    */
/**********************************************************************/

	public void addTag() {
		// A new tag is upper-case string with no name and no ref, so it gets an editable type
		// combo but fails validation until it is named.
		HGTag newTag = new HGTag();
		newTag.setType(HGTagType.STRING_UPPER_CASE);
		tagList.add(newTag);
		loadTag();
		((HGEditInterface) getParent().getParent().getParent()).setChange();
	}

	public void deleteTag(HGTag tag) {

		// Removes the first element equal to the given tag; if none matches, the list is unchanged
		// but the panel is still redrawn and marked changed.
		tagList.remove(tag);

		loadTag();

		((HGEditInterface) getParent().getParent().getParent()).setChange();
	}

	public void clearAllTag() {

		// Walks backward so that removing index i does not shift elements not yet checked. For
		// example, [FILE_NAME, A, B] removes B, then A, and keeps FILE_NAME.
		for(int i=tagList.size()-1;i>=0;i--) {
			if(!isTagFileNameType(tagList.get(i).getType())) {
				tagList.remove(i);
			}			
		}

		loadTag();

		((HGEditInterface) getParent().getParent().getParent()).setChange();
	}

	public void upTag(HGTag t) {

		// The first tag (index 0) and a tag not in the list (index -1) stay where they are. For
		// index 2, the tag is removed and put back at 1, swapping it with its predecessor.
		int index = tagList.indexOf(t);
		if (index <= 0) {
			return;
		}
		int newIndex = index - 1;

		tagList.remove(index);
		tagList.add(newIndex, t);

		loadTag();
		((HGEditInterface) getParent().getParent().getParent()).setChange();
	}

	public void downTag(HGTag t) {
		// The last tag stays in place. For index 0 in a list of three, the tag is removed and put
		// back at 1, swapping it with the next tag.
		int index = tagList.indexOf(t);
		if (index >= (tagList.size() - 1)) {
			return;
		}
		int newIndex = index + 1;

		tagList.remove(index);
		tagList.add(newIndex, t);

		loadTag();
		((HGEditInterface) getParent().getParent().getParent()).setChange();
	}

/**********************************************************************/
/* Initialisation                                                     */
/**********************************************************************/

	private HGTag createFileTag(HGTagType tagType){
		// The tag is named after its type's label, so the new file-name tag passes the name check
		// in validateComplete.
		HGTag newTag = new HGTag();
		newTag.setType(tagType);
		newTag.setName(getTagLabel(tagType));
		return newTag;
	}
	
	/**
	 * Discards the current working list before rebuilding it.
	 */
	public void initData() {
		tagList.clear();
		if(repository != null) {
			// Copies ref, name and type into new tags, so edits do not touch the repository's own
			// tag objects. The copied ref keeps the type of an existing tag read-only.
			for(HGTag t : repository.getConfig().getTagList()) {
				HGTag newTag = new HGTag();
				newTag.setRef(t.getRef());
				newTag.setName(t.getName());
				newTag.setType(t.getType());
				tagList.add(newTag);
			}
		} else {
			// With no repository, the list starts with the single file-name tag.
			HGTag newTag = createFileTag(HGTagType.FILE_NAME);
			tagList.add(newTag);
		}
		// Redraws without calling setChange, so loading does not count as an edit.
		loadTag();
	}

	public void cancelChange() {
		// Throws away unsaved edits by rebuilding the list from the repository.
		this.initData();
	}

/**********************************************************************/
/* get tag list                                                       */
/**********************************************************************/

	public boolean validateComplete() {
		// test tag
		if(tagList.isEmpty()){
			// An empty list is rejected with its own message.
			ValvaLor.getHG().errorMessage(Messages.getString("config.adminrepository.tag.msg.taglist.empty"));
			return false;
		} else {
			// Each tag needs a name that is not blank after trimming; the first failure shows a
			// generic completeness message and stops the check.
			for(HGTag tag : tagList){
				if(tag.getName() == null || tag.getName().trim().length()==0){
					ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet"));
					return false;
				}
			}
		}
		return true;
	}
	
	public void getRepository(HGRepository repository) {
		// Stores the working list in the given repository's configuration and returns nothing.
		repository.getConfig().setTagList(tagList);
	}
}
