/*
 * Hosts the details panel of the configuration universe: a composite whose StackLayout shows one
 * child at a time. selectTab reads the connected user's mode and both selection levels from the
 * bean reached through ValvaLor and has the ribbon toolbar match them. It then builds a fresh
 * child for the level-0 selection, puts that child on top and disposes the previous one, so each
 * call replaces the whole details view rather than reusing it.
 */
package com.valvalor.client.ui.config;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ui.config.adminrepository.HGRepositoryComposite;
import com.valvalor.client.ui.config.adminrepositorylist.HGRepositoryListTabFolder;
import com.valvalor.client.ui.config.adminsystem.HGAdminSystemTabFolder;
import com.valvalor.client.ui.config.adminuser.HGUserComposite;
import com.valvalor.client.ui.config.adminuserlist.HGUserListTabFolder;
import com.valvalor.client.ui.config.folder.HGFolderComposite;
import com.valvalor.client.ui.config.folderlist.HGFolderListTabFolder;
import com.valvalor.client.ui.config.sessionlist.HGSessionListTabFolder;
import com.valvalor.client.ui.config.userprofile.HGUserProfileComposite;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class HGConfigComposite extends Composite
{
	/**
	 * Shows only topControl; every child of this composite is stacked in the same area.
	 */
	private StackLayout stackLayout;
	private Composite detailsComposite;
	
	public HGConfigComposite(Composite parent, int style)
	{
		super(parent, style);
		stackLayout = null;
		detailsComposite = null;
		initialize();
	}
	
	public Composite getDetailsComposite()
	{
		return detailsComposite;
	}
	
	/**
	 * Called from the constructor, so the layout is in place before any child is created; the
	 * GridData fill and grab settings only take effect when the parent uses a GridLayout.
	 */
	private void initialize()
	{
		this.stackLayout = new StackLayout();
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.grabExcessVerticalSpace = true;
		data.grabExcessHorizontalSpace = true;
		this.setLayout(stackLayout);
		this.setLayoutData(data);
	}
	
	public void selectTab()
	{
		HGUserMode userMode = ValvaLor.getHGBean().getUserConnectedBean().getUserMode();
		HGConfigSelectItemType selection0 = ValvaLor.getHGBean().getConfigUniverseBean().getSelectionLevel0();
		Object selection1 = ValvaLor.getHGBean().getConfigUniverseBean().getSelectionLevel1();
		ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getToolBar().selectTab(userMode, selection0, selection1);
		
		// The old child is kept until the new one is on top, so the area is not left empty while
		// switching.
		Composite tmpComposite = detailsComposite;
		detailsComposite = createDetailsComposite(selection0, selection1);

		// StackLayout sizes every child to the client area on each layout and shows only
		// topControl. The first pass gives the new child its bounds while the old one still shows,
		// and the second pass, after topControl is set, makes only the new child visible.
		this.layout();
		stackLayout.topControl = detailsComposite;
		this.layout();
		
		if (tmpComposite != null)
		{
			tmpComposite.dispose();
		}
	}
	
	/**
	 * Picks the child class from the level-0 type. The list and system types ignore selection1,
	 * while FOLDER, REPOSITORY and USER cast it to the matching object, so an object of the wrong
	 * class throws ClassCastException.
	 */
	private Composite createDetailsComposite(HGConfigSelectItemType selection0, Object selection1)
	{
        if (HGConfigSelectItemType.USER_PROFILE.equals(selection0))
		{
        	return new HGUserProfileComposite(this, SWT.DOUBLE_BUFFERED);
		}
		else if (HGConfigSelectItemType.FOLDER_LIST.equals(selection0))
		{
			return new HGFolderListTabFolder(this, SWT.FLAT | SWT.BORDER);
		}
		else if (HGConfigSelectItemType.FOLDER.equals(selection0))
		{
			return new HGFolderComposite(this, SWT.DOUBLE_BUFFERED, (HGFolder) selection1);
		}
		else if (HGConfigSelectItemType.REPOSITORY_LIST.equals(selection0))
		{
			return new HGRepositoryListTabFolder(this, SWT.FLAT | SWT.BORDER);
		}
		else if (HGConfigSelectItemType.REPOSITORY.equals(selection0))
		{
			return new HGRepositoryComposite(this, SWT.DOUBLE_BUFFERED, (HGRepository) selection1);
		}
		else if (HGConfigSelectItemType.USER_LIST.equals(selection0))
		{
			return new HGUserListTabFolder(this, SWT.FLAT | SWT.BORDER);
		}
		else if (HGConfigSelectItemType.USER.equals(selection0))
		{
			return new HGUserComposite(this, SWT.DOUBLE_BUFFERED, (HGUser) selection1);
		}
        else if (HGConfigSelectItemType.SYSTEM.equals(selection0))
		{
        	return new HGAdminSystemTabFolder(this, SWT.FLAT | SWT.BORDER);
		}
        else if (HGConfigSelectItemType.SESSION_LIST.equals(selection0))
		{
        	return new HGSessionListTabFolder(this, SWT.FLAT | SWT.BORDER);
		}
		// Any other type, null included, yields null; topControl then becomes null and the stack
		// shows no child.
		return null;
	}
}
