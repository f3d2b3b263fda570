/*
 * Builds the fulltext search screen: a query bar on top and, below it, a sash form that splits a
 * repository list from a stack holding the current document result list. The query bar and the
 * repository list call back into searchQuery, clearQuery and selectRepositoryEvent. These run the
 * search through HGFindUniverseAction, replace the result list and refresh the per-repository
 * counts. Search state such as the current query, the chosen repository and the maximize mode
 * lives in the shared find-universe bean, so rebuilding the screen restores it. The sash weights
 * are read from the user's config and written back to it.
 */
package com.valvalor.client.ui.find.findfulltext;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.find.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class HGFindFulltextComposite extends Composite {

    private HGFindQueryComposite fulltextQueryComposite = null;

    SashForm leftSashForm = null;
    private HGFindRepositoryComposite repositoryComposite = null;
    private Composite documentListStackComposite = null;
    private StackLayout documentListStackLayout = null;
    /**
     * Replaced by a new instance on every search, clear or repository change; the old one is
     * disposed once the new one is on top of the stack.
     */
    private HGDocumentListPreviewComposite documentListComposite = null;

    /**
     * The connected user's bean must already be available, since config data is read before any
     * child is built.
     */
    public HGFindFulltextComposite(Composite parent, int style) {
        super(parent, style);

        HGUserConnectedConfigData configData = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

        GridData gridData = new GridData();
        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalAlignment = SWT.FILL;
        gridData.horizontalAlignment = SWT.FILL;
        this.setLayoutData(gridData);

        GridLayout layout1 = new GridLayout();
        layout1.makeColumnsEqualWidth = true;
        layout1.horizontalSpacing = 0;
        layout1.verticalSpacing = 3;
        layout1.marginWidth = 0;
        layout1.marginHeight = 0;
        layout1.marginLeft = 0;
        layout1.numColumns = 1;
        this.setLayout(layout1);

        // Created before the sash form so that it takes the first row of the one-column grid and
        // the sash form the second.
        createFulltextQueryComposite();

        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.grabExcessVerticalSpace = true;
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.verticalAlignment = GridData.FILL;

        leftSashForm = new SashForm(this, SWT.DOUBLE_BUFFERED);
        leftSashForm.setLayoutData(gridData2);

        // Child creation order matters: the repository list is added first and the document stack
        // second, which is the order setWeights and getWeights use for their two entries.
        repositoryComposite = new HGFindRepositoryComposite(leftSashForm, SWT.NONE);

        createDocumentListStackComposite();

        int sizeFulltextRepositoryComposite = configData.getTableColumnSize(HGTableType.FIND_SASHFORM,
                HGColumnType.FIND_SASHFORM_FULLTEXT_REPOSITORY);
        int sizeSimpleDocumentListComposite = configData.getTableColumnSize(HGTableType.FIND_SASHFORM,
                HGColumnType.FIND_SASHFORM_FULLTEXT_DOCUMENTLIST);

        // Example: saved sizes 30 and 70 give the repository list 30% of the width; the array
        // needs exactly two entries, one per child.
        leftSashForm.setWeights(new int[] { sizeFulltextRepositoryComposite, sizeSimpleDocumentListComposite });

        // Store the sash weights when the form is disposed
        leftSashForm.addListener(SWT.Dispose, new Listener() {
            // Runs while the sash form is being disposed and copies its current weights back to
            // the config, so the next screen starts with the same split; size[0] belongs to the
            // repository list and size[1] to the document list.
            public void handleEvent(Event e) {
                HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

                int[] size = leftSashForm.getWeights();

                config.setTableColumnSize(HGTableType.FIND_SASHFORM,
                        HGColumnType.FIND_SASHFORM_FULLTEXT_REPOSITORY, size[0]);
                config.setTableColumnSize(HGTableType.FIND_SASHFORM,
                        HGColumnType.FIND_SASHFORM_FULLTEXT_DOCUMENTLIST, size[1]);
            }
        });

        // Both calls come last because loadRepositoryList selects a row and calls
        // selectRepositoryEvent on this composite, which needs the sash form, document stack and
        // repository list to exist already.
        fulltextQueryComposite.initQuery();

        /* Initialisation de la liste des repository */
        this.repositoryComposite.loadRepositoryList();
    }

    private void createFulltextQueryComposite() {
        this.fulltextQueryComposite = new HGFindQueryComposite(this, SWT.NONE);
        this.fulltextQueryComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    private void createDocumentListStackComposite() {
        this.documentListStackLayout = new StackLayout();

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;

        this.documentListStackComposite = new Composite(leftSashForm, SWT.DOUBLE_BUFFERED);
        this.documentListStackComposite.setLayout(documentListStackLayout);
        this.documentListStackComposite.setLayoutData(gridData);
    }

    /**
     * Swaps in a fresh result list. The old list saves its sash sizes while it still exists, the
     * new one becomes the stack's top control, and only then is the old one disposed, so the stack
     * always has a visible child. The error text is passed straight to the new list.
     */
    private void createDocumentListComposite(String error) {
        HGDocumentListPreviewComposite oldDocumentListComposite = this.documentListComposite;
        if (oldDocumentListComposite != null) {
            oldDocumentListComposite.saveSashSize();
        }

        this.documentListComposite = new HGDocumentListPreviewComposite(documentListStackComposite, SWT.NONE, error);

        documentListStackComposite.layout();
        this.documentListStackLayout.topControl = this.documentListComposite;
        documentListStackComposite.layout();

        if (oldDocumentListComposite != null) {
            oldDocumentListComposite.dispose();
        }

        // Reapplies the stored maximize mode so the freshly built list matches it.
        maximizeWindows();
    }

    /**
     * Empties the stored result list, shows an empty list with an empty error text and refreshes
     * the counts beside each repository.
     */
    public void clearQuery() {
        new HGFindUniverseAction().clearFindResultList();
        this.createDocumentListComposite("");
        this.repositoryComposite.updateRepositoryList();
    }

    /**
     * Searches the repository selected in the list, which is null when no row is selected;
     * anomalies reported by the search collect in anomalyList and become the error text of the new
     * result list.
     */
    public void searchQuery(String query) {

        List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();

        HGFindFulltextOperator queryOperator = new HGFindFulltextOperator();
        queryOperator.setQuery(query);

        HGRepository repository = this.repositoryComposite.getSelectedRepository();
        new HGFindUniverseAction().findFirstFulltextPreviewList(queryOperator, repository, anomalyList);
        this.createDocumentListComposite(error(anomalyList));

        this.repositoryComposite.updateRepositoryList();
    }

    /**
     * Checks in a fixed order: reported anomalies win, then a missing repository in the shared
     * bean, then a missing fulltext query, which yields an empty string. Null is returned only
     * when there are no anomalies and both a repository and a query are stored, as after a
     * successful search.
     */
    private String error(List<HGAnomaly> anomalyList) {
        // Y a t-il des erreurs
        if (!anomalyList.isEmpty()) {
            return ErrorMessageUtils.getErrorMsgFindDocument(anomalyList);
        } else if (ValvaLor.getHGBean().getFindUniverseBean().getRepository() == null) {
            return Messages.getString("msg.repository.empty");
        } else if (ValvaLor.getHGBean().getFindUniverseBean().getFulltextQuery() == null) {
            return "";
        }
        return null;
    }

    /**
     * Lists the chosen repository with no query and no tag decomposition; repository may be null
     * if the table has no selection.
     */
    public void selectRepositoryEvent(boolean isInitialisation, HGRepository repository) {

        List<HGAnomaly> anomalyList = new ArrayList<HGAnomaly>();

        new HGFindUniverseAction().findFirstFulltextPreviewList(repository, null, HGTagDecomposeType.NONE, anomalyList);

        createDocumentListComposite(error(anomalyList));

        this.repositoryComposite.updateRepositoryList();
    }

    public void restoreDefaultButton() {
    }

    /**
     * Maps the shared mode onto the sash: 0 and 2 maximize nothing, 1 maximizes the repository
     * list, and 3 and 4 maximize the document stack; any other value leaves the current state
     * untouched. The mode is then pushed to both children, skipping any not built yet.
     */
    public void maximizeWindows() {
        int maximizeWindows = ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows();

        if (maximizeWindows == 0) {
            this.leftSashForm.setMaximizedControl(null);
        } else if (maximizeWindows == 1) {
            this.leftSashForm.setMaximizedControl(this.repositoryComposite);
        } else if (maximizeWindows == 2) {
            this.leftSashForm.setMaximizedControl(null);
        } else if (maximizeWindows == 3) {
            this.leftSashForm.setMaximizedControl(this.documentListStackComposite);
        } else if (maximizeWindows == 4) {
            this.leftSashForm.setMaximizedControl(this.documentListStackComposite);
        }

        if (this.repositoryComposite != null) {
            this.repositoryComposite.refreshMaximizeWindows();
        }

        if (this.documentListComposite != null) {
            this.documentListComposite.maximizeWindows();
        }

    }
}
