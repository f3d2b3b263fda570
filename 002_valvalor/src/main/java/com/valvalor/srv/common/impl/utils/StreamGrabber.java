/*
 * Drains one output stream of a child process on its own thread, so ImageMagickUtils.execute can
 * wait for the process without either pipe filling up. One instance is made per stream and started
 * before the process is awaited.
 */
package com.valvalor.srv.common.impl.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
     * Reads a process stream line by line and logs each line.
     */

    class StreamGrabber extends Thread {
        private static final Log log = LogFactory.getLog(StreamGrabber.class);

        private InputStream inputStream;

        StreamGrabber(InputStream is) {
            // Every instance gets the same thread name, so log lines cannot tell stderr from
            // stdout by thread.
            super("StreamGrabber");
            inputStream = is;
        }

        @Override
        public void run() {
            // A null stream ends the thread at once, with nothing logged.
            if (inputStream == null) {
                return;
            }
            try {
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(isr);
                String line = null;
                // readLine returns null when the child closes the stream, which ends the loop and
                // the thread.
                while ((line = reader.readLine()) != null) {
                	log.info("ImageMagickUtils.StreamGrabber : " + line);
                }
            }
            catch (IOException ioe) {
            	// A read error is logged and ends the thread. Any remaining output is not drained.
            	log.warn("ImageMagickUtils.StreamGrabber", ioe);
            }
        }
    }
