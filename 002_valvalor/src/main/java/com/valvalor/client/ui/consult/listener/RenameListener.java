/*
 * Renames what the consult toolbar has selected, in one of two ways. With no level-two value
 * selected, it edits the level-one folder's name in a modal dialog and saves the folder. Otherwise
 * it edits the last selected tag value. For a tag flagged automatic, an UpdateWrapThread rewrites
 * that tag on the documents in the folder while a wait box keeps the event loop running. For other
 * tags, updateNode relabels the matching folder-tree node, walking the tree through getChildNode
 * with labels from createTagStringList. Both paths end by clearing cached data and refreshing the
 * consult view.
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
import com.valvalor.client.ui.utils.widgets.folder.FolderEditBox;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueEditBox;
import com.valvalor.client.ui.utils.widgets.wait.WaitBox;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Listener du bouton renommer dans la barre d'outils d'un dossier.
 * 
 */
public class RenameListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent e) {
		return;
	}

	/**
	 * Renome le dossier.
	 * 
	 */
	public void widgetSelected(SelectionEvent e) {

		// A null or empty level-two selection means a whole folder is being renamed; any other
		// selection means a folder value is.
		HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
		if (consultUniverseBean.getSelectionLevel2() == null
				|| consultUniverseBean.getSelectionLevel2().isEmpty()) {

			// renommer un dossier ouvert, liste de dossiers

			HGFolder folderLevel1 = consultUniverseBean.getSelectionLevel1();

			// affichage de la boite de dialogue

			FolderEditBox folderEditBox = new FolderEditBox(ValvaLor.getHG().getUI().getShell(),
					folderLevel1.getName());
			// Runs a nested SWT event loop until the dialog's shell is disposed, so the dialog
			// acts modally and its value is read only after it closes.
			folderEditBox.getShell().open();
			while (!folderEditBox.getShell().isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getDefault().sleep();
				}
			}

			// recuperation de la valeur saisie

			String name = folderEditBox.getSelectValue();
			// A null value means the dialog was cancelled, and nothing is changed.
			if (name == null) {
				return;
			}
			// An unchanged name skips the server update and the refresh.
			if (name.equals(folderLevel1.getName())) {
				return;
			}

			// mise a jour du nom du dossier

			folderLevel1.setName(name);

			// mise a jour du dossier

			List folderAttchmentList = new ArrayList();
			List errorList = new ArrayList();

			// Errors are collected into errorList rather than thrown; on any error the message is
			// shown and no refresh happens, although folderLevel1 already holds the new name in
			// memory.
			new HGActionFolder().updateFolder(folderLevel1, true, folderAttchmentList, false, errorList);
			if (!errorList.isEmpty()) {
				ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgConsultFolder(errorList));
				return;
			}

			// raffrechissement de l'arbre des dossiers

			new HGConsultUniverseAction().initConsultUniverse(true);
			// The consult universe is re-initialised and its tab selected before the universe is
			// cleaned.
			new HGConsultUniverseAction().selectConsultTab(true);
			new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);

		} else {

			// renommer une valeur de dossier, liste de documents

			// preparation

			HGFolder folderLevel1 = consultUniverseBean.getSelectionLevel1();
			// Not empty here, because the empty case took the first branch.
			List<HGFolderTagValue> folderTagValueList = consultUniverseBean.getSelectionLevel2();
			HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folderLevel1,
					folderTagValueList);

			// Without store data tied to a repository, there is no repository to look up the tag
			// in, so the rename stops silently.
			if (storeFolderData == null || storeFolderData.getFolderRepositoryRef() == null) {
				return;
			}

			HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(
					storeFolderData.getFolderRepositoryRef());
			if (repository == null) {
				return;
			}

			// The last element is the deepest selected value, and it is the one being renamed.
			HGFolderTagValue folderTagValue = folderTagValueList.get(folderTagValueList.size() - 1);

			HGTagValue tagValueOriginal = folderTagValue.getTagValue();
			if (tagValueOriginal == null) {
				return;
			}

			HGTag tag = WrapUtils.getTag(repository, tagValueOriginal);
			if (tag == null) {
				return;
			}

			// The decomposition type is handed both to the edit box and to the update path, so
			// both treat the value at the same granularity.
			HGTagDecomposeType tagDecomposeType = folderTagValue.getTagDecomposeType();

			// preparation de la boite de selection des valeurs

			TagValueEditBox tagValueEditBox = new TagValueEditBox(ValvaLor.getHG().getUI().getShell(),
					repository, tag, tagValueOriginal, tagDecomposeType);
			tagValueEditBox.getShell().open();
			while (!tagValueEditBox.getShell().isDisposed()) {
				if (!Display.getDefault().readAndDispatch()) {
					Display.getDefault().sleep();
				}
			}

			// recuperation de la valeur selectionnee

			HGTagValue tagValueNew = tagValueEditBox.getSelectValue();
			if (tagValueNew == null) {
				return;
			}

			// Automatic tags are renamed by rewriting every document that carries them. Other tags
			// are renamed by relabelling the stored folder tree.
			if (folderTagValue.isTagAuto()) {

				// preparation de la boite d'attente

				WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
				waitBox.getShell().open();

				// creation et lancement du thread de mise a jour des documents

				UpdateWrapThread updateWrapThread = new UpdateWrapThread();
				// All fields are set before start(), so the worker thread sees them when it begins
				// running.
				updateWrapThread.stopThread = false;
				updateWrapThread.waitShell = waitBox.getShell();
				updateWrapThread.tag = tag;
				updateWrapThread.tagValue = tagValueNew;
				updateWrapThread.tagDecomposeType = tagDecomposeType;
				updateWrapThread.start();

				// attente de la fin du thread

				while (!waitBox.getShell().isDisposed()) {
					if (Display.getDefault().readAndDispatch() == false) {
						Display.getDefault().sleep();
					}
				}

				// The volatile flag makes the worker stop at its next check. The worker is not
				// joined, so the refresh below runs without waiting for it.
				if (waitBox.isStopThread()) {
					updateWrapThread.stopThread = true;
				}

				updateWrapThread = null;
				waitBox = null;

			} else {

				// recuperation du libelle du dossier

				String folderName = WrapUtils.getTagValueName(tagValueNew, tagDecomposeType);
				if (folderName == null || folderName.length() <= 0) {
					return;
				}

				// creation de la liste des valeurs de classement precedentes

				List<String> folderLevel1TagList = createTagStringList(folderTagValueList);

				// mise a jour du dossier

				HGFolderTreeNode initFolderTreeNode = folderLevel1.getTree();
				// updateNode changes the node in place and returns the root. If the path cannot be
				// followed, it returns the tree unchanged.
				HGFolderTreeNode newFolderTreeNode = updateNode(initFolderTreeNode,
						folderLevel1TagList, folderName);

				folderLevel1.setTree(newFolderTreeNode);

				List folderAttchmentList = new ArrayList();
				List errorList = new ArrayList();

				new HGActionFolder().updateFolder(folderLevel1, true, folderAttchmentList, false, errorList);
				if (!errorList.isEmpty()) {
					ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgConsultFolder(errorList));
					return;
				}

			}

			// rafraichissement des documents

			ValvaLor.getHGBean().getUserConnectedBean().clearFolderList(folderLevel1.getRepositoryRef());
			new HGActionCommon().cleanUniverse(HGUniverseMode.CONSULT);
			new HGConsultUniverseAction().selectFolder(storeFolderData);

		}

	}

	/**
	 * Creation de la liste des valeurs de classement.
	 * 
	 * @param folderTagValueList Liste HGFolderTagValue
	 * @return List<String>
	 */
	private List<String> createTagStringList(List<HGFolderTagValue> folderTagValueList) {
		// Builds one label per selected value, in the same order, from root depth to the deepest
		// level. A null label is added as it is.
		List<String> result = new ArrayList<String>();
		for (HGFolderTagValue folderTagValue : folderTagValueList) {
			String tagString = WrapUtils.getTagValueName(folderTagValue.getTagValue(), folderTagValue
					.getTagDecomposeType());
			result.add(tagString);
		}
		return result;
	}

	/**
	 * Recupere le noeud parent correspondant a la liste de valeurs passee en parametre. Et remplace le
	 * libelle de ce noeud par le libelle passe en parametre.
	 * 
	 * @param folderTreeNode HGFolderTreeNode
	 * @param tagStringList Liste de valeurs
	 * @param folderName Libelle
	 * @return HGFolderTreeNode
	 */
	private HGFolderTreeNode updateNode(HGFolderTreeNode folderTreeNode, List<String> tagStringList,
			String folderName) {

		// Example: for labels ["2004", "04"], the walk goes from the root to its child "2004",
		// then to that node's child "04", and the "04" node is relabelled. With an empty list the
		// loop does not run, so the root itself is relabelled.
		if (folderTreeNode == null) {
			return null;
		}

		HGFolderTreeNode firstNode = folderTreeNode;
		HGFolderTreeNode parentFolderTreeNode = firstNode;
		HGFolderTreeNode currentFolderTreeNode = firstNode;

		for (String tagString : tagStringList) {
			// parentFolderTreeNode always trails currentFolderTreeNode by one step. The walk stops
			// early once a label has no matching child.
			parentFolderTreeNode = currentFolderTreeNode;
			if (parentFolderTreeNode == null) {
				break;
			}
			currentFolderTreeNode = getChildNode(parentFolderTreeNode, tagString);
		}

		// If any label on the path is missing, currentFolderTreeNode is null, and the tree is
		// returned with no node changed.
		if (currentFolderTreeNode == null || parentFolderTreeNode == null) {
			return folderTreeNode;
		}

		currentFolderTreeNode.setTagString(folderName);

		return firstNode;

	}

	/**
	 * Recupere le noeud fils correspondant a la valeur de classement passee en parametre.
	 * 
	 * @param folderTreeNode HGFolderTreeNode
	 * @param tagString Valuer
	 * @return HGFolderTreeNode
	 */
	private HGFolderTreeNode getChildNode(HGFolderTreeNode folderTreeNode, String tagString) {
		// Returns the first child whose label equals tagString exactly, using equals on the
		// child's label, or null when no child matches.
		for (HGFolderTreeNode childFolderTreeNode : folderTreeNode.getChild()) {
			if (childFolderTreeNode.getTagString().equals(tagString)) {
				return childFolderTreeNode;
			}
		}
		return null;
	}

	/**
	 * Mise a jour de tous les documents classes dans ce dossier.
	 * 
	 */
	class UpdateWrapThread extends Thread {

		/**
		 * Written by the UI thread when the user stops the wait box, and by this thread on abort.
		 * It is volatile so that each side sees the other's write.
		 */
		public volatile boolean stopThread = false;

		/**
		 * The wait box's shell, closed on the UI thread once the work ends, which also ends the
		 * waiting loop in widgetSelected.
		 */
		public Shell waitShell = null;

		public HGTag tag = null;

		public HGTagValue tagValue = null;

		/**
		 * NONE selects full replacement of the tag's values. Any other type replaces only the
		 * matching date fields.
		 */
		public HGTagDecomposeType tagDecomposeType = HGTagDecomposeType.NONE;

		@Override
		public void run() {

			if (this.stopThread) {
				return;
			}

			HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();

			// A null or non-positive count skips the update loop, but the wait shell is still
			// closed below.
			Integer wrapMaxNumber = consultUniverseBean.getWrapMaxNumber();
			if (wrapMaxNumber != null && wrapMaxNumber.intValue() > 0) {

				// Calcul du nombre de pages par lesquelles on va passer (40 documents par page)

				int pageNumber = (consultUniverseBean.getWrapMaxNumber().intValue() / HGConsultUniverseAction.MAX_DOCUMENT_NUMBER);
				if (consultUniverseBean.getWrapMaxNumber().intValue() % HGConsultUniverseAction.MAX_DOCUMENT_NUMBER == 0) {
					pageNumber--;
				}
				// Covers a count of zero, where 0 is exact and the decrement would give -1.
				if (pageNumber < 0) {
					pageNumber = 0;
				}

				// Passe a travers toutes les pages pour une mise à jour fine des documents

				int pageIndex;
				for (pageIndex = 0; pageIndex <= pageNumber; pageIndex++) {

					if (this.stopThread) {
						break;
					}

					List errors = new ArrayList();

					// Every pass makes the same call. pageIndex only bounds the number of passes.
					List<HGWrapPreview> previewList = new HGConsultUniverseAction()
							.extractWrapPreviewList(0, errors);
					// On a load error the user chooses: ABORT stops the whole update, and any
					// other answer moves on to the next pass.
					if (!errors.isEmpty()) {
						if (ValvaLor.getHG().errorAbortMessage(
								ErrorMessageUtils.getErrorMsgEditDocument(errors)) == SWT.ABORT) {
							this.stopThread = true;
							break;
						}
						continue;
					}

					// An empty or null page ends all passes through the else branch below.
					if (previewList != null && !previewList.isEmpty() && !this.stopThread) {
						for (HGWrapPreview wrapPreview : previewList) {

							if (this.stopThread) {
								break;
							}

							// Chargement du document
							errors = new ArrayList();
							// The document must be loaded first, so that its wrap holds the
							// metadata edited below.
							new HGConsultUniverseAction().loadWrap(wrapPreview, false, false, errors);
							if (!errors.isEmpty()) {
								if (ValvaLor.getHG().errorAbortMessage(
										ErrorMessageUtils.getErrorMsgEditDocument(errors)) == SWT.ABORT) {
									this.stopThread = true;
									break;
								}
							} else {
								// calcul de la nouvelle valeur

								// Si classement automatique (par decompositon), seules les parties
								// de la date correspondant a la decomposition sont remplacees dans
								// les valeurs existantes du document. Exemple : Compteur->2004-04
								// Sinon, les valeurs de ce tag sont remplacees par la nouvelle valeur

								if (!this.tagDecomposeType.equals(HGTagDecomposeType.NONE)) {

									// Every value of this tag in the document is changed in place.
									// Each value's subtype decides which cast of this.tagValue is
									// read.
									List<HGTagValue> tagValueListTmp = WrapUtils.getTagValueList(wrapPreview
											.getWrap(), this.tag.getRef());

									for (HGTagValue wrapTagValue : tagValueListTmp) {
										if (wrapTagValue instanceof HGDateTagValue) {
											HGDateTagValue dateTagValue = (HGDateTagValue) wrapTagValue;
											GregorianCalendar result = new GregorianCalendar();
											result.setTime(dateTagValue.getValue());

											GregorianCalendar result2 = new GregorianCalendar();
											result2.setTime(((HGDateTagValue) this.tagValue).getValue());

											if (this.tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
												result.set(GregorianCalendar.YEAR, result2
														.get(GregorianCalendar.YEAR));
												result.set(GregorianCalendar.MONTH, result2
														.get(GregorianCalendar.MONTH));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
												result.set(GregorianCalendar.YEAR, result2
														.get(GregorianCalendar.YEAR));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
												result.set(GregorianCalendar.MONTH, result2
														.get(GregorianCalendar.MONTH));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
												result.set(GregorianCalendar.DAY_OF_MONTH, result2
														.get(GregorianCalendar.DAY_OF_MONTH));
											}

											dateTagValue.setValue(result.getTime());

										} else if (wrapTagValue instanceof HGTimeTagValue) {

											HGTimeTagValue timeTagValue = (HGTimeTagValue) wrapTagValue;
											GregorianCalendar result = new GregorianCalendar();
											result.setTime(timeTagValue.getValue());

											GregorianCalendar result2 = new GregorianCalendar();
											result2.setTime(((HGTimeTagValue) this.tagValue).getValue());

											if (this.tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
												result.set(GregorianCalendar.YEAR, result2
														.get(GregorianCalendar.YEAR));
												result.set(GregorianCalendar.MONTH, result2
														.get(GregorianCalendar.MONTH));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
												result.set(GregorianCalendar.YEAR, result2
														.get(GregorianCalendar.YEAR));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
												result.set(GregorianCalendar.MONTH, result2
														.get(GregorianCalendar.MONTH));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
												result.set(GregorianCalendar.DAY_OF_MONTH, result2
														.get(GregorianCalendar.DAY_OF_MONTH));
											}

											timeTagValue.setValue(result.getTime());

										} else if (wrapTagValue instanceof HGTimestampTagValue) {

											HGTimestampTagValue timestampTagValue = (HGTimestampTagValue) wrapTagValue;
											GregorianCalendar result = new GregorianCalendar();
											result.setTime(timestampTagValue.getValue());

											GregorianCalendar result2 = new GregorianCalendar();
											result2.setTime(((HGTimestampTagValue) this.tagValue).getValue());

											if (this.tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
												result.set(GregorianCalendar.YEAR, result2
														.get(GregorianCalendar.YEAR));
												result.set(GregorianCalendar.MONTH, result2
														.get(GregorianCalendar.MONTH));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
												result.set(GregorianCalendar.YEAR, result2
														.get(GregorianCalendar.YEAR));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
												result.set(GregorianCalendar.MONTH, result2
														.get(GregorianCalendar.MONTH));
											} else if (this.tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
												result.set(GregorianCalendar.DAY_OF_MONTH, result2
														.get(GregorianCalendar.DAY_OF_MONTH));
											}

											timestampTagValue.setValue(result.getTime());

										}
									}

								} else {

									// Without decomposition, every existing value of the tag is
									// removed and the single new value is appended.
									WrapUtils.removeTagValueList(wrapPreview.getWrap(), this.tag.getRef());
									((HGMetaDataContent) wrapPreview.getWrap().getMetaData().getContent())
											.getTagValueList().add(this.tagValue);

								}

								// Mise à jour du document
								errors = new ArrayList();
								// The document is saved only when it loaded without error. A save
								// error can abort the whole run, as loading errors can.
								new HGConsultUniverseAction().updateWrap(wrapPreview.getWrap(), false, true,
										false, errors);
								if (!errors.isEmpty()) {
									if (ValvaLor.getHG().errorAbortMessage(
											ErrorMessageUtils.getErrorMsgEditDocument(errors)) == SWT.ABORT) {
										this.stopThread = true;
										break;
									}
								}
							}
						}
					} else {
						break;
					}
				}
			}
			// Fermeture de la boite d'attente
			// Comme cette fermeture doit avoir lieu dans le thread graphique de SWT,
			// on passe par syncExec pour executer ce code dans ce fil d'execution

			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// The user may already have disposed the shell by stopping the wait box.
					if (UpdateWrapThread.this.waitShell != null
							&& UpdateWrapThread.this.waitShell.isDisposed() == false) {
						UpdateWrapThread.this.waitShell.close();
					}
				}
			});

		}
	};

}
