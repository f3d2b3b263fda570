/*
 * Builds a panel of search criteria with one row per tag of the selected repository, and turns the
 * values entered into a metadata query. selectRepositoryEvent rebuilds the rows: it disposes the
 * old tag group, creates a new three-column group, and for each tag picks a string, number or date
 * editor by tag type. Each editor can be prefilled from the query held by the find-universe bean.
 * The editors are kept in editList in tag order, and searchDocument reads them back, combines
 * their operators into one query and runs the find action, returning a message or null. A menu
 * item clears every criterion by forcing a rebuild without initial values.
 */
package com.valvalor.client.ui.find.findsimple;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.findvalue.FindValueDateTimeComposite;
import com.valvalor.client.ui.utils.widgets.findvalue.FindValueLongComposite;
import com.valvalor.client.ui.utils.widgets.findvalue.FindValueStringComposite;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class HGFindSimpleSelectComposite extends Composite {

    /**
     * Group that holds all tag rows; it is null until a repository is selected, and it is disposed
     * and recreated on each rebuild.
     */
    private Composite tagInfoComposite = null; // @jve:decl-index=0:visual-constraint="13,11"

    /**
     * Editors of three unrelated classes, one per tag whose type has an editor; searchDocument
     * reads them, so the list must be cleared whenever the rows are rebuilt.
     */
    private List<Object> editList = new ArrayList<Object>(); // @jve:decl-index=0:

    /**
     * Compared by reference in selectRepositoryEvent to skip a rebuild when the same repository is
     * selected again.
     */
    HGRepository selectedRepository = null; // @jve:decl-index=0:

    /*
     * MENU CONTEXTUEL
     */
    Menu tableMenu = null;

    /**
     * Only sets the layout and the menu; no rows exist until selectRepositoryEvent is called.
     */
    public HGFindSimpleSelectComposite(Composite parent, int style) {
        super(parent, style);
        this.initialize();
        createMenu();
    }

    /**
     * One column with no outer margin, so the tag group spans the whole width.
     */
    private void initialize() {

        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.numColumns = 1;
        layout.verticalSpacing = 15;
        layout.horizontalSpacing = 15;
        layout.marginTop = 5;
        setLayout(layout);
    }

    /**
     * Each row has three columns: the tag name label, the editor cell, and an empty filler label
     * that createTag adds.
     */
    private void createTagGroup() {

        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 20;
        layout.marginHeight = 8;
        layout.numColumns = 3;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 8;

        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;

        tagInfoComposite = new Composite(this, RessourceFactory.getGroupStyle());
        tagInfoComposite.setLayout(layout);
        tagInfoComposite.setLayoutData(data);

    }

    /**
     * initValues prefills the editors from the stored query; force rebuilds even when the same
     * repository instance is passed, as the clear menu item does.
     */
    public void selectRepositoryEvent(boolean initValues, boolean force, HGRepository selectedRepository) {

        if (this.selectedRepository == selectedRepository && !force) {
            return;
        }

        this.selectedRepository = selectedRepository;
        // Cleared before the widgets are disposed so that searchDocument never reads editors of
        // the old rows.
        editList.clear();

        if (tagInfoComposite != null) {
            tagInfoComposite.dispose();
            tagInfoComposite = null;
        }
        if (this.selectedRepository != null) {
            createTagGroup();

            // Gray separators go before the first tag, between tags and after the last; three tags
            // give four lines, and an empty tag list still gets two.
            DetailsCompositeUtils.lineGray(tagInfoComposite, 3, 1);

            boolean first = true;

            for (HGTag s : this.selectedRepository.getConfig().getTagList()) {
                if (!first) {
                    DetailsCompositeUtils.lineGray(tagInfoComposite, 3, 1);
                } else {
                    first = false;
                }

                HGFindOperator operator = getInitTagValue(initValues, s);
                
                createTag(s, operator);
            }

            DetailsCompositeUtils.lineGray(tagInfoComposite, 3, 1);
        }
        // Lays out first so that the new rows have sizes before the scroll minimum is computed.
        layout();
       
        // Size
        ScrolledComposite composite = (ScrolledComposite) this.getParent();
        composite.setMinSize(this.computeSize(composite.getClientArea().width, SWT.DEFAULT));

    }

    /**
     * Finds the operator in the stored query that belongs to this tag by comparing the tag ref id
     * with the ref id of each binary operator's value. Returns null when no prefill is wanted,
     * when there is no query or metadata query, or when the query matches everything.
     */
    private HGFindOperator getInitTagValue(boolean initValues, HGTag tag) {

        if (!initValues) {
            return null;
        }
        HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();
        if(findUniverseBean.getQuery()==null){
            return null;
        }
        HGFindOperator queryOperator = findUniverseBean.getQuery().getMetadataQuery();
        if(queryOperator==null){
            return null;
        }
        
        if(queryOperator instanceof HGFindAllOperator ){
            return null;
        }
        else if(queryOperator instanceof HGFindBinaryOperator){
            HGFindBinaryOperator operator = (HGFindBinaryOperator)queryOperator;
            // A single criterion applies only to the tag it names.
            if(!operator.getValue().getRef().getId().equals(tag.getRef().getId())){
                return null;
            }
            return operator;
         
        }
        else if(queryOperator instanceof HGFindLogicalOperator){
            HGFindLogicalOperator logicalOperator = (HGFindLogicalOperator)queryOperator;
            // je regarde si c'est une paire plage (cas courant pour le plage de date) 
            if(logicalOperator.getOperatorList().size()==2 &&
            logicalOperator.getOperatorList().get(0) instanceof HGFindBinaryOperator &&
            logicalOperator.getOperatorList().get(1) instanceof HGFindBinaryOperator){
                
                HGFindBinaryOperator operatorStart = (HGFindBinaryOperator)logicalOperator.getOperatorList().get(0);
                HGFindBinaryOperator operatorEnd = (HGFindBinaryOperator)logicalOperator.getOperatorList().get(1);
                // A pair is returned whole only when both bounds name this tag, so the editor gets
                // both ends of a range such as a start and an end date; otherwise the operands are
                // checked one by one below.
                if (
                        operatorStart.getValue().getRef().getId().equals(tag.getRef().getId()) &&
                        operatorEnd.getValue().getRef().getId().equals(tag.getRef().getId())
                ){
                    return logicalOperator;
                }
            }
            
            // on cherche les balise dans la liste des operators
            for(HGFindOperator operator:logicalOperator.getOperatorList()){
                // In a list of criteria, such as the AND that searchDocument builds, the first
                // binary operator naming this tag is returned. A nested two-operand logical
                // operator counts as a range for this tag when both of its operands name it.
                if(operator instanceof HGFindBinaryOperator){
                    HGFindBinaryOperator binaryOperator = (HGFindBinaryOperator)operator;
                    if (binaryOperator.getValue().getRef().getId().equals(tag.getRef().getId())){
                        return binaryOperator;
                    }
                }
                if(operator instanceof HGFindLogicalOperator){
                    HGFindLogicalOperator logicalOperator2 = (HGFindLogicalOperator)operator;
                    if(logicalOperator2.getOperatorList().size()==2){
                        HGFindBinaryOperator operatorStart2 = (HGFindBinaryOperator)logicalOperator2.getOperatorList().get(0);
                        HGFindBinaryOperator operatorEnd2 = (HGFindBinaryOperator)logicalOperator2.getOperatorList().get(1);
                        if (
                                operatorStart2.getValue().getRef().getId().equals(tag.getRef().getId()) &&
                                operatorEnd2.getValue().getRef().getId().equals(tag.getRef().getId())
                        ){
                            return logicalOperator2;
                        }
                    }
                    
                }
            }
            // No operand names this tag, so its editor starts empty.
            return null;
            
        }
        // Any other operator kind is not used for a prefill.
        return null;
    }

    /**
     * Adds one grid row of three cells: the italic tag name, a cell holding the editor, and an
     * empty label so that the next tag starts in column one.
     */
    private void createTag(HGTag tag, HGFindOperator operator) {

        Label label;
        Composite composite;

        GridData data = new GridData();
        data.verticalAlignment = SWT.BEGINNING;
        data.horizontalAlignment = SWT.BEGINNING;
        data.verticalIndent = 2;
        label = new Label(tagInfoComposite, SWT.NONE);
        label.setText("   " + tag.getName());
        label.setFont(RessourceFactory.getFont9Italic());
        label.setLayoutData(data);

        // The FillLayout makes each child of the editor cell fill it, stacked vertically with 3
        // pixels between them.
        FillLayout fillLayout = new org.eclipse.swt.layout.FillLayout(org.eclipse.swt.SWT.VERTICAL);
        fillLayout.spacing = 3;
        GridData gridData5 = new org.eclipse.swt.layout.GridData();
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;
        gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        composite = new Composite(tagInfoComposite, SWT.NONE);
        composite.setLayoutData(gridData5);
        composite.setLayout(fillLayout);

        createTagValueEdit(tag, composite, operator);
        new Label(tagInfoComposite, SWT.NONE);
    }

    /**
     * Chooses the editor from the tag type. String-like and file name, extension and type tags get
     * a string editor, which also receives the repository. Long and file size tags get a number
     * editor. Date, time, timestamp and file date tags get a date-time editor. Any other type gets
     * no editor and no entry in editList, which leaves its cell empty.
     */
    private void createTagValueEdit(HGTag tag, Composite composite, HGFindOperator operator) {

        HGTagType type = tag.getType();

        if (HGTagType.STRING_UPPER_CASE.equals(type) || HGTagType.STRING_LOWER_CASE.equals(type) || HGTagType.STRING_NO_CASE.equals(type)
                || HGTagType.FILE_NAME.equals(type) || HGTagType.FILE_EXTENTION.equals(type) || HGTagType.FILE_TYPE.equals(type)) {
            FindValueStringComposite stringEdit = new FindValueStringComposite(null, composite, selectedRepository, tag, operator);
            editList.add(stringEdit);

        } else if (HGTagType.LONG.equals(type) || HGTagType.FILE_SIZE.equals(type)) {
            FindValueLongComposite longEdit = new FindValueLongComposite(null, composite, tag, operator);
            editList.add(longEdit);

        } else if (HGTagType.DATE_INIT.equals(type) || HGTagType.DATE_NO_INIT.equals(type) || HGTagType.TIME_INIT.equals(type)
                || HGTagType.TIME_NO_INIT.equals(type) || HGTagType.TIMESTAMP_INIT.equals(type) || HGTagType.TIMESTAMP_NO_INIT.equals(type)
                || HGTagType.FILE_DATE.equals(type)) {
            FindValueDateTimeComposite dateEdit = new FindValueDateTimeComposite(null, composite, tag, operator);
            editList.add(dateEdit);
        }
    }

    /*
     * MENU CONTEXTUEL
     */
    private void createMenu() {
        tableMenu = new Menu(this);
        createMenu(tableMenu);

    }

    private void createMenu(final Menu menu) {

        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.getString("find.findsimple.button.cleartag.tooltip"));
        item.setImage(RessourceFactory.getRessourceIcon("Clear"));

        item.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Clearing is a forced rebuild of the same repository without initial values, so
                // every editor starts empty.
                selectRepositoryEvent(false, true, selectedRepository);
            }
        });
    }

     /**
      * Returns null when the find reported no anomaly, so searchDocument returns null on success.
      */
     private String error( List<HGAnomaly> errorList) {
        if (errorList.isEmpty()) {
            return null;
        }
       return ErrorMessageUtils.getErrorMsgFindDocument(errorList);
     }

    /**
     * Validates every editor, builds the metadata query and runs the first find, then returns a
     * message to show, or null. It stops at the first editor whose operator is incomplete and
     * names that tag in the message. Editors that return a null operator are left out of the
     * query.
     */
    public String searchDocument() {

        if(selectedRepository==null){
            return Messages.getString("msg.repository.empty");
        }
        List<HGFindOperator> opList = new ArrayList<HGFindOperator>();

        // je recupere les valeurs renseignes dans les critere et les operateurs
        for (Object edit : editList) {

            if (edit instanceof FindValueStringComposite) {
                FindValueStringComposite stringEdit = (FindValueStringComposite) edit;
                if(!stringEdit.validateOperator()) {
                    return   Messages.getString("msg.verify.findtag.complet",stringEdit.getTag().getName());
                }
                HGFindOperator op = stringEdit.getFindOperator();
                if(op!=null){
                    opList.add(op);
                }

            } else if (edit instanceof FindValueLongComposite) {
                FindValueLongComposite longEdit = (FindValueLongComposite) edit;
                if(!longEdit.validateOperator()) {
                    return   Messages.getString("msg.verify.findtag.complet",longEdit.getTag().getName());
                }
                HGFindOperator op = longEdit.getFindOperator();
                if(op!=null){
                    opList.add(op);
                }

            } else if (edit instanceof FindValueDateTimeComposite) {
                FindValueDateTimeComposite dateTimeEdit = (FindValueDateTimeComposite) edit;           
                if(!dateTimeEdit.validateOperator()) {
                    return   Messages.getString("msg.verify.findtag.complet",dateTimeEdit.getTag().getName());
                }
                HGFindOperator op = dateTimeEdit.getFindOperator();
                if(op!=null){
                    opList.add(op);
                }
            }
        }
        
        HGFindQuery findQuery = new  HGFindQuery();
        // With no criteria the query matches all; one criterion is used as is; two or more are
        // joined with AND, so a name criterion and a size criterion become AND(name, size).
        if(opList.isEmpty()){
            findQuery.setMetadataQuery(new HGFindAllOperator());
                
        }
        // 1 seul critere
        else if(opList.size()==1){
            findQuery.setMetadataQuery(opList.get(0));
        }
        // plusieurs critere
        else {
            HGFindLogicalOperator logicalOperator =  new HGFindLogicalOperator();
            logicalOperator.setType(HGFindLogicalOperatorType.AND);
            logicalOperator.setOperatorList(opList);
            findQuery.setMetadataQuery(logicalOperator);
        }
        
        HGFindUniverseAction findUniverseAction = new HGFindUniverseAction();
        List<HGAnomaly> errorList = new ArrayList<HGAnomaly>();
        
        // Anomalies are collected into errorList rather than thrown, and error turns them into the
        // message that is returned.
        findUniverseAction.findFirstWrapPreviewList(selectedRepository, findQuery, null, HGTagDecomposeType.NONE, errorList);
        
        return error(errorList);

    }

}
