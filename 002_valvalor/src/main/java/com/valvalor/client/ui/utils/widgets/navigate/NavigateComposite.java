/*
 * Shows a pager made of a "<" arrow, up to five 1-based page numbers and a ">" arrow, built from
 * seven reusable labels. setMaxPosition and setPosition call init without asking the listener, and
 * init rewrites the labels around the chosen 0-based position. A click on a label works out the
 * target position and calls init with notification. The NavigateListener can veto the move by
 * returning false. selectedIndex records which label holds the current page. getSelectedPosition
 * reads the current page back from that label's text, so the labels are the only record of the
 * position.
 */
package com.valvalor.client.ui.utils.widgets.navigate;

import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Navigate in a list with previous/next buttons
 * 
 *
 */
public class NavigateComposite extends Composite {

    /**
     * navigation listener
     */
    private NavigateListener navigateListener = null;

    /**
     * List of labels used
     */
    List<Label> labelList = new ArrayList<Label>();

    /**
     * max position
     */
    int max = 0;

    /**
     * Selected position
     */
    int selectedIndex = -1;

    /**
     * Constructor
     * 
     * @param parent Parent composite
     * @param navigateListener Navigate listener
     */
    public NavigateComposite(Composite parent, NavigateListener navigateListener) {
        super(parent, SWT.NONE);
        // The listener is called on every click and must not be null once the user can click.
        this.navigateListener = navigateListener;
        initialize();
    }

    @SuppressWarnings("unused")
    private  void initialize()
    {
        GridData gd_composite = new GridData();
        gd_composite.grabExcessVerticalSpace = false;
        gd_composite.grabExcessHorizontalSpace = true;
        gd_composite.verticalAlignment = GridData.CENTER;
        gd_composite.horizontalAlignment = GridData.FILL;
        this.setLayoutData(gd_composite);

        GridLayout gridLayout_composite = new GridLayout();
        gridLayout_composite.makeColumnsEqualWidth = false;
        gridLayout_composite.horizontalSpacing = 0;
        gridLayout_composite.verticalSpacing = 1;
        gridLayout_composite.marginWidth = 0;
        gridLayout_composite.marginHeight = 1;
        gridLayout_composite.marginLeft = 0;
        gridLayout_composite.numColumns = 1;
        this.setLayout(gridLayout_composite);
        DetailsCompositeUtils.lineWhite(this, 1, 1);

        GridData gd_label_7 = new GridData();
        gd_label_7.grabExcessVerticalSpace = false;
        gd_label_7.grabExcessHorizontalSpace = false;
        gd_label_7.verticalAlignment = GridData.CENTER;
        gd_label_7.horizontalAlignment = GridData.CENTER;
        // An inner centered row holds the seven labels side by side.
        final Composite navigateComposite = new Composite(this, SWT.NONE);
        navigateComposite.setLayoutData(gd_label_7);
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        navigateComposite.setLayout(rowLayout);

        // Buttons
        for (int nbLabel = 0; nbLabel < 7; nbLabel++) {
            final Label pageLabel = new Label(navigateComposite, SWT.NONE);
            pageLabel.setText(" "); //$NON-NLS-1$
            pageLabel.setFont(RessourceFactory.getFont9Italic());
            pageLabel.setVisible(false);

            pageLabel.addMouseTrackListener(new MouseTrackListener() {

                @Override
                public void mouseEnter(MouseEvent arg0) {
                    // The selected page keeps its bold style. An arrow that cannot move the page
                    // gets no red hover highlight: "<" on the first page and ">" on page max.
                    if (labelList.indexOf(pageLabel) == selectedIndex) {
                        return;
                    }
                    String label = pageLabel.getText().trim();
                    int currentPage = getSelectedPosition();
                    if (label.equals("<") && currentPage == 0) { //$NON-NLS-1$
                        return;
                    }
                    if (label.equals(">") && currentPage == max) { //$NON-NLS-1$
                        return;
                    }
                    pageLabel.setForeground(RessourceFactory.getColorRed());
                    pageLabel.setFont(RessourceFactory.getFont9BoldItalic());
                }

                @Override
                public void mouseExit(MouseEvent arg0) {
                    if (labelList.indexOf(pageLabel) == selectedIndex) {
                        return;
                    }
                    String label = pageLabel.getText().trim();
                    int currentPage = getSelectedPosition();
                    if (label.equals("<") && currentPage == 0) { //$NON-NLS-1$
                        return;
                    }
                    if (label.equals(">") && currentPage == max) { //$NON-NLS-1$
                        return;
                    }
                    // Restores the normal black italic look set by init, under the same exceptions
                    // as mouseEnter.
                    pageLabel.setForeground(RessourceFactory.getColorBlack());
                    pageLabel.setFont(RessourceFactory.getFont9Italic());
                    
                }

                @Override
                public void mouseHover(MouseEvent arg0) {

                }
            });

            pageLabel.addMouseListener(new MouseListener() {

                @Override
                public void mouseDoubleClick(MouseEvent arg0) {
                    // void function
                }

                @Override
                public void mouseDown(MouseEvent arg0) {
                    // void function
                }

                @Override
                public void mouseUp(MouseEvent arg0) {
                    // Disabled arrows do nothing. An active arrow moves one position. Clicking the
                    // current page number still calls init and notifies the listener.
                    String label = pageLabel.getText().trim();
                    int currentPage = getSelectedPosition();
                    if (label.equals("<") && currentPage == 0) { //$NON-NLS-1$
                        return;
                    }
                    if (label.equals(">") && currentPage == max) { //$NON-NLS-1$
                        return;
                    }
                    if (label.equals("<")) { //$NON-NLS-1$
                        init(currentPage - 1, true);
                        return;
                    }
                    if (label.equals(">")) { //$NON-NLS-1$
                        init(currentPage + 1, true);
                        return;
                    }
                    // The label shows a 1-based page, so " 6 " is parsed to 6 and becomes position
                    // 5.
                    init(Integer.parseInt(label) - 1, true);
                }
            });

            labelList.add(pageLabel);
        }
    }

    /**
     * Get the selected position
     * 
     * @return selected position
     */
    int getSelectedPosition() {
        // This depends on init having marked a label as selected. Example: a selected label " 3 "
        // returns position 2.
        return Integer.parseInt((labelList.get(selectedIndex).getText().trim())) - 1;
    }

    /**
     * Initialise the label
     * 
     * @param position Selected position (0 based)
     * @param notify If the listener need to be notify
     */
    void init(int position, boolean notify) {
        // A false answer from the listener leaves every label and the selection as they were.
        if (notify == true) {
            if (navigateListener.notifyNavigation(position) == false) {
                return;
            }
        }
        
        // selectedIndex is set again only when a shown page number matches position.
        selectedIndex = -1;
        int startLabel = 0;
        int endLabel = 0;
        int startPage = 0;
        int selectedPage = position;

        // Buttons
        if (max < 5) {
            startPage = 0;
            endLabel = max + 1;
        } else if (selectedPage + 3 > max) {
            endLabel = max + 1;
            startPage = endLabel - 5;
        } else if (selectedPage - 3 < 0) {
            startPage = 0;
            endLabel = startPage + 5;
        } else {
            startPage = selectedPage - 3;
            endLabel = startPage + 5;
        }
        for (int nbLabel = 0; nbLabel < 7; nbLabel++) {
            Label pageLabel = labelList.get(nbLabel);
            if (nbLabel == 0) {
                pageLabel.setText(" < ");  //$NON-NLS-1$
                pageLabel.setForeground(RessourceFactory.getColorBlack());
                pageLabel.setFont(RessourceFactory.getFont9Italic());               
                pageLabel.setVisible(true);
            } else if (nbLabel + startPage <= endLabel) {
                pageLabel.setText(" " + (nbLabel + startPage) + " "); //$NON-NLS-1$ //$NON-NLS-2$
                pageLabel.setVisible(true);
                if (nbLabel + startPage-1 == selectedPage) {
                    pageLabel.setFont(RessourceFactory.getFont9BoldItalic());
                    selectedIndex = nbLabel;
                } else {
                    pageLabel.setFont(RessourceFactory.getFont9Italic());
                }                
                pageLabel.setForeground(RessourceFactory.getColorBlack());
            } else if (nbLabel + startPage == endLabel + 1) {
                pageLabel.setText(" > "); //$NON-NLS-1$
                pageLabel.setForeground(RessourceFactory.getColorBlack());
                pageLabel.setFont(RessourceFactory.getFont9Italic());               
                pageLabel.setVisible(true);
                pageLabel.redraw();
            } else {
                // Unused slots are hidden and given empty text.
                pageLabel.setText(""); //$NON-NLS-1$
                pageLabel.setVisible(false);
            }
        }
        // A new layout is needed because the texts and visibility changed, so each label's size
        // and place change too.
        this.layout();
    }

    /**
     * Set the max position
     * 
     * @param max Max page
     */
    public void setMaxPosition(int max) {
        // Changing the page count always returns to position 0 without notifying the listener.
        this.max = max;
        init(0, false);
    }

    /**
     * Set current position
     * 
     * @param position Current position
     */
    public void setPosition(int position) {
        // Moves the display to position without asking the listener.
        init(position, false);
    }

}
