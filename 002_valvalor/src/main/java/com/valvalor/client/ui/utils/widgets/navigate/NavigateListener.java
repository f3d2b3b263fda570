package com.valvalor.client.ui.utils.widgets.navigate;

/**
 * listener to navigate in page
 * 
 *
 */
public interface NavigateListener {

    /**
     * indicate the new page
     * 
     * @param position page to display
     * @return true if accepted
     */
    boolean notifyNavigation(int position);

}
