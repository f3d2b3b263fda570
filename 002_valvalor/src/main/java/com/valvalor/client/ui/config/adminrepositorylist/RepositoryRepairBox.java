/*
 * Opens a modal dialog that repairs one repository and lists the repair's progress messages in a
 * table. The constructor builds the shell, fades it in and then runs the SWT event loop until the
 * shell is disposed, so it does not return while the dialog is open. validateChange runs
 * HGConfigUniverseAction.repairRepository and passes this object as the callback, so start, end
 * and info add rows to msgTable as the repair reports. cancelChange closes the shell.
 */
package com.valvalor.client.ui.config.adminrepositorylist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.listener.TableColumnResizeUniqueListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RepositoryRepairBox implements HGEditInterface, HGClientCallbackRequestInterface {
	
	private Shell sShell = null;
	private ValidateCancelComposite validateCancelComposite = null;
	Table msgTable = null;
	ProgressBar indeterminateProgressBar;
	HGRepository repository = null;

	public Shell getShell() {
		return sShell;
	}

	public RepositoryRepairBox(final Shell parentShell, HGRepository rep) {
		repository = rep;
		initialise(parentShell);
	}

	/**
	 * this method initializes sShell
	 */
	private void initialise(Shell parentShell) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 3;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 5;
		sShell = new Shell(parentShell, SWT.PRIMARY_MODAL | SWT.BORDER
				| SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
		sShell.setText(Messages.getString("config.toolbar.adminrepositorylistmanager.button.tools.repair"));
		sShell.setImage(RessourceFactory.getRessourceImage("16", "Repair.png"));
		
		// Alpha starts at 0 so the shell stays invisible until the runner raises it to 255 over a
		// duration of 1000; fadeOnClose fades it out over 100 when the shell closes.
		sShell.setAlpha(0);
		AnimationRunner runner = new AnimationRunner();
		//Fade in transition
		runner.runEffect(new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null, null));
		//Fade out transition
		AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), runner);
		
		sShell.setLayout(gridLayout);
		// Linux gets a wider shell, 900 instead of 750 pixels, with a height of 500 on both.
		if(SystemUtils.IS_OS_LINUX){
			sShell.setSize(new Point(900, 500));
		}
		else{
			sShell.setSize(new Point(750, 500));
		}
		
		Rectangle parentSize = parentShell.getBounds();
		Rectangle mySize = sShell.getBounds();

		int locationX, locationY;
		// Centers the dialog on the parent: for a parent at x 100 with width 1200 and a dialog 750
		// wide, locationX is 100 + 225 = 325.
		locationX = (parentSize.x + (parentSize.width - mySize.width) / 2);
		locationY = (parentSize.y + (parentSize.height - mySize.height) / 2);

		sShell.setLocation(new Point(locationX, locationY));
		GridData gridData = new GridData();
		
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		Text infoText = new Text(sShell, SWT.CENTER | SWT.MULTI | SWT.READ_ONLY);
		infoText.setText(Messages.getString("config.repositoryrepair.msg.info"));
		infoText.setFont(RessourceFactory.getFont9BoldItalic());
		infoText.setLayoutData(gridData);
		infoText.pack();
		new TitleLineComposite(sShell,
				SWT.NONE, 6, 1, 1);
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;		

		msgTable = new Table(sShell, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		msgTable.setHeaderVisible(true);
		msgTable.setLinesVisible(false);
		msgTable.setLayoutData(gridData2);
		TableColumn checkColumn = new TableColumn(msgTable, SWT.LEFT);
		checkColumn.setText(Messages.getString("config.repositoryrepair.column.info"));
		checkColumn.setMoveable(false);
		checkColumn.setResizable(false);
		
		// Clicking the single column header toggles the selection; it deselects only when every
		// row is already selected, and otherwise selects all rows.
		checkColumn.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				//No action 
			}
			@Override
			public void widgetSelected(SelectionEvent event) {
				if( msgTable.getSelectionCount() == msgTable.getItemCount()){
					msgTable.deselectAll();				
				}
				else{
					msgTable.selectAll();					
				}				
			}
		});
		
		msgTable.addControlListener(new TableColumnResizeUniqueListener(msgTable, checkColumn));
		
		// The progress bar exists only in web service connect mode; in any other mode
		// indeterminateProgressBar stays null, which is why validateChange checks it.
		if(ValvaLor.getHGBean().getSystemBean().getConnectMode().equals(HGConnectMode.WEBSERVICE)){
			new TitleLineComposite(sShell,
					SWT.NONE, 6, 1, 1);
			GridData gridData3 = new GridData();
			gridData3.horizontalAlignment = GridData.FILL;
			gridData3.verticalAlignment = GridData.BEGINNING;
			gridData3.grabExcessHorizontalSpace = true;
			gridData3.grabExcessVerticalSpace = false;
			indeterminateProgressBar = new ProgressBar(sShell, SWT.INDETERMINATE);
			indeterminateProgressBar.setLayoutData(gridData3);
			indeterminateProgressBar.setVisible(false);			
		}
		
		validateCancelComposite = new ValidateCancelComposite(sShell, this,
				false, Messages
				.getString("config.repositoryrepair.button.cancel"),
				Messages
				.getString("config.repositoryrepair.button.cancel.tooltip"),
				Messages
				.getString("config.repositoryrepair.button.validate"),
				Messages
				.getString("config.repositoryrepair.button.validate.tooltip"),
				true);

		validateCancelComposite.enableValidateCancel(true);
		sShell.open();
		sShell.layout();

		// Blocks inside the constructor, dispatching events until the shell is disposed.
		while (!sShell.isDisposed()) {
			if (!Display.getDefault().readAndDispatch())
				Display.getDefault().sleep();
		}
	}


	@Override
	public boolean isChange() {
		// Reports no pending changes, since the dialog edits nothing.
		return false;
	}

	@Override
	public void setChange() {
		//RAS
	}

	@Override
	public void cancelChange() {
		// Skips close on a shell that is already disposed, for example one closed by its title bar
		// button.
		if(!sShell.isDisposed()){
			sShell.close();
		}
	}

	@Override
	public boolean validateChange() {
		if(indeterminateProgressBar!=null){
			// update paints the bar at once, because the repair below runs on the calling thread
			// and handles no events until it returns.
			indeterminateProgressBar.setVisible(true);
			sShell.update();
		}
		validateCancelComposite.enableValidateCancel(false);
		// Filled by repairRepository with anomalies; a non-empty list adds one failure row built
		// by ErrorMessageUtils.
		final List anoList = new ArrayList();
		Runnable repositoryDel = new Runnable() {
			public void run() {
				new HGConfigUniverseAction().repairRepository(repository,RepositoryRepairBox.this,anoList);
			}
		};
		// showWhile runs the runnable on the current thread with a busy cursor and returns when
		// the runnable finishes.
		BusyIndicator.showWhile(Display.getDefault(), repositoryDel);
		if(!anoList.isEmpty()){
			this.info(false, ErrorMessageUtils.getErrorMsgRepairRepository(anoList));			
		}
		
		// Only cancel is re-enabled and made the default button, while validate stays disabled
		// from the step above, so one dialog cannot start a second repair.
		validateCancelComposite.getCancelButton().setEnabled(true);
		sShell.setDefaultButton(validateCancelComposite.getCancelButton());
		if(indeterminateProgressBar!=null){
			indeterminateProgressBar.setVisible(false);
		}

		return false;
	}

	@Override
	public void start() {
		this.info(true,Messages.getString("config.repositoryrepair.msg.start"));
	}

	@Override
	public void end() {
		this.info(true,Messages.getString("config.repositoryrepair.msg.end"));
	}

	@Override
	public void info(boolean success, String msg) {
		// Keeps the log bounded: the oldest row is dropped while more than 40 rows exist, so the
		// table holds at most 41; at 40 rows a 41st is added, and at 41 row 0 is removed first.
		if( msgTable.getItemCount()>40 ){
			msgTable.remove(0);
		}
		TableItem item = new TableItem(msgTable, SWT.NONE);
		item.setText(msg);
		if(success){
			item.setImage(RessourceFactory.getRessourceImage("22", "Ok.png"));
		}
		else{
			item.setImage(RessourceFactory.getRessourceImage("22", "Cancel.png"));
		}
		// update paints the new row at once and showItem scrolls to it, so each message shows as
		// soon as it is added.
		msgTable.update();
		msgTable.showItem(item);		
	}


}
