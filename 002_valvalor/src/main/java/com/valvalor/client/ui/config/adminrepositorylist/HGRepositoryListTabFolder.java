/*
 * Builds a tab folder with one tab that holds an HGRepositoryListComposite, and a toolbar on the
 * top right of the tab row. Its single button pops up the composite's tabFolderMenu just below
 * itself. The tab height is raised so the toolbar fits in the tab row.
 */
package com.valvalor.client.ui.config.adminrepositorylist;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HGRepositoryListTabFolder extends CTabFolder {

    public HGRepositoryListTabFolder(Composite parent, int style) {
        super( parent, style );
        // Definition
        this.setSimple( false );
        this.setSingle( false );
        // La couleur de fond
        RessourceFactory.setTabFolderBackground( this );
        // Creation de l'onglet de contenu
        CTabItem contentTab = new CTabItem( this, SWT.NONE );
        contentTab.setText( "  " + Messages.getString( "config.adminrepositorylist.title" ) + "     " );
        contentTab.setToolTipText( Messages.getString( "config.adminrepositorylist.title.tooltip" ) );
        contentTab.setImage( RessourceFactory.getRessourceImage( "16", "AdminRepository_List.png" ) );
        // Creation d'un composite
        GridData gridData7 = new GridData();
        gridData7.horizontalAlignment = GridData.FILL;
        gridData7.verticalAlignment = GridData.FILL;
        gridData7.grabExcessHorizontalSpace = true;
        gridData7.grabExcessVerticalSpace = true;
        // Composite
        final HGRepositoryListComposite mainComposite = new HGRepositoryListComposite( this, SWT.DOUBLE_BUFFERED );
        mainComposite.setLayoutData( gridData7 );
        contentTab.setControl( mainComposite );
        this.setSelection( contentTab );
        contentTab.setControl( mainComposite );
        this.setSelection( contentTab );

        // Creation de la toolbar
        final ToolBar toolbar = new ToolBar( this, SWT.FLAT );
        // Creation d'un menu
        final ToolItem toolbarMenu = new ToolItem( toolbar, SWT.PUSH );
        toolbarMenu.setImage( RessourceFactory.getRessourceImage( "16", "Menu.png" ) );
        toolbarMenu.addSelectionListener( new SelectionListener() {

            // The button's bounds are in toolbar coordinates, so their bottom-left corner is
            // converted to display coordinates and the menu opens 3 pixels lower. For example,
            // bounds x=4, y=2, height=22 give the toolbar point (4, 24) before conversion.
            public void widgetSelected(SelectionEvent event) {
                // Recuperation des informations de menu
                Rectangle bounds = toolbarMenu.getBounds();
                // Calcul des positions
                Point location = new Point( bounds.x, bounds.y + bounds.height );
                Point point = toolbar.toDisplay( location );
                // Affichage du menu
                if (mainComposite != null && mainComposite.tabFolderMenu != null) {
                    mainComposite.tabFolderMenu.setLocation( point.x, point.y + 3 );
                    mainComposite.tabFolderMenu.setVisible( true );
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {}
        } );
        this.setTopRight( toolbar );
        // Takes the larger of the toolbar's preferred height and the current tab height, so the
        // tab row is never shrunk, only grown to fit the toolbar.
        this.setTabHeight( Math.max( toolbar.computeSize( SWT.DEFAULT, SWT.DEFAULT ).y, this.getTabHeight() ) );
    }
}
