/*
 * Builds one condition row of the query editor: a read-only combo of the repository's tags, the
 * value editor that FindValueEdit adds to this row, and a delete icon. initData fills the combo
 * and hands the row's saved data to the editor. When the user picks another tag, the editor is
 * re-initialised for that tag and the change is flagged. getQueryTagData asks the editor for its
 * data and adds the combo index, which is a position in the repository's tag list.
 */
package com.valvalor.client.ui.utils.widgets.query;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.findvalue.FindValueEdit;
import com.valvalor.client.ui.utils.widgets.query.listener.DeleteTagListener;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The delete icon stays disabled until the owning group calls enableDeleteButton. initData must
 * run once before the row is read, because the combo is empty until then.
 */
public class FindQueryTagComposite extends Composite {

	/***============================================================================================================**
	 * 	MEMBERS
	 *=============================================================================================================**/
	private HGEditInterface 	editInterface    = null;
	private HGRepository 		repository = null;
	
	/** tag **/
	private HGTag 				selectedTag      = null;
	/**
	 * Items are added in the order of the repository's tag list, so a combo index is used directly
	 * as an index into that list.
	 */
	private Combo 				tagCombo  = null;

	/** Edit value **/
	private FindValueEdit		edit			 = null;	
	
	/** DELETE Composite **/
	private DeleteTagListener 		deleteListener        = null;
	private LabelTrackListener		deleteTrackerListener = null;
	
	/***============================================================================================================**
	 * 	CONTRUCTEUR
	 *=============================================================================================================**/
	/**
	 * Constructor
	 */
	public FindQueryTagComposite(Composite parent, int style, HGEditInterface editInterface, HGRepository repository) {
		super(parent, style);
		
		/** fields **/
		this.editInterface = editInterface;
		this.repository 	= repository;
		
		/** initialization **/
		initialize();
		
	}
	
	/***============================================================================================================**
	 * 	INIT
	 *=============================================================================================================**/
	/**
	 * This method initializes this
	 */
	private void initialize() {
		
		/** layout **/
		GridLayout gridLayout24 = new GridLayout();
		gridLayout24.makeColumnsEqualWidth = false;
		gridLayout24.verticalSpacing = 0;
		gridLayout24.marginWidth = 0;
		gridLayout24.marginLeft = 15;
		gridLayout24.marginHeight = 0;
		// The combo comes first, the controls FindValueEdit adds to this row follow it, and the
		// delete icon is created last.
		gridLayout24.numColumns = 4;
		gridLayout24.horizontalSpacing = 10;
		setLayout(gridLayout24);
		
		/** *********************************************************************************************** **
		 * 	COMBOBOX OF ALL AVAILABLE TAG LIST
		 ** *********************************************************************************************** **/
		GridData gridData2 = new GridData();
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.CENTER;
		
		/** creation **/
		tagCombo = new Combo(this, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		tagCombo.setLayoutData(gridData2);
		tagCombo.setVisibleItemCount(20);
		tagCombo.setFont(RessourceFactory.getFont9Italic());
		
		/** listener **/
		tagCombo.addSelectionListener(new SelectionAdapter() 
		{
			// A user selection passes no data, so the editor is reset for the new tag rather than
			// filled. fromInit false makes picking the same tag again do nothing and lets the
			// change be flagged.
			public void widgetSelected(SelectionEvent e) 
				{ selectTag(null, false);  }
		});

		/** *********************************************************************************************** **
		 * 	CREATE EDIT
		 ** *********************************************************************************************** **/
		edit = new FindValueEdit(editInterface, this, repository);
					
		/** *********************************************************************************************** **
		 * 	IMAGE BUTTON
		 ** *********************************************************************************************** **/
		/** lAYOUT DATA **/
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.CENTER;
		/** composite **/
		Label imageL = new Label(this, SWT.NONE);
		imageL.setLayoutData(gridData);
		imageL.setToolTipText(Messages.getString("msg.query.button.deletetag.tooltip"));
		
		/** listeners management **/
		deleteListener = new DeleteTagListener();
		deleteListener.setTagComposite(this);
		// Starts disabled; the owning group enables it when it creates the row.
		deleteListener.setEnable(false);
		deleteTrackerListener = new LabelTrackListener(imageL,
									RessourceFactory.getRessourceImage("16", "Delete_Disable.png"),
									RessourceFactory.getRessourceImage("16", "Delete.png"));
		deleteTrackerListener.setEnable(false);
		imageL.addMouseListener(deleteListener);
		imageL.addMouseTrackListener(deleteTrackerListener);
		
	}
	
	
	/***============================================================================================================**
	 * 	GUI ACTION
	 *=============================================================================================================**/
	/**
	 * Initialize composite
	 * @param queryAnyTagData data to use for initialization
	 */
	public void initData(FindQueryTagData queryAnyTagData) 
	{
		
		/** REMPLIR **/
		for(HGTag tag : repository.getConfig().getTagList())
		     tagCombo.add(tag.getName());
		
		/** SELECT **/
		int tagIndex = queryAnyTagData.getTagIndex();
		// Items are appended on every call, so this runs once per row; groups always build fresh
		// rows before calling it. If tagIndex is outside the item range, Combo.select ignores it,
		// the selection stays -1, and the lookup in selectTag throws IndexOutOfBoundsException.
		// Stored indexes must therefore match the current tag list.
		tagCombo.select(tagIndex);
        selectTag(queryAnyTagData, true);
		
	}

	/**
	 * Select a tag
	 * @param queryAnyTagData data to use for initialization
	 * @param fromInit  true if initialization
	 */
	void selectTag(FindQueryTagData queryAnyTagData, boolean fromInit)
	{
		/** RECUPERE LE CHOIX **/
		int selectionIndex    = tagCombo.getSelectionIndex();
		// Example: selecting the third item gives index 2, which is the third tag of the
		// repository list.
		HGTag newSelectedTag  = repository.getConfig().getTagList().get(selectionIndex);
		// Reference comparison: reselecting the current tag from the combo leaves the editor and
		// its value untouched, while during init the editor is always initialised, even for the
		// same tag.
		if(selectedTag == newSelectedTag && !fromInit) return;
		selectedTag = newSelectedTag;
		
	    /** edit value **/
		edit.init(selectedTag, queryAnyTagData);
		
		/** changement **/
		if(!fromInit && editInterface != null) editInterface.setChange();
		
	}
	
	/**
	 * Enable or Disable ability to delete this composite
	 * @param enable enable flag
	 * @param composite parent to refresh
	 */
	public void enableDeleteButton(boolean enable, FindQueryBlocComposite composite) 
	{
		// The owning group calls this with true and itself right after initData; no other call
		// appears in these files.
		deleteListener.setEnable(enable);
		deleteListener.setBlocComposite(composite);
		deleteTrackerListener.setEnable(enable);
	}

	/***============================================================================================================**
	 * 	DATA GETTER
	 *=============================================================================================================**/
	/**
	 * Get composite data
	 * @return data
	 */
	public FindQueryTagData getQueryTagData() 
	{
		/** creation **/
		FindQueryTagData queryTagData = edit.getQueryTagData();
		
		/** add tagIndex **/
		queryTagData.setTagIndex(tagCombo.getSelectionIndex());

		/** retourne **/
		return queryTagData;
	}


}
