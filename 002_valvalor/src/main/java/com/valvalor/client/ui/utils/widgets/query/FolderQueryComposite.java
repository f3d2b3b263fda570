/*
 * Builds a titled group with two radio buttons, one to match everything and one to filter, plus a
 * reset icon, and rebuilds a nested query editor whenever the choice changes. loadFindQuery is the
 * path every change takes. It records the mode, disposes any previous editor and creates a new one
 * only in filter mode. It fills that editor from the given query when one is passed, then redoes
 * the layout and the scroll size. setFindQuery pushes a query into the widgets, and getFindQuery
 * writes the widgets back into a query, returning null or an error message. The filterEnable field
 * is the state that both directions read.
 */
package com.valvalor.client.ui.utils.widgets.query;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class FolderQueryComposite extends Composite
{	
	/**
	 * Single-column group that holds the radio row first; the query editor is added later as its
	 * last child, so it always appears below that row.
	 */
	private Group mainComposite = null;//gestion d'un header/footer => composition
	/**
	 * May be null; each user-driven change calls setChange on it only after a null check.
	 */
	HGEditInterface editInterface = null;
	/**
	 * Its minimum size is recomputed after each rebuild so the scrollbars follow the new content
	 * height.
	 */
	private ScrolledComposite scrolledComposite = null;
	
	/**
	 * The tag list of its config is passed to FindQueryConverter in both directions.
	 */
	private HGRepository repository = null;
	
	/**
	 * Null while in match-all mode; it is replaced, never reused, by each loadFindQuery call.
	 */
	private FindQueryBlocComposite findQueryComposite = null;
	private Button allButton = null;
	private Button filterButton = null;
	/**
	 * Current mode, written only by loadFindQuery; getFindQuery and the reset label read it.
	 */
	boolean filterEnable = false;
	
	public FolderQueryComposite(Composite parent, int style,ScrolledComposite scrolledComposite,
			HGEditInterface editInterface,HGRepository repository,
			String groupQueryTitle, String resetTooltip) 
	{
		super(parent, style);
		
		this.scrolledComposite = scrolledComposite;
		this.editInterface = editInterface;
		this.repository = repository;

		initialize(groupQueryTitle, resetTooltip);
	}
	
	private void initialize(String groupQueryTitle, String resetTooltip) 
	{
		// Outer layout has one column and no margins or spacing, so the group fills this composite
		// edge to edge.
		GridLayout gl = new GridLayout();
	    gl.makeColumnsEqualWidth = true;
	    gl.verticalSpacing = 0;
	    gl.marginWidth = 0;
	    gl.marginHeight = 0;
	    gl.numColumns = 1;
	    gl.horizontalSpacing = 0;
	    this.setLayout(gl);
	    
	    //HG LAYOUT FOR TITLE
	    createMainComposite(groupQueryTitle, resetTooltip);
	}
	
	//CONTENT
	private void createMainComposite(String groupQueryTitle, String resetTooltip) 
	{	
		GridLayout gl = new GridLayout();
	    gl.makeColumnsEqualWidth = false;
	    gl.marginWidth = 0;
	    gl.marginHeight = 0;
	    gl.numColumns = 1;
	    gl.verticalSpacing = 0;
	    gl.horizontalSpacing = 0;
	    gl.marginRight = 20;

	    GridData gd = new GridData();
	    gd.horizontalAlignment = GridData.FILL;
	    gd.verticalAlignment = GridData.FILL;
	    gd.grabExcessHorizontalSpace = true;
	    gd.grabExcessVerticalSpace = true;
	    
	    mainComposite = new Group(this,RessourceFactory.getGroupStyle());		       
	    
	    mainComposite.setText(groupQueryTitle);
	    mainComposite.setLayout(gl);
	    mainComposite.setLayoutData(gd);
	    	    
	    //HG LAYOUT FOR ALL/FILTER
	    GridLayout mainGl = new GridLayout();
	    mainGl.makeColumnsEqualWidth = false;
	    mainGl.marginWidth = 20;
	    mainGl.marginHeight = 8;
	    // Three columns put the all button, the filter button and the reset label on one row.
	    mainGl.numColumns = 3;
	    mainGl.verticalSpacing = 4;
	    mainGl.horizontalSpacing = 35;
	    
	    GridData mainGd = new GridData();
	    mainGd.verticalAlignment = GridData.CENTER;
	    mainGd.horizontalAlignment = GridData.FILL;	    
	    mainGd.grabExcessHorizontalSpace = true;

	    Composite allGroup = new Composite(mainComposite, SWT.NONE);
	    allGroup.setLayout(mainGl);
	    allGroup.setLayoutData(mainGd);
	    
	    //upper line
	    DetailsCompositeUtils.lineGray(allGroup, 3, 1);	    
	    
	    GridData allButtonData = new GridData();
	    allButtonData.verticalAlignment = GridData.CENTER;
	    allButtonData.horizontalAlignment = GridData.BEGINNING;
	    allButtonData.horizontalIndent = 20;
	    
	    allButton = new Button(allGroup, SWT.RADIO);
	    allButton.setLayoutData(allButtonData);
	    allButton.setText(Messages.getString("msg.folderquery.all")); //$NON-NLS-1$
	    allButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) 
			{
				// SWT sends widgetSelected both to the radio button that loses selection and to
				// the one that gains it. This early return keeps the editor from being rebuilt
				// twice for one click.
				if(!allButton.getSelection())
					return;
				// In match-all mode loadFindQuery only removes the editor, so no query needs to be
				// passed.
				loadFindQuery(null,false);	
				
				if(editInterface!=null)
					editInterface.setChange();
			}
	    });
	    
	    filterButton = new Button(allGroup, SWT.RADIO);
	    filterButton.setText(Messages.getString("msg.folderquery.filter")); //$NON-NLS-1$
	    filterButton.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) 
			{
				if(!filterButton.getSelection())
					return;
				// A null query gives a fresh, empty editor through initData(null).
				loadFindQuery(null,true);
				
				if(editInterface!=null)
					editInterface.setChange();
			}
	    });
	    
	    GridData resetLabelData = new GridData();
	    resetLabelData.verticalAlignment = GridData.CENTER;
	    resetLabelData.horizontalAlignment = GridData.END;
	    resetLabelData.grabExcessHorizontalSpace = true;
	    
	   	Label resetLabel = new Label(allGroup,SWT.NONE);	
	   	resetLabel.setLayoutData(resetLabelData);
	   	resetLabel.setToolTipText(resetTooltip);
	   	
	   	Image enableImg = RessourceFactory.getRessourceImage("16","Clear_Disable.png"); //$NON-NLS-1$ //$NON-NLS-2$
		Image selectImg = RessourceFactory.getRessourceImage("16","Clear.png"); //$NON-NLS-1$ //$NON-NLS-2$
		resetLabel.addMouseTrackListener(new LabelTrackListener(resetLabel,enableImg,selectImg));
		
		resetLabel.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e) 
			{
				// Reset rebuilds an empty editor in the current mode without touching the radio
				// buttons; in match-all mode there is simply nothing left to show.
				loadFindQuery(null,filterEnable);	
				
				if(editInterface!=null)
					editInterface.setChange();
			}				
	    });
	    
		 //under line				
		DetailsCompositeUtils.lineGray(allGroup, 3, 1);
	}

	/**
	 * Returns the success flag from the conversion. It returns true in match-all mode or when the
	 * query is null, because then no conversion runs.
	 */
	boolean loadFindQuery(HGFindQuery findQuery,boolean filterEnable)
    {  
		this.filterEnable = filterEnable;
		
		// Disposing first keeps at most one editor inside the group.
		if(findQueryComposite!=null)
		{
			findQueryComposite.dispose();
			findQueryComposite = null;
		}
		
		boolean success = true;
		
		if(this.filterEnable == true)
		{
			GridData gd = new GridData();
			gd.horizontalAlignment = SWT.FILL;
			gd.verticalAlignment = GridData.CENTER;		
			gd.grabExcessHorizontalSpace = true;
			
			findQueryComposite = new FindQueryBlocComposite(mainComposite,scrolledComposite,mainComposite,editInterface,repository,8,0);
			findQueryComposite.setLayoutData(gd);
			
			FindQueryBlocData findQueryData = null;
			if(findQuery!=null)
			{
				// The converter returns a pair: a Boolean success flag at index 0 and the editor's
				// block data at index 1.
				Object[] data = FindQueryConverter.convertBlocData(findQuery.getMetadataQuery(), repository.getConfig().getTagList()); 
				success = (Boolean)data[0];
				findQueryData = (FindQueryBlocData)data[1];
			}

			findQueryComposite.initData(findQueryData);
			findQueryComposite.enableDeleteButton(false, null);
		}
		
		// Lay the group out first, then size the scrolled content against the fixed client width.
		// For example, a client width of 600 gives computeSize(600, DEFAULT), so only the height
		// varies and drives vertical scrolling.
		mainComposite.layout();
		if (scrolledComposite.getContent() != null) 
		{
			Rectangle r = scrolledComposite.getClientArea();
		    scrolledComposite.setMinSize(scrolledComposite.getContent().computeSize(r.width,SWT.DEFAULT));
		}
		
		return success;
    }
	
	/**
	 * The mode comes from the query. A null query, null metadata or an HGFindAllOperator selects
	 * match-all; any other operator selects filter. Calling setSelection from code does not fire
	 * SWT selection events, so the radio listeners neither rebuild the editor nor call setChange
	 * here.
	 */
	public boolean setFindQuery(HGFindQuery findQuery)
	{
		if(findQueryComposite!=null)
		{
			findQueryComposite.dispose();
			findQueryComposite = null;
		}
		
		boolean filterEnable = false;
		if(findQuery!=null && findQuery.getMetadataQuery()!=null)
			if(!(findQuery.getMetadataQuery() instanceof HGFindAllOperator))
				filterEnable = true;
		
		filterButton.setSelection(filterEnable);
		allButton.setSelection(!filterEnable);
		
		return loadFindQuery(findQuery, filterEnable);
	}
	
	/**
	 * Writes the metadata query into the given, non-null findQuery. It returns null on success or
	 * a localized message when the editor's content cannot be converted.
	 */
	public String getFindQuery(HGFindQuery findQuery)
	{
		//valide + genere le findQuery
		if(filterEnable==false)
		{
			// Match-all mode always stores a new HGFindAllOperator, whatever the editor held
			// before.
			findQuery.setMetadataQuery(new HGFindAllOperator());
			return null;	//pas d'erreur
		}
		else
		{
			// filterEnable is true only after loadFindQuery has created the editor in the same
			// call, so the editor is present here.
			FindQueryBlocData oldData = findQueryComposite.getQueryBlocData();
			try
			{
				HGFindOperator op = FindQueryConverter.convertBlocData(oldData,repository.getConfig().getTagList());
				// A null conversion result falls back to match-all.
				if(op==null)
					op = new HGFindAllOperator();
				
				findQuery.setMetadataQuery(op);
				
				return null; //pas d'erreur
				
			}catch(Exception e)
			{
				//Verifier le comple-up des champs du query
				return Messages.getString("msg.verify.query.complet");
			}
		}		
	}
	
}
