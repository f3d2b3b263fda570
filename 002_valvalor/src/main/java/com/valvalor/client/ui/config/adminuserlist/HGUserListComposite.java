/*
 * Shows every user of the configuration universe in a two-column table (id and profile) and keeps
 * the toolbar and a context menu in step with the selection. The constructor builds the table and
 * menus, then runs HGConfigUniverseAction.initUserList. Next it creates the columns from the
 * connected user's saved widths, sort and order. Finally it fills the rows from the config
 * universe bean's user list. Each row carries its HGUser as data, which refreshToolbar and the
 * menu's show handler read back to enable edit and delete.
 */
package com.valvalor.client.ui.config.adminuserlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminuserlist.listener.AdminUserTableControlListener;
import com.valvalor.client.ui.config.adminuserlist.listener.AdminUserTableSelectionListener;
import com.valvalor.client.ui.config.adminuserlist.listener.AdminUserTableSortListener;
import com.valvalor.client.ui.config.adminuserlist.listener.DeleteUserListener;
import com.valvalor.client.ui.config.adminuserlist.listener.EditUserListener;
import com.valvalor.client.ui.config.adminuserlist.listener.RefreshUserListListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.srv.user.pub.objects.user.HGUser;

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

public class HGUserListComposite extends Composite {

    /**
     * Multi-selection table. Column 0 holds the id with an icon and column 1 the profile name;
     * these are creation indexes, so visual order does not change them.
     */
    Table userTable = null;

    Menu tabFolderMenu = null;

    Menu tableMenu = null;

    /**
     * Order matters: the columns must exist before loadUserList writes texts at indexes 0 and 1,
     * and the universe action runs before the rows are read from the bean.
     */
    public HGUserListComposite(Composite parent, int style) {
        super(parent, style);

        initialize();
        new HGConfigUniverseAction().initUserList();
        initUserList();
        loadUserList();
    }

    private void initialize() {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        userTable = new Table(this, SWT.FULL_SELECTION | SWT.MULTI);
        userTable.setHeaderVisible(true);
        userTable.setLinesVisible(false);
        userTable.setLayoutData(gridData);
        userTable.addSelectionListener(new AdminUserTableSelectionListener(this));

        // Needs userTable to exist already, because the table menu is attached to it.
        this.createMenu();

        GridLayout myGridLayout = new GridLayout();
        myGridLayout.makeColumnsEqualWidth = true;
        myGridLayout.verticalSpacing = 0;
        myGridLayout.marginWidth = 0;
        myGridLayout.marginHeight = 0;
        myGridLayout.numColumns = 1;
        myGridLayout.horizontalSpacing = 0;
        this.setLayout(myGridLayout);
    }

    private void initUserList() {
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

        // A single sort listener is shared by both columns.
        AdminUserTableSortListener sortListener = new AdminUserTableSortListener(this, userTable);

        TableColumn idColumn = new TableColumn(userTable, SWT.LEFT);
        // The HGColumnType stored as data is the key the control listener uses to save this
        // column's width and order.
        idColumn.setData(HGColumnType.ADMIN_USER_TABLE_ID);
        idColumn.setText(Messages.getString("config.adminuserlist.column.id"));
        idColumn.setWidth(config.getTableColumnSize(HGTableType.ADMIN_USER_TABLE,
                HGColumnType.ADMIN_USER_TABLE_ID));
        idColumn.setMoveable(true);
        idColumn.addControlListener(new AdminUserTableControlListener(userTable, idColumn));
        idColumn.addListener(SWT.Selection, sortListener);

        final TableColumn profilColumn = new TableColumn(userTable, SWT.LEFT);
        profilColumn.setData(HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR);
        profilColumn.setText(Messages.getString("config.adminuserlist.column.profil"));
        profilColumn.setWidth(config.getTableColumnSize(HGTableType.ADMIN_USER_TABLE,
                HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR));
        profilColumn.setMoveable(true);
        profilColumn.addControlListener(new AdminUserTableControlListener(userTable, profilColumn));
        profilColumn.addListener(SWT.Selection, sortListener);

        // sort
        HGColumnType sortedColumn = config.getTableColumnSorted(HGTableType.ADMIN_USER_TABLE);
        // A saved sort column that matches neither key leaves the table with no sort column. The
        // direction below is applied separately and is likewise left unset for any other value.
        if (HGColumnType.ADMIN_USER_TABLE_ID.equals(sortedColumn)) {
            userTable.setSortColumn(idColumn);
        } else if (HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR.equals(sortedColumn)) {
            userTable.setSortColumn(profilColumn);
        }

        HGColumnSortedType sortedColumnType = config.getTableColumnSortedType(HGTableType.ADMIN_USER_TABLE);
        if (HGColumnSortedType.UP.equals(sortedColumnType)) {
            userTable.setSortDirection(SWT.UP);
        } else if (HGColumnSortedType.DOWN.equals(sortedColumnType)) {
            userTable.setSortDirection(SWT.DOWN);
        }

        // order
        int[] columnOrder = new int[] {
                config.getTableColumnOrder(HGTableType.ADMIN_USER_TABLE,
                        HGColumnType.ADMIN_USER_TABLE_ID),
                config.getTableColumnOrder(HGTableType.ADMIN_USER_TABLE,
                        HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR)
        };
        // The saved order values are read in creation sequence (id, then profile) to rebuild the
        // array. SWT rejects an array that is not a permutation of 0 and 1, such as [0,0], with
        // IllegalArgumentException.
        userTable.setColumnOrder(columnOrder);
    }

    /**
     * Rebuilds all rows from the config universe bean. It can be called again to refresh, because
     * existing items are removed first.
     */
    public void loadUserList() {
        if (userTable.getItemCount() != 0) {
            userTable.removeAll();
        }

        for (HGUser user : ValvaLor.getHGBean().getConfigUniverseBean().getUserList()) {
            TableItem item = new TableItem(userTable, SWT.NONE);
            item.setText(0, user.getUserRef().getId());
            item.setImage(0, UserUtils.getImage22(user, false, true));
            item.setText(1, UserUtils.getProfilName(user.isAdmin()));
            // The row keeps its HGUser so selection handlers can recover the user without looking
            // it up by id.
            item.setData(user);
        }

        userTable.layout();
    }

    /**
     * Pushes the current selection to the user-list toolbar group. One row enables edit for that
     * user and delete for a one-item list; several rows disable edit and enable delete for all of
     * them; no rows disable both and pass null.
     */
    public void refreshToolbar() {
        int count = userTable.getSelectionCount();

        UserListManagerGroup userListManagerGroup = ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getToolBar().getUserListManagerGroup();

        if (count == 1) {
            HGUser user = (HGUser) userTable.getSelection()[0].getData();
            userListManagerGroup.setEnableEditUser(true, user);

            List<HGUser> userList = new ArrayList<HGUser>();
            userList.add(user);
            userListManagerGroup.setEnableDeleteUser(true, userList);
        } else if (count > 1) {
            List<HGUser> userList = new ArrayList<HGUser>();
            TableItem[] items = userTable.getSelection();
            for (int i = 0; i < items.length; i++) {
                HGUser tmpRef = (HGUser) items[i].getData();
                userList.add(tmpRef);
            }

            userListManagerGroup.setEnableEditUser(false, null);
            userListManagerGroup.setEnableDeleteUser(true, userList);
        } else {
            userListManagerGroup.setEnableEditUser(false, null);
            userListManagerGroup.setEnableDeleteUser(false, null);
        }
    }

    /**
     * Builds two identical menus, each with its own listeners. Only tableMenu is attached here;
     * tabFolderMenu is just kept in its field.
     */
    private void createMenu() {
        tabFolderMenu = new Menu(this);
        tableMenu = new Menu(this);

        createMenu(tabFolderMenu);
        createMenu(tableMenu);

        userTable.setMenu(tableMenu);
    }

    /**
     * Adds select-all, new, edit, delete and refresh items to the given menu. The enabled state of
     * edit and delete is set each time the menu opens.
     */
    private void createMenu(Menu menu) {
        MenuItem itemSelectAll = new MenuItem(menu, SWT.PUSH);
        itemSelectAll.setText(Messages.getString("msg.selectall"));
        itemSelectAll.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {}

            public void widgetSelected(SelectionEvent e) {
                // A programmatic selectAll fires no selection event, so the toolbar is refreshed
                // by hand.
                userTable.selectAll();

                refreshToolbar();
            }
        });

        new MenuItem(menu, SWT.SEPARATOR);

        final MenuItem newDocItem = new MenuItem(menu, SWT.PUSH);
        newDocItem.setText(Messages.getString("config.toolbar.adminuserlistmanager.button.new"));
        newDocItem.setImage(RessourceFactory.getRessourceIcon("New"));
        // Given no user and never updated afterwards, unlike the edit listener below.
        newDocItem.addSelectionListener(new EditUserListener(null));

        final MenuItem editDocItem = new MenuItem(menu, SWT.PUSH);
        editDocItem.setText(Messages.getString("config.toolbar.adminuserlistmanager.button.edit"));
        editDocItem.setImage(RessourceFactory.getRessourceIcon("Info"));
        // Kept final so the show handler can hand it the selected user each time the menu opens.
        final EditUserListener editUserListener = new EditUserListener(null);
        editDocItem.addSelectionListener(editUserListener);

        final MenuItem deleteDocItem = new MenuItem(menu, SWT.PUSH);
        deleteDocItem.setText(Messages.getString("config.toolbar.adminuserlistmanager.button.delete"));
        deleteDocItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
        final DeleteUserListener deleteUserListener = new DeleteUserListener();
        deleteDocItem.addSelectionListener(deleteUserListener);

        new MenuItem(menu, SWT.SEPARATOR);

        MenuItem reloadItem = new MenuItem(menu, SWT.PUSH);
        reloadItem.setText(Messages.getString("config.toolbar.adminuserlistmanager.button.refresh"));
        reloadItem.setImage(RessourceFactory.getRessourceIcon("Reload"));
        reloadItem.addSelectionListener(new RefreshUserListListener());

        // Runs each time the menu opens, so the items reflect the selection at that moment, not at
        // build time.
        menu.addListener(SWT.Show, new Listener() {
            public void handleEvent(Event event) {
                TableItem[] items = userTable.getSelection();
                boolean singleSelection = items.length == 1;
                // True for any non-empty selection, including a single row. For example, two
                // selected rows give single false and multiple true, so edit is disabled and
                // delete receives both users.
                boolean multipleSelection = items.length != 0;

                HGUser user = null;

                if (singleSelection) {
                    user = (HGUser) items[0].getData();
                }

                List<HGUser> userList = new ArrayList<HGUser>();
                for (TableItem item : items) {
                    userList.add((HGUser) item.getData());
                }

                newDocItem.setEnabled(true);
                editDocItem.setEnabled(singleSelection);
                // When more or fewer than one row is selected, the edit listener is given null,
                // alongside the disabled item.
                editUserListener.setUser(user);
                deleteDocItem.setEnabled(multipleSelection);
                deleteUserListener.setUserList(userList);
            }
        });
    }

}
