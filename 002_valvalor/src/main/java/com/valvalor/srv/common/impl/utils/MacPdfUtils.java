package com.valvalor.srv.common.impl.utils;

import java.io.File;

/**
 * Renders the first page of a PDF to a JPEG with the macOS sips tool.
 */
public class MacPdfUtils {

	public static void thumbmain(File source, File target) throws Exception {
		new ProcessBuilder("sips", "-s", "format", "jpeg", source.getAbsolutePath(), "--out", target.getAbsolutePath())
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}
}
