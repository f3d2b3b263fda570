/*
 * Recursively adds every readable file under a chosen directory, walking the tree on a background
 * thread while a wait box is shown and the UI event loop keeps running. The thread handles one
 * folder at a time and pushes that folder's batch to HGStoreUniverseAction through
 * Display.syncExec, because the store action runs on the UI thread. When the walk ends, the thread
 * closes the wait box, which ends the loop in widgetSelected. Stopping is cooperative, through the
 * volatile stopThread flag.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.widgets.wait.WaitBox;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddSubPathListener implements SelectionListener {
    /**
     * startPath and waitShell must be set before start; startPath is the root of the walk and
     * waitShell is the shell closed when it ends.
     */
    class AddFileThread extends Thread {
	/**
	 * volatile so that a value written by the UI thread is seen by the walking thread.
	 */
	public volatile boolean stopThread = false;
	public String startPath = null;
	public Shell waitShell = null;
	/**
	 * Holds the canonical paths of the directories on the current recursion stack only, not of
	 * every directory visited.
	 */
	private final Set<String> walkedDirs = new HashSet<String>();
	@Override
	public void run() {
	    addFileList(startPath);
	    // The close runs on the UI thread because SWT widgets may only be touched there; the
	    // isDisposed check covers a box the user has already closed.
	    Display.getDefault().syncExec(new Runnable() {
		@Override
		public void run() {
		    if ((null != waitShell) && !waitShell.isDisposed()) waitShell.close();
		}
	    });
	}
	private void addFileList(String path) {
	    // Checked on entry to each directory, so a stop request ends the walk at the next folder
	    // boundary.
	    if (stopThread) return;
	    String dirKey;
	    try {
		// The canonical path resolves links, so a link to an ancestor maps to the same key as that
		// ancestor; if resolution fails, the absolute path is used instead.
		dirKey = new File(path).getCanonicalPath();
	    } catch (IOException e) {
		dirKey = new File(path).getAbsolutePath();
	    }
	    // a link back to a folder that is being walked is not followed
	    if (!walkedDirs.add(dirKey)) return;
	    final List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
	    final List<File> dirList = new ArrayList<File>();
	    File[] files = new File(path).listFiles();
	    // some directories cannot be listed
	    if (files == null) files = new File[0];
	    for (File file : files) {
		if (file.isFile() && file.canRead()) {
		    HGStoreDocumentData data = new HGStoreDocumentData();
		    data.setFile(file);
		    dataList.add(data);
		} else if (file.isDirectory() && file.canRead()) {
		    dirList.add(file);
		}
	    }
	    // syncExec blocks the walker until the UI thread has added the batch, so batches arrive in
	    // walk order, with a parent before its children.
	    Display.getDefault().syncExec(new Runnable() {
		@Override
		public void run() {
		    new HGStoreUniverseAction().addDocumentDataList(dataList);
		}
	    });
	    if (stopThread) return;
	    for (File dir : dirList) {
		addFileList(dir.getAbsolutePath());
	    }
	    // Removing the key after the children are done tracks only ancestors, so a folder
	    // reachable by two separate routes is walked once per route.
	    walkedDirs.remove(dirKey);
	}
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	DirectoryDialog dialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
	dialog.setText(Messages.getString("msg.adddocument.selectpath"));
	if (dialog.open() == null) return;
	WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
	// The box is opened before the thread starts, so the thread always has an open shell to close.
	waitBox.getShell().open();
	AddFileThread thread = new AddFileThread();
	thread.stopThread = false;
	thread.startPath = dialog.getFilterPath();
	thread.waitShell = waitBox.getShell();
	thread.start();
	// This nested event loop keeps the UI responsive and runs the walker's syncExec runnables.
	// Without it, those calls would wait forever, because this handler itself runs on the UI
	// thread.
	while (!waitBox.getShell().isDisposed()) {
	    if (!Display.getDefault().readAndDispatch()) Display.getDefault().sleep();
	}
	// if wait box is disposed before end of thread, we stop the thread
	if (waitBox.isStopThread()) thread.stopThread = true;
	thread = null;
    }
}
