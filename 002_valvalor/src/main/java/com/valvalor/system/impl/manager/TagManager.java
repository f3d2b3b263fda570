/*
 * Answers a tag-value list request with a single repository call: each request field is handed
 * over in a fixed order, the repository fills a new list, and the returned count and that list are
 * copied into a fresh result.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.system.pub.request.tag.HGGetTagValueListRequest;
import com.valvalor.system.pub.request.tag.HGGetTagValueListResult;

import java.util.ArrayList;

/**
 * Effettua le operazioni per le tag.
 */
public class TagManager {


    public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request) {
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        ArrayList tagValueList = new ArrayList<>();
        // The list is filled in place as an out parameter, so the size and the values both come
        // from this one call.
        Integer size = repositoryService.getTagValueList(
                request.getRepositoryRef(),
                request.isOnlySize(),
                request.getMaxResult(),
                request.getStartValue(),
                request.getFilterValue(),
                request.getEndValue(),
                request.getTagRef(),
                tagValueList);
        HGGetTagValueListResult result = new HGGetTagValueListResult();
        result.setSize(size);
        result.setTagValueList(tagValueList);
        return result;
    }

}
