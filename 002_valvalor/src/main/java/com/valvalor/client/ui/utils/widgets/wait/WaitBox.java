/*
 * Shows a primary-modal wait window centred on the parent shell. The window fades in, then shows a
 * message, an indeterminate progress bar, a separator line and a cancel button. Cancelling does
 * not stop any work by itself: it sets a flag and closes the window. Code running the long task
 * must poll isStopThread to notice the cancel. Closing the window, whether by the button or by a
 * caller through getShell, plays a short fade-out.
 */
package com.valvalor.client.ui.utils.widgets.wait;

import com.valvalor.client.ressource.message.Messages;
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
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class WaitBox {
	/**
	 * Created in initialise from the constructor. Callers reach it through getShell to open or
	 * close the window.
	 */
	Shell sShell = null;

	/**
	 * Only the cancel button sets this, and nothing here resets it. Once pressed, the instance
	 * keeps reporting cancellation for its whole life.
	 */
	boolean stopThread = false;

	public Shell getShell() {
		return sShell;
	}

	public boolean isStopThread() {
		return stopThread;
	}

	public WaitBox(Shell parent) {
		this.initialise(parent);
	}

	/**
	 * This method initializes sShell
	 * 
	 */
	private void initialise(Shell parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 3;
		gridLayout.marginHeight = 3;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;

		sShell = new Shell(parent, SWT.PRIMARY_MODAL);
		// The window starts fully transparent so the AlphaEffect can raise alpha from 0 to 255
		// over 1000 ms on an ExpoOut curve. fadeOnClose reuses the same runner to fade out over
		// 100 ms when the shell closes.
		sShell.setAlpha(0);
		AnimationRunner ar = new AnimationRunner();
        ar.runEffect(new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null, null));
        AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), ar);

		sShell.setLayout(gridLayout);
		// Linux gets a wider window (550 px against 400 px); the height is 100 px on every OS.
		if (SystemUtils.IS_OS_LINUX) {
			sShell.setSize(new Point(550, 100));
		} else {
			sShell.setSize(new Point(400, 100));
		}

		// position the waiting windows in the center of the parent shell
		Rectangle parentRectangle = parent.getBounds();
		Rectangle windowsSize = sShell.getBounds();
		// Example: a parent at x=100 with width 1000 and a 400 px window gives 100 + (1000-400)/2
		// = 400. A window wider than its parent gives a negative offset, so the window overhangs
		// the parent's left edge.
		int parentCenterX = parentRectangle.x + (parentRectangle.width - windowsSize.width) / 2;
		int parentCenterY = parentRectangle.y + (parentRectangle.height - windowsSize.height) / 2;
		sShell.setLocation(new Point(parentCenterX, parentCenterY));

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.CENTER;

		final GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		gridLayout1.verticalSpacing = 3;
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;

		final Composite container = new Composite(sShell, SWT.NONE);
		container.setLayout(gridLayout1);
		container.setLayoutData(gridData1);

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.CENTER;
		gridData3.verticalAlignment = GridData.CENTER;
		Label textLabel = new Label(container, SWT.CENTER);
		textLabel.setText(Messages.getString("msg.waitbox.title"));
		textLabel.setLayoutData(gridData3);

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;

		ProgressBar progressBar = new ProgressBar(container, SWT.INDETERMINATE);
		progressBar.setLayoutData(gridData2);

		DetailsCompositeUtils.lineGrayDark(container, 1, 1);

		// This empty label only fills a grid row, so the button sits apart from the separator
		// line.
		Label spacer = new Label(container, SWT.CENTER);

		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.CENTER;
		gridData4.verticalAlignment = GridData.CENTER;

		final Button button = new Button(container, SWT.NONE);
		// The surrounding spaces widen the button beyond its text.
		button.setText("  " + Messages.getString("msg.waitbox.button.cancel") + "  ");
		button.setLayoutData(gridData4);
		button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			// The flag is set before close(), so a worker polling isStopThread sees the cancel
			// even while the fade-out runs.
			public void widgetSelected(SelectionEvent event) {
				stopThread = true;
				sShell.close();
			}
		});
	}
}
