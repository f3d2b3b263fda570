package com.valvalor.client.ui;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGUserConfigValue;
import com.valvalor.client.constant.HGUserExit;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Main ValvaLor window. It owns the shell, the ribbon bar and the universe composite. x, y, w and h
 * hold the last non-maximized bounds, which are written back to the user config on dispose.
 */
public class HGUI {

	/** The main shell. */
	Shell	mainShell	= null;

	/** The universe bar. */
	private HGUniverseBar					universeBar			= null;
	
	/** The universe composite. */
	private HGUniverseComposite				universeComposite	= null;
	
	/** Flag to force close without asking confirmation. */
	boolean									forceClose			= false;
	
	/** Shell bounds when not maximized */
	int x, y, w, h;
	
	/**
	 * Gets the shell.
	 * 
	 * @return the shell
	 */
	public Shell getShell() {
		return mainShell;
	}
	
	/**
	 * Gets the Universe Bar.
	 * 
	 * @return the universeBar
	 */
	public HGUniverseBar getUniverseBar() {
		return universeBar;
	}

	/**
	 * Gets the universe composite.
	 * 
	 * @return the universeComposite
	 */
	public HGUniverseComposite getUniverseComposite() {
		return universeComposite;
	}

	/**
	 * Private method : set shell pos and size to ensure it's inside viewport, and the whole window is visible.
	 * 
	 */
	private void setSafeBounds() {
		// Extract userScreen client area
		Rectangle clientArea = mainShell.getDisplay().getClientArea();
		// Adjust size if necessary. We will not be able to move it if not visible.
		w = Math.min(clientArea.width, w);
		// The size is clamped first so that the position steps below can always fit the whole
		// shell. For example, an area of 1920x1040 at 0,0 with w=2000 and x=500 gives w=1920, then
		// x=min(2420,1920)-1920=0.
		h = Math.min(clientArea.height, h);
		// Now we force the shell inside this area by setting the position so the bottom right corner is inside the area.
		x = Math.min(x + w, clientArea.x + clientArea.width) - w;
		y = Math.min(y + h, clientArea.y + clientArea.height) - h;
		// We also force the top left corner to be visible
		x = Math.max(x, clientArea.x);
		// w and h no longer exceed the area, so this never pushes the bottom right corner back
		// outside it.
		y = Math.max(y, clientArea.y);
		// Now, if maximized at next startup, we will be able to move it.
		mainShell.setBounds(x, y, w, h);
	}
	
	/**
	 * Creates and initializes the main ValvaLor window.
	 * 
	 */
	public void createMainShell() {
		
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		HGSystemConfigData sysConfig = ValvaLor.getHGBean().getSystemBean().getConfig();

		mainShell = new Shell(Display.getDefault());
		
		mainShell.setText(Messages.getString("system.valvalor.name")+" "+sysConfig.getData("1"));
		mainShell.setImage(RessourceFactory.getRessourceImage("256","ValvaLor-Logo.png"));
		
		// Compute the size of the main shell
		x = config.getUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_X);
		y = config.getUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_Y);
		w = config.getUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_WIDTH);
		h = config.getUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_HEIGHT);
		// A zero width or height counts as no stored bounds. The shell then gets 1024x768 centered
		// on the primary monitor. For example, a 1920x1040 area at 0,0 gives x=448 and y=136.
		if (w == 0 || h == 0) {
			// Settings not ok => first start, or not a display config => we set size, and center the shell
			w = 1024;
			h = 768;
			mainShell.setSize(new Point(w, h));
			// Get primary screen limits :
			Rectangle clientArea = Display.getCurrent().getPrimaryMonitor().getClientArea();
			// Get shell current size :
			Rectangle r = mainShell.getBounds();
			x = clientArea.x + (clientArea.width - r.width) / 2;
			y = clientArea.y + (clientArea.height - r.height) / 2;
		}
		// Now we force the shell inside this area by setting the position so the bottom right corner is inside the area.
		setSafeBounds();

		// Set the layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;

		// Layout to the shell
		mainShell.setLayout(gridLayout);
		
		// Creates the ribbon UI
		createUniverseBar();
		
		// Children are created in grid row order: the ribbon bar, a separator line, then the
		// universe composite, which takes the remaining height.
		DetailsCompositeUtils.lineGrayDark(mainShell, 1, 1);
		
		// Creates the universe composite
		createUniverseComposite();

		// Set window maximized or normal
		mainShell.setMaximized(config.isShellMaximized());
		
		// Save the maximized state and the shell bounds when the shell is disposed
		mainShell.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The config is read again at dispose time. The stored bounds are restore bounds,
				// because the control listener ignores moves and resizes while maximized.
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
				config.setShellMaximized(mainShell.getMaximized());
				config.setUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_X, x);
				config.setUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_Y, y);
				config.setUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_WIDTH, w);
				config.setUserConfigValue(HGUserConfigValue.VALVALOR_VALUE_UI_HEIGHT, h);
			}
		});
		
		// Ask confirmation to exit
		mainShell.addListener(SWT.Close, new Listener() {
			@Override
			public void handleEvent(Event evt) {
				// Set by forceClose() and skips the exit policy. It is never reset here, so every
				// later close is also unconfirmed.
				if(forceClose){
					evt.doit = true;
					return;
				}
				
				HGUserConnectedBean hgBean = ValvaLor.getHGBean().getUserConnectedBean();
				HGUserConnectedConfigData config = hgBean.getConfig();
				
				// Unknown exit policy values fall through to the last branch and close without
				// asking.
				if(config.getUserExit().equals(HGUserExit.ASK_NONE)) {
					evt.doit = true;
				}
				else if(config.getUserExit().equals(HGUserExit.ASK_IF_STORE_DOCUMENT)) {
					if(hgBean.getStorageDocumentList().isEmpty()) {
						evt.doit = true;
					}
					else {
						int iRes = ValvaLor.getHG().ask(Messages.getString("system.ask.exit.storedoc"));
						// Any answer other than YES cancels the close.
						evt.doit = SWT.YES == iRes;
					}
				}
				else if(config.getUserExit().equals(HGUserExit.ASK_ALWAYS)) {
					int iRes = ValvaLor.getHG().ask(Messages.getString("system.ask.exit.always"));
					evt.doit = SWT.YES == iRes;
				}
				else {
					evt.doit = true;
				}
			}
		});
		
		// Move and resize listeners to save windows pos/size when maximized = false
		mainShell.addControlListener(new ControlListener() {
			
			@Override
			public void controlMoved(ControlEvent event) {
				// Only normal-state moves and resizes are recorded, so maximizing keeps the bounds
				// to restore to.
				if(!mainShell.getMaximized()){
					Point p = mainShell.getLocation();
					x = p.x;
					y = p.y;
				}
			}
			
			@Override
			public void controlResized(ControlEvent event) {
				if(!mainShell.getMaximized()){
					Point s = mainShell.getSize();
					w = s.x;
					h = s.y;
				}
			}
		});
	}
	
	/**
	 * Force close.
	 *
	 */
	public void forceClose() {
		forceClose=true;
	}

	/**
	 * Creates the universe bar.
	 */
	private void createUniverseBar() {
		// HGUniverseBar finds its parent through ValvaLor.getHG().getUI().getShell(), so mainShell
		// must already be assigned.
		universeBar = new HGUniverseBar();
	}
	
	/**
	 * Creates the universe composite.
	 */
	private void createUniverseComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		universeComposite = new HGUniverseComposite(mainShell, SWT.DOUBLE_BUFFERED);
		universeComposite.setLayoutData(gridData);
	}
}
