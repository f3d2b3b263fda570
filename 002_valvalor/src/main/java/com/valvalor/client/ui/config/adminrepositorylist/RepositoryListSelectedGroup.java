/*
 * Shows the repositories in a ribbon group of three repository buttons between a before arrow and
 * an after arrow, paging three entries at a time through a sorted repository list.
 * loadRepositoryItem fetches and sorts the list, then updateRepositoryGroup fills the visible page
 * into level1List through initRepositoryList, sets both arrows and rebinds each button and its
 * listener. selectRepository then highlights the button of the selected repository. The arrows
 * call before and next, which rebuild the page around an entry three places away, so
 * loadRepositoryItem must run before any paging.
 */
package com.valvalor.client.ui.config.adminrepositorylist;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.listener.ConfigSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RepositoryListSelectedGroup {
	private HGRibbonGroup group = null;
	private ButtonSelectGroup selectGroup = null;
	private RibbonButton level1ButtonBefore = null;
	private RibbonButton level1Button0 = null;
	private RibbonButton level1Button1 = null;
	private RibbonButton level1Button2 = null;
	private RibbonButton level1ButtonAfter = null;
	private ConfigSelectedListener button0Listener = null;
	private ConfigSelectedListener button1Listener = null;
	private ConfigSelectedListener button2Listener = null;

	/**
	 * Full sorted list; it may end with a null entry that stands for a new element.
	 */
	private List<HGRepository> repositoryList = new ArrayList<HGRepository>();
	/**
	 * Visible page: up to three consecutive entries of repositoryList, matched by position to
	 * buttons 0, 1 and 2.
	 */
	private List<HGRepository> level1List = new ArrayList<HGRepository>();
	private boolean selectedMode = false;
	private HGRepository selectedRepository = null;

	public RepositoryListSelectedGroup(RibbonTab ribbonTab) {
		init(ribbonTab);
	}

	/**
	 * Builds the group left to right: the before arrow, three repository buttons sharing one
	 * ButtonSelectGroup, then the after arrow; both arrows stay disabled until a list is loaded.
	 */
	private void init(RibbonTab ribbonTab) {
		//group select
		RibbonTooltip title =new RibbonTooltip(Messages.getString("config.toolbar.adminrepositorylistselect.title"),Messages.getString("config.toolbar.adminrepositorylistselect.title.tooltip"));
		group = new HGRibbonGroup(ribbonTab, Messages.getString("config.toolbar.adminrepositorylistselect.title"));
		group.setTooltip(title);
		//before
		level1ButtonBefore = new RibbonButton(group, RessourceFactory.getRessourceImage("32", "Arrow_Before.png"), "", 4);
		level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_Before_Disable.png"));
		level1ButtonBefore.setEnabled(false);
		//repository button
		RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);
		level1Button0 = this.createRepositoryButton(buttonGroup);
		level1Button1 = this.createRepositoryButton(buttonGroup);
		level1Button2 = this.createRepositoryButton(buttonGroup);
		//select
		selectGroup = new ButtonSelectGroup();
		level1Button0.setButtonSelectGroup(selectGroup);
		level1Button1.setButtonSelectGroup(selectGroup);
		level1Button2.setButtonSelectGroup(selectGroup);
		//after
		level1ButtonAfter = new RibbonButton(group, RessourceFactory.getRessourceImage("32", "Arrow_After.png"), "", 4);
		level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_After_Disable.png"));
		level1ButtonAfter.setEnabled(false);
		// Listeners start with no data; updateRepositoryButton rebinds these same instances on
		// every page, so no listener is added or removed while paging.
		button0Listener = new ConfigSelectedListener(null,null);
		level1Button0.addSelectionListener(button0Listener);
		button1Listener = new ConfigSelectedListener(null,null);
		level1Button1.addSelectionListener(button1Listener);
		button2Listener = new ConfigSelectedListener(null,null);
		level1Button2.addSelectionListener(button2Listener);
		level1ButtonBefore.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				RepositoryListSelectedGroup.this.before();
			}} );
		level1ButtonAfter.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				RepositoryListSelectedGroup.this.next();
			}} );
	}

	private RibbonButton createRepositoryButton(RibbonButtonGroup buttonGroup){
		RibbonButton rb = new RibbonButton(buttonGroup, RepositoryUtils.getImage("22",null,true), "12345678901234567890123456789012",0);
		return rb;
	}
	
	public void visible(){
		group.setVisible(true);
		group.redraw();
	}
	
	public void hide(){
		group.setVisible(false);
		repositoryList.clear();
		level1List.clear();
		group.redraw();
	}

	/**
	 * Counts only the visible page (0 to 3), not the whole list; it is 0 after hide.
	 */
	public int getRepositoryNumber(){
		return level1List.size();
	}

	public void loadRepositoryItem(boolean selected, HGRepository repository ){
		selectedMode = selected;
		selectedRepository = repository;
		repositoryList.clear();
		repositoryList.addAll(new HGConfigUniverseAction().sortWithoutSavingRepositoryList(HGColumnType.ADMIN_REPOSITORY_TABLE_NAME,HGColumnSortedType.UP));
		// In selected mode with no repository, a null entry is appended as the new element, and
		// initRepositoryList finds it with indexOf(null); with four repositories the null sits at
		// index 4, so the page shows entry 3 and the new button.
		if(selectedMode && selectedRepository==null){
			repositoryList.add(null);
		}
		this.updateRepositoryGroup(selectedMode,selectedRepository);
		selectRepository();
	}
	
	private void selectRepository(){
		// Clears any earlier highlight so at most one button is selected; a selected repository
		// that is off the current page gives -1 and leaves every button unselected.
		selectGroup.deSelect();
		if(selectedMode){
			int index = level1List.indexOf(selectedRepository);
			if( index == 0){
				level1Button0.setSelected(true);
			}
			else if( index == 1){
				level1Button1.setSelected(true);
			}
			else if( index == 2){
				level1Button2.setSelected(true);
			}
		}
	}
	
	private void updateRepositoryGroup(boolean selected, HGRepository repository){
		level1List.clear();
		// The page must be rebuilt before the buttons are updated, because updateRepositoryButton
		// reads level1List by position.
		boolean[] arrow = this.initRepositoryList(selected,repository);
		level1ButtonBefore.setEnabled(arrow[0]);
		level1ButtonAfter.setEnabled(arrow[1]);
		this.updateRepositoryButton(level1Button0,  button0Listener, 0);
		this.updateRepositoryButton(level1Button1,  button1Listener, 1);
		this.updateRepositoryButton(level1Button2,  button2Listener, 2);
	}
	
	/**
	 * Returns {before enabled, after enabled}; outside selected mode it shows the first three
	 * entries and enables only the after arrow, and only when more than three exist.
	 */
	private boolean[] initRepositoryList(boolean selected, HGRepository repository){
		boolean[] arrowTab = new boolean[2];
		arrowTab[0]=false;
		arrowTab[1]=false;
		if(!selected){
			int size = repositoryList.size();
			for(int i=0; i<size; i++){
				if(i<3){
					level1List.add(repositoryList.get(i));
				}
			}
			arrowTab[1] = size>3;
			return arrowTab;
		}
		int index = repositoryList.indexOf(repository);
		// A repository missing from the list leaves the page empty and both arrows off, so all
		// three buttons are blanked.
		if( index==-1){
			return arrowTab;
		}
		// Rounds down to the start of the page holding the index: index 7 gives offset 6 and
		// entries 6 to 8; before is enabled since 6 > 0, and after only if the list holds more
		// than 9 entries.
		int offset = index-index%3;
		for(int i=0; i<3; i++){
			if(offset+i<repositoryList.size()){
				level1List.add(repositoryList.get(offset+i));
			}
		}
		arrowTab[0] = offset>0;
		arrowTab[1] = offset+3 < repositoryList.size();
		return arrowTab;
	}

	private void updateRepositoryButton(RibbonButton  button, ConfigSelectedListener listener, int index){
		// Slots past the end of the page are blanked and disabled and their listener data is
		// cleared, for example the third button on a last page of two entries.
		if(index>=level1List.size()){
			button.setImage(null);
			button.setName("");
			button.setEnabled(false);
			listener.changeListenerData(null, null);
		}
		else{
			HGRepository repository = level1List.get(index);
			if(repository!=null){
				button.setName(repository.getDescription().getName());
				button.setImage(RepositoryUtils.getImage("22",repository,true));
			}
			else{
				button.setImage(RessourceFactory.getRessourceImage("22", "New.png"));
				button.setName(Messages.getString("msg.element.new"));
			}
			button.setEnabled(true);
			listener.changeListenerData(HGConfigSelectItemType.REPOSITORY, repository);
		}
	}

	/**
	 * Goes back three from the first visible entry, clamped at 0, and rebuilds the page holding
	 * that entry; a first visible entry at 6 gives 3 and the page 3 to 5.
	 */
	void before() {
		int currentRepositoryIndex = this.repositoryList.indexOf(level1List.get(0));
		int newRepositoryIndex = currentRepositoryIndex-3;
		if(newRepositoryIndex<0){
			newRepositoryIndex = 0;
		}
		// Passing true makes initRepositoryList page around the given entry; selectedMode and
		// selectedRepository are left unchanged, so the highlight comes back only when the
		// selected repository lies on the new page.
		this.updateRepositoryGroup(true,repositoryList.get(newRepositoryIndex));
		selectRepository();
		group.redraw();
	}

	/**
	 * Goes forward three from the first visible entry, clamped to the last index; with first
	 * visible at 3 in a list of 8 this gives 6, so the page is 6 to 7 and the after arrow is
	 * disabled.
	 */
	void next() {
		int currentRepositoryIndex = this.repositoryList.indexOf(level1List.get(0));
		int newRepositoryIndex = currentRepositoryIndex+3;
		if(newRepositoryIndex>=repositoryList.size()){
			newRepositoryIndex = repositoryList.size()-1;
		}
		if(newRepositoryIndex<0){
			newRepositoryIndex = 0;
		}
		this.updateRepositoryGroup(true,repositoryList.get(newRepositoryIndex));
		selectRepository();
		group.redraw();
	}
}
