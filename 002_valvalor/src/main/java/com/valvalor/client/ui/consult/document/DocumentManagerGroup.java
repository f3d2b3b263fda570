/*
 * Builds a ribbon group with a View button and an Export dropdown for one document preview, and
 * keeps the listeners that act on that preview. Both buttons start disabled. Callers enable them
 * through setEnableViewWrap and setEnableExportWrap, which also hand the chosen HGWrapPreview to
 * the listeners. The View button fires ViewDocumentListener directly. A click on Export only opens
 * its menu, and the menu's two items fire the file and path export listeners. hide removes the
 * preview from every listener so that a hidden group keeps no document.
 */
package com.valvalor.client.ui.consult.document;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.consult.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.consult.listener.ViewDocumentListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class DocumentManagerGroup {

    private HGRibbonGroup			group							= null;

    private RibbonButton			viewButton						= null;
    RibbonButton					exportButton					= null;

    /**
     * The three listeners live in fields so that hide and the setEnable methods can change the
     * preview they act on without registering them on the widgets again.
     */
    private ViewDocumentListener	viewListener					= null;
    private ExportDocumentFileListener			exportDocumentFileListener							= null;
    private ExportDocumentPathListener			exportDocumentPathListener							= null;

    public DocumentManagerGroup(RibbonTab tab) {

        init(tab);
    }

    /**
     * Order matters here: the export listeners must exist before createExportMenu runs at the end,
     * because it registers those same instances on the menu items.
     */
    private void init(RibbonTab tab) {

        RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("consult.toolbar.documentmanager.title"), Messages.getString("consult.toolbar.documentmanager.title.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        group = new HGRibbonGroup(tab, Messages.getString("consult.toolbar.documentmanager.title")); //$NON-NLS-1$
        group.setTooltip(tooltip);

        // ****************************
        // Option
        // ****************************
        RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);
        buttonGroup.setToolTip(new RibbonTooltip(null, null));

        // *** VIEW ***
        viewButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "StoreView.png"), Messages.getString("consult.toolbar.documentmanager.button.view"), 4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
        viewButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "StoreView_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$

        // The button stays disabled until setEnableViewWrap is called with true.
        viewButton.setEnabled(false);

        // *** EXPORT ***
        exportButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Export.png"), Messages.getString("consult.toolbar.documentmanager.button.export"), 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
        exportButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Export_Disable.png")); //$NON-NLS-1$ //$NON-NLS-2$

        exportButton.setEnabled(false);
        // Selecting Export never exports by itself. It pops up the button's menu, and the actual
        // work happens on the menu items built in createExportMenu.
        exportButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent arg0) {
            	exportButton.showMenu();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent arg0) {}
        });

        // *** LISTENER ***
        viewListener = new ViewDocumentListener();
        viewButton.addSelectionListener(viewListener);

        exportDocumentFileListener = new ExportDocumentFileListener();
        exportDocumentPathListener = new ExportDocumentPathListener();

        // Tooltip
        RibbonTooltip tooltipView = new RibbonTooltip(Messages.getString("consult.toolbar.documentmanager.button.view"), Messages.getString("consult.toolbar.documentmanager.button.view.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        viewButton.setToolTip(tooltipView);

        RibbonTooltip tooltipExport = new RibbonTooltip(Messages.getString("consult.toolbar.documentmanager.button.export"), Messages.getString("consult.toolbar.documentmanager.button.export.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        exportButton.setToolTip(tooltipExport);
        
        createExportMenu();
    }

    public void visible() {

        group.setVisible(true);
        group.redraw();

    }

    /**
     * Hides the group and drops the preview from all three listeners, so none of them still holds
     * the previous document.
     */
    public void hide() {

        // Disable
        group.setVisible(false);

        // On purge
        viewListener.setWrapPreview(null);
        // The export listeners receive null itself here, not an empty list.
        exportDocumentFileListener.setWrapPreviewList(null);
        exportDocumentPathListener.setWrapPreviewList(null);

        group.redraw();
    }

    /**
     * The preview is passed to the listener whatever the enable flag is, so disabling with a
     * non-null preview still leaves that preview stored.
     */
    public void setEnableViewWrap(boolean enable, HGWrapPreview wrapPreview) {
        
        viewButton.setEnabled(enable);  
        viewListener.setWrapPreview(wrapPreview);
        
        group.redraw();
    }
    
    public void setEnableExportWrap(boolean enable, HGWrapPreview wrapPreview) {
        
        // Wraps the single preview in a one-element list, and the same list instance goes to both
        // export listeners. A null preview gives a list holding one null element, unlike hide,
        // which passes null itself.
        List<HGWrapPreview> list = new ArrayList<HGWrapPreview>();
        list.add(wrapPreview);
        
        exportButton.setEnabled(enable);
        exportDocumentFileListener.setWrapPreviewList(list);
        exportDocumentPathListener.setWrapPreviewList(list);
        
        group.redraw();
    }
    
    private void createExportMenu() {
        

        // Fills the dropdown that exportButton.showMenu opens: first the export-to-file item, then
        // the export-to-path item. Each item is bound to the listener instance held in its field.
        Menu menu = exportButton.getMenu();
        MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
        menuItem.setText(Messages.getString("consult.toolbar.documentmanager.button.export.file")); //$NON-NLS-1$
        menuItem.setImage(RessourceFactory.getRessourceIcon("Add_File")); //$NON-NLS-1$
        menuItem.addSelectionListener(exportDocumentFileListener);

        MenuItem menuItem2 = new MenuItem(menu, SWT.PUSH);
        menuItem2.setText(Messages.getString("consult.toolbar.documentmanager.button.export.path")); //$NON-NLS-1$
        menuItem2.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
        menuItem2.addSelectionListener(exportDocumentPathListener);
    }
    

}
