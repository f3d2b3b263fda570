/*
 * Removes the sub-folder matching the current consult selection from the selected folder's tree,
 * saves the folder and reselects the resulting folder state. The selected tag values become a path
 * of names, and the last node on that path is detached from its parent. After a successful save,
 * the repository's folder list and the consult universe are cleared before the selection is made.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionFolder;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeleteSubFolderListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		HGFolder curFolder = null;

		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		// Dossier en cours de selection
		curFolder = consultUniverseBean.getSelectionLevel1();

		// Selection niveau contenu
		List tagSelection = null;
		if (consultUniverseBean.getSelectionLevel2() != null) {

			tagSelection = consultUniverseBean.getSelectionLevel2();
		} else {

			tagSelection = new ArrayList<HGFolderTagValue>();
		}

		// Si dossier selectionné
		if (!tagSelection.isEmpty()) {

			// update tree - remove selection node
			List<String> strValueList = createTagStringList(tagSelection);
			curFolder.setTree(removeNode(curFolder.getTree(), strValueList));

			// save dossier node
			HGActionFolder actionFolder = new HGActionFolder();
			List errorMsgList = new ArrayList<>();
			actionFolder.updateFolder(curFolder, true, new ArrayList<>(), false, errorMsgList);
			// Save errors are shown and end the method before any cache is cleared or any folder
			// is selected.
			if (!errorMsgList.isEmpty()) {
				ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgConsultFolder(errorMsgList));
				return;
			}

			// update dossier data
			HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(curFolder, tagSelection);

			// clean folderList
			ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(curFolder.getRepositoryRef());

			// Clean consult universe bean
			HGActionCommon actionCommon = new HGActionCommon();
			actionCommon.cleanUniverse(HGUniverseMode.CONSULT);

			// Select nouveau dossier
			if (storeFolderData != null && storeFolderData.getFolderRepositoryRef() != null) {
				
				HGConsultUniverseAction action = new HGConsultUniverseAction();
				action.selectFolder(storeFolderData);
			}
		}
	}

	private List<String> createTagStringList(List<HGFolderTagValue> folderTagValueList) {

		List<String> strValueList = new ArrayList<String>();

		// Recupere valeur string pour chaque tag value
		for (HGFolderTagValue folderTagValue : folderTagValueList) {

			String strValue = WrapUtils.getTagValueName(folderTagValue.getTagValue(), folderTagValue
					.getTagDecomposeType());
			strValueList.add(strValue);
		}

		return strValueList;
	}

	/**
	 * Follows strValueList from the root and detaches the last node, with its subtree, from its
	 * parent. If any step has no matching child, nothing is removed. For path A, B with A present
	 * and B missing, the loop ends with currentNode null. With A missing, the next step sees
	 * previousNode null and breaks. A null tree stays null.
	 */
	private HGFolderTreeNode removeNode(HGFolderTreeNode curTree, List<String> strValueList) {

		HGFolderTreeNode tree = curTree;

		if (tree == null) {

			return null;
		}
		
		HGFolderTreeNode previousNode = tree;
		HGFolderTreeNode currentNode = tree;
		
		// parcourt chemin dans le tree
		for (String strValue : strValueList) {

			previousNode = currentNode;
			if (previousNode == null) {
				
				break;
			}
			
			currentNode = getChildNode(previousNode, strValue);	
		}		

		// supprime node
		if (currentNode != null && previousNode != null) {
			
			previousNode.getChild().remove(currentNode);
		}
		
		return tree;
	}

	/**
	 * Unlike the lookup used when creating sub-folders, this one never adds nodes and returns null
	 * when no child has the given tag string.
	 */
	private HGFolderTreeNode getChildNode(HGFolderTreeNode treeNode, String strValue) {

		for (HGFolderTreeNode child : treeNode.getChild()) {

			if (child.getTagString().equals(strValue)) {

				return child;
			}
		}

		return null;
	}
}
