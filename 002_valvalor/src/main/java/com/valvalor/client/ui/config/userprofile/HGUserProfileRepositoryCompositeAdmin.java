/*
 * Administrator version of the repository rights panel, where every right is shown as granted and
 * cannot be changed. initData locks the five global check boxes as selected and disabled, then
 * adds one row per repository from the connected user's list, keeping rows sorted by name. Each
 * row gets six check boxes placed in columns 1 to 6 through TableEditor, all selected and
 * disabled, and stored on the row under string keys. The context menu lists the same rights as
 * check items and, each time it is shown, marks them all checked when exactly one row is selected
 * and all unchecked otherwise, always disabled. No table listener is added.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

public class HGUserProfileRepositoryCompositeAdmin extends HGUserProfileRepositoryComposite {

	public HGUserProfileRepositoryCompositeAdmin(Composite parent, int style) {
		super(parent, style);
	}
	
	/**
	 * Left empty: all rights are fixed, so no listener is attached to the table.
	 */
	@Override
	protected void createRepositoryTableListener() {
	}	
	
	/**
	 * Must be called after construction; each call appends rows without clearing the table, so
	 * calling it twice lists every repository twice.
	 */
	@Override
	public void initData() {
		
		this.initUserRight();
		
		for (HGRepository repository:ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList())
			this.addRepositoryItem(repository);	
	}
	
	/**
	 * setSelection does not fire SWT selection events, so setting these values from code does not
	 * trigger the edit listeners added by the base class, and disabling the buttons stops the user
	 * from toggling them.
	 */
	private void initUserRight() {
		
		createRepositoryRightButton.setSelection(true);
		createRepositoryRightButton.setEnabled(false);
		importRepositoryRightButton.setSelection(true);
		importRepositoryRightButton.setEnabled(false);				
		updateRepositoryRightButton.setSelection(true);
		updateRepositoryRightButton.setEnabled(false);
		deleteRepositoryRightButton.setSelection(true);
		deleteRepositoryRightButton.setEnabled(false);
		updateRepositoryUserRightButton.setSelection(true);
		updateRepositoryUserRightButton.setEnabled(false);
	}
	
	/**
	 * Inserts one row for a repository at its sorted position and adds six locked check boxes to
	 * it.
	 */
	private void addRepositoryItem (HGRepository newRepository) {
		
		String repoName = newRepository.getDescription().getName();
		
		// find order in repository list
		int repoNum = repositoryTable.getItemCount();
		// Linear scan for the first row whose name compares greater; with rows "Alpha" and
		// "Gamma", adding "Beta" stops at i=1 and inserts there. compareTo is case-sensitive, so
		// "beta" would sort after "Zeta", and a duplicate name goes after the rows already
		// carrying it.
		for (int i=0;i<repositoryTable.getItemCount();i++)
			if (repositoryTable.getItem(i).getText(0).compareTo(repoName)>0) {
				repoNum = i;
				break;
			}			
		
		// The index form of the constructor inserts the row at repoNum and moves the following
		// rows down.
		final TableItem repositoryItem = new TableItem (repositoryTable,SWT.NONE,repoNum);
		repositoryItem.setText(0,repoName);
		repositoryItem.setImage(0,RepositoryUtils.getImage("16",newRepository,true));
						
		// admin right button
		TableEditor adminRightEditor = new TableEditor (repositoryTable);
		// A TableEditor control must be a child of the table itself; pack gives the check box its
		// natural size, which becomes the editor's minimum width.
		Button adminRightButton = new Button (repositoryTable,SWT.CHECK);
		adminRightButton.pack ();
		adminRightEditor.minimumWidth = adminRightButton.getSize ().x;
		adminRightEditor.horizontalAlignment = SWT.CENTER;
		// The column index is the creation index, so each check box follows its column when the
		// user reorders columns.
		adminRightEditor.setEditor (adminRightButton, repositoryItem, 1);
		
		// store document right button
		TableEditor storeDocRightEditor = new TableEditor (repositoryTable);
		// The same check-box editor pattern repeats for each of the remaining right columns, 2 to
		// 6.
		Button storeDocRightButton = new Button (repositoryTable,SWT.CHECK);
		storeDocRightButton.pack ();
		storeDocRightEditor.minimumWidth = storeDocRightButton.getSize().x;
		storeDocRightEditor.horizontalAlignment = SWT.CENTER;
		storeDocRightEditor.setEditor (storeDocRightButton, repositoryItem, 2);

		// update document right button
		TableEditor updateDocRightEditor = new TableEditor (repositoryTable);
		Button updateDocRightButton = new Button (repositoryTable,SWT.CHECK);
		updateDocRightButton.pack ();
		updateDocRightEditor.minimumWidth = updateDocRightButton.getSize ().x;
		updateDocRightEditor.horizontalAlignment = SWT.CENTER;
		updateDocRightEditor.setEditor (updateDocRightButton, repositoryItem, 3);

		// delete document right button
		TableEditor deleteDocRightEditor = new TableEditor (repositoryTable);
		Button deleteDocRightButton = new Button (repositoryTable,SWT.CHECK);
		deleteDocRightButton.pack ();
		deleteDocRightEditor.minimumWidth = deleteDocRightButton.getSize ().x;
		deleteDocRightEditor.horizontalAlignment = SWT.CENTER;
		deleteDocRightEditor.setEditor (deleteDocRightButton, repositoryItem,4);
		
		// search document right button
		TableEditor searchDocRightEditor = new TableEditor (repositoryTable);
		Button searchDocRightButton = new Button (repositoryTable,SWT.CHECK);
		searchDocRightButton.pack ();
		searchDocRightEditor.minimumWidth = searchDocRightButton.getSize ().x;
		searchDocRightEditor.horizontalAlignment = SWT.CENTER;
		searchDocRightEditor.setEditor (searchDocRightButton, repositoryItem,5);
		
		// private folder right button
		TableEditor privateFolderRightEditor = new TableEditor (repositoryTable);
		Button privateFolderRightButton = new Button (repositoryTable,SWT.CHECK);
		privateFolderRightButton.pack ();
		privateFolderRightEditor.minimumWidth = privateFolderRightButton.getSize ().x;
		privateFolderRightEditor.horizontalAlignment = SWT.CENTER;
		privateFolderRightEditor.setEditor (privateFolderRightButton, repositoryItem, 6);		
		
		// add repository as data in the repository item
		repositoryItem.setData("repository",newRepository);
		
		// add button as data in the repository item
		repositoryItem.setData("adminRightButton",adminRightButton);
		// The string keys let other code get a row's repository and check boxes back from the
		// TableItem; reading them back needs the same key names.
		repositoryItem.setData("storeDocRightButton",storeDocRightButton);
		repositoryItem.setData("updateDocRightButton",updateDocRightButton);
		repositoryItem.setData("deleteDocRightButton",deleteDocRightButton);
		repositoryItem.setData("searchDocRightButton",searchDocRightButton);
		repositoryItem.setData("privateFolderRightButton",privateFolderRightButton);		

		// set each button selected and disabled so the user cannot unselect it
		adminRightButton.setSelection(true);
		// Each right stays selected and disabled, matching the locked global rights set in
		// initUserRight.
		adminRightButton.setEnabled(false);
		storeDocRightButton.setSelection(true);
		storeDocRightButton.setEnabled(false);
		updateDocRightButton.setSelection(true);
		updateDocRightButton.setEnabled(false);
		deleteDocRightButton.setSelection(true);
		deleteDocRightButton.setEnabled(false);
		searchDocRightButton.setSelection(true);
		searchDocRightButton.setEnabled(false);
		privateFolderRightButton.setSelection(true);
		privateFolderRightButton.setEnabled(false);
	}	
	
	/**
	 * Runs from the base initialize, before initData, so the table is still empty here; the menu
	 * state is only worked out when the menu is shown.
	 */
	@Override
	protected void createMenu() {
		
		// The menu belongs to this composite but is set on repositoryTable below, so it only
		// appears on right-click over the table.
		Menu rightMenu = new Menu (this); 
		
		// access right on repository
		final MenuItem accessRightItem = new MenuItem (rightMenu, SWT.CHECK);
		accessRightItem.setText(Messages.getString("config.adminuser.column.repository"));
		accessRightItem.setImage(RessourceFactory.getRessourceIcon("Repository_Online"));			
		
		// separator
		new MenuItem(rightMenu, SWT.SEPARATOR);
	
		// admin right on repository
		final MenuItem adminRightItem = new MenuItem (rightMenu, SWT.CHECK);
		adminRightItem.setText(Messages.getString("config.adminuser.column.adminright"));
		adminRightItem.setImage(RessourceFactory.getRessourceIcon("AdminRight"));	
		
		// separator
		new MenuItem(rightMenu, SWT.SEPARATOR);

		// store document right on repository
		final MenuItem storeDocumentRightItem = new MenuItem (rightMenu, SWT.CHECK);
		storeDocumentRightItem.setText(Messages.getString("config.adminuser.column.storedocright"));
		storeDocumentRightItem.setImage(RessourceFactory.getRessourceIcon("New"));	
		
		// update document right on repository
		final MenuItem updateDocumentRightItem = new MenuItem (rightMenu, SWT.CHECK);
		updateDocumentRightItem.setText(Messages.getString("config.adminuser.column.updatedocright"));
		updateDocumentRightItem.setImage(RessourceFactory.getRessourceIcon("Info"));		
		
		// delete document right on repository
		final MenuItem deletetDocumentRightItem = new MenuItem (rightMenu, SWT.CHECK);
		deletetDocumentRightItem.setText(Messages.getString("config.adminuser.column.deletedocright"));
		deletetDocumentRightItem.setImage(RessourceFactory.getRessourceIcon("Delete"));			
		
		// separator
		new MenuItem(rightMenu, SWT.SEPARATOR);

		// search document right on repository
		final MenuItem searchDocumentRightItem = new MenuItem (rightMenu, SWT.CHECK);
		searchDocumentRightItem.setText(Messages.getString("config.adminuser.column.searchdocright"));
		searchDocumentRightItem.setImage(RessourceFactory.getRessourceIcon("DocumentFind"));	
		
		// separator
		new MenuItem(rightMenu, SWT.SEPARATOR);
		
		// private folder right on repository
		final MenuItem privateFolderRightItem = new MenuItem (rightMenu, SWT.CHECK);
		privateFolderRightItem.setText(Messages.getString("config.adminuser.column.privatefolder"));
		privateFolderRightItem.setImage(RessourceFactory.getRessourceIcon("Folder_Private"));		
		
		repositoryTable.setMenu(rightMenu);
		
		// SWT.Show fires every time the menu is about to open, so the check marks follow the row
		// selected at that moment.
		rightMenu.addListener(SWT.Show, new Listener () {
			public void handleEvent (Event event) {

				// The table is single-selection, so the length is 0 or 1 and this is false only
				// when no row is selected.
				boolean singleRepositorySelected = repositoryTable.getSelection().length==1;
				
				// With no row selected every item is shown unchecked and disabled.
				if (singleRepositorySelected==false) {
					accessRightItem.setEnabled(false);		
					accessRightItem.setSelection(false);			
					adminRightItem.setEnabled(false);		
					adminRightItem.setSelection(false);
					storeDocumentRightItem.setEnabled(false);						
					storeDocumentRightItem.setSelection(false);
					updateDocumentRightItem.setEnabled(false);						
					updateDocumentRightItem.setSelection(false);		
					deletetDocumentRightItem.setEnabled(false);						
					deletetDocumentRightItem.setSelection(false);		
					searchDocumentRightItem.setEnabled(false);					
					searchDocumentRightItem.setSelection(false);
					privateFolderRightItem.setEnabled(false);					
					privateFolderRightItem.setSelection(false);					
				} else {		
					
					// So user has full right on all repositories
					accessRightItem.setEnabled(false);		
					// With a row selected every right is shown checked, and the items stay
					// disabled so no right can be changed from the menu.
					accessRightItem.setSelection(true);			
					adminRightItem.setEnabled(false);		
					adminRightItem.setSelection(true);
					storeDocumentRightItem.setEnabled(false);						
					storeDocumentRightItem.setSelection(true);
					updateDocumentRightItem.setEnabled(false);						
					updateDocumentRightItem.setSelection(true);		
					deletetDocumentRightItem.setEnabled(false);						
					deletetDocumentRightItem.setSelection(true);		
					searchDocumentRightItem.setEnabled(false);					
					searchDocumentRightItem.setSelection(true);		
					privateFolderRightItem.setEnabled(false);
					privateFolderRightItem.setSelection(true);					
				}
			}
		});		
	}
}
