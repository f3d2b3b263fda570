/*
 * Shows, in a one-column table inside a maximizable tab, the repositories of the connected user
 * that the user is allowed to search, sorted by name as each row is inserted. The table stays
 * empty until loadRepositoryList runs; that method fills it through addRepositoryItem, reselects
 * the repository stored in the find-universe bean through getRepositoryIndex, and reports the
 * selection. Every selection, loaded or clicked, is forwarded to the grandparent
 * HGFindAdvanceComposite through selectRepositoryEvent. Maximizing works as in the filter panel,
 * except that this panel records and checks the shared value 1.
 */
package com.valvalor.client.ui.find.findadvance;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.listener.TableColumnResizeUniqueListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class HGFindRepositoryComposite extends Composite {

	CTabFolder tabFolder = null;
	/**
	 * Each row keeps its HGRepository as item data; that data is how selections and lookups are
	 * mapped back to repositories.
	 */
	Table repositoryTable = null;
	
	public HGFindRepositoryComposite(Composite parent, int style) {
		super(parent, style);
		// The layout is set before the children are created so the tab folder's GridData has a
		// GridLayout to be applied by.
		initialize();
	}


	/**************************************************************************
	 *                      Private internal procedure
	 **************************************************************************/
	private void initialize() {
		GridLayout layout = new org.eclipse.swt.layout.GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		createRepositoryComposite();
	}
	
	private void createRepositoryComposite() {
		/** create the tab folder */
		GridData gridData_tabFolder = new org.eclipse.swt.layout.GridData();
		gridData_tabFolder.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_tabFolder.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_tabFolder.grabExcessHorizontalSpace = true;
		gridData_tabFolder.grabExcessVerticalSpace = true;			
		tabFolder = new CTabFolder(this, SWT.FLAT | SWT.BORDER);
		tabFolder.setLayoutData(gridData_tabFolder);
		tabFolder.setSimple(false);
		tabFolder.setSingle(false); 
		RessourceFactory.setTabFolderBackground(tabFolder);
		
		/** create the repository tab item */
		CTabItem tabItem_repository = new CTabItem(tabFolder, SWT.NONE);
		tabItem_repository.setText("  " + Messages.getString("find.findadvance.title.repository") + "         "); //$NON-NLS-1$
		tabItem_repository.setToolTipText(Messages.getString("find.findadvance.title.repository.tooltip")); //$NON-NLS-1$
		tabItem_repository.setImage(RessourceFactory.getRessourceImage("16", "Repository_Online.png")); //$NON-NLS-1$

		/** create the repository table */
		GridData gridData_table = new org.eclipse.swt.layout.GridData();
		gridData_table.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_table.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_table.grabExcessHorizontalSpace = true;
		gridData_table.grabExcessVerticalSpace = true;
		// SWT.SINGLE limits the selection to one row, which matches the single-entry check in
		// getSelectedRepository.
		repositoryTable = new Table (tabFolder, SWT.FULL_SELECTION | SWT.SINGLE);
		repositoryTable.setHeaderVisible(false);
		repositoryTable.setLinesVisible(false);
		repositoryTable.setLayoutData(gridData_table);
		repositoryTable.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {}
			@Override
			public void widgetSelected(SelectionEvent event) {
				((HGFindAdvanceComposite)getParent().getParent()).selectRepositoryEvent(false, false, getSelectedRepository());
			}
		});
		
		/** create table column 0 */
		TableColumn col0 = new TableColumn (repositoryTable, SWT.LEFT);
		col0.setMoveable(false);
		col0.setResizable(false);
		
		// The listener receives the table's only column so the column can be kept in step when the
		// table is resized.
		repositoryTable.addControlListener(new TableColumnResizeUniqueListener (repositoryTable, col0));

		/** Peut maximiser la fenetre */
		tabFolder.setMaximizeVisible(true);
		tabFolder.setMaximized(false);
		// Starts restored, then applies the stored value, so a stored 1 reopens this panel
		// maximized.
		refreshMaximizeWindows();

		/** listner on tabfolder maximize */
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void maximize(CTabFolderEvent event) {
				tabFolder.setMaximized(true);
				new HGFindUniverseAction().setMaximizeWindows(1);
			}
			public void restore(CTabFolderEvent event) {
				tabFolder.setMaximized(false);
				tabFolder.setMaximizeVisible(true);
				new HGFindUniverseAction().setMaximizeWindows(0);
			}
		});
		
		/** listner on tabfolder */
		tabFolder.addSelectionListener(new SelectionAdapter() {
			// A double-click on the tab toggles: a stored 0 maximizes and records 1; any other
			// stored value, including 2, restores and records 0.
			public void widgetDefaultSelected(SelectionEvent e) {
				if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 0) {
					tabFolder.setMaximized(true);
					new HGFindUniverseAction().setMaximizeWindows(1);
				} else {
					tabFolder.setMaximized(false);
					tabFolder.setMaximizeVisible(true);
					new HGFindUniverseAction().setMaximizeWindows(0);
				}
			}
		});
			
		tabItem_repository.setControl(repositoryTable);
		tabFolder.setSelection(tabItem_repository);
	

	}
	
	
	/**************************************************************************
	 *                             internal procedure
	 **************************************************************************/
	public void refreshMaximizeWindows() {
    	// Only value 1 maximizes this panel; any other value leaves it restored.
    	if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 1) {
			tabFolder.setMaximized(true);
    	} else {
			tabFolder.setMaximized(false);
			tabFolder.setMaximizeVisible(true);
    	}
	}
	
	
	/**
	 * Requires the grandparent to be an HGFindAdvanceComposite, because both branches below cast
	 * to it.
	 */
	public void loadRepositoryList() {
		
		/** clear the table */
		if(repositoryTable.getItemCount() != 0) {
			// Rows are rebuilt from scratch on each call, so repeated loads do not duplicate
			// entries.
			repositoryTable.removeAll();
		}
		
		/** get the last find universe data */
		HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
		
		/** load repository list */
		for (HGRepository repository : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList()) {
			/** keep only repositories the user may search */
			HGUserRepositoryRight repositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
			// A repository with no right entry, or with a right that does not allow document
			// search, is left out of the list.
			if (repositoryRight!=null && repositoryRight.isSearchDocument()) { 
				addRepositoryItem(repository);
			}
		}
		
		/** select the current repository - if exist - when list contain this entry */
		int index = getRepositoryIndex(findUniverseBean.getRepository());
		// When the stored repository is still listed it is reselected and true is passed as the
		// first flag. Otherwise the first row is selected and false is passed. On an empty table,
		// select(0) selects nothing, so getSelectedRepository yields null for the event.
		if(index != -1) {
			repositoryTable.select(index);
			((HGFindAdvanceComposite)getParent().getParent()).selectRepositoryEvent(true, true, getSelectedRepository());
		} else {
			repositoryTable.select(0);
			((HGFindAdvanceComposite)getParent().getParent()).selectRepositoryEvent(false, true, getSelectedRepository());
		}
	}
	
	
	/**************************************************************************
	 *                        Private internal procedure
	 **************************************************************************/
	private void addRepositoryItem(HGRepository repository) {
		/** compute item pose on list */
		String name = repository.getDescription().getName();
		// Performs a sorted insert by name: the default position is the end, and the new row goes
		// before the first row whose text compares greater. For example, with Alpha and Delta
		// listed, Beta stops at Delta and lands at index 1.
		int position=repositoryTable.getItemCount();
		for(int i=0;i<repositoryTable.getItemCount();i++)
		{
			// String.compareTo is case-sensitive, so "Zeta" sorts before "beta". Equal names
			// compare as 0 and are placed after the existing ones.
			if (repositoryTable.getItem(i).getText().compareTo(name)>0)
			{
				position=i;
				break;
			}
		}
		
		/** create new table item */
		TableItem tableItem = new TableItem(repositoryTable, SWT.NONE, position);
		// Storing the repository on the row lets getRepositoryIndex and getSelectedRepository work
		// on objects rather than on the displayed names.
		tableItem.setData(repository);
		tableItem.setText(name);
		tableItem.setImage(RepositoryUtils.getImage("22", repository, true));
		
	}

	private int getRepositoryIndex(HGRepository repository) {
		// A missing stored repository is treated like one that is not listed.
		if(repository == null) return -1;
		int nbItem = repositoryTable.getItemCount();
		for(int index=0;index<nbItem;index++) {
			// The match is decided by HGRepository.equals against each row's data, scanning rows
			// from the top down.
			if(repository.equals(repositoryTable.getItem(index).getData())) {
				return index;
			}
		}
		// not found
		return -1;
	}

	
	HGRepository getSelectedRepository() {
		HGRepository htRepository = null;
		TableItem[] tableItemList = repositoryTable.getSelection();
		/** count selection - select only 1 entry */
		if(tableItemList != null && tableItemList.length == 1) {
			htRepository = (HGRepository)tableItemList[0].getData();
		}
		return htRepository;
	}

}
