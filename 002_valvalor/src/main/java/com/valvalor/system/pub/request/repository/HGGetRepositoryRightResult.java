/*
 * Result holding a list of HGRepositoryRight, the same element type that HGCreateRepositoryRequest
 * and HGUpdateRepositoryRequest carry as input.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;

import java.util.ArrayList;
import java.util.List;

public class HGGetRepositoryRightResult extends HGResult
{
    private List<HGRepositoryRight> repositoryRightList;

    public HGGetRepositoryRightResult()
    {
        // The list is created empty, so a caller reading a result that no one filled gets an empty
        // list, not null, unless the setter was given null.
        this.repositoryRightList = new ArrayList<HGRepositoryRight>();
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
