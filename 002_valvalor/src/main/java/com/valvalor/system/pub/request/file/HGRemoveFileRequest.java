/*
 * Request carrying a single server file string on top of the inherited request fields.
 */
package com.valvalor.system.pub.request.file;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

public class HGRemoveFileRequest extends HGRequest {
    /**
     * Stays null unless setServerFile is called; no default file is chosen here.
     */
    private String serverFile = null;

    public String getServerFile() {
        return serverFile;
    }

    public void setServerFile(String serverFile) {
        this.serverFile = serverFile;
    }
}
