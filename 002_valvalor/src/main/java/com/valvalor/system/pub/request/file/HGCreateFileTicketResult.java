/*
 * Result that adds one server file string to the inherited result.
 */
package com.valvalor.system.pub.request.file;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGCreateFileTicketResult extends HGResult {
    /**
     * Null until setServerFile is called, so readers of an unfilled result get null.
     */
    private String serverFile = null;

    public String getServerFile() {
        return serverFile;
    }

    public void setServerFile(String serverFile) {
        this.serverFile = serverFile;
    }
}
