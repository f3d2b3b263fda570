/*
 * Request that names one repository by a single HGRepositoryRef in its ref field, unlike
 * HGGetRepositoryRequest, which carries a list of references.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

public class HGRemoveRepositoryRequest extends HGRequest
{
    private HGRepositoryRef ref;

    public HGRepositoryRef getRef()
    {
        return ref;
    }
    public void setRef(HGRepositoryRef ref)
    {
        this.ref = ref;
    }
}
