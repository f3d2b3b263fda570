/*
 * Builds the SWT panel where the user picks where a document is stored, either a repository from a
 * combo or a folder from a browse widget, chooses compression and encryption, and fills in the
 * repository's tag values. The constructor only builds widgets, so initData must run before
 * anything else; it fills the repository combo and selects a source. Every source or repository
 * change goes through selectRepositoryEvent, which rebuilds the tag group and refills editList
 * with one editor per tag. Values come from the selected folder, from the local file, or stay
 * empty. validateComplete checks that list, getMetaData turns it into an HGData of tag values, and
 * updateDocumentData copies the compress and crypt choices into a format element.
 */
package com.valvalor.client.ui.store.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.bean.HGStoreUniverseBean;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditComboModifyListener;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.store.document.listener.RepositorySelectListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.folder.BrowseFolderEdit;
import com.valvalor.client.ui.utils.widgets.folder.BrowseFolderNotify;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueDateTimeEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueLongEdit;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueStringEdit;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Implements BrowseFolderNotify so that folderBrowse, which is given this instance, can call
 * notifyChangeFolder when the user picks another folder.
 */
public class HGDocumentTagComposite extends Composite implements
		BrowseFolderNotify {

	/*----CTRS, INIT----*/
	// panel principal
	private Composite mainComposite = null;

	// groupe de selection des repositorys
	private Button repositoryButton = null;
	/**
	 * Radio button paired with repositoryButton; its listener calls selectFolderSource(false,
	 * null).
	 */
	private Button folderButton = null;	
	
	// repository selectionne
	private HGRepository selectedRepository = null;
		
	// groupe de selection des Folders
	private Composite sourceComposite = null;
	/**
	 * Shows either repositoryCombo or folderBrowse in sourceComposite, depending on the selected
	 * source.
	 */
	private StackLayout stackSouceLayout = null;
	/**
	 * Item i of this combo always shows repositoryList.get(i), because initData fills both in the
	 * same loop, so a selection index maps straight to a repository.
	 */
	private Combo repositoryCombo = null;
	
	private BrowseFolderEdit folderBrowse = null;
	/**
	 * Repositories listed in the combo, kept in the same order as its items.
	 */
	private List<HGRepository> repositoryList  = new ArrayList <HGRepository>();
	
	// source de selection : -1 aucune, 0 repository, 1 folder
	private int selectionSource = -1; 
	/**
	 * Kept even after switching to the repository source, so toggling back to folder reuses it;
	 * getSelectedFolder hides it while the source is not 1.
	 */
	private HGStoreFolderData selectedFolder = null;

	
	//groupe de selection d'info specifique du document
	private Combo compressCombo = null;
	/**
	 * Index 0 means encryption and index 1 means none, matching the order items are added in
	 * createDocumentGroup.
	 */
	private Combo cryptCombo = null;
	
	// groupe des tags
	private Group tagInfoComposite = null;
	
	// liste des valeurs apres saisie (string, long ou date)	
	private List<Object> editList = new ArrayList<Object>();
	
	
	// donnée du doc
	private HGStoreDocumentData data = null;
	
	/**
	 * Local file of the document; its name, extension, date and size are used as default tag
	 * values.
	 */
	private File file = null;
	/**
	 * Base name without extension and with underscores turned into hyphens; used for FILE_NAME
	 * tags.
	 */
	private String fileName = "";
	/**
	 * Lower-cased extension without the dot, or empty when the name has none; used for
	 * FILE_EXTENTION and FILE_TYPE tags.
	 */
	private String fileExt= "";

	/**
	 * Constructor
	 */
	public HGDocumentTagComposite(Composite parent, int style, HGStoreDocumentData data) {
		super(parent, style);	
		this.data = data;  
		// The document data must already carry file content with a local file name, since the File
		// is built from it here.
		file = new File(data.getFileContent().getLocalFileName());
		// The name is split at the last dot after underscores are replaced; for example
		// "my_report.V2.PDF" gives fileName "my-report.V2" and fileExt "pdf", while a name with no
		// dot keeps the whole name and an empty extension.
		this.fileName = file.getName().replace('_', '-');
		this.fileExt = "";
		int idx = fileName.lastIndexOf('.');
		if ( idx != -1) {
			fileExt = fileName.substring(idx + 1).toLowerCase();
			fileName = fileName.substring(0, idx);
		}
		// Only widgets are created here; the combo stays empty until initData is called.
		initialize();
	}

	/**
	 * Initialization of the class
	 */
	private void initialize() {
		// mainComposite must exist first because all groups are its children; the tag group is
		// added later by selectRepositoryEvent, so it ends up below the document group.
		createMainComposite();
	    createRepositoryGroup();
	    createDocumentGroup();
	    
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;  
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		// One column with no margins, so mainComposite fills this composite.
		this.setLayout(gridLayout);
		
		
	}

	/**
	 * Recuperation du EditInterface
	 */
	private HGEditInterface getEditInterface() {
		// Walks three levels up the widget tree and casts the result; the panel must sit inside a
		// ScrolledComposite whose own grandparent implements HGEditInterface, or a
		// ClassCastException is thrown. Because createRepositoryGroup calls this, the hierarchy
		// must be in place at construction.
		Composite parent =  getParent().getParent();
		return (HGEditInterface) parent.getParent();
	}
	
	/**
	 * repository selectionne
	 */

	public HGRepository getSelectedRepository() {
		return selectedRepository;	
	}

	/**
	 * folder selectionne, si la source est le folder
	 */

	public HGStoreFolderData getSelectedFolder() {
		// Returns the folder only when the folder source (1) is active, otherwise null, even if a
		// folder was chosen earlier.
		if (selectionSource == 1)
			return selectedFolder;
		else
			return null;
	}	

	/**
	 * createMainComposite
	 * 
	 * initialisation for main composite
	 * 
	 */

	private void createMainComposite() {

		// grid pour composite
		GridLayout selectLayout = new GridLayout();
		selectLayout.makeColumnsEqualWidth = false;  
		selectLayout.marginWidth = 5;
		selectLayout.marginHeight = 0;
		selectLayout.numColumns = 1;
		selectLayout.verticalSpacing = 15;
		selectLayout.horizontalSpacing = 15;
		selectLayout.marginTop = 5;
		
		// grid for composite
		GridData selectData = new GridData();
		selectData.verticalAlignment = GridData.FILL;
		selectData.horizontalAlignment = GridData.FILL;
		selectData.grabExcessHorizontalSpace = true;
		selectData.grabExcessVerticalSpace = true;

		// Double buffering limits flicker when the tag group is disposed and rebuilt.
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);	
		mainComposite.setLayout(selectLayout);
		mainComposite.setLayoutData(selectData);	
	}


	/**
	 * createRepositoryGroup
	 * 
	 * initialisation for Repository selection
	 * 
	 */
	private void createRepositoryGroup() {

		// grid pour composite
		GridLayout selectLayout = new GridLayout();
		selectLayout.makeColumnsEqualWidth = false;  
		selectLayout.marginWidth = 20;
		selectLayout.marginHeight = 8;
		selectLayout.numColumns = 2;
		selectLayout.verticalSpacing = 4;
		selectLayout.horizontalSpacing = 35;
		
		// grid pour le groupe
		GridData selectData = new GridData();
		selectData.verticalAlignment = GridData.CENTER;
		selectData.horizontalAlignment = GridData.FILL;
		selectData.grabExcessHorizontalSpace = true;

		Group selectComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());	
		selectComposite.setText(Messages.getString("store.document.tag.title.repository"));
		selectComposite.setLayout(selectLayout);
		selectComposite.setLayoutData(selectData);	
		
		// ligne grise
		DetailsCompositeUtils.lineGray(selectComposite, 2, 1);		
		
		// creation du bouton radio de selection de la source pour le stockage
		// du document
		repositoryButton  = new Button(selectComposite, SWT.RADIO);
		repositoryButton.setText(Messages.getString("store.document.tag.select.repository"));
		repositoryButton.addSelectionListener(new SelectionListener() 
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
			}

			public void widgetSelected(SelectionEvent e) 
			{
				// Passing false marks the edit as changed and keeps the current combo selection
				// instead of looking up a default repository.
				selectRepositorySource(false, null);
			}
		});		
		
		// creation du bouton radio de selection de la source pour le stockage
		// du document
		folderButton  = new Button(selectComposite, SWT.RADIO);
		folderButton.setText(Messages.getString("store.document.tag.select.folder"));
		folderButton.addSelectionListener(new SelectionListener() 
		{
			public void widgetDefaultSelected(SelectionEvent e) 
			{
			}

			public void widgetSelected(SelectionEvent e) 
			{
				// Passing false reuses the last folder, or looks up the first folder allowed for
				// storage if none was chosen yet.
				selectFolderSource(false, null);
			}
		});	
		
		// ligne grise
		DetailsCompositeUtils.lineGray(selectComposite, 2, 1);		
		
		GridData sourceSelectData = new GridData();
		sourceSelectData.verticalAlignment = GridData.CENTER;
		sourceSelectData.horizontalAlignment = GridData.FILL;
		sourceSelectData.grabExcessHorizontalSpace = true;
		// Spans both columns so the combo or browse widget sits on its own row under the two radio
		// buttons.
		sourceSelectData.horizontalSpan = 2;
		sourceSelectData.verticalIndent = 4;
		sourceSelectData.horizontalIndent = 15;			

		// Both repositoryCombo and folderBrowse are children of sourceComposite; only the
		// topControl of this layout is visible.
		stackSouceLayout = new StackLayout();
		
		sourceComposite = new Composite(selectComposite, SWT.NONE);
		sourceComposite.setLayout(stackSouceLayout);
		sourceComposite.setLayoutData(sourceSelectData);		
		
		GridData comboRepositoryData = new GridData();
		comboRepositoryData.grabExcessHorizontalSpace = true;
		comboRepositoryData.verticalAlignment = GridData.CENTER;
		comboRepositoryData.horizontalAlignment = GridData.FILL;
		
		// Read-only, so the selection index is always either -1 or a valid index into
		// repositoryList.
		repositoryCombo = new Combo(sourceComposite, SWT.BORDER | SWT.READ_ONLY);
		repositoryCombo.setLayoutData(comboRepositoryData);
		repositoryCombo.setVisibleItemCount(15);
		repositoryCombo.setFont(RessourceFactory.getFont9None());
		
		 // listener pour affichage du repository correspondant
		repositoryCombo.addSelectionListener(new RepositorySelectListener(this));
	
		// evenement de modification de la selection
		repositoryCombo.addSelectionListener(new EditComboModifyListener(getEditInterface()));
		
		GridData browseFolderData = new GridData();
		browseFolderData.grabExcessHorizontalSpace = true;
		browseFolderData.verticalAlignment = GridData.CENTER;
		browseFolderData.horizontalAlignment = GridData.FILL;

		// Receives this as its notify target so folder changes come back through
		// notifyChangeFolder.
		folderBrowse = new BrowseFolderEdit(this, sourceComposite, SWT.NONE);
		folderBrowse.setLayoutData(browseFolderData);	
		folderBrowse.setFont(RessourceFactory.getFont9None());
	}	

	/**
	 * createDocumentGroup
	 * 
	 * initialisation for Compress crypt
	 * 
	 */
	private void createDocumentGroup() {

		// grid pour composite
		GridLayout selectLayout = new GridLayout();
		selectLayout.makeColumnsEqualWidth = false;  
		selectLayout.marginWidth = 20;
		selectLayout.marginHeight = 8;
		selectLayout.numColumns = 2;
		selectLayout.verticalSpacing = 4;
		selectLayout.horizontalSpacing = 15;
		
		// grid pour le groupe
		GridData selectData = new GridData();
		selectData.verticalAlignment = GridData.CENTER;
		selectData.horizontalAlignment = GridData.FILL;
		selectData.grabExcessHorizontalSpace = true;

		Group selectComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());	
		selectComposite.setText(Messages.getString("store.document.tag.title.document"));
		selectComposite.setLayout(selectLayout);
		selectComposite.setLayoutData(selectData);	
		
		GridData comboCompressData = new GridData();
		comboCompressData.grabExcessHorizontalSpace = true;
		comboCompressData.verticalAlignment = GridData.CENTER;
		comboCompressData.horizontalAlignment = GridData.FILL;	
			
		Label compressLabel = new Label(selectComposite, SWT.NONE);
		compressLabel.setText(Messages.getString("store.document.tag.label.documentcompress"));
		compressLabel.setFont(RessourceFactory.getFont9Italic());
		compressCombo = new Combo(selectComposite, SWT.BORDER | SWT.READ_ONLY);
		compressCombo.setLayoutData(comboCompressData);
		// The item order matters: index 0 maps to ZIP and index 1 to no compression, both in
		// selectRepositoryEvent and updateDocumentData.
		compressCombo.add(Messages.getString("store.document.tag.value.compress.zip"));
		compressCombo.add(Messages.getString("store.document.tag.value.compress.none"));
		
		Label cryptLabel = new Label(selectComposite, SWT.NONE);
		cryptLabel.setText(Messages.getString("store.document.tag.label.documentcrypt"));
		cryptLabel.setFont(RessourceFactory.getFont9Italic());
		cryptCombo = new Combo(selectComposite, SWT.BORDER | SWT.READ_ONLY);
		cryptCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));	
		// Same rule as the compress combo: index 0 is encryption, index 1 is none.
		cryptCombo.add(Messages.getString("store.document.tag.value.crypt.enable"));
		cryptCombo.add(Messages.getString("store.document.tag.value.crypt.none"));
		
	}	
	
	/**
	 * createTagInfoGroup
	 * 
	 * initialisation for Tag information
	 * 
	 */
	private void createTagInfoGroup() {

		// grid pour composite
		GridLayout selectLayout = new GridLayout();
		selectLayout.makeColumnsEqualWidth = false;  
		selectLayout.marginWidth = 20;
		selectLayout.marginHeight = 8;
		// Four columns per tag row: name label, editor composite and two empty filler labels added
		// by createTag.
		selectLayout.numColumns = 4;
		selectLayout.verticalSpacing = 5;
		selectLayout.horizontalSpacing = 10;
		
		// grid pour le groupe
		GridData selectData = new GridData();
		selectData.horizontalAlignment = GridData.FILL;
		selectData.verticalAlignment = GridData.FILL;
		selectData.grabExcessHorizontalSpace = true;
		selectData.grabExcessVerticalSpace = true;

		// Recreated on every repository change; being the last child of mainComposite, it appears
		// below the document group.
		tagInfoComposite = new Group(mainComposite, RessourceFactory.getGroupStyle());	
		tagInfoComposite.setText(Messages.getString("store.document.tag.title.tag"));
		tagInfoComposite.setLayout(selectLayout);
		tagInfoComposite.setLayoutData(selectData);

		// button "clear tag"
        Composite buttonComposite = new Composite(tagInfoComposite, SWT.NONE);
        // First label of the bar returned by buttonBar is used as the clear-tags button.
        Label[] buttonBuilder = DetailsCompositeUtils.buttonBar(buttonComposite, 1, 4);          
        Label clearLabel = buttonBuilder[0];
        clearLabel.setToolTipText(Messages.getString("store.document.tag.button.cleartag.tooltip"));
    	// Swaps between the two images as the mouse moves over the label.
    	clearLabel.addMouseTrackListener(new LabelTrackListener(clearLabel, 
    			RessourceFactory.getRessourceImage("16", "Clear_Disable.png"), 
    			RessourceFactory.getRessourceImage("16", "Clear.png")));
    	// Clearing rebuilds the whole tag group with init set to true, so typed values are dropped
    	// and prefilled values come back.
    	clearLabel.addMouseListener(new MouseAdapter() {
    	    public void mouseUp(MouseEvent event) {    	    
    	    	selectRepositoryEvent(true);
    	    }
    	});		        

        
        
	}		
	
	
	/**
	 * initialisation des données du composite
	 *
	 */
	public void initData() {
		// Resetting selectionSource to -1 matters because selectFolderSource and
		// selectRepositorySource return at once when their source is already active.
		selectionSource = -1;
		selectedFolder = null;
		selectedRepository = null;

		// Combo items and repositoryList are cleared together so their indices stay aligned.
		if (repositoryCombo.getItemCount() != 0)
			repositoryCombo.removeAll();		
		repositoryList.clear();

    	
		HGUserConnectedBean connectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGStoreUniverseBean storeUniverseBean = ValvaLor.getHGBean().getStoreUniverseBean();
		
		// Only repositories for which the user has a right with isStoreDocument true are listed; a
		// null right skips the repository.
		for (HGRepository repository : connectedBean.getRepositoryList()) {
			HGUserRepositoryRight userRepositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
			if (userRepositoryRight != null) {
				if (userRepositoryRight.isStoreDocument()) {
			        repositoryCombo.add(RepositoryUtils.getLabel(repository));		        
			        repositoryList.add(repository);
				}
			}
		}

		// The source is chosen in this order: the document's own folder, then the default folder,
		// then the default repository. The radio button is set by code because setSelection does
		// not fire the selection listener.
		if (data.getFolderData() != null ) {
			folderButton.setSelection(true);
			selectFolderSource(true, data.getFolderData());
		} else if (storeUniverseBean.getDefaultFolderData() != null) {
			folderButton.setSelection(true);
			selectFolderSource(true, storeUniverseBean.getDefaultFolderData());				
		} else { 
			repositoryButton.setSelection(true);
			selectRepositorySource(true, storeUniverseBean.getDefaultRepositoryRef());	
		}
		
	}
	
	/**
	 * Recuperation de l'indice du repository
	 * 
	 * @param ref
	 */
	private int getRepositoryIndex(HGRepositoryRef ref) {
		// Matches by id equality rather than object identity; returns -1 for a null ref or for a
		// repository not listed, for example one without store rights.
		if ( ref == null )
			return -1;
		
		for (int i = 0; i < repositoryList.size(); i++) {
			if (repositoryList.get(i).getRef().getId().equals(ref.getId()))
				return i;
		}
		return -1;
	}
	
	
	/**
	 * selection de la source folder
	 * 
	 */
	public void selectFolderSource(boolean init, HGStoreFolderData folderData) {
		// Selecting the folder source while it is already active does nothing, so the tag group is
		// not rebuilt.
		if (1 == selectionSource)
			return;
		
		selectionSource = 1;
		
		// init false means the user clicked the radio button, so the edit interface is told there
		// is a change.
		if ( !init )
			getEditInterface().setChange();
		
		if ( init ) {
			// On init the given folder is used as is, even when null.
			folderBrowse.init(folderData);
			selectedFolder = folderData; 
						
			// Picks the combo item of the folder's repository, or the first item when that
			// repository is not listed. With an empty combo, select(0) selects nothing and
			// selectRepositoryEvent ends with no repository.
			int index = selectedFolder != null ? getRepositoryIndex(selectedFolder.getFolderRepositoryRef()) : -1;
			if (index == -1 )
				index = 0;
			
			repositoryCombo.select(index);
			// Passing true forces the tag group to be rebuilt even when the repository did not
			// change, because folder values drive the prefilled tags.
			selectRepositoryEvent(true);
		} else {
				
			// Keeps a folder chosen earlier; only when none exists is the first storable folder
			// looked up.
			if ( selectedFolder == null )
				selectedFolder = getInitFolder();
			
			folderBrowse.init(selectedFolder);
			
			int index = selectedFolder != null ? getRepositoryIndex(selectedFolder.getFolderRepositoryRef()) : -1;
			if (index == -1 )
				index = 0;
			
			repositoryCombo.select(index);
			selectRepositoryEvent(true);
		}
		
		// Setting topControl alone does not show the widget; sourceComposite.layout() below
		// applies it.
		stackSouceLayout.topControl = folderBrowse;
	
		sourceComposite.layout();
		
	}

	/**
	 * recherche du premier folder autorise au stockage de documents
	 * 
	 */
	private HGStoreFolderData getInitFolder() {
		HGUserConnectedBean connectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		
		HGActionCommon actionCommon = new HGActionCommon();
		
		// sortFolderList is called before the list is read, so the first matching folder follows
		// the order getFolderList returns after that call.
		actionCommon.sortFolderList();
    	
        List<HGFolder> folderList = connectedBean.getFolderList();
        for (HGFolder folder : folderList) { 
        	 
			// Folders whose repository the connected bean does not know are skipped.
			HGRepository repository = connectedBean.getRepository(folder.getRepositoryRef());
	
			if ( repository == null )
				continue;
        	
        	HGUserRepositoryRight rightRepository = UserRightManager.getRepositoryRight(folder.getRepositoryRef());
			if (rightRepository != null) {
				if (rightRepository.isStoreDocument())
					return FolderUtils.createStoreFolderData(folder, new ArrayList<>());
			}
		}
		// Returns null when no folder qualifies; selectFolderSource then keeps a null folder and
		// validateComplete reports msg.folder.empty.
		return null;
		
	}
	
	
	/**
	 * selection de la source repository
	 * 
	 */
	public void selectRepositorySource(boolean init, HGRepositoryRef repositoryRef) {
		if (0 == selectionSource)
			return;
		
		selectionSource = 0;

		if ( !init )
			getEditInterface().setChange();
		
		if ( init ) {	
			
			// Falls back to the first repository when the ref is null or not in the list.
			int index = repositoryRef != null ? getRepositoryIndex(repositoryRef) : -1;
			if (index == -1 )
				index = 0;
			
			repositoryCombo.select(index);
			selectRepositoryEvent(true);
		} else {
			// A user switch keeps the current combo item but still rebuilds tags. With
			// selectionSource now 0, getTagValue ignores folder values and editors fall back to
			// file or empty defaults.
			selectRepositoryEvent(true);
		}
		
		stackSouceLayout.topControl = repositoryCombo;
		sourceComposite.layout();		
	}
	
	/**
	 * 
	 * notify for change folder
	 */
	@Override
    public void notifyChangeFolder () {
		// Reads the folder just chosen in folderBrowse, moves the combo to that folder's
		// repository (or the first one) and rebuilds tags before flagging the change.
		selectedFolder = folderBrowse.getStoreFolderData();
		int index = selectedFolder != null ? getRepositoryIndex(selectedFolder.getFolderRepositoryRef()) : -1;
		if (index == -1 )
			index = 0;
		
		repositoryCombo.select(index);
		selectRepositoryEvent(true);
		getEditInterface().setChange();		
	}
	
	
	/**
	 * changement de selection pour le repository
	 *
	 */
	
	public void selectRepositoryEvent(boolean init) {
		// Index -1 (no item selected) leaves repository null, which removes the tag group and
		// resets both combos to none.
		int repositoryIndex = repositoryCombo.getSelectionIndex();

		HGRepository repository = null;
		if ( repositoryIndex != -1 )
			repository = repositoryList.get(repositoryIndex);
		
		
		// Compares references; with init false, selecting the same repository again keeps the
		// current editors and their typed values.
		if ( selectedRepository == repository && !init )
			return;
		selectedRepository = repository; 
		
		// reset des données saisie
		editList.clear();
		
		// suppression de composite de saisie des info tag, et on recrée
		// avec les bons labels
		if (tagInfoComposite != null) {
			// editList was cleared just before, so no editor of the disposed group is read
			// afterwards.
			tagInfoComposite.dispose();
			tagInfoComposite = null;
		}
		
		if ( selectedRepository != null ) {	
			
			// A separator follows the group header and each displayed tag; hidden tags, for which
			// createTag returns false, get none.
			createTagInfoGroup();
			DetailsCompositeUtils.lineGray(tagInfoComposite, 4, 1);		
				
			// Tags are processed in the order of the repository's tag list, which fixes the order
			// of editList and of the produced metadata.
			for (HGTag tag : selectedRepository.getConfig().getTagList()) {
				if( createTag(tag) )
					DetailsCompositeUtils.lineGray(tagInfoComposite, 4, 1);
			}		
		}
		
		if ( selectedRepository != null ) {
			// Storage config values are read as strings; Boolean.parseBoolean gives false for
			// null, so a missing key selects "none", while "true" in any letter case selects index
			// 0.
			Map storageConfig = selectedRepository.getConfig().getStorageConfig();

			if ( Boolean.parseBoolean((String) storageConfig.get("storage.document.compress")) )
				compressCombo.select(0);
			else
				compressCombo.select(1);
			
			if ( Boolean.parseBoolean((String) storageConfig.get("storage.document.crypt")) )
				cryptCombo.select(0);
			else
				cryptCombo.select(1);
		} else {
			// Without a repository both combos show "none".
			compressCombo.select(1);
			cryptCombo.select(1);
		}
		
		mainComposite.layout();
		
		// taille minimale du scrolledcomposite selon la largeur visible
		ScrolledComposite scrollComposite = (ScrolledComposite)getParent();
		
		// The minimum size uses the visible width and the height the content needs at that width,
		// so the parent ScrolledComposite scrolls only vertically.
		scrollComposite.setMinSize(computeSize(scrollComposite.getClientArea().width, SWT.DEFAULT));
	}	
	

	/* 
	 * 
	 * Recuperation de prealimentation du tag
	 * retourne { affichage du tag, valeur du tag ou null }
	 *  
	 */
	private Object[] getTagValue(HGTag tag) {

		// Returns an array of { Boolean show, HGTagValue value or null }; values are only
		// prefilled when the folder source is active and a folder exists.
		if ( selectedFolder != null && 1 == selectionSource ) {
			String id = tag.getRef().getId();
			
			List<HGStoreFolderValueData> folderValueDataList = new ArrayList<HGStoreFolderValueData>();
			for (HGStoreFolderValueData folderValueData : selectedFolder.getFolderValueDataList()) {
				// Collects every folder value whose tag id equals this tag's id; several entries
				// can exist when a date is split into parts.
				if ( id.equals(folderValueData.getTagValue().getRef().getId()) )
					folderValueDataList.add(folderValueData);
			}

			if (folderValueDataList.isEmpty()) { 
				// The folder gives no value: the tag is shown with an empty editor.
				return new Object[] { true, null };			
			} else if ( folderValueDataList.size() == 1 ) { 
				HGStoreFolderValueData folderValueData = folderValueDataList.get(0);
				// A single value that is not split fixes the tag fully: it is hidden but still
				// returned, so createTag registers an editor holding it.
				if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE))
					return new Object[] { false, folderValueData.getTagValue() };
				
				HGTagValue dateTagValue = null;
				HGTagValue yearTagValue = null;
				HGTagValue monthTagValue = null;
				HGTagValue dayTagValue = null;
				
				// A single date part is shown with a partial value built by WrapUtils; if the
				// value is neither a date nor a timestamp, the method ends at the final return and
				// the tag is shown empty.
				if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR_MONTH))
					dateTagValue = folderValueData.getTagValue();
				else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR))
					yearTagValue = folderValueData.getTagValue();
				else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.MONTH))
					monthTagValue = folderValueData.getTagValue();
				else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.DAY))
					dayTagValue = folderValueData.getTagValue();
				 
				if (folderValueData.getTagValue() instanceof HGDateTagValue) {
					return new Object[] { true, WrapUtils.createDateTagValue(dateTagValue, yearTagValue, monthTagValue, dayTagValue) };
				} else if (folderValueData.getTagValue() instanceof HGTimestampTagValue) {
					return new Object[] { true, WrapUtils.createTimestampTagValue(dateTagValue, yearTagValue, monthTagValue, dayTagValue) };
				}				
	
			} else if ( folderValueDataList.size() > 1 ) { 
				HGTagValue dateTagValue = null;
				HGTagValue yearTagValue = null;
				HGTagValue monthTagValue = null;
				HGTagValue dayTagValue = null;

				// Each part may appear once and YEAR_MONTH excludes separate YEAR or MONTH, in
				// either order; any repeat, a conflict or a NONE entry makes the tag shown and
				// empty. For example YEAR then YEAR_MONTH hits the conflict check in the
				// YEAR_MONTH branch.
				for (HGStoreFolderValueData folderValueData : folderValueDataList) {
					if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.NONE))
						return new Object[] { true, null };
					
					else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR_MONTH)) {
						if ( dateTagValue == null && yearTagValue == null && monthTagValue == null)
							dateTagValue = folderValueData.getTagValue();
						else
							return new Object[] { true, null };
					} else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.YEAR)) {
						if ( dateTagValue == null && yearTagValue == null )
							yearTagValue = folderValueData.getTagValue();
						else
							return new Object[] { true, null };
					} else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.MONTH)) {
						if ( dateTagValue == null && monthTagValue == null )
							monthTagValue = folderValueData.getTagValue();
						else
							return new Object[] { true, null };
					} else if (folderValueData.getTagDecomposeType().equals(HGTagDecomposeType.DAY)) {
						if ( dayTagValue == null )
							dayTagValue = folderValueData.getTagValue();
						else
							return new Object[] { true, null };
					}						 
				}
				
				// date complete connue : le tag n'est pas affiche
				Boolean enable = true;
				// The tag is hidden only when the full date is known: YEAR_MONTH plus DAY, or YEAR
				// plus MONTH plus DAY. YEAR plus DAY alone stays shown with a partial prefill.
				if ((dateTagValue != null) || (yearTagValue != null && monthTagValue != null)) {
					if ( dayTagValue != null )
						enable = false;
				}
	
				// The value class of the first entry decides whether a date or timestamp value is
				// built.
				if (folderValueDataList.get(0).getTagValue() instanceof HGDateTagValue) {
					return new Object[] { enable, WrapUtils.createDateTagValue(dateTagValue, yearTagValue, monthTagValue, dayTagValue) };
				} else if (folderValueDataList.get(0).getTagValue() instanceof HGTimestampTagValue) {
					return new Object[] { enable, WrapUtils.createTimestampTagValue(dateTagValue, yearTagValue, monthTagValue, dayTagValue) };
				}
			}
		} else {
			return new Object[] { true, null };
		}
		// Reached when the folder's values are neither date nor timestamp; the tag is shown empty.
		return new Object[] { true, null };
	}	

	
	/**
	 * creation et saisie d'un tag
	 *
	 */
	private boolean createTag(final HGTag tag) {

		Object[] tagValueObject = getTagValue(tag);
		// Element 0 says whether the tag gets a visible row, element 1 is the prefilled value or
		// null.
		Boolean enable = (Boolean)tagValueObject[0];
		HGTagValue tagValue = (HGTagValue)tagValueObject[1];
		
		if ( enable ) {
			
			// Aligns the label to the top of its cell, since the editor composite next to it can
			// be taller.
			GridData labelData1 = new GridData();
			labelData1.verticalAlignment = GridData.BEGINNING;
			labelData1.horizontalAlignment = GridData.BEGINNING;
			labelData1.verticalIndent = 2;
			
			Label tagLabel = new Label(tagInfoComposite, SWT.NONE);
			// Leading spaces indent the tag name inside the group.
			tagLabel.setText("   " + tag.getName() );
			tagLabel.setFont(RessourceFactory.getFont9Italic());
			tagLabel.setLayoutData(labelData1);

			// layout pour la saisie
			FillLayout fillLayout = new FillLayout (SWT.VERTICAL);
			fillLayout.spacing = 3;
			
			GridData fillData = new GridData();
			fillData.grabExcessHorizontalSpace = true;
			fillData.verticalAlignment = GridData.CENTER;
			fillData.horizontalAlignment = GridData.FILL;
			
			Composite valueAndActionComposite = new Composite(tagInfoComposite, SWT.NONE);
			valueAndActionComposite.setLayoutData(fillData);
			valueAndActionComposite.setLayout(fillLayout);			
			
			// With a folder value the typed variant is used; otherwise defaults come from the tag
			// type and the local file.
			if ( tagValue != null )
				addTagValueEdit(tag, tagValue, valueAndActionComposite);	
			else
				addTagValueEdit(tag, valueAndActionComposite);	
			

			// Two empty labels fill columns three and four so the next tag starts on a new row of
			// the four-column grid.
			GridData dummyData1 = new GridData();
			dummyData1.verticalAlignment = GridData.CENTER;
			dummyData1.horizontalAlignment = GridData.CENTER;
			Label dummyLabel1 = new Label(tagInfoComposite, SWT.NONE);
			dummyLabel1.setLayoutData(dummyData1);
			
			Label dummyLabel2 = new Label(tagInfoComposite, SWT.NONE);

		} else {
			// Hidden tags still get an editor in editList, created with a null composite, so their
			// value reaches getMetaData without a visible row.
			if ( tagValue != null )
				addTagValueEdit(tag, tagValue, null);
			else 
				addTagValueEdit(tag, null);	
		}

		// The caller adds a separator only when this returns true.
		return enable;

	}	
	

	/**
	 * Ajout d'une valeur a editer avec une valeur
	 * 
	 * @param tag
	 * @param tagValue
	 * @param composite
	 */
	private void addTagValueEdit(HGTag tag, HGTagValue tagValue, Composite composite) {
		// tagValue must be the subclass that matches the tag type, such as HGStringTagValue for
		// string and file-name tags, or the cast throws; tag types not listed add no editor.
		HGTagType tagType = tag.getType();
		
		if ( HGTagType.STRING_UPPER_CASE.equals(tagType) ||
		 		(HGTagType.STRING_LOWER_CASE.equals(tagType)) ||
		 		(HGTagType.STRING_NO_CASE.equals(tagType)) ) { 

			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, ((HGStringTagValue)tagValue).getValue(), true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.LONG.equals(tagType) ) { 
	
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(getEditInterface(), composite, tag, ((HGLongTagValue)tagValue).getValue());
			editList.add(tagValueLongEdit);
			
		} else if ( HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType) ) { 

			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, ((HGDateTagValue)tagValue).getValue());
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.TIME_INIT.equals(tagType) || HGTagType.TIME_NO_INIT.equals(tagType) ) { 
			
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, ((HGTimeTagValue)tagValue).getValue());
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.TIMESTAMP_INIT.equals(tagType) || HGTagType.TIMESTAMP_NO_INIT.equals(tagType) ) { 
			
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, ((HGTimestampTagValue)tagValue).getValue());
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.FILE_NAME.equals(tagType) ) { 

			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, ((HGStringTagValue)tagValue).getValue(), true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.FILE_EXTENTION.equals(tagType) ) { 
		
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, ((HGStringTagValue)tagValue).getValue(), true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.FILE_TYPE.equals(tagType) ) { 

			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, ((HGStringTagValue)tagValue).getValue(), true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.FILE_DATE.equals(tagType) ) { 

			// FILE_DATE tags expect a timestamp value, matching what getMetaData produces for
			// them.
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, ((HGTimestampTagValue)tagValue).getValue());
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.FILE_SIZE.equals(tagType) ) { 

			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(getEditInterface(), composite, tag, ((HGLongTagValue)tagValue).getValue());
			editList.add(tagValueLongEdit);
	
		} 
	}	

	/**
	 * Ajout d'une valeur a editer sans valeur
	 * 
	 * @param tag
	 * @param composite
	 */
	public void addTagValueEdit(HGTag tag, Composite composite) {
		// Builds an editor with a default value derived from the tag type; same type branches as
		// the overload above.
		HGTagType tagType = tag.getType();
		
		if ( HGTagType.STRING_UPPER_CASE.equals(tagType) ||
		 		(HGTagType.STRING_LOWER_CASE.equals(tagType)) ||
		 		(HGTagType.STRING_NO_CASE.equals(tagType)) ) { 

			// String tags start empty; an empty string is skipped later by validateComplete and
			// getMetaData.
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, "", true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.LONG.equals(tagType) ) { 
	
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(getEditInterface(), composite, tag, null);
			editList.add(tagValueLongEdit);
			
		} else if ( HGTagType.DATE_INIT.equals(tagType) || 
				HGTagType.TIME_INIT.equals(tagType) || 
				HGTagType.TIMESTAMP_INIT.equals(tagType)) { 

			// INIT types start at the current date and time, while NO_INIT types below start with
			// no value.
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, new Date());
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.DATE_NO_INIT.equals(tagType) || 
				HGTagType.TIME_NO_INIT.equals(tagType) || 
				HGTagType.TIMESTAMP_NO_INIT.equals(tagType)) { 
			
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, null);
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.FILE_NAME.equals(tagType) ) { 

			// Prefilled with the base name computed in the constructor, for example
			// "my-report.V2".
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, fileName, true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.FILE_EXTENTION.equals(tagType) ) { 
		
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, fileExt, true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.FILE_TYPE.equals(tagType) ) { 

			 String progName = "";
			 // Looks up the program registered for the extension; if none is found, the tag starts
			 // with an empty name.
			 Program program = Program.findProgram(this.fileExt);
	         if (program != null)
	        	 progName = program.getName();
			
			TagValueStringEdit tagValueStringEdit = new TagValueStringEdit(getEditInterface(), composite, selectedRepository, tag, progName, true);
			editList.add(tagValueStringEdit);
		
		} else if ( HGTagType.FILE_DATE.equals(tagType) ) { 

			// File.lastModified returns 0 for a missing file, which gives the epoch as the
			// prefilled date.
			TagValueDateTimeEdit tagValueDateTimeEdit = new TagValueDateTimeEdit(getEditInterface(), composite, tag, false, new Date(file.lastModified()));
			editList.add(tagValueDateTimeEdit);
			
		} else if ( HGTagType.FILE_SIZE.equals(tagType) ) { 

			// Size in kibibytes, truncated: 1536 bytes gives 1 and 1000 bytes gives 0.
			Long long1 = new Long(file.length() / 1024);
			TagValueLongEdit tagValueLongEdit = new TagValueLongEdit(getEditInterface(), composite, tag, long1);
			editList.add(tagValueLongEdit);
	
		} 
	}	
	
	/**
	 * Validate Complete
	 */
	public boolean validateComplete() {
		// validate folder
		if ( selectionSource == 1 && selectedFolder == null )  {
			// Folder source chosen but no folder found or picked.
			ValvaLor.getHG().errorMessage(Messages.getString("msg.folder.empty"));
			return false;
		}
		
		// validate repository
		if (selectedRepository == null) {
			// Covers an empty combo, where no repository could be selected.
			ValvaLor.getHG().errorMessage(Messages.getString("msg.repository.empty"));
			return false;
		}		
		// verify au moins un tag
		boolean isTrue = false;
		// At least one editor must hold a value: a non-empty string, or any non-null long or date.
		// The loop stops at the first one found.
		int size = editList.size();
		for(int i = 0; i < size && !isTrue; i++) {
			Object object = editList.get(i); 
			if ( object instanceof TagValueStringEdit ) {
				String value = ((TagValueStringEdit)object).getSelection();
				if ( value != null && value.length() > 0 )
					isTrue = true;
				
			} else if ( object instanceof TagValueLongEdit ) {
			
				Long value = ((TagValueLongEdit)object).getSelection();
				if ( value != null )
					isTrue = true;
				
			} else if ( object instanceof TagValueDateTimeEdit ) {
				Date value = ((TagValueDateTimeEdit)object).getSelection();
				if ( value != null )
					isTrue = true;
			}
		}

		if (!isTrue) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.metadata.complet"));
			return false;
		}
		
		return true;		
	}
	
	// recuperation des données
	public HGData getMetaData() {
		
		// construction du meta data
		HGData metaData = new HGData();
		// Builds a METADATA HGData whose content lists one tag value per editor that holds a
		// value; empty editors are skipped.
		metaData.setType(HGDataType.METADATA);
		
		// creation du content
		HGMetaDataContent metaDataContent = new HGMetaDataContent();
		metaData.setContent(metaDataContent);
		
		// preparation des tagValue
		for(Object object : editList) {
			
			// Empty or null strings produce no tag value, the same rule validateComplete uses.
			if ( object instanceof TagValueStringEdit ) {
				TagValueStringEdit tagValueStringEdit = (TagValueStringEdit)object;
				
				String value = tagValueStringEdit.getSelection();
				if ( value != null && value.length() > 0 ) {
					
					HGStringTagValue tagValue = new HGStringTagValue();		
					tagValue.setRef(tagValueStringEdit.getTag().getRef());
					
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);	
					
				}
			} else if ( object instanceof TagValueLongEdit ) {
				TagValueLongEdit tagValueLongEdit = (TagValueLongEdit)object;
				
				Long value = tagValueLongEdit.getSelection();
				if ( value != null ) {
			
					HGLongTagValue tagValue = new HGLongTagValue();		
					tagValue.setRef(tagValueLongEdit.getTag().getRef());
					
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);	
					
				}
			} else if ( object instanceof TagValueDateTimeEdit ) {
				TagValueDateTimeEdit tagValueDateTimeEdit = (TagValueDateTimeEdit)object;
				
				Date value = tagValueDateTimeEdit.getSelection();
				// A date editor without a value adds nothing.
				if ( value == null )
					continue;
				
				HGTagType type = tagValueDateTimeEdit.getTag().getType();
				
				// The value class follows the tag type: DATE types give HGDateTagValue, TIME types
				// HGTimeTagValue, and TIMESTAMP types and FILE_DATE give HGTimestampTagValue; any
				// other type adds nothing.
				if (HGTagType.DATE_INIT.equals(type) || 
					HGTagType.DATE_NO_INIT.equals(type)) {
					
					HGDateTagValue tagValue = new HGDateTagValue();	
					tagValue.setRef(tagValueDateTimeEdit.getTag().getRef());
					tagValue.setValue(value);
					
					metaDataContent.getTagValueList().add(tagValue);	
					
				} else if (HGTagType.TIME_INIT.equals(type) || 
						HGTagType.TIME_NO_INIT.equals(type)) {

					HGTimeTagValue tagValue = new HGTimeTagValue();		
					tagValue.setRef(tagValueDateTimeEdit.getTag().getRef());
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);	
					
				} else if (HGTagType.TIMESTAMP_INIT.equals(type) || 
						HGTagType.TIMESTAMP_NO_INIT.equals(type) ||
						HGTagType.FILE_DATE.equals(type) ) {
					
					HGTimestampTagValue tagValue = new HGTimestampTagValue();		
					tagValue.setRef(tagValueDateTimeEdit.getTag().getRef());
					tagValue.setValue(value);
					metaDataContent.getTagValueList().add(tagValue);	
					
				} 
			}  
		}
		return metaData;
	}

	// recuperation des infos specifique au document
	public void updateDocumentData(HGData formatData) {
		
		// on met a jour les info dans le formateur
		HGFormatElement formatElement = (HGFormatElement)formatData.getElement(HGElementType.FORMAT);
		
		// Only index 0 turns the mode on; index 1 or no selection (-1) maps to NONE. The crypt
		// combo below follows the same rule.
		if ( compressCombo.getSelectionIndex() == 0 )
			formatElement.setCompressMode(HGCompressMode.ZIP);
		else
			formatElement.setCompressMode(HGCompressMode.NONE);
		
		if ( cryptCombo.getSelectionIndex() == 0 )
			formatElement.setCryptMode(HGCryptMode.CRYPT);
		else
			formatElement.setCryptMode(HGCryptMode.NONE);

		
	}	
}
