/*
 * Builds the consult ribbon from five groups attached to the same tab and switches which of them
 * are shown as the selection changes. Only the folder-mode group is visible at the start.
 * selectTab and activeDocumentList first hide the four document groups, then show just those the
 * new state needs. Both end by laying out the tab folder so the visibility changes take effect.
 */
package com.valvalor.client.ui.consult;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.ui.consult.document.DocumentManagerGroup;
import com.valvalor.client.ui.consult.documentlist.DocumentListManagerGroup;
import com.valvalor.client.ui.consult.documentlist.DocumentListSelectedGroup;
import com.valvalor.client.ui.consult.documentlist.DocumentListViewGroup;
import com.valvalor.client.ui.consult.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.util.List;

public class HGConsultToolBar
{
	private HGConsultUniverseTab tab;
	
	private FolderSelectedGroup folderSelectedGroup=null;
	
	private DocumentListSelectedGroup documentListSelectedGroup=null;
	
	private DocumentListViewGroup documentListViewGroup;
	
	private DocumentListManagerGroup documentListManagerGroup;
	
	private DocumentManagerGroup documentManagerGroup;
	
	
	public HGConsultToolBar(HGConsultUniverseTab tab)
	{
		this.tab=tab;
		initialize();
	}
	
	
	
	private void initialize()
	{
		this.folderSelectedGroup=new FolderSelectedGroup(this.tab);
		this.documentListSelectedGroup=new DocumentListSelectedGroup(this.tab);
		this.documentListViewGroup=new DocumentListViewGroup(this.tab);
		this.documentListManagerGroup=new DocumentListManagerGroup(this.tab);
		this.documentManagerGroup=new DocumentManagerGroup(this.tab);
		
		
		// Chargement du groupe par défaut
		this.documentListSelectedGroup	.hide();
		this.documentListViewGroup		.hide();
		this.documentListManagerGroup	.hide();
		this.documentManagerGroup		.hide();
	}
	
	
	
	public void selectTab(	HGFolderMode mode,HGFolder folder,List<HGFolderTagValue> fList,HGWrapPreview preview)
	{
		this.documentListSelectedGroup	.hide();
		this.documentListViewGroup		.hide();
		this.documentListManagerGroup	.hide();
		this.documentManagerGroup		.hide();
		
		// The folder group is always reloaded with the given mode marked selected; a null mode
		// blanks all three mode buttons and disables the arrows.
		this.folderSelectedGroup.loadFolderModeItem(true,mode);
		
		// With a preview, the wrap selection is loaded around it, and the view and export actions
		// are enabled for that preview.
		if(preview!=null)
		{
			this.documentListSelectedGroup.loadWrapItem(true,preview);
			this.documentListSelectedGroup.visible();
			
			
			this.documentManagerGroup.setEnableViewWrap(true,preview);
			this.documentManagerGroup.setEnableExportWrap(true,preview);
			this.documentManagerGroup.visible();
		}
		else
		{
			if(folder!=null)
			{
				// Without a preview, wraps are offered only when the connected user has the
				// folder's repository, and the selection group is shown only if it holds at least
				// one wrap.
				if(ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef())!=null)
				{
					this.documentListSelectedGroup.loadWrapItem(false,null);
					
					if(this.documentListSelectedGroup.getWrapNumber()>0)
					{
						this.documentListSelectedGroup.visible();
					}
				}
			}
		}
		// Layout runs after the visibility changes so the tab folder arranges the groups that
		// remain shown.
		this.tab.getTabFolder().layout();
	}
	
	
	
	/**
	 * Unlike selectTab, this leaves the folder-mode group as it is. With a null preview, all four
	 * document groups stay hidden.
	 */
	public void activeDocumentList(HGDocumentListPreviewComposite preview)
	{
		this.documentListSelectedGroup	.hide();
		this.documentListViewGroup		.hide();
		this.documentListManagerGroup	.hide();
		this.documentManagerGroup		.hide();
		
		if(preview!=null)
		{
			this.documentListViewGroup.initGroupList();
			this.documentListViewGroup.visible(preview);
			
			// Every list action starts disabled here, with no wrap passed.
			this.documentListManagerGroup.setEnableAddWrap(false);
			this.documentListManagerGroup.setEnableConsultWrap(false,null);
			this.documentListManagerGroup.setEnableDeleteWrap(false,null);
			this.documentListManagerGroup.setEnableViewWrap(false,null);
			this.documentListManagerGroup.setEnableExportWrap(false,null);
			this.documentListManagerGroup.setEnableRenameWrap(false,null);
			this.documentListManagerGroup.visible();
			
			this.documentListSelectedGroup.loadWrapItem(false,null);
			if(this.documentListSelectedGroup.getWrapNumber()>0)
			{
				this.documentListSelectedGroup.visible();
			}
		}
		
		this.tab.getTabFolder().layout();
	}
	
	

	public HGConsultUniverseTab getTab()
	{
		return tab;
	}



	public FolderSelectedGroup getFolderSelectedGroup()
	{
		return folderSelectedGroup;
	}



	public DocumentListSelectedGroup getDocumentListSelectedGroup()
	{
		return documentListSelectedGroup;
	}



	public DocumentListViewGroup getDocumentListViewGroup()
	{
		return documentListViewGroup;
	}



	public DocumentListManagerGroup getDocumentListManagerGroup()
	{
		return documentListManagerGroup;
	}



	public DocumentManagerGroup getDocumentManagerGroup()
	{
		return documentManagerGroup;
	}	
}
