/*
 * Request that pairs one HGRepositoryRef with an HGClientCallbackRequestInterface callback, the
 * same callback type that HGImportRepositoryRequest carries. With no constructor, both fields
 * start null. The accessors store and return the given references unchanged.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

public class HGRepairRepositoryRequest extends HGRequest
{
    private HGRepositoryRef repositoryRef;
    private HGClientCallbackRequestInterface clientCallback;

    public HGRepositoryRef getRepositoryRef()
    {
        return repositoryRef;
    }
    public void setRepositoryRef(HGRepositoryRef repositoryRef)
    {
        this.repositoryRef = repositoryRef;
    }
    public HGClientCallbackRequestInterface getClientCallback()
    {
        return clientCallback;
    }
    public void setClientCallback(HGClientCallbackRequestInterface clientCallback)
    {
        this.clientCallback = clientCallback;
    }
}
