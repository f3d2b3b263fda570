package com.valvalor.client.ui.config.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.folder.listener.FolderTabFolderSelectListener;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Ecran de la fiche Dossier.
 */
public class HGFolderComposite extends Composite implements HGEditInterface {
    private CTabFolder tabFolder = null;
    private ValidateCancelComposite validateCancelComposite = null;

    private HGFolderInfoComposite folderInfoComposite = null;
    private HGFolderSubComposite folderSubComposite = null;
    /**
     * Null while the rights tab is disabled.
     */
    private CTabItem folderRightItem = null;
    private HGFolderRightComposite folderRightComposite = null;

    private HGFolder folder = null;
    /**
     * isChange() is true as soon as any of these three flags is set.
     */
    private boolean changeFolder = false;
    private boolean changeSubFolder = false;
    private boolean changeRightFolder = false;

    /**
     * Constructeur.
     *
     * @param parent Composite
     * @param style int
     * @param folder Folder
     */
    public HGFolderComposite(final Composite parent, final int style, final HGFolder folder) {
        super(parent, style);

        this.folder = folder;
        // A null folder means a new one. It starts as changed so it can be validated right away.
        if (folder == null) {
            this.changeFolder = true;
            this.changeSubFolder = true;
            this.changeRightFolder = true;
        }
        // initialize() creates validateCancelComposite, so the enable call must come after it. The
        // buttons start enabled only for a new folder.
        this.initialize();
        this.validateCancelComposite.enableValidateCancel(folder == null);
        this.initData();

        // On selectionne par defaut le tabFolder
        if (folder == null) {
            // A new folder always opens on the info tab. An existing one reopens the tab last
            // saved in the user's config.
            this.tabFolderSelect(HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO, true);
        } else {
            HGTableType tableId = HGTableType.ADMIN_FOLDER_TABLEFOLDER;
            HGColumnType column = ValvaLor.getHGBean().getUserConnectedBean().getConfig().getTabFolderColumnSelected(tableId);
            this.tabFolderSelect(column, true);
        }

        // Enregistre le composant pour les actions sur l'UI
        new HGActionCommon().registerEditUI(this);
    }

    /**
     * Recupere le composite du tab d'info.
     *
     * @return the folderInfoComposite
     */
    public HGFolderInfoComposite getFolderInfoComposite() {
        return this.folderInfoComposite;
    }

    /**
     * Recupere le composite du tab de sous-folder.
     *
     * @return the subFolderComposite
     */
    public HGFolderSubComposite getFolderSubComposite() {
        return this.folderSubComposite;

    }

    /**
     * Recupere le composite du tab des droits.
     *
     * @return the folderRightComposite
     */
    public HGFolderRightComposite getFolderRightComposite() {
        return this.folderRightComposite;
    }

    /**
     * Création du composant.
     */
    private void initialize() {
        GridData gridData1 = new GridData();
        gridData1.verticalAlignment = GridData.FILL;
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;

        this.tabFolder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
        this.tabFolder.setLayoutData(gridData1);
        this.tabFolder.addSelectionListener(new FolderTabFolderSelectListener(this.tabFolder));
        this.tabFolder.setSimple(false);
        RessourceFactory.setTabFolderBackground(this.tabFolder);

        // TAB 1 Info
        CTabItem tab1 = new CTabItem(this.tabFolder, SWT.NONE);
        tab1.setText("  " + Messages.getString("config.adminfolder.tab.info") + "  ");
        tab1.setToolTipText(Messages.getString("config.adminfolder.tab.info.tooltip"));
        tab1.setImage(FolderUtils.getImage16(HGFolderMode.ALL));

        ScrolledComposite scrollComp = new ScrolledComposite(this.tabFolder, SWT.V_SCROLL);
        this.folderInfoComposite = new HGFolderInfoComposite(scrollComp, SWT.NONE, this.folder);
        scrollComp.setContent(this.folderInfoComposite);
        scrollComp.setExpandVertical(true);
        scrollComp.setExpandHorizontal(true);
        scrollComp.addControlListener(new ScrolledCompositeResizeListener(scrollComp, this.folderInfoComposite));

        tab1.setControl(scrollComp);

        // TAB 2 Sous-Dossier
        CTabItem tab2 = new CTabItem(this.tabFolder, SWT.NONE);
        tab2.setText("  " + Messages.getString("config.adminfolder.tab.sub") + "  ");
        tab2.setToolTipText(Messages.getString("config.adminfolder.tab.sub.tooltip"));
        tab2.setImage(RessourceFactory.getRessourceImage("16", "Folder_Sub.png"));

        ScrolledComposite scrollComp2 = new ScrolledComposite(this.tabFolder, SWT.V_SCROLL);
        // Construction du composite
        this.folderSubComposite = new HGFolderSubComposite(scrollComp2, SWT.NONE, this.folder);
        scrollComp2.setContent(this.folderSubComposite);
        scrollComp2.setExpandVertical(true);
        scrollComp2.setExpandHorizontal(true);
        scrollComp2.addControlListener(new ScrolledCompositeResizeListener(scrollComp2, this.folderSubComposite));

        tab2.setControl(scrollComp2);

        // TAB 3 Droits
        this.folderRightItem = new CTabItem(this.tabFolder, SWT.NONE);
        this.folderRightItem.setText("  " + Messages.getString("config.adminfolder.tab.right") + "  ");
        this.folderRightItem.setToolTipText(Messages.getString("config.adminfolder.tab.right.tooltip"));
        this.folderRightItem.setImage(RessourceFactory.getRessourceImage("16", "AdminUser_List.png"));

        // Construction du composite
        this.folderRightComposite = new HGFolderRightComposite(this.tabFolder, SWT.NONE, this.folder);
        this.folderRightItem.setControl(this.folderRightComposite);

        // Ajoute les boutons d'enregistrement des données de la liste
        if (this.folder == null) {
            // Create and update use the same buttons with different labels. Being added after the
            // tab folder, they sit below it in the one-column layout.
            this.validateCancelComposite = new ValidateCancelComposite(this, this, true,
                    Messages.getString("config.adminfolder.button.newcancel"),
                    Messages.getString("config.adminfolder.button.newcancel.tooltip"),
                    Messages.getString("config.adminfolder.button.newvalidate"),
                    Messages.getString("config.adminfolder.button.newvalidate.tooltip"));
        } else {
            this.validateCancelComposite = new ValidateCancelComposite(this, this, true,
                    Messages.getString("config.adminfolder.button.updatecancel"),
                    Messages.getString("config.adminfolder.button.updatecancel.tooltip"),
                    Messages.getString("config.adminfolder.button.updatevalidate"),
                    Messages.getString("config.adminfolder.button.updatevalidate.tooltip"));
        }


        // One column with no margins or spacing; the tab folder grabs all spare space.
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        this.setLayout(gridLayout);
    }

    /**
     * Selectionne la TabFolder en fonction du code passe en entree.
     *
     * @param columnType HGColumnType
     * @param sendChange boolean
     */
    public void tabFolderSelect(final HGColumnType columnType, final boolean sendChange) {
        // Sauve la configuration
        ValvaLor.getHGBean().getUserConnectedBean().getConfig()
                .setTabFolderColumnSelected(HGTableType.ADMIN_FOLDER_TABLEFOLDER, columnType);

        // Envoi le changement de tab si l'event n'a pas ete emit par 
        // le tabFolder
        if (sendChange) {
            // The tab is saved in the config even when it is not selected here. sendChange is
            // false when the tab folder raised the change itself, so the tab is not selected
            // twice. Other column types leave the selection unchanged.
            if (HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO.equals(columnType)) {
                this.tabFolder.setSelection(0);
            } else if (HGColumnType.ADMIN_FOLDER_TABLEFOLDER_SUBFOLDER.equals(columnType)) {
                this.tabFolder.setSelection(1);
            } else if (HGColumnType.ADMIN_FOLDER_TABLEFOLDER_RIGHT.equals(columnType)) {
                this.tabFolder.setSelection(2);
            }
        }
    }

    /**
     * Active le tab des droits utilisateurs.
     *
     * @param enable boolean
     */
    public void enableUserRightTabFolder(final boolean enable) {
        if (enable) {
            // Verifie si deja activer
            if (this.folderRightItem == null) {
                // The item is created only if absent, so repeated enabling adds one tab. It is
                // appended, so it is index 2 only while the other two tabs exist.
                this.folderRightItem = new CTabItem(this.tabFolder, SWT.NONE);
                this.folderRightItem.setText("  " + Messages.getString("config.adminfolder.tab.right") + "  ");
                this.folderRightItem.setToolTipText(Messages.getString("config.adminfolder.tab.right.tooltip"));
                this.folderRightItem.setImage(RessourceFactory.getRessourceImage("16", "AdminUser_List.png"));
                this.folderRightItem.setControl(this.folderRightComposite);
            }
        } else {
            // Moves off the rights tab before disposing it, so the selection never rests on a
            // disposed item.
            if (this.tabFolder.getSelectionIndex() == 2) {
                this.tabFolderSelect(HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO, true);
            }

            if (this.folderRightItem != null) {
                // Disposing the item keeps folderRightComposite for the enable branch to reattach.
                this.folderRightItem.dispose();
                this.folderRightItem = null;
            }
        }
    }

    /**
     * Initialise les données pour l'affichage.
     */
    private void initData() {
        // Envoie les infos
        this.folderInfoComposite.initData();
    }

    /** {@inheritDoc}
     * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#setChange() */
    public void setChange() {
        // Any change enables the buttons. The flags are cleared only by cancelChange() or
        // validateChange().
        this.validateCancelComposite.enableValidateCancel(true);
        this.changeFolder = true;
    }

    /** {@inheritDoc}
     * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#setChangeSubFolder() */
    public void setChangeSubFolder() {
        this.validateCancelComposite.enableValidateCancel(true);
        this.changeSubFolder = true;
    }

    /** {@inheritDoc}
     * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#setChangeRightFolder() */
    public void setChangeRightFolder() {
        this.validateCancelComposite.enableValidateCancel(true);
        this.changeRightFolder = true;
    }

    /** {@inheritDoc}
     * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#isChange() */
    public boolean isChange() {
        if (this.changeFolder || this.changeSubFolder || this.changeRightFolder) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc}
     * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#cancelChange() */
    public void cancelChange() {
        this.changeFolder = false;
        this.changeSubFolder = false;
        this.changeRightFolder = false;
        this.validateCancelComposite.enableValidateCancel(false);
        new HGConfigUniverseAction().cancelCreateFolder();
    }
    /**
     * Valide les données.
     *
     * @return HGFindQuery contenant la requete de recherche des enfants (complete)
     */
    private HGFindQuery validateComplete() {
        // Validates the tab on screen first, so its errors show where the user is. Then it
        // validates the rest, switching to the first tab that fails. Each composite is checked
        // exactly once. Returns null on any failure, otherwise the info composite's query.
        HGFindQuery query = null;
        // Test si l'on se trouve sur l'onglet principal avant de vérifier sa validité
        if (this.tabFolder.getSelectionIndex() == 0) {
            query = this.folderInfoComposite.validateComplete();

            // Si le dossier principal invalide, on ne peut continuer
            if (query == null) {
                return null;
            }
        } else if (this.tabFolder.getSelectionIndex() == 1) {
            // Test si l'on se trouve sur l'onglet 'Sous-dossier' et mise à jour
            if (!this.folderSubComposite.validateComplete()) {
                return null;
            }
        }

        // Vérifie la validité de l'onglet principal s'il n'a pas été vérifié avant
        if (this.tabFolder.getSelectionIndex() != 0) {
            // Reached with no query yet when tab 1 or 2 is shown.
            query = this.folderInfoComposite.validateComplete();
            if (query == null) {
                this.tabFolderSelect(HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO, true);
                return null;
            }
        }

        // Vérifie la validité de l'onglet 'Sous-dossier' s'il n'a pas été vérifié avant
        // La mise à jour sera fait à ce moment
        if (this.tabFolder.getSelectionIndex() != 1) {
            // The sub-folder check also applies its update, so it must run even when the info tab
            // was on screen.
            if (!this.folderSubComposite.validateComplete()) {
                this.tabFolderSelect(HGColumnType.ADMIN_FOLDER_TABLEFOLDER_SUBFOLDER, true);
                return null;
            }
        }

        return query;
    }
    /**
     * Recupere l'objet folder à partir des donees des widgets.
     * @param query HGFindQuery contenant la requete de recherche
     * @return HGFolder
     */
    private HGFolder getFolder(final HGFindQuery query) {
        // The tree is touched below only when the old folder had a non-empty tree. Otherwise the
        // folder keeps whatever tree the info composite gave it.
        HGFolder folder = this.folderInfoComposite.getFolder(query);

        // Positionne les donnees des sous-dossiers
        folder.setTagList(this.folderSubComposite.getFolderTagList());

        // Verifie si l'arbre des sous-dossiers doit etre mis à jour
        if (this.folder != null
                && this.folder.getTree() != null
                && !this.folder.getTree().getChild().isEmpty()) {
            // A different repository id drops the tree. If sub-folders were not changed, the old
            // tree object is reused; otherwise the tree is rebuilt for the new tag list.
            if (!this.folder.getRepositoryRef().getId().equals(folder.getRepositoryRef().getId())) {
                // Le depot a change : l'arbre n'est pas repris
                folder.setTree(null);
            } else if (!this.changeSubFolder) {
                // Le composite des sous-dossiers n'a pas ete modifie : on reprend l'ancien arbre
                folder.setTree(this.folder.getTree());
            } else {
                // Creer un nouvelle arbre à partir de l'ancien
                this.createFolderTree(this.folder, folder);
            }
        }

        return folder;
    }

    /**
     * Creer l'arbre des dossiers à partir de l'ancien.
     *
     * @param folder Folder original
     * @param newFolder Folder nouveau
     */
    private void createFolderTree(final HGFolder folder, final HGFolder newFolder) {
        // Permet de cree les index de conversion entre.
        // les tags de l'ancien objet folder et les clefs
        // de l'arbre son arbre de dossier (position)
        List<Integer> convertTreeLevel = this.createConvertTreeLevel(folder, newFolder);

        // L'objet HGFolder ne contient pas de donnee
        if (convertTreeLevel.isEmpty()) {
            // Not even the first new tag matches an old tree level, so nothing can be carried
            // over.
            newFolder.setTree(null);
            return;
        }

        // The rebuilt tree gets a fresh root. The old root enters the search list at position 0,
        // since its children hold tag 0.
        HGFolderTreeNode mainNode = new HGFolderTreeNode();
        mainNode.setTagString("Main");

        //
        // Permet de retrouver rapidement les noeuds dans l'ancien arbre
        // En commencant sur le niveau 1
        //
        List<BrowseFolderTreeNode> browseTreeNode = new ArrayList<BrowseFolderTreeNode>();
        browseTreeNode.add(new BrowseFolderTreeNode(folder.getTree(), 0));

        this.createModifyTree(convertTreeLevel,
                mainNode,
                0,
                browseTreeNode);

        // Aucun noeud a ajouter, l'arbre doit etre null pour l'enregistrement
        if (mainNode.getChild().isEmpty()) {
            newFolder.setTree(null);
        } else {
            newFolder.setTree(mainNode);
        }
    }

    /**
     * Recupere les niveaux de l'arbre en fonction des tags
     * comparee avec les tags du nouvelle objet HGFolder.
     *
     * Sert a associer les niveaux entre l'ancien et que le nouvelle
     * objet folder.
     *
     * @param folder Ancien objet folder
     * @param newFolder Nouveau objet folder
     *
     * @return pour chaque tag du nouvel objet folder, le niveau correspondant dans l'ancien
     */
    private List<Integer> createConvertTreeLevel(final HGFolder folder, final HGFolder newFolder) {
        // Old tags deeper than the tree never match, because no nodes hold them. Example: root→a→b
        // gives maxLevel 1.
        int maxLevel = this.getMaxTreeTagLevel(folder.getTree(), -1);

        List<HGFolderTag> oldList = folder.getTagList();
        List<HGFolderTag> newList = newFolder.getTagList();
        List<Integer> convert = new ArrayList<Integer>();

        // Each new tag maps to the first old index with the same tag id and decompose type.
        // Mapping stops at the first new tag with no match, so the result covers a leading run of
        // new tags. Example: old [A,B,C], maxLevel 1, new [B,A,D] gives [1,0]; C is too deep and D
        // has no match.
        for (int i = 0; i < newList.size(); i++) {
            HGFolderTag newTag = newList.get(i);
            Integer found = null;
            for (int j = 0; j < oldList.size() && j <= maxLevel; j++) {
                HGFolderTag oldTag = oldList.get(j);
                if (oldTag.getTagRef().getId().equals(newTag.getTagRef().getId())
                        && oldTag.getDecomposeType().equals(newTag.getDecomposeType())) {
                    found = new Integer(j);
                    break;
                }
            }

            // Pas de correspondance 
            // On sort de la boucle
            if (found == null) {
                return convert;
            }

            convert.add(found);
        }

        return convert;
    }

    /**
     * Permet de recuperer le niveau de tag le plus eleve dans l'arbre du dossier.
     *
     * @param node Noeud original
     * @param currentLevel Niveau courant
     * @return int le niveau
     */
    private int getMaxTreeTagLevel(final HGFolderTreeNode node, final int currentLevel) {
        // A node without children ends the depth. Starting at -1 makes the root's children level
        // 0, so a root alone gives -1.
        if (node.getChild().isEmpty()) {
            return currentLevel;
        }

        int max = currentLevel;
        for (HGFolderTreeNode sub : node.getChild()) {
            max = Math.max(max, this.getMaxTreeTagLevel(sub, currentLevel + 1));
        }

        return max;
    }

    /**
     * Parcours tout les elements de l'ancien objet HGFolder pour
     * recrer l'arbre des dossiers.
     *
     * @param convertTreeLevel Valeur de convertion entre l'ancien et le nouvelle folder
     * @param node Noeud courant
     * @param index Index du noeud courant
     * @param browseTreeNode Liste de Noeud (pour la recherche)
     */
    private void createModifyTree(final List<Integer> convertTreeLevel,
            final HGFolderTreeNode node,
            final int index,
            final List<BrowseFolderTreeNode> browseTreeNode) {
        // Each recursion level handles one new tag and stops when the mapped tags run out.
        if (index >= convertTreeLevel.size()) {
            return;
        }

        // Position du l'ancien dossier
        int oldPos = convertTreeLevel.get(index);

        // Recherche le noeud qui contient le sous-dossier à créer sous le présent noeud
        BrowseFolderTreeNode newNode = this.findFolderTreeNode(browseTreeNode, oldPos);

        // Recupere les noeuds qui un cle = oldPos
        List<BrowseFolderTreeNode> pathNodeList = new ArrayList<BrowseFolderTreeNode>();
        // Collects every old node at depth oldPos below the found ancestor. Their children carry
        // the tag values to copy under node.
        this.convertFolderTreeNode(newNode.getPosition(),
                newNode.getTreeNode(),
                oldPos,
                pathNodeList);

        // Parcours des noeuds qui doivent etre copier
        for (BrowseFolderTreeNode bTreeNode : pathNodeList) {
            for (HGFolderTreeNode sub : bTreeNode.getTreeNode().getChild()) {
                String tagString = sub.getTagString();

                HGFolderTreeNode subNode = null;
                // Old nodes with the same tag string are merged under one new node instead of
                // being duplicated.
                for (HGFolderTreeNode sNode : node.getChild()) {
                    if (sNode.getTagString().equals(tagString)) {
                        subNode = sNode;
                        break;
                    }
                }

                if (subNode != null) {
                    BrowseFolderTreeNode subBrowse = new BrowseFolderTreeNode(sub,
                            bTreeNode.getPosition() + 1);
                    // A copy is passed down so sibling branches do not see each other's entries.
                    List<BrowseFolderTreeNode> nextList = new ArrayList<BrowseFolderTreeNode>(browseTreeNode);
                    nextList.add(subBrowse);
                    this.createModifyTree(convertTreeLevel, subNode, index + 1, nextList);
                } else {
                    // Ajout d'un nouveau noeud
                    HGFolderTreeNode newSubNode = new HGFolderTreeNode();
                    newSubNode.setTagString(tagString);

                    node.getChild().add(newSubNode);

                    BrowseFolderTreeNode subBrowse = new BrowseFolderTreeNode(sub,
                            bTreeNode.getPosition() + 1);
                    List<BrowseFolderTreeNode> nextList = new ArrayList<BrowseFolderTreeNode>(browseTreeNode);
                    nextList.add(subBrowse);
                    this.createModifyTree(convertTreeLevel, newSubNode, index + 1, nextList);
                }
            } // for across subNode
        } // for across pathNode
    }

    /**
     * Nodes deeper than oldPos are never visited, and nothing is added when oldPos is below pos.
     * Example: pos 0 and oldPos 2 collects the root's grandchildren.
     */
    private void convertFolderTreeNode(final int pos,
            final HGFolderTreeNode node,
            final int oldPos,
            final List<BrowseFolderTreeNode> pathNode) {
        /*
         * Parcourt les sous-niveaux jusqu'à un niveau où la position (pos) et la position voulue (oldPos) sont
         * les mêmes.
         * Ajoute ensuite le noeud dans la liste 'pathNode'.
         */
        if (pos < oldPos) {
            for (HGFolderTreeNode sub : node.getChild()) {
                this.convertFolderTreeNode(pos + 1, sub, oldPos, pathNode);
            }
        } else if (pos == oldPos) {
            // Ajout le noeud
            pathNode.add(new BrowseFolderTreeNode(node, pos));
        }
    }

    /**
     * Recherche le noeud folder qui hebege le tag pour la position.
     *
     * @param browseTreeNode liste de possibilite
     * @param oldPos Derniere position avant le changement de position
     * @return BrowseFolderTreeNode Noeud de recherche
     */
    private BrowseFolderTreeNode findFolderTreeNode(final List<BrowseFolderTreeNode> browseTreeNode,
            final int oldPos) {
        // Contient le noeud choisi
        BrowseFolderTreeNode newNode = browseTreeNode.get(0);

        // Parcourt jusqu'a trouver le niveau qui le contient
        for (BrowseFolderTreeNode fnode : browseTreeNode) {
            // Niveau à accepter
            if (fnode.getPosition() <= oldPos && fnode.getPosition() > newNode.getPosition()) {
                // Keeps the deepest entry whose position does not exceed oldPos. The first entry
                // is the fallback, so the list must not be empty.
                newNode = fnode;
            }
        } // for

        return newNode;
    }

    /** {@inheritDoc}
     * @see com.valvalor.client.ui.utils.widgets.swt.HGEditInterface#validateChange() */
    public boolean validateChange() {
        // Validation and getFolder() run before the flags are cleared, because getFolder() reads
        // changeSubFolder. A failed validation leaves the flags and buttons as they were.
        HGFindQuery query = this.validateComplete();
        if (query == null) {
            return false;
        }

        HGFolder folder = this.getFolder(query);
        List listUserRight = this.folderRightComposite.getUserRightList();

        // Retire les validations
        this.changeFolder = false;
        this.changeSubFolder = false;
        this.changeRightFolder = false;
        this.validateCancelComposite.enableValidateCancel(false);

        // Si le dossier est null on cree le dossier
        if (this.folder == null) {
            // A null original folder means creation; update receives both the old and the new
            // folder.
            new HGConfigUniverseAction().createFolder(folder, listUserRight, true);
        } else {
            new HGConfigUniverseAction().updateFolder(this.folder, folder, true, listUserRight, true);
        }

        return true;
    }

    /**
     * Class pour retrouver rapidement un noeud dans le technique
     * de reference.
     */
    private class BrowseFolderTreeNode {
        /**
         * Pairs an old-tree node with the old tag index held by its children.
         */
        private HGFolderTreeNode treeNode;
        private int position;

        /**
         * Constructeur.
         * @param treeNode FolderTreeNode
         * @param position int
         */
        public BrowseFolderTreeNode(final HGFolderTreeNode treeNode, final int position) {
            super();
            this.treeNode = treeNode;
            this.position = position;
        }

        /**
         * @return the treeNode
         */
        public HGFolderTreeNode getTreeNode() {
            return this.treeNode;
        }

        /**
         * @return the position
         */
        public int getPosition() {
            return this.position;
        }
    }

}
