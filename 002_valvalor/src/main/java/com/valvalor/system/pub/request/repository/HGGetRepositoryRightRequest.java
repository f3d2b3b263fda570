/*
 * Request that pairs one HGRepositoryRef with one HGUserRef, both single references rather than
 * lists, held in plain fields over HGRequest. There is no constructor, so both fields start null
 * until their setters are called. The accessors store and return the given objects unchanged.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;

public class HGGetRepositoryRightRequest extends HGRequest
{
    private HGRepositoryRef repositoryRef;
    private HGUserRef connectedUserRef;

    public HGRepositoryRef getRepositoryRef()
    {
        return repositoryRef;
    }
    public void setRepositoryRef(HGRepositoryRef repositoryRef)
    {
        this.repositoryRef = repositoryRef;
    }
    public HGUserRef getConnectedUserRef()
    {
        return connectedUserRef;
    }
    public void setConnectedUserRef(HGUserRef connectedUserRef)
    {
        this.connectedUserRef = connectedUserRef;
    }
}
