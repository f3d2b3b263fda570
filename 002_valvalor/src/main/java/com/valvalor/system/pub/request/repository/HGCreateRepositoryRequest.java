/*
 * Request object that holds one HGRepository together with a list of HGRepositoryRight entries,
 * built on HGRequest. Both values are plain fields that the accessors store and return as the same
 * references, with nothing checked.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;

import java.util.ArrayList;
import java.util.List;

public class HGCreateRepositoryRequest extends HGRequest
{
    private HGRepository repository;
    private List<HGRepositoryRight> repositoryRightList;

    public HGCreateRepositoryRequest()
    {
        // The list starts empty rather than null, so callers can add rights through
        // getRepositoryRightList without calling the setter first; the setter can still replace it
        // with null.
        this.repositoryRightList = new ArrayList<HGRepositoryRight>();
    }

    public HGRepository getRepository()
    {
        return repository;
    }
    public void setRepository(HGRepository repository)
    {
        this.repository = repository;
    }
    public List<HGRepositoryRight> getRepositoryRightList()
    {
        return repositoryRightList;
    }
    public void setRepositoryRightList(List<HGRepositoryRight> repositoryRightList)
    {
        this.repositoryRightList = repositoryRightList;
    }
}
