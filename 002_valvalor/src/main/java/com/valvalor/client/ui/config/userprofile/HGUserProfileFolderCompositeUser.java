/*
 * Regular-user variant of the folder-rights panel, showing the connected user's own rights without
 * letting them be edited. initData sets the four permission boxes from the user's HGUserRight,
 * then inserts one row for each public folder in name order. For each row, initUserFolderRight
 * looks up the user's matching folder right. The row stores that result, the folder, its
 * repository and its admin check box as item data. The popup menu reads the stored right of the
 * single selected row to show whether the user has access and admin rights on that folder.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

public class HGUserProfileFolderCompositeUser extends HGUserProfileFolderComposite {

    public HGUserProfileFolderCompositeUser( Composite parent, int style ) {
        super( parent, style );
    }

    /**
     * Left empty: no table listeners are attached in this variant.
     */
    @Override
    protected void createFolderTableListener() {
        // no listener
    }

    @Override
    public void initData() {

        initUserRight();

        // get List folder
        List<HGFolder> folderList = ValvaLor.getHGBean().getUserConnectedBean().getPublicFolderList();

        // Rows end up sorted by name whatever the order of folderList.
        for ( HGFolder folder : folderList ) {
            addFolderItem( folder );
        }

    }

    private void initUserRight() {

        HGUser user = ValvaLor.getHGBean().getUserConnectedBean().getUser();

        HGUserRight userRight = user.getUserRight();
        // A user without a rights object is shown with the values of a freshly constructed
        // HGUserRight instead of failing on null.
        if ( userRight == null ) {
            userRight = new HGUserRight();
        }

        // Each box is disabled after being set, so the user sees but cannot change these
        // permissions; setSelection fires no selection event.
        createFolderRightButton.setSelection( userRight.isCreatePublicFolder() );
        createFolderRightButton.setEnabled( false );

        updateFolderRightButton.setSelection( userRight.isUpdatePublicFolder() );
        updateFolderRightButton.setEnabled( false );

        deleteFolderRightButton.setSelection( userRight.isDeletePublicFolder() );
        deleteFolderRightButton.setEnabled( false );

        updateFolderUserRightButton.setSelection( userRight.isUpdatePublicFolderRight() );
        updateFolderUserRightButton.setEnabled( false );

    }

    private void addFolderItem( HGFolder folder ) {

        String folderName = folder.getName();

        // keep items sorted by folder name
        int index = folderTable.getItemCount();
        // Finds the first row whose name compares greater than the new one under case-sensitive
        // String.compareTo and inserts there, or at the end if none does. With rows Alpha and
        // Gamma, Beta goes to index 1 and Zeta to index 2.
        for ( int itemIndex = 0; itemIndex < folderTable.getItemCount(); itemIndex++ ) {
            String text = folderTable.getItem( itemIndex ).getText( 0 );
            if ( text.compareTo( folderName ) > 0 ) {
                index = itemIndex;
                break;
            }
        }

        TableItem folderItem = new TableItem( folderTable, SWT.NONE, index );
        // retrieve if user is amdin or not
        HGUserFolderRight hgUserFolderRight = initUserFolderRight( folder );
        // folder
        folderItem.setText( 0, folderName );
        folderItem.setImage( 0, RessourceFactory.getRessourceImage(
                "16", "Folder_Public.png" ) );

        TableEditor tableEditor = new TableEditor( folderTable );

        /** ********** Create Button ** */
        Button checkbox = new Button( folderTable, SWT.CHECK );
        // initialise
        checkbox.pack();
        tableEditor.minimumWidth = checkbox.getSize().x;
        tableEditor.horizontalAlignment = SWT.CENTER;
        tableEditor.setEditor( checkbox, folderItem, 1 );

        // repository
        HGRepository hgRepository = ValvaLor.getHGBean().getUserConnectedBean().getRepository( folder.getRepositoryRef() );
        if ( hgRepository != null ) {
            folderItem.setText( 2, hgRepository.getDescription().getName() );
            folderItem.setImage( 2, RepositoryUtils.getImage( "16", hgRepository, true ) );
        }

        // repository may be null when the lookup above finds nothing. userFolderRight is null when
        // the user has no right on this folder, and the popup menu reads this key.
        folderItem.setData( "folder", folder );
        folderItem.setData( "repository", hgRepository );
        // store hgUserFolderRight in data
        folderItem.setData( "userFolderRight", hgUserFolderRight );
        // save button in Data
        folderItem.setData( "adminRightButton", checkbox );

        // With no right entry the box is cleared; in both branches it is disabled.
        if ( hgUserFolderRight == null ) {
            // check
            checkbox.setSelection( false );
            checkbox.setEnabled( false );
        }
        else {
            // check
            checkbox.setSelection( hgUserFolderRight.isAdminFolder() );
            checkbox.setEnabled( false );
        }
    }

    /**
     * Scans the user's public folder rights for the first entry whose folder id equals this
     * folder's id. It returns a new HGUserFolderRight holding the folder's own ref and that
     * entry's admin flag, so setting fields on the returned object leaves the list entry
     * unchanged. It returns null when no entry matches.
     */
    HGUserFolderRight initUserFolderRight( HGFolder folder ) {

        List<HGUserFolderRight> rightFolderList = ValvaLor.getHGBean().getUserConnectedBean().getUser().getPublicFolderRightList();

        for ( HGUserFolderRight right : rightFolderList ) {
            if ( right.getFolderRef().getId().equals(folder.getRef().getId()) ) {
                // clone
                HGUserFolderRight hgUserFolderRight = new HGUserFolderRight();
                hgUserFolderRight.setFolderRef( folder.getRef() );
                hgUserFolderRight.setAdminFolder( right.isAdminFolder() );
                return hgUserFolderRight;
            }

        }

        return null;
    }

    @Override
    protected void createMenu() {

        // main menu
        final Menu rootPopupMenu = new Menu( this );

        // Right
        final MenuItem accessRightItem = new MenuItem( rootPopupMenu, SWT.CHECK );
        accessRightItem.setText( Messages.getString( "config.adminuser.column.folder" ) );
        accessRightItem.setImage( RessourceFactory.getRessourceIcon( "Folder_Public" ) );

        new MenuItem( rootPopupMenu, SWT.SEPARATOR );

        final MenuItem adminRightItem = new MenuItem( rootPopupMenu, SWT.CHECK );
        adminRightItem.setText( Messages.getString( "config.adminuser.column.folderadminright" ) );
        adminRightItem.setImage( RessourceFactory.getRessourceIcon( "AdminRight" ) );

        folderTable.setMenu( rootPopupMenu );

        rootPopupMenu.addListener( SWT.Show, new Listener() {
            public void handleEvent( Event event ) {

                // The stored right decides the check marks. Access is ticked when a right exists
                // for the selected folder, and admin follows its isAdminFolder flag. With no rows
                // or several rows selected, both are cleared.
                boolean singleSelection = ( folderTable.getSelection().length == 1 ) ? true : false;

                HGUserFolderRight hgUserFolderRight = null;

                if ( singleSelection ) {

                    TableItem selectedFolderItem = folderTable.getSelection()[0];
                    hgUserFolderRight = (HGUserFolderRight) selectedFolderItem.getData( "userFolderRight" );
                }

                // Both items are disabled in every case, so the menu only displays state.
                accessRightItem.setEnabled( false );
                adminRightItem.setEnabled( false );
                if ( !singleSelection ) {
                    accessRightItem.setSelection( false );
                    adminRightItem.setSelection( false );
                }
                else {

                    if ( hgUserFolderRight != null ) {
                        accessRightItem.setSelection( true );
                        adminRightItem.setSelection( hgUserFolderRight.isAdminFolder() );
                    }
                    else {
                        accessRightItem.setSelection( false );
                        adminRightItem.setSelection( false );
                    }
                }
            }
        } );

    }
}
