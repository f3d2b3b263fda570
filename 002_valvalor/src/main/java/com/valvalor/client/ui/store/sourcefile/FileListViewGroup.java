/*
 * Builds a ribbon group with three drop-down buttons (table view mode, preview position and
 * grouping column), each opening a radio menu. A choice made in those menus is forwarded to the
 * preview composite stored by setPreviewComposite, which reaches the list composite for view mode
 * and grouping. The public setViewMode, setGroupTag and setPreviewMode methods work the other way:
 * they only tick the matching radio item and swap the button icon, so the composite can show its
 * current state on the toolbar. Both visible and hide reset the stored composite to null, so
 * setPreviewComposite has to be called after visible and before the user picks any menu item.
 */
package com.valvalor.client.ui.store.sourcefile;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class FileListViewGroup {

    /**
     * Ribbon group that owns the three buttons; visible, hide and the set* methods redraw it after
     * changing state.
     */
    private HGRibbonGroup group = null;
    RibbonButton viewModeButton = null;
    RibbonButton groupTagButton = null;
    RibbonButton previewButton = null;

    /**
     * Target of every menu listener; the listeners dereference it without a null check, so it must
     * be set before a menu item is chosen.
     */
    HGSourceFilePreviewComposite previewComposite = null;

    /**
     * Creates the file list view ribbon group.
     * @param tab ribbon tab holding the group
     */
    public FileListViewGroup(RibbonTab tab) {
        init(tab);
    }

    private void init(RibbonTab tab) {
        // The same message key serves as both the tooltip title and the group label.
        RibbonTooltip groupTooltip = new RibbonTooltip(Messages.getString("store.toolbar.filelistview.title"), Messages.getString("store.toolbar.filelistview.title.tooltip"));
        group = new HGRibbonGroup(tab, Messages.getString("store.toolbar.filelistview.title"));
        group.setTooltip(groupTooltip);

        // All three buttons share one button group, so they sit together inside the ribbon group.
        RibbonButtonGroup rbgViewModeGroup = new RibbonButtonGroup(group);
        viewModeButton = new RibbonButton(rbgViewModeGroup, RessourceFactory.getRessourceImage("22", "ViewMode_Mosaique.png"), Messages.getString("store.toolbar.filelistview.button.viewmode"), 1);
        previewButton = new RibbonButton(rbgViewModeGroup, RessourceFactory.getRessourceImage("22", "Preview_None.png"), Messages.getString("store.toolbar.filelistview.button.preview"), 1);
        groupTagButton = new RibbonButton(rbgViewModeGroup, RessourceFactory.getRessourceImage("22", "ViewGroup.png"), Messages.getString("store.toolbar.filelistview.button.grouptag"), 1);

        // The menus are filled before the listeners below are attached, so the first click already
        // opens a complete menu.
        createViewModeMenu();
        createGroupTagMenu();
        createPreviewMenu();

        // A click on a button only pops up its menu; the actual change happens in the menu item
        // listeners.
        viewModeButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent se) {
            }

            public void widgetSelected(SelectionEvent se) {
                viewModeButton.showMenu();
            }
        });

        groupTagButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent se) {
            }

            public void widgetSelected(SelectionEvent se) {
                groupTagButton.showMenu();
            }
        });

        previewButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent se) {
            }

            public void widgetSelected(SelectionEvent se) {
                previewButton.showMenu();
            }
        });
    }

    /**
     * Shows the file list view group in the UI.
     */
    public void visible() {
    	// Dropping the old composite means a new one has to be supplied through
    	// setPreviewComposite before the menus are used again.
    	previewComposite = null;
        group.setVisible(true);
        group.redraw();
    }

    /**
     * Hides the file list view group from the UI.
     */
    public void hide() {
        this.group.setVisible(false);
        // Cleared along with hiding so that a hidden group keeps no link to a composite it no
        // longer drives.
        previewComposite = null;
        this.group.redraw();
    }

    private void createViewModeMenu() {
        // Item order sets the indexes that setViewMode relies on: 0 very high, 1 high, 2 medium, 3
        // low, 4 separator, 5 mosaique, 6 separator, 7 list.
        Menu menuArticle = this.viewModeButton.getMenu();
        MenuItem miVeryHighView = new MenuItem(menuArticle, SWT.RADIO);
        miVeryHighView.setText(Messages.getString("store.toolbar.filelistview.button.view.veryhigh"));
        miVeryHighView.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

        MenuItem miHighView = new MenuItem(menuArticle, SWT.RADIO);
        miHighView.setText(Messages.getString("store.toolbar.filelistview.button.view.high"));
        miHighView.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));

        MenuItem miMediumView = new MenuItem(menuArticle, SWT.RADIO);
        miMediumView.setText(Messages.getString("store.toolbar.filelistview.button.view.medium"));
        miMediumView.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));

        MenuItem miLowView = new MenuItem(menuArticle, SWT.RADIO);
        miLowView.setText(Messages.getString("store.toolbar.filelistview.button.view.low"));
        miLowView.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));

        // Separators count as menu items, which is why mosaique ends up at index 5 and list at
        // index 7.
        new MenuItem(menuArticle, SWT.SEPARATOR);

        MenuItem miMosaiqueView = new MenuItem(menuArticle, SWT.RADIO);
        miMosaiqueView.setText(Messages.getString("store.toolbar.filelistview.button.view.mosaique"));
        miMosaiqueView.setImage(RessourceFactory.getRessourceIcon("ViewMode_Mosaique"));

        new MenuItem(menuArticle, SWT.SEPARATOR);

        MenuItem miListView = new MenuItem(menuArticle, SWT.RADIO);
        miListView.setText(Messages.getString("store.toolbar.filelistview.button.view.list"));
        miListView.setImage(RessourceFactory.getRessourceIcon("ViewMode_List"));

        // Local listener that binds one view mode to one menu item and applies it to the list
        // composite of the stored preview composite.
        class SelectViewModeListener implements SelectionListener {

            private HGTableViewMode viewMode;

            public SelectViewModeListener(HGTableViewMode viewMode) {
                this.viewMode = viewMode;
            }

            public void widgetDefaultSelected(SelectionEvent se) {
            }

            public void widgetSelected(SelectionEvent se) {
            	// SWT sends a selection event both to the radio item losing its check and to the
            	// one gaining it. This guard keeps only the newly checked item, so the view mode
            	// is applied once per choice.
            	if (!((MenuItem) se.widget).getSelection()) return;
            	previewComposite.getListComposite().setViewMode(this.viewMode);
            }
        }

        // Each item gets its own listener instance carrying its fixed mode.
        miVeryHighView.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
        miHighView.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_HIGH));
        miMediumView.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
        miLowView.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_LOW));
        miMosaiqueView.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));
        miListView.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_LIST));
    }

    /**
     * Must be called after visible, because visible resets this field to null.
     */
    public void setPreviewComposite(HGSourceFilePreviewComposite previewComposite) {
		this.previewComposite = previewComposite;
	}

    /**
     * Set view mode selection
     * @param viewMode
     * 	veryhigh, high, medium, low, mosaique, list
     */
    public void setViewMode(HGTableViewMode viewMode) {
        // Because SWT does not fire selection listeners for a programmatic setSelection, this
        // method can reflect state without sending the choice back to the composite.
        Menu menuArticle = this.viewModeButton.getMenu();

        // Clears all eight entries, including the two separators at indexes 4 and 6, so only the
        // matching radio item stays checked.
        for (int i=0;i<8;i++) {
        	menuArticle.getItem(i).setSelection(false);
        }

        // Grouping is re-enabled by default and switched off again only in the list branch below.
        // An unknown or null mode leaves nothing checked, keeps the current icon and leaves
        // grouping enabled.
        groupTagButton.setEnabled(true);

        if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(viewMode)) {
            menuArticle.getItem(0).setSelection(true);
            this.viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_VeryHigh.png"));
        }
        else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(viewMode)) {
            menuArticle.getItem(1).setSelection(true);
            this.viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_High.png"));
        }
        else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(viewMode)) {
            menuArticle.getItem(2).setSelection(true);
            this.viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Medium.png"));
        }
        else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(viewMode)) {
            menuArticle.getItem(3).setSelection(true);
            this.viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Low.png"));
        }
        else if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE.equals(viewMode)) {
            // Index 5 is used rather than 4, because the separator sits at index 4.
            menuArticle.getItem(5).setSelection(true);
            this.viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Mosaique.png"));
        }
        else if (HGTableViewMode.TABLE_VIEW_MODE_LIST.equals(viewMode)) {
        	// List mode disables the grouping button, so grouping can only be chosen in the
        	// gallery-style modes.
        	groupTagButton.setEnabled(false);
            menuArticle.getItem(7).setSelection(true);
            this.viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_List.png"));
        }
        group.redraw();
    }

    /**
     * Resulting order: 0 group-all, 1 separator, 2 name, 3 ext, 4 path, 5 date submenu, 6 size, 7
     * folder.
     */
    private void createGroupTagMenu() {
        Menu menuTag = this.groupTagButton.getMenu();
        // A null column makes the group-all entry; setGroupTag reaches it by index 0 rather than
        // through its data.
        createTagItem(menuTag, null, null);
        new MenuItem(menuTag, SWT.SEPARATOR);
        createTagItem(menuTag, HGColumnType.STORE_SOURCEFILE_TABLE_NAME, "store.sourcefile.column.name");
        createTagItem(menuTag, HGColumnType.STORE_SOURCEFILE_TABLE_EXT, "store.sourcefile.column.ext");
        createTagItem(menuTag, HGColumnType.STORE_SOURCEFILE_TABLE_PATH, "store.sourcefile.column.path");
        createTagDateItem(menuTag, HGColumnType.STORE_SOURCEFILE_TABLE_DATE, "store.sourcefile.column.date");
        createTagItem(menuTag, HGColumnType.STORE_SOURCEFILE_TABLE_SIZE, "store.sourcefile.column.size");
        createTagItem(menuTag, HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER, "store.sourcefile.column.folder");
    }

    /**
     * Builds a flat radio entry whose listener always uses no date decomposition. The column is
     * stored under the "columnType" key so setGroupTag can find the entry later.
     */
    private void createTagItem(Menu menuTag, HGColumnType columnTag, String key) {
        MenuItem miItem = new MenuItem(menuTag, SWT.RADIO);
        miItem.addSelectionListener(new SelectGroupListener(columnTag, HGTagDecomposeType.NONE));
        if (columnTag==null) {
        	miItem.setText(Messages.getString("msg.grouptag.groupall"));
        	// Storing null makes setGroupTag's search skip this entry, just like the separator,
        	// which has no data.
        	miItem.setData("columnType", null);
    	} else {
        	miItem.setText(Messages.getString(key));
        	miItem.setData("columnType", columnTag);
    	}
    }

    /**
     * The date column becomes a cascade entry with no listener of its own. Its submenu holds: 0
     * all, 1 separator, 2 year-month, 3 year, 4 month, 5 day.
     */
    private void createTagDateItem(Menu menuTag, HGColumnType columnTag, String key) {
        MenuItem miItem = new MenuItem(menuTag, SWT.CASCADE);
    	miItem.setText(Messages.getString(key));
    	miItem.setData("columnType", columnTag);

    	// The submenu's parent is the tag menu, and setMenu hooks it under the cascade entry so
    	// setGroupTag can reach it through getMenu.
    	Menu menuSousTag = new Menu(menuTag);
    	miItem.setMenu(menuSousTag);

		MenuItem miSousTag = new MenuItem(menuSousTag, SWT.RADIO);
		miSousTag.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.all"));
		miSousTag.setData("columnType", columnTag);
		// Every submenu entry carries both the column and its decomposition, and setGroupTag
		// compares against the decomposition to pick the entry to check.
		miSousTag.setData("decomposeTagType", HGTagDecomposeType.NONE);
		miSousTag.addSelectionListener(new SelectGroupListener(columnTag, HGTagDecomposeType.NONE));

		new MenuItem(menuSousTag, SWT.SEPARATOR);

		MenuItem miSousTagYM = new MenuItem(menuSousTag, SWT.RADIO);
		miSousTagYM.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.yearmonth"));
		miSousTagYM.setData("columnType", columnTag);
		miSousTagYM.setData("decomposeTagType", HGTagDecomposeType.YEAR_MONTH);
		miSousTagYM.addSelectionListener(new SelectGroupListener(columnTag, HGTagDecomposeType.YEAR_MONTH));

		MenuItem miSousTagY = new MenuItem(menuSousTag, SWT.RADIO);
		miSousTagY.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.year"));
		miSousTagY.setData("columnType", columnTag);
		miSousTagY.setData("decomposeTagType", HGTagDecomposeType.YEAR);
		miSousTagY.addSelectionListener(new SelectGroupListener(columnTag, HGTagDecomposeType.YEAR));

		MenuItem miSousTagM = new MenuItem(menuSousTag, SWT.RADIO);
		miSousTagM.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.month"));
		miSousTagM.setData("columnType", columnTag);
		miSousTagM.setData("decomposeTagType", HGTagDecomposeType.MONTH);
		miSousTagM.addSelectionListener(new SelectGroupListener(columnTag, HGTagDecomposeType.MONTH));

		MenuItem miSousTagD = new MenuItem(menuSousTag, SWT.RADIO);
		miSousTagD.setText(Messages.getString("store.toolbar.filelistview.button.groupdate.day"));
		miSousTagD.setData("columnType", columnTag);
		miSousTagD.setData("decomposeTagType", HGTagDecomposeType.DAY);
		miSousTagD.addSelectionListener(new SelectGroupListener(columnTag, HGTagDecomposeType.DAY));
    }

    /**
     * Listener for grouping entries that applies one fixed column and decomposition pair to the
     * list composite. A null column stands for grouping everything together.
     */
    class SelectGroupListener implements SelectionListener {

        private HGColumnType columnType;
        /**
         * The constructor always overwrites this default.
         */
        private HGTagDecomposeType decomposeTagType = HGTagDecomposeType.NONE;

        public SelectGroupListener(HGColumnType columnTag, HGTagDecomposeType decomposeTagType) {
            this.columnType = columnTag;
            this.decomposeTagType = decomposeTagType;
        }

        public void widgetDefaultSelected(SelectionEvent se) {
        }

        public void widgetSelected(SelectionEvent se) {
        	// Skips the event sent to the radio item being unchecked, so grouping is applied once
        	// per choice.
        	if (!((MenuItem) se.widget).getSelection()) return;
        	previewComposite.getListComposite().setGroupTag(this.columnType, this.decomposeTagType);
        }
    }

    /**
     * Set group selection
     * @param groupTagColumnType
     * 	none, name, ext, path, date, size, folder
     * @param decomposeTagType
     * 	date decomposition for the date column
     */
    public void setGroupTag(HGColumnType groupTagColumnType, HGTagDecomposeType decomposeTagType) {
        Menu menuArticle = this.groupTagButton.getMenu();

        // First clears every top-level entry and every entry of a submenu, because radio state is
        // not shared between the main menu and the date submenu.
        for (MenuItem article : menuArticle.getItems()) {
            article.setSelection(false);
            if (article.getMenu()!=null) {
                for (MenuItem subArticle : article.getMenu().getItems()) {
                    subArticle.setSelection(false);
                }
            }
        }

        // Null selects the group-all entry at index 0 directly, since its stored column is null
        // and the search below could not match it.
        if (groupTagColumnType==null) {
        	menuArticle.getItem(0).setSelection(true);
        } else {
            // Looks for the entry whose stored column equals the requested one. Separators and the
            // group-all entry have null data and are skipped.
            for (MenuItem article : menuArticle.getItems()) {
            	HGColumnType columnT = (HGColumnType)article.getData("columnType");
            	if (columnT!=null) {
            		if (columnT.equals(groupTagColumnType)) {
                        // For the date cascade the decomposition picks the sub-entry. For example,
                        // DATE with YEAR checks sub-entry 3, while DATE with NONE checks sub-entry
                        // 0. If no sub-entry matches, nothing stays checked.
                        if (article.getMenu()!=null) {
                            for (MenuItem subArticle : article.getMenu().getItems()) {
                            	Object dt = subArticle.getData("decomposeTagType");
                            	// Calls equals on the argument, so decomposeTagType has to be
                            	// non-null whenever the requested column has a submenu.
                            	if (decomposeTagType.equals(dt)) {
                            		subArticle.setSelection(true);
                            		break;
                            	}
                            }
                        } else {
                            // Flat entries are checked directly; break stops the search at the
                            // first match.
                            article.setSelection(true);
                            break;
                        }
                    }
            	}
            }
        }
    }

    /**
     * Item order sets the indexes that setPreviewMode relies on: 0 none, 1 separator, 2 right, 3
     * bottom.
     */
    private void createPreviewMenu() {
        Menu menuArticle = this.previewButton.getMenu();
        MenuItem miNonePreviewMode = new MenuItem(menuArticle, SWT.RADIO);
        miNonePreviewMode.setText(Messages.getString("store.toolbar.filelistview.button.preview.none"));
        miNonePreviewMode.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

        new MenuItem(menuArticle, SWT.SEPARATOR);

        MenuItem miRightPreviewMode = new MenuItem(menuArticle, SWT.RADIO);
        miRightPreviewMode.setText(Messages.getString("store.toolbar.filelistview.button.preview.right"));
        miRightPreviewMode.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));

        MenuItem miBottomPreviewMode = new MenuItem(menuArticle, SWT.RADIO);
        miBottomPreviewMode.setText(Messages.getString("store.toolbar.filelistview.button.preview.bottom"));
        miBottomPreviewMode.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));

        // Local listener, separate from the view-mode one, that binds a preview position and hands
        // it to the preview composite itself rather than to its list composite.
        class SelectViewModeListener implements SelectionListener {

            private HGDocumentViewMode viewMode;

            public SelectViewModeListener(HGDocumentViewMode viewMode) {
                this.viewMode = viewMode;
            }

            public void widgetDefaultSelected(SelectionEvent se) {
            }

            public void widgetSelected(SelectionEvent se) {
            	previewComposite.setPreviewMode(this.viewMode);
            }
        }

		miNonePreviewMode.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
        miRightPreviewMode.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
        miBottomPreviewMode.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));
    }

    /**
     * Set preview mode selection
     * @param viewMode
     * 	none, right, bottom
     */
    public void setPreviewMode(HGDocumentViewMode viewMode) {
        Menu menuAction = this.previewButton.getMenu();

        // Clears all four entries, separator included. An unknown or null mode leaves nothing
        // checked and keeps the current icon.
        for (int i=0;i<4;i++) {
        	menuAction.getItem(i).setSelection(false);
        }

        if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(viewMode)) {
            menuAction.getItem(0).setSelection(true);
            this.previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_None.png"));
        }
        else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(viewMode)) {
            // Index 2 is used because the separator occupies index 1.
            menuAction.getItem(2).setSelection(true);
            this.previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Right.png"));
        }
        else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(viewMode)) {
            menuAction.getItem(3).setSelection(true);
            this.previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Bottom.png"));
        }
        group.redraw();
    }
}
