/*
 * Shows the connected user's documents waiting to be stored as an SWT table with name, parent
 * path, last-modified date, size and folder columns. Column widths, sort indicator and column
 * order are restored from the user's configuration when the composite is built. Dropping files or
 * directories onto the table turns readable files into HGStoreDocumentData objects and hands them
 * to HGStoreUniverseAction. loadFileList refills the rows from the user bean's storage list, and
 * refreshToolbar turns the current selection into enabled toolbar buttons and an updated preview.
 * Two context menus are built by the same builder, and each re-syncs its radio items and enabled
 * states from the configuration and the selection every time it opens.
 */
package com.valvalor.client.ui.store.sourcefile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.store.listener.ViewFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddPathListener;
import com.valvalor.client.ui.store.sourcefile.listener.AddSubPathListener;
import com.valvalor.client.ui.store.sourcefile.listener.DeleteFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.ScanFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.SelectPreviewModeListener;
import com.valvalor.client.ui.store.sourcefile.listener.SelectViewModeListener;
import com.valvalor.client.ui.store.sourcefile.listener.SourceFileTableControlListener;
import com.valvalor.client.ui.store.sourcefile.listener.SourceFileTableSelectionListener;
import com.valvalor.client.ui.store.sourcefile.listener.SourceFileTableSortListener;
import com.valvalor.client.ui.store.sourcefile.listener.StoreFileListener;
import com.valvalor.client.ui.store.sourcefile.listener.StoreListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.scanner.ScannerUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * La class <code>HGSourceFileListComposite</code> est utilisé pour afficher la
 * liste des fichiers à stocker.
 */
public class HGSourceFileListComposite extends Composite
{

    /* Table contenant la liste des fichiers à stocker. */
    Table   fileTable     = null;

    /* Menu des onglets. */
    Menu    tabFolderMenu = null;

    /* Menu de la table. */
    Menu    tableMenu     = null;

    /**
     * Constructeur de l'interface <code>HGSourceFileListComposite</code>.
     * 
     * @param parent
     *            Le père de l'onglet.
     * @param style
     *            Le style de l'onglet.
     */
    public HGSourceFileListComposite (Composite parent, int style)
    {
        // The order matters: initialize creates fileTable and the menus before initFileList adds
        // columns to that table. createMenu casts the grandparent to HGSourceFileComposite, and
        // refreshToolbar casts the fourth ancestor to HGSourceFilePreviewComposite, so this
        // composite must be placed at exactly those depths.
        super (parent, style);

        /* Initialiser les propriétés de l'onglet. */
        initialize ();

        /* Initialiser la liste des fichiers à stocker. */
        initFileList ();
    }

    /**
     * Initialiser les propriétés de l'onglet.
     */
    private void initialize ()
    {
        /* Positionnement des composants. */
        GridData gridData = new GridData ();
        // FILL in both directions plus grabbing the excess space makes the table take the whole
        // cell, and the one-column grid below makes that cell the whole composite.
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        /* Initialiser la liste des fichiers à stocker. */
        fileTable = new Table (this, SWT.MULTI | SWT.FULL_SELECTION);
        // Visible headers are what the user clicks to sort, through the listener that initFileList
        // attaches to each column.
        fileTable.setHeaderVisible (true);
        fileTable.setLinesVisible (false);
        fileTable.setLayoutData (gridData);
        // The selection listener is given this composite so it can reach its public methods, such
        // as refreshToolbar.
        fileTable.addSelectionListener (new SourceFileTableSelectionListener (
                this));

        /* Créer les différents menus. */
        createMenu ();

        /* Mise en place du layout. */
        GridLayout gridLayout = new GridLayout ();
        // One column with no margins or spacing lets the table run edge to edge inside this
        // composite.
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        this.setLayout (gridLayout);

        /* Initialiser le glisser et déplacer dans la table. */
        DropTarget dropTarget = new DropTarget (fileTable, DND.DROP_DEFAULT
                | DND.DROP_COPY);
        // Only FileTransfer is registered, so any accepted drop delivers event.data as a String
        // array of file system paths.
        final FileTransfer fileTransfer = FileTransfer.getInstance ();
        final Transfer[] transferTypes = new Transfer[] { fileTransfer };

        dropTarget.setTransfer (transferTypes);
        dropTarget.addDropListener (new DropTargetAdapter ()
        {
            public void dragEnter (final DropTargetEvent event)
            {
                // A drag with no modifier key arrives as DROP_DEFAULT. Turning it into DROP_COPY
                // makes the cursor and the final operation a copy, which is the only other
                // operation the target accepts.
                if (event.detail == DND.DROP_DEFAULT)
                {
                    event.detail = DND.DROP_COPY;
                }
            }

            // Repeats the dragEnter rule when the user presses or releases modifier keys during
            // the drag, so the operation does not fall back to the default.
            public void dragOperationChanged (final DropTargetEvent event)
            {
                if (event.detail == DND.DROP_DEFAULT)
                {
                    event.detail = DND.DROP_COPY;
                }
            }

            public void drop (final DropTargetEvent event)
            {
                /*
                 * Si le type de l'element n'est pas un fichier, on arrete le
                 * traitement.
                 */
                if (!fileTransfer.isSupportedType (event.currentDataType))
                {
                    // The cast of event.data to String[] below depends on the data type being the
                    // file transfer, so any other type stops here.
                    return;
                }

                /* Recuperer les elements. */
                String[] elements = (String[]) event.data;

                /* Si la liste n'est pas vide */
                if ((elements != null) && (elements.length > 0))
                {
                    /* La liste des documents. */
                    List<HGStoreDocumentData> documentDataList = new ArrayList<HGStoreDocumentData> ();

                    /* La liste des repertoires. */
                    List<File> directoryList = new ArrayList<File> ();

                    /* Pour chaque elements glissé/déplacé. */
                    for (int index = 0; index < elements.length; index++)
                    {
                        /* Obtenir le fichier. */
                        File tmpFile = new File (elements[index]);

                        /* Si l'element est un fichier et qu'il est lisable. */
                        if ((tmpFile.isFile ()) && (tmpFile.canRead ()))
                        {
                            // Readable regular files become documents at once. Directories are
                            // kept for the second pass, and unreadable entries are skipped without
                            // notice. Example: dropping a.pdf and a folder docs that holds b.txt
                            // and a subfolder sub gives two documents, a.pdf then b.txt.
                            HGStoreDocumentData documentData = new HGStoreDocumentData ();
                            documentData.setFile (tmpFile);

                            /* Ajouter le document. */
                            documentDataList.add (documentData);
                        }
                        /* Si l'element est un repertoire et qu'il est lisable. */
                        else if ((tmpFile.isDirectory ()) && (tmpFile.canRead ()))
                        {
                            /* Ajouter le repertoire. */
                            directoryList.add (tmpFile);
                        }
                    }

                    /* Pour chaque repertoire. */
                    for (File tmpDirectory : directoryList)
                    {
                        /* Pour chacun des fichiers dans le repertoire. */
                        for (File tmpFile : tmpDirectory.listFiles ())
                        {
                            // Only the direct children of each dropped directory are taken.
                            // Subdirectories are not entered, so in the example the content of
                            // docs/sub is ignored.
                            if ((tmpFile.isFile ()) && (tmpFile.canRead ()))
                            {
                                HGStoreDocumentData documentData = new HGStoreDocumentData ();
                                documentData.setFile (tmpFile);

                                /* Ajouter le document. */
                                documentDataList.add (documentData);
                            }
                        }
                    }

                    // The whole collected list is handed over in one call. This still happens when
                    // the list is empty, for example when every dropped item was unreadable, and
                    // what follows in that case is up to the action.
                    HGStoreUniverseAction storeUniverseAction = new HGStoreUniverseAction ();
                    storeUniverseAction.addDocumentDataList (documentDataList);
                }
            }
        });
    }

    /**
     * Initialiser la liste des fichiers.
     */
    private void initFileList ()
    {
        /* La configuration du client. */
        HGUserConnectedConfigData configData = ValvaLor.getHGBean ()
                .getUserConnectedBean ().getConfig ();

        /* Gerer les colonnes de la liste. */
        SourceFileTableSortListener sortListener = new SourceFileTableSortListener (
                this, fileTable);

        /* Nom du document. */
        TableColumn columnName = new TableColumn (fileTable, SWT.LEFT);
        // The column type stored as data is the same key used for the width, sort and order
        // lookups in the configuration, so it identifies the column whatever its current display
        // position is.
        columnName.setData (HGColumnType.STORE_SOURCEFILE_TABLE_NAME);
        columnName.setText (Messages.getString ("store.sourcefile.column.name"));
        // The width comes from the configuration for this table and column, so each column reopens
        // at its saved size.
        columnName.setWidth (configData.getTableColumnSize (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_NAME));
        // Moveable columns let the user reorder them by dragging the header. The saved order is
        // applied at the end of this method.
        columnName.setMoveable (true);
        // Each column gets its own control listener, which receives SWT resize and move events for
        // that column together with the table.
        columnName.addControlListener (new SourceFileTableControlListener (
                fileTable, columnName));
        // A single sort listener is shared by all five columns. A TableColumn fires SWT.Selection
        // when its header is clicked.
        columnName.addListener (SWT.Selection, sortListener);

        /* Chemin du document. */
        TableColumn columnPath = new TableColumn (fileTable, SWT.LEFT);
        columnPath.setData (HGColumnType.STORE_SOURCEFILE_TABLE_PATH);
        columnPath.setText (Messages.getString ("store.sourcefile.column.path"));
        columnPath.setWidth (configData.getTableColumnSize (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_PATH));
        columnPath.setMoveable (true);
        columnPath.addControlListener (new SourceFileTableControlListener (
                fileTable, columnPath));
        columnPath.addListener (SWT.Selection, sortListener);

        /* Date du document. */
        TableColumn columnDate = new TableColumn (fileTable, SWT.LEFT);
        columnDate.setData (HGColumnType.STORE_SOURCEFILE_TABLE_DATE);
        columnDate.setText (Messages.getString ("store.sourcefile.column.date"));
        columnDate.setWidth (configData.getTableColumnSize (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_DATE));
        columnDate.setMoveable (true);
        columnDate.addControlListener (new SourceFileTableControlListener (
                fileTable, columnDate));
        columnDate.addListener (SWT.Selection, sortListener);

        /* Taille du document. */
        TableColumn columnSize = new TableColumn (fileTable, SWT.RIGHT);
        // This is the only column created with SWT.RIGHT, so file sizes line up on their right
        // edge.
        columnSize.setData (HGColumnType.STORE_SOURCEFILE_TABLE_SIZE);
        columnSize.setText (Messages.getString ("store.sourcefile.column.size"));
        columnSize.setWidth (configData.getTableColumnSize (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_SIZE));
        columnSize.setMoveable (true);
        columnSize.addControlListener (new SourceFileTableControlListener (
                fileTable, columnSize));
        columnSize.addListener (SWT.Selection, sortListener);

        /* Folder du document. */
        TableColumn columnFolder = new TableColumn (fileTable, SWT.LEFT);
        columnFolder.setData (HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER);
        columnFolder.setText (Messages.getString ("store.sourcefile.column.folder"));
        columnFolder.setWidth (configData.getTableColumnSize (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER));
        columnFolder.setMoveable (true);
        columnFolder.addControlListener (new SourceFileTableControlListener (
                fileTable, columnFolder));
        columnFolder.addListener (SWT.Selection, sortListener);

        /* Appliquer la colonne de trie. */
        HGColumnType columnType = configData
                .getTableColumnSorted (HGTableType.STORE_SOURCEFILE_TABLE);
        // If the saved column type matches none of the five columns, no sort column is set and no
        // header shows a sort arrow. setSortColumn and setSortDirection only draw the indicator,
        // since SWT does not reorder rows by itself.
        if (HGColumnType.STORE_SOURCEFILE_TABLE_NAME.equals (columnType))
        {
            fileTable.setSortColumn (columnName);
        }
        else if (HGColumnType.STORE_SOURCEFILE_TABLE_PATH.equals (columnType))
        {
            fileTable.setSortColumn (columnPath);
        }
        else if (HGColumnType.STORE_SOURCEFILE_TABLE_DATE.equals (columnType))
        {
            fileTable.setSortColumn (columnDate);
        }
        else if (HGColumnType.STORE_SOURCEFILE_TABLE_SIZE.equals (columnType))
        {
            fileTable.setSortColumn (columnSize);
        }
        else if (HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER.equals (columnType))
        {
            fileTable.setSortColumn (columnFolder);
        }

        /* Appliquer le sens de trie. */
        HGColumnSortedType columnSortedType = configData
                .getTableColumnSortedType (HGTableType.STORE_SOURCEFILE_TABLE);
        // Any value other than UP or DOWN leaves the table's default direction unchanged.
        if (HGColumnSortedType.UP.equals (columnSortedType))
        {
            fileTable.setSortDirection (SWT.UP);
        }
        else if (HGColumnSortedType.DOWN.equals (columnSortedType))
        {
            fileTable.setSortDirection (SWT.DOWN);
        }

        /* Appliquer l'ordre */
        int[] tableColumnOrder = new int[5];
        // SWT reads entry i of the order array as the creation index of the column shown at visual
        // position i. The five values must therefore form a permutation of 0 to 4, or
        // setColumnOrder rejects the array. Example: NAME giving 1 and PATH giving 0, with the
        // rest unchanged, shows the path column first and the name column second.
        tableColumnOrder[0] = configData.getTableColumnOrder (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_NAME);
        tableColumnOrder[1] = configData.getTableColumnOrder (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_PATH);
        tableColumnOrder[2] = configData.getTableColumnOrder (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_DATE);
        tableColumnOrder[3] = configData.getTableColumnOrder (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_SIZE);
        tableColumnOrder[4] = configData.getTableColumnOrder (
                HGTableType.STORE_SOURCEFILE_TABLE,
                HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER);
        fileTable.setColumnOrder (tableColumnOrder);
    }

    /**
     * Charger la liste des fichiers.
     */
    public void loadFileList ()
    {
        /* Supprimer tous les elements */
        if ((fileTable.getItemCount ()) != 0)
        {
            // Clears the old rows before refilling them. The guard only skips the call when the
            // table is already empty.
            fileTable.removeAll ();
        }

        /* Charger tous les documents à stocker. */
        List<HGStoreDocumentData> tmpList = ValvaLor.getHGBean ()
                .getUserConnectedBean ().getStorageDocumentList ();

        /* La date. */
        DateFormat dateFormat = DateFormat
                .getDateTimeInstance (DateFormat.SHORT, DateFormat.MEDIUM);

        /* Pour tous les documents à stocker. */
        for (HGStoreDocumentData tmpDocumentData : tmpList)
        {
            // Name, parent, date and size are read from the file on disk at load time, not from
            // stored values. A file that no longer exists reports 0 from lastModified and length,
            // so its row shows the epoch date and a zero size.
            File tmpFile = new File (
                    tmpDocumentData.getFileContent ().getLocalFileName ());

            // The indices passed to setText are creation indices, so rows fill the right cells
            // even after the user has reordered the columns.
            TableItem item = new TableItem (fileTable, SWT.NONE);
            item.setText (0, tmpFile.getName ());
            item.setImage (0, RessourceFactory.getFileExtImage ("16", tmpFile)); //$NON-NLS-1$
            item.setText (1, tmpFile.getParent ());
            // Short date and medium time in the default locale.
            item.setText (2, dateFormat.format (new Date (tmpFile
                    .lastModified ())));
            item.setText (3, FormatUtils.getFormattedFileSize (tmpFile.length ()));

            // A document with no folder gets an empty folder cell rather than no text.
            if (tmpDocumentData.getFolderData () != null)
            {
                item.setText (4, tmpDocumentData.getFolderData ()
                        .getFolderFullName ());
            }
            else
            {
                item.setText (4, ""); //$NON-NLS-1$
            }

            // The document object is attached to the row, and refreshToolbar and the menu Show
            // handler cast getData back to HGStoreDocumentData.
            item.setData (tmpDocumentData);
        }

        /* Rafraichir la zone. */
        fileTable.layout ();

        /* Selectionner le premier document. */
        if (fileTable.getItemCount () > 0)
        {
            // Selecting from code does not fire a selection event in SWT, which is why
            // refreshToolbar is called by hand just after.
            fileTable.select (0);
        }
        else
        {
            fileTable.deselectAll ();
        }

        /* Raffraichir la toolbar. */
        refreshToolbar ();
    }

    /**
     * Actualise l'etat des boutons dans la barre d'outils supérieur.
     */
    public void refreshToolbar ()
    {
        /* Liste des elements de type HGStoreDocumentData. */
        ArrayList<HGStoreDocumentData> itemList = new ArrayList<HGStoreDocumentData> ();

        /* Selection des elements dans la table. */
        TableItem[] selectedItems = fileTable.getSelection ();

        /* Parcourir tous les elements selectionnes. */
        for (int index = 0; index < selectedItems.length; index++)
        {
            // Every row carries the HGStoreDocumentData set in loadFileList. "multiple" means at
            // least one selected row and "single" means exactly one. Example: with three rows
            // selected, delete is enabled with all three documents, while store and view are
            // disabled with a null document. With one row selected, all three are enabled.
            itemList.add ((HGStoreDocumentData) selectedItems[index].getData ());
        }

        /* Au moins un element. */
        boolean multiple = !(itemList.isEmpty ());

        /* Un seul element. */
        boolean single = (itemList.size () == 1);

        /* Data du l'element. */
        HGStoreDocumentData itemData = null;

        /* si une selection unique. */
        if (single)
        {
            // The document is set only for a single selection and stays null otherwise. The
            // toolbar group is reached through the global UI chain, and the preview composite
            // through four getParent calls, so a null document is also what the preview receives
            // for zero or several rows.
            itemData = itemList.get (0);
        }

        /* Toolbar utiliser. */
        FileListManagerGroup fileListManager = ValvaLor.getHG ().getUI ()
                .getUniverseBar ().getStoreTab ().getToolBar ()
                .getFileListManagerGroup ();

        /* La toolbar du bouton Supprimer. */
        fileListManager.setEnableDelete (multiple, itemList);

        /* La toolbar du bouton Editer les informations. */
        fileListManager.setEnableStore (single, itemData);

        /* La toolbar du bouton Consulter les informations. */
        fileListManager.setEnableView (single, itemData);

        /* La zonne de preview du document. */
        HGSourceFilePreviewComposite documentPreview = (HGSourceFilePreviewComposite) this
                .getParent ().getParent ().getParent ().getParent ();

        /* Mettre à jour la preview. */
        documentPreview.setDocumentPreview (itemData);
    }

    /**
     * Creation des menus.
     */
    private void createMenu ()
    {
        // Both menus are filled by the same builder, so they offer identical items, each with its
        // own listener instances and its own Show handler. Only tableMenu is set on the table
        // here.
        tabFolderMenu = new Menu (this);
        tableMenu = new Menu (this);

        /* Propriété du Composite */
        createMenu (tabFolderMenu);

        /* Propriété de la Table. */
        createMenu (tableMenu);

        /* Positionner le menu sur la table. */
        fileTable.setMenu (tableMenu);
    }

    /**
     * Creation du menu principale.
     * 
     * @param menu
     *            Le menu à remplir.
     */
    private void createMenu (Menu menu)
    {
        /* Selectionner tous les fichiers. */
        MenuItem selectAll = new MenuItem (menu, SWT.PUSH);
        selectAll.setText (Messages.getString ("msg.selectall"));

        /* Action sur le bouton. */
        selectAll.addSelectionListener (new SelectionListener ()
        {
            // Double-click or Enter on the item does nothing. Only a plain selection selects all
            // rows.
            public void widgetDefaultSelected (SelectionEvent event)
            {
            }

            public void widgetSelected (SelectionEvent event)
            {
                // selectAll from code fires no selection event, so the toolbar and preview are
                // refreshed explicitly on the next line.
                fileTable.selectAll ();

                refreshToolbar ();
            }
        });

        /* Séparateur */
        new MenuItem (menu, SWT.SEPARATOR);

        /* Menu du mode d'affichage de la table. */
        MenuItem storeShowItem = new MenuItem (menu, SWT.CASCADE);
        // The cascade icon set here is only the starting one. The Show handler replaces it with
        // the icon of the current view mode.
        storeShowItem.setText (Messages.getString ("store.toolbar.filelistview.button.viewmode")); //$NON-NLS-1$
        storeShowItem.setImage (RessourceFactory
                .getRessourceIcon ("ViewMode_VeryHigh")); //$NON-NLS-1$

        // Item positions in this submenu are fixed: 0 very high, 1 high, 2 medium, 3 low, 4
        // separator, 5 mosaique, 6 separator, 7 list. The Show handler relies on these indices and
        // on the count of 8, with separators counted as items.
        Menu storeShowMenu = new Menu (menu);
        storeShowItem.setMenu (storeShowMenu);

        /* Afficher la table en vue très grande. */
        MenuItem veryHight = new MenuItem (storeShowMenu, SWT.RADIO);
        veryHight.setText (Messages.getString ("store.toolbar.filelistview.button.view.veryhigh")); //$NON-NLS-1$
        veryHight.setImage (RessourceFactory
                .getRessourceIcon ("ViewMode_VeryHigh")); //$NON-NLS-1$

        /* Afficher la table en vue grande. */
        MenuItem high = new MenuItem (storeShowMenu, SWT.RADIO);
        high.setText (Messages.getString ("store.toolbar.filelistview.button.view.high")); //$NON-NLS-1$
        high.setImage (RessourceFactory.getRessourceIcon ("ViewMode_High")); //$NON-NLS-1$

        /* Afficher la table en vue moyenne. */
        MenuItem medium = new MenuItem (storeShowMenu, SWT.RADIO);
        medium.setText (Messages.getString ("store.toolbar.filelistview.button.view.medium")); //$NON-NLS-1$
        medium.setImage (RessourceFactory.getRessourceIcon ("ViewMode_Medium")); //$NON-NLS-1$

        /* Afficher la table en vue petite. */
        MenuItem low = new MenuItem (storeShowMenu, SWT.RADIO);
        low.setText (Messages.getString ("store.toolbar.filelistview.button.view.low")); //$NON-NLS-1$
        low.setImage (RessourceFactory.getRessourceIcon ("ViewMode_Low")); //$NON-NLS-1$

        /* Séparateur */
        new MenuItem (storeShowMenu, SWT.SEPARATOR);

        /* Afficher la table en vue Mosaique. */
        MenuItem mosaique = new MenuItem (storeShowMenu, SWT.RADIO);
        mosaique.setText (Messages.getString ("store.toolbar.filelistview.button.view.mosaique")); //$NON-NLS-1$
        mosaique.setImage (RessourceFactory
                .getRessourceIcon ("ViewMode_Mosaique")); //$NON-NLS-1$

        /* Séparateur */
        new MenuItem (storeShowMenu, SWT.SEPARATOR);

        /* Afficher la table en vue list. */
        MenuItem listItem = new MenuItem (storeShowMenu, SWT.RADIO);
        listItem.setText (Messages.getString ("store.toolbar.filelistview.button.view.list")); //$NON-NLS-1$
        listItem.setImage (RessourceFactory.getRessourceIcon ("ViewMode_List")); //$NON-NLS-1$

        /* Le composant de la liste des fichiers */
        HGSourceFileComposite fileComposite = (HGSourceFileComposite) getParent ()
                .getParent ();

        // Each radio item passes the view mode it stands for, together with the file composite
        // found two parents up, to its own SelectViewModeListener.
        veryHight.addSelectionListener (new SelectViewModeListener (
                fileComposite, HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
        high.addSelectionListener (new SelectViewModeListener (fileComposite,
                HGTableViewMode.TABLE_VIEW_MODE_HIGH));
        medium.addSelectionListener (new SelectViewModeListener (fileComposite,
                HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
        low.addSelectionListener (new SelectViewModeListener (fileComposite,
                HGTableViewMode.TABLE_VIEW_MODE_LOW));
        mosaique.addSelectionListener (new SelectViewModeListener (
                fileComposite, HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE));
        listItem.addSelectionListener (new SelectViewModeListener (
                fileComposite, HGTableViewMode.TABLE_VIEW_MODE_LIST));

        /* Menu du mode d'affichage de la preview. */
        MenuItem previewShowItem = new MenuItem (menu, SWT.CASCADE);
        previewShowItem.setText (Messages.getString ("store.toolbar.filelistview.button.preview")); //$NON-NLS-1$
        previewShowItem.setImage (RessourceFactory
                .getRessourceIcon ("Preview_None")); //$NON-NLS-1$

        // Item positions in this submenu are 0 none, 1 separator, 2 right and 3 bottom. The Show
        // handler's loop of 4 and its indices depend on this layout.
        Menu previewShowMenu = new Menu (menu);
        previewShowItem.setMenu (previewShowMenu);

        /* Ne pas afficher la preview. */
        MenuItem previewNone = new MenuItem (previewShowMenu, SWT.RADIO);
        previewNone.setText (Messages.getString ("store.toolbar.filelistview.button.preview.none")); //$NON-NLS-1$
        previewNone.setImage (RessourceFactory
                .getRessourceIcon ("Preview_None")); //$NON-NLS-1$

        /* Séparateur */
        new MenuItem (previewShowMenu, SWT.SEPARATOR);

        /* Afficher la preview à droite de la liste. */
        MenuItem previewRight = new MenuItem (previewShowMenu, SWT.RADIO);
        previewRight.setText (Messages.getString ("store.toolbar.filelistview.button.preview.right")); //$NON-NLS-1$
        previewRight.setImage (RessourceFactory
                .getRessourceIcon ("Preview_Right")); //$NON-NLS-1$

        /* Afficher la preview en bas de la liste. */
        MenuItem previewBottom = new MenuItem (previewShowMenu, SWT.RADIO);
        previewBottom.setText (Messages.getString ("store.toolbar.filelistview.button.preview.bottom")); //$NON-NLS-1$
        previewBottom.setImage (RessourceFactory
                .getRessourceIcon ("Preview_Bottom")); //$NON-NLS-1$

        // Like the view modes, each preview item gives its own mode to a separate listener bound
        // to the same file composite.
        previewNone.addSelectionListener (new SelectPreviewModeListener (
                fileComposite, HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
        previewRight.addSelectionListener (new SelectPreviewModeListener (
                fileComposite, HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
        previewBottom.addSelectionListener (new SelectPreviewModeListener (
                fileComposite, HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));

        /* Separateur */
        new MenuItem (menu, SWT.SEPARATOR);

        /* Editer les informations. */
        MenuItem storeInfo = new MenuItem (menu, SWT.PUSH);
        storeInfo.setText (Messages.getString ("store.toolbar.filelistmanager.button.store")); //$NON-NLS-1$
        storeInfo.setImage (RessourceFactory.getRessourceIcon ("StoreEdit")); //$NON-NLS-1$

        /*
         * Gerer l'action d'editer les informations lister des documents
         * selectionnes.
         */
        StoreListener storeListener = new StoreListener ();
        // The listener is kept in a local variable so the Show handler can pass it the current
        // selection with setData before the user clicks the item.
        storeInfo.addSelectionListener (storeListener);

        /* Separateur */
        new MenuItem (menu, SWT.SEPARATOR);

        /* Consulter les informations. */
        MenuItem viewDocument = new MenuItem (menu, SWT.PUSH);
        viewDocument.setText (Messages.getString ("store.toolbar.filelistmanager.button.view")); //$NON-NLS-1$
        viewDocument.setImage (RessourceFactory.getRessourceIcon ("StoreView")); //$NON-NLS-1$

        /*
         * Gerer l'action de Consulter les informations lister des documents
         * selectionnes.
         */
        ViewFileListener viewFileListener = new ViewFileListener ();
        // Same pattern as the store item: the Show handler feeds this listener the single selected
        // document, or null.
        viewDocument.addSelectionListener (viewFileListener);

        /* Separateur */
        new MenuItem (menu, SWT.SEPARATOR);

        /* Ajouter des fichiers. */
        MenuItem openItem = new MenuItem (menu, SWT.CASCADE);
        openItem.setText (Messages.getString ("store.toolbar.filelistmanager.button.add")); //$NON-NLS-1$
        openItem.setImage (RessourceFactory.getRessourceIcon ("New")); //$NON-NLS-1$

        Menu openMenu = new Menu (menu);
        openItem.setMenu (openMenu);

        /* Stocker un fichier. */
        MenuItem storeItem = new MenuItem (openMenu, SWT.PUSH);
        storeItem.setText (Messages.getString ("store.toolbar.filelistmanager.button.add.storefile")); //$NON-NLS-1$
        storeItem.setImage (RessourceFactory.getRessourceIcon ("Store_File")); //$NON-NLS-1$
        // The store and add items take no selection, so their listeners need no update when the
        // menu opens.
        storeItem.addSelectionListener (new StoreFileListener ());

        /* Séparateur */
        new MenuItem (openMenu, SWT.SEPARATOR);

        /* Ajouter un fichier. */
        MenuItem addFile = new MenuItem (openMenu, SWT.PUSH);
        addFile.setText (Messages.getString ("store.toolbar.filelistmanager.button.add.selectfile")); //$NON-NLS-1$
        addFile.setImage (RessourceFactory.getRessourceIcon ("Add_File")); //$NON-NLS-1$
        addFile.addSelectionListener (new AddFileListener ());

        /* Ajouter un répertoire. */
        MenuItem addPath = new MenuItem (openMenu, SWT.PUSH);
        addPath.setText (Messages.getString ("store.toolbar.filelistmanager.button.add.selectpath")); //$NON-NLS-1$
        addPath.setImage (RessourceFactory.getRessourceIcon ("Add_Path")); //$NON-NLS-1$
        addPath.addSelectionListener (new AddPathListener ());

        /* Ajouter un répertoire et ses sous-répertoires. */
        MenuItem addSubPath = new MenuItem (openMenu, SWT.PUSH);
        addSubPath.setText (Messages.getString ("store.toolbar.filelistmanager.button.add.selectsubpath")); //$NON-NLS-1$
        addSubPath.setImage (RessourceFactory.getRessourceIcon ("Add_Path")); //$NON-NLS-1$
        addSubPath.addSelectionListener (new AddSubPathListener ());

        /* Liste des scanners. */
        String[] deviceNames = ScannerUtils.getDeviceNames ();

        /* Séparateur */
        new MenuItem (openMenu, SWT.SEPARATOR);

        // The scanner names are read once, while the menu is being built. A device that appears
        // later does not show up in this menu. Each device gets its own item, with its name passed
        // both into the label message and to its ScanFileListener.
        if (deviceNames.length != 0)
        {
            /* Pour chaque scanner. */
            for (String tmpDeviceName : deviceNames)
            {
                MenuItem scanPath = new MenuItem (openMenu, SWT.PUSH);
                scanPath.setText (Messages.getString (
                        "store.toolbar.filelistmanager.button.add.scandevice",
                        tmpDeviceName));
                scanPath.setImage (RessourceFactory.getRessourceIcon ("Scanner")); //$NON-NLS-1$
                scanPath.addSelectionListener (new ScanFileListener (
                        tmpDeviceName));
            }
        }
        else
        {
            /* Aucun scanner. */
            MenuItem scanPath = new MenuItem (openMenu, SWT.PUSH);
            // When no device is found, a single disabled scan item stands in its place, so the
            // submenu always ends with a scan entry.
            scanPath.setText (Messages
                    .getString ("store.toolbar.filelistmanager.button.add.scan")); //$NON-NLS-1$
            scanPath.setImage (RessourceFactory.getRessourceIcon ("Scanner")); //$NON-NLS-1$
            scanPath.setEnabled (false);
        }

        /* Separateur */
        new MenuItem (menu, SWT.SEPARATOR);

        /* Supprimer des documents. */
        MenuItem deleteItem = new MenuItem (menu, SWT.PUSH);
        deleteItem.setText (Messages.getString ("store.toolbar.filelistmanager.button.delete")); //$NON-NLS-1$
        deleteItem.setImage (RessourceFactory.getRessourceIcon ("Delete")); //$NON-NLS-1$

        /*
         * Gerer l'action de suppression lister des documents selectionnes.
         */
        DeleteFileListener deleteListener = new DeleteFileListener ();
        deleteItem.addSelectionListener (deleteListener);

        /* Actualiser l'etat du menu à son affichage. */
        menu.addListener (SWT.Show, new Listener ()
        {
            // Runs every time the popup opens. The view modes may have changed since the last
            // opening, so the radio checks and cascade icons are rebuilt from the configuration
            // each time rather than kept. The selection is gathered the same way as in
            // refreshToolbar.
            @Override
            public void handleEvent (Event event)
            {
                /* Liste des elements de type HGStoreDocumentData. */
                ArrayList<HGStoreDocumentData> itemList = new ArrayList<HGStoreDocumentData> ();

                /* Selection des elements dans la table. */
                TableItem[] selectedItems = fileTable.getSelection ();

                /* Parcourir tous les elements selectionnes. */
                for (int index = 0; index < selectedItems.length; index++)
                {
                    // Rows hold the HGStoreDocumentData attached in loadFileList, so the cast
                    // matches what loadFileList stores.
                    itemList.add ((HGStoreDocumentData) selectedItems[index]
                            .getData ());
                }

                /* Au moins un element. */
                boolean multiple = !(itemList.isEmpty ());

                /* Un seul element. */
                boolean single = (itemList.size () == 1);

                /* Data du l'element. */
                HGStoreDocumentData itemData = null;

                /* si une selection unique. */
                if (single)
                {
                    // A null document for zero or several rows matches the disabled state given
                    // below to the store and view items.
                    itemData = itemList.get (0);
                }

                /* La configuration du client. */
                HGUserConnectedConfigData configData = ValvaLor.getHGBean ()
                        .getUserConnectedBean ().getConfig ();

                /* Obtenir le mode d'affichage de la table. */
                HGTableViewMode tableViewMode = configData
                        .getTableViewMode (HGTableType.STORE_SOURCEFILE_TABLE);

                /* Obtenir le mode d'affichage du document. */
                HGDocumentViewMode documentViewMode = configData
                        .getDocumentViewMode (HGTableType.STORE_SOURCEFILE_TABLE);

                /* Desactiver tous les elements. */
                for (int index = 0; index < 8; index++)
                {
                    // All 8 positions are cleared, separators included, so only the radio for the
                    // current mode ends up checked. If the mode matches no branch below, nothing
                    // is checked and the cascade icon keeps its last value.
                    storeShowMenu.getItem (index).setSelection (false);
                }

                /* Selectionner le mode d'affichage. */
                if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH
                        .equals (tableViewMode))
                {
                    storeShowMenu.getItem (0).setSelection (true);
                    storeShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("ViewMode_VeryHigh")); //$NON-NLS-1$
                }
                else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH
                        .equals (tableViewMode))
                {
                    storeShowMenu.getItem (1).setSelection (true);
                    storeShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("ViewMode_High")); //$NON-NLS-1$
                }
                else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM
                        .equals (tableViewMode))
                {
                    storeShowMenu.getItem (2).setSelection (true);
                    storeShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("ViewMode_Medium")); //$NON-NLS-1$
                }
                else if (HGTableViewMode.TABLE_VIEW_MODE_LOW
                        .equals (tableViewMode))
                {
                    storeShowMenu.getItem (3).setSelection (true);
                    storeShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("ViewMode_Low")); //$NON-NLS-1$
                }
                else if (HGTableViewMode.TABLE_VIEW_MODE_MOSAIQUE
                        .equals (tableViewMode))
                {
                    // Mosaique sits at index 5 and not 4 because a separator takes index 4.
                    storeShowMenu.getItem (5).setSelection (true);
                    storeShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("ViewMode_Mosaique")); //$NON-NLS-1$
                }
                else if (HGTableViewMode.TABLE_VIEW_MODE_LIST
                        .equals (tableViewMode))
                {
                    // List is at index 7, after the second separator at 6.
                    storeShowMenu.getItem (7).setSelection (true);
                    storeShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("ViewMode_List")); //$NON-NLS-1$
                }

                /* Désactiver tous les modes d'affichage de la preview. */
                for (int index = 0; index < 4; index++)
                {
                    // Clears the four preview positions, separator at 1 included, before the
                    // current preview mode is checked.
                    previewShowMenu.getItem (index).setSelection (false);
                }

                /* Selectionner le mode d'affichage. */
                if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE
                        .equals (documentViewMode))
                {
                    previewShowMenu.getItem (0).setSelection (true);
                    previewShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("Preview_None")); //$NON-NLS-1$
                }
                else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT
                        .equals (documentViewMode))
                {
                    // Right is at index 2 because the separator takes index 1.
                    previewShowMenu.getItem (2).setSelection (true);
                    previewShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("Preview_Right")); //$NON-NLS-1$
                }
                else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM
                        .equals (documentViewMode))
                {
                    previewShowMenu.getItem (3).setSelection (true);
                    previewShowItem.setImage (RessourceFactory
                            .getRessourceIcon ("Preview_Bottom")); //$NON-NLS-1$
                }

                /* L'element de menu Supprimer. */
                deleteItem.setEnabled (multiple);
                // Delete works on the whole selection, so its listener gets the full list and the
                // item is enabled for one row or more.
                deleteListener.setDataList (itemList);

                /* L'element de menu Editer les informations. */
                storeInfo.setEnabled (single);
                // The store item is enabled only for exactly one row, and its listener gets that
                // document, or null when the item is disabled.
                storeListener.setData (itemData);

                /* L'element de menu Consulter les informations. */
                viewDocument.setEnabled (single);
                // Same rule as the store item: one selected row enables viewing, and its document
                // goes to the listener.
                viewFileListener.setData (itemData);
            }
        });
    }
}
