/*
 * Builds a ribbon group with New, Edit and Delete buttons in one button group and a Refresh button
 * in a second group after a separator, each wired to its own selection listener. Edit and Delete
 * start disabled. Callers enable them through setEnableEditUser and setEnableDeleteUser, which
 * also hand the target user or user list to the listeners kept in fields. hide clears those
 * targets, while visible only shows the group again, and every state change ends with a redraw of
 * the group.
 */
package com.valvalor.client.ui.config.adminuserlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.adminuserlist.listener.DeleteUserListener;
import com.valvalor.client.ui.config.adminuserlist.listener.EditUserListener;
import com.valvalor.client.ui.config.adminuserlist.listener.RefreshUserListListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.List;

/**
 * <p>
 * Ribbon group managing the admin user list
 * </p>
 * 
 */
public class UserListManagerGroup {

    /** Group Parent */
    private HGRibbonGroup group = null;

    /** New Button */
    private RibbonButton newButton = null;

    /** Edit Button */
    private RibbonButton editButton = null;

    /** Delete Button */
    private RibbonButton deleteButton = null;

    /** Refresh Button */
    private RibbonButton refreshButton = null;

    /** Listener to edit the user */
    private EditUserListener editListener = null;

    /** Listener to delete the user */
    private DeleteUserListener deleteListener = null;

    /**
     * Constructor
     * 
     * @param tab
     *            RibbonTab
     */
    public UserListManagerGroup(RibbonTab tab) {
        super();
        // init fills every field, and the public methods dereference group, the buttons and both
        // listeners, so they rely on this call having run.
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
        RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("config.toolbar.adminuserlistmanager.title"),
                Messages.getString("config.toolbar.adminuserlistmanager.title.tooltip"));

        // Create the Group
        group = new HGRibbonGroup(tab, Messages.getString("config.toolbar.adminuserlistmanager.title"));
        group.setTooltip(tooltip);

        // Create the Main CRUD Button Group
        RibbonButtonGroup group1 = new RibbonButtonGroup(group);
        group1.setToolTip(new RibbonTooltip(null, null));
        newButton = new RibbonButton(group1, RessourceFactory.getRessourceImage("22", "New.png"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.new"), 4);
        newButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "New_Disable.png"));
        editButton = new RibbonButton(group1, RessourceFactory.getRessourceImage("22", "Info.png"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.edit"), 4);
        editButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Info_Disable.png"));
        // Edit and Delete stay disabled until a caller passes a selection through
        // setEnableEditUser or setEnableDeleteUser.
        editButton.setEnabled(false);
        deleteButton = new RibbonButton(group1, RessourceFactory.getRessourceImage("22", "Delete.png"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.delete"), 4);
        deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Delete_Disable.png"));
        deleteButton.setEnabled(false);

        // Add Separator
        new RibbonGroupSeparator(group);

        // Create the secondary CRUD Button Group
        RibbonButtonGroup group2 = new RibbonButtonGroup(group);
        group2.setToolTip(new RibbonTooltip(null, null));
        refreshButton = new RibbonButton(group2, RessourceFactory.getRessourceImage("22", "Reload.png"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.refresh"), 4);
        refreshButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Reload_Disable.png"));

        // Add the different listener for the buttons
        newButton.addSelectionListener(new EditUserListener(null));
        refreshButton.addSelectionListener(new RefreshUserListListener());

        // Init the edit listener
        editListener = new EditUserListener(null);
        editButton.addSelectionListener(editListener);

        // Init the delete listener
        deleteListener = new DeleteUserListener();
        deleteButton.addSelectionListener(deleteListener);

        // Create the tooltip associated to the group buttons
        RibbonTooltip tooltipButton = new RibbonTooltip(Messages.getString("config.toolbar.adminuserlistmanager.button.new"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.new.tooltip"));
        // Each button's tooltip uses its button label key as the title and the matching .tooltip
        // key as the text.
        newButton.setToolTip(tooltipButton);
        tooltipButton = new RibbonTooltip(Messages.getString("config.toolbar.adminuserlistmanager.button.edit"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.edit.tooltip"));
        editButton.setToolTip(tooltipButton);
        tooltipButton = new RibbonTooltip(Messages.getString("config.toolbar.adminuserlistmanager.button.delete"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.delete.tooltip"));
        deleteButton.setToolTip(tooltipButton);
        tooltipButton = new RibbonTooltip(Messages.getString("config.toolbar.adminuserlistmanager.button.refresh"),
                Messages.getString("config.toolbar.adminuserlistmanager.button.refresh.tooltip"));
        refreshButton.setToolTip(tooltipButton);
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
        // With the listener targets cleared, a click after hide acts on no user until a setter
        // supplies one again; the enabled state of Edit and Delete is not changed here.
        editListener.setUser(null);
        deleteListener.setUserList(null);
        group.redraw();
    }

    /**
     * Set the user to edit and enable the edit button
     * 
     * @param enable
     *            boolean
     * @param user
     *            HGUser
     */
    public void setEnableEditUser(boolean enable, HGUser user) {
        // The enabled flag and the listener's user are set separately, so a call with enable false
        // still replaces the stored user, for example with null to drop the previous one.
        editButton.setEnabled(enable);
        editListener.setUser(user);
        group.redraw();
    }

    /**
     * Set the UserList to the Group
     * 
     * @param enable
     *            boolean
     * @param userList
     *            List<HGUser>
     */
    public void setEnableDeleteUser(boolean enable, List<HGUser> userList) {
        // Works like setEnableEditUser for the whole selection: the list goes to deleteListener as
        // given, with no copy made here.
        deleteButton.setEnabled(enable);
        deleteListener.setUserList(userList);
        group.redraw();
    }
}
