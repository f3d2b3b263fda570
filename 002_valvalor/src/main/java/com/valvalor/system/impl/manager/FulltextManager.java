/*
 * Runs full-text searches through the repository service. findFulltextPreview searches a list of
 * repositories, capped at a maximum count. findNextFulltextPreview fetches further results for one
 * repository, starting from a first-result offset and ordered by a sort tag. Both report problems
 * through the result's anomaly list.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewResult;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewResult;

public class FulltextManager {

	public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		HGFindFulltextPreviewResult result = new HGFindFulltextPreviewResult();
		result.setRepositoryPreviewList(service.findFulltextPreview(request.getRepositoryRefList(), request.getRepositoryRefResult(), request.getMaxResult(), request.getFulltextOperator(), result.getAnomalyList()));
		return result;
	}

	public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		HGFindNextFulltextPreviewResult result = new HGFindNextFulltextPreviewResult();
		// The service returns nothing here. It fills the result's own preview list and anomaly
		// list in place, which is why the result is created before the call.
		service.findNextFulltextPreview(request.getRepositoryRef(), request.getMaxResult(), request.getFirstResult(), request.getSortTag(), request.getSortDecomposeType(), request.getFulltextOperator(), result.getWrapPreviewList(), result.getAnomalyList());
		return result;
	}

}
