/*
 * Hosts the query editor: a single-column main area holding one root FindQueryBlocComposite, plus
 * conversion between that editor and an HGFindQuery. setFindQuery replaces the root group with one
 * built from the query's metadata part through FindQueryConverter, and returns whether that
 * conversion was complete. getFindQuery reads the root group's data back, converts it, and stores
 * the result in the caller's query. An empty conversion result is stored as HGFindAllOperator, and
 * a failure returns a message instead. setFindQuery must run before getFindQuery, since the root
 * group is created only there.
 */
package com.valvalor.client.ui.utils.widgets.query;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Represent a request
 */
public class FindQueryComposite extends Composite {

	/***============================================================================================================**
	 * 	MEMBERS
	 *=============================================================================================================**/
	private Composite 			mainComposite    = null;
	HGEditInterface 			editInterface    = null;
	private ScrolledComposite 	scrolledComposite = null;
	private HGRepository 		repository = null;
	/**
	 * Root group at level 0; null until the first setFindQuery, then replaced on every call.
	 */
	private FindQueryBlocComposite findQueryComposite = null;

	/***============================================================================================================**
	 * 	CONSTRUCTEUR
	 *=============================================================================================================**/
	public FindQueryComposite(Composite parent, int style, ScrolledComposite scrolledComposite, HGEditInterface editInterface, HGRepository repository) {
		super(parent, style);
		this.scrolledComposite = scrolledComposite;
		this.editInterface = editInterface;
		this.repository 	= repository;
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
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		setLayout(gridLayout);
		
		/** main composite **/
		createMainComposite();
		
	}

	/***============================================================================================================**
	 * 	MAIN COMPOSITE
	 *=============================================================================================================**/
	/**
	 * This methode creates the main Composite
	 */
	private void createMainComposite() {
		
		/** layout**/
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.makeColumnsEqualWidth = false;
		gridLayout1.marginWidth = 2;
		gridLayout1.marginHeight = 0;
		gridLayout1.numColumns = 1;
		gridLayout1.verticalSpacing = 0;
		gridLayout1.horizontalSpacing = 0;
		
		/** LAYOUT DATA **/
		GridData gridData1 = new GridData();
		// The main area fills this composite in both directions. It is also handed to the root
		// group as the composite to re-lay-out after each edit.
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		
		/** MAIN COMPOSITE **/
		mainComposite = new Composite(this, SWT.NONE);
		mainComposite.setLayout(gridLayout1);
		mainComposite.setLayoutData(gridData1);
		
	}

	/***============================================================================================================**
	 * 	PUBLIC METHODE
	 *=============================================================================================================**/
	/**
	 * Set a query using HGFindQuery
	 * @param findQuery query
	 * @return true if complete, false otherwise
	 */
	public boolean setFindQuery(HGFindQuery findQuery)
	{

		/** *********************************************************************************************************** **
		 * 	DESTROY
		 ** *********************************************************************************************************** **/
		if(findQueryComposite!=null)
		{
			  // The previous root group and its whole tree are disposed first, so the main area
			  // only ever holds one root.
			  findQueryComposite.dispose(); 
			  findQueryComposite = null;
		}
		
		/** *********************************************************************************************************** **
		 * 	CREATE COMPOSITE FindQueryBlocComposite
		 ** *********************************************************************************************************** **/
		/** layout data **/
		GridData layoutData = new GridData();
		// The root group below uses the main area as both its parent and its layout target, with
		// margin 8 and level 0.
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment   = GridData.CENTER;
		layoutData.grabExcessHorizontalSpace = true;
		
		/** FindQueryBlocComposite **/
		findQueryComposite = new FindQueryBlocComposite(mainComposite, scrolledComposite, mainComposite, 
																	     editInterface, 
																	     repository, 
																	     8, 0);
		/** set layout **/
		findQueryComposite.setLayoutData(layoutData);
		
		/** *********************************************************************************************************** **
		 * 	INIT AVEC LA REQUETE
		 ** *********************************************************************************************************** **/
		boolean completeQuery = true;
		// Stays null for a null query, so initData below builds a group with one default row and
		// completeQuery stays true.
		FindQueryBlocData queryData = null;
		if(findQuery!=null) 
		{
			/** convertion en FindQueryBlocData **/
			Object []result = FindQueryConverter.convertBlocData(findQuery.getMetadataQuery(), repository.getConfig().getTagList());

			/** 
			 * initialisation
			 ** *********************************************************************************************************** **/
			completeQuery  = (Boolean)       result[0];
			// The converter returns a pair: element 0 is the Boolean this method returns, element
			// 1 is the group data to display.
			queryData      = (FindQueryBlocData) result[1];

		}

		/** initialize **/
		findQueryComposite.initData(queryData);
		// The root gets no parent and a disabled delete icon. This must follow initData, which
		// builds that icon.
		findQueryComposite.enableDeleteButton(false, null);
		
		/** layout **/
		mainComposite.layout();
		// The minimum size is recomputed only when the scrolled composite has content, because
		// getContent is null otherwise.
		if(scrolledComposite.getContent() != null)
		{
			Rectangle r = scrolledComposite.getClientArea();
			scrolledComposite.setMinSize(scrolledComposite.getContent().computeSize(r.width, SWT.DEFAULT)); 
		}
		
		/** retourne true si la requete est complete **/
		return completeQuery;

	}

	/**
	 * Store a query into the query
	 * @param query where to store query
	 * @return null if ok, a message otherwise
	 */
	public String getFindQuery(HGFindQuery query) 
	{
		/** current data **/
		FindQueryBlocData queryBlocData = findQueryComposite.getQueryBlocData();
		
		/** convert **/
		try
		{
			/** convert **/
			HGFindOperator op = FindQueryConverter.convertBlocData(queryBlocData, repository.getConfig().getTagList());
			
			/** if null **/
			if(op==null) op = new HGFindAllOperator();
			
			/** store **/
			query.setMetadataQuery(op);
			
			/** ok **/
			return null;
		}
		catch(Exception e) {
			// Any exception from the conversion becomes this user message; setMetadataQuery was
			// not reached, so the caller's query is left unchanged.
			return Messages.getString("msg.verify.query.complet");
		}
		
		
	}

}
