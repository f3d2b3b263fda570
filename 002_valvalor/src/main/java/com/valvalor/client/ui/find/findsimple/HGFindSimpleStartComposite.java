/*
 * Lays out a bar with an empty label that stretches on the left and a search button on the right;
 * clicks on the button go to a SearchListener bound to the given simple-find composite. The button
 * becomes the shell's default button, so Enter starts a search, and restoreDefaultButton sets it
 * as the default again.
 */
package com.valvalor.client.ui.find.findsimple;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.findsimple.listener.SearchListener;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HGFindSimpleStartComposite extends Composite {

    private Button searchButton = null;
    
    public HGFindSimpleStartComposite(Composite parent, HGFindSimpleComposite findSimpleComposite) {
        super(parent, RessourceFactory.getBorderStyle());
        initialize( findSimpleComposite);
    }

    private void initialize(HGFindSimpleComposite findSimpleComposite) {

        // The bar fills the parent's width, and the label in the first column takes the spare
        // space, which pushes the button to the right edge.
        GridData gridData7 = new GridData();
        gridData7.grabExcessVerticalSpace = false;
        gridData7.grabExcessHorizontalSpace = true;
        gridData7.verticalAlignment = GridData.CENTER;
        gridData7.horizontalAlignment = GridData.FILL;
        this.setLayoutData(gridData7);
        GridLayout gridLayout4 = new GridLayout();
        gridLayout4.makeColumnsEqualWidth = false;
        gridLayout4.horizontalSpacing = 0;
        gridLayout4.verticalSpacing = 0;
        gridLayout4.marginWidth = 15;
        gridLayout4.marginHeight = 5;
        gridLayout4.marginLeft = 0;
        gridLayout4.numColumns = 2;
        this.setLayout(gridLayout4);
        
        GridData gridData8 = new GridData();
        gridData8.grabExcessVerticalSpace = false;
        gridData8.grabExcessHorizontalSpace = true;
        gridData8.verticalAlignment = GridData.CENTER;
        gridData8.horizontalAlignment = GridData.FILL;
        Label label10 = new Label(this, SWT.NONE);
        label10.setLayoutData(gridData8);
        
        GridData gridData9 = new GridData();
        gridData9.grabExcessVerticalSpace = false;
        gridData9.grabExcessHorizontalSpace = false;
        gridData9.verticalAlignment = GridData.CENTER;
        gridData9.horizontalAlignment = GridData.CENTER;

        SearchListener searchListener = new SearchListener();
        searchListener.setComposite( findSimpleComposite);
        searchButton =new Button(this, SWT.NONE);
        searchButton.setText(Messages.getString("find.findsimple.button.search"));
        searchButton.setToolTipText(Messages.getString("find.findsimple.button.search.tooltip"));
        // On Windows 2000 no icon is set, and the text alone labels the button.
        if (!SystemUtils.IS_OS_WINDOWS_2000) {
            searchButton.setImage(RessourceFactory.getRessourceImage("16", "Ok.png"));
        }
        searchButton.setLayoutData(gridData9);
        searchButton.addSelectionListener(searchListener);
        
        this.setFocus();
        
        // As the default button, it receives the Enter key pressed anywhere in the shell, which
        // triggers the search listener.
        ValvaLor.getHG().getUI().getShell().setDefaultButton(searchButton);
       
    }
    
    /**
     * Sets this composite's search button as the shell default again.
     */
    public void restoreDefaultButton() {
        ValvaLor.getHG().getUI().getShell().setDefaultButton(searchButton);       
    }

}
