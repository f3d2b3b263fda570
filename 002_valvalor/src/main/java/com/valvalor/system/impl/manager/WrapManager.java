/*
 * Handles wrap requests by forwarding them to the repository service from ServiceFactory and
 * placing the outcome in a fresh result object. Most repository calls receive the result's own
 * anomaly list, and the search also its preview list, so the repository writes problems and rows
 * straight into what the caller gets back. Creation is gated by a document-count limit when the
 * system is not R, and the update and search methods pick their repository call or flags from
 * fields of the request.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberRequest;
import com.valvalor.system.pub.request.system.HGGetDocumentNumberResult;
import com.valvalor.system.pub.request.wrap.HGCreateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGCreateWrapResult;
import com.valvalor.system.pub.request.wrap.HGDeleteWrapRequest;
import com.valvalor.system.pub.request.wrap.HGDeleteWrapResult;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewResult;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapResult;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapRequestMode;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapResult;

public class WrapManager {
    /**
     * Returns the repository's document count unchanged; createWrap reads the same count for its
     * limit.
     */
    public HGGetDocumentNumberResult getDocumentNumber(HGGetDocumentNumberRequest request) {
        // Servizio da invocare
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        // Eseguo il servizio
        long documentNumber = repositoryService.getDocumentNumber();
        // Risultato della web transaction
        HGGetDocumentNumberResult result = new HGGetDocumentNumberResult();
        result.setDocumentNumber(documentNumber);
        // Fine
        return result;
    }

    public HGFindWrapPreviewResult findWrapPreview(HGFindWrapPreviewRequest request) {
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        // Risultato
        HGFindWrapPreviewResult result = new HGFindWrapPreviewResult();
        // Esegui
        Integer size;
        // The fulltext path is taken only when a filter is present and its query has non-blank
        // text; a filter whose query is "   " trims to length 0 and falls back to the standard
        // search. Each branch fills the result's preview list in place and returns the count
        // stored as size; the fulltext call takes no case-sensitivity or name tag, the standard
        // one no fulltext filter.
        if (request.getFulltextFilter() != null && request.getFulltextFilter().getQuery().trim().length() > 0) {
            // Filtro fulltext
            size = repositoryService.findWrapPreview_FilterFulltext(request.getRepositoryRef(),
                    request.isOnlySize(),
                    request.getMaxResult(),
                    request.getFirstResult(),
                    request.getSortTag(),
                    request.getSortDecomposeType(),
                    request.getQuery(),
                    request.getFulltextFilter(),
                    result.getWrapPreviewList(),
                    result.getAnomalyList());
        } else {
            // Filtro standard
            size = repositoryService.findWrapPreview(      
                    request.getRepositoryRef(),
                    request.isCaseSensitive(),                    
                    request.isOnlySize(),                    
                    request.getMaxResult(),                    
                    request.getFirstResult(),
                    request.getSortTag(),                    
                    request.getSortDecomposeType(),
                    request.getNameTag(),                                    
                    request.getQuery(),                            
                    result.getWrapPreviewList(),
                    result.getAnomalyList());
        }
        // Risultato
        result.setSize(size);
        // Fine
        return result;
    }


    /**
     * The data-type list and content flag are passed straight through with the result's anomaly
     * list, and whatever wrap the repository returns is set on the result.
     */
    public HGGetWrapResult getWrap(HGGetWrapRequest request) {
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        // Risultato
        HGGetWrapResult result = new HGGetWrapResult();
        // Esegui
        result.setWrap(repositoryService.getWrap(request.getRepositoryRef(),
                request.getWrapRef(),
                request.getDataTypeList(),
                request.isWithDocumentContent(),
                result.getAnomalyList()));
        // Fine
        return result;
    }


    public HGCreateWrapResult createWrap(HGCreateWrapRequest request) {
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        // Risultato
        HGCreateWrapResult result = new HGCreateWrapResult();
        // Limite sul numero di documenti se il sistema non è R
        if (!SystemManager.isSystemR()) {
            long cntDocument = repositoryService.getDocumentNumber();
            // The check uses the count before creation: with 19 documents creation proceeds and
            // reaches 20, with 20 or more it is refused with anomaly RG_SY_01_01 and no wrap is
            // set on the result. When isSystemR is true no limit applies.
            if (cntDocument >= 20) {
                HGAnomaly anomaly = new HGAnomaly();
                anomaly.setCode("RG_SY_01_01");
                result.getAnomalyList().add(anomaly);
                return result;
            }
        }
        // Esegui
        result.setWrap(repositoryService.createWrap(request.getRepositoryRef(),
                request.getWrap(),
                result.getAnomalyList()));
        // Fine
        return result;
    }

    public HGUpdateWrapResult updateWrap(HGUpdateWrapRequest request) {
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        
        // Risultato
        HGUpdateWrapResult result = new HGUpdateWrapResult();
        
        // Each flag is true only if its mode is in the list, so an empty list passes all three as
        // false and duplicate modes have no extra effect.
        boolean updateDocument = request.getUpdateModeList().contains(HGUpdateWrapRequestMode.UPDATE_DOCUMENT);
        boolean updateMetadata = request.getUpdateModeList().contains(HGUpdateWrapRequestMode.UPDATE_METADATA);
        boolean updateNote = request.getUpdateModeList().contains(HGUpdateWrapRequestMode.UPDATE_NOTE);
        
        // Esegui
        result.setWrap(repositoryService.updateWrap(
                request.getRepositoryRef(), 
                request.getWrap(), 
                updateDocument, 
                updateMetadata, 
                updateNote,
                result.getAnomalyList()));
        
        // Fine
        return result;
    }

    /**
     * The outcome is reported only through the anomaly list the repository fills; the result
     * carries nothing else.
     */
    public HGDeleteWrapResult deleteWrap(HGDeleteWrapRequest request) {
        RepositoryService repositoryService = ServiceFactory.getRepositoryService();
        // Risultato
        HGDeleteWrapResult result = new HGDeleteWrapResult();
        // Esegui
        repositoryService.deleteWrap(request.getRepositoryRef(),
                request.getWrapRef(),
                result.getAnomalyList());
        // Fine
        return result;
    }

}
