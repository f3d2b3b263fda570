/*
 * Request that pairs a mode from HGGetRepositoryRequestMode with a list of HGRepositoryRef values.
 * Both are held as plain fields with getters and setters over HGRequest.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

import java.util.ArrayList;
import java.util.List;

public class HGGetRepositoryRequest extends HGRequest
{
    /**
     * The constructor sets no default mode, so getRequestMode returns null until setRequestMode is
     * called.
     */
    private HGGetRepositoryRequestMode requestMode;
    private List<HGRepositoryRef> refList;

    public HGGetRepositoryRequest()
    {
        // Starts as an empty list, so references can be appended straight through getRefList.
        this.refList = new ArrayList<HGRepositoryRef>();
    }

    public List<HGRepositoryRef> getRefList()
    {
        return refList;
    }
    public void setRefList(List<HGRepositoryRef> refList)
    {
        this.refList = refList;
    }
    public HGGetRepositoryRequestMode getRequestMode()
    {
        return requestMode;
    }
    public void setRequestMode(HGGetRepositoryRequestMode requestMode)
    {
        this.requestMode = requestMode;
    }
}
