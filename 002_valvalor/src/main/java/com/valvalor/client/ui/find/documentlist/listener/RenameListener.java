package com.valvalor.client.ui.find.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueEditBox;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

/**
 * Cette classe correspond au listener permettant de renommer un wrap.
 */
public class RenameListener implements SelectionListener {

	// Le wrapPreview de preview.
	private HGWrapPreview wrapPreview = null;

	/**
	 * Modifie le wrapPreview de preview.
	 * 
	 * @param wrapPreview
	 */
	public void setWrapPreview(HGWrapPreview wrapPreview) {
		this.wrapPreview = wrapPreview;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		// Ne rien faire.
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Récupère le repository.
		HGRepository repository = ValvaLor.getHGBean().getFindUniverseBean().getRepository();
		// Without a repository or a file-name tag there is nothing to rename.
		if (repository == null) {
			return;
		}

		// Récupère le tag du nom de fichier.
		HGTag tag = WrapUtils.getFileNameTag(repository);
		if (tag == null) {
			return;
		}

		// Récupère le tagValue associé au nom de fichier.
		List<HGTagValue> tagValueList = WrapUtils.getTagValueList(wrapPreview, tag.getRef());
		// A rename needs exactly one file-name value. With none or several, the action stops
		// silently.
		if ((tagValueList == null) || (tagValueList.size() != 1)) {
			return;
		}

		HGTagValue oldTagValue = tagValueList.get(0);

		// Ouvre la boite de dialogue de modification du tagValue.
		TagValueEditBox editBox = new TagValueEditBox(ValvaLor.getHG().getUI().getShell(), repository, tag, oldTagValue, true);
		
		// This nested event loop keeps the UI running while blocking this handler until the dialog
		// shell is disposed. getSelectValue is therefore read only after the user closes the box.
		editBox.getShell().open();
		while (!editBox.getShell().isDisposed()) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}

		// Récupère le nouveau tagValue.
		HGTagValue newTagValue = editBox.getSelectValue();

		// Si le tagValue n'a pas été modifié -> rien.
		if (newTagValue == null) {
			// On null the wrap is left untouched. Otherwise the old file-name values are removed
			// before the new one is added, so the wrap keeps a single file-name value, and only
			// then is the rename sent.
			return;
		}
		// Supprime l'ancien nom de fichier.
		WrapUtils.removeTagValueList(wrapPreview, tag.getRef());
		// Ajoute le nouveau.
		((HGMetaDataContent) wrapPreview.getMetadataData().getContent()).getTagValueList().add(newTagValue);

		// Renomme le fichier.
		new HGFindUniverseAction().renameWrap(wrapPreview);
	}

}
