/*
 * Opens a document in an external application when its view button is selected. The preview must
 * be set through setWrapPreview before the widget fires. The handler loads the document through
 * the consult action and reports any load errors. It then reads the local file name from the
 * document data and passes that file to DocumentUtils, showing a message when no application opens
 * it.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.system.DocumentUtils;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener du bouton de visualisation d'un document.
 * 
 */
public class ViewDocumentListener implements SelectionListener {

	/**
	 * Set by setWrapPreview and read on each selection. It is null until set.
	 */
	private HGWrapPreview wrapPreview;

	public void setWrapPreview(HGWrapPreview wrapPreview) {
		this.wrapPreview = wrapPreview;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		return;
	}

	/**
	 * Ouverture du document.
	 * 
	 */
	public void widgetSelected(SelectionEvent e) {

		// chargement du document

		List errors = new ArrayList();
		// Load errors are gathered into the list instead of thrown, and any error ends the handler
		// before the file is touched.
		new HGConsultUniverseAction().loadWrap(this.wrapPreview, false, true, errors);

		if (!errors.isEmpty()) {
			ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgEditDocument(errors));
			return;
		}

		// ouverture du document

		HGFileNameContent content = (HGFileNameContent) this.wrapPreview.getWrap().getDocumentData()
				.getContent();
		File file = new File(content.getLocalFileName());

		// A false result means no application opened the file, which is reported to the user.
		if (DocumentUtils.showDocument(file) == false) {
			ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
		}

	}

}
