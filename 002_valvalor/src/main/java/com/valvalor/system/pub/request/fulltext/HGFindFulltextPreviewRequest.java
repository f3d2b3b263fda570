/*
 * Request for a fulltext preview search. It holds a list of repository references, a separate
 * single repository reference, an optional result cap and a fulltext operator. Only the list has a
 * non-null default; the other three start null.
 */
package com.valvalor.system.pub.request.fulltext;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;

import java.util.ArrayList;
import java.util.List;

public class HGFindFulltextPreviewRequest extends HGRequest {

    /**
     * Starts empty and is returned live by the getter, so references can be added in place.
     */
    private List<HGRepositoryRef> repositoryRefList = new ArrayList<HGRepositoryRef>();

    /**
     * Kept apart from repositoryRefList: a single reference held on its own, null unless set.
     */
    private HGRepositoryRef repositoryRefResult;

    /**
     * A boxed Integer, so it can stay null; a reader that unboxes it to int without a null check
     * would throw NullPointerException.
     */
    private Integer maxResult;

    /**
     * Null until setFulltextOperator is called; the operator type itself comes from the indexing
     * metadata package.
     */
    private HGFindFulltextOperator fulltextOperator;

    public List<HGRepositoryRef> getRepositoryRefList() {
        return repositoryRefList;
    }

    public void setRepositoryRefList(List<HGRepositoryRef> repositoryRefList) {
        this.repositoryRefList = repositoryRefList;
    }

    public HGRepositoryRef getRepositoryRefResult() {
        return repositoryRefResult;
    }

    public void setRepositoryRefResult(HGRepositoryRef repositoryRefResult) {
        this.repositoryRefResult = repositoryRefResult;
    }

    public Integer getMaxResult() {
        return maxResult;
    }

    public void setMaxResult(Integer maxResult) {
        this.maxResult = maxResult;
    }

    public HGFindFulltextOperator getFulltextOperator() {
        return fulltextOperator;
    }

    public void setFulltextOperator(HGFindFulltextOperator fulltextOperator) {
        this.fulltextOperator = fulltextOperator;
    }

}
