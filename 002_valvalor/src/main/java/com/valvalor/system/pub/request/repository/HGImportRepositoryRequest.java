/*
 * Request holding a user reference, a file name string and a callback typed as
 * HGClientCallbackRequestInterface, on top of HGRequest. It only stores these values and hands
 * them back unchanged through its accessors. With no constructor, all three start null until set.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;

public class HGImportRepositoryRequest extends HGRequest
{
    private HGUserRef userRef;
    private String fileName;
    /**
     * Held through the interface type, so any implementation can be supplied; this class never
     * calls it itself.
     */
    private HGClientCallbackRequestInterface clientCallback;

    public String getFileName()
    {
        return fileName;
    }
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    public HGClientCallbackRequestInterface getClientCallback()
    {
        return clientCallback;
    }
    public void setClientCallback(HGClientCallbackRequestInterface clientCallback)
    {
        this.clientCallback = clientCallback;
    }
    public HGUserRef getUserRef()
    {
        return userRef;
    }
    public void setUserRef(HGUserRef userRef)
    {
        this.userRef = userRef;
    }
}
