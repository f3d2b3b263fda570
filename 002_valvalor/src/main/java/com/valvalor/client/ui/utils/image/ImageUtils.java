/*
 * Turns image data into SWT Image objects: resize redraws an existing image at a new size, and
 * thumbmain decodes a thumbnail's byte array. Each returned Image is new, holds native resources
 * and is the caller's to dispose.
 */
package com.valvalor.client.ui.utils.image;

import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;

import java.io.ByteArrayInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ImageUtils {
	
	final static Log log = LogFactory.getLog(ImageUtils.class);
	
	/**
	 * Stretches the whole source to width by height with antialiasing and high interpolation, so
	 * the aspect ratio is not kept. The source image stays with the caller.
	 */
	public static Image resize(Image image, int width, int height) {
		if (image == null) {
			return null;
		}
		
		Image scaled = new Image(Display.getDefault(), width, height);
		GC gc = new GC(scaled);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
		gc.dispose();
		
		return scaled;
	}
	

	public static Image thumbmain(HGThumbmainElement thumbmain) {
		if (thumbmain == null || thumbmain.getData() == null) {
			return null;
		}
		
		try {
			ByteArrayInputStream imageDataStream = new ByteArrayInputStream(thumbmain.getData());
			// Only the first frame is used. Corrupt or unsupported data makes the loader throw,
			// and the catch turns that into null.
			ImageData imageData = new ImageLoader().load(imageDataStream)[0];
			imageDataStream.close();
			return new Image(Display.getDefault(), imageData);
		} catch (Exception e) {
			return null;
		}
	}
	
}
