/*
 * Application entry point. main takes an exclusive lock on the configured lock file so that a
 * second copy of the program stops at once, then builds the single ValvaLor instance and calls
 * run. run drives two SWT event loops one after the other: first the logon shell, then the main
 * shell that HGAction builds during connect. Other classes reach hgApp and the shared bean through
 * static getters. The message helpers run their dialogs on the display thread with syncExec,
 * parented on the logon shell while it exists and on the main shell after that.
 */
package com.valvalor.client;

import com.valvalor.client.action.HGAction;
import com.valvalor.client.bean.ValvaLorBean;
import com.valvalor.client.ressource.config.ValvaLorConfig;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.client.ui.HGUI;
import com.valvalor.client.ui.logon.HGLogon;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ValvaLor {
    private static final Log log = LogFactory.getLog(ValvaLor.class);

    /**
     * Held for the whole life of the process so the OS lock stays in force; unlock releases both
     * at shutdown.
     */
    private static FileChannel channel;
    private static FileLock lock;

    private static ValvaLor hgApp;
    /**
     * Created when the class loads, so getHGBean works before main has built hgApp.
     */
    private static ValvaLorBean hgBean = new ValvaLorBean();

    HGUI hgUI;
    HGLogon hgLogon;
    
    /**
     * Stays null until HGAction.init picks a local or web-service implementation and calls
     * setSystem.
     */
    private HGSystemInterface hgSystem;
    
    //  ValvaLor Lock / Unlock

	private static boolean lock() {
        // The "rw" mode creates the file if it is missing. tryLock returns null, rather than
        // blocking, when another process already holds the lock.
        File lockFile = new File(ValvaLorConfig.getString("valvalor.lockfile"));
		
	    try {
	    	channel = new RandomAccessFile(lockFile, "rw").getChannel();

		    lock = channel.tryLock();
	    	if (lock == null) {
	    		log.info("lock failed");
	    		// Closing the channel here keeps a refused instance from leaving the file open.
	    		channel.close();
	    		return false;
	    	}
	    } catch (IOException e) {
    		log.info("lock failed");
    		try {
				// channel stays null when opening the file threw before getChannel ran.
				if (channel != null) {
					channel.close();
				}
			} catch (IOException e1) {
				//  no action
			}
	    	return false;
	    }

		//  Add shutdown hook to release lock when application shutdown
	    ShutdownHook hook = new ShutdownHook();
	    // The hook is registered only after the lock succeeds, so an instance that was refused
	    // never deletes the lock file of the running one.
	    Runtime.getRuntime().addShutdownHook(hook);
	    
	    return true;
	}
	
	static class ShutdownHook extends Thread {
        public void run() {
            unlock();
        }
    }
	
	/**
	 * Releases the lock and closes the channel, then deletes the lock file. The delete runs even
	 * when no lock was held.
	 */
	static void unlock() {
        try {
			if (lock != null) {
			    lock.release();
			    channel.close();
			}
			File lockFile = new File(ValvaLorConfig.getString("valvalor.lockfile"));
			if (lockFile.exists() && lockFile.isFile()) {
				lockFile.delete();
			}
	    } catch (IOException e) {
	    	log.error("unlock", e);
		}
    }
	
    //  ValvaLor Main

	public static void main(String[] args) {
    	log.debug("-----  ValvaLor main 1");
    	
		// A second instance returns here silently, with no dialog and no shell created.
		if (!lock()) {
			return;
		}

		log.debug("-----  ValvaLor main 2");

		hgApp = new ValvaLor();
	    hgApp.run();

	    log.debug("-----  ValvaLor main 3");
	}

    //  ValvaLor Data
	
	public static ValvaLor getHG() {
		return hgApp;
	}

	public static ValvaLorBean getHGBean() {
		return hgBean;
	}
	
	public HGLogon getLogon() {
		return hgLogon;
	}

	public HGUI getUI() {
		return hgUI;
	}

	public HGSystemInterface getSystem() {
		return hgSystem;
	}

	public void setSystem(HGSystemInterface sys) {
		hgSystem = sys;
	}
	
	//  ValvaLor - Message

	public void exitMessage(final String msgKey) {
		// syncExec blocks the caller until the dialog is dismissed. exitApp then ends the process,
		// so a call to this method never returns to its caller. msgKey is looked up in Messages,
		// while the other helpers show their text as given.
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(Messages.getString(msgKey));
				messageBox.open();
				
				new HGAction().exitApp(1);
			}
		});
    }

	public void errorMessage(final String msg) {
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(msg);
				messageBox.open();
			}
		});
    }

	public void infoMessage(final String msg) {
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.OK | SWT.ICON_INFORMATION);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(msg);
				messageBox.open();
			}
		});
    }

	public int errorAbortMessage(final String msg) {
		// The list carries the button id out of the anonymous Runnable. syncExec has run it before
		// returning, so index 0 is filled. The result is SWT.OK or SWT.ABORT.
		final List resultValue = new ArrayList();
		
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK | SWT.ABORT);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(msg);
				resultValue.add(new Integer(messageBox.open()));
			}
		});
		
		return ((Integer) resultValue.get(0)).intValue();
	}

	/**
	 * Returns SWT.YES, SWT.NO or SWT.CANCEL for the save question.
	 */
	public int askValidate() {
		final List resultValue = new ArrayList();
		
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(Messages.getString("system.ask.save"));
				resultValue.add(new Integer(messageBox.open()));
			}
		});
		
		return ((Integer) resultValue.get(0)).intValue();
	}

	/**
	 * Returns SWT.YES or SWT.NO.
	 */
	public int askDelete() {
		final List resultValue = new ArrayList();
		
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(Messages.getString("system.ask.delete"));
				resultValue.add(new Integer(messageBox.open()));
			}
		});
		
		return ((Integer) resultValue.get(0)).intValue();
	}

	public int ask(final String msg) {
		final List resultValue = new ArrayList();
		
		Display.getDefault().syncExec( new Runnable () {
			public void run() {
				Shell shell;
				if (hgLogon != null) {
					shell = hgLogon.getShell();
				} else {
					shell = hgUI.getShell();
				}
		
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText(Messages.getString("system.valvalor.title"));
				messageBox.setMessage(msg);
				resultValue.add(new Integer(messageBox.open()));
			}
		});
		
		return ((Integer) resultValue.get(0)).intValue();
	}

	//  ValvaLor - UI

	public void createUIShell() {
		// HGAction.connect calls this inside syncExec, so the main shell is built on the display
		// thread.
		hgUI = new HGUI();
		hgUI.createMainShell();
	}

	//  ValvaLor - run
    
    private void run() {
    	log.debug("-----  ValvaLor run 1");
    	
		try {
		    HGAction action = new HGAction();

		    log.debug("-----  ValvaLor run 2");
		
		    // The logon shell must exist before action.init and action.logonMode run, because
		    // their failure dialogs and setLogonMode use it.
		    hgLogon = new HGLogon();
		    
	    	log.debug("-----  ValvaLor run 3");
		    
		    hgLogon.createLogonShell();
		    
	    	log.debug("-----  ValvaLor run 4");
	    	
		    action.init();
		    
		    log.debug("-----  ValvaLor run 5");
		    
		    action.logonMode();
		    
		    log.debug("-----  ValvaLor run 6");

		    hgLogon.getShell().open();

		    log.debug("-----  ValvaLor run 7");

		    // First loop. It ends when the connect thread closes the logon shell after opening the
		    // main shell.
		    while(!hgLogon.getShell().isDisposed()) {
		    	if (!Display.getDefault().readAndDispatch()) {
		    		Display.getDefault().sleep();
		    	}
		    }
		    
		    // Clearing the field makes every message helper use the main shell from here on.
		    hgLogon = null;

		    log.debug("-----  ValvaLor run 8");

		    // Second loop. hgUI was created during connect before the logon shell closed, so it is
		    // set at this point.
		    while(!hgUI.getShell().isDisposed()) {
		    	if (!Display.getDefault().readAndDispatch()) {
		    		Display.getDefault().sleep();
		    	}
		    }

		    log.debug("-----  ValvaLor run 9");
		    
		    // exitApp releases SWT resources and calls System.exit, so the code after it is
		    // reached only if exitApp throws.
		    action.exitApp(0);
		    
		    log.debug("-----  ValvaLor run 10");
		    
		} catch (Exception e) {
			// Any failure during startup or in either loop ends in a fatal dialog, followed by
			// exit status 1.
			log.fatal("Fatal exception", e);
			exitMessage("failed.system.general");
		}

	    log.debug("-----  ValvaLor run 11");
    }
    
}
