/*
 * Adds a sub-folder under the current consult selection. The number of tag values already selected
 * is the depth. While the depth is below the folder's tag count, a modal TagValueEditBox asks for
 * the next tag's value; the named path is then added to the folder's tree and the folder is saved.
 * After that, the repository folder list and the consult universe are cleared and the new
 * sub-folder is selected. At full depth a SubFolderEditBox is opened instead, and this listener
 * does nothing more.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionFolder;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.folder.SubFolderEditBox;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueEditBox;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

public class CreateSubFolderListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		HGFolder curFolder = null;

		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

		// Dossier en cours de selection
		curFolder = consultUniverseBean.getSelectionLevel1();

		// Contenu en cours de selection
		List tagSelection = null;

		// A null level-2 selection is treated as an empty path, meaning depth zero at the folder
		// root.
		if (consultUniverseBean.getSelectionLevel2() != null) {
			
			tagSelection = consultUniverseBean.getSelectionLevel2();
		} else {

			tagSelection = new ArrayList<HGFolderTagValue>();
		}
		
		// Repository dossier en cours de selection
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(
				curFolder.getRepositoryRef());
		if (repository == null) {

			return;
		}

		// liste tag du dossier
		List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
		tagList.addAll(curFolder.getTagList());

		// Description du tag si specifié
		HGFolderTag todoTag = null;
		if (tagSelection.size() < tagList.size()) {
			
			todoTag = tagList.get(tagSelection.size());
		}

		// Dossier peut descendre
		if (todoTag != null) {

			// Creation de TagValue Box
			HGTag tag = WrapUtils.getTag(repository, todoTag.getTagRef());
			if (tag == null) {

				return;
			}

			// Saisi valeur du tag
			HGTagDecomposeType decompose = todoTag.getDecomposeType();
			
			// Creation et affichage du formulaire TagValueEditBox
			TagValueEditBox tagBox = new TagValueEditBox(ValvaLor.getHG().getUI().getShell(), repository, tag, null, decompose);
			tagBox.getShell().open();
			
			// boucle d'attente de fermeture de la modal box
			while (!tagBox.getShell().isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					
					Display.getDefault().sleep();
				}
			}

			// recup de la valeur saisie du tag
			HGTagValue selectTag = tagBox.getSelectValue();
			// With no value chosen the folder is left unchanged.
			if (selectTag == null) {

				return;
			}

			// Nommage du tag
			String strValue = WrapUtils.getTagValueName(selectTag, decompose);
			if (strValue != null && strValue.length() > 0) {

				List<String> strValueList = createTagStringList(tagSelection, strValue);

				// update tree dossier
				curFolder.setTree(addNode(curFolder.getTree(), strValueList));
				
				// save dossier node
				HGActionFolder actionFolder = new HGActionFolder();
				List errorMsgList = new ArrayList<>();
				// Save errors are collected in errorMsgList rather than thrown; any entry ends the
				// method before the caches are cleared or a folder is selected.
				actionFolder.updateFolder(curFolder, true, new ArrayList<>(), false, errorMsgList);
				if (!errorMsgList.isEmpty()) {

					ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgConsultFolder(errorMsgList));
					return;
				}
				
				// update dossier data
				HGStoreFolderValueData selection = new HGStoreFolderValueData();
				selection.setTagValue(selectTag);
				selection.setTagDecomposeType(decompose);
				selection.setSubFolderValue(true);
				// The target to select is built from the folder, the current path and the new
				// value flagged as a sub-folder value, before the caches are cleared below.
				HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(curFolder, tagSelection, selection);
				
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
			
		} else {

			// Creation de SubFolder EditBox
			SubFolderEditBox tagBox = new SubFolderEditBox(ValvaLor.getHG().getUI().getShell(), curFolder,
					repository, tagSelection);
			tagBox.getShell().open();

			// boucle d'attente de fermeture de la modal box
			while (!tagBox.getShell().isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {

					Display.getDefault().sleep();
				}
			}

		}

	}

	/**
	 * Builds the list of display names for the current selection in selection order, then appends
	 * the new label as the last step.
	 */
	private List<String> createTagStringList(List<HGFolderTagValue> folderTagValueList, String addLabel) {

		List<String> strValueList = new ArrayList<String>();

		// Recupere valeur string pour chaque tag value
		for (HGFolderTagValue folderTagValue : folderTagValueList) {

			String strValue = WrapUtils.getTagValueName(folderTagValue.getTagValue(), folderTagValue
					.getTagDecomposeType());
			strValueList.add(strValue);
		}

		// ajout label
		strValueList.add(addLabel);

		return strValueList;
	}

	/**
	 * Walks or extends the tree along strValueList, reusing a child whose tag string matches and
	 * adding one otherwise; a missing tree gets a new root tagged Main. The walk changes nodes in
	 * place and the root is returned.
	 */
	private HGFolderTreeNode addNode(HGFolderTreeNode curTree, List<String> strValueList) {

		HGFolderTreeNode tree = curTree;

		// Si tree non existant -> creation
		if (tree == null) {

			tree = new HGFolderTreeNode();
			tree.setTagString("Main");
		}

		// creation chemin dans le tree
		HGFolderTreeNode tmpTreeNode = tree;
		for (String strValue : strValueList) {

			tmpTreeNode = getChildNode(tmpTreeNode, strValue);
		}

		return tree;
	}

	/**
	 * Returns the first child whose tag string equals strValue, or creates, attaches and returns a
	 * new child, so adding the same path twice creates no duplicate nodes.
	 */
	private HGFolderTreeNode getChildNode(HGFolderTreeNode tmpTreeNode, String strValue) {

		for (HGFolderTreeNode child : tmpTreeNode.getChild()) {

			if (child.getTagString().equals(strValue)) {

				return child;
			}
		}

		HGFolderTreeNode newChild = new HGFolderTreeNode();
		newChild.setTagString(strValue);
		tmpTreeNode.getChild().add(newChild);

		return newChild;
	}
}
