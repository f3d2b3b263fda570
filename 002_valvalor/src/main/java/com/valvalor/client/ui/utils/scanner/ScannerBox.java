/*
 * Builds a small modal dialog, shown between scanned pages, that lets the user either scan another
 * page or finish. The caller constructs it on a parent shell, opens the shell, runs the SWT event
 * loop until the shell is disposed, and then reads getState. Each of the two buttons records its
 * choice before closing the shell. The shell fades in when opened and fades out when closed.
 */
package com.valvalor.client.ui.utils.scanner;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ScannerBox {
	Shell sShell = null;

	Button nextPageButton = null;
	Button endButton = null;

	/**
	 * Stays -1 unless a button is pressed, for example when the window is closed with its
	 * title-bar close box.
	 */
	int state = -1;

	/**
	 * @return the shell
	 */
	public Shell getShell() {
		return sShell;
	}

	/**
	 * This method initializes sShell
	 * 
	 * @param shell
	 */
	public ScannerBox(Shell shell) {
		initialise(shell);
	}

	/**
	 * This method initializes sShell
	 * 
	 * @param shell
	 */
	private void initialise(Shell shell) {
		final GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 3;
		gridLayout.marginHeight = 3;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		// PRIMARY_MODAL blocks input to the parent while the box is open. CLOSE lets the user
		// dismiss it without choosing, which leaves state at -1.
		sShell = new Shell(shell, SWT.PRIMARY_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
		sShell.setText(Messages.getString("msg.scanbox.title"));
		sShell.setImage(RessourceFactory.getRessourceImage("16",
		"Scanner.png"));
		// Starts fully transparent so the AlphaEffect can fade it from 0 to 255 over 1000 ms.
		sShell.setAlpha(0);

		AnimationRunner animationRunner = new AnimationRunner();
		animationRunner.runEffect(new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null, null));
		// Uses the same runner to fade the shell out over 100 ms when it is closed.
		AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), animationRunner);

		sShell.setLayout(gridLayout);
		// Linux gets a wider dialog, 550 pixels instead of 400; the height is 200 on both.
		if (SystemUtils.IS_OS_LINUX) {
			sShell.setSize(new Point(550, 200));
		} else {
			sShell.setSize(new Point(400, 200));
		}
		// The size is set first because centering reads the dialog's own bounds. For example, a
		// parent at x=100 that is 1000 wide, with a dialog 400 wide, gives x = 100 + (1000 - 400)
		// / 2 = 400.
		Rectangle winposition = shell.getBounds();
		Rectangle mainPosition = sShell.getBounds();
		int x = winposition.x + (winposition.width - mainPosition.width) / 2;
		int y = winposition.y + (winposition.height - mainPosition.height) / 2;
		sShell.setLocation(new Point(x, y));

		final GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		final GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 1;
		gridLayout4.verticalSpacing = 3;
		gridLayout4.horizontalSpacing = 0;
		gridLayout4.marginWidth = 0;
		gridLayout4.marginHeight = 0;
		final Composite composite1 = new Composite(sShell, SWT.NONE);
		composite1.setLayout(gridLayout4);
		composite1.setLayoutData(gridData4);

		final GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.CENTER;
		gridData5.verticalAlignment = GridData.CENTER;
		final Label label4 = new Label(composite1, SWT.CENTER);
		label4.setText(Messages.getString("msg.scanbox.title"));
		label4.setFont(RessourceFactory.getFont14BoldItalic());
		label4.setLayoutData(gridData5);

		// The empty labels act as spacers above and below the gray separator line.
		new Label(composite1, SWT.CENTER);
		DetailsCompositeUtils.lineGrayDark(composite1, 1, 1);
		new Label(composite1, SWT.CENTER);

		final GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;

		nextPageButton = new Button(composite1, SWT.NONE);
		nextPageButton.setText(Messages.getString("msg.scanbox.button.nextpage"));
		nextPageButton.setLayoutData(gridData6);
		nextPageButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				// The state is stored before close, so it is already set when the caller's event
				// loop sees the shell disposed.
				state = 0;
				sShell.close();
			}

		});

		new Label(composite1, SWT.CENTER);
		DetailsCompositeUtils.lineGrayDark(composite1, 1, 1);
		new Label(composite1, SWT.CENTER);

		endButton = new Button(composite1, SWT.NONE);
		endButton.setText(Messages.getString("msg.scanbox.button.end"));
		endButton.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		endButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				state = 1;
				sShell.close();
			}

		});

		// Makes Enter finish the scan rather than ask for another page.
		sShell.setDefaultButton(endButton);

	}

	/**
	 * retourne l'état après appui sur les boutons 0 - nextPageButton 1 - endButton
	 * 
	 * @return the state
	 */
	public int getState() {
		return state;
	}
}
