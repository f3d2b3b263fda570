package com.valvalor.client.ui.utils.system;

import java.io.File;

import org.eclipse.swt.program.Program;

public class DocumentUtils {

	/**
	 * Ouvre le document avec son application propre
	 * 
	 * @param file
	 * @return true si une application a été lancée pour le document
	 */
	public static boolean showDocument(File file) {
		String fileName=file.getName();
		int indexExt=fileName.lastIndexOf('.');
		if (indexExt==-1) return false;
		
		Program program=Program.findProgram(fileName.substring(indexExt));
		if (program==null) return false;
		
		return Program.launch(file.getAbsolutePath());
	}
}
