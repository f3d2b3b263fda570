/*
 * Tab folder with a single document-list tab whose white panel holds only a red error message. The
 * constructor builds the tab and its maximize handling, then fills in the error text from the
 * consult universe bean. Maximize state is shared through the bean's maximize-windows value:
 * maximizing stores 2, restoring stores 0, and refreshMaximizeWindows maps that value back onto
 * the folder.
 */
package com.valvalor.client.ui.consult.emptylist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HGEmptyListComposite extends CTabFolder {

   /**
    * Created in initialize, so setErrorLabel can only run after it.
    */
   private Label errorLabel = null;

   public HGEmptyListComposite(Composite parent, int style) {
      super(parent, style);
      initialize();
      ValvaLor.getHG().getUI().getUniverseBar().getConsultTab().getToolBar().activeDocumentList(null);
      // Must follow initialize, which creates errorLabel. The text is set only here, so later
      // changes in the bean don't update it.
      setErrorLabel();
   }

   private void initialize() {
      this.setSimple(false);
      this.setSingle(false);
      RessourceFactory.setTabFolderBackground(this);

      CTabItem documentTableSelectItem = new CTabItem(this, SWT.NONE);
      // The spaces around the message widen the tab's label.
      documentTableSelectItem.setText("  " + Messages.getString("consult.toolbar.documentlistselect.title") + "     ");
      documentTableSelectItem.setToolTipText(Messages.getString("consult.toolbar.documentlistselect.title.tooltip"));
      documentTableSelectItem.setImage(RessourceFactory.getRessourceImage("16", "DocumentList.png"));

      GridData gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.verticalAlignment = SWT.FILL;
      gridData.grabExcessHorizontalSpace = true;
      gridData.grabExcessVerticalSpace = true;

      GridLayout parentLayout = new GridLayout();
      parentLayout.makeColumnsEqualWidth = true;
      parentLayout.verticalSpacing = 0;
      parentLayout.marginWidth = 0;
      parentLayout.marginHeight = 0;
      parentLayout.numColumns = 1;
      parentLayout.horizontalSpacing = 0;

      Composite emptyPanel = new Composite(this, SWT.DOUBLE_BUFFERED);
      emptyPanel.setLayoutData(gridData);
      emptyPanel.setLayout(parentLayout);
      emptyPanel.setBackground(RessourceFactory.getColorWhite());
      // SWT.INHERIT_FORCE makes every child of the panel, including the labels, draw on the
      // panel's white background.
      emptyPanel.setBackgroundMode(SWT.INHERIT_FORCE);

      // The panel becomes the tab's content, and the tab is selected so that it shows at once.
      documentTableSelectItem.setControl(emptyPanel);
      this.setSelection(documentTableSelectItem);

      // Mise à jour de l'état de maximisation
      this.setMaximizeVisible(true);
      // refreshMaximizeWindows then overrides this default from the bean, so a folder created
      // while the value is 2 opens maximized.
      this.setMaximized(false);
      this.refreshMaximizeWindows();
      this.addCTabFolder2Listener(new CTabFolder2Adapter() {
         // The maximize button stores 2 in the bean and restore stores 0, which keeps the shared
         // value in step with the folder.
         public void maximize(CTabFolderEvent event) {
            setMaximized(true);
            HGConsultUniverseAction actionSetMaximizeWindows = new HGConsultUniverseAction();
            actionSetMaximizeWindows.setMaximizeWindows(2);
         }

         public void restore(CTabFolderEvent event) {
            setMaximized(false);
            setMaximizeVisible(true);
            HGConsultUniverseAction actionSetMaximizeWindows = new HGConsultUniverseAction();
            actionSetMaximizeWindows.setMaximizeWindows(0);
         }
      });

      // MANAGE EVENT
      this.addSelectionListener(new SelectionAdapter() {
         // SWT sends a default selection when a tab is double-clicked, and the handler toggles on
         // the bean value. A value of 0 maximizes the folder and stores 2; any other value, such
         // as 2 or 1, restores it and stores 0.
         public void widgetDefaultSelected(SelectionEvent event) {
            if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 0) {
               setMaximized(true);
               HGConsultUniverseAction actionSetMaximizeWindows = new HGConsultUniverseAction();
               actionSetMaximizeWindows.setMaximizeWindows(2);
            } else {
               setMaximized(false);
               setMaximizeVisible(true);
               HGConsultUniverseAction actionSetMaximizeWindows = new HGConsultUniverseAction();
               actionSetMaximizeWindows.setMaximizeWindows(0);
            }
         }
      });

      // MANAGE ERROR
      GridData gridDataError = new GridData();
      gridDataError.grabExcessHorizontalSpace = true;
      gridDataError.verticalAlignment = GridData.CENTER;
      gridDataError.horizontalAlignment = GridData.CENTER;

      // Empty labels push the error message down
      new Label(emptyPanel, SWT.NONE);
      new Label(emptyPanel, SWT.NONE);

      this.errorLabel = new Label(emptyPanel, SWT.NONE);
      this.errorLabel.setLayoutData(gridDataError);
      this.errorLabel.setFont(RessourceFactory.getFont14BoldItalic());
      this.errorLabel.setForeground(RessourceFactory.getColorRed());
   }

   /**
    * Treats only 2 as maximized; any other value restores the folder and keeps the maximize button
    * visible.
    */
   public void refreshMaximizeWindows() {
      if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 2) {
         this.setMaximized(true);
      } else {
         this.setMaximized(false);
         this.setMaximizeVisible(true);
      }
   }

   /**
    * Picks the message in order. No level-1 folder gives an empty string, and a repository not
    * found among the connected user's repositories gives the no-right message. A non-empty anomaly
    * list gives its formatted message; anything else gives an empty string.
    */
   private String getErrorLabel() {
      HGConsultUniverseBean bean = ValvaLor.getHGBean().getConsultUniverseBean();
      HGFolder currentFolder = bean.getSelectionLevel1();

      if (currentFolder == null) {
         return "";
      }

      HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(currentFolder.getRepositoryRef());
      if (repository == null) {
         return Messages.getString("msg.repository.noright");
      }

      // Expects getSearchAnomalyList to return a non-null list, since isEmpty is called on it
      // directly.
      if (!bean.getSearchAnomalyList().isEmpty()) {
         return ErrorMessageUtils.getErrorMsgConsultFolder(bean.getSearchAnomalyList());
      }

      return "";
   }

   private void setErrorLabel() {
      this.errorLabel.setText(this.getErrorLabel());
      this.layout();
   }
}
