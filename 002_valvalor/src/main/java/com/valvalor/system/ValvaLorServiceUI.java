/*
 * Builds the SWT status window. It holds a header with the logo, a title image, a text label, a
 * thin black rule, a state label and a user-count label, above an empty filler area. createShell
 * must run first, on the display thread, because getShell, getHgState and setNbrUser use the
 * widgets it creates. When a system tray exists, the window starts hidden, a tray icon and pop-up
 * menu show it again, and closing only hides it. Without a tray the window is visible, and closing
 * it calls ValvaLorService.stopWhitoutUI. Images come from classpath resources and are disposed
 * with the widget that owns them.
 */
package com.valvalor.system;

import com.valvalor.system.impl.utils.Messages;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Widget;

public class ValvaLorServiceUI {
    Shell sShell = null;
    private Composite headerComposite = null;
    private Label hgIcon = null;
    private Composite rightComposite = null;
    private Label hgTitle = null;
    private Label hgState = null;
    private Label hgNbrUser = null;
    /**
     * Assigned after the Close listener is registered. The listener reads it only when a close
     * happens, so by then it holds the tray or null.
     */
    Tray tray = null;

    public Shell getShell() {
        return sShell;
    }

    public void createShell() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 3;
        gridLayout.marginHeight = 3;
        gridLayout.numColumns=1;
        gridLayout.horizontalSpacing=0;
        gridLayout.verticalSpacing=3;
        
        sShell = new Shell();
        sShell.setText(Messages.getString("system.valvalor.name"));
        sShell.setImage(loadImage(sShell, "/com/valvalor/system/ValvaLor-Logo.png"));
        
        sShell.setLayout(gridLayout);
        // Linux gets a wider window, 790 pixels against 640; the height is 300 on all platforms.
        if(SystemUtils.IS_OS_LINUX) {
            sShell.setSize(new Point(790, 300));
        } else {
            sShell.setSize(new Point(640, 300));
        }
        // Display.getCurrent() returns null off the display thread, so this line also requires
        // createShell to run on the UI thread.
        Rectangle screenBounds = Display.getCurrent().getPrimaryMonitor().getClientArea();
        Rectangle shellBounds = sShell.getBounds();
        // Centres the shell in the primary monitor's client area. For example, a 1920x1040 area at
        // 0,0 with a 640x300 shell gives x = (1920-640)/2 = 640 and y = (1040-300)/2 = 370.
        int x = screenBounds.x + (screenBounds.width - shellBounds.width)/ 2;
        int y = screenBounds.y + (screenBounds.height - shellBounds.height)/2;
        sShell.setLocation(new Point(x, y));
        createHeaderComposite();
        createSpaceComposite();
        // Hide instead of exit
        sShell.addListener(SWT.Close, new Listener() {
    	    public void handleEvent(Event event) {
    	        if(tray!=null) {
    	            // Setting doit to false cancels the close, so the shell is not disposed and
    	            // the event loop in ValvaLorService.start keeps running.
    	            event.doit = false;
    	            sShell.setVisible(false);
    	        } else {
    	            // Without a tray the close goes ahead and disposes the shell, which ends the
    	            // event loop. stopWhitoutUI then schedules the process exit.
    	            ValvaLorService.stopWhitoutUI();
    	        }
            }
    	});
	    // Create item in system tray
	    tray = Display.getDefault().getSystemTray();
	    if(tray!=null) {
	        // With a tray the window starts hidden and is reached only through the tray icon or
	        // its menu.
	        sShell.setVisible(false);
	        final TrayItem item = new TrayItem(tray, SWT.NONE);
	        item.setToolTipText(Messages.getString("system.valvalor.name"));
	        item.addListener(SWT.Selection, new Listener() {
	    	    public void handleEvent(Event event) {
	    	        sShell.setVisible(true);
	    	    }
	    	});
	        final Menu menu = new Menu(sShell, SWT.POP_UP);
	        MenuItem miShow = new MenuItem(menu, SWT.PUSH);
	        miShow.setText(Messages.getString("system.button.show"));
	        miShow.addListener(SWT.Selection, new Listener() {
	    	    public void handleEvent(Event event) {
		            // show main window
	    	        sShell.setVisible(true);
	    	    }
	    	});
	        // Only on macOS does the tray menu offer Exit; on other platforms it holds only Show.
	        if(SystemUtils.IS_OS_MAC) {
		        new MenuItem(menu, SWT.SEPARATOR);
	            MenuItem miExit = new MenuItem(menu, SWT.PUSH);
	            miExit.setText(Messages.getString("system.button.exit"));
	            miExit.addListener(SWT.Selection, new Listener() {
	    	        public void handleEvent(Event event) {
	    	            // exit valvalor
	    	            sShell.close();
	    	            ValvaLorService.stopWhitoutUI();
	    	        }
	    	    });
	        }
	        menu.setDefaultItem(miShow);
	        // MenuDetect fires when the platform's context-menu gesture is made on the tray icon,
	        // and the pop-up menu is opened in response.
	        item.addListener (SWT.MenuDetect, new Listener () {
	    	    public void handleEvent (Event event) {
	    	        menu.setVisible(true);
	    	    }
	    	});
		    item.setImage(loadImage(item, "/com/valvalor/system/ValvaLor-32.png"));
	    } else {
		    sShell.setVisible(true);
	    }
    }
	private void createHeaderComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 15;
		// The header has two columns: the logo on the left and the stacked labels of the right
		// composite beside it.
		headerComposite = new Composite(getShell(), SWT.NONE);
		headerComposite.setLayout(layout);
		headerComposite.setLayoutData(gridData);

        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment=GridData.CENTER;
        gridData2.verticalAlignment=GridData.BEGINNING;
		hgIcon = new Label(headerComposite, SWT.NONE);
		hgIcon.setImage(loadImage(hgIcon, "/com/valvalor/system/ValvaLor-Logo.png"));
		hgIcon.setLayoutData(gridData2);
		createRightComposite();
	}
    private void createSpaceComposite() {
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment=GridData.FILL;
        gridData2.grabExcessHorizontalSpace=true;
        gridData2.grabExcessVerticalSpace=true;
        gridData2.verticalAlignment=GridData.FILL;
        GridLayout layout2 = new GridLayout();
        layout2.horizontalSpacing=0;
        layout2.marginWidth=0;
        layout2.marginHeight=0;
        layout2.verticalSpacing=0;
        // This empty composite grabs the leftover vertical space, so the header stays pinned at
        // the top when the window grows.
        Composite spaceComposite = new Composite(getShell(), SWT.NONE);
        spaceComposite.setLayout(layout2);
        spaceComposite.setLayoutData(gridData2);
    }
	private void createRightComposite() {
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing=0;
		layout.marginWidth=0;
		layout.marginHeight=0;
		layout.numColumns=1;
		layout.verticalSpacing=10;
		
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace=true;
		gridData2.verticalAlignment=GridData.FILL;
		gridData2.grabExcessVerticalSpace=true;
		gridData2.horizontalAlignment=GridData.FILL;
		rightComposite = new Composite(headerComposite,SWT.NONE);
		rightComposite.setLayout(layout);
		rightComposite.setLayoutData(gridData2);

        GridData gridData4 = new GridData();
        gridData4.grabExcessHorizontalSpace=true;
        gridData4.verticalAlignment=GridData.CENTER;
        gridData4.horizontalAlignment=GridData.FILL;
        gridData4.verticalIndent=20;
        hgTitle = new Label(rightComposite, SWT.CENTER);
        hgTitle.setImage(loadImage(hgTitle, "/com/valvalor/system/ValvaLor-Title48.png"));
        hgTitle.setLayoutData(gridData4);
        
        GridData gridData5 = new GridData();
        gridData5.grabExcessHorizontalSpace=true;
        gridData5.verticalAlignment=GridData.CENTER;
        gridData5.horizontalAlignment=GridData.FILL;
        gridData5.verticalIndent=10;
        Label label = new Label(rightComposite,SWT.CENTER);
        label.setText(Messages.getString("config.system.data3"));
        label.setLayoutData(gridData5);

        GridData gridData6 = new GridData();
        gridData6.grabExcessHorizontalSpace=true;
        gridData6.verticalAlignment=GridData.CENTER;
        // A height of one pixel, filled with the black background, draws a horizontal rule across
        // the full column width.
        gridData6.heightHint = 1;
        gridData6.horizontalAlignment=GridData.FILL;
        Composite lineComposite = new Composite(rightComposite, SWT.NONE);
        lineComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        lineComposite.setLayoutData(gridData6);
        

        GridData gridData7 = new GridData();
        gridData7.grabExcessHorizontalSpace=true;
        gridData7.verticalAlignment=GridData.CENTER;
        gridData7.horizontalAlignment=GridData.FILL;
        gridData7.verticalIndent=10;
        // Starts with no text; ValvaLorService.start sets it to waiting, then to ok or not ok.
        hgState = new Label(rightComposite, SWT.CENTER);
        hgState.setLayoutData(gridData7);
        
        GridData gridData8 = new GridData();
        gridData8.grabExcessHorizontalSpace=true;
        gridData8.verticalAlignment=GridData.CENTER;
        gridData8.horizontalAlignment=GridData.FILL;
        gridData8.verticalIndent=10;
        hgNbrUser = new Label(rightComposite, SWT.CENTER);
        hgNbrUser.setLayoutData(gridData8);
        
	}

    public Label getHgState() {
        return hgState;
    }

    /**
     * Touches a widget, so it must run on the display thread. ValvaLorService.setNbrUser wraps it
     * in syncExec for calls from other threads.
     */
    public void setNbrUser(int nbrUser) {
        // The count is formatted into the message for key "system.valvalor.nbruser".
        // ValvaLorService.start sets it to 0 when the window is created.
        hgNbrUser.setText(Messages.getString("system.valvalor.nbruser", new Integer(nbrUser)));
    }

    /**
     * Builds the image from a classpath resource and ties its lifetime to the owner: the Dispose
     * listener frees the image when that widget is disposed. The finally block closes the stream
     * whether or not image creation throws.
     */
    private static Image loadImage(Widget owner, String path) {
        InputStream in = ValvaLorServiceUI.class.getResourceAsStream(path);
        try {
            final Image image = new Image(Display.getDefault(), in);
            owner.addListener(SWT.Dispose, new Listener() {
                public void handleEvent(Event event) {
                    image.dispose();
                }
            });
            return image;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
