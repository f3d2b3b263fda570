/*
 * Opens the document of the preview set through setWrapPreview. The document data is loaded into a
 * local file, which DocumentUtils then shows. A load error or a failure to show the file is
 * reported in an error box, and the handling ends there.
 */
package com.valvalor.client.ui.find.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.system.DocumentUtils;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ViewDocumentListener implements SelectionListener {

    /** wrap à afficher. */
    private HGWrapPreview wrapPreview = null;

    public void setWrapPreview(HGWrapPreview wrapPreview) {
        this.wrapPreview = wrapPreview;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * Each selection loads the document again with a new error list, so errors from an earlier
     * click are not shown again.
     */
    public void widgetSelected(SelectionEvent event) {
        List errorList = new ArrayList();
        // on charge la donnée du document
        new HGFindUniverseAction().loadWrap(wrapPreview, false, true, errorList);
        // With only one document involved, the error box offers no abort choice; the method simply
        // ends.
        if (!(errorList.isEmpty())) {
            ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgEditDocument(errorList));
        } else {
            // le document a été chargé -> on visualise le document
            HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
            // The file shown is the local copy whose path comes from the loaded content; a false
            // result from showDocument is reported.
            if (!(DocumentUtils.showDocument(new File(fileNameContent.getLocalFileName())))) {
                ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
            }
        }
    }

}
