/*
 * Shows the open sessions of the config universe in a table and drives the disconnect actions from
 * its selection. The constructor runs in a fixed order. First initialize builds the table, its
 * context menus and the layout. Then HGConfigUniverseAction.initSessionList is called,
 * initSessionList adds the four columns from the user's saved widths, sort and order, and
 * loadSessionList fills one row per HGSession from the config universe bean. Each row keeps its
 * HGSession as item data, which refreshToolbar and the menu's show handler read back to tell the
 * toolbar and the disconnect listener which sessions are selected.
 */
package com.valvalor.client.ui.config.sessionlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConfigUniverseBean;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.sessionlist.listener.DisconnectAllSessionListener;
import com.valvalor.client.ui.config.sessionlist.listener.DisconnectSessionListener;
import com.valvalor.client.ui.config.sessionlist.listener.RefreshSessionListListener;
import com.valvalor.client.ui.config.sessionlist.listener.SessionTableControlListener;
import com.valvalor.client.ui.config.sessionlist.listener.SessionTableSelectionListener;
import com.valvalor.client.ui.config.sessionlist.listener.SessionTableSortListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.srv.common.pub.objects.session.HGSession;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class HGSessionListComposite extends Composite {

	/**
	 * The columns are created as date, user, profile, hostname, and loadSessionList writes cells
	 * by these creation indexes whatever the display order.
	 */
	Table sessionTable = null;
	/**
	 * Filled with the same items as tableMenu; the table itself is given tableMenu.
	 */
	Menu tabFolderMenu = null;
	Menu tableMenu = null;

	public HGSessionListComposite(Composite parent, int style) {

		super(parent, style);
		initialize();
		new HGConfigUniverseAction().initSessionList();
		initSessionList();
		loadSessionList();
	}

	private void initialize() {
		GridData sessionTableGridData = new GridData();
		sessionTableGridData.horizontalAlignment = SWT.FILL;
		sessionTableGridData.verticalAlignment = SWT.FILL;
		sessionTableGridData.grabExcessHorizontalSpace = true;
		sessionTableGridData.grabExcessVerticalSpace = true;
		// Several rows can be selected at once, and a click selects the whole row, so a disconnect
		// can act on many sessions.
		sessionTable = new Table(this, SWT.MULTI | SWT.FULL_SELECTION);
		sessionTable.setHeaderVisible(true);
		sessionTable.setLinesVisible(false);
		sessionTable.setLayoutData(sessionTableGridData);
		sessionTable.addSelectionListener(new SessionTableSelectionListener(this));

		createMenu();

		// One column with no margins or spacing, so the table fills the whole composite.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
	}

	private void initSessionList() {
		HGUserConnectedConfigData configBean = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// One sorter serves all four headers and tells them apart by the HGColumnType stored as
		// each column's data, which the control listeners also read when saving sizes.
		SessionTableSortListener sorter = new SessionTableSortListener(this, sessionTable);

		TableColumn dateColumn = new TableColumn(sessionTable, SWT.LEFT);
		dateColumn.setData(HGColumnType.SESSION_TABLE_DATE);
		dateColumn.setText(Messages.getString("config.sessionlist.column.date"));
		dateColumn.setWidth(configBean.getTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_DATE));
		dateColumn.setMoveable(true);
		dateColumn.addControlListener(new SessionTableControlListener(sessionTable, dateColumn));
		dateColumn.addListener(SWT.Selection, sorter);

		TableColumn userColumn = new TableColumn(sessionTable, SWT.LEFT);
		userColumn.setData(HGColumnType.SESSION_TABLE_USER);
		userColumn.setText(Messages.getString("config.sessionlist.column.user"));
		userColumn.setWidth(configBean.getTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_USER));
		userColumn.setMoveable(true);
		userColumn.addControlListener(new SessionTableControlListener(sessionTable, userColumn));
		userColumn.addListener(SWT.Selection, sorter);

		TableColumn profilColumn = new TableColumn(sessionTable, SWT.LEFT);
		profilColumn.setData(HGColumnType.SESSION_TABLE_PROFIL);
		profilColumn.setText(Messages.getString("config.sessionlist.column.profil"));
		profilColumn.setWidth(configBean.getTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_PROFIL));
		profilColumn.setMoveable(true);
		profilColumn.addControlListener(new SessionTableControlListener(sessionTable, profilColumn));
		profilColumn.addListener(SWT.Selection, sorter);

		TableColumn hostnameColumn = new TableColumn(sessionTable, SWT.LEFT);
		hostnameColumn.setData(HGColumnType.SESSION_TABLE_HOSTNAME);
		hostnameColumn.setText(Messages.getString("config.sessionlist.column.hostname"));
		hostnameColumn.setWidth(configBean.getTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_HOSTNAME));
		hostnameColumn.setMoveable(true);
		hostnameColumn.addControlListener(new SessionTableControlListener(sessionTable, hostnameColumn));
		hostnameColumn.addListener(SWT.Selection, sorter);

		// define sort column
		HGColumnType sortColumn = configBean.getTableColumnSorted(HGTableType.SESSION_TABLE);
		// A saved sort column that matches none of the four types leaves the table with no sort
		// column.
		if (HGColumnType.SESSION_TABLE_DATE.equals(sortColumn)) {
			sessionTable.setSortColumn(dateColumn);
		} else if (HGColumnType.SESSION_TABLE_USER.equals(sortColumn)) {
			sessionTable.setSortColumn(userColumn);
		} else if (HGColumnType.SESSION_TABLE_PROFIL.equals(sortColumn)) {
			sessionTable.setSortColumn(profilColumn);
		} else if (HGColumnType.SESSION_TABLE_HOSTNAME.equals(sortColumn)) {
			sessionTable.setSortColumn(hostnameColumn);
		}

		// define sort up or down
		HGColumnSortedType sortType = configBean.getTableColumnSortedType(HGTableType.SESSION_TABLE);
		// A saved sort type other than UP or DOWN leaves the direction unset.
		if (HGColumnSortedType.UP.equals(sortType)) {
			sessionTable.setSortDirection(SWT.UP);
		} else if (HGColumnSortedType.DOWN.equals(sortType)) {
			sessionTable.setSortDirection(SWT.DOWN);
		}

		// define column order for display
		int[] orders = new int[4];
		// Slot i holds the value saved for the column created i-th, and setColumnOrder reads slot
		// i as the creation index shown at position i. For example, {3,0,1,2} shows hostname,
		// date, user, profile. SWT requires a permutation of 0 to 3, so duplicate or out-of-range
		// saved values make setColumnOrder throw.
		orders[0] = configBean.getTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_DATE);
		orders[1] = configBean.getTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_USER);
		orders[2] = configBean.getTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_PROFIL);
		orders[3] = configBean.getTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_HOSTNAME);
		sessionTable.setColumnOrder(orders);
	}

	public void loadSessionList() {
		// Clearing before the refill keeps repeated calls from piling up duplicate rows.
		if (sessionTable.getItemCount() != 0) {
			sessionTable.removeAll();
		}

		// Built once per load and reused for every row: a short date with a medium time in the
		// default locale.
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		HGUserConnectedBean userConnectedBean = ValvaLor.getHGBean().getUserConnectedBean();
		HGConfigUniverseBean configBean = ValvaLor.getHGBean().getConfigUniverseBean();
		for (HGSession session : configBean.getSessionList()) {

			TableItem item = new TableItem(sessionTable, SWT.NONE);
			item.setText(0, formatter.format(session.getConnectTimestamp()));
			item.setText(1, session.getUserId());
			// Column 2, the profile, is filled below once the user has been resolved.
			item.setText(3, session.getConnectHostname());

			// True when this session belongs to the logged-in user. It is passed to getImage22 and
			// serves as a fallback when the user list has no entry for this id.
			boolean connectedUser = userConnectedBean.getUser().getUserRef().getId().equals(session.getUserId());
			HGUser mgedUser = configBean.getUser(session.getUserId());
			// The lookup falls back in steps. A user known to the bean gives its own icon and
			// profile. An unknown id that matches the connected user takes both from the connected
			// user. Any other unknown id gets the icon for a null user and "???" as profile.
			if (mgedUser != null) {
				item.setImage(0, UserUtils.getImage22(mgedUser, connectedUser, true));
				item.setText(2, UserUtils.getProfilName(mgedUser.isAdmin()));
			} else {
				if (connectedUser) {
					item.setImage(0, UserUtils.getImage22(userConnectedBean.getUser(), connectedUser, true));
					item.setText(2, UserUtils.getProfilName(userConnectedBean.getUser().isAdmin()));
				} else {
					item.setImage(0, UserUtils.getImage22(null, false, true));
					item.setText(2, "???");
				}
			}

			item.setData(session);
		}

		sessionTable.layout();
	}

	/**
	 * Enables the toolbar's disconnect action with the selected sessions when at least one row is
	 * selected, and disables it with a null list when none is. Callers run it after each change of
	 * selection, as the select-all item does.
	 */
	public void refreshToolbar() {
		int sessions = sessionTable.getSelectionCount();
		SessionListManagerGroup sLMGroup = ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getToolBar()
				.getSessionListManagerGroup();
		if (sessions >= 1) {
			List<HGSession> sessionList = new ArrayList<HGSession>();
			TableItem[] selection = sessionTable.getSelection();
			for (int i = 0; i < selection.length; i++) {
				sessionList.add((HGSession) selection[i].getData());
			}
			sLMGroup.setEnableDisconnectSession(true, sessionList);
		} else {			
			sLMGroup.setEnableDisconnectSession(false, null);
		}
	}

	/**
	 * Both menus are filled by the same builder; the table uses tableMenu as its context menu.
	 */
	private void createMenu() {
		tabFolderMenu = new Menu(this);
		tableMenu = new Menu(this);
		createMenu(tabFolderMenu);
		createMenu(tableMenu);
		sessionTable.setMenu(tableMenu);
	}

	private void createMenu(Menu menu) {

		MenuItem itemSelectAll = new MenuItem(menu, SWT.PUSH);
		itemSelectAll.setText(Messages.getString("msg.selectall"));
		itemSelectAll.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Selects every row, then refreshes the toolbar directly so the disconnect action
			// follows the new selection.
			public void widgetSelected(SelectionEvent e) {
				sessionTable.selectAll();
				refreshToolbar();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		final MenuItem disconnectSessionItem = new MenuItem(menu, SWT.PUSH);
		disconnectSessionItem.setText(Messages.getString("config.toolbar.sessionlistmanager.button.disconnect"));
		disconnectSessionItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
		// Kept final and shared with the show handler below, which hands it the current selection
		// each time the menu opens.
		final DisconnectSessionListener disconnectListener = new DisconnectSessionListener();
		disconnectSessionItem.addSelectionListener(disconnectListener);

		// Disconnect-all and refresh stay enabled whatever the selection.
		MenuItem disconnectAllSessionItem = new MenuItem(menu, SWT.PUSH);
		disconnectAllSessionItem.setText(Messages.getString("config.toolbar.sessionlistmanager.button.disconnectall"));
		disconnectAllSessionItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
		disconnectAllSessionItem.addSelectionListener(new DisconnectAllSessionListener());

		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem itemRefreshFolderList = new MenuItem(menu, SWT.PUSH);
		itemRefreshFolderList.setText(Messages.getString("config.toolbar.sessionlistmanager.button.refresh"));
		itemRefreshFolderList.setImage(RessourceFactory.getRessourceIcon("Reload"));
		itemRefreshFolderList.addSelectionListener(new RefreshSessionListListener());

		// Each time the menu opens, the disconnect item is enabled only if rows are selected, and
		// the listener gets the selected sessions. With nothing selected it gets an empty list,
		// not null.
		menu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				TableItem[] selection = sessionTable.getSelection();
				boolean enableEditItems = (selection.length != 0);
				List<HGSession> sessionList = new ArrayList<HGSession>();
				for (TableItem tableItem : selection) {
					sessionList.add((HGSession) tableItem.getData());
				}
				disconnectSessionItem.setEnabled(enableEditItems);
				disconnectListener.setSessionList(sessionList);
			}
		});

	}

}
