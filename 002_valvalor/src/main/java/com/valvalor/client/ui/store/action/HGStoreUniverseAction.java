/*
 * Keeps the store screen's state in the shared store universe bean and in the connected user's
 * document list, and pushes changes to the loaded store composite. A selection is a level-0 item
 * type plus an optional level-1 document; selectTab writes both into the bean and then asks the
 * store composite to show that tab. The document list is sorted by the column and direction saved
 * in the user config. After a wrap is created, createWrapRefresh removes the handled document and
 * picks the next one to show. Methods that read the universe bean expect it to be set already, as
 * initStoreUniverse does.
 */
package com.valvalor.client.ui.store.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionWrap;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreUniverseBean;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.store.HGStoreComposite;
import com.valvalor.client.ui.store.sourcefile.HGSourceFilePreviewComposite;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class HGStoreUniverseAction {
	
	/**
	 * Dropping the bean means the next initStoreUniverse call builds a fresh one with default
	 * state.
	 */
	public void cleanStoreUniverse(){
		ValvaLor.getHGBean().setStoreUniverseBean(null);
	}
	
	/**
	 * Creates the universe bean only when none exists; returns true when it made a new one and
	 * false when an existing bean, with its selection, was kept.
	 */
	public boolean initStoreUniverse(){
		if (ValvaLor.getHGBean().getStoreUniverseBean() == null){
			HGStoreUniverseBean b = new HGStoreUniverseBean();
			ValvaLor.getHGBean().setStoreUniverseBean(b);
			return true;
		}
		return false;
	}
	
	/**
	 * Re-applies the selection already stored in the bean; with force false nothing happens.
	 */
	public void selectStoreTab(boolean force){
		if (force == false)
			return;
		selectTab(ValvaLor.getHGBean().getStoreUniverseBean().getSelectionLevel0(), ValvaLor.getHGBean().getStoreUniverseBean().getSelectionLevel1());
	}	
	
	/**
	 * Returns true when the requested selection differs from the stored one, so a caller can skip
	 * a redundant redraw. Level 0 is compared first; at level 1 two nulls count as equal, and a
	 * null request against a stored document counts as a change. selectLevel0 must not be null,
	 * since equals is called on it.
	 */
	public boolean doSelectTab(HGStoreSelectItemType selectLevel0, HGStoreDocumentData selectLevel1){
		HGStoreUniverseBean bean = ValvaLor.getHGBean().getStoreUniverseBean();
		if (!selectLevel0.equals(bean.getSelectionLevel0())){
			return true;
		}
		if (selectLevel1 == null){
			if (bean.getSelectionLevel1() != null){
				return true;
			}
		} else {
			if (!selectLevel1.equals(bean.getSelectionLevel1())){
				return true;
			}			
		}
		return false;
	}
	

	/**
	 * The bean is updated only when the store composite is the one loaded, so a selection made
	 * while another universe is shown is not recorded.
	 */
	public void selectTab(HGStoreSelectItemType selectLevel0, HGStoreDocumentData selectLevel1){
		Composite c = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		if (c == null) return;
		if (c instanceof HGStoreComposite){
			HGStoreUniverseBean bean = ValvaLor.getHGBean().getStoreUniverseBean();
			bean.setSelectionLevel0(selectLevel0);
			bean.setSelectionLevel1(selectLevel1);
			((HGStoreComposite)c).selectTab();
		}
	}
	

	/**
	 * The value is saved even when no preview is shown, so a preview built later can read it; the
	 * document composite uses 2 for maximized and 0 for restored.
	 */
	public void setMaximizeWindows(int maximizeWindows){
		ValvaLor.getHGBean().getStoreUniverseBean().setMaximizeWindows(maximizeWindows);
		
		Composite c = ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite();
		if (c == null) return;
		if (c instanceof HGStoreComposite){
			HGStoreComposite c1 = ((HGStoreComposite)c);
			if (c1.getDetailsComposite() == null)
				return;
			// Only a source file preview reacts; other details composites keep their layout.
			if (c1.getDetailsComposite() instanceof HGSourceFilePreviewComposite)
				((HGSourceFilePreviewComposite)c1.getDetailsComposite()).maximizeWindows();
		}

	}
	



    /**
     * Re-sorts using the column and direction saved for the store source file table, without
     * writing them back.
     */
    public void initDocumentList() {
    	HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();
    	HGColumnType oldType = bean.getConfig().getTableColumnSorted(HGTableType.STORE_SOURCEFILE_TABLE);
    	HGColumnSortedType oldSortedType = bean.getConfig().getTableColumnSortedType(HGTableType.STORE_SOURCEFILE_TABLE);
    	sortWithoutSavingDocumentList(oldType, oldSortedType);
    }

    /**
     * Saves the chosen column and direction in the user config before sorting, so a later
     * initDocumentList reproduces this order.
     */
    public void sortDocumentList(HGColumnType newType, HGColumnSortedType newSortedType) {
    	HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();

    	bean.getConfig().setTableColumnSorted(HGTableType.STORE_SOURCEFILE_TABLE, newType);
    	bean.getConfig().setTableColumnSortedType(HGTableType.STORE_SOURCEFILE_TABLE, newSortedType);

    	sortWithoutSavingDocumentList(newType, newSortedType);
    }

    /**
     * Sorts the connected user's document list in place. A column type not handled below leaves
     * the list in its current order.
     */
    public void sortWithoutSavingDocumentList(HGColumnType newType, HGColumnSortedType newSortedType) {
    	HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();

    	
        // Final copy so the anonymous comparators can capture the direction.
        final HGColumnSortedType fSortedType = newSortedType;


    	if (HGColumnType.STORE_SOURCEFILE_TABLE_NAME.equals(newType)){
    		Collections.sort(bean.getStorageDocumentList(), new Comparator<HGStoreDocumentData>(){
				@Override
				public int compare(HGStoreDocumentData d1, HGStoreDocumentData d2) {
					// UP gives ascending order; any other direction, including null, gives
					// descending by swapping the operands.
					if (HGColumnSortedType.UP.equals(fSortedType)){
						return d1.getFile().getName().compareTo(d2.getFile().getName());
					} else {
						return d2.getFile().getName().compareTo(d1.getFile().getName());						
					}
				}
    		});
    	} else if (HGColumnType.STORE_SOURCEFILE_TABLE_PATH.equals(newType)){
    		Collections.sort(bean.getStorageDocumentList(), new Comparator<HGStoreDocumentData>(){
				@Override
				public int compare(HGStoreDocumentData d1, HGStoreDocumentData d2) {
					if (HGColumnSortedType.UP.equals(fSortedType)){
						return d1.getFile().getParent().compareTo(d2.getFile().getParent());
					} else {
						return d2.getFile().getParent().compareTo(d1.getFile().getParent());						
					}
				}
    		});
    	} else if (HGColumnType.STORE_SOURCEFILE_TABLE_DATE.equals(newType)){
    		Collections.sort(bean.getStorageDocumentList(), new Comparator<HGStoreDocumentData>(){
				@Override
				public int compare(HGStoreDocumentData d1, HGStoreDocumentData d2) {
					if (HGColumnSortedType.UP.equals(fSortedType)){
						// Comparing as Long avoids the overflow a subtraction of two timestamps
						// could hit.
						return new Long(d1.getFile().lastModified()).compareTo(new Long(d2.getFile().lastModified()));
					} else {
						return new Long(d2.getFile().lastModified()).compareTo(new Long(d1.getFile().lastModified()));						
					}
				}
    		});
    	} else if (HGColumnType.STORE_SOURCEFILE_TABLE_SIZE.equals(newType)){
    		Collections.sort(bean.getStorageDocumentList(), new Comparator<HGStoreDocumentData>(){
				@Override
				public int compare(HGStoreDocumentData d1, HGStoreDocumentData d2) {
					if (HGColumnSortedType.UP.equals(fSortedType)){
						return new Long(d1.getFile().length()).compareTo(new Long(d2.getFile().length()));
					} else {
						return new Long(d2.getFile().length()).compareTo(new Long(d1.getFile().length()));
					}
				}
    		});
       	} else if (HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER.equals(newType)){
    		Collections.sort(bean.getStorageDocumentList(), new Comparator<HGStoreDocumentData>(){
				@Override
				public int compare(HGStoreDocumentData d1, HGStoreDocumentData d2) {
					// Documents without folder data sort as an empty string, so they come first in
					// ascending order and last in descending.
					String folderData1 = d1.getFolderData() != null?d1.getFolderData().getFolderFullName():"";
					String folderData2 = d2.getFolderData() != null?d2.getFolderData().getFolderFullName():"";
					if (!(HGColumnSortedType.UP.equals(fSortedType))){
						return folderData2.compareTo(folderData1);						
					} else {
						return folderData1.compareTo(folderData2);
					}
				}
    		});
    	}
    }
    

    /**
     * Appends the new documents, then asks for the list view to be shown.
     */
    public void addDocumentDataList(List<HGStoreDocumentData> addList) {
    	HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();
		bean.getStorageDocumentList().addAll(addList);
		selectTab(HGStoreSelectItemType.STORAGE_LIST, null);
    }

    public void deleteDocumentDataList(List<HGStoreDocumentData> removeList) {
    	HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();
		// removeAll drops every element equal to one in removeList, so duplicates of a removed
		// document go as well.
		bean.getStorageDocumentList().removeAll(removeList);
		selectTab(HGStoreSelectItemType.STORAGE_LIST, null);
    }
    
    /**
     * listAnomaly is filled by the wrap request and left for the caller to report.
     */
    public void createWrap(HGRepository repository, HGStoreFolderData folderData, HGWrap wrap, List<HGAnomaly> listAnomaly){
    	new HGActionWrap().createWrap(repository, wrap, listAnomaly);
    	if (!listAnomaly.isEmpty()){
			for (HGAnomaly anomaly : listAnomaly){
				// This one anomaly code passes a general failure message to exitMessage; other
				// anomalies stay in the list for the caller.
				if (anomaly.getCode().equals("RT_RT_01_01")){
					ValvaLor.getHG().exitMessage("failed.system.general");
				}
			}
    	}
		// Runs even when anomalies were reported: the repository and folder become the defaults
		// for the next document, and the repository's folder list is cleared before the store
		// universe is cleaned.
		HGStoreUniverseBean b = ValvaLor.getHGBean().getStoreUniverseBean();

		b.setDefaultRepositoryRef(repository.getRef());
		b.setDefaultFolderData(folderData);		
		
		ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(repository.getRef());
		new HGActionCommon().cleanUniverse(HGUniverseMode.STORE);
    }
    
    
    /**
     * Removes the handled document from the list and selects what to show next.
     */
    public void createWrapRefresh(HGStoreDocumentData data, boolean preview){
    	HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();
    	
    	// toujours trie de la selection avant de valider/invalider
    	sortWithoutSavingDocumentList(HGColumnType.STORE_SOURCEFILE_TABLE_NAME, HGColumnSortedType.UP);
    	
		HGStoreDocumentData nextData = null;
    	// With the list sorted by name, the document that slides into the removed slot is the next
    	// by name. Example: removing b from [a, b, c] leaves [a, c] and selects c; removing c, the
    	// last, wraps to a; removing the only document leaves nothing to select.
    	int index = bean.getStorageDocumentList().indexOf(data);
		// A document not found in the list is left alone and nothing is picked, which leads to the
		// list view.
		if (index != -1){
			bean.getStorageDocumentList().remove(index);
			if (index < bean.getStorageDocumentList().size()){
				nextData = bean.getStorageDocumentList().get(index);
			} else if (!bean.getStorageDocumentList().isEmpty()){
				nextData = bean.getStorageDocumentList().get(0);
			}
		}
		// In preview mode the list view is shown instead of the next document.
		if (preview){
			nextData = null;
		}
		if (nextData == null){
			selectTab(HGStoreSelectItemType.STORAGE_LIST, null);
		}else{
			selectTab(HGStoreSelectItemType.STORAGE, nextData);
		}
    }
}
