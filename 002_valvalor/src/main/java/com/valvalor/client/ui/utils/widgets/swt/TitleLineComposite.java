/*
 * Draws a one-pixel gradient rule that fades from black to the parent's background color across
 * its full width, and lays itself out as a filled, horizontally grabbing grid cell. The gradient
 * is redrawn on every resize into a fresh background image, and the image in use is disposed when
 * it is replaced or when the composite is disposed.
 */
package com.valvalor.client.ui.utils.widgets.swt;

import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Classe utilitaire de gestion d'une ligne dans les titres
 */
public class TitleLineComposite extends Composite {

	/**
	 * The image currently set as background; the resize and dispose listeners share it so the
	 * composite owns at most one live image.
	 */
	Image backgroundImage = null;

	public TitleLineComposite(Composite parent, int style, int indent, int horizontalSpan, int height) {
		super(parent, style);
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = false;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalIndent = indent;
		gridData.horizontalSpan = horizontalSpan;
		gridData.heightHint = height;
		this.setLayoutData(gridData);

		// set the composite background image when resized
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {

				Rectangle bounds = getClientArea();
				// Width is clamped to 1 because SWT rejects zero-size images, which a composite
				// that has not been laid out would request. The image is one pixel tall; SWT tiles
				// background images, so that row repeats over the whole height.
				Image newImage = new Image(Display.getCurrent(), Math.max(1, bounds.width), 1);
				GC gc = new GC(newImage);
				gc.setForeground(RessourceFactory.getColorBlack());
				gc.setBackground(getParent().getBackground());
				gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, 1, false);
				gc.dispose();
				// The new image is installed before the old one is disposed, so the control never
				// points at a disposed image.
				setBackgroundImage(newImage);

				if (backgroundImage != null)
					backgroundImage.dispose();

				// keep image to dispose
				backgroundImage = newImage;
			}
		});

		// dispose created image
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if ((backgroundImage != null))
					backgroundImage.dispose();
				backgroundImage = null;
			}
		});
	}

}
