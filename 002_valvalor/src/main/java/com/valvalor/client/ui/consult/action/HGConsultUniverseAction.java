/*
 * Drives the consultation screen: it keeps the current selection and one cached page of document
 * previews in the shared consultation bean, fetches pages from the server, and tells the loaded
 * HGConsultComposite when to redraw. A selection goes through selectTab, which refreshes the
 * preview cache with initialiseWrapPreviewList and initialiseWrapPreviewGroupTag before storing
 * the four selection levels; paging, re-sorting and full-text filtering then reuse the query keys
 * recorded with that cache. Document updates, deletions and direct stores go through HGActionWrap,
 * then clear the user's folder list for the repository and clean the consultation universe, and
 * several of them rebuild the selection through selectFolder. initConsultUniverse must have
 * created the bean before the other methods run, because they read it without a null check.
 */
package com.valvalor.client.ui.consult.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionUser;
import com.valvalor.client.action.request.HGActionWrap;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.consult.HGConsultComposite;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewResult;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;

/**
 * Client actions of the consultation universe. State lives in the HGConsultUniverseBean held by
 * ValvaLor.getHGBean(): level 0 is the folder mode, level 1 the folder, level 2 the selected tag
 * value path and level 3 the selected preview. The query fields record what the cached preview
 * page was fetched for.
 */
public class HGConsultUniverseAction {

	/**
	 * Nombre de documents maxi par página
	 */
	public static final int MAX_DOCUMENT_NUMBER = 40;

	/**
	 * Clean de l'univers consultation
	 */
	public void cleanConsultUniverse() {

		// Dropping the bean discards the selection and the cached preview page together; most
		// other methods here dereference the bean directly, so initConsultUniverse must run again
		// before they are used.
		ValvaLor.getHGBean().setConsultUniverseBean(null);
	}


	/**
	 * Initialisation de l'univers de consultation
	 * @param reuse
	 * @return
	 */
	public boolean initConsultUniverse(boolean reuse) {

		// Returns false and keeps the current bean only when one exists and reuse is false; with
		// reuse true an existing bean is replaced by a fresh one, so the earlier selection and
		// preview cache are lost.
		if (ValvaLor.getHGBean().getConsultUniverseBean() != null &&
				reuse == false) {
			return false;
		}

		HGConsultUniverseBean consultBean = new HGConsultUniverseBean();

		// The starting folder mode comes from the connected user's configuration, and the first
		// folder of that mode in generateFolderList's name order becomes the level-1 selection, or
		// null when the mode has no folder.
		HGFolderMode folderMode = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getFolderMode();

		consultBean.setSelectionLevel0(folderMode);
		consultBean.setSelectionLevel1(getDefaultFolder(folderMode));

		ValvaLor.getHGBean().setConsultUniverseBean(consultBean);

		return true;
	}

	/**
	 * Selection de l'onglet consultation
	 * @param reuse
	 */
	public void selectConsultTab(boolean reuse) {

		// With reuse false nothing happens; with reuse true the stored four levels are replayed
		// through selectTab, and because reuse true bypasses the unchanged-query shortcut, the
		// first preview page is fetched again whenever no preview is selected.
		if (reuse == false) {
			return;

		} else {
			HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

			selectTab(
					consultBean.getSelectionLevel0(),
					consultBean.getSelectionLevel1(),
					consultBean.getSelectionLevel2(),
					consultBean.getSelectionLevel3(),
					true);
		}
	}

	/**
	 * Permet de savoir si une ligne doit être selectionnée
	 * @param folderMode
	 * @param folder
	 * @param folderSelection
	 */
	public boolean doSelectTab(
			HGFolderMode folderMode, 
			HGFolder folder, 
			List<HGFolderTagValue> folderSelection, 
			HGWrapPreview previewSelection) {

		// Returns true at the first level that differs from the stored selection and false only
		// when all four levels match; folderMode must be non-null since equals is called on it.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		if (folderMode.equals(consultBean.getSelectionLevel0()) == false) {
			return true;
		}
		
		// A null folder matches only a null stored folder; otherwise equals decides.
		if (folder == null) {
			if (consultBean.getSelectionLevel1() != null) {
				return true;
			}

		} else if (folder.equals(consultBean.getSelectionLevel1()) == false) {
			return true;
		}

		// Paths are compared element by element after a size check, so the same values in another
		// order count as different; a null path matches only a null stored path, and an empty list
		// does not match a stored null.
		if (folderSelection != null) {
			if (consultBean.getSelectionLevel2() == null) {
				return true;
			}

			if (folderSelection.size() != consultBean.getSelectionLevel2().size()) {
				return true;
			}

			for (int i=0; i<folderSelection.size(); i++) {
				HGFolderTagValue folderSelectionData = folderSelection.get(i);

				// Null entries inside a path are allowed and match only a null entry at the same
				// index.
				if (folderSelectionData == null) {
					if (consultBean.getSelectionLevel2().get(i) != null) {
						return true;
					}

					continue;
				}

				if (folderSelectionData.equals(consultBean.getSelectionLevel2().get(i)) == false) {
					return true;
				}
			}

		} else {			
			if (consultBean.getSelectionLevel2() != null) {
				return true;
			}
		}

		// The preview level follows the same null rule as the folder level.
		if (previewSelection == null) {
			if (consultBean.getSelectionLevel3() != null) {
				return true;
			}

		} else if (previewSelection.equals(consultBean.getSelectionLevel3()) == false) {
			return true;
		}

		return false;
	}

	/**
	 * Selection d'une ligne de l'onglet consultation
	 * @param folderMode
	 * @param folder
	 * @param folderSelection
	 * @param reuse
	 */
	public void selectTab(
			HGFolderMode folderMode, 
			HGFolder folder, 
			List<HGFolderTagValue> folderSelection, 
			HGWrapPreview previewSelection,
			boolean reuse) {

		// Does nothing at all, not even updating the bean, unless the loaded universe composite is
		// the consultation one.
		Composite composite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		if (composite == null || (composite instanceof HGConsultComposite) == false) {
			return;
		}

		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGFolderMode localFolderMode = folderMode;
		HGFolder localFolder = folder;
		List<HGFolderTagValue> localFolderTagValueList = folderSelection;
		HGWrapPreview localWrapPreview = previewSelection;

		// The preview cache is refreshed only when no preview is selected; selecting a preview
		// keeps the current page so the list around it stays the same.
		if (localWrapPreview == null) {

			// A missing folder falls back to the first folder of the mode, and that default is
			// also what gets stored as level 1.
			if (localFolder == null) {
				localFolder = getDefaultFolder(localFolderMode);
			}

			// Only the last value of the path drives the query, being the deepest node chosen;
			// e.g. a path [A, B] queries with B, and an empty or null path queries with the folder
			// itself.
			HGFolderTagValue folderTagValue = null;
			if (localFolderTagValueList != null && 
					localFolderTagValueList.isEmpty() == false) {
				folderTagValue = localFolderTagValueList.get(localFolderTagValueList.size()-1);
			}

			initialiseWrapPreviewList(localFolder, folderTagValue, reuse);			
		}

		// The four levels are stored after the cache update and the composite is told last, so it
		// redraws from a bean that already holds both the new selection and its preview page.
		consultBean.setSelectionLevel0(localFolderMode);
		consultBean.setSelectionLevel1(localFolder);
		consultBean.setSelectionLevel2(localFolderTagValueList);
		consultBean.setSelectionLevel3(localWrapPreview);

		HGConsultComposite composite1 = (HGConsultComposite)composite;
		composite1.selectTab(reuse);
	}

	/**
	 * Rafraischissement de l'univers de consultation
	 * @param storeFolderData
	 */
	public void selectFolder(HGStoreFolderData storeFolderData) {

		// initConsultUniverse(true) always replaces the bean, so the old selection, query keys and
		// preview cache are discarded before the composite receives the folder data; the loaded
		// composite must be an HGConsultComposite here, as it is cast without the check selectTab
		// makes.
		initConsultUniverse(true);

		Composite composite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		HGConsultComposite composite1 = (HGConsultComposite)composite;

		composite1.selectFolder(storeFolderData);
	}

	/**
	 * Maximisation du documents
	 * @param totalCount
	 */
	public void setMaximizeWindows(int totalCount) {

		// The count is stored before the composite check, so the bean records it even when the
		// consultation composite is not loaded.
		ValvaLor.getHGBean().getConsultUniverseBean().setMaximizeWindows(totalCount);

		Composite composite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		if (composite == null || (composite instanceof HGConsultComposite) == false) {
			return;
		}

		HGConsultComposite composite1 = (HGConsultComposite)composite;
		composite1.maximizeWindows();
	}

	/**
	 * Selection par défaut
	 * @param folderMode
	 * @return
	 */
	private HGFolder getDefaultFolder(HGFolderMode folderMode) {

		// The default is the first folder in name order for the mode, or null when the mode yields
		// none, which later makes initialiseWrapPreviewList clear the query cache.
		List<HGFolder> folderList = generateFolderList(folderMode);

		if (folderList.isEmpty() == false) {
			return folderList.get(0);
		}

		return null;
	}

	/**
	 * Génération de la liste des dossiers de consultation
	 * @param folderMode
	 * @return
	 */
	public List<HGFolder> generateFolderList(HGFolderMode folderMode) {

		List<HGFolder> folderList = new ArrayList<HGFolder>();

		// Each folder of the connected user is kept only if its repository is known to the user
		// bean and the user holds a right on it; folders with a user reference also need
		// isManagedPrivateFolder on that right.
		for (HGFolder folder : ValvaLor.getHGBean().getUserConnectedBean().getFolderList()) {

			HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
			if (repository == null) {
				continue;
			}

			HGUserRepositoryRight right = UserRightManager.getRepositoryRight(repository.getRef());
			if (right == null || 
					(folder.getUserRef() != null && right.isManagedPrivateFolder() == false)) {
				continue;
			}

			// ALL keeps every remaining folder, PUBLIC those without a user reference, PRIVATE
			// those with one, BOOKMARK those the user bean reports as bookmarked; any other mode
			// yields an empty list.
			if (HGFolderMode.ALL.equals(folderMode)) {
				folderList.add(folder);

			} else if (HGFolderMode.PUBLIC.equals(folderMode)) {

				if (folder.getUserRef() == null) {
					folderList.add(folder);
				}

			} else if (HGFolderMode.PRIVATE.equals(folderMode)) {

				if (folder.getUserRef() != null) {
					folderList.add(folder);
				}

			} else if (HGFolderMode.BOOKMARK.equals(folderMode)) {

				if (ValvaLor.getHGBean().getUserConnectedBean().isFolderBookmark(folder)) {
					folderList.add(folder);
				}
			}
		}

		// Sorting by name fixes the order that makes index 0 the default folder in
		// getDefaultFolder.
		Collections.sort(folderList, new Comparator<HGFolder>() {
			@Override
			public int compare(HGFolder folder1, HGFolder folder2) {
				return folder1.getName().compareTo(folder2.getName());
			}
		});

		return folderList;
	}

	/**
	 * Clean des donnees de queryData
	 */
	private void clearQueryData() {

		// Resets everything tied to the cached query. Setting the position to null is what makes
		// findPositionWrapPreviewList and findSortWrapPreviewList return null until a new first
		// page is loaded, and dropping the full-text query means a change of query ends any
		// full-text filter.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		consultBean.setQueryRepositoryRef(null);
		consultBean.setQueryFolder(null);
		consultBean.setQueryFolderTagValue(null);

		consultBean.setFulltextQuery(null);

		consultBean.getSearchAnomalyList().clear();
		consultBean.setWrapMaxNumber(null);
		consultBean.setWrapPreviewList(null);

		consultBean.setGroupTag(null);
		// The decompose type is reset to NONE rather than null, the same value
		// initialiseWrapPreviewGroupTag sets when nothing is grouped.
		consultBean.setDecomposeTagType(HGTagDecomposeType.NONE);
		
		consultBean.setConsultPosition(null);
	}

	/**
	 * Initialisation des previews dans le cache
	 * @param folder
	 * @param folderTagValue
	 * @param reuse
	 */
	private void initialiseWrapPreviewList(
			HGFolder folder,
			HGFolderTagValue folderTagValue, 
			boolean reuse) {

		// Refreshes the cached first page of previews for a folder or one of its tag values,
		// skipping the server call when the same query is already cached.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGRepositoryRef repositoryRef = null;
		HGFindQuery query = null;

		// A tag value's own repository and query take precedence over the folder's; the folder is
		// still required then, because it keys the cache and supplies the group tag.
		if (folderTagValue != null) {
			repositoryRef = folderTagValue.getRepositoryRef();
			query = folderTagValue.getQuery();

		} else if (folder != null) {
			repositoryRef = folder.getRepositoryRef();
			query = folder.getQuery();
		}

		// Any missing key leaves an empty cache with a null position, which disables paging and
		// sorting.
		if (repositoryRef == null ||
				query == null ||
				folder == null) {
			clearQueryData();
			return;
		}

		// With reuse false, the same repository id, folder and tag value (both null or equal)
		// returns early and keeps the cached page, position and sort; reuse true always refetches.
		// E.g. selecting the same folder again with reuse false sends no request, while changing
		// only the tag value from B to C refetches.
		if (reuse == false) {
			HGRepositoryRef oldRepositoryRef = consultBean.getQueryRepositoryRef();
			HGFolder oldFolder = consultBean.getQueryFolder();
			HGFolderTagValue oldFolderTagValue = consultBean.getQueryFolderTagValue();

			boolean repositoryEqual = oldRepositoryRef != null && repositoryRef.getId().equals(oldRepositoryRef.getId());
			boolean folderEqual = oldFolder != null && folder.equals(oldFolder);

			if (repositoryEqual == true &&
					folderEqual == true) {

				if (folderTagValue != null) {

					if (oldFolderTagValue != null &&
							folderTagValue.equals(oldFolderTagValue) == true) {
						return;
					}

				} else if (oldFolderTagValue == null) {
					return;
				}
			}
		}

		// Clearing first also drops the full-text query, so getFulltextQuery below returns null
		// and the first page of a new query is never filtered.
		clearQueryData();

		consultBean.setQueryRepositoryRef(repositoryRef);
		consultBean.setQueryFolder(folder);
		consultBean.setQueryFolderTagValue(folderTagValue);

		// The group tag is computed before the request is built because it decides the sort; the
		// query keys are recorded before the repository check, so an unknown repository leaves
		// keys set but no page and a null position.
		initialiseWrapPreviewGroupTag(folder, folderTagValue);

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
		if (repository == null) {
			return;
		}

		// The file-name tag is always sent as the name tag; sort fields are set only when the
		// group tag is not the file-name tag, and a null group tag still sets them, to null.
		HGTag nameTag = WrapUtils.getFileNameTag(repository);
		HGTag groupTag = consultBean.getGroupTag();
		HGTagDecomposeType groupType = consultBean.getDecomposeTagType();

		// Always the first page: offset 0 and at most MAX_DOCUMENT_NUMBER previews.
		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setMaxResult(MAX_DOCUMENT_NUMBER);
		request.setFirstResult(0);

		if (nameTag.equals(groupTag) == false) {
			request.setSortTag(groupTag);
			request.setSortDecomposeType(groupType);
		}

		request.setNameTag(nameTag);
		request.setOnlySize(false);

		request.setRepositoryRef(repositoryRef);		
		request.setQuery(query);
		request.setFulltextFilter(consultBean.getFulltextQuery());

		HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_Case(request);
		// Anomalies go to the bean's search anomaly list and the result is stored even when there
		// are some, whereas the paging methods leave the cache untouched on anomalies.
		consultBean.getSearchAnomalyList().addAll(result.getAnomalyList());

		// The total match count is kept apart from the page list, which holds at most
		// MAX_DOCUMENT_NUMBER previews; position 0 marks the cache as ready for paging and
		// sorting.
		consultBean.setWrapMaxNumber(result.getSize());
		consultBean.setWrapPreviewList(result.getWrapPreviewList());
		
		consultBean.setConsultPosition(0);
	}

	/**
	 * Initialisation de la clef de tri
	 * @param folder
	 * @param folderTagValue
	 */
	private void initialiseWrapPreviewGroupTag(HGFolder folder, HGFolderTagValue folderTagValue) {

		// Chooses the tag that groups and sorts the previews: the folder tag one level below the
		// selected tag value, or the folder's first tag when no value is selected.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
		if (repository == null) {
			consultBean.setGroupTag(null);
			consultBean.setDecomposeTagType(HGTagDecomposeType.NONE);
			return;
		}
		
		// The level is found by matching the selected value's ref id with a folder tag's ref id
		// and adding one. E.g. with folder tags at levels 0, 1 and 2 and a value of the level-0
		// tag selected, level becomes 1 and the level-1 tag groups the previews; a value of the
		// level-2 tag gives 3, past the list, so there is no group tag; no match keeps level 0.
		int level = 0;
		if (folderTagValue != null) {
			long tagValueId = folderTagValue.getRef().getId();
			
			loop:
			for (HGFolderTag aFolderTag : folder.getTagList()) {
				if (aFolderTag.getRef().getId() == tagValueId) {
					level = aFolderTag.getLevel() + 1;
					break loop;
				}
			}
		}
		
		// getTagList() is indexed by level here, so its order must follow the tag levels.
		HGFolderTag folderTag = null;
		if (level < folder.getTagList().size()) {
			folderTag = folder.getTagList().get(level);
		}
		
		HGTag groupTag = null;
		HGTagDecomposeType groupType = HGTagDecomposeType.NONE;
		
		// The folder tag holds only a tag reference, so the full HGTag is looked up by id in the
		// repository configuration; no match leaves the group tag null.
		if (folderTag != null) {
			String tagId = folderTag.getTagRef().getId();
			
			for (HGTag tag : repository.getConfig().getTagList()) {
				if (tag.getRef().getId().equals(tagId)) {
					groupTag = tag;
					break;
				}
			}
			
			// Only YEAR, MONTH and DAY decomposition carry over; any other decompose type of the
			// folder tag sorts without decomposition.
			if (folderTag.getDecomposeType().equals(HGTagDecomposeType.YEAR)) {
				groupType = HGTagDecomposeType.YEAR;
				
			} else if (folderTag.getDecomposeType().equals(HGTagDecomposeType.MONTH)) {
				groupType = HGTagDecomposeType.MONTH;
				
			} else if (folderTag.getDecomposeType().equals(HGTagDecomposeType.DAY)) {
				groupType = HGTagDecomposeType.DAY;
			}
		}		
		
		consultBean.setGroupTag(groupTag);
		consultBean.setDecomposeTagType(groupType);
	}

	/**
	 * Navigation dans la liste des previews
	 * @param position
	 * @param anomalyList
	 * @return
	 */
	public Integer findPositionWrapPreviewList(int position, List<HGAnomaly> anomalyList) {
		
		// Loads page number position of the cached query. Returns null without a request when no
		// query is cached or that page is already current, and null after the request when
		// anomalies were reported; an unknown repository also returns null.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();
		if (consultBean.getConsultPosition() == null) {
			return null;
		}
		
		if (consultBean.getConsultPosition() == position) {
			return null;
		}

		// The request is rebuilt from the query keys stored by initialiseWrapPreviewList and the
		// current sort settings, so the new page follows the same order as the first.
		HGRepositoryRef repositoryRef = consultBean.getQueryRepositoryRef();
		HGFolder folder = consultBean.getQueryFolder();
		HGFolderTagValue folderTagValue = consultBean.getQueryFolderTagValue();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(repositoryRef);
		if (repository == null) {
			return null;
		}

		HGTag nameTag = WrapUtils.getFileNameTag(repository);

		// The query comes from the tag value when there is one, otherwise from the folder, the
		// same precedence as in initialiseWrapPreviewList.
		HGFindQuery query = null;

		if (folderTagValue != null) {
			repositoryRef = folderTagValue.getRepositoryRef();
			query = folderTagValue.getQuery();

		} else if (folder != null) {
			repositoryRef = folder.getRepositoryRef();
			query = folder.getQuery();
		}

		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setMaxResult(MAX_DOCUMENT_NUMBER);
		// Pages are fixed blocks of MAX_DOCUMENT_NUMBER: page 3 starts at result 120 and covers
		// results 120 to 159.
		request.setFirstResult(position*MAX_DOCUMENT_NUMBER);

		if (nameTag.equals(consultBean.getGroupTag()) == false) {
			request.setSortTag(consultBean.getGroupTag());
			request.setSortDecomposeType(consultBean.getDecomposeTagType());
		}

		request.setNameTag(nameTag);
		request.setOnlySize(false);

		request.setRepositoryRef(repository.getRef());		
		request.setQuery(query);
		request.setFulltextFilter(consultBean.getFulltextQuery());

		HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_Case(request);
		// Anomalies are appended to the caller's list and the emptiness test covers the whole
		// list, so a list that already holds anomalies also makes the method return null and
		// leaves the cache unchanged.
		anomalyList.addAll(result.getAnomalyList());

		if (anomalyList.isEmpty() == false) {
			return null;
		}

		// On success the page, total and position are replaced together and the total is returned;
		// with 95 matches the valid positions are 0 to 2, since page 2 starts at 80.
		Integer wrapMaxNumber = result.getSize();

		consultBean.setWrapPreviewList(result.getWrapPreviewList());
		consultBean.setWrapMaxNumber(wrapMaxNumber);
		consultBean.setConsultPosition(position);

		return wrapMaxNumber;
	}

	/**
	 * Tri des previews
	 * @param groupTag
	 * @param tagDecomposeType
	 * @param anomalyList
	 * @return
	 */
	public Integer findSortWrapPreviewList(
			HGTag groupTag, 
			HGTagDecomposeType tagDecomposeType, 
			List<HGAnomaly> anomalyList) {

		// Re-fetches the current page with a new group tag and decompose type. The page number is
		// kept, so the offset stays consultPosition times MAX_DOCUMENT_NUMBER while the order
		// changes; a cached query (non-null position) is required.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();
		if (consultBean.getConsultPosition() == null) {
			return null;
		}
		
		HGRepositoryRef repositoryRef = consultBean.getQueryRepositoryRef();
		HGFolder folder = consultBean.getQueryFolder();
		HGFolderTagValue folderTagValue = consultBean.getQueryFolderTagValue();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(repositoryRef);
		if (repository == null) {
			return null;
		}

		HGTag nameTag = WrapUtils.getFileNameTag(repository);

		HGFindQuery query = null;

		if (folderTagValue != null) {
			repositoryRef = folderTagValue.getRepositoryRef();
			query = folderTagValue.getQuery();

		} else if (folder != null) {
			repositoryRef = folder.getRepositoryRef();
			query = folder.getQuery();
		}

		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setMaxResult(MAX_DOCUMENT_NUMBER);
		request.setFirstResult(consultBean.getConsultPosition()*MAX_DOCUMENT_NUMBER);

		// The caller's group tag, not the stored one, decides the sort here; when it equals the
		// file-name tag no sort fields are sent.
		if (nameTag.equals(groupTag) == false) {
			request.setSortTag(groupTag);
			request.setSortDecomposeType(tagDecomposeType);
		}

		request.setNameTag(nameTag);
		request.setOnlySize(false);

		request.setRepositoryRef(repository.getRef());		
		request.setQuery(query);
		request.setFulltextFilter(consultBean.getFulltextQuery());

		HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_Case(request);
		anomalyList.addAll(result.getAnomalyList());

		if (anomalyList.isEmpty() == false) {
			return null;
		}

		Integer wrapMaxNumber = result.getSize();

		// The new sort settings are stored only after a successful fetch, so a failed re-sort
		// keeps the old list and its old order together.
		consultBean.setWrapPreviewList(result.getWrapPreviewList());
		consultBean.setWrapMaxNumber(wrapMaxNumber);
		consultBean.setGroupTag(groupTag);
		consultBean.setDecomposeTagType(tagDecomposeType);

		return wrapMaxNumber;
	}

	/**
	 * Extraction dans la liste des previews
	 * @param position
	 * @param anomalyList
	 * @return
	 */
	public List<HGWrapPreview> extractWrapPreviewList(int position, List<HGAnomaly> anomalyList) {

		// Fetches one page of the cached query and returns it without storing anything, so the
		// cached page, total and position stay as they were; unlike the other paging methods it
		// does not check the position, only that the stored repository is known.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGRepositoryRef repositoryRef = consultBean.getQueryRepositoryRef();
		HGFolder folder = consultBean.getQueryFolder();
		HGFolderTagValue folderTagValue = consultBean.getQueryFolderTagValue();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(repositoryRef);
		if (repository == null) {
			return null;
		}

		HGTag nameTag = WrapUtils.getFileNameTag(repository);

		HGFindQuery query = null;

		if (folderTagValue != null) {
			repositoryRef = folderTagValue.getRepositoryRef();
			query = folderTagValue.getQuery();

		} else if (folder != null) {
			repositoryRef = folder.getRepositoryRef();
			query = folder.getQuery();
		}

		HGFindWrapPreviewRequest request = new HGFindWrapPreviewRequest();
		request.setMaxResult(MAX_DOCUMENT_NUMBER);
		// Same offset rule as page navigation: position 2 starts at result 80.
		request.setFirstResult(position*MAX_DOCUMENT_NUMBER);

		if (nameTag.equals(consultBean.getGroupTag()) == false) {
			request.setSortTag(consultBean.getGroupTag());
			request.setSortDecomposeType(consultBean.getDecomposeTagType());
		}

		request.setNameTag(nameTag);
		request.setOnlySize(false);

		request.setRepositoryRef(repository.getRef());		
		request.setQuery(query);
		request.setFulltextFilter(consultBean.getFulltextQuery());

		HGFindWrapPreviewResult result = new HGActionWrap().findWrapPreview_Case(request);
		anomalyList.addAll(result.getAnomalyList());

		// Returns null on any anomaly in the caller's list, including ones already there before
		// the call.
		if (anomalyList.isEmpty() == false) {
			return null;
		}

		return result.getWrapPreviewList();
	}

	/**
	 * Bookmark d'un dossier
	 * @param folder
	 */
	public void bookmarkFolder(HGFolder folder) {

		// Toggles the bookmark: a folder whose ref id is already in the user's list is removed,
		// otherwise its ref is appended. The list is changed in place on the connected user
		// object, which is then sent with updateUser.
		HGFolderRef folderRef = folder.getRef();
		boolean addFlag = true;

		List<HGFolderRef> bookmarkFolderRefList = ValvaLor.getHGBean().getUserConnectedBean().getUser().getBookmarkFolderRefList();

		// The loop stops at the first match, so only one entry with that id is removed if the list
		// held several.
		for (int i=0; i<bookmarkFolderRefList.size(); i++) {
			if (bookmarkFolderRefList.get(i).getId().equals(folderRef.getId())) {
				bookmarkFolderRefList.remove(i);
				addFlag = false;
				break;
			}
		}

		if (addFlag == true) {
			bookmarkFolderRefList.add(folderRef);
		}

		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();

		new HGActionUser().updateUser(ValvaLor.getHGBean().getUserConnectedBean().getUser(), anomalyList);

		// An update failure shows the general failure message, but the composite below is still
		// told about the toggle.
		if (anomalyList.isEmpty() == false) {
			ValvaLor.getHG().exitMessage("failed.system.general");
		}

		Composite composite = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		HGConsultComposite composite1 = (HGConsultComposite)composite;

		// addFlag tells the composite whether the folder was added (true) or removed (false).
		composite1.bookmarkFolder(addFlag, folder);
	}

	/**
	 * Chargement d'un document
	 * @param wrapPreview
	 * @param reload
	 * @param loadDocument
	 */
	public void loadWrap(HGWrapPreview wrapPreview, boolean reload, boolean loadDocument, List<HGAnomaly> anomalyList) {

		// Works out which parts of the wrap are missing, fetches only those, and merges them into
		// the preview's wrap in place.
		List<HGDataType> dataTypeList = new ArrayList<HGDataType>();

		// A reload, or a preview never loaded, asks for all four parts. Otherwise only the
		// document is asked for, when it is absent or when its content is wanted and absent; e.g.
		// a loaded wrap whose document has no content, with loadDocument false, needs nothing and
		// returns without a request.
		if (reload == true || wrapPreview.getWrap() == null) {

			dataTypeList.add(HGDataType.WRAP);
			dataTypeList.add(HGDataType.DOCUMENT);
			dataTypeList.add(HGDataType.METADATA);
			dataTypeList.add(HGDataType.NOTE);

		} else {
			HGData documentData = wrapPreview.getWrap().getDocumentData();
			if (documentData == null ||
					(documentData.getContent() == null &&
					loadDocument == true)) {
				dataTypeList.add(HGDataType.DOCUMENT);
			}
		}

		if (dataTypeList.isEmpty() == true) {
			return;
		}

		// The repository comes from the selected folder (level 1), not from the query keys, and
		// the wrap ref is the parent ref of the preview's metadata.
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		if (folder == null) {
			return;
		}

		HGGetWrapRequest request = new HGGetWrapRequest();
		request.setRepositoryRef(folder.getRepositoryRef());
		request.setWrapRef(wrapPreview.getMetadataData().getParentRef());
		request.setDataTypeList(dataTypeList);
		// loadDocument is passed as the with-document-content flag, independently of whether
		// DOCUMENT is in the type list.
		request.setWithDocumentContent(loadDocument);

		HGGetWrapResult result = new HGActionWrap().getWrap(request);
		anomalyList.addAll(result.getAnomalyList());

		// On anomalies the preview is left untouched; otherwise a missing wrap is created so the
		// fetched parts can be attached.
		if (anomalyList.isEmpty() == false) {
			return;
		}

		if (wrapPreview.getWrap() == null) {			
			wrapPreview.setWrap(new HGWrap());
		}

		// Only requested parts are copied, so parts loaded earlier survive a partial fetch; e.g. a
		// DOCUMENT-only request keeps the existing metadata and notes.
		if (dataTypeList.contains(HGDataType.WRAP) == true) {
			wrapPreview.getWrap().setWrapData(result.getWrap().getWrapData());
		}

		if (dataTypeList.contains(HGDataType.DOCUMENT) == true) {
			wrapPreview.getWrap().setDocumentData(result.getWrap().getDocumentData());
		}

		if (dataTypeList.contains(HGDataType.METADATA) == true) {
			wrapPreview.getWrap().setMetaData(result.getWrap().getMetaData());
		}

		if (dataTypeList.contains(HGDataType.NOTE) == true) {
			wrapPreview.getWrap().setNoteData(result.getWrap().getNoteData());
		}
	}

	/**
	 * Mise a jour des données de indexes du document
	 * @param wrapPreview
	 */
	public void renameWrap(HGWrapPreview wrapPreview) {

		// Saves the preview's index values to the server and then rebuilds the consultation view
		// on the same folder and tag value path.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(consultBean.getQueryRepositoryRef());
		if (repository == null) {
			return;
		}

		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		// reload false and loadDocument false fetch only the missing parts, without document
		// content, so a wrap exists before it is updated.
		loadWrap(wrapPreview, false, false, anomalyList);
		if (anomalyList.isEmpty() == false) {
			for (HGAnomaly anomaly : anomalyList) {
				// Only anomaly code RT_RT_01_01 triggers exitMessage; for any other code processing
				// continues only when the wrap is loaded.
				if (anomaly.getCode().equals("RT_RT_01_01") == true) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
			if (wrapPreview.getWrap() == null) {
				return;
			}
		}

		// The preview's metadata content is copied into the wrap's metadata, so the update sends
		// the values held by the preview.
		wrapPreview.getWrap().getMetaData().setContent(wrapPreview.getMetadataData().getContent());

		new HGActionWrap().updateWrap(repository, wrapPreview.getWrap(), false, true, false, anomalyList);
		if (anomalyList.isEmpty() == false) {
			for (HGAnomaly anomaly : anomalyList) {
				if (anomaly.getCode().equals("RT_RT_01_01") == true) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
		}

		// The folder list cache for the repository is dropped; the view is then rebuilt from the
		// query folder and the level-2 path, with an empty list standing for no path.
		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());

		HGFolder folder = consultBean.getQueryFolder();
		List<HGFolderTagValue> folderTagValueList = consultBean.getSelectionLevel2();
		if (folderTagValueList == null) {
			folderTagValueList = new ArrayList<HGFolderTagValue>();
		}

		HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder, folderTagValueList);
		selectFolder(storeFolderData);

		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);
	}

	/**
	 * Mise a jour des données en relisant dans la base
	 * @param wrapPreview
	 */
	public void updateWrapPreview(HGWrapPreview wrapPreview) {

		// Same load-and-update sequence as renameWrap, but without rebuilding the selection: only
		// the folder list cache is cleared and the universe cleaned, leaving the current page and
		// selection in place.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(consultBean.getQueryRepositoryRef());
		if (repository == null) {
			return;
		}

		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();
		loadWrap(wrapPreview, false, false, anomalyList);
		if (anomalyList.isEmpty() == false) {
			for (HGAnomaly anomaly : anomalyList) {
				if (anomaly.getCode().equals("RT_RT_01_01") == true) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
			if (wrapPreview.getWrap() == null) {
				return;
			}
		}

		wrapPreview.getWrap().getMetaData().setContent(wrapPreview.getMetadataData().getContent());
		
		new HGActionWrap().updateWrap(repository, wrapPreview.getWrap(), false, true, false, anomalyList);
		if (anomalyList.isEmpty() == false) {
			for (HGAnomaly anomaly : anomalyList) {
				if (anomaly.getCode().equals("RT_RT_01_01") == true) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
		}

		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());

		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);
	}

	/**
	 * Mise a jour de la wrap
	 * @param wrap
	 * @param updateMetaData
	 * @param updateDocument
	 * @param updateDocumentIncludeDate
	 * @param anomalyList
	 * @return
	 */
	public HGWrap updateWrap(
			HGWrap wrap, 
			boolean updateMetaData, 
			boolean updateDocument, 
			boolean updateDocumentIncludeDate, 
			List<HGAnomaly> anomalyList) {

		// The repository comes from the selected folder (level 1), so a folder must be selected;
		// the wrap returned by HGActionWrap is handed back even when anomalies were reported, and
		// those stay in the caller's list.
		HGFolder folder = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());

		HGWrap wrap1 = new HGActionWrap().updateWrap(repository, wrap, updateMetaData, updateDocument, updateDocumentIncludeDate, anomalyList);
		if (anomalyList.isEmpty() == false) {
			for (HGAnomaly anomaly : anomalyList) {
				if (anomaly.getCode().equals("RT_RT_01_01") == true) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
		}

		// The folder list for the repository is cleared and the universe cleaned whether or not
		// the update reported anomalies.
		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());

		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);

		return wrap1;
	}

	/**
	 * Raffraichissement de l'univers consultation
	 */
	public void updateWrapRefresh() {

		// Rebuilds the view from the selected folder (level 1) and path (level 2) through
		// selectFolder, which starts from a fresh bean.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGFolder folder = consultBean.getSelectionLevel1();
		List<HGFolderTagValue> folderTagValueList = consultBean.getSelectionLevel2();
		if (folderTagValueList == null) {
			folderTagValueList = new ArrayList<HGFolderTagValue>();
		}

		HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder, folderTagValueList);
		selectFolder(storeFolderData);
	}

	/**
	 * Suppresion de documents
	 * @param wrapPreviewList
	 */
	public void deleteWrap(List<HGWrapPreview> wrapPreviewList) {

		// Deletes each given document by its metadata parent ref in the repository of the selected
		// folder, then rebuilds the view on the same folder and path.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		HGFolder folder = consultBean.getSelectionLevel1();
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());

		List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();

		for (HGWrapPreview wrapPreview : wrapPreviewList) {

			anomalyList.clear();
			new HGActionWrap().deleteWrap(repository.getRef(), wrapPreview.getMetadataData().getParentRef(), anomalyList);

			if (anomalyList.isEmpty() == false) {
				// A single WP_DL_01_01 anomaly per document is tolerated; anything else shows the
				// general failure. The list is cleared for each document.
				if (anomalyList.size() != 1 || 
						anomalyList.get(0).getCode().equals("WP_DL_01_01") == false) {

					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}			
		}

		// The cleanup and reselection run after the loop even when some deletions failed.
		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());

		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);

		// Level 2 is read from the old bean before selectFolder replaces it; a null path becomes
		// an empty list.
		List<HGFolderTagValue> folderTagValueList = consultBean.getSelectionLevel2();
		if (folderTagValueList == null) {
			folderTagValueList = new ArrayList<HGFolderTagValue>();
		}

		HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder, folderTagValueList);
		selectFolder(storeFolderData);
	}

	/**
	 * Retour la valeur du tag pour le document
	 * @param storeData
	 * @param tag
	 * @return
	 */
	private HGTagValue getTagValue(HGStoreDocumentData storeData, HGTag tag) {

		// Builds the value a newly stored document gets for one repository tag: the folder value
		// entries given for that tag, else a value derived from the file or the clock, else null
		// when nothing applies or the entries conflict.
		String tagId = tag.getRef().getId();

		List<HGStoreFolderValueData> storeValueList = new ArrayList<HGStoreFolderValueData>();
		// Entries are matched by the tag id of their value, so one tag can have several entries
		// when a date is split into parts.
		for (HGStoreFolderValueData aStoreValue : storeData.getFolderData().getFolderValueDataList()) {

			String aTagId = aStoreValue.getTagValue().getRef().getId();
			if (tagId.equals(aTagId) == true) {
				storeValueList.add(aStoreValue);
			}
		}

		// pas de donnees
		if (storeValueList.isEmpty() == true) {
			// With no entry, INIT date, time and timestamp tags get the current time, file tags
			// are derived from the file, and any other type gets null so the tag is left out of
			// the metadata.
			HGTagType tagType = tag.getType();
			if (HGTagType.DATE_INIT.equals(tagType) == true) {
				HGDateTagValue value = new HGDateTagValue();
				value.setRef(tag.getRef());
				value.setValue(new Date());
				return value;
			}
			if (HGTagType.TIME_INIT.equals(tagType) == true) {
				HGTimeTagValue value = new HGTimeTagValue();
				value.setRef(tag.getRef());
				value.setValue(new Date());
				return value;
			}
			if (HGTagType.TIMESTAMP_INIT.equals(tagType) == true) {
				HGTimestampTagValue value = new HGTimestampTagValue();
				value.setRef(tag.getRef());
				value.setValue(new Date());
				return value;
			}
			if (HGTagType.FILE_NAME.equals(tagType) == true) {
				// On retourne le nom du fichier (sans repertoire et sans extention : _ remplacé par -)
				String fileName = storeData.getDirectStoreTitle();
				// A non-empty direct store title is used as it is; otherwise the file name is used
				// with underscores changed to hyphens and the last extension removed, so
				// my_report.v2.pdf gives my-report.v2.
				if (fileName == null || fileName.length() == 0) {
					fileName = storeData.getFile().getName().replace('_', '-');
					int index = -1;
					index = fileName.lastIndexOf('.');
					if (index != -1) {
						fileName = fileName.substring(0, index);
					}
				}
				if (fileName != null && fileName.length() > 0) {
					HGStringTagValue value = new HGStringTagValue();
					value.setRef(tag.getRef());
					value.setValue(fileName);
					return value;
				}
				return null;
			}
			if (HGTagType.FILE_EXTENTION.equals(tagType) == true) {
				// On retourne l'extension du fichier (_ remplacé par -)
				String fileName = storeData.getFile().getName().replace('_', '-');
				// The extension is what follows the last dot, lower-cased: Scan_01.PDF gives pdf;
				// a name without a dot gives an empty extension and so null.
				String fileExtension = "";
				int index = -1;
				index = fileName.lastIndexOf('.');
				if (index != -1) {
					fileExtension = fileName.substring(index + 1);
					fileExtension = fileExtension.toLowerCase();
				}
				if (fileExtension != null && fileExtension.length() > 0) {
					HGStringTagValue value = new HGStringTagValue();
					value.setRef(tag.getRef());
					value.setValue(fileExtension);
					return value;
				}
				return null;
			} else if (HGTagType.FILE_TYPE.equals(tagType) == true) {
				String fileName = storeData.getFile().getName().replace('_', '-');
				String fileExtension = "";
				int index = -1;
				index = fileName.lastIndexOf('.');
				if (index != -1) {
					fileExtension = fileName.substring(index + 1);
					fileExtension = fileExtension.toLowerCase();
				}
				String fileType = "";
				// The file type is the name of the program SWT associates with the extension on
				// this platform; no associated program gives an empty type and so null.
				Program program = Program.findProgram(fileExtension);
				if (program != null) {
					fileType = program.getName();
				}
				if (fileType != null && fileType.length() > 0) {
					HGStringTagValue value = new HGStringTagValue();
					value.setRef(tag.getRef());
					value.setValue(fileType);
					return value;
				}
				return null;

			} else if (HGTagType.FILE_DATE.equals(tagType) == true) {
				HGTimestampTagValue value = new HGTimestampTagValue();
				value.setRef(tag.getRef());
				// The file's last-modified time becomes a timestamp value.
				value.setValue(new Date(storeData.getFile().lastModified()));
				return value;

			} else if (HGTagType.FILE_SIZE.equals(tagType) == true) {
				// Size is stored in whole kilobytes, rounded down by integer division: 2047 bytes
				// gives 1, and anything under 1024 bytes gives 0.
				Long fileLength = new Long(storeData.getFile().length()/1024);
				HGLongTagValue value = new HGLongTagValue();
				value.setRef(tag.getRef());
				value.setValue(fileLength);
				return value;
			}

			return null;
		}

		// 1
		if (storeValueList.size() == 1) {

			// A single undivided entry is returned as it is; a single part such as YEAR alone is
			// recomposed by WrapUtils with the other parts null.
			HGStoreFolderValueData storeFolderValue = storeValueList.get(0);

			// si pas décomposition
			if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.NONE) == true) {
				return storeFolderValue.getTagValue();
			}

			HGTagValue tagYearMonthValue = null;
			HGTagValue tagYearValue = null;
			HGTagValue tagMonthValue = null;
			HGTagValue tagDayValue = null;

			if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.YEAR_MONTH) == true) {
				tagYearMonthValue = storeFolderValue.getTagValue();

			} else if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.YEAR) == true) {
				tagYearValue = storeFolderValue.getTagValue();

			} else if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.MONTH) == true) {
				tagMonthValue = storeFolderValue.getTagValue();

			} else if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.DAY) == true) {
				tagDayValue = storeFolderValue.getTagValue();
			}

			// recomposition
			if (storeFolderValue.getTagValue() instanceof HGDateTagValue) {

				// The entry's value class picks a date or a timestamp recomposition; any other
				// class with a decomposition falls through to the final null.
				return WrapUtils.createDateTagValue(tagYearMonthValue, tagYearValue, tagMonthValue, tagDayValue);

			} else if (storeFolderValue.getTagValue() instanceof HGTimestampTagValue) {

				return WrapUtils.createTimestampTagValue(tagYearMonthValue, tagYearValue, tagMonthValue, tagDayValue);
			}
		}

		// plusieurs
		if (storeValueList.size() > 1) {

			// Several entries must be date parts that do not overlap: an undivided entry, a
			// repeated part, or YEAR_MONTH together with YEAR or MONTH makes the result null. E.g.
			// YEAR, MONTH and DAY combine into one value, while YEAR_MONTH followed by YEAR
			// returns null.
			HGTagValue tagYearMonthValue = null;
			HGTagValue tagYearValue = null;
			HGTagValue tagMonthValue = null;
			HGTagValue tagDayValue = null;

			for (HGStoreFolderValueData storeFolderValue : storeValueList) {

				// si pas décomposition
				if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.NONE) == true) {
					return null;
				}

				if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.YEAR_MONTH) == true) {
					if (tagYearMonthValue != null ||
							tagYearValue != null ||
							tagMonthValue != null) {
						return null;

					} else {
						tagYearMonthValue = storeFolderValue.getTagValue();
					}

				} else if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.YEAR) == true) {
					if (tagYearMonthValue != null ||
							tagYearValue != null) {
						return null;

					} else {
						tagYearValue = storeFolderValue.getTagValue();
					}

				} else if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.MONTH) == true) {
					if (tagYearMonthValue != null ||
							tagMonthValue != null) {
						return null;

					} else {
						tagMonthValue = storeFolderValue.getTagValue();
					}

				} else if (storeFolderValue.getTagDecomposeType().equals(HGTagDecomposeType.DAY) == true) {
					if (tagDayValue != null) {
						return null;

					} else {
						tagDayValue = storeFolderValue.getTagValue();
					}
				}
			}

			// recomposition
			if (storeValueList.get(0).getTagValue() instanceof HGDateTagValue) {

				// The class of the first entry alone decides whether a date or a timestamp is
				// rebuilt.
				return WrapUtils.createDateTagValue(tagYearMonthValue, tagYearValue, tagMonthValue, tagDayValue);

			} else if (storeValueList.get(0).getTagValue() instanceof HGTimestampTagValue) {

				return WrapUtils.createTimestampTagValue(tagYearMonthValue, tagYearValue, tagMonthValue, tagDayValue);
			}
		}

		return null;
	}


	/**
	 * Enregistrement d'un document directement
	 * @param data
	 * @param anomalyList
	 */
	private void directStoreDocument(
			HGStoreDocumentData data, 
			List<HGAnomaly> anomalyList) {

		// Missing store data or folder data, or an unknown repository, skips the document without
		// adding an anomaly, so the public loop goes on to the next one.
		if (data == null ||
				data.getFolderData() == null) {
			return;
		}

		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(data.getFolderData().getFolderRepositoryRef());
		if (repository == null) {
			return;
		}

		// The user's folder list for the target repository is cleared before the document is
		// stored.
		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());

		// Compression and encryption follow the repository storage configuration;
		// Boolean.parseBoolean gives false for a missing key, so both then default to NONE.
		Map<String, String> configProperties = repository.getConfig().getStorageConfig();

		HGData documentData = new HGData();
		documentData.setType(HGDataType.DOCUMENT);
		documentData.setContent(data.getFileContent());

		// The extension on the format element is taken from the raw file name, lower-cased and
		// without the underscore replacement used for tag values; Scan_01.PDF records pdf.
		String fileName = data.getFile().getName();
		String fileExtension = "";
		int index = -1;
		index = fileName.lastIndexOf('.');
		if (index != -1) {
			fileExtension = fileName.substring(index + 1);
			fileExtension = fileExtension.toLowerCase();
		}

		HGFormatElement element = new HGFormatElement();
		documentData.setElement(element);

		if (Boolean.parseBoolean(configProperties.get("storage.document.compress")) == true) {
			element.setCompressMode(HGCompressMode.ZIP);
		} else {
			element.setCompressMode(HGCompressMode.NONE);
		}

		if (Boolean.parseBoolean(configProperties.get("storage.document.crypt")) == true) {
			element.setCryptMode(HGCryptMode.CRYPT);
		} else {
			element.setCryptMode(HGCryptMode.NONE);
		}

		element.setExtention(fileExtension);

		// setElement keeps one element per type, so the store data's thumbnail element is added
		// beside the format element built above.
		documentData.setElement(data.getThumbmainElement()); 		 	

		HGData metaData = new HGData();
		metaData.setType(HGDataType.METADATA);

		HGMetaDataContent content = new HGMetaDataContent();
		metaData.setContent(content);

		// Every tag of the repository configuration is tried in order and each non-null value from
		// getTagValue is added, so the metadata holds at most one value per tag.
		for (HGTag tag : repository.getConfig().getTagList()) {

			HGTagValue tagValue = getTagValue(data, tag);

			// valeur null si on a trouvé plusieurs valeurs
			if (tagValue == null) {
				continue;
			}

			content.getTagValueList().add(tagValue);
		}

		// The new wrap carries only document and metadata data.
		HGWrap wrap = new HGWrap();
		wrap.setDocumentData(documentData);
		wrap.setMetaData(metaData);

		new HGActionWrap().createWrap(repository, wrap, anomalyList);

		if (anomalyList.isEmpty() == false) {
			// Anomalies stay in the caller's list, which is what stops the public loop after this
			// document.
			for (HGAnomaly anomaly : anomalyList) {
				if (anomaly.getCode().equals("RT_RT_01_01") == true) {
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}

			return;
		}
	}

	/**
	 * Enregistrement d'un document directement
	 * @param storeDocumentList
	 * @param refreshFlag
	 */
	public void directStoreDocument(
			List<HGStoreDocumentData> storeDocumentList, 
			boolean refreshFlag, 
			List<HGAnomaly> anomalyList) {

		// Stores documents in order and stops at the first one that leaves anomalies; documents
		// before it stay stored, and a list that already holds anomalies stops after the first
		// document.
		for (HGStoreDocumentData data : storeDocumentList) {

			directStoreDocument(data, anomalyList);

			if (anomalyList.isEmpty() == false) {
				break;
			}
		}

		// The universe is cleaned even after a failure, and with refreshFlag true the view moves
		// to the folder data of the first document, whatever folders the others target.
		new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);

		if (storeDocumentList.isEmpty() == false &&
				refreshFlag == true) {

			selectFolder(storeDocumentList.get(0).getFolderData());
		}
	}

	/**
	 * Fulltext lancement
	 * @param rootQueryFultext
	 * @return
	 */
	public Integer findFirstFulltextPreviewList(HGFindFulltextOperator rootQueryFultext) {

		// Starts a full-text search on the cached query: the filter is stored and the position
		// reset to page 0, then findSortWrapPreviewList fetches that page with the current group
		// settings. Anomalies go to a throwaway list, so a failure shows only as a null result.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();

		consultBean.setFulltextQuery(rootQueryFultext);
		consultBean.setConsultPosition(0);

		return findSortWrapPreviewList(consultBean.getGroupTag(), consultBean.getDecomposeTagType(), new ArrayList<HGAnomaly>());
	}

	/**
	 * Fulltext arret
	 * @return
	 */
	public Integer clearFindFulltextPreviewList() {

		// Without an active filter nothing is fetched and the cached total is returned; otherwise
		// the filter is removed and page 0 is refetched with the current sort, returning the new
		// total or null on failure.
		HGConsultUniverseBean consultBean = ValvaLor.getHGBean().getConsultUniverseBean();
		if (consultBean.getFulltextQuery() == null) {
			return consultBean.getWrapMaxNumber();
		}

		consultBean.setFulltextQuery(null);
		consultBean.setConsultPosition(0);

		return findSortWrapPreviewList(consultBean.getGroupTag(), consultBean.getDecomposeTagType(), new ArrayList<HGAnomaly>());

	}

}
