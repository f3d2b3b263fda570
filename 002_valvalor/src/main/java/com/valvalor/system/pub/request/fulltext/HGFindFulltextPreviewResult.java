/*
 * Result holding repository previews in a list.
 */
package com.valvalor.system.pub.request.fulltext;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;

import java.util.ArrayList;
import java.util.List;

public class HGFindFulltextPreviewResult extends HGResult {
    /**
     * Starts empty, is returned live by the getter, and is replaced by reference in the setter, so
     * a null argument makes the getter return null.
     */
    private List<HGRepositoryPreview> repositoryPreviewList = new ArrayList<HGRepositoryPreview>();

    public List<HGRepositoryPreview> getRepositoryPreviewList() {
        return repositoryPreviewList;
    }

    public void setRepositoryPreviewList(List<HGRepositoryPreview> repositoryPreviewList) {
        this.repositoryPreviewList = repositoryPreviewList;
    }

}
