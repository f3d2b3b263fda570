/*
 * Builds and edits one group of query conditions as SWT widgets. Each group has a header row with
 * an and/or combo and three icons: add row, add group and delete. Below it is a column of
 * condition rows (FindQueryTagComposite) and nested groups of this same class. The widgets are a
 * view of a FindQueryBlocData tree: initData tears the rows down and rebuilds them from the data,
 * and getQueryBlocData reads the widgets back into a fresh data tree, recursing into nested
 * groups. Each edit action takes a snapshot with getQueryBlocData, changes it, rebuilds with
 * initData when the operator row must change, then calls updateChange. Nested groups share their
 * parent's scrolled area, layout target, edit interface and repository, and carry a level one
 * higher, which caps how deep groups can nest.
 */
package com.valvalor.client.ui.utils.widgets.query;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditComboModifyListener;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.query.listener.AddElementListener;
import com.valvalor.client.ui.utils.widgets.query.listener.CreateBlocListener;
import com.valvalor.client.ui.utils.widgets.query.listener.DeleteBlocListener;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A group is rebuilt wholesale rather than patched. The exception is that single rows are appended
 * to, or removed from, operatorCompositeList when the operator row does not need to change.
 */
public class FindQueryBlocComposite extends Composite {

	/***============================================================================================================**
	 * 	MEMBERS
	 *=============================================================================================================**/
	private static int MAX_LEVEL = 2;

	/** composite general**/
	private ScrolledComposite 	scrolledComposite		= null;
	/**
	 * Composite re-laid-out after every edit; it is passed down unchanged to every nested group,
	 * so it is the top-level query area rather than this group's own parent.
	 */
	private Composite 			findQueryComposite		= null;
	/**
	 * Null is allowed; the calls made on it in this class are guarded.
	 */
	private HGEditInterface 	editInterface   		= null;
	private HGRepository 		repository 				= null;
	/**
	 * Nesting depth: 0 for the root group, the parent's level plus one for each nested group;
	 * compared with MAX_LEVEL to decide whether the add-group icon works.
	 */
	private int 				level					= -1;

	/** header tag  **/
	private Composite			headerTagListComposite	= null;
	/**
	 * Index 0 is the and entry and 1 the or entry. The combo is hidden when the data has no
	 * operator (-1), and getQueryBlocData reads it only while visible, so a hidden combo
	 * round-trips as -1.
	 */
	private Combo 				logicalOperatorCombo 	= null;

	/** separator **/
	private Composite			separatorComposite 		= null; 
	
	
	/** main tag **/
	private Composite			tagListComposite		= null; 
	/**
	 * Child rows and nested groups in display order. Tag rows always come before nested groups,
	 * because initData creates tags first and rows are only appended directly while there are no
	 * nested groups.
	 */
	private List<Composite> 	operatorCompositeList	= new ArrayList<Composite>();


	/** end tag **/
	private Composite endLineComposite = null;

	/** DELETE BLOC Composite **/
	private DeleteBlocListener 		deleteListener        = null;
	/**
	 * Recreated on every header rebuild, so it exists only after the first initData;
	 * enableDeleteButton uses it and must not run before that.
	 */
	private LabelTrackListener		deleteTrackerListener = null;

	/***============================================================================================================**
	 * 	CONTRUCTEUR
	 *=============================================================================================================**/
	/**
	 * Constructor
	 */
	public FindQueryBlocComposite(Composite parent, ScrolledComposite parentScrolledComposite, Composite findQueryComposite, HGEditInterface editInterface, HGRepository repository, int marginWidth, int level) 
	{
		super(parent, SWT.NONE);
		
		/** fields **/
		this.scrolledComposite 		= parentScrolledComposite;
		this.findQueryComposite		= findQueryComposite;
		this.editInterface          = editInterface;
		this.repository             = repository;
		this.level                  = level;
		
		/** grid layout **/
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.verticalSpacing = 5;
		// The root group is given 8 and nested groups 0, so only the outermost group is inset.
		gridLayout.marginWidth = marginWidth;
		gridLayout.marginHeight = 15;
		// Two columns: the header and the top and end lines are laid out across this grid, and the
		// row list takes one column when an operator is shown and both otherwise.
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 10;
		
		/** set layout **/
		setLayout(gridLayout);
		
		/** store delete listeners **/
		deleteListener = new DeleteBlocListener();
		// Created here, before any header exists, because createDeleteButton reads its enabled
		// flag each time initData rebuilds the header; it stays disabled until enableDeleteButton
		// is called.
		deleteListener.setBlocComposite(this);
		deleteListener.setEnable(false);
		
		/** line **/
		DetailsCompositeUtils.lineGray(this, 2, 1);
		
	}

	/***============================================================================================================**
	 * 	PUBLIC METHODES
	 *=============================================================================================================**/
	/**
	 * Delete internal composite
	 */
	private void deleteTagListComposite()
	{
		/** end **/
		if(endLineComposite!=null) endLineComposite.dispose();
		// Disposes every part built by createTagListComposite and nulls the fields, so the next
		// rebuild starts empty; the null checks skip parts that were never made, such as the
		// separator when no operator was shown.
		endLineComposite = null;
		
		/** internal composite **/
		for(Composite composite : operatorCompositeList)
			composite.dispose();
		// Clearing the list matters because getQueryBlocData and the size checks in addElement and
		// deleteElement read it; leaving disposed rows in it would break them.
		operatorCompositeList.clear();
		
		/** composite **/
		if(tagListComposite!=null) tagListComposite.dispose();
		tagListComposite = null;
		
		/** separator **/
		if(separatorComposite!=null) separatorComposite.dispose();
		separatorComposite = null;
		
		/** combo **/
		if(logicalOperatorCombo!=null) logicalOperatorCombo.dispose();
		logicalOperatorCombo = null;

		/** header **/
		if(headerTagListComposite!=null) headerTagListComposite.dispose();
		headerTagListComposite = null;
		
	}
	
	/**
	 * Create Header composite
	 * @param queryBlocData data to use for initialization
	 */
	private void createHeaderTagListComposite(FindQueryBlocData queryBlocData) 
	{
		
		/** layout **/
		GridLayout gridLayout = new GridLayout();
		// Five columns: operator combo, a blank spacer label, then the add-row, add-group and
		// delete icons in that order.
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 5;
		
		/** lAYOUT DATA **/
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment   = GridData.CENTER;
		layoutData.grabExcessHorizontalSpace = true;
		// Spans both columns of the group's grid so the header takes a whole row.
		layoutData.horizontalSpan = 2;
		
		/** composite **/
		headerTagListComposite = new Composite(this, SWT.NONE);
		headerTagListComposite.setLayout(gridLayout);
		headerTagListComposite.setLayoutData(layoutData);
		
		/** ********************************************************************************* **
		 * 	COMBO
		 ** ********************************************************************************* **/
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
	
		/** combo **/
		logicalOperatorCombo = new Combo(headerTagListComposite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		logicalOperatorCombo.setLayoutData(gridData3);
		logicalOperatorCombo.setVisibleItemCount(2);
		logicalOperatorCombo.setFont(RessourceFactory.getFont9BoldItalic());
		// Entry order fixes what the stored index means, so the defaults of 0 set in createBloc
		// and addElement pick and.
		logicalOperatorCombo.add(" "+Messages.getString("msq.query.operator.and"));
		logicalOperatorCombo.add(" "+Messages.getString("msq.query.operator.or"));
		
		/** select **/
		if(queryBlocData.getLogicalOperatorIndex()!=-1)
		     logicalOperatorCombo.select(queryBlocData.getLogicalOperatorIndex());
		else {
			 // With no operator the combo is still created but hidden, and index 0 is selected;
			 // getQueryBlocData skips it while hidden, so the stored value stays -1.
			 logicalOperatorCombo.setVisible(false);
			 logicalOperatorCombo.select(0);
		}
		
		/** listener **/
		if(editInterface != null)  
			logicalOperatorCombo.addSelectionListener(new EditComboModifyListener(editInterface));   
		
		
		/** ********************************************************************************* **
		 * 	IMAGE BUTTON
		 ** ********************************************************************************* **/
		/** layout data **/
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.CENTER;
		gridData2.verticalAlignment = GridData.CENTER;
		
		/** composite **/
		Label l = new Label(headerTagListComposite, SWT.NONE);
		// Blank text only pads the combo away from the icons.
		l.setText("    ");
		l.setLayoutData(gridData2);
		
		/** image button **/
		Label imageList[] = new Label[3];
		// The three icon labels are created first in column order, then wired: index 0 add row, 1
		// add group, 2 delete.
		for(int j=0; j<3; j++) 
		{
			/** layout **/
			GridData gridData4 = new GridData();
			gridData4.horizontalAlignment = GridData.CENTER;
			gridData4.verticalAlignment   = GridData.CENTER;
			
			/** composite **/
			imageList[j] = new Label(headerTagListComposite, SWT.NONE);
			imageList[j].setLayoutData(gridData4);
		}
		
		/** add button **/
		createAddButton(imageList[0]);

		/** bloc button **/
		createBlocButton(imageList[1]);
		 		
		/** delete **/
		createDeleteButton(imageList[2]);

		
	}

	/**
	 * Create internal composite 
	 * @param data data to use for initialization
	 */
	private void createTagListComposite(FindQueryBlocData data) {
		
		/** ********************************************************************************* **
		 * 	HEADER
		 ** ********************************************************************************* **/
		createHeaderTagListComposite(data);
		
		/** separator **/
		if(data.getLogicalOperatorIndex()!=-1)
			separatorComposite = DetailsCompositeUtils.sepWhite(this, 8, 1);
		
		/** ********************************************************************************* **
		 * 	MAIN
		 ** ********************************************************************************* **/
		/** layout **/
		GridLayout gridLayout = new GridLayout();
		// Single column, so each tag row or nested group stacks vertically.
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 0;
		
		/** lAYOUT DATA **/
		GridData layoutData = new GridData();
		layoutData.verticalAlignment = GridData.CENTER;
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		// Same test as the separator above: with an operator the row list takes one column and
		// leaves the other to the separator; without one the list spans both.
		if(data.getLogicalOperatorIndex()!=-1)
			   layoutData.horizontalSpan = 1;
		else layoutData.horizontalSpan = 2;
		
		/** composite **/
		tagListComposite = new Composite(this, SWT.NONE);
		// Parent of every child row and nested group, so disposing it in deleteTagListComposite
		// removes all of them from view.
		tagListComposite.setLayout(gridLayout);
		tagListComposite.setLayoutData(layoutData);
		
		/** ********************************************************************************* **
		 * 	END
		 ** ********************************************************************************* **/
		endLineComposite = DetailsCompositeUtils.lineGray(this, 2, 1);
		
		
	}
	
	/**
	 * Create ADD button
	 * @param l image button
	 */
	private void createAddButton(Label l) 
	{
		// Clicks go to an AddElementListener bound to this group, which calls back into
		// addElement; the track listener gets the label with its disabled and normal images.
		l.setToolTipText(Messages.getString("msg.query.button.addtag.tooltip"));
		l.addMouseListener(new AddElementListener(this));
		l.addMouseTrackListener(new LabelTrackListener(l, 
												RessourceFactory.getRessourceImage("16", "New_Disable.png"),
												RessourceFactory.getRessourceImage("16", "New.png")));
	}

	/**
	 * Create BLOC button
	 * @param l image button
	 */
	private void createBlocButton(Label l) 
	{
		// The track listener is kept in a local so it can be disabled below when nesting is
		// capped.
		l.setToolTipText(Messages.getString("msg.query.button.addbloc.tooltip"));
		LabelTrackListener newTrackListener = new LabelTrackListener(l, 
				RessourceFactory.getRessourceImage("16", "NewBloc_Disable.png"),
				RessourceFactory.getRessourceImage("16", "NewBloc.png"));
		l.addMouseTrackListener(newTrackListener);

		// With MAX_LEVEL 2, groups at levels 0 and 1 get the click listener. A group at level 2
		// gets none and its track listener is disabled, so this icon can create at most three
		// levels of groups.
		if(level<MAX_LEVEL) l.addMouseListener(new CreateBlocListener(this));
		else newTrackListener.setEnable(false);
	}

	/**
	 * Create DELETE button
	 * @param l image button
	 */
	private void createDeleteButton(Label l) 
	{
		l.setToolTipText(Messages.getString("msg.query.button.deletebloc.tooltip"));
		// A new track listener is made on every rebuild, so its enabled state is copied from
		// deleteListener, which keeps the value set by the last enableDeleteButton call.
		deleteTrackerListener = new LabelTrackListener(l, 
				RessourceFactory.getRessourceImage("16", "Delete_Disable.png"),
				RessourceFactory.getRessourceImage("16", "Delete.png"));
		deleteTrackerListener.setEnable(deleteListener.isEnable());
		// The same deleteListener object is attached on every rebuild, so the parent group and
		// flag set through enableDeleteButton carry over to the new icon.
		l.addMouseListener(deleteListener);
		l.addMouseTrackListener(deleteTrackerListener);
	}

	/**
	 * Enable or Disable ability to delete this composite
	 * @param enable enable flag
	 * @param parent parent to delete 
	 */
	public void enableDeleteButton(boolean enable, FindQueryBlocComposite parent) 
	{
		// A parent group calls this with true and itself for each nested group; FindQueryComposite
		// calls it with false and null for the root, so the root cannot be deleted.
		deleteListener.setEnable(enable);
		deleteListener.setParentBlocComposite(parent);
		deleteTrackerListener.setEnable(enable);
	}
	
	/**
	 * Update layout
	 */
	private void updateChange()
	{
		/** changement **/
		if(editInterface != null) editInterface.setChange();
		
		/** layout **/
		findQueryComposite.layout();
		
		/** scrolledComposite **/
		Rectangle r = scrolledComposite.getClientArea();
		// Width is pinned to the current client area and only the height is computed, so the
		// scroll range follows rows being added or removed.
		scrolledComposite.setMinSize(scrolledComposite.getContent().computeSize(r.width, SWT.DEFAULT)); 
		
	}
	
	/**
	 * Create a bloc
	 */
	public void createBloc() {
		
		/** *********************************************************************************************************** **
		 * 	SI NB ELEMENT = 0 => AJOUT NOUVELLE LIGNE
		 ** *********************************************************************************************************** **/
		if(operatorCompositeList.size()==0)
			 createTag(emptyTagData());
		
		/** *********************************************************************************************************** **
		 * 	SINON RECUPERATION DU COMPOSANT EN COURS
		 ** *********************************************************************************************************** **/
		else {
			
			/** recuperation des donnees du bloc en cours **/
			FindQueryBlocData queryBlocData = getQueryBlocData();
			
			/** *********************************************************************************************************** **
			 * 	PREMIER BLOC 
			 ** *********************************************************************************************************** **/
			if(queryBlocData.getQueryBlocList().isEmpty())
			{			
				// The group holds only tag rows, so its current content is pushed down into a
				// first nested group, an empty group is added beside it, and this group gets
				// operator 0. Example: rows A or B become and of (A or B) and (one empty row).
				// When the group had no children at all, the branch above adds one default row
				// instead of a group.
				FindQueryBlocData newBlocData = new FindQueryBlocData();
				newBlocData.setLogicalOperatorIndex(0);
				newBlocData.getQueryBlocList().add(queryBlocData);
				newBlocData.getQueryBlocList().add(emptyBlocData());
				initData(newBlocData);
			}
			else {
				// The group already has nested groups, so one more empty group is appended; the
				// operator is set to and only if none was shown.
				queryBlocData.getQueryBlocList().add(emptyBlocData());
				if(queryBlocData.getLogicalOperatorIndex()==-1) queryBlocData.setLogicalOperatorIndex(0);
				initData(queryBlocData);
			}
			
		}
		
		/** layout **/
		updateChange();
		
	}
	
	/**
	 * Add a new element
	 */
	public void addElement() {
		
		/** current data **/
		FindQueryBlocData queryBlocData = getQueryBlocData();
		
		/** *********************************************************************************************************** **
		 * 	SI IL Y A UN BLOC
		 ** *********************************************************************************************************** **/
		if(!queryBlocData.getQueryBlocList().isEmpty())
		{			
			/** ajoute **/
			queryBlocData.getQueryTagList().add(emptyTagData());
			
			/** init operator => choix par defaut **/
			if(operatorCompositeList.size()==1) queryBlocData.setLogicalOperatorIndex(0); 
			// Only branches that change whether the operator row shows rebuild through initData.
			// Example: with one tag row the operator becomes 0, and the rebuild shows the combo
			// above two rows. With no children, or with two or more tag rows and no nested groups,
			// a row is appended directly because the header already matches.
			initData(queryBlocData);
			
		}

		/** *********************************************************************************************************** **
		 * 	SI PAS COMPOSANT
		 ** *********************************************************************************************************** **/
		else if(operatorCompositeList.size()==0)
			 createTag(emptyTagData());

		/** *********************************************************************************************************** **
		 * 	SI 1 COMPOSANT
		 ** *********************************************************************************************************** **/
		else if(operatorCompositeList.size()==1) 
		{
			/** init operator => choix par defaut **/
			queryBlocData.setLogicalOperatorIndex(0); 
			
			/** ajoute **/
			queryBlocData.getQueryTagList().add(emptyTagData());
			
			/** init **/
			initData(queryBlocData);
		}

		/** *********************************************************************************************************** **
		 * 	SI PLUS D'UN COMPOSANT
		 ** *********************************************************************************************************** **/
		else
			 createTag(emptyTagData());
		
		/** layout **/
		updateChange();
	}
	

	/**
	 * Delete an operator composite
	 * @param composite operator composite (FindQueryTagComposite ou FindQueryBlocComposite)
	 */
	public void deleteElement(Composite composite) 
	{
		/** remove **/
		operatorCompositeList.remove(composite);
		// The child leaves the list before the snapshot below, so the rebuilt data no longer
		// contains it.
		composite.dispose();
		
		/** un seul element => pas d'operateur **/
		if(operatorCompositeList.size()<=1) {
			
			/** retrouve les donnees entrees **/
			FindQueryBlocData queryBlocData = getQueryBlocData();
			// With one or no children left the operator is cleared, so the rebuild hides the combo
			// and separator. With two or more left, nothing is rebuilt.
			queryBlocData.setLogicalOperatorIndex(-1);
			initData(queryBlocData);
			
		}
		
		/** layout **/
		updateChange();
		
	}
	
	/***============================================================================================================**
	 * 	PRIVATE METHODES
	 *=============================================================================================================**/
	/**
	 * Create an empty data
	 * @return empty data
	 */
	private FindQueryBlocData emptyBlocData()
		{ FindQueryBlocData d = new FindQueryBlocData(); d.getQueryTagList().add(emptyTagData()); return d; }
	/**
	 * Create an empty tag data
	 * @return empty data
	 */
	private FindQueryTagData emptyTagData()
		{	FindQueryTagData d = new FindQueryTagData(); d.setTagIndex(0); d.setOperatorIndex(0); return d; }

	/**
	 * Initialize current composite
	 * @param queryBlocData data to use for initialization
	 */
	public void initData(FindQueryBlocData queryBlocData) 
	{
		/** *********************************************************************************************************** **
		 * 	EMPTY
		 ** *********************************************************************************************************** **/
		if(queryBlocData == null) queryBlocData = emptyBlocData();
		
		/** *********************************************************************************************************** **
		 * 	INIT ELEMENT
		 ** *********************************************************************************************************** **/
		deleteTagListComposite();
		// A null argument was replaced above by a group with one default row (tag 0, operator 0).
		// Tag rows are created before nested groups, which is why getQueryBlocData can keep them
		// in two separate lists without losing display order.
		createTagListComposite(queryBlocData);
		
		/** *********************************************************************************************************** **
		 * 	REMPLIR
		 ** *********************************************************************************************************** **/
		/** TAG **/
		for(FindQueryTagData tagData : queryBlocData.getQueryTagList())
			createTag(tagData);
		/** SOUS bloc **/
		for(FindQueryBlocData subBlocData : queryBlocData.getQueryBlocList())
			createBloc(subBlocData);
		
		
		
	}

	/**
	 * Create a new composite
	 * @param subBlocData data to use for initialization
	 */
	private void createBloc(FindQueryBlocData subBlocData) 
	{
		/** layout data **/
		GridData layoutData = new GridData();
		// The nested group is placed in this group's row list, with margin 0 and level one higher,
		// and fills the width.
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment   = GridData.CENTER;
		layoutData.grabExcessHorizontalSpace = true;
		
		/** tag **/
		FindQueryBlocComposite subBloc = new FindQueryBlocComposite(tagListComposite, scrolledComposite, findQueryComposite, editInterface, repository, 0, level+1);
		// initData must run before enableDeleteButton, which needs the delete icon that initData
		// builds; the child's delete then refers to this group.
		subBloc.setLayoutData(layoutData);
		
		/** copie les données **/
		subBloc.initData(subBlocData);
		
		/** delete **/
		subBloc.enableDeleteButton(true, this);
		
		/** liste **/
		operatorCompositeList.add(subBloc);

	}

	/**
	 * Create a new composite
	 * @param tagData data to use for initialization
	 */
	private void createTag(FindQueryTagData tagData) {
		
		/** layout data **/
		GridData layoutData = new GridData();
		// Each row fills its tag combo from the repository in its own initData, then its delete
		// icon is enabled and bound to this group.
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment   = GridData.CENTER;
		layoutData.grabExcessHorizontalSpace = true;
		
		/** tag **/
		FindQueryTagComposite tagComposite = new FindQueryTagComposite(tagListComposite, SWT.NONE, editInterface, repository);
		tagComposite.setLayoutData(layoutData);
		
		/** copie les données **/
		tagComposite.initData(tagData);
		
		/** delete **/
		tagComposite.enableDeleteButton(true, this);
		
		
		/** liste **/
		operatorCompositeList.add(tagComposite);
		
	}

	/***============================================================================================================**
	 * 	DATA GETTER
	 *=============================================================================================================**/

	/**
	 * Get composite data
	 * @return data
	 */
	public FindQueryBlocData getQueryBlocData() 
	{
		/** data **/
		FindQueryBlocData queryData = new FindQueryBlocData();
		
		/** combo **/
		if(logicalOperatorCombo.isVisible())
			queryData.setLogicalOperatorIndex(logicalOperatorCombo.getSelectionIndex());
		
		/** recuperation des elements **/
		for(Object o : operatorCompositeList) {
			// Requires a prior initData, since the combo read above exists only after it. Nested
			// groups recurse through their own getQueryBlocData, so each call builds a new data
			// tree; changing that tree has no effect on the widgets until it is passed to
			// initData.
			if(o instanceof FindQueryTagComposite)
				queryData.getQueryTagList().add(((FindQueryTagComposite)o).getQueryTagData());
			else if(o instanceof FindQueryBlocComposite)
				queryData.getQueryBlocList().add(((FindQueryBlocComposite)o).getQueryBlocData());
		}
		
		return queryData;
	}
	
}
