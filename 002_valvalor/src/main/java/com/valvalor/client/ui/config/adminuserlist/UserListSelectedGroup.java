package com.valvalor.client.ui.config.adminuserlist;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConfigUniverseBean;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.listener.ConfigSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * <p>
 * Ribbon group to browse and select the users of the admin user list
 * </p>
 * 
 */
public class UserListSelectedGroup {

    /** Group Parent */
    private HGRibbonGroup group = null;

    /** Button group */
    private ButtonSelectGroup selectGroup = null;

    /** Before Button */
    private RibbonButton level1ButtonBefore = null;

    /** User Button 0 */
    private RibbonButton level1Button0 = null;

    /** User Button 1 */
    private RibbonButton level1Button1 = null;

    /** User Button 2 */
    private RibbonButton level1Button2 = null;

    /** After Button */
    private RibbonButton level1ButtonAfter = null;

    /** ConfigSelectedListener for the button 0 */
    private ConfigSelectedListener button0Listener = null;

    /** ConfigSelectedListener for the button 1 */
    private ConfigSelectedListener button1Listener = null;

    /** ConfigSelectedListener for the button 2 */
    private ConfigSelectedListener button2Listener = null;

    /** User list */
    private List<HGUser> userList = new ArrayList<HGUser>();

    /** Level1 User list */
    private List<HGUser> level1List = new ArrayList<HGUser>();

    /** Selection mode */
    private boolean selectedMode = false;

    /** Start at this user */
    private HGUser selectedUser = null;

    /**
     * Constructor
     * 
     * @param tab
     *            RibbonTab
     */
    public UserListSelectedGroup(RibbonTab tab) {
        super();
        init(tab);
    }

    /**
     * Create the view
     * 
     * @param tab
     *            RibbonTab
     */
    private void init(RibbonTab tab) {

        // Create the tooltip
        RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("config.toolbar.adminuserlistselect.title"),
                Messages.getString("config.toolbar.adminuserlistselect.title.tooltip"));

        // Create the user type group
        group = new HGRibbonGroup(tab, Messages.getString("config.toolbar.adminuserlistselect.title"));
        group.setTooltip(tooltip);

        // Create the Level1 Buttons
        level1ButtonBefore = new RibbonButton(group, RessourceFactory.getRessourceImage("32", "Arrow_Before.png"), "", 4);
        level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_Before_Disable.png"));
        level1ButtonBefore.setEnabled(false);

        // User Button
        RibbonButtonGroup userGroup = new RibbonButtonGroup(group);
        level1Button0 = createUserButton(userGroup);
        level1Button1 = createUserButton(userGroup);
        level1Button2 = createUserButton(userGroup);
        selectGroup = new ButtonSelectGroup();
        // The three user buttons share one select group, so deSelect in selectUser clears all of
        // them at once.
        level1Button0.setButtonSelectGroup(selectGroup);
        level1Button1.setButtonSelectGroup(selectGroup);
        level1Button2.setButtonSelectGroup(selectGroup);

        // After Button
        level1ButtonAfter = new RibbonButton(group, RessourceFactory.getRessourceImage("32", "Arrow_After.png"), "", 4);
        level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_After_Disable.png"));
        level1ButtonAfter.setEnabled(false);

        // Init the listener for the buttons
        button0Listener = new ConfigSelectedListener(null, null);
        level1Button0.addSelectionListener(button0Listener);
        button1Listener = new ConfigSelectedListener(null, null);
        level1Button1.addSelectionListener(button1Listener);
        button2Listener = new ConfigSelectedListener(null, null);
        level1Button2.addSelectionListener(button2Listener);
        level1ButtonBefore.addSelectionListener(new SelectionListener() {

            /** {@inheritDoc} **/
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {}

            /** {@inheritDoc} **/
            @Override
            public void widgetSelected(SelectionEvent event) {
                before();
            }
        });
        level1ButtonAfter.addSelectionListener(new SelectionListener() {

            /** {@inheritDoc} **/
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {}

            /** {@inheritDoc} **/
            @Override
            public void widgetSelected(SelectionEvent event) {
                next();
            }
        });
    }

    /**
     * Create a user Button with the specified initial ressources
     * 
     * @param parent
     *            RibbonButtonGroup
     * @return RibbonButton
     */
    private RibbonButton createUserButton(RibbonButtonGroup parent) {
        // The 32-character label is a placeholder; updateUserButton replaces it on each load.
        return new RibbonButton(parent, UserUtils.getImage22(null, false, true), "12345678901234567890123456789012", 0);
    }

    /**
     * Display the View
     */
    public void visible() {
        group.setVisible(true);
        group.redraw();
    }

    /**
     * Hide the View
     */
    public void hide() {
        group.setVisible(false);
        // Hiding drops both lists; loadUserItem rebuilds them.
        userList.clear();
        level1List.clear();
        group.redraw();
    }

    /**
     * Get the number of user
     * 
     * @return int
     */
    public int getUserNumber() {
        return level1List.size();
    }

    /**
     * Load the user list from the universe
     * 
     * @param selectedMode
     *            boolean
     * @param selectedUser
     *            HGUser
     */
    public void loadUserItem(boolean selectedMode, HGUser selectedUser) {

        // store data
        this.selectedMode = selectedMode;
        this.selectedUser = selectedUser;

        // Init the user map
        userList.clear();
        // The universe user list is sorted ascending before it is copied, so pages follow that
        // order.
        new HGConfigUniverseAction().sortWithoutSavingUserList(HGColumnType.ADMIN_USER_TABLE_ID, HGColumnSortedType.UP);
        HGConfigUniverseBean configUniverseBean = ValvaLor.getHGBean().getConfigUniverseBean();
        userList.addAll(configUniverseBean.getUserList());
        // In selection mode without a selected user, a null entry is appended to stand for a new
        // user; indexOf(null) then finds it, so the last page holds it and updateUserButton shows
        // it as new.
        if (this.selectedMode && this.selectedUser == null) {

            // Create a new one
            userList.add(null);
        }

        // Create the level1 button
        updateUserGroup(this.selectedMode, this.selectedUser);

        // Select the user
        selectUser();
    }

    /**
     * Select the user
     */
    private void selectUser() {
        selectGroup.deSelect();

        // Select the user
        if (selectedMode) {
            // indexOf relies on HGUser equality; -1, or a user on another page, leaves no button
            // selected.
            int selected = level1List.indexOf(selectedUser);
            if (selected == 0) {
                level1Button0.setSelected(true);
            } else if (selected == 1) {
                level1Button1.setSelected(true);
            } else if (selected == 2) {
                level1Button2.setSelected(true);
            }
        }
    }

    /**
     * Update the user button
     * 
     * @param selectedMode
     *            boolean
     * @param selectedUser
     *            HGUser
     */
    private void updateUserGroup(boolean selectedMode, HGUser selectedUser) {

        // init Level1List
        level1List.clear();
        boolean[] enable = initUserList(selectedMode, selectedUser);

        // Init the before/after button
        level1ButtonBefore.setEnabled(enable[0]);
        level1ButtonAfter.setEnabled(enable[1]);

        // Update the level1 user button
        updateUserButton(level1Button0, button0Listener, 0);
        updateUserButton(level1Button1, button1Listener, 1);
        updateUserButton(level1Button2, button2Listener, 2);
    }

    /**
     * Create the user list
     * 
     * @param selectedMode
     *            boolean
     * @param selectedUser
     *            HGUser
     * @return boolean[]
     */
    private boolean[] initUserList(boolean selectedMode, HGUser selectedUser) {
        boolean[] enable = new boolean[] {false, false};
        // Outside selection mode the first page is shown, Before stays disabled and After is
        // enabled only when there are more than three entries.
        if (!selectedMode) {

            // Init the list
            int size = userList.size();
            for (int i = 0; i < size && i < 3; i++) {
                level1List.add(userList.get(i));
            }

            // Return enable button value
            enable[1] = (size > 3);

        } else {

            // Find the index
            int index = userList.indexOf(selectedUser);
            // When the selected entry is not in the list, the page stays empty, both arrows are
            // disabled and all three buttons are blanked.
            if (index == -1) {

                // return the empty conf
                return enable;
            }

            // Init the list
            index = index - (index % 3);
            for (int i = 0; i < 3; i++) {
                if (index + i < userList.size()) {
                    level1List.add(userList.get(index + i));
                }
            }

            // Return enable button value
            enable[0] = (index > 0);
            enable[1] = (index + 3 < userList.size());
        }

        return enable;
    }

    /**
     * Update the user Button data
     * 
     * @param button
     *            RibbonButton
     * @param configListener
     *            ConfigSelectedListener
     * @param index
     *            int
     */
    private void updateUserButton(RibbonButton button, ConfigSelectedListener configListener, int index) {
        // Positions past the end of the page are blanked, disabled and their listener data
        // cleared.
        if (index >= level1List.size()) {

            // Set blank the user button
            button.setImage(null);
            button.setName("");
            button.setEnabled(false);
            configListener.changeListenerData(null, null);

        } else {

            // init the user button
            HGUser user = level1List.get(index);
            if (user != null) {
                button.setName(user.getUserRef().getId());
                button.setImage(UserUtils.getImage22(user, false, true));
            } else {

                // Is it a new one ?
                button.setImage(RessourceFactory.getRessourceImage("22", "New.png"));
                button.setName(Messages.getString("msg.element.new"));
            }

            // common data
            button.setEnabled(true);
            // The null new-user entry still enables its button and passes null as the selected
            // item.
            configListener.changeListenerData(HGConfigSelectItemType.USER, user);
        }
    }

    /**
     * Go before
     */
    void before() {
        // Find the before 3 users with the first user selected
        int index = userList.indexOf(level1List.get(0)) - 3;
        // Start of the previous page, clamped to 0. level1List.get(0) needs a non-empty page;
        // initUserList enables Before only when it has filled one.
        if (index < 0) {
            index = 0;
        }
        // The page's first entry is passed only to locate the page; selectUser still highlights
        // the stored selectedUser, and the selectedMode field is unchanged, so outside selection
        // mode nothing is highlighted.
        updateUserGroup(true, userList.get(index));
        selectUser();
        group.redraw();
    }

    /**
     * Go to next
     */
    void next() {
        // Find the next 3 users with the first user selected
        int index = userList.indexOf(level1List.get(0)) + 3;
        // Start of the next page, clamped to the last entry; initUserList rounds it down again.
        // For example, 6 entries from page start 3 gives 5, which rounds back to page 3.
        if (index >= userList.size()) {
            index = userList.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        updateUserGroup(true, userList.get(index));
        selectUser();
        group.redraw();
    }

}
