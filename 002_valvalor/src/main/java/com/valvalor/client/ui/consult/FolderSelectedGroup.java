/*
 * Shows the four folder modes of the static list as a ribbon group of three toggle buttons, paged
 * three at a time, with before and after arrows that are enabled only when another page exists.
 * loadFolderModeItem stores the chosen mode and rebuilds the visible page through
 * updateFolderModeGroup. That method fills level1List via initFolderModeList and relabels each
 * button and its listener; selectFolderMode then highlights the stored mode. The arrow handlers
 * reuse the same rebuild path, passing a mode only to locate the new page, so paging never changes
 * the stored selection.
 */
package com.valvalor.client.ui.consult;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.listener.ConsultSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class FolderSelectedGroup
{
	/**
	 * The order of this list sets the paging: ALL, PUBLIC and PRIVATE form the page starting at 0,
	 * and BOOKMARK alone forms the page starting at 3.
	 */
	private static List<HGFolderMode> folderModeList=null;
	
	static
	{
		folderModeList=new ArrayList<HGFolderMode>();
		folderModeList.add(HGFolderMode.ALL);
		folderModeList.add(HGFolderMode.PUBLIC);
		folderModeList.add(HGFolderMode.PRIVATE);
		folderModeList.add(HGFolderMode.BOOKMARK);
	}
	
	
	
	/**
	 * Les ribbons
	 */
	private HGRibbonGroup group=null;
	/**
	 * Links the three mode buttons so that only one of them is selected at a time;
	 * selectFolderMode clears it before highlighting a button.
	 */
	private ButtonSelectGroup selectGroup=null;
	private RibbonButton level1ButtonBefore=null;
	private RibbonButton level1Button0=null;
	private RibbonButton level1Button1=null;
	private RibbonButton level1Button2=null;
	private RibbonButton level1ButtonAfter=null;
	
	
	/**
	 * Each listener is created empty and is rebound by updateFolderModeButton to the mode its
	 * button shows, or to nulls when the slot is empty.
	 */
	private ConsultSelectedListener button0Listener=null;
	private ConsultSelectedListener button1Listener=null;
	private ConsultSelectedListener button2Listener=null;
	
	/**
	 * Les FolderMode affichés
	 */
	private List<HGFolderMode> level1List=new ArrayList<HGFolderMode>();
	/**
	 * true si un mode est sélectionné sinon false
	 */
	private boolean selectedMode=false;
	/**
	 * Last mode passed to loadFolderModeItem; paging with the arrows leaves it unchanged, so it is
	 * highlighted again only when its page is shown.
	 */
	private HGFolderMode selectedFolderMode=null;
	
	
	/**
	 * Constructeur
	 * @param tab
	 */
	public FolderSelectedGroup(RibbonTab tab)
	{
		init(tab);
	}
	
	
	
	private void init(RibbonTab tab)
	{
		RibbonTooltip tooltip=null;
		tooltip=new RibbonTooltip(Messages.getString("consult.toolbar.folderselect.title")  ,Messages.getString("consult.toolbar.folderselect.title.tooltip"));
		group=new HGRibbonGroup(tab,Messages.getString("consult.toolbar.folderselect.title"));
		
		
		group.setTooltip(tooltip);
		
		// Both arrows start disabled and are enabled only by updateFolderModeGroup, from the flags
		// that initFolderModeList returns.
		level1ButtonBefore=new RibbonButton(group,RessourceFactory.getRessourceImage("32","Arrow_Before.png"),"",4 );
		level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32","Arrow_Before_Disable.png"));
		level1ButtonBefore.setEnabled(false);
		
		RibbonButtonGroup g =new RibbonButtonGroup(group);
		
		level1Button0=createFolderModeButton(g);
		level1Button1=createFolderModeButton(g);
		level1Button2=createFolderModeButton(g);
		
		selectGroup=new ButtonSelectGroup();
	
		// add items to the ribbon button select group
		level1Button0.setButtonSelectGroup(selectGroup);
		level1Button1.setButtonSelectGroup(selectGroup);
		level1Button2.setButtonSelectGroup(selectGroup);
		
		level1ButtonAfter=new RibbonButton(group,RessourceFactory.getRessourceImage("32","Arrow_After.png"),"",4 );
		level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32","Arrow_After_Disable.png"));
		level1ButtonAfter.setEnabled(false);
		
		button0Listener=new ConsultSelectedListener(null,null,null,null);
		level1Button0.addSelectionListener(button0Listener);
		
		button1Listener=new ConsultSelectedListener(null,null,null,null);
		level1Button1.addSelectionListener(button1Listener);
		
		button2Listener=new ConsultSelectedListener(null,null,null,null);
		level1Button2.addSelectionListener(button2Listener);
		
		
		level1ButtonBefore.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent ev){}
			
			public void widgetSelected(SelectionEvent ev)
			{
				before();
			}	
			
		});
		level1ButtonAfter.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent ev){}
			
			public void widgetSelected(SelectionEvent ev)
			{
				next();
			}
			
		});
	}
	
	
	
	/**
	 * Créer un btn
	 * @param group
	 */
	private RibbonButton createFolderModeButton(RibbonButtonGroup group)
	{
		// Buttons start with the null-mode image and an 18-character label; both are replaced per
		// slot once a page is loaded.
		return(new RibbonButton(group,FolderUtils.getImage22(null),"123456789012345678",0));
	}
	
	
	
	/**
	 * Rend le groupe visible
	 */
	public void visible()
	{
		group.setVisible(true);
		group.redraw();
	}
	
	
	
	/**
	 * Rend le groupe invisible
	 */
	public void hide()
	{
		group.setVisible(false);
		// Clearing the page leaves the button labels as they are; the next loadFolderModeItem
		// rebuilds them.
		level1List.clear();
		group.redraw();
	}
	
	
	
	/**
	 * Charge les boutons
	 * @param selectedMode
	 * @param selectedFolderMode
	 */
	public void loadFolderModeItem(boolean selectedMode, HGFolderMode selectedFolderMode)
	{
		this.selectedMode=selectedMode;
		this.selectedFolderMode=selectedFolderMode;
		
		updateFolderModeGroup(this.selectedMode,this.selectedFolderMode);
		
		selectFolderMode();
		
		
		
		group.redraw();
	}
	
	
	
	/**
	 * Selectionne le Mode
	 */
	private void selectFolderMode()
	{
		selectGroup.deSelect();
		
		if(selectedMode)
		{
			// Position of the stored mode in the current page; -1 when the mode lies on another
			// page, in which case no button ends up selected.
			int i=level1List.indexOf(selectedFolderMode);
			
			if(i==0)
			{
				level1Button0. setSelected(true);
			}
			else if(i==1)
			{
				level1Button1. setSelected(true);
			}
			else if(i==2)
			{
				level1Button2. setSelected(true);
			}
		}
	}
	
	
	
	/**
	 * Charge les folderMode
	 * @param selectedMode
	 * @param selectedFolderMode
	 */
	private void updateFolderModeGroup(boolean selectedMode,HGFolderMode selectedFolderMode)
	{
		boolean[] listInfo=null;
		
		// Cleared first because initFolderModeList only appends to level1List.
		level1List.clear();
		
		listInfo=initFolderModeList(selectedMode,selectedFolderMode);
		
		level1ButtonBefore.setEnabled(listInfo[0]);
		level1ButtonAfter.setEnabled (listInfo[1]);
		
		// Slots beyond the page size are blanked; for example, the BOOKMARK page fills slot 0 and
		// disables slots 1 and 2.
		updateFolderModeButton(level1Button0,button0Listener,0);
		updateFolderModeButton(level1Button1,button1Listener,1);
		updateFolderModeButton(level1Button2,button2Listener,2);
	}
	
	
	
	/**
	 * Fills level1List with the page to show and returns {before enabled, after enabled}. With a
	 * selection, the page starts at the multiple of 3 at or below the mode's index. BOOKMARK at
	 * index 3 gives start 3, a one-item page, before on (3>0) and after off (6 is not below 4).
	 */
	private boolean[] initFolderModeList(boolean selectedMode,HGFolderMode selectedFolderMode)
	{
		boolean[] tab=new boolean[2];
		int i=0;
		
		tab[0]=false;
		tab[1]=false;
		
		if(selectedMode==false)
		{
			int size=folderModeList  .size();
			for(i=0;i<size && i<3;i++)
			{
				level1List.add(folderModeList.get(i));
			}
			if(size>3)
			{
				tab[1]=true;	
			}
		}
		else
		{		
			int startValue=0;
			
			int index=folderModeList.indexOf(selectedFolderMode);
			
			// A mode missing from folderModeList, including null, returns both flags false with an
			// empty page, so every button is blanked.
			if(index==-1)
			{
				return(tab);
			}
			
			
			startValue=index-(index%3);
			
			for(i=0;i<3;i++)
			{
				if((startValue+i)<folderModeList.size())
				{
					level1List.add(folderModeList.get((startValue+i)));
				}
			}
			
			if(startValue>0)
			{
				tab[0]=true;
			}
			else
			{
				tab[0]=false;
			}
			
			if((startValue+3)<folderModeList.size())
			{
				tab[1]=true;
			}
			else
			{
				tab[1]=false;
			}
		}
		return(tab);
	}
	
	
	
	/**
	 * Charge un bouton de folderMode
	 * @param button
	 * @param listener
	 * @param index
	 */
	private void updateFolderModeButton(RibbonButton button,ConsultSelectedListener listener,int index)
	{				
		// An empty slot is disabled and its listener reset, so the listener no longer carries the
		// previous page's mode.
		if(index>=level1List.size())
		{
			button.setImage(null);
			button.setName("");
			button.setEnabled(false);
			listener.changeListenerData(null,null,null,null);
		}
		else
		{		
			HGFolderMode fMode=level1List.get(index);
			
			if(fMode!=null)
			{
				
				button.setName(FolderUtils.getName(fMode));
				button.setImage(FolderUtils.getImage22(fMode));
				button.setEnabled(true);
	
				listener.changeListenerData(fMode,null,null,null);
			}
			else
			{
				button.setImage(null);
				button.setName("");
				button.setEnabled(false);	
				listener.changeListenerData(null,null,null,null);
			}
		}
	}
	
	
	
	/**
	 * Before
	 */
	void before()
	{
		// Reads the first mode of the shown page, so level1List must be non-empty; the before
		// arrow is enabled only while a page starting above 0 is shown. From the BOOKMARK page,
		// 3-3 gives 0 and loads the ALL page.
		int index=folderModeList.indexOf(level1List.get(0));
		index=index-3;
		
		if(index<0)
		{
			index=0;
		}
		
		// The mode passed here only locates the page; selectFolderMode then highlights the stored
		// selection if it falls on that page.
		updateFolderModeGroup(true,folderModeList.get(index));
		selectFolderMode();
		group.redraw();
	}
	
	
	
	/**
	 * Next
	 */
	void next()
	{
		// From the first page, 0+3 gives 3 and loads the BOOKMARK page. An index past the end is
		// clamped to the last mode, which still lands on the last page.
		int index=folderModeList.indexOf(level1List.get(0));
		index=index+3;
		
		if(index>=folderModeList.size())
		{
			index=folderModeList.size()-1;
		}
		
		if(index<0)
		{
			index=0;
		}

		updateFolderModeGroup(true,folderModeList.get(index));
		selectFolderMode();		
		group.redraw();
	}
}
