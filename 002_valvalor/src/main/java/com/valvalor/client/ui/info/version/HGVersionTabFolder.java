/*
 * Hosts the version panel as the only tab of a CTabFolder. It styles the folder and creates one
 * tab with padded text, a tooltip and an icon. An HGVersionComposite that fills the folder becomes
 * that tab's control, and the tab is selected so the panel shows at once.
 */
package com.valvalor.client.ui.info.version;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * HGVersionTabFolder.java : TabFolder widget for version information
 * 
 */
public class HGVersionTabFolder extends CTabFolder {

    /**
     * Constructor of HGVersionTabFolder.java
     * 
     * @param parent
     *            parent composite
     * @param style
     *            style of composite
     */
    public HGVersionTabFolder(Composite parent, int style) {
        super(parent, style);
        // Rounded tab shapes, with the tab row shown rather than only the selected tab.
        this.setSimple(false);
        this.setSingle(false);
        RessourceFactory.setTabFolderBackground(this);

        CTabItem item = new CTabItem(this, SWT.NONE);
        // The surrounding spaces pad the label to widen the tab.
        item.setText("  " + Messages.getString("info.toolbar.main.button.version") + "     "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        item.setToolTipText(Messages
                .getString("info.toolbar.main.button.version.tooltip")); //$NON-NLS-1$
        item.setImage(RessourceFactory.getRessourceImage("16", "ValvaLor.png")); //$NON-NLS-1$ //$NON-NLS-2$

        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;

        // The composite is held only as the tab's control. Unlike the register folder, no field
        // keeps it, since this folder forwards no edit calls.
        HGVersionComposite mainComposite = new HGVersionComposite(this, SWT.DOUBLE_BUFFERED);
        mainComposite.setLayoutData(data);
        item.setControl(mainComposite);

        this.setSelection(item);
    }
}
