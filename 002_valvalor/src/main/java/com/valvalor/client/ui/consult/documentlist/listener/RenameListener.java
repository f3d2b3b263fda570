/*
 * Lets the user rename a document by editing its file-name tag value. On selection it finds the
 * current query's repository and that repository's file-name tag, then opens a modal
 * TagValueEditBox on the wrap's value for that tag. Once a value is chosen, it puts that value in
 * the wrap's metadata and passes the wrap to HGConsultUniverseAction.renameWrap.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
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

public class RenameListener implements SelectionListener {

   /**
    * Wrap to rename. It is set through setWrapPreview before the widget is selected, because
    * widgetSelected both reads and edits it.
    */
   private HGWrapPreview wrapPreview;

   public void setWrapPreview(HGWrapPreview wrapPreview) {
      this.wrapPreview = wrapPreview;
   }

   public void widgetDefaultSelected(SelectionEvent e) {

   }

   public void widgetSelected(SelectionEvent e) {
      HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(ValvaLor.getHGBean().getConsultUniverseBean().getQueryRepositoryRef());
      if (repository == null) {
         return;
      }
      HGTag fileNameTag = WrapUtils.getFileNameTag(repository);
      if (fileNameTag == null) {
         return;
      }
      List fileNameTagValueList = WrapUtils.getTagValueList(this.wrapPreview, fileNameTag.getRef());
      // Only a wrap holding exactly one file-name value is renamed; a null list, no value or
      // several values ends the handler without any message.
      if (fileNameTagValueList == null || fileNameTagValueList.size() != 1) {
         return;
      }
      TagValueEditBox box = new TagValueEditBox(ValvaLor.getHG().getUI().getShell(), repository, fileNameTag, (HGTagValue) fileNameTagValueList.get(0), true);
      box.getShell().open();
      // Runs the SWT event loop here until the edit box's shell is disposed, so the code below
      // runs only after the dialog has closed.
      while (!box.getShell().isDisposed()) {
         if (!Display.getDefault().readAndDispatch()) {
            Display.getDefault().sleep();
         }
      }
      HGTagValue tagValue = box.getSelectValue();
      // A null selection leaves the wrap untouched and sends no rename.
      if (tagValue == null) {
         return;
      }
      // The old file-name values go through removeTagValueList before the chosen one is appended,
      // so the metadata carries the new value in their place.
      WrapUtils.removeTagValueList(this.wrapPreview, fileNameTag.getRef());
      ((HGMetaDataContent) this.wrapPreview.getMetadataData().getContent()).getTagValueList().add(tagValue);

      HGConsultUniverseAction action = new HGConsultUniverseAction();
      action.renameWrap(this.wrapPreview);
   }

}
