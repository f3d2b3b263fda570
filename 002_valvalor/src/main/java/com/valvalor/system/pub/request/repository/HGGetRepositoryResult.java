/*
 * Result that returns a list of HGRepository objects on top of HGResult, read and replaced through
 * one getter and one setter.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

public class HGGetRepositoryResult extends HGResult
{
    private List<HGRepository> repositoryList;

    public HGGetRepositoryResult()
    {
        // The list is created empty, so a result with no repositories gives an empty list rather
        // than null, unless setRepositoryList is later passed null.
        this.repositoryList = new ArrayList<HGRepository>();
    }

    public List<HGRepository> getRepositoryList()
    {
        return repositoryList;
    }
    public void setRepositoryList(List<HGRepository> repositoryList)
    {
        this.repositoryList = repositoryList;
    }
}
