package com.valvalor.client.ui.store.sourcefile;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGUserRibbonList;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.store.listener.StoreSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Classe gérant un groupe de boutons liés au menu sélection de source. 
 */
public class FileListSelectedGroup {
    
    /**
     * Shows a window of up to three documents from the sorted storage list, with before/after
     * buttons to page by three.
     */
    private HGRibbonGroup group = null;
    
    private ButtonSelectGroup selectGroup = null;
    private RibbonButton level1ButtonBefore = null;
    private RibbonButton level1Button0 = null;
    private RibbonButton level1Button1 = null;
    private RibbonButton level1Button2 = null;
    private RibbonButton level1ButtonAfter = null;
    
    private StoreSelectedListener button0Listener = null;
    private StoreSelectedListener button1Listener = null;
    private StoreSelectedListener button2Listener = null;
    
    /**
     * dataList is the full sorted list. level1List holds the visible page, and its index i maps to
     * level1Button i.
     */
    private List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>(); // liste des fichiers
    private List<HGStoreDocumentData> level1List = new ArrayList<HGStoreDocumentData>(); // liste des fichiers du niveau 1
    
    /**
     * These are kept so selectFile can highlight the chosen document; paging through
     * before()/next() does not change them.
     */
    private boolean selectedMode = false;  // mode sélection
    private HGStoreDocumentData selectedData = null;  // fichier sélectionné
    
    /**
     * Constructeur de la classe.
     *
     * @param tab RibbonTab identifié de la sélection des sources
     */
    public FileListSelectedGroup(RibbonTab tab) {
        init(tab);
    }
    
    /**
     * Initialise le groupe. 
     *
     * @param tab RibbonTab identifié de la sélection des sources
     */
    private void init(RibbonTab tab) {

        RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("store.toolbar.filelistselect.title"), Messages.getString("store.toolbar.filelistselect.title.tooltip")); //$NON-NLS-1$ //$NON-NLS-2$
        this.group = new HGRibbonGroup(tab, Messages.getString("store.toolbar.filelistselect.title")); //$NON-NLS-1$
        this.group.setTooltip(tooltip);

        // première partie = précédent
        level1ButtonBefore = new RibbonButton(
                this.group, 
                RessourceFactory.getRessourceImage("32","Arrow_Before.png"), //$NON-NLS-1$ //$NON-NLS-2$
                "",  //$NON-NLS-1$
                4);
        level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32","Arrow_Before_Disable.png"));  //$NON-NLS-1$//$NON-NLS-2$
        level1ButtonBefore.setEnabled(false);
        // deuxième partie = boutons
        RibbonButtonGroup buttonGroup = new RibbonButtonGroup(this.group);
        // The three buttons match level1List indexes 0..2. The page size of 3 is also written into
        // initFileList, before() and next().
        level1Button0 = createFileButton(buttonGroup);
        level1Button1 = createFileButton(buttonGroup);
        level1Button2 = createFileButton(buttonGroup);
        // un seul bouton sélectionné à la fois
        selectGroup = new ButtonSelectGroup();
        level1Button0.setButtonSelectGroup(selectGroup);
        level1Button1.setButtonSelectGroup(selectGroup);
        level1Button2.setButtonSelectGroup(selectGroup);
        // Troisiéme partie = suivant
        level1ButtonAfter = new RibbonButton(
                this.group, 
                RessourceFactory.getRessourceImage("32","Arrow_After.png"), //$NON-NLS-1$ //$NON-NLS-2$
                "", //$NON-NLS-1$
                4);
        level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32","Arrow_After_Disable.png"));  //$NON-NLS-1$//$NON-NLS-2$
        level1ButtonAfter.setEnabled(false);

        // Listener
        button0Listener = new StoreSelectedListener(null, null);
        level1Button0.addSelectionListener(button0Listener);
        button1Listener = new StoreSelectedListener(null, null);
        level1Button1.addSelectionListener(button1Listener);
        button2Listener = new StoreSelectedListener(null, null);
        level1Button2.addSelectionListener(button2Listener);

        level1ButtonBefore.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                before();
            }
        });
        level1ButtonAfter.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                next();
            }
        });
        
    }
    
    /**
     * Créé un bouton d'un fichier en sélection. 
     *
     * @param group le groupe de boutons
     * @return le bouton
     */
    private RibbonButton createFileButton(RibbonButtonGroup group) {
            return new RibbonButton(
                    group, 
                    RessourceFactory.getRessourceImage("16","DocumentItem.png"), //$NON-NLS-1$ //$NON-NLS-2$
                    "12345678901234567890123456789012", //$NON-NLS-1$
                    0);
    }

    /**
     * Rend le menu visible. 
     */
    public void visible() {
        // tester si le menu active
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
        boolean visible = false;
        // Without a user config the group stays hidden.
        if (config != null) {
            visible = config.getUserRibbonList().equals(HGUserRibbonList.ENABLE);
        }
        group.setVisible(visible);
        group.redraw();
    }

    /**
     * Cache le menu. 
     */
    public void hide() {
        group.setVisible(false);
        // After hide both lists are empty, so before() and next() must not run until loadFileItem
        // is called again.
        dataList.clear();
        level1List.clear();
        group.redraw();
    }
    
    /**
     * Get file number.
     *
     * @return file number
     */
    public int getFileNumber() {
    	// This is the number of documents on the current page (0 to 3), not the size of the whole
    	// list.
    	return level1List.size();
    }
    
    /**
     * Load file items.
     *
     * @param selectedMode si sélection de fichier
     * @param selectedData le fichier à sélectionner
     */
    public void loadFileItem(boolean selectedMode, HGStoreDocumentData selectedData) {
        this.selectedMode = selectedMode;
        this.selectedData = selectedData;
        
        dataList.clear();
        // trie la liste des documents sans sauvegarder le tri
        new HGStoreUniverseAction().sortWithoutSavingDocumentList(HGColumnType.STORE_SOURCEFILE_TABLE_NAME, HGColumnSortedType.UP);
        // récupère la liste
        HGUserConnectedBean bean = ValvaLor.getHGBean().getUserConnectedBean();
        // dataList is a separate list; later changes to the bean's list are only seen on the next
        // loadFileItem.
        dataList.addAll(bean.getStorageDocumentList());
        // met à jour le groupe FileList
        updateFileGroup(selectedMode, selectedData);
        // met à jour le mode et les documents sélectionnés
        selectFile();
    }
    
    /**
     * Sélectionne un fichier dans la liste. 
     */
    private void selectFile() {
        // Any previous highlight is cleared first. If selectedData is not on the current page
        // (index -1), no button ends up selected.
        selectGroup.deSelect();
        if (selectedMode) {
            int index = level1List.indexOf(selectedData);
            if (index == 0) {
                level1Button0.setSelected(true);
            } else if (index == 1) {
                level1Button1.setSelected(true);
            } else if (index == 2) {
                level1Button2.setSelected(true);
            }
        }
    }

    /**
     * Met à jour la liste des fichiers sélectionnés. 
     *
     * @param selectedMode si on a sélectionné un fichier
     * @param selectedData le fichier sélectionné
     */
    private void updateFileGroup(boolean selectedMode, HGStoreDocumentData selectedData) {
        level1List.clear();
        // enabled[0] enables the before button and enabled[1] the after button.
        boolean[] enabled = initFileList(selectedMode, selectedData);
        level1ButtonBefore.setEnabled(enabled[0]);
        level1ButtonAfter.setEnabled(enabled[1]);
        updateFileButton(level1Button0, button0Listener, 0);
        updateFileButton(level1Button1, button1Listener, 1);
        updateFileButton(level1Button2, button2Listener, 2);
    }
    
    /**
     * Initialise l'objet level1List. 
     *
     * @param selectedMode si on a sélectionné un fichier
     * @param selectedData le fichier sélectionné
     * @return un tableau contenant deux informations : si le bouton Before doit etre présent, ensuite si le bouton After doit etre présent.
     */
    private boolean[] initFileList(boolean selectedMode, HGStoreDocumentData selectedData) {
        boolean[] output = new boolean[2];
        output[0] = false;
        output[1] = false;

        // Without a selection the first page is shown. Example: with 5 documents, positions 0..2
        // are shown, before is disabled and after is enabled.
        if (!selectedMode) { // on repart de zéro
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                if (i < 3) {
                    level1List.add(dataList.get(i));
                } else {
                    break;
                }
            }
            output[1] = (size > 3);
            return output; // ne doit plus continuer
        }
        // on a sélectionné un fichier
        int index = dataList.indexOf(selectedData);
        // When the document is not found, level1List stays empty: both arrows are disabled and all
        // three buttons are cleared.
        if (index == -1) {
            // ne retrouve pas le fichier
            return output; // ne doit plus continuer
        }
        // trouve où on doit placer le selectedData
        int pack = index - (index % 3);
        // FIXME : utiliser le nombre de bouton au lieu de le supposé à 3
        for (int i = 0; i < 3; i++) {
            // The last page can be partial. Example: with 8 documents and pack 6, only two buttons
            // are filled and the third is cleared.
            if ((pack + i) < dataList.size()) {
                level1List.add(dataList.get(pack + i));
            }
        }
        // Before is enabled for every page except the first. After is enabled only if documents
        // remain past this page (with 10 documents and pack 6, 9 < 10).
        output[0] = (pack > 0);
        output[1] = ((pack + 3) < dataList.size());
        return output;
    }
    
    
    /**
     * Met à jour un bouton de fichier. 
     *
     * @param button le bouton
     * @param listener le Listener du bouton
     * @param index la position du fichier par rapport à level1List
     */
    private void updateFileButton(RibbonButton button, StoreSelectedListener listener, int index) {
        // A slot past the end of the page is cleared, disabled and has its listener reset, so a
        // click cannot select a document from an older page.
        if (index >= level1List.size()) {
            button.setImage(null);
            button.setName(""); //$NON-NLS-1$
            button.setEnabled(false);
            listener.changeListenerData(null, null);
        } else {
            HGStoreDocumentData data = level1List.get(index);
            // A null entry is shown the same way as an empty slot.
            if (data != null) {
                // A non-null document must have file content; its local file name gives the label
                // and the icon.
                File file = new File(data.getFileContent().getLocalFileName());
                button.setName(FormatUtils.getName32(file.getName()));
                button.setImage(RessourceFactory.getFileExtImage("16", file)); //$NON-NLS-1$
                button.setEnabled(true);
                listener.changeListenerData(HGStoreSelectItemType.STORAGE, data);
            } else {
                button.setImage(null);
                button.setName(""); //$NON-NLS-1$
                button.setEnabled(false);
                listener.changeListenerData(null, null);
            }
        }
    }

    /**
     * Va à la page de fichiers précédente. 
     */
    void before() {
        // This needs a non-empty level1List. The first visible position moves back by 3, clamped
        // to 0. Example: a page starting at 6 moves to 3, and updateFileGroup rounds it to the
        // page 3..5.
        int index = dataList.indexOf(level1List.get(0)) - 3;
        if (index < 0) {
            index = 0;
        }
        // This passes true so that initFileList uses the paging branch. The stored selectedMode
        // and selectedData are left unchanged.
        updateFileGroup(true, dataList.get(index));
        selectFile();
        group.redraw();
    }
    
    /**
     * Va à la page de fichiers suivante. 
     */
    void next() {
        // The first visible position moves forward by 3, clamped to the last document. Example: a
        // page starting at 3 with 5 documents gives 6, clamped to 4, which rounds back to the same
        // page 3..4.
        int index = dataList.indexOf(level1List.get(0)) + 3;
        if (index >= dataList.size()) {
            index = dataList.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        updateFileGroup(true, dataList.get(index));
        selectFile();
        group.redraw();
    }
    
}
