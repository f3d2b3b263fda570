/*
 * Picks user-state icons from the resource factory at the 22 or 16 pixel size folders, and gives
 * the localized label for a user's right level. In every icon method the online flag is checked
 * before the admin flag, so an online admin gets the same connected icon as any other online user.
 * The enable flag picks the "NoRight" variant of whichever icon applies.
 */
package com.valvalor.client.ui.utils.data;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import org.eclipse.swt.graphics.Image;

public class UserUtils {

    /**
     * The 22 pixel icon for a user. Example: online=true and enable=false returns
     * ConnectUser_NoRight.png whatever isAdmin() says; offline, admin and enabled returns
     * User_Admin.png.
     */
    public static final Image getImage22( final HGUser user , final boolean online , final boolean enable )
    {
	// A null user gets the plain user icon before any flag is read, so online and enable are
	// ignored and isAdmin() is never called on null.
	if( user == null ) return RessourceFactory.getRessourceImage("22","User_User.png");

	if( online && enable ) return RessourceFactory.getRessourceImage("22","ConnectUser.png");

	if( online && !enable ) return RessourceFactory.getRessourceImage("22","ConnectUser_NoRight.png");

	// Reached only for offline users, where the admin flag decides the icon.
	if( user.isAdmin() && enable ) return RessourceFactory.getRessourceImage("22","User_Admin.png");

	if( user.isAdmin() && !enable ) return RessourceFactory.getRessourceImage("22","User_Admin_NoRight.png");

	if( !user.isAdmin() && enable ) return RessourceFactory.getRessourceImage("22","User_User.png");

	if( !user.isAdmin() && !enable ) return RessourceFactory.getRessourceImage("22","User_User_NoRight.png");

	return null;
    }

    /**
     * Same decision order as getImage22, but reads from the 16 pixel folder.
     */
    public static final Image getImage16( final HGUser user , final boolean online , final boolean enable )
    {
	if( user == null ) return RessourceFactory.getRessourceImage("16","User_User.png");

	if( online && enable ) return RessourceFactory.getRessourceImage("16","ConnectUser.png");

	if( online && !enable ) return RessourceFactory.getRessourceImage("16","ConnectUser_NoRight.png");

	if( user.isAdmin() && enable ) return RessourceFactory.getRessourceImage("16","User_Admin.png");

	if( user.isAdmin() && !enable ) return RessourceFactory.getRessourceImage("16","User_Admin_NoRight.png");

	if( !user.isAdmin() && enable ) return RessourceFactory.getRessourceImage("16","User_User.png");

	if( !user.isAdmin() && !enable ) return RessourceFactory.getRessourceImage("16","User_User_NoRight.png");

	return null;
    }

    /**
     * Takes the admin flag directly instead of reading it from a user object, so it has no
     * null-user case.
     */
    public static final Image getImage16( final boolean admin , final boolean online , final boolean enable )
    {
	if( online && enable ) return RessourceFactory.getRessourceImage("16","ConnectUser.png");

	if( online && !enable ) return RessourceFactory.getRessourceImage("16","ConnectUser_NoRight.png");

	if( admin && enable ) return RessourceFactory.getRessourceImage("16","User_Admin.png");

	if( admin && !enable ) return RessourceFactory.getRessourceImage("16","User_Admin_NoRight.png");

	if( !admin && enable ) return RessourceFactory.getRessourceImage("16","User_User.png");

	if( !admin && !enable ) return RessourceFactory.getRessourceImage("16","User_User_NoRight.png");

	return null;
    }

    /**
     * Only the message key depends on the flag; the text itself comes from Messages.
     */
    public static final String getProfilName( final boolean isAdmin )
    {
	if( isAdmin ) return Messages.getString("msg.user.right.admin");
	return Messages.getString("msg.user.right.user");
    }
}
