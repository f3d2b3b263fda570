/*
 * Builds the query bar of the fulltext search screen: a single tab holding a search field and a
 * clear icon on a white background. Pressing Enter in the field passes its text to searchQuery on
 * the parent. Releasing the mouse on the clear icon empties the field and calls clearQuery on the
 * parent, so this composite must be created directly inside an HGFindFulltextComposite. initQuery,
 * called by the parent once the screen is built, refills the field from the query stored in the
 * shared find-universe bean.
 */
package com.valvalor.client.ui.find.findfulltext;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.LabelTrackListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HGFindQueryComposite extends Composite {

    CTabFolder tabFolder = null;
    Text fulltextQueryText = null;

    public HGFindQueryComposite(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    private void initialize() {
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.numColumns = 1;
        layout.horizontalSpacing = 0;

        this.setLayout(layout);

        GridData gridData1 = new GridData();
        gridData1.verticalAlignment = GridData.FILL;
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;

        tabFolder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
        tabFolder.setLayoutData(gridData1);
        tabFolder.setSimple(false);
        tabFolder.setSingle(false);
        RessourceFactory.setTabFolderBackground(tabFolder);

        CTabItem item = new CTabItem(tabFolder, SWT.NONE);
        // The spaces around the label widen the tab beyond its text.
        item.setText("  " + Messages.getString("find.toolbar.main.button.find") + "         ");
        item.setToolTipText(Messages.getString("find.toolbar.main.button.find.tooltip"));
        item.setImage(RessourceFactory.getRessourceImage("16", "DocumentFind_Fulltext.png"));

        /* Composite dans le tab Item */
        GridLayout layout2 = new GridLayout();
        layout2.makeColumnsEqualWidth = false;
        layout2.horizontalSpacing = 2;
        layout2.verticalSpacing = 0;
        layout2.marginWidth = 0;
        layout2.marginHeight = 0;
        layout2.marginLeft = 0;
        layout2.marginRight = 2;
        layout2.numColumns = 2;

        Composite composite = new Composite(tabFolder, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        composite.setLayout(layout2);
        composite.setBackground(RessourceFactory.getColorWhite());
        // INHERIT_DEFAULT makes the search field and the icon draw on the white background too.
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // SWT.SEARCH gives a search-style field, whose hint text comes from the message resources.
        fulltextQueryText = new Text(composite, SWT.SEARCH);
        fulltextQueryText.setMessage(Messages.getString("find.findfulltext.query.msg"));
        fulltextQueryText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label clearImage = new Label(composite, SWT.NONE);
        clearImage.setToolTipText(Messages.getString("find.findfulltext.query.clear"));
        // LabelTrackListener receives a disabled-look and a normal cancel image to switch between
        // as the mouse enters and leaves the icon.
        clearImage.addMouseTrackListener(new LabelTrackListener(clearImage, RessourceFactory.getRessourceImage(
                "16", "Cancel_Disable.png"), RessourceFactory.getRessourceImage(
                "16", "Cancel.png")));

        /* LISTENER */
        fulltextQueryText.addSelectionListener(new SelectionAdapter() {
            // A default selection here is Enter in the field; the current text, possibly empty, is
            // sent unchanged as the query.
            public void widgetDefaultSelected(SelectionEvent e) {
                ((HGFindFulltextComposite) getParent()).searchQuery(fulltextQueryText.getText());
            }
        });

        clearImage.addMouseListener(new MouseAdapter() {
            public void mouseUp(final MouseEvent e) {
                // The field is emptied before the results are cleared, so the two stay in step.
                fulltextQueryText.setText("");
                ((HGFindFulltextComposite) getParent()).clearQuery();
            }
        });

        // Ajout du Composant dans le TabItem composite
        item.setControl(composite);

        // ajout d'un tab dans le folder

        tabFolder.setSelection(item);
    }

    /**
     * Leaves the field untouched when no query has been stored yet.
     */
    public void initQuery() {
        HGFindFulltextOperator fulltextQuery = ValvaLor.getHGBean().getFindUniverseBean().getFulltextQuery();
        if (fulltextQuery != null) {
            this.fulltextQueryText.setText(fulltextQuery.getQuery());
        }

    }

}
