/*
 * Shows the documents of the current find result as pages of three buttons in a ribbon group, with
 * before and after arrows to move between pages. loadWrapItem copies the full preview list from
 * the find universe bean, updateWrapGroup picks the page and fills the buttons, and selectWrap
 * highlights the chosen document if it lies on that page. Each button's FindSelectedListener is
 * updated with the document it now shows, so a click acts on that document. The arrow handlers
 * reuse the same path, passing a page start as the anchor wrap.
 */
package com.valvalor.client.ui.find.documentlist;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGUserRibbonList;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.listener.FindSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DocumentListSelectedGroup
{
    private HGRibbonGroup group = null;
    
    /**
     * Joins the three document buttons so that selectWrap can clear all of their selections with a
     * single deSelect.
     */
    private ButtonSelectGroup selectGroup = null;
    
    private RibbonButton level1ButtonBefore = null;
    private RibbonButton level1Button0 = null;
    private RibbonButton level1Button1 = null;
    private RibbonButton level1Button2 = null;
    private RibbonButton level1ButtonAfter = null;
    
    private FindSelectedListener button0Listener = null;
    private FindSelectedListener button1Listener = null;
    private FindSelectedListener button2Listener = null;
    
    /**
     * Full copy of the find result's previews, refreshed by loadWrapItem and cleared by hide.
     */
    private List<HGWrapPreview> wrapList = new ArrayList<HGWrapPreview>();
    /**
     * The current page: at most three previews, in the order shown on buttons 0, 1 and 2, rebuilt
     * by every updateWrapGroup call.
     */
    private List<HGWrapPreview> level1List = new ArrayList<HGWrapPreview>();
    
    /**
     * Set only by loadWrapItem. The arrow buttons change the page but leave these alone, so the
     * highlighted document stays the one originally chosen and shows only when its page is on
     * screen.
     */
    private boolean selectedMode = false;
    private HGWrapPreview selectedWrap = null;
    
    public DocumentListSelectedGroup(RibbonTab parent)
    {
        init(parent);
    }
    
    private void init(RibbonTab parent)
    {
        RibbonTooltip navigationTitle = new RibbonTooltip(Messages.getString("find.toolbar.documentlistselect.title"), //$NON-NLS-1$
                Messages.getString("find.toolbar.documentlistselect.title.tooltip")); //$NON-NLS-1$
        
        group = new HGRibbonGroup(parent, Messages.getString("find.toolbar.documentlistselect.title")); //$NON-NLS-1$
        group.setTooltip(navigationTitle);
        
        level1ButtonBefore = new RibbonButton(group,
                RessourceFactory.getRessourceImage("32", "Arrow_Before.png"), //$NON-NLS-1$ //$NON-NLS-2$
                "", 4); //$NON-NLS-1$
        level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_Before_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        level1ButtonBefore.setEnabled(false);
        
        // The arrows are added straight to the group, outside this button group, so they sit on
        // either side of the three document buttons.
        RibbonButtonGroup wrapGroup = new RibbonButtonGroup(group);
        
        level1Button0 = createWrapButton(wrapGroup);
        level1Button1 = createWrapButton(wrapGroup);
        level1Button2 = createWrapButton(wrapGroup);
        
        selectGroup = new ButtonSelectGroup();
        level1Button0.setButtonSelectGroup(selectGroup);
        level1Button1.setButtonSelectGroup(selectGroup);
        level1Button2.setButtonSelectGroup(selectGroup);
        
        level1ButtonAfter = new RibbonButton(group,
                RessourceFactory.getRessourceImage("32", "Arrow_After.png"), //$NON-NLS-1$ //$NON-NLS-2$
                "", 4); //$NON-NLS-1$
        level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_After_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$
        level1ButtonAfter.setEnabled(false);
        
        // Listeners start with no data; updateWrapButton gives each one its button's document or
        // clears it again.
        button0Listener = new FindSelectedListener(null, null);
        level1Button0.addSelectionListener(button0Listener);
        
        button1Listener = new FindSelectedListener(null, null);
        level1Button1.addSelectionListener(button1Listener);
        
        button2Listener = new FindSelectedListener(null, null);
        level1Button2.addSelectionListener(button2Listener);
        
        level1ButtonBefore.addSelectionListener(new SelectionListener()
            {
                @Override
                public void widgetDefaultSelected(SelectionEvent event)
                {
                }
                
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    before();
                }
            });
        
        level1ButtonAfter.addSelectionListener(new SelectionListener()
            {
                @Override
                public void widgetDefaultSelected(SelectionEvent event)
                {
                }
                
                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    next();
                }
            });
    }
    
    /**
     * Each document button starts with a 32-character placeholder name and a generic icon, both
     * replaced by updateWrapButton once a page is loaded.
     */
    private RibbonButton createWrapButton(RibbonButtonGroup wrapGroup)
    {
        return new RibbonButton(wrapGroup, RessourceFactory.getRessourceImage("16", "DocumentItem.png"), //$NON-NLS-1$ //$NON-NLS-2$
                "12345678901234567890123456789012", 0); //$NON-NLS-1$
    }
    
    public void visible()
    {
        // A null config leaves the group hidden; otherwise it shows only when the user's ribbon
        // setting equals ENABLE.
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
        boolean visible = false;
        if(config != null)
        {
            visible = config.getUserRibbonList().equals(HGUserRibbonList.ENABLE);
        }
        group.setVisible(visible);
        group.redraw();
    }
    
    public void hide()
    {
        group.setVisible(false);
        wrapList.clear();
        level1List.clear();
        group.redraw();
    }
    
    /**
     * Counts only the documents on the current page, from 0 to 3, not the whole list.
     */
    public int getWrapNumber()
    {
        return level1List.size();
    }
    
    public void loadWrapItem(boolean selectedMode, HGWrapPreview selectedWrap)
    {
        this.selectedMode = selectedMode;
        this.selectedWrap = selectedWrap;
        
        this.wrapList.clear();
        HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
        this.wrapList.addAll(findUniverseBean.getWrapPreviewList());
        // The page must be rebuilt before selectWrap runs, because selectWrap looks the chosen
        // wrap up in the new page.
        updateWrapGroup(this.selectedMode, this.selectedWrap);
        
        selectWrap();
        group.redraw();
    }
    
    /**
     * Without selection mode no button is selected. With it, the chosen wrap's position in the
     * page picks the button; if the wrap is not on the page, indexOf gives -1 and every button
     * stays deselected.
     */
    private void selectWrap()
    {
        selectGroup.deSelect();
        if(selectedMode)
        {
            int index = this.level1List.indexOf(selectedWrap);
            if(index == 0)
            {
                level1Button0.setSelected(true);
            }
            else if(index == 1)
            {
                level1Button1.setSelected(true);
            }
            else if(index == 2)
            {
                level1Button2.setSelected(true);
            }
        }
    }
    
    private void updateWrapGroup(boolean selectedMode, HGWrapPreview selectedWrap)
    {
        this.level1List.clear();
        boolean[] style = initWrapList(selectedMode, selectedWrap);
        // style[0] enables the before arrow when an earlier page exists, and style[1] enables the
        // after arrow when a later one does.
        level1ButtonBefore.setEnabled(style[0]);
        level1ButtonAfter.setEnabled(style[1]);
        
        HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
        // Reload the attribute name and file extension
        HGTagRef fileNameTagRef = WrapUtils.getFileNameTagRef(findUniverseBean.getRepository());
        HGTagRef fileExtTagRef = WrapUtils.getFileExtTagRef(findUniverseBean.getRepository());
        
        // update the button data
        updateWrapButton(this.level1Button0, this.button0Listener, 0, fileNameTagRef, fileExtTagRef);
        updateWrapButton(this.level1Button1, this.button1Listener, 1, fileNameTagRef, fileExtTagRef);
        updateWrapButton(this.level1Button2, this.button2Listener, 2, fileNameTagRef, fileExtTagRef);
    }
    
    /**
     * Without selection mode, the first three previews form the page. Otherwise the page starts at
     * the selected wrap's index rounded down to a multiple of three. With 8 previews and index 4,
     * the start is 4 - 1 = 3, the page holds 3, 4 and 5, before is on because 3 > 0, and after is
     * on because 6 < 8. With index 7, the page is 6 and 7 and after is off.
     */
    private boolean[] initWrapList(boolean selectedMode, HGWrapPreview selectedWrap)
    {
        boolean[] styleSize = new boolean[2];
        styleSize[0] = false;
        styleSize[1] = false;
        if(selectedMode == false)
        {
            int size = this.wrapList.size();
            for(int i = 0; i < size && i < 3; i++)
            {
                this.level1List.add(this.wrapList.get(i));
            }
            styleSize[1] = size > 3;
            return styleSize;
        }
        
        int index = this.wrapList.indexOf(selectedWrap);
        // A wrap that is not in the list yields an empty page and both arrows off, so all three
        // buttons are then cleared.
        if(index == -1)
        {
            return styleSize;
        }
        
        // start of the page of three that contains the selected wrap
        index = index - (index % 3);
        
        for(int i = 0; i < 3; i++)
        {
            if(index + i < this.wrapList.size())
            {
                this.level1List.add(this.wrapList.get(index + i));
            }
        }
        styleSize[0] = index > 0;
        styleSize[1] = index + 3 < this.wrapList.size();
        
        return styleSize;
    }
    
    private void updateWrapButton(RibbonButton button, FindSelectedListener listener, int index, HGTagRef fileNameTagRef,
            HGTagRef fileExtTagRef)
    {
        // if the index is out of bound
        if(index >= this.level1List.size())
        {
            button.setImage(null);
            button.setName(""); //$NON-NLS-1$
            button.setEnabled(false);
            listener.changeListenerData(null, null);
            return;
        }
        
        HGWrapPreview wrap = this.level1List.get(index);
        if(wrap != null)
        {
            HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
            String name = WrapUtils.getWrapFileName(wrap, fileNameTagRef);
            String ext = WrapUtils.getWrapFileExt(wrap, fileExtTagRef);
            
            button.setName(FormatUtils.getName32(name));
            button.setImage(RessourceFactory.getFileExtImage("16", ext)); //$NON-NLS-1$
            button.setEnabled(true);
            // The listener gets both the universe's level-0 selection and this wrap, so a click on
            // the button acts on the document it shows.
            listener.changeListenerData(findUniverseBean.getSelectionLevel0(), wrap);
        }
        else
        {
            button.setImage(null);
            button.setName(""); //$NON-NLS-1$
            button.setEnabled(false);
            listener.changeListenerData(null, null);
        }
    }
    
    /**
     * Load the previous documents
     */
    void before()
    {
        int index = this.wrapList.indexOf(this.level1List.get(0));
        index = index - 3;
        if(index < 0)
        {
            index = 0;
        }
        updateWrapGroup(true, this.wrapList.get(index));
        
        selectWrap();
        group.redraw();
    }
    
    /**
     * Load the next documents
     */
    void next()
    {
        int index = this.wrapList.indexOf(this.level1List.get(0));
        index = index + 3;
        if(index >= this.wrapList.size())
        {
            index = this.wrapList.size() - 1;
        }
        if(index < 0)
        {
            index = 0;
        }
        updateWrapGroup(true, this.wrapList.get(index));
        
        selectWrap();
        group.redraw();
    }
}
