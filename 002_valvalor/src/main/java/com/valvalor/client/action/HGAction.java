/*
 * Each step of the client session from startup to exit lives here. init chooses a local or
 * web-service system from the connect mode and loads the system config. logonMode sets single- or
 * multi-user logon from the user count. connect authenticates the user, then builds the main shell
 * and its universe panels on a background thread while it moves the logon progress bar forward.
 * exitApp closes the shells, disposes SWT resources, disconnects the user and ends the process.
 */
package com.valvalor.client.action;

import com.hexapixel.widgets.generic.ColorCache;
import com.hexapixel.widgets.generic.CursorCache;
import com.hexapixel.widgets.generic.ImageCache;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.updateVersion.CheckValvaLorVersion;
import com.valvalor.client.bean.HGSystemBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.constant.HGLogonMode;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.constant.HGUserVerifyVersion;
import com.valvalor.client.system.HGConnectConfigManager;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.client.system.HGSystemLocal;
import com.valvalor.client.system.HGSystemWebService;
import com.valvalor.client.ui.HGUI;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.freeVersion.ValvaLorFreeBox;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.system.ValvaLorInitialize;

import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Display;

/**
 * Startup, logon, universe selection and shutdown steps. They share state through the ValvaLor
 * static accessors.
 */
public class HGAction {
    public HGAction() {
    }

	/**
	 * The connection config is loaded before the connect mode is read, and the system is set on
	 * ValvaLor before initializeSystemConfig runs. An unknown mode ends the process through
	 * exitMessage.
	 */
	public void init() {
    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 1");
    	
		HGConnectConfigManager connectConfigManager = new HGConnectConfigManager();
		connectConfigManager.initializeConnectionConfig();
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 2");

    	HGSystemBean systemBean = ValvaLor.getHGBean().getSystemBean();
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 3");

    	HGSystemInterface hgsi = null;

		// Only these two modes are accepted. Any other value, including null, falls through to the
		// exit dialog.
		if (HGConnectMode.MONOPOSTE.equals(systemBean.getConnectMode())) {
			hgsi = new HGSystemLocal();
		
		} else if (HGConnectMode.WEBSERVICE.equals(systemBean.getConnectMode())) {
			hgsi = new HGSystemWebService();
			
		} else {
	    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 10");

			// exitMessage ends the process, so the return statement is not reached in practice.
			ValvaLor.getHG().exitMessage("failed.connectconfig");
			return;
		}

		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 4");

		ValvaLor.getHG().setSystem(hgsi);
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 5");

		new HGActionCommon().initializeSystemConfig();
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 6");

		// The cast matches the branch above, which created an HGSystemWebService for this same
		// mode.
		if (HGConnectMode.WEBSERVICE.equals(systemBean.getConnectMode())) {
			((HGSystemWebService) hgsi).verifyConnection();
		}

		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 7");
		
		ScannerUtils.getDeviceNames();
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction init 8");
	}
		
	public void logonMode() {
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction logonMode 1");
		
    	HGSystemBean systemBean = ValvaLor.getHGBean().getSystemBean();
		
    	// For example, one user gives MONO_USER and three users give MULTI_USER. An empty list
    	// shows the exit dialog, which ends the process, so setLogonMode never receives an empty
    	// list.
    	List userNameList = new HGActionCommon().getUserNameList();
		int noUser = userNameList.size();
    	if (noUser == 1) {
    		systemBean.setLogonMode(HGLogonMode.MONO_USER);

    	} else if (noUser > 1) {
    		systemBean.setLogonMode(HGLogonMode.MULTI_USER);

    	} else {
	    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction logonMode 10");

			ValvaLor.getHG().exitMessage("failed.system.general");
    	}
    	
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction logonMode 2");

		ValvaLor.getHG().getLogon().setLogonMode(systemBean.getLogonMode(), userNameList);
	    
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction logonMode 3");
	}

	//  Connect
	
	public void connect() {
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect 1");
		
    	// Index 0 is the user name and index 1 the password. A false result from connect means the
    	// credentials were refused; the logon shell has already shown its error by then.
    	String[] userNamePassword = new HGActionCommon().getUserSingle();
		boolean connected = connect(userNamePassword[0], userNamePassword[1]);

		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect 2");

		if (!connected) {
	    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect 10");

			ValvaLor.getHG().exitMessage("failed.system.general");
		}
	}

	public boolean connect(final String userName, final String password) {
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 1");
	    
		final HGActionCommon actionCommon = new HGActionCommon();
		// On failure the logon shell stays open showing the error, and no background work starts.
		if (!actionCommon.connectUser(userName, password)) {
			LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 2");

			ValvaLor.getHG().getLogon().logonError();

			return false;
		}
    		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 3");
		
		// The logon fields are hidden and the progress bar is shown before the thread starts, on
		// the calling thread.
		ValvaLor.getHG().getLogon().logonVisible(false);
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 4");
		
		ValvaLor.getHG().getLogon().progressVisible(true);
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 5");

		// The long loading runs off the UI thread, and every widget access goes through syncExec.
		// This keeps the logon event loop in ValvaLor.run dispatching, so progress updates paint.
		Thread processLongTask = new Thread() {
	    	public void run() {
	    		Display.getDefault().syncExec( new Runnable () {
    				public void run() {
    					ValvaLor.getHG().createUIShell();
    				}
    			});
	    		
	    		// Progress goes from 5 to 100 in fixed steps. Each value is posted with asyncExec,
	    		// so this thread does not wait for the bar to repaint.
	    		logonProgress(5);

	    		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 10");
			
	    		// In MONOPOSTE mode a start failure calls exitApp(1) from this background thread.
	    		startValvaLorSystem();

				logonProgress(15);
				
	    		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 10 - 1");

	    		// The repository and folder lists are loaded after the local system has started
	    		// and before any universe panel is built.
	    		actionCommon.initializeConnectedUserRepositoryList();

	    		logonProgress(20);
	    				    		
		    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 11");

	    		actionCommon.initializeConnectedUserFolderList();

	    		logonProgress(30);
	    		
	    		
		    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12");
	    		
				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						// Each panel is created in its own syncExec call, so the display thread
						// can handle the queued progress updates between panels.
						ValvaLor.getHG().getUI().getUniverseComposite().createInfoUniverseComposite();
					}
				});
				
	    		logonProgress(40);
				
				
		    	LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12 - 1");
				
				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						ValvaLor.getHG().getUI().getUniverseComposite().createConfigUniverseComposite();
					}
				});
				
	    		logonProgress(50);
				
				
				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12 - 2");
				
				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						ValvaLor.getHG().getUI().getUniverseComposite().createScanUniverseComposite();
					}
				});
				
	    		logonProgress(60);
				
				
				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12 - 3");
				
				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						ValvaLor.getHG().getUI().getUniverseComposite().createStoreUniverseComposite();
					}
				});
				
	    		logonProgress(70);
				
				
				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12 - 4");
				
				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						ValvaLor.getHG().getUI().getUniverseComposite().createFindUniverseComposite();
					}
				});
				
	    		logonProgress(80);				
				
				
				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12 - 5");
				
				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						ValvaLor.getHG().getUI().getUniverseComposite().createConsultUniverseComposite();
					}
				});
				
	    		logonProgress(90);				
				
				
				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 12 - 6");
				
				// The main shell is opened before the logon shell is closed, so the second event
				// loop in ValvaLor.run finds an undisposed shell.
				startApp();

	    		logonProgress(95);
				
	    		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 13");

				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						ValvaLor.getHG().getUI().getShell().open();
						ValvaLor.getHG().getUI().getUniverseBar().refresh();
					}
				});
								
	    		logonProgress(100);				
				
				
	    		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 14");

				Display.getDefault().syncExec( new Runnable () {
					public void run() {
						// Closing the logon shell ends the first event loop in ValvaLor.run.
						if (! ValvaLor.getHG().getLogon().getShell().isDisposed()) {
							ValvaLor.getHG().getLogon().getShell().close();
						}
					}
				});

				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 15");

				// The box is shown only when config entry "7" is absent or blank. Its nested event
				// loop runs inside syncExec, so this thread waits until the box is disposed.
				String freeStr = ValvaLor.getHGBean().getSystemBean().getConfig().getData("7");
				if ((freeStr == null) || (freeStr.trim().length() <= 0)) {
					Display.getDefault().syncExec( new Runnable () {
						public void run() {
							ValvaLorFreeBox freeBox = new ValvaLorFreeBox(ValvaLor.getHG().getUI().getShell());

							freeBox.getShell().open();        	
							while(!freeBox.getShell().isDisposed()) {
								if (!Display.getDefault().readAndDispatch()) {
									Display.getDefault().sleep();
								}
							}
						}
					});
				}

				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 16");

				HGUserVerifyVersion userVerifyVersion = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getUserVerifyVersion();
				// The version check runs only in AUTO mode, and it runs on this background thread
				// after the main shell is already visible.
				if (userVerifyVersion.equals(HGUserVerifyVersion.AUTO)) {
					new CheckValvaLorVersion().checkVersionStartup();
				}

				LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 17");
	    	}
		};
		processLongTask.start();
		
		LogFactory.getLog(ValvaLor.class).debug("----- HGAction connect2 100");

		// Returns true as soon as the thread has started, before the main shell exists.
		return true;
	}
	
	void logonProgress(final int value) {
	    // Skips posting once exitApp has disposed the display.
	    if (Display.getDefault().isDisposed()) {
	    	return;
	    }
	    Display.getDefault().asyncExec(new Runnable() {
	    	public void run() {
	    		ValvaLor.getHG().getLogon().progressSelection(value);
			}
		});
	}

	//  App
	
	public void startApp() {
	    Display.getDefault().syncExec( new Runnable () {
			public void run() {
				HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
				// force is true because the saved mode already equals the config value, and
				// without it selectUniverse would return early and select nothing.
				selectUniverse(config.getUniverseMode(), true);
			}
		});
	}
	
	public void exitApp(int status) {
	    // Steps run in order: close the shells, dispose the display and caches, disconnect, stop
	    // the local system, exit. Any exception during disposal is swallowed so that the
	    // disconnect and the exit still happen.
	    try {
			if (ValvaLor.getHG().getLogon() != null) {
				if (!ValvaLor.getHG().getLogon().getShell().isDisposed()) {
					ValvaLor.getHG().getLogon().getShell().close();
				}
			}
			
			if (ValvaLor.getHG().getUI() != null) {
				if (!ValvaLor.getHG().getUI().getShell().isDisposed()) {
					// forceClose runs before close on the main shell.
					ValvaLor.getHG().getUI().forceClose();

					ValvaLor.getHG().getUI().getShell().close();
				}
			}
			
			RessourceFactory.disposeAll();
			Display.getDefault().dispose();
		    ColorCache.disposeAll();
		    ImageCache.dispose();
			CursorCache.dispose();
			
		} catch (Exception e) {
		}
		
	    new HGActionCommon().disconnectUser();
	    
	    stopValvaLorSystem();
	    
	    System.exit(status);
	}

	public void selectUniverse(HGUniverseMode universe, boolean force) {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// For example, asking for the current mode with force false does nothing, while with force
		// true the same mode is applied again.
		if (config.getUniverseMode().equals(universe)) {
			if (!force) {
				return;
			}
		}
		
		HGUI ui = ValvaLor.getHG().getUI();
		// If the bar or the composite has not been created yet, the method returns without
		// changing the stored mode.
		if ((ui.getUniverseBar() == null) || (ui.getUniverseComposite() == null)) {
			return;
		}

    	config.setUniverseMode(universe);
		
		ui.getUniverseBar().selected(config.getUniverseMode());
		ui.getUniverseComposite().selected(config.getUniverseMode());
	}

	//  Start / Stop Local System
	
	public void startValvaLorSystem() {
		// Only MONOPOSTE runs an in-process system. A null result means it started; any other
		// value is shown as an error, and the process then exits with status 1.
		if (! HGConnectMode.MONOPOSTE.equals(ValvaLor.getHGBean().getSystemBean().getConnectMode())) {
			return;
		}
		
		String msg = ValvaLorInitialize.startValvaLorSystem();
		if (msg == null) {
			return;
		}
		
		ValvaLor.getHG().errorMessage(msg);
		
		exitApp(1);
	}
	
	public void stopValvaLorSystem() {
		// Same mode check as the start method, so web-service mode never stops a local system.
		if (! HGConnectMode.MONOPOSTE.equals(ValvaLor.getHGBean().getSystemBean().getConnectMode())) {
			return;
		}

		ValvaLorInitialize.stopValvaLorSystem();
	}
	
}
