// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.generic;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/** Greyed copies of button images, drawn for disabled buttons that have no disabled image. */
public class ImageCache {
	private static final Map<Image, Image> disabled = new HashMap<Image, Image>();

	public static Image getDisabledImage(Image image) {
		Image grey = disabled.get(image);
		if (grey == null || grey.isDisposed()) {
			grey = new Image(image.getDevice(), image, SWT.IMAGE_DISABLE);
			disabled.put(image, grey);
		}
		return grey;
	}

	/** Frees every image made here; safe after the display is gone. */
	public static void dispose() {
		for (Image image : disabled.values())
			if (!image.isDisposed() && !image.getDevice().isDisposed())
				image.dispose();
		disabled.clear();
	}
}
