/*
 * Drives the find screen's search state: every method reads or writes the one shared
 * HGFindUniverseBean held by ValvaLor.getHGBean(), sends requests through HGActionWrap, and pushes
 * results to the loaded HGFindComposite when that is the visible universe. There are two search
 * modes, tag queries (query set) and full-text queries (fulltextQuery set); the full-text setters
 * clear the tag query. Results come in pages of MAX_RESULT rows, and consultPosition records the
 * page held in the bean. initFindUniverse must have created the bean before the other methods run,
 * since most dereference it without a null check. Rename, update and delete clear the cached
 * folder list and then refresh the results.
 */
package com.valvalor.client.ui.find.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionWrap;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.find.HGFindComposite;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewResult;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewResult;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewResult;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class HGFindUniverseAction {
    
    /**
     * Page size for every search request here; page n starts at row MAX_RESULT * n, so page 2
     * covers rows 80 to 119.
     */
    public static final int MAX_RESULT = 40;

    public HGFindUniverseAction() {
    }
    
    /**
     * Drops the whole search state by storing null, so the next initFindUniverse call builds a
     * fresh bean.
     */
    public void cleanFindUniverse() {
        HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
        
        findUniverseBean = null;
        ValvaLor.getHGBean().setFindUniverseBean(findUniverseBean);
    }
    
    /**
     * Returns true only when it had to create the bean. It returns false when a bean already
     * exists, and that bean's earlier selection and results are kept.
     */
    public boolean initFindUniverse() {
        HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
        
        if (findUniverseBean != null) {
            return false;
        }
        
        findUniverseBean = new HGFindUniverseBean();
        ValvaLor.getHGBean().setFindUniverseBean(findUniverseBean);
        
        return true;
    }
    
    /**
     * Restores the stored tab selection on the screen, but only when the caller reports that the
     * bean was just initialised.
     */
    public void selectFindTab(boolean initFind) {
        if (!initFind) {
            return;
        }
        
        selectTab(ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel0(), ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel1());
    }
    
    /**
     * Tells whether a selection would change the current tab: true when level 0 differs, or when
     * level 1 differs with null counted as its own value. selectionLevel0 must not be null because
     * equals is called on it.
     */
    public boolean doSelectTab(HGFindSelectItemType selectionLevel0, HGWrapPreview selectionLevel1) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        
        if (!selectionLevel0.equals(bean.getSelectionLevel0())) {
            return true;
        }
        
        if (selectionLevel1 == null) {
            if (bean.getSelectionLevel1() != null) {
                return true;
            }
            
            return false;
        }
        
        return !selectionLevel1.equals(bean.getSelectionLevel1());
    }
    
    /**
     * Does nothing, and leaves the bean untouched, unless the visible universe composite is an
     * HGFindComposite.
     */
    public void selectTab(HGFindSelectItemType selectionLevel0, HGWrapPreview selectionLevel1) {
        Composite loadedComposite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
        
        if (loadedComposite == null || (!(loadedComposite instanceof HGFindComposite))) {
            return;
        }
        
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        
        // Changing the level-0 tab resets the maximised window state to 0 and drops both tag and
        // full-text results. Switching only level 1 keeps them.
        if (!bean.getSelectionLevel0().equals(selectionLevel0)) {
            bean.setMaximizeWindows(0);
            clearFindResultList();
        }
        
        bean.setSelectionLevel0(selectionLevel0);
        bean.setSelectionLevel1(selectionLevel1);
        
        ((HGFindComposite) loadedComposite).selectTab();
    }
    
    /**
     * The bean is updated even when the find screen is not loaded, so the value takes effect the
     * next time that screen reads it.
     */
    public void setMaximizeWindows(int maximizeWindows) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        bean.setMaximizeWindows(maximizeWindows);
        
        Composite loadedComposite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
        
        if (loadedComposite == null || (!(loadedComposite instanceof HGFindComposite))) {
            return;
        }
        
        ((HGFindComposite)loadedComposite).maximizeWindows();
    }
    
    /**
     * Resets both search modes at once, so after this call neither query is set and
     * reloadWrapPreviewList would run a tag search with a null query.
     */
    public void clearFindResultList() {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        
        /* TAG */
        bean.setQuery(null);
        bean.setWrapPreviewList(null);
        bean.setGroupTag(null);
        bean.setDecomposeTagType(HGTagDecomposeType.NONE);
        bean.setWrapMaxNumber(null);
        bean.setConsultPosition(null);
        /* FULL-TEXT */
        bean.setFulltextQuery(null);
        bean.setRepositoryPreviewList(null);
    }
      
    // RELOAD THE WRAP PREVIEW LIST
    
    private void reloadWrapPreviewList() {
        // Re-runs the current search from page 0, using whichever mode is active in the bean.
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
       
        if (bean.getFulltextQuery() != null) {
            // Repository, group tag and decompose type are read before the first call, because
            // that call overwrites the group tag with null.
            HGRepository repository = bean.getRepository();
            HGTag groupTag = bean.getGroupTag();
            HGTagDecomposeType decomposeTagType = bean.getDecomposeTagType();
            
            // Repeats the full-text search across all searchable repositories to refresh the
            // per-repository counts. When results were grouped, the second call below then reloads
            // the grouped first page.
            findFirstFulltextPreviewList(bean.getFulltextQuery(), repository, new ArrayList<HGAnomaly>());
            
            if (groupTag != null) {
                findFirstFulltextPreviewList(repository, groupTag, decomposeTagType, new ArrayList<HGAnomaly>());
            }
        }
        else {
            findFirstWrapPreviewList(bean.getRepository(), bean.getQuery(), bean.getGroupTag(), bean.getDecomposeTagType(), new ArrayList<HGAnomaly>());
        }
    }
    
    // WRAP PREVIEW SEARCH
    
    public Integer findFirstWrapPreviewList(
        HGRepository repository, HGFindQuery query, HGTag sortTag, HGTagDecomposeType sortTagDecompose, List<HGAnomaly> anomalies)
    {
        // Starts a tag search at page 0 and replaces the bean's repository, query, sort settings,
        // results and total. The bean is updated even when anomalies were reported.
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        HGTag nameTag = WrapUtils.getFileNameTag(repository);
        
        HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
        request.setMaxResult(new Integer(MAX_RESULT));
        request.setFirstResult(new Integer(0));
        // A sort tag is only sent when it differs from the repository's file-name tag; the name
        // tag itself is always sent separately.
        if (!nameTag.equals(sortTag)) {
            request.setSortTag(sortTag);
            request.setSortDecomposeType(sortTagDecompose);
        }
        request.setNameTag(nameTag);
        request.setOnlySize(false);
        request.setRepositoryRef(repository.getRef());
        request.setQuery(query);
        
        HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_UserCase(request);
        anomalies.addAll(result.getAnomalyList());

        // Size is the total match count from the server, not the length of the returned page.
        Integer size = result.getSize();
        bean.setRepository(repository);
        bean.setQuery(query);
        bean.setWrapPreviewList(result.getWrapPreviewList());
        bean.setGroupTag(sortTag);
        bean.setDecomposeTagType(sortTagDecompose);
        bean.setWrapMaxNumber(size);
        bean.setConsultPosition(new Integer(0));

        return size;
    }
    
    /**
     * Loads another page of the current tag search into the bean and returns the total. It returns
     * null with no request when no search has run or the page is already loaded.
     */
    public Integer findPositionWrapPreviewList(int position, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        
        if (bean.getConsultPosition() == null) {
            return null;
        }

        if (bean.getConsultPosition().intValue() == position) {
            return null;
        }

        HGRepository repository = bean.getRepository();
        HGTag nameTag = WrapUtils.getFileNameTag(repository);

        HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
        request.setMaxResult(new Integer(MAX_RESULT));
        // Position is a page index, so position 3 asks for rows starting at 120.
        request.setFirstResult(new Integer(MAX_RESULT * position));
        if (!nameTag.equals(bean.getGroupTag())) {
            request.setSortTag(bean.getGroupTag());
            request.setSortDecomposeType(bean.getDecomposeTagType());
        }
        request.setNameTag(nameTag);
        request.setOnlySize(false);
        request.setRepositoryRef(repository.getRef());
        request.setQuery(bean.getQuery());

        HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_UserCase(request);
        anomalies.addAll(result.getAnomalyList());

        // This checks the whole anomaly list, so anomalies the caller passed in also stop the bean
        // update and give null.
        if (!anomalies.isEmpty()) {
            return null;
        }

        Integer size = result.getSize();
        bean.setWrapPreviewList(result.getWrapPreviewList());
        bean.setWrapMaxNumber(size);
        bean.setConsultPosition(new Integer(position));

        return size;
    }
    
    /**
     * Fetches a page for the active mode without changing the bean, for callers that need rows
     * beyond the page already held.
     */
    public List<HGWrapPreview> extractWrapPreviewList(int position, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        if (bean.getFulltextQuery() != null) {
            return extractWrapPreviewList_Fulltext(position, anomalies);
        }

        return extractWrapPreviewList_Tag(position, anomalies);
    }

    /**
     * Builds the same request as findPositionWrapPreviewList from the bean's stored query and
     * sort. It returns null when any anomaly is present.
     */
    private List<HGWrapPreview> extractWrapPreviewList_Tag(int position, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        HGRepository repository = bean.getRepository();
        HGTag nameTag = WrapUtils.getFileNameTag(repository);

        HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
        request.setMaxResult(new Integer(MAX_RESULT));
        request.setFirstResult(new Integer(MAX_RESULT * position));
        if (!nameTag.equals(bean.getGroupTag())) {
            request.setSortTag(bean.getGroupTag());
            request.setSortDecomposeType(bean.getDecomposeTagType());
        }
        request.setNameTag(nameTag);
        request.setOnlySize(false);
        request.setRepositoryRef(repository.getRef());
        request.setQuery(bean.getQuery());

        HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_UserCase(request);
        anomalies.addAll(result.getAnomalyList());

        if (!anomalies.isEmpty()) {
            return null;
        }

        return result.getWrapPreviewList();
    }

    /**
     * Page fetch for full-text mode. Unlike the tag path, the group tag is always sent, even when
     * it is null.
     */
    private List<HGWrapPreview> extractWrapPreviewList_Fulltext(int position, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        HGRepository repository = bean.getRepository();

        HGFindNextFulltextPreviewRequest request = new HGFindNextFulltextPreviewRequest();
        request.setRepositoryRef(repository.getRef());
        request.setMaxResult(new Integer(MAX_RESULT));
        request.setFirstResult(new Integer(MAX_RESULT * position));
        request.setSortTag(bean.getGroupTag());
        request.setSortDecomposeType(bean.getDecomposeTagType());
        request.setFulltextOperator(bean.getFulltextQuery());
        
        HGFindNextFulltextPreviewResult result = new HGActionWrap().findNextFulltextPreview(request);
        anomalies.addAll(result.getAnomalyList());

        if (!anomalies.isEmpty()) {
            return null;
        }

        return result.getWrapPreviewList();
    }
    
    /**
     * Fills in the wrap behind a preview on demand. It requests all four parts when a reload is
     * asked for or nothing is loaded yet; otherwise it requests only the document.
     */
    public void loadWrap(HGWrapPreview wrapPreview, boolean loadWrap, boolean loadThumbnail, List<HGAnomaly> anomalies) {
        List<HGDataType> dataTypeList = new ArrayList<HGDataType>();
        if (loadWrap || wrapPreview.getWrap() == null) {
            dataTypeList.add(HGDataType.WRAP);
            dataTypeList.add(HGDataType.DOCUMENT);
            dataTypeList.add(HGDataType.METADATA);
            dataTypeList.add(HGDataType.NOTE);
        }
        else {
            HGData documentData = wrapPreview.getWrap().getDocumentData();
            // Because && binds first, the document is fetched when its data is absent, or when its
            // content is absent and a thumbnail was asked for.
            if (documentData == null || documentData.getContent() == null && loadThumbnail) {
                dataTypeList.add(HGDataType.DOCUMENT);
            }
        }

        // Nothing is requested when the loaded wrap already has what the caller needs.
        if (dataTypeList.isEmpty()) {
            return;
        }

        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
        HGRepository repository = bean.getRepository();

        if (repository == null) {
            return;
        }

        HGGetWrapRequest request = new HGGetWrapRequest();
        request.setRepositoryRef(repository.getRef());
        // The wrap is addressed through the parent reference of the preview's metadata data.
        request.setWrapRef(wrapPreview.getMetadataData().getParentRef());
        request.setDataTypeList(dataTypeList);
        request.setWithDocumentContent(loadThumbnail);

        HGGetWrapResult result = new HGActionWrap().getWrap(request);
        anomalies.addAll(result.getAnomalyList());

        if (!anomalies.isEmpty()) {
            return;
        }

        if (wrapPreview.getWrap() == null) {
            wrapPreview.setWrap(new HGWrap());
        }

        // Only the requested parts are copied, so parts loaded earlier are kept when just the
        // document is refreshed.
        if (dataTypeList.contains(HGDataType.WRAP)) {
            wrapPreview.getWrap().setWrapData(result.getWrap().getWrapData());
        }

        if (dataTypeList.contains(HGDataType.DOCUMENT)) {
            wrapPreview.getWrap().setDocumentData(result.getWrap().getDocumentData());
        }

        if (dataTypeList.contains(HGDataType.METADATA)) {
            wrapPreview.getWrap().setMetaData(result.getWrap().getMetaData());
        }

        if (dataTypeList.contains(HGDataType.NOTE)) {
            wrapPreview.getWrap().setNoteData(result.getWrap().getNoteData());
        }
    }

    /**
     * Saves the metadata content edited on the preview into the wrap, after making sure the wrap
     * is loaded. It then refreshes the results and the screen.
     */
    public void renameWrap(HGWrapPreview wrapPreview) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        HGRepository repository = bean.getRepository();

        if (repository == null) {
            return;
        }

        List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
        // Passes false for both reload and thumbnail, so an already loaded wrap is reused and only
        // a missing document entry is fetched, without its content.
        loadWrap(wrapPreview, false, false, anomalies);

        if (!anomalies.isEmpty()) {
            for (HGAnomaly anomaly : anomalies) {
                // Only RT_RT_01_01 ends the application. Other anomalies are ignored and the
                // rename goes on when a wrap is loaded.
                if (anomaly.getCode().equals("RT_RT_01_01")) {
                    ValvaLor.getHG().exitMessage("failed.system.general");
                }
            }
        }

        // If loading failed without exiting, the wrap may still be null, and the rename stops
        // here.
        if (wrapPreview.getWrap() == null) {
            return;
        }

        // The edited text on the preview's metadata data is copied over the loaded wrap's metadata
        // before saving.
        wrapPreview.getWrap().getMetaData().setContent(wrapPreview.getMetadataData().getContent());

        HGActionWrap actionWrap = new HGActionWrap();
        // Passes only the second of the three flags as true, in the same order this class's
        // updateWrap uses for its own parameters.
        actionWrap.updateWrap(repository, wrapPreview.getWrap(), false, true, false, anomalies);

        if (!anomalies.isEmpty()) {
            for (HGAnomaly anomaly : anomalies) {
                if (anomaly.getCode().equals("RT_RT_01_01")) {
                    ValvaLor.getHG().exitMessage("failed.system.general");
                }
            }
        }

        // Clear the user data
        ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());
        // The refresh runs even when the update reported anomalies, as long as none was
        // RT_RT_01_01.
        reloadWrapPreviewList();
        
        // Passing null as level 1 clears the selected wrap, so the tab shows the refreshed list.
        selectTab(bean.getSelectionLevel0(), null);
        
        HGActionCommon actionCommon = new HGActionCommon();
        actionCommon.cleanUniverse(HGUniverseMode.FIND);
    }

    /**
     * Saves the chosen parts of a wrap and returns the wrap given back by HGActionWrap. It does
     * not reload the result list; updateWrapRefresh does that separately.
     */
    public HGWrap updateWrap(HGWrap wrap, boolean updateMetadata, boolean updateWrap, boolean updateDocument, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        HGRepository repository = bean.getRepository();

        HGActionWrap actionWrap = new HGActionWrap();
        wrap = actionWrap.updateWrap(repository, wrap, updateMetadata, updateWrap, updateDocument, anomalies);

        // Any RT_RT_01_01 anomaly ends the application, while other anomalies are left in the list
        // for the caller.
        if (!anomalies.isEmpty()) {
            for (HGAnomaly anomaly : anomalies) {
                if (anomaly.getCode().equals("RT_RT_01_01")) {
                    ValvaLor.getHG().exitMessage("failed.system.general");
                }
            }
        }

        // Clear the user data
        ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());
        
        HGActionCommon actionCommon = new HGActionCommon();
        actionCommon.cleanUniverse(HGUniverseMode.FIND);
        
        return wrap;
    }

    /**
     * Re-runs the active search from page 0 and redraws the current level-0 tab with no wrap
     * selected.
     */
    public void updateWrapRefresh() {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        reloadWrapPreviewList();
        selectTab(bean.getSelectionLevel0(), null);
    }
    
    /**
     * Deletes each previewed wrap in turn from the bean's repository, then refreshes once after
     * the loop.
     */
    public void deleteWrap(List<HGWrapPreview> wrapPreviewList) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        HGRepository repository = bean.getRepository();

        if (repository == null) {
            return;
        }

        List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
        for (HGWrapPreview wrapPreview : wrapPreviewList) {
            // The list is reset per wrap, so the tolerance check below sees only that wrap's
            // anomalies.
            anomalies.clear();
            new HGActionWrap().deleteWrap(repository.getRef(), wrapPreview.getMetadataData().getParentRef(), anomalies);

            if (!anomalies.isEmpty()) {
                // The list is cleared for each wrap, so the WP_DL_01_01 code is tolerated when it
                // is the single entry for that wrap.
                if (anomalies.size() != 1 || !anomalies.get(0).getCode().equals("WP_DL_01_01")) {
                    ValvaLor.getHG().exitMessage("failed.system.general");
                }
            }
        }

        // Clear the user data
        ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());
        reloadWrapPreviewList();
        
        selectTab(bean.getSelectionLevel0(), null);
        
        HGActionCommon actionCommon = new HGActionCommon();
        actionCommon.cleanUniverse(HGUniverseMode.FIND);
    }

    // FULL-TEXT SEARCH
    
    private HGRepositoryPreview getRepositoryPreview(HGRepository repository) {
        // Finds the entry for a repository in the last full-text result by comparing reference
        // ids. It returns null when there is no result list, no repository or no match.
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        if (bean.getRepositoryPreviewList() == null) {
            return null;
        }

        if (repository == null) {
            return null;
        }

        for (HGRepositoryPreview repositoryPreview : bean.getRepositoryPreviewList()) {
            if (repositoryPreview.getRepositoryRef().getId().equals(repository.getRef().getId())) {
                return repositoryPreview;
            }
        }

        return null;
    }

    /**
     * Runs a full-text search over every repository the user may search, and switches the bean to
     * full-text mode. When a repository is given, its first page is shown with no grouping.
     */
    public void findFirstFulltextPreviewList(HGFindFulltextOperator fulltextOperator, HGRepository repository, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        HGFindFulltextPreviewRequest request = new HGFindFulltextPreviewRequest();
        request.setFulltextOperator(fulltextOperator);
        // The result repository and page size are only sent when a repository is chosen; with
        // none, the bean ends up with an empty list and a total of 0.
        if (repository != null) {
            request.setRepositoryRefResult(repository.getRef());
            request.setMaxResult(new Integer(MAX_RESULT));
        }

        for (HGRepository repositoryData : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList()) {
            HGUserRepositoryRight userRight = UserRightManager.getRepositoryRight(repositoryData.getRef());
            // Repositories without a right entry, or without the document search right, are left
            // out of the search.
            if (userRight != null && userRight.isSearchDocument()) {
                request.getRepositoryRefList().add(repositoryData.getRef());
            }
        }

        HGFindFulltextPreviewResult result = new HGActionWrap().findFulltextPreview(request);
        anomalies.addAll(result.getAnomalyList());

        bean.setFulltextQuery(fulltextOperator);
        bean.setRepositoryPreviewList(result.getRepositoryPreviewList());
        bean.setRepository(repository);
        bean.setQuery(null);

        // The repository preview found here holds the first page and the total for the chosen
        // repository.
        HGRepositoryPreview repositoryPreview = getRepositoryPreview(repository);
        if (repositoryPreview != null) {
            bean.setWrapPreviewList(repositoryPreview.getWrapPreviewList());
            bean.setWrapMaxNumber(repositoryPreview.getWrapSize());
            // The list is moved into the bean, and the preview keeps an empty list so the page is
            // held in one place only.
            repositoryPreview.setWrapPreviewList(new ArrayList<HGWrapPreview>());
        }
        else {
            bean.setWrapPreviewList(new ArrayList<HGWrapPreview>());
            bean.setWrapMaxNumber(new Integer(0));
        }

        bean.setGroupTag(null);
        bean.setDecomposeTagType(HGTagDecomposeType.NONE);
        bean.setConsultPosition(new Integer(0));
    }

    /**
     * Shows the full-text results of one repository grouped by a tag, reusing the query and counts
     * stored by the other overload. That other overload must have run first to fill the repository
     * previews.
     */
    public void findFirstFulltextPreviewList(HGRepository repository, HGTag groupTag, HGTagDecomposeType decomposeTagType, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        // With no repository, the bean is set to an empty, ungrouped state at page 0 with a total
        // of 0.
        if (repository == null) {
            bean.setRepository(null);
            bean.setWrapPreviewList(new ArrayList<HGWrapPreview>());
            bean.setWrapMaxNumber(new Integer(0));
            bean.setGroupTag(null);
            bean.setDecomposeTagType(HGTagDecomposeType.NONE);
            bean.setConsultPosition(new Integer(0));
            
            return;
        }

        // With no full-text query, the repository is kept but the list is empty and the total is
        // 0.
        if (bean.getFulltextQuery() == null) {
            bean.setRepository(repository);
            bean.setWrapPreviewList(new ArrayList<HGWrapPreview>());
            bean.setWrapMaxNumber(new Integer(0));
            bean.setGroupTag(null);
            bean.setDecomposeTagType(HGTagDecomposeType.NONE);
            bean.setConsultPosition(new Integer(0));
            
            return;
        }

        HGFindNextFulltextPreviewRequest request = new HGFindNextFulltextPreviewRequest();
        request.setRepositoryRef(repository.getRef());
        request.setMaxResult(new Integer(MAX_RESULT));
        // A null first result is sent here, unlike the paged requests, which send MAX_RESULT *
        // position.
        request.setFirstResult(null);
        request.setSortTag(groupTag);
        request.setSortDecomposeType(decomposeTagType);
        request.setFulltextOperator(bean.getFulltextQuery());

        HGFindNextFulltextPreviewResult result = new HGActionWrap().findNextFulltextPreview(request);
        anomalies.addAll(result.getAnomalyList());

        bean.setRepository(repository);
        bean.setQuery(null);

        HGRepositoryPreview repositoryPreview = getRepositoryPreview(repository);
        if (repositoryPreview != null) {
            // The page comes from this grouped request, but the total comes from the count stored
            // by the last multi-repository search.
            bean.setWrapPreviewList(result.getWrapPreviewList());
            bean.setWrapMaxNumber(repositoryPreview.getWrapSize());
            repositoryPreview.setWrapPreviewList(new ArrayList<HGWrapPreview>());
        }
        else {
            bean.setWrapPreviewList(new ArrayList<HGWrapPreview>());
            bean.setWrapMaxNumber(new Integer(0));
        }

        bean.setGroupTag(groupTag);
        bean.setDecomposeTagType(decomposeTagType);
        bean.setConsultPosition(new Integer(0));
    }

    /**
     * Loads another full-text page into the bean. It returns null when full-text mode is off, the
     * page is already loaded, no repository is set, or anomalies are present.
     */
    public Integer findPositionFulltextPreviewList(int position, List<HGAnomaly> anomalies) {
        HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();

        if (bean.getConsultPosition() == null || bean.getFulltextQuery() == null) {
            return null;
        }

        if (bean.getConsultPosition().intValue() == position) {
            return null;
        }

        HGRepository repository = bean.getRepository();

        if (repository == null) {
            return null;
        }

        HGFindNextFulltextPreviewRequest request = new HGFindNextFulltextPreviewRequest();
        request.setRepositoryRef(repository.getRef());
        request.setMaxResult(new Integer(MAX_RESULT));
        request.setFirstResult(new Integer(MAX_RESULT * position));
        request.setSortTag(bean.getGroupTag());
        request.setSortDecomposeType(bean.getDecomposeTagType());
        request.setFulltextOperator(bean.getFulltextQuery());

        HGFindNextFulltextPreviewResult result = new HGActionWrap().findNextFulltextPreview(request);
        anomalies.addAll(result.getAnomalyList());

        if (!anomalies.isEmpty()) {
            return null;
        }

        bean.setWrapPreviewList(result.getWrapPreviewList());
        bean.setConsultPosition(new Integer(position));

        // The total is not refreshed by this request; it returns the count stored by the first
        // search.
        return bean.getWrapMaxNumber();
    }
    
}
