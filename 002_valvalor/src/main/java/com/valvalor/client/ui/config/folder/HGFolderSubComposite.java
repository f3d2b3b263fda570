/*
 * Edits the ordered levels of a folder's tag hierarchy inside a scrolled SWT panel. initData
 * builds a catalog of choices from the repository's tags and maps the folder's existing tags onto
 * positions in that catalog. The level list stores only those positions, in level order. Add,
 * delete, clear, up and down edit it, rebuild the whole tag group through loadFolderTag and then
 * notify the enclosing HGFolderComposite; a combo change only updates the list and notifies.
 * getFolderTagList turns the level list back into HGFolderTag objects.
 */
package com.valvalor.client.ui.config.folder;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Must sit directly inside a ScrolledComposite, with an HGFolderComposite three parents up,
 * because loadFolderTag and getEditInterface cast those ancestors. After construction no tag group
 * is shown until initData runs, since only loadFolderTag creates it.
 */
public class HGFolderSubComposite extends Composite {

	private Composite		mainComposite	= null;
	/**
	 * Disposed and recreated on every loadFolderTag; null before the first load.
	 */
	private Group			folderTagComposite	= null;

	/**
	 * One entry per folder level, in level order; each value is a position in
	 * folderTagDecomposeList, so it only means something against the catalog built by the same
	 * initData call. Example: [4, 0] means level 1 uses catalog entry 4 and level 2 uses entry 0.
	 */
	List<Integer> folderTagIndexList = new ArrayList<Integer>();
	
	/**
	 * May be null; then no existing levels are loaded and getFolderTagList assigns no refs.
	 */
	private HGFolder folder = null;
	
	/**
	 * Catalog of selectable choices, kept in the same order as the items of every row's combo.
	 */
	private List<FolderTagDecompose> folderTagDecomposeList = new ArrayList<FolderTagDecompose>();
	
	public HGFolderSubComposite(Composite parent, int style, HGFolder folder) {
		super(parent, style);
		this.folder = folder;
		initialize();
	}

	/**
	 * Walks three parents up and casts, so it throws ClassCastException if the widget is nested
	 * any other way.
	 */
	HGFolderComposite getEditInterface() {
		return (HGFolderComposite) this.getParent().getParent().getParent();
	}

	private void initialize() {
		this.createMainComposite();
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.makeColumnsEqualWidth = true;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.numColumns = 1;
		gridLayout1.horizontalSpacing = 0;
		this.setLayout(gridLayout1);
	}

	/**
	 * This method initializes mainComposite
	 */
	private void createMainComposite() {
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.makeColumnsEqualWidth = false;
		gridLayout2.marginWidth = 5;
		gridLayout2.marginHeight = 0;
		gridLayout2.numColumns = 1;
		gridLayout2.verticalSpacing = 15;
		gridLayout2.horizontalSpacing = 15;
		gridLayout2.marginTop = 5;
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		this.mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		this.mainComposite.setLayout(gridLayout2);
		this.mainComposite.setLayoutData(gridData);
	}

	/**
	 * This method initializes folderTagComposite
	 */
	private void createFolderTagGroup() {
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.makeColumnsEqualWidth = false;
		gridLayout2.marginWidth = 20;
		gridLayout2.marginHeight = 8;
		gridLayout2.numColumns = 4;
		gridLayout2.verticalSpacing = 5;
		gridLayout2.horizontalSpacing = 2;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		
		this.folderTagComposite = new Group(this.mainComposite, RessourceFactory.getGroupStyle());
		this.folderTagComposite.setText(Messages.getString("config.adminfolder.sub.title")); //$NON-NLS-1$		
		this.folderTagComposite.setLayout(gridLayout2);
		this.folderTagComposite.setLayoutData(gridData);
		
		Composite composite = new Composite(this.folderTagComposite, SWT.NONE);
		// Two label buttons are requested; index 0 becomes clear-all and index 1 becomes add.
		Label[] buttons = DetailsCompositeUtils.buttonBar(composite, 2, 4);
		this.createClearTagButton(buttons[0]);
		this.createAddTagButton(buttons[1]);

	}
	
	private void createClearTagButton(final Label clearAllTagButtonLabel) {
		clearAllTagButtonLabel.setToolTipText(Messages.getString("config.adminfolder.sub.button.clearall.tooltip")); //$NON-NLS-1$
		LabelTrackListener listener = new LabelTrackListener(clearAllTagButtonLabel, RessourceFactory.getRessourceImage("16", "Clear_Disable.png"), RessourceFactory.getRessourceImage("16", "Clear.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		clearAllTagButtonLabel.addMouseTrackListener(listener);

		MouseListener mouseClearListener = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				clearAllFolderTag();
			}
		};
		clearAllTagButtonLabel.addMouseListener(mouseClearListener);
	}
	
	private void createAddTagButton(final Label addTagButtonLabel) {
		addTagButtonLabel.setToolTipText(Messages.getString("config.adminfolder.sub.button.add.tooltip")); //$NON-NLS-1$
		LabelTrackListener listener = new LabelTrackListener(addTagButtonLabel, RessourceFactory.getRessourceImage("16", "New_Disable.png"), RessourceFactory.getRessourceImage("16", "New.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The enabled look is fixed when the button is built, but since the group is rebuilt after
		// each change and by initData, it follows the current catalog; an empty catalog shows it
		// disabled.
		listener.setEnable(!this.folderTagDecomposeList.isEmpty());
		addTagButtonLabel.addMouseTrackListener(listener);

		MouseListener mouseClearListener = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				addFolderTag();
			}
		};
		addTagButtonLabel.addMouseListener(mouseClearListener);
	}
	
	/**
	 * With a null repository the catalog stays empty, which also makes addFolderTag do nothing.
	 */
	private void initFolderTagDecomposeList(HGRepository repository) {
		if (repository==null) {
			return;
		}
		
		List<HGTag> tagList = repository.getConfig().getTagList();
		for (HGTag tag : tagList) {
			this.folderTagDecomposeList.add(new FolderTagDecompose(tag, HGTagDecomposeType.NONE));
			HGTagType tagType = tag.getType();
			// Date and timestamp tags can be split by date part. Example: a DATE_INIT tag adds
			// four consecutive entries, NONE, YEAR, MONTH, DAY, while a text tag adds only its
			// NONE entry.
			if (HGTagType.DATE_INIT.equals(tagType)
				|| HGTagType.DATE_NO_INIT.equals(tagType)
				|| HGTagType.FILE_DATE.equals(tagType)
				|| HGTagType.TIMESTAMP_INIT.equals(tagType)
				|| HGTagType.TIMESTAMP_NO_INIT.equals(tagType)) {

				this.folderTagDecomposeList.add(new FolderTagDecompose(tag, HGTagDecomposeType.YEAR));
				this.folderTagDecomposeList.add(new FolderTagDecompose(tag, HGTagDecomposeType.MONTH));
				this.folderTagDecomposeList.add(new FolderTagDecompose(tag, HGTagDecomposeType.DAY));				
			}
		}
	}
	
	/**
	 * Precondition: folder is non-null and the catalog is already built, as initData ensures.
	 */
	private void initFolderTagIndexList() {
		int nbTagDecompose = this.folderTagDecomposeList.size();
		
		List<HGFolderTag> folderTagList = this.folder.getTagList();
		for (HGFolderTag folderTag : folderTagList) {
			Integer index = null;
			for (int i=0; i<nbTagDecompose; i++) {
				FolderTagDecompose foldTagDcompMem = this.folderTagDecomposeList.get(i);
				
				// Matches on both tag id and decomposition kind, so a YEAR level and a plain level
				// of the same tag map to different entries; the first match wins.
				if (folderTag.getTagRef().getId().equals(foldTagDcompMem.getTag().getRef().getId())
					&& folderTag.getDecomposeType().equals(foldTagDcompMem.getDecomposeType())) {
					
					index = new Integer(i);
					break;
				}
			}
			if (index!=null) {
				this.folderTagIndexList.add(index);
			}
			else {
				// A stored level with no catalog match is dropped, and the edit interface is
				// flagged as changed so saving will persist the shorter list.
				getEditInterface().setChangeSubFolder();
			}
		}
		
		
	}

	/**
	 * Adds exactly one item per catalog entry, in catalog order, so a combo item index equals a
	 * catalog position. Plain entries show the tag name; date parts wrap the name in a year, month
	 * or day message.
	 */
	private void initFolderTagCombo(Combo folderTagCombo) {
		for (FolderTagDecompose folderTagDcompose : this.folderTagDecomposeList) {
			String text = folderTagDcompose.getTag().getName();
			if (HGTagDecomposeType.YEAR.equals(folderTagDcompose.getDecomposeType())) {
				text = Messages.getString("config.adminfolder.sub.valuetag.date.year", text);
			}
			else if (HGTagDecomposeType.MONTH.equals(folderTagDcompose.getDecomposeType())) {
				text = Messages.getString("config.adminfolder.sub.valuetag.date.month", text);
			}
			else if (HGTagDecomposeType.DAY.equals(folderTagDcompose.getDecomposeType())) {
				text = Messages.getString("config.adminfolder.sub.valuetag.date.day", text);
			}
			
			folderTagCombo.add(text);
		}
	}
	
	/**
	 * Each level fills two grid rows of the four-column group: a caption, the up/down pair and
	 * delete (both spanning two rows) and a spacer on the first row, then the combo and a filler
	 * label on the second.
	 */
	private void createFolderTag(final int index) {
		Integer folderTagSelectIndex = this.folderTagIndexList.get(index);
				
		GridData labelGridData = new GridData();
		labelGridData.grabExcessHorizontalSpace = true;
		labelGridData.verticalAlignment = GridData.CENTER;
		labelGridData.horizontalAlignment = GridData.FILL;
		labelGridData.horizontalIndent = 10;
		Label label = new Label(this.folderTagComposite, SWT.NONE);
		label.setLayoutData(labelGridData);
		// Captions are numbered from 1, so level index 0 is shown as 1.
		label.setText(" "+Messages.getString("config.adminfolder.sub.label.name", Integer.toString(index + 1))); //$NON-NLS-1$
		label.setFont(RessourceFactory.getFont9Italic());

		GridData compositeGridData = new GridData();
		compositeGridData.verticalAlignment = GridData.CENTER;
		compositeGridData.horizontalAlignment = GridData.CENTER;
		compositeGridData.verticalSpan=2;
		FillLayout compositeFillLayout = new FillLayout(SWT.VERTICAL);
		compositeFillLayout.spacing = 0; // Pas d'espacement entre les deux boutons

		Composite upDownComposite = new Composite(this.folderTagComposite, SWT.NONE);
		upDownComposite.setLayoutData(compositeGridData);
		upDownComposite.setLayout(compositeFillLayout);

		final Label upButtonLabel = new Label(upDownComposite, SWT.NONE);
		upButtonLabel.setToolTipText(Messages.getString("config.adminfolder.sub.button.up.tooltip")); //$NON-NLS-1$
		LabelTrackListener listenerUp = new LabelTrackListener(upButtonLabel, RessourceFactory.getRessourceImage("16", "Arrow_Up_Disable.png"), RessourceFactory.getRessourceImage("16", "Arrow_Up.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		upButtonLabel.addMouseTrackListener(listenerUp);

		MouseListener mouseUpListener = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The captured index stays correct because every reorder or delete rebuilds all
				// rows with fresh indices.
				upFolderTag(index);
			}
		};
		upButtonLabel.addMouseListener(mouseUpListener);

		final Label dowButtonLabel = new Label(upDownComposite, SWT.NONE);
		dowButtonLabel.setToolTipText(Messages.getString("config.adminfolder.sub.button.down.tooltip")); //$NON-NLS-1$
		LabelTrackListener listenerDow = new LabelTrackListener(dowButtonLabel, RessourceFactory.getRessourceImage("16", "Arrow_Down_Disable.png"), RessourceFactory.getRessourceImage("16", "Arrow_Down.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		dowButtonLabel.addMouseTrackListener(listenerDow);

		MouseListener mouseDownListener = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				downFolderTag(index);
			}
		};
		dowButtonLabel.addMouseListener(mouseDownListener);

		GridData deleteButtonGridData = new GridData();
		deleteButtonGridData.verticalAlignment = GridData.CENTER;
		deleteButtonGridData.horizontalAlignment = GridData.CENTER;
		deleteButtonGridData.verticalSpan=2;
		final Label deleteButtonLabel = new Label(this.folderTagComposite, SWT.NONE);
		deleteButtonLabel.setLayoutData(deleteButtonGridData);
		deleteButtonLabel.setToolTipText(Messages.getString("config.adminfolder.sub.button.delete.tooltip")); //$NON-NLS-1$
		LabelTrackListener listenerDelete = new LabelTrackListener(deleteButtonLabel, RessourceFactory.getRessourceImage("16", "Delete_Disable.png"), RessourceFactory.getRessourceImage("16", "Delete.png")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		deleteButtonLabel.addMouseTrackListener(listenerDelete);

		MouseListener mouseDeleteListener = new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				deleteFolderTag(index);
			}
		};
		deleteButtonLabel.addMouseListener(mouseDeleteListener);


		new Label(this.folderTagComposite, SWT.NONE).setText("    ");
		
		GridData tagNamegridData1 = new GridData();
		tagNamegridData1.grabExcessHorizontalSpace = true;
		tagNamegridData1.verticalAlignment = GridData.CENTER;
		tagNamegridData1.horizontalAlignment = GridData.FILL;
		tagNamegridData1.horizontalIndent = 30;
		
		
		final Combo folderTagCombo = new Combo(this.folderTagComposite, SWT.READ_ONLY|SWT.BORDER);
		this.initFolderTagCombo(folderTagCombo);
		folderTagCombo.setVisibleItemCount(20);
		folderTagCombo.setLayoutData(tagNamegridData1);
		// Selects by catalog position, relying on initFolderTagCombo's matching item order.
		folderTagCombo.select(folderTagSelectIndex);	
		folderTagCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				// The combo index is stored directly as the catalog position; the rows are not
				// rebuilt here.
				folderTagIndexList.set(index, new Integer(folderTagCombo.getSelectionIndex()));
				getEditInterface().setChangeSubFolder();
			}
		});
		
		new Label(this.folderTagComposite, SWT.NONE);		
		
	}

	public void addFolderTag() {
		if (this.folderTagDecomposeList.isEmpty()) {
			return;
		}
		
		// A new level starts on the first catalog entry and is appended as the last level.
		this.folderTagIndexList.add(new Integer(0));
		this.loadFolderTag();
		getEditInterface().setChangeSubFolder();
	}

	public void deleteFolderTag(int index) {
		// index is a primitive int, so List.remove removes by position rather than by Integer
		// value.
		this.folderTagIndexList.remove(index);
		this.loadFolderTag();
		getEditInterface().setChangeSubFolder();
	}

	public void clearAllFolderTag() {
		this.folderTagIndexList.clear();
		this.loadFolderTag();
		getEditInterface().setChangeSubFolder();
	}
	
	public void upFolderTag(int index) {
		// The first level cannot move up.
		if (index <= 0) {
			return;
		}

		// Recherche du noeud precedent
		int maxIntex = index - 1;

		// Swaps with the previous level. Example: [3, 0, 5] with index 2 becomes [3, 0] and then
		// [3, 5, 0].
		Integer removeFolderTagIndex = this.folderTagIndexList.remove(index);
		this.folderTagIndexList.add(maxIntex, removeFolderTagIndex);

		this.loadFolderTag();
		getEditInterface().setChangeSubFolder();
	}

	public void downFolderTag(int index) {
		// The last level cannot move down; with an empty list, size - 1 is -1, so any index
		// returns here.
		if (index >= this.folderTagIndexList.size() - 1) {
			return;
		}

		// Recherche du noeud suivant
		int nextIndex = index + 1;

		Integer removeFolderTagIndex = this.folderTagIndexList.remove(index);
		this.folderTagIndexList.add(nextIndex, removeFolderTagIndex);

		this.loadFolderTag();
		getEditInterface().setChangeSubFolder();
	}
	
	/**
	 * Rebuilds the whole group from folderTagIndexList rather than patching widgets, so the row
	 * indices captured by the listeners always match list positions.
	 */
	private void loadFolderTag() {
		if (this.folderTagComposite != null) {
			this.folderTagComposite.dispose();
		}
		this.folderTagComposite = null;

		this.createFolderTagGroup();
		// Separators go after the buttons, between rows and after the last row. Example: two
		// levels give line, row 1, line, row 2, line; zero levels give one line.
		DetailsCompositeUtils.lineGray(this.folderTagComposite, 4, 1);
		boolean firstFile = true;
		for (int i = 0; i < this.folderTagIndexList.size(); i++) {
			if (!firstFile) {
				DetailsCompositeUtils.lineGray(this.folderTagComposite, 4, 1);
			}
			firstFile = false;
			this.createFolderTag(i);
		}
		if (!firstFile) {
			DetailsCompositeUtils.lineGray(this.folderTagComposite, 4, 1);
		}

		this.mainComposite.layout();

		ScrolledComposite sc = (ScrolledComposite) this.getParent();
		// Sets the scroller's minimum size to this widget's preferred height at the current client
		// width, so scrollbars follow the number of rows.
		sc.setMinSize(this.computeSize(sc.getClientArea().width, SWT.DEFAULT));
	}

	/**
	 * Resets both lists before rebuilding, so calling it again with another repository discards
	 * the previous levels.
	 */
	public void initData(boolean initialize, HGRepository repository) {
		this.folderTagDecomposeList.clear();
		this.folderTagIndexList.clear();
		
		this.initFolderTagDecomposeList(repository);
		
		if (this.folder!=null
			&& repository!=null) {
			// On test si le folder est relier au depot
			if (this.folder.getRepositoryRef().getId().equals(repository.getRef().getId())) {
				this.initFolderTagIndexList();
			}
		}
		
		this.loadFolderTag();
	}

	/**
	 * Imposes no condition; every state is reported complete.
	 */
	public boolean validateComplete() {
		return true;
	}
	
	/**
	 * Precondition: every stored position is valid in the current catalog. Levels are numbered
	 * from 0 in list order.
	 */
	public List<HGFolderTag> getFolderTagList() {
		List<HGFolderTag> folderTagList = new ArrayList<HGFolderTag>();
		
		int nbTagIndex = this.folderTagIndexList.size();
		for (int i=0; i<nbTagIndex; i++) {
			Integer foldTagDcompIndex = this.folderTagIndexList.get(i);
			FolderTagDecompose foldTagDcomp = this.folderTagDecomposeList.get(foldTagDcompIndex);
			
			HGFolderTag folderTag = new HGFolderTag();
			if (this.folder!=null
				&& i < this.folder.getTagList().size()) {
				// Refs are reused by position from the folder's original tag list, not by
				// identity. After a reorder, output level i keeps the ref of the folder's original
				// level i, and levels beyond the original count get none.
				folderTag.setRef(this.folder.getTagList().get(i).getRef());
			}
			folderTag.setLevel(i);
			folderTag.setTagRef(foldTagDcomp.getTag().getRef());
			folderTag.setDecomposeType(foldTagDcomp.getDecomposeType());
			folderTagList.add(folderTag);
		}
		
		return folderTagList;
	}
	
	/**
	 * Pairs a tag with one decomposition kind, forming one catalog entry and one combo item.
	 */
	private class FolderTagDecompose {
		private HGTag tag = null;
		private HGTagDecomposeType decomposeType = null;
		
		public FolderTagDecompose(HGTag tag, HGTagDecomposeType decomposeType) {
			this.tag = tag;
			this.decomposeType = decomposeType;
		}
		
		public HGTagDecomposeType getDecomposeType() {
			return decomposeType;
		}
		public HGTag getTag() {
			return tag;
		}
	}
}
