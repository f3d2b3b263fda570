/*
 * Request holding an HGRepository, a list of HGUpdateRepositoryRequestMode values and a list of
 * HGRepositoryRight entries. The enum values name parts of a repository, such as description,
 * state, storage config, metadata config and right. This class does not check the mode list
 * against the repository or the rights it holds; it only stores all three and returns them through
 * its accessors.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;

import java.util.ArrayList;
import java.util.List;

public class HGUpdateRepositoryRequest extends HGRequest
{
    private HGRepository repository;
    private List<HGUpdateRepositoryRequestMode> updateModeList;
    private List<HGRepositoryRight> repositoryRightList;

    public HGUpdateRepositoryRequest()
    {
        // Both lists begin empty, so a request that is not filled in has no modes and no rights
        // rather than nulls. ArrayList accepts duplicates, so the same mode can appear twice.
        this.updateModeList = new ArrayList<HGUpdateRepositoryRequestMode>();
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
    public List<HGUpdateRepositoryRequestMode> getUpdateModeList()
    {
        return updateModeList;
    }
    public void setUpdateModeList(List<HGUpdateRepositoryRequestMode> updateModeList)
    {
        this.updateModeList = updateModeList;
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
