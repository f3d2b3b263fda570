/*
 * Opens the help document by joining the configured documentation folder and the localized help
 * file name with a slash, then launching the result with the desktop's default program.
 */
package com.valvalor.client.ui.help;

import com.valvalor.client.ressource.config.ValvaLorConfig;
import com.valvalor.client.ressource.message.Messages;

import org.eclipse.swt.program.Program;

public class HGHelp {
	
	public void openHelpShell() {
		try {
			String helpPath = new StringBuilder(
					String.valueOf(ValvaLorConfig.getString("valvalor.doc.path")))
					.append("/")
					.append(Messages.getString("help.doc.file"))
					.toString();
			Program.launch(helpPath);
		} catch (Exception e1) {
			// l'aide n'est simplement pas ouverte
		}
	}
}
