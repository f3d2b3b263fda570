/*
 * Panel showing the connected user's id, password and profile name, in which only the password can
 * be changed. The constructor builds the widgets, and initData copies the session user's values
 * into them. getUser later builds a new HGUser from the fields plus the session user's remaining
 * data. The password field holds the stored MD5 value rather than clear text, and getUser hashes
 * the field only when its text differs from that stored value.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.client.ui.utils.system.Md5Password;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HGUserProfileInformationComposite extends Composite {

    private Composite   mainComposite   = null;
    /**
     * userText and profilText are read-only; pwdText is the only editable field.
     */
    private Text        userText        = null;
    private Text        pwdText         = null;
    private Text        profilText      = null;

    public HGUserProfileInformationComposite( Composite parent, int style ) {
        super( parent, style );
        initialize();
    }

    /**
     * mainComposite is created before the group because the group is its child.
     */
    private void initialize() {

        createMainComposite();

        createInfoGroup();

        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        this.setLayout( gridLayout );
    }

    private void createMainComposite() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 15;
        gridLayout.horizontalSpacing = 15;
        gridLayout.marginTop = 5;

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        mainComposite = new Composite( this, SWT.DOUBLE_BUFFERED );

        mainComposite.setLayout( gridLayout );
        mainComposite.setLayoutData( gridData );
    }

    private void createInfoGroup() {

        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.marginWidth = 20;
        gridLayout.marginHeight = 8;
        // Two columns place each label and its field on one row.
        gridLayout.numColumns = 2;
        gridLayout.verticalSpacing = 4;
        gridLayout.horizontalSpacing = 15;

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;

        // Group
        Group configGUIGroup = new Group( mainComposite, RessourceFactory.getGroupStyle() );
        configGUIGroup.setText( Messages.getString( "config.userprofile.title.info" ) );
        configGUIGroup.setLayout( gridLayout );
        configGUIGroup.setLayoutData( gridData );

        GridData textData = new GridData();
        textData.grabExcessHorizontalSpace = true;
        textData.verticalAlignment = GridData.CENTER;
        textData.horizontalAlignment = GridData.FILL;

        // user id
        Label userLabel = new Label( configGUIGroup, SWT.NONE );
        userLabel.setText( Messages.getString( "config.userprofile.label.id" ) ); //$NON-NLS-1$
        userLabel.setFont( RessourceFactory.getFont9Italic() );

        userText = new Text( configGUIGroup, SWT.BORDER );
        userText.setEditable( false );
        // The field is read-only, so the id returned by getUser is whatever initData wrote here.
        userText.setTextLimit( 32 );
        userText.setLayoutData( textData );

        Label pwdLabel = new Label( configGUIGroup, SWT.NONE );
        pwdLabel.setText( Messages.getString( "config.userprofile.label.password" ) ); //$NON-NLS-1$
        pwdLabel.setFont( RessourceFactory.getFont9Italic() );

        pwdText = new Text( configGUIGroup, SWT.BORDER | SWT.PASSWORD );
        pwdText.setTextLimit( 32 );
        pwdText.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );
        // The listener gets the grandparent cast to HGEditInterface, which must exist two levels
        // up or a ClassCastException is thrown. It also gets the stored MD5 value, which is the
        // text the field starts with.
        pwdText.addModifyListener( new EditTextModifyListener(
                ( (HGEditInterface) this.getParent().getParent() ), ValvaLor.getHGBean().getUserConnectedBean().getUser().getMd5Password() ) );

        // profile
        Label profilLabel = new Label( configGUIGroup, SWT.NONE );
        profilLabel.setText( Messages.getString( "config.userprofile.label.profil" ) ); //$NON-NLS-1$
        profilLabel.setFont( RessourceFactory.getFont9Italic() );

        profilText = new Text( configGUIGroup, SWT.BORDER );
        profilText.setEditable( false );
        profilText.setLayoutData( new GridData( GridData.FILL, GridData.CENTER, true, false ) );

    }

    public void initData() {

        // user data
        HGUser userSession = ValvaLor.getHGBean().getUserConnectedBean().getUser();

        userText.setText( userSession.getUserRef().getId() );
        // The field is filled with the stored hash, not a clear-text password. getUser relies on
        // this to tell an unchanged field from a new entry.
        pwdText.setText( userSession.getMd5Password() );
        profilText.setText( UserUtils.getProfilName( userSession.isAdmin() ) );

    }

    /**
     * Call only after initData, so that the fields hold the session values. Only the id and the
     * password come from the fields; the admin flag, bookmarks and all right lists are taken from
     * the session user as they are.
     */
    public HGUser getUser() {

        HGUser user = ValvaLor.getHGBean().getUserConnectedBean().getUser();

        HGUser modifiedUser = new HGUser();
        // user ref
        HGUserRef userRef = new HGUserRef();
        userRef.setId( userText.getText() );
        modifiedUser.setUserRef( userRef );

        // password
        if ( user.getMd5Password().equals( pwdText.getText() ) ) {
            modifiedUser.setMd5Password( user.getMd5Password() );
        }
        else {
            String modifiedPwd = Md5Password.getMD5Password( pwdText.getText() );
            modifiedUser.setMd5Password( modifiedPwd );
        }

        modifiedUser.setAdmin( user.isAdmin() );
        modifiedUser.setBookmarkFolderRefList( user.getBookmarkFolderRefList() );

        // right
        modifiedUser.setUserRight( user.getUserRight() );
        modifiedUser.setRepositoryRightList( user.getRepositoryRightList() );
        modifiedUser.setPublicFolderRightList( user.getPublicFolderRightList() );

        return modifiedUser;
    }
}
