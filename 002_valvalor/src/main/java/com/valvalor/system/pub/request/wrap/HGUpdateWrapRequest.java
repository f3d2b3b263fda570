/*
 * Request carrying a repository reference, the HGWrap to update and a list of
 * HGUpdateWrapRequestMode values. The mode list starts empty rather than null. getUpdateModeList
 * returns that live list, so callers may add modes directly instead of building a new list.
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;

import java.util.ArrayList;
import java.util.List;

public class HGUpdateWrapRequest extends HGRequest {

    private HGRepositoryRef repositoryRef;
    /**
     * A plain List, so neither duplicate modes nor their order are controlled here.
     */
    private List<HGUpdateWrapRequestMode> updateModeList = new ArrayList<HGUpdateWrapRequestMode>();
    private HGWrap wrap;

    public List<HGUpdateWrapRequestMode> getUpdateModeList() {
        return updateModeList;
    }

    public void setUpdateModeList(List<HGUpdateWrapRequestMode> updateModeList) {
        this.updateModeList = updateModeList;
    }

    public HGRepositoryRef getRepositoryRef() {
        return repositoryRef;
    }

    public void setRepositoryRef(HGRepositoryRef repositoryRef) {
        this.repositoryRef = repositoryRef;
    }

    public HGWrap getWrap() {
        return wrap;
    }

    public void setWrap(HGWrap wrap) {
        this.wrap = wrap;
    }

}
