/*
 * Builds a ribbon group with three drop-down buttons (view mode, preview position, grouping tag)
 * whose menus drive a HGDocumentListPreviewComposite, and mirrors that composite's state back into
 * the menus. init creates the buttons and the two fixed menus once, while initGroupList rebuilds
 * the grouping menu from the tag list of the repository behind the current level-1 folder
 * selection. visible attaches the composite that every menu listener calls into, and hide detaches
 * it and empties the grouping menu. setViewMode, setPreviewMode and setGroupTag only change radio
 * checks and button images; they do not call the composite.
 */
package com.valvalor.client.ui.consult.documentlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DocumentListViewGroup {

    /**
     * Ribbon group holding the three buttons; visible and hide toggle it and redraw it.
     */
    private HGRibbonGroup group = null;

    RibbonButton viewModeButton = null;
    RibbonButton groupTagButton = null;
    RibbonButton previewButton = null;

    /**
     * Set by visible and cleared by hide; every menu listener dereferences it, so menu selections
     * are only valid between those two calls.
     */
    HGDocumentListPreviewComposite previewComposite = null;

    public DocumentListViewGroup(RibbonTab ribbonTab) {
        this.init(ribbonTab);
    }

    private void init(RibbonTab ribbonTab) {
        RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentlistview.title"), Messages.getString("consult.toolbar.documentlistview.title.tooltip"));

        group = new HGRibbonGroup(ribbonTab, Messages.getString("consult.toolbar.documentlistview.title"));
        group.setTooltip(tooltip);

        RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);

        // Buttons are added in the order view mode, preview, grouping; the starting images
        // (mosaic, no preview) stay until setViewMode or setPreviewMode replaces them.
        viewModeButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "ViewMode_Mosaique.png"), Messages.getString("consult.toolbar.documentlistview.button.viewmode"), 1);
        previewButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Preview_None.png"), Messages.getString("consult.toolbar.documentlistview.button.preview"), 1);
        groupTagButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "ViewGroup.png"), Messages.getString("consult.toolbar.documentlistview.button.grouptag"), 1);

        // The view-mode and preview menus are fixed and built once here; the grouping menu stays
        // empty until initGroupList fills it, because its items depend on the selected folder's
        // repository.
        createViewModeMenu();
        createPreviewMenu();

        // Clicking any of the three buttons only opens its menu; the actual change happens in the
        // menu item listeners.
        viewModeButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                viewModeButton.showMenu();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        groupTagButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                groupTagButton.showMenu();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        previewButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                previewButton.showMenu();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * Stores the composite before showing the group so listeners have a target as soon as the
     * menus can be used.
     */
    public void visible(HGDocumentListPreviewComposite previewComposite) {
        this.previewComposite = previewComposite;

        group.setVisible(true);
        group.redraw();
    }

    public void hide() {
        group.setVisible(false);

        previewComposite = null;

        // Only the grouping items are disposed, since they belong to one folder's repository; the
        // fixed view-mode and preview menus are kept for the next visible call.
        for (MenuItem menuItem : groupTagButton.getMenu().getItems()) {
            menuItem.dispose();
        }

        group.redraw();
    }

    /**
     * Item positions matter: the four height modes sit at indexes 0 to 3, the separator at 4 and
     * mosaic at 5, and setViewMode checks items by these indexes.
     */
    private void createViewModeMenu() {
        Menu menu = viewModeButton.getMenu();

        MenuItem item1 = new MenuItem(menu, SWT.RADIO);
        item1.setText(Messages.getString("consult.toolbar.documentlistview.button.view.veryhigh"));
        item1.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

        MenuItem item2 = new MenuItem(menu, SWT.RADIO);
        item2.setText(Messages.getString("consult.toolbar.documentlistview.button.view.high"));
        item2.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));

        MenuItem item3 = new MenuItem(menu, SWT.RADIO);
        item3.setText(Messages.getString("consult.toolbar.documentlistview.button.view.medium"));
        item3.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));

        MenuItem item4 = new MenuItem(menu, SWT.RADIO);
        item4.setText(Messages.getString("consult.toolbar.documentlistview.button.view.low"));
        item4.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));

        new MenuItem(menu, SWT.SEPARATOR);

        MenuItem item6 = new MenuItem(menu, SWT.RADIO);
        item6.setText(Messages.getString("consult.toolbar.documentlistview.button.view.mosaique"));
        item6.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));

        // SWT sends a selection event both to the radio item being unchecked and to the one being
        // checked, so the getSelection guard lets only the newly checked item push its mode to the
        // list composite.
        class SelectViewModeListener implements SelectionListener {
            private HGTableViewMode viewMode;

            public SelectViewModeListener(HGTableViewMode viewMode) {
                this.viewMode = viewMode;
            }

            public void widgetSelected(SelectionEvent e) {
                if (!((MenuItem) e.widget).getSelection()) {
                    return;
                }
                previewComposite.getListComposite().setViewMode(viewMode);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        }

        item1.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
        item2.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_HIGH));
        item3.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
        item4.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_LOW));
        item6.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));
    }

    /**
     * Clears all six positions, separator included, then checks the one matching the mode and
     * swaps the button image; for example MOSAIQUE checks index 5 because the separator occupies
     * 4. A mode matching none of the five branches leaves every item unchecked and the image
     * unchanged.
     */
    public void setViewMode(HGTableViewMode viewMode) {
        Menu menu = viewModeButton.getMenu();

        for (int i = 0; i < 6; i++) {
            menu.getItem(i).setSelection(false);
        }

        if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(viewMode)) {
            menu.getItem(0).setSelection(true);
            viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_VeryHigh.png"));
        } else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(viewMode)) {
            menu.getItem(1).setSelection(true);
            viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_High.png"));
        } else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(viewMode)) {
            menu.getItem(2).setSelection(true);
            viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Medium.png"));
        } else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(viewMode)) {
            menu.getItem(3).setSelection(true);
            viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Low.png"));
        } else if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(viewMode)) {
            menu.getItem(5).setSelection(true);
            viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Mosaique.png"));
        }

        group.redraw();
    }

    /**
     * Disposing the old items first keeps repeated calls from stacking duplicate entries. It needs
     * a current level-1 folder, since its repository ref selects the repository whose configured
     * tags become menu items.
     */
    public void initGroupList() {
        Menu menu = groupTagButton.getMenu();

        for (MenuItem menuItem : menu.getItems()) {
            menuItem.dispose();
        }

        HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();

        List<HGTag> list = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef()).getConfig().getTagList();

        // The first item is always the group-all entry with a null tag, which setGroupTag relies
        // on when checking index 0; a separator follows, then one entry per tag in list order.
        createTagItem(menu, null);

        new MenuItem(menu, SWT.SEPARATOR);

        for (HGTag tag : list) {
            HGTagType tagType = tag.getType();

            // Date and timestamp tag types get a cascade submenu for choosing the date breakdown;
            // every other type gets a single radio item grouping on the whole value.
            if (HGTagType.DATE_INIT.equals(tagType) || HGTagType.DATE_NO_INIT.equals(tagType) || HGTagType.FILE_DATE.equals(tagType) || HGTagType.TIMESTAMP_INIT.equals(tagType) ||
                    HGTagType.TIMESTAMP_NO_INIT.equals(tagType)) {
                createTagDateItem(menu, tag);
            }
            else {
                createTagItem(menu, tag);
            }
        }
    }

    /**
     * The item's "tag" data holds the tag's ref, or null for group-all, and setGroupTag finds
     * items by that ref; the listener always uses no date decomposition.
     */
    private void createTagItem(Menu menu, HGTag tag) {
        MenuItem item = new MenuItem(menu, SWT.RADIO);
        item.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.NONE));

        if (tag == null) {
            item.setText(Messages.getString("msg.grouptag.groupall"));
            item.setData("tag", null);
        }
        else {
            item.setText(tag.getName());
            item.setData("tag", tag.getRef());
        }
    }

    /**
     * The cascade parent carries only the tag ref so setGroupTag can locate it, while each child
     * carries both the ref and its decompose type, which setGroupTag matches to choose the child.
     * Submenu order is all (NONE), separator, year-month, year, month, day.
     */
    private void createTagDateItem(Menu menu, HGTag tag) {
        MenuItem itemTag = new MenuItem(menu, SWT.CASCADE);
        itemTag.setText(tag.getName());
        itemTag.setData("tag", tag.getRef());

        // Created with the parent menu as owner so it can hang under the cascade item.
        Menu subMenu = new Menu(menu);
        itemTag.setMenu(subMenu);

        MenuItem item1 = new MenuItem(subMenu, SWT.RADIO);
        item1.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.all"));
        item1.setData("tag", tag.getRef());
        item1.setData("decomposeTagType", HGTagDecomposeType.NONE);
        item1.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.NONE));

        new MenuItem(subMenu, SWT.SEPARATOR);

        MenuItem item2 = new MenuItem(subMenu, SWT.RADIO);
        item2.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.yearmonth"));
        item2.setData("tag", tag.getRef());
        item2.setData("decomposeTagType", HGTagDecomposeType.YEAR_MONTH);
        item2.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.YEAR_MONTH));

        MenuItem item3 = new MenuItem(subMenu, SWT.RADIO);
        item3.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.year"));
        item3.setData("tag", tag.getRef());
        item3.setData("decomposeTagType", HGTagDecomposeType.YEAR);
        item3.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.YEAR));

        MenuItem item4 = new MenuItem(subMenu, SWT.RADIO);
        item4.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.month"));
        item4.setData("tag", tag.getRef());
        item4.setData("decomposeTagType", HGTagDecomposeType.MONTH);
        item4.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.MONTH));

        MenuItem item5 = new MenuItem(subMenu, SWT.RADIO);
        item5.setText(Messages.getString("consult.toolbar.documentlistview.button.groupdate.day"));
        item5.setData("tag", tag.getRef());
        item5.setData("decomposeTagType", HGTagDecomposeType.DAY);
        item5.addSelectionListener(new SelectGroupListener(tag, HGTagDecomposeType.DAY));
    }

    /**
     * Shared by plain and date items; the tag may be null for group-all, and both values are
     * forwarded unchanged to the list composite's loadDocument.
     */
    class SelectGroupListener implements SelectionListener {
        private HGTag tag;
        /**
         * The default is always overwritten by the constructor.
         */
        private HGTagDecomposeType decomposeTagType = HGTagDecomposeType.NONE;

        public SelectGroupListener(HGTag tag, HGTagDecomposeType decomposeTagType) {
            this.tag = tag;
            this.decomposeTagType = decomposeTagType;
        }

        public void widgetSelected(SelectionEvent e) {
            // Same radio guard as the view-mode listener: the item being unchecked also fires, and
            // only the newly checked one may reload documents.
            if (!((MenuItem) e.widget).getSelection()) {
                return;
            }
            previewComposite.getListComposite().loadDocument(tag, decomposeTagType);
        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }

    }

    /**
     * First unchecks every top-level and submenu item, then checks the entry matching the given
     * tag and decomposition, or the group-all entry at index 0 when the tag is null; the grouping
     * menu must already be filled by initGroupList for index 0 to exist.
     */
    public void setGroupTag(HGTag hgTag, HGTagDecomposeType decomposeTagType) {
        Menu menu = groupTagButton.getMenu();

        for (MenuItem menuItem : menu.getItems()) {
            menuItem.setSelection(false);
            
            if (menuItem.getMenu() != null) {
                for (MenuItem menuItemSlave : menuItem.getMenu().getItems()) {
                    menuItemSlave.setSelection(false);
                }
            }
        }

        //Selection du tag
        if (hgTag != null) {
            for (MenuItem menuItem : menu.getItems()) {
                // Items hold HGTagRef values and are compared by id, so an HGTag from another
                // source still matches the menu entry built from the repository's tag list.
                HGTagRef tagRef = (HGTagRef) menuItem.getData("tag");

                if (tagRef != null && tagRef.getId().equals(hgTag.getRef().getId())) {
                    if (menuItem.getMenu() == null) {
                        // A plain tag item has no submenu, so it is checked directly and the scan
                        // stops.
                        menuItem.setSelection(true);
                        break;
                    }
                    else {
                        //Selection du tag pour la gestion des date
                        for (MenuItem menuItemSlave : menuItem.getMenu().getItems()) {
                            // For a date tag the decomposition picks the child; for example YEAR
                            // checks the fourth submenu entry, after all, the separator and
                            // year-month. This call needs a non-null decomposeTagType. The break
                            // here leaves only the submenu loop, so the outer scan continues over
                            // later items.
                            if (decomposeTagType.equals(menuItemSlave.getData("decomposeTagType"))) {
                                menuItemSlave.setSelection(true);
                                break;
                            }
                        }
                    }
                }

            }
        }
        else {
            menu.getItem(0).setSelection(true);
        }
    }

    /**
     * Positions: none at 0, separator at 1, right at 2, bottom at 3; setPreviewMode checks items
     * by these indexes.
     */
    private void createPreviewMenu() {
        Menu menu = previewButton.getMenu();

        MenuItem item1 = new MenuItem(menu, SWT.RADIO);
        item1.setText(Messages.getString("consult.toolbar.documentlistview.button.preview.none"));
        item1.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

        new MenuItem(menu, SWT.SEPARATOR);

        MenuItem item2 = new MenuItem(menu, SWT.RADIO);
        item2.setText(Messages.getString("consult.toolbar.documentlistview.button.preview.right"));
        item2.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));

        MenuItem item3 = new MenuItem(menu, SWT.RADIO);
        item3.setText(Messages.getString("consult.toolbar.documentlistview.button.preview.bottom"));
        item3.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));

        // A separate local class from the view-mode one despite the shared name; it forwards its
        // document view mode to the preview composite.
        class SelectViewModeListener implements SelectionListener {
            private HGDocumentViewMode viewMode;

            public SelectViewModeListener(HGDocumentViewMode viewMode) {
                this.viewMode = viewMode;
            }

            public void widgetSelected(SelectionEvent e) {
                previewComposite.setPreviewMode(viewMode);
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        }

        item1.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
        item2.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
        item3.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));
    }

    /**
     * Clears all four positions, then checks the match and swaps the image; for example BOTTOM
     * checks index 3 because the separator sits at 1. A mode matching none of the three branches
     * leaves everything unchecked and the image unchanged.
     */
    public void setPreviewMode(HGDocumentViewMode viewMode) {
        Menu menu = previewButton.getMenu();

        for (int i = 0; i < 4; i++) {
            menu.getItem(i).setSelection(false);
        }

        if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(viewMode)) {
            menu.getItem(0).setSelection(true);
            previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_None.png"));
        } else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(viewMode)) {
            menu.getItem(2).setSelection(true);
            previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Right.png"));
        } else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(viewMode)) {
            menu.getItem(3).setSelection(true);
            previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Bottom.png"));
        }

        group.redraw();
    }

}
