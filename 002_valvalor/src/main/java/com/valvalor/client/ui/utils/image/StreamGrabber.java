/*
 * Reads one child-process stream line by line until end of stream and logs each line at info under
 * the ImageMagickUtils logger. A read error is logged and ends the thread.
 */
package com.valvalor.client.ui.utils.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.LogFactory;

class StreamGrabber extends Thread {
	private InputStream inputStream;

	StreamGrabber(InputStream inputStream) {
		super("StreamGrabber");
		this.inputStream = inputStream;
	}

	@Override
	public void run() {
		try {
			// Bytes are decoded with the platform default charset.
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				LogFactory.getLog(ImageMagickUtils.class).info(line);
			}
		} catch (IOException ex) {
			LogFactory.getLog(ImageMagickUtils.class).info("ImageMagick", ex);
		}
	}
}
