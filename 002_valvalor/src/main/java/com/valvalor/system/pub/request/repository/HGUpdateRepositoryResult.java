/*
 * Result carrying one HGRepository on top of HGResult; the field is null until setRepository is
 * called.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

public class HGUpdateRepositoryResult extends HGResult
{
    private HGRepository repository;

    public HGRepository getRepository()
    {
        return repository;
    }
    public void setRepository(HGRepository repository)
    {
        this.repository = repository;
    }
}
