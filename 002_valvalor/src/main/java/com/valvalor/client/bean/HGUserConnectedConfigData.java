package com.valvalor.client.bean;

import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGScanMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.constant.HGUserConfigKey;
import com.valvalor.client.constant.HGUserConfigValue;
import com.valvalor.client.constant.HGUserExit;
import com.valvalor.client.constant.HGUserFilterTagValue;
import com.valvalor.client.constant.HGUserFolderStore;
import com.valvalor.client.constant.HGUserRepositoryCreate;
import com.valvalor.client.constant.HGUserRibbonList;
import com.valvalor.client.constant.HGUserRibbonSkin;
import com.valvalor.client.constant.HGUserSearchCaseValue;
import com.valvalor.client.constant.HGUserVerifyVersion;
import com.valvalor.client.ui.utils.system.HGSystemUtils;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

/**
 * Informations sur une configuration utilisateur.
 * 
 */
public class HGUserConnectedConfigData implements HGUserConfigKey {

    //
    // Variables
    //    
    
    private HGConfigRef userConfigRef;
    /**
     * Every setting is kept here as a string, enum constants by name() and numbers in decimal, so
     * the whole map can be handed over and merged as plain text. The constructor puts a default
     * under each key that the typed getters expect to find. A getter reading a key with no entry
     * throws, except isShellMaximized, which falls back to false.
     */
    private Map<String, String> configMap = new HashMap<String, String>(); 

    //
    // Constructeur
    //
    
    /**
     * Constructeur.
     * 
     */
    public HGUserConnectedConfigData() {

        // Configuration de l'application
        configMap.put("system.universe", HGUniverseMode.CONSULT.name());
        // Stored as the text "false".
        configMap.put("system.shell.maximized", Boolean.FALSE.toString());
        configMap.put("folder.type", HGFolderMode.ALL.name());
        
        // Configuration dimension et position
        configMap.put(HGUserConfigValue.VALVALOR_VALUE_UI_X.name(), "0");
        configMap.put(HGUserConfigValue.VALVALOR_VALUE_UI_Y.name(), "0");
        configMap.put(HGUserConfigValue.VALVALOR_VALUE_UI_WIDTH.name(), "0");
        configMap.put(HGUserConfigValue.VALVALOR_VALUE_UI_HEIGHT.name(), "0");
        
        // Configuration du ruban
        if(SystemUtils.IS_OS_MAC) {
            configMap.put("user.profil.ribbon.skin", HGUserRibbonSkin.GRAY.name());
        }
        else {
            configMap.put("user.profil.ribbon.skin", HGUserRibbonSkin.BLUE.name());
        }
        configMap.put("user.profil.ribbon.list", HGUserRibbonList.NONE.name());

        // Sortie du programme
        configMap.put("user.profil.exit", HGUserExit.ASK_IF_STORE_DOCUMENT.name());
        
        // Dossier
        configMap.put("user.profil.folder.store", HGUserFolderStore.DIRECT_STORE.name());

        // Filtrage
        configMap.put("user.profil.filter.tagvalue", HGUserFilterTagValue.FILTER_NONE.name());

        // Creation d'un coffre
        configMap.put("user.profil.repository.create", HGUserRepositoryCreate.CREATE_FOLDER.name());
        
        // Vérification des versions
        configMap.put("user.profil.verify.version", HGUserVerifyVersion.NONE.name());
        
        // Rechercher la casse
        configMap.put("user.profil.search.case", HGUserSearchCaseValue.SEARCH_NO_CASE.name());

        // Configuration du scan
        configMap.put("scan.selected.scanner", "");
        // The scanner name is plain text with no enum check.
        configMap.put("scan.selected.color", HGScanMode.COLOR_COLOR.name());
        // The resolution is kept and returned as text. Nothing here parses it, so a non-numeric
        // value passes through unchanged.
        configMap.put("scan.selected.dpi", "200");
        configMap.put("scan.selected.interface", HGScanMode.INTERFACE_SHOW.name());
        configMap.put("scan.selected.adf.support", HGScanMode.ADF_CHARGEUR.name());
        configMap.put("scan.selected.adf.mode", HGScanMode.ADF_RECTO.name());
        
        //
        // Admin user
        //
        
        // Table user
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USER_TABLE, HGColumnType.ADMIN_USER_TABLE_ID), "350");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USER_TABLE, HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR), "150");
        // Default positions in each table run from 0 upward with no gaps, one per column that has
        // a size entry.
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USER_TABLE, HGColumnType.ADMIN_USER_TABLE_ID), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USER_TABLE, HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR), "1");
        // The sort column is stored by its HGColumnType name and read back with
        // HGColumnType.valueOf, so it must be a constant of that enum.
        configMap.put(createTableColumnSorted(HGTableType.ADMIN_USER_TABLE), HGColumnType.ADMIN_USER_TABLE_ID.name());
        configMap.put(createTableColumnSortedType(HGTableType.ADMIN_USER_TABLE), HGColumnSortedType.UP.name());
        
        // Table des coffres
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_NAME), "250");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION), "350");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_STATE), "100");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_NAME), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_STATE), "2");
        configMap.put(createTableColumnSorted(HGTableType.ADMIN_REPOSITORY_TABLE), HGColumnType.ADMIN_REPOSITORY_TABLE_NAME.name());
        configMap.put(createTableColumnSortedType(HGTableType.ADMIN_REPOSITORY_TABLE), HGColumnSortedType.UP.name());

        // Table des volumes
        configMap.put(createTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_NUM), "55");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_FILE), "450");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_STATE), "100");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, HGColumnType.ADMIN_DISK_INFO_TABLE_SIZE), "150");
        
        // Table des onglets de coffre
        configMap.put(createTabFolderColumnSelected(HGTableType.ADMIN_REPOSITORY_TABFOLDER), HGColumnType.ADMIN_REPOSITORY_TABFOLDER_INFO.name());
        
        //
        // Store document
        //
        
        // Table des fichiers source
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_NAME), "200");
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_PATH), "350");
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_DATE), "150");
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_SIZE), "100");
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER), "150");
        configMap.put(createTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_NAME), "0");
        configMap.put(createTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_PATH), "1");
        configMap.put(createTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_DATE), "2");
        configMap.put(createTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_SIZE), "3");
        configMap.put(createTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER), "4");
        configMap.put(createTableColumnSorted(HGTableType.STORE_SOURCEFILE_TABLE), HGColumnType.STORE_SOURCEFILE_TABLE_NAME.name());
        configMap.put(createTableColumnSortedType(HGTableType.STORE_SOURCEFILE_TABLE), HGColumnSortedType.UP.name());

        // Table des source file mode d'affichage
        configMap.put(createTableViewMode(HGTableType.STORE_SOURCEFILE_TABLE), HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.name());
        // Each table has its own document view default: RIGHT here, NONE for search, BOTTOM for
        // consultation and RIGHT for the scanned page list.
        configMap.put(createDocumentViewMode(HGTableType.STORE_SOURCEFILE_TABLE), HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.name());

        // Table des source file
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_LIST), "25");
        configMap.put(createTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_PREVIEW ), "75");

        // Table des onglets de document à classer
        configMap.put(createTabFolderColumnSelected(HGTableType.STORE_DOCUMENT_TABFOLDER), HGColumnType.STORE_DOCUMENT_TABFOLDER_INFO.name());

        // Table des document en recherche
        configMap.put(createTableViewMode(HGTableType.FIND_DOCUMENT_TABLE), HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.name());
        configMap.put(createDocumentViewMode(HGTableType.FIND_DOCUMENT_TABLE), HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.name());
        
        // 25 + 75 = 100, like the matching pair for the source file table.
        configMap.put(createTableColumnSize(HGTableType.FIND_DOCUMENT_TABLE, HGColumnType.FIND_DOCUMENT_TABLE_LIST), "25");
        configMap.put(createTableColumnSize(HGTableType.FIND_DOCUMENT_TABLE, HGColumnType.FIND_DOCUMENT_TABLE_PREVIEW), "75");

        // Table des onglets
        configMap.put(createTabFolderColumnSelected(HGTableType.FIND_DOCUMENT_TABFOLDER), HGColumnType.FIND_DOCUMENT_TABFOLDER_INFO.name());

        // Table des dossiers
        configMap.put(createTableColumnSize(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_NAME), "350");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY), "300");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_AUTH), "150");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_NAME), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_AUTH), "2");
        configMap.put(createTableColumnSorted(HGTableType.ADMIN_FOLDER_TABLE), HGColumnType.ADMIN_FOLDER_TABLE_NAME.name());
        configMap.put(createTableColumnSortedType(HGTableType.ADMIN_FOLDER_TABLE), HGColumnSortedType.UP.name());

        // Table des onglets de dossier
        configMap.put(createTabFolderColumnSelected(HGTableType.ADMIN_FOLDER_TABLEFOLDER), HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO.name());

        // Table des documents, consultation
        configMap.put(createTableViewMode(HGTableType.CONSULT_DOCUMENT_TABLE), HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.name());
        configMap.put(createDocumentViewMode(HGTableType.CONSULT_DOCUMENT_TABLE), HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.name());

        // 60 + 40 = 100.
        configMap.put(createTableColumnSize(HGTableType.CONSULT_DOCUMENT_TABLE, HGColumnType.CONSULT_DOCUMENT_TABLE_LIST), "60");
        configMap.put(createTableColumnSize(HGTableType.CONSULT_DOCUMENT_TABLE, HGColumnType.CONSULT_DOCUMENT_TABLE_PREVIEW), "40");

        // Table des onglets de document, consultation
        configMap.put(createTabFolderColumnSelected(HGTableType.CONSULT_DOCUMENT_TABFOLDER), HGColumnType.CONSULT_DOCUMENT_TABFOLDER_INFO.name());

        // Sashform des dossiers et des documents
        configMap.put(createTableColumnSize(HGTableType.CONSULT_FOLDER_SASHFORM, HGColumnType.CONSULT_FOLDER_SASHFORM_FOLDER), "25");
        configMap.put(createTableColumnSize(HGTableType.CONSULT_FOLDER_SASHFORM, HGColumnType.CONSULT_FOLDER_SASHFORM_DOCUMENT), "75");

        // Table des onglets de profils utilisateur
        configMap.put(createTabFolderColumnSelected(HGTableType.ADMIN_USERPROFILE_TABFOLDER), HGColumnType.ADMIN_USERPROFILE_TABFOLDER_INFO.name());
        
        // Sashform de recherche simple
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_REPOSITORY), "20");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_RIGHT), "80");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_FILTER), "40");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_SIMPLE_DOCUMENT), "60");

        // Sashform de recherche avancée
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_ADVANCE_REPOSITORY), "20");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_ADVANCE_RIGHT), "80");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_ADVANCE_FILTER), "40");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_ADVANCE_DOCUMENT), "60");
        
        // Sashform de recherche fulltext
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_FULLTEXT_REPOSITORY), "20");
        configMap.put(createTableColumnSize(HGTableType.FIND_SASHFORM, HGColumnType.FIND_SASHFORM_FULLTEXT_DOCUMENTLIST), "80");
        
        //
        // Scan
        //
        
        // Sashform du scan
        configMap.put(createTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_PAGE), "74");
        configMap.put(createTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_SAVE), "26");

        // Table des page
        configMap.put(createTableViewMode(HGTableType.SCAN_PAGELIST_TABLE), HGTableViewMode.TABLE_VIEW_MODE_HIGH.name());
        configMap.put(createDocumentViewMode(HGTableType.SCAN_PAGELIST_TABLE), HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.name());

        // Sashform du scan et sauvegarde
        configMap.put(createTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_LISTPAGE), "35");
        configMap.put(createTableColumnSize(HGTableType.SCAN_SASHFORM, HGColumnType.SCAN_SASHFORM_PREVIEW), "65");
        
        //
        // Session
        //
        
        // Table des sessions
        configMap.put(createTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_DATE), "150");
        configMap.put(createTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_USER), "350");
        configMap.put(createTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_PROFIL), "150");
        configMap.put(createTableColumnSize(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_HOSTNAME), "300");
        configMap.put(createTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_DATE), "0");
        configMap.put(createTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_USER), "1");
        configMap.put(createTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_PROFIL), "2");
        configMap.put(createTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_HOSTNAME), "3");
        // Sessions default to the date column with direction UP.
        configMap.put(createTableColumnSorted(HGTableType.SESSION_TABLE), HGColumnType.SESSION_TABLE_DATE.name());
        configMap.put(createTableColumnSortedType(HGTableType.SESSION_TABLE), HGColumnSortedType.UP.name());

        //
        // Admin user
        //
        
        // Table des onglets de d'utilisateur
        configMap.put(createTabFolderColumnSelected(HGTableType.ADMIN_USER_TABFOLDER), HGColumnType.ADMIN_USER_TABFOLDER_INFO.name());

        // Table des coffres pour un utilisateur
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_ACCESS), "550");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_ADMIN), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_STOREDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_UPDATEDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_DELETEDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_SEARCHDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_PRIVATEFOLDER), "28");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_ACCESS), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_ADMIN), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_STOREDOC), "2");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_UPDATEDOC), "3");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_DELETEDOC), "4");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_SEARCHDOC), "5");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE, HGColumnType.ADMIN_USERREPOSITORY_TABLE_PRIVATEFOLDER), "6");
        
        // Table des dossiers pour un utilisateur
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ACCESS), "550");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ADMIN), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_REPOSITORY), "350");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ACCESS), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_ADMIN), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERFOLDER_TABLE, HGColumnType.ADMIN_USERFOLDER_TABLE_REPOSITORY), "2");

        // Table des coffres pour profil
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ACCESS), "550");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ADMIN), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_STOREDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_UPDATEDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_DELETEDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_SEARCHDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_PRIVATEFOLDER), "28");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ACCESS), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ADMIN), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_STOREDOC), "2");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_UPDATEDOC), "3");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_DELETEDOC), "4");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_SEARCHDOC), "5");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_PRIVATEFOLDER), "6");

        // Table des dossiers pour profil
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ACCESS), "550");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ADMIN), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_REPOSITORY), "350");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ACCESS), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ADMIN), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_REPOSITORY), "2");

        // Table des utilisateurs pour coffre
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ACCESS), "550");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ADMIN), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_STOREDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_UPDATEDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_DELETEDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_SEARCHDOC), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_PRIVATEFOLDER), "28");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ACCESS), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ADMIN), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_STOREDOC), "2");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_UPDATEDOC), "3");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_DELETEDOC), "4");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_SEARCHDOC), "5");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_PRIVATEFOLDER), "6");

        // Table des utilisateurs pour dossier
        configMap.put(createTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ACCESS), "550");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ADMIN), "28");
        configMap.put(createTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_REPOSITORY), "350");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ACCESS), "0");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ADMIN), "1");
        configMap.put(createTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_REPOSITORY), "2");
        
    } // Fin du constructeur.

    //
    // Gestion des parametres
    //
    
    /**
     * Renvoie la liste des paramètres client.
     * 
     * @return Map<String, String>.
     */
    public Map<String, String> getConfigMap() {
        // Returns the live map, not a copy. Changes a caller makes to it are seen by every getter
        // of this object, and putting non-matching text under a known key makes the typed getter
        // for that key throw.
        return configMap;
    }

    /**
     * Initialise la liste des paramètres client.
     * 
     * @param configs - Map<String, String>.
     */
    public void setConfigMap(final Map<String, String> configs) {
        // Merges rather than replaces. Stored entries overwrite the defaults set in the
        // constructor, and any default whose key is absent from configs survives. Keys are never
        // removed here, so an entry can only be dropped through the map returned by getConfigMap.
        // A null configs throws NullPointerException from HashMap.putAll.
        configMap.putAll(configs);
    }

    /**
     * Renvoie la référence de la configuration de l'utilisateur.
     * 
     * @return HGConfigRef.
     */
    public HGConfigRef getUserConfigRef() {
        return userConfigRef;
    }

    /**
     * Initialise la référence de la configuration de l'utilisateur.
     * 
     * @param configRef - HGConfigRef.
     */
    public void setUserConfigRef(final HGConfigRef configRef) {
        // May be set to null, and the field starts as null. The reference is held apart from
        // configMap, and no getter here consults it.
        this.userConfigRef = configRef;
    }

    //
    // Gestion des parametres
    //
        
    /**
     * Renvoie la valeur d'une clé de configuration en format entier.
     * 
     * @param configKey - HGUserConfigValue.
     * @return int.
     */
    public int getUserConfigValue(final HGUserConfigValue configKey) {
        // Integer.parseInt throws NumberFormatException when the entry is missing or is not a
        // decimal integer. For this enum the constructor only fills the four window position and
        // size entries, so other constants need a prior load or set.
        return Integer.parseInt(configMap.get(configKey.name()));
    }

    /**
     * Initialise la valeur d'une clé de configuration en format entier.
     * 
     * @param configKey - HGUserConfigValue.
     * @param value - int.
     */
    public void setUserConfigValue(final HGUserConfigValue configKey, final int value) {
        // Integer.toString and parseInt round-trip every int exactly, negatives included; for
        // example, -5 is stored as "-5".
        configMap.put(configKey.name(), Integer.toString(value));
    }

    /**
     * Renvoie l'aspect du ruban.
     * 
     * @return HGUserRibbonSkin.
     */
    public HGUserRibbonSkin getUserRibbonSkin() {
        // The stored text must match a constant name exactly. Enum valueOf throws
        // IllegalArgumentException for a name the enum does not have, and NullPointerException
        // when the key has no entry. The same holds for every enum getter below.
        return HGUserRibbonSkin.valueOf(configMap.get("user.profil.ribbon.skin"));
    }

    /**
     * Initialise l'aspect du ruban.
     * 
     * @param skin - HGUserRibbonSkin.
     */
    public void setUserRibbonSkin(final HGUserRibbonSkin skin) {
        // name() on a null argument throws NullPointerException. This applies to every enum setter
        // in this class.
        configMap.put("user.profil.ribbon.skin", skin.name());
    }

    /**
     * Renvoie l'indication d'utilisation de la galerie couleur du ruban.
     * @return boolean.
     */
    public boolean getUserGalleryColored() {
        // Windows 7, Vista, Linux ou Mac
        if(HGSystemUtils.IS_OS_WINDOWS_7 || SystemUtils.IS_OS_WINDOWS_VISTA || SystemUtils.IS_OS_LINUX || SystemUtils.IS_OS_MAC) {

            // Galerie en couleur
            return true;
        }
        // The result depends only on the operating system flags, not on configMap, so nothing set
        // or loaded on this object changes it.
        return false;
    }
    
    /**
     * Renvoie le mode d'un ruban.
     * 
     * @return HGUserRibbonList.
     */
    public HGUserRibbonList getUserRibbonList() {
        return HGUserRibbonList.valueOf(configMap.get("user.profil.ribbon.list"));
    }

    /**
     * Initialise le mode d'un ruban.
     * 
     * @param ribbonList - HGUserRibbonList.
     */
    public void setUserRibbonList(final HGUserRibbonList ribbonList) {
        configMap.put("user.profil.ribbon.list", ribbonList.name());
    }

    /**
     * Renvoie le mode de sortie de l'application.
     * 
     * @return HGUserExit.
     */
    public HGUserExit getUserExit() {
        return HGUserExit.valueOf(configMap.get("user.profil.exit"));
    }

    /**
     * Initialise le mode de sortie de l'application.
     * 
     * @param exit - HGUserExit.
     */
    public void setUserExit(final HGUserExit exit) {
        configMap.put("user.profil.exit", exit.name());
    }

    /**
     * Renvoie le mode de gestion des dossiers.
     * 
     * @return HGUserFolderStore.
     */
    public HGUserFolderStore getUserFolderStore() {
        return HGUserFolderStore.valueOf(configMap.get("user.profil.folder.store"));
    }

    /**
     * Initialise le mode de gestion des dossiers.
     * 
     * @param folder - HGUserFolderStore.
     */
    public void setUserFolderStore(final HGUserFolderStore folder) {
        configMap.put("user.profil.folder.store", folder.name());
    }

    /**
     * Renvoie le mode de filtrage des couples tag valeur.
     * 
     * @return HGUserFilterTagValue.
     */
    public HGUserFilterTagValue getUserFilterTagValue() {
        return HGUserFilterTagValue.valueOf(configMap.get("user.profil.filter.tagvalue"));
    }

    /**
     * Initialise Le mode de filtrage des couples tag valeur.
     * 
     * @param filter - HGUserFilterTagValue.
     */
    public void setUserFilterTagValue(final HGUserFilterTagValue filter) {
        configMap.put("user.profil.filter.tagvalue", filter.name());
    }

    /**
     * Renvoie le mode de prise en compte de la casse en recherche.
     * 
     * @return HGUserSearchCaseValue.
     */
    public HGUserSearchCaseValue getUserSearchCaseValue() {
        return HGUserSearchCaseValue.valueOf(configMap.get("user.profil.search.case"));
    }

    /**
     * Initialise le mode de prise en compte de la casse en recherche.
     * 
     * @param searchCase - HGUserSearchCaseValue.
     */
    public void setUserSearchCaseValue(final HGUserSearchCaseValue searchCase) {
        configMap.put("user.profil.search.case", searchCase.name());
    }
    
    /**
     * Renvoie le type de création de dossier.
     * 
     * @return HGUserRepositoryCreate.
     */
    public HGUserRepositoryCreate getUserRepositoryCreate() {
        return HGUserRepositoryCreate.valueOf(configMap.get("user.profil.repository.create"));
    }

    /**
     * Initialise Le type de création de dossier.
     * 
     * @param repositoryCreate - HGUserRepositoryCreate.
     */
    public void setUserRepositoryCreate(final HGUserRepositoryCreate repositoryCreate) {
        configMap.put("user.profil.repository.create", repositoryCreate.name());
    }

    /**
     * Renvoie le type de verification des versions.
     * 
     * @return HGUserVerifyVersion.
     */
    public HGUserVerifyVersion getUserVerifyVersion() {
        return HGUserVerifyVersion.valueOf(configMap.get("user.profil.verify.version"));
    }

    /**
     * Initialise le type de verification des versions.
     * 
     * @param verifyVersion - HGUserVerifyVersion.
     */
    public void setUserVerifyVersion(final HGUserVerifyVersion verifyVersion) {
        configMap.put("user.profil.verify.version", verifyVersion.name());
    }
    
    /**
     * Renvoie le nom du scanner séléctionné.
     * 
     * @return String.
     */
    public String getScanSelectedScanner() {
        return configMap.get("scan.selected.scanner");
    }

    /**
     * Initialise le nom du scanner séléctionné.
     * 
     * @param scanner - String.
     */
    public void setScanSelectedScanner(String scanner) {
        // Any text is stored as given, null included, since HashMap accepts null values.
        // getScanSelectedScanner then returns that value unchanged.
        configMap.put("scan.selected.scanner", scanner);
    }

    /**
     * Renvoie la résolution du scanner séléctionné.
     * 
     * @return String.
     */
    public String getScanSelectedDPI() {
        return configMap.get("scan.selected.dpi");
    }

    /**
     * Initialise la résolution du scanner séléctionné.
     * 
     * @param dpi - String.
     */
    public void setScanSelectedDPI(String dpi) {
        // Stored without a numeric check; the default is "200".
        configMap.put("scan.selected.dpi", dpi);
    }

    /**
     * Renvoie le mode des couleurs du scanner (couleur ou noir et blanc).
     * 
     * @return HGScanMode.
     */
    public HGScanMode getScanSelectedColor() {
        return HGScanMode.valueOf(configMap.get("scan.selected.color"));
    }

    /**
     * Initialise le mode des couleurs du scanner (couleur ou noir et blanc).
     * 
     * @param scanMode - HGScanMode.
     */
    public void setScanSelectedColor(HGScanMode scanMode) {
        configMap.put("scan.selected.color", scanMode.name());
    }

    /**
     * Renvoie le mode des de l'interface (apparente, montré ou caché).
     * 
     * @return HGScanMode.
     */
    public HGScanMode getScanSelectedInterface() {
        return HGScanMode.valueOf(configMap.get("scan.selected.interface"));
    }

    /**
     * Initialise le mode des de l'interface (apparente, montré ou caché).
     * 
     * @param scanMode - HGScanMode.
     */
    public void setScanSelectedInterface(HGScanMode scanMode) {
        configMap.put("scan.selected.interface", scanMode.name());
    }

    /**
     * Renvoie le mode de gestion du chargeur de papier (chargeur ou plateau).
     * 
     * @return HGScanMode.
     */
    public HGScanMode getScanSelectedAdfSupport() {
        return HGScanMode.valueOf(configMap.get("scan.selected.adf.support"));
    }

    /**
     * Initialise le mode de gestion du chargeur de papier (chargeur ou plateau).
     * 
     * @param scanMode - HGScanMode.
     */
    public void setScanSelectedAdfSupport(HGScanMode scanMode) {
        configMap.put("scan.selected.adf.support", scanMode.name());
    }

    /**
     * Renvoie le mode des de mode du chargeur de papier (recto, verso ou recto et verso).
     * 
     * @return HGScanMode.
     */
    public HGScanMode getScanSelectedAdfMode() {
        return HGScanMode.valueOf(configMap.get("scan.selected.adf.mode"));
    }

    /**
     * Initialise le mode des de mode du chargeur de papier (recto, verso ou recto et verso).
     * 
     * @param scanMode - HGScanMode.
     */
    public void setScanSelectedAdfMode(HGScanMode scanMode) {
        configMap.put("scan.selected.adf.mode", scanMode.name());
    }

    //
    // Gestion de la fenetre
    //
        
    /**
     * Renvoie le mode de l'univers de navigation.
     * 
     * @return HGUniverseMode.
     */
    public HGUniverseMode getUniverseMode() {
        // The default CONSULT comes from the constructor; a loaded map may replace it.
        return HGUniverseMode.valueOf(configMap.get("system.universe"));
    }

    /**
     * Initialise le mode de navigation.
     * 
     * @param universeMode - HGUniverseMode.
     */
    public void setUniverseMode(final HGUniverseMode universeMode) {
        configMap.put("system.universe", universeMode.name());
    }

    /**
     * Renvoie l'état d'affichage de la fenetre principal, maximisée ou pas.
     * 
     * @return boolean.
     */
    public boolean isShellMaximized() {
        // Boolean.valueOf yields true only for "true" in any letter case. A missing entry or any
        // other text reads as false, so this getter never throws.
        return Boolean.valueOf(configMap.get("system.shell.maximized"));
    }

    /**
     * Initialise l'état d'affichage de la fenetre principal, maximisée ou pas.
     * 
     * @param maximized - boolean.
     */
    public void setShellMaximized(final boolean maximized) {
        // Writes "true" or "false", the same form as the default put in the constructor.
        configMap.put("system.shell.maximized", new Boolean(maximized).toString());
    }

    /**
     * Renvoie le mode de navigation.
     * 
     * @return HGFolderMode.
     */
    public HGFolderMode getFolderMode() {
        return HGFolderMode.valueOf(configMap.get("folder.type"));
    }

    /**
     * Initialise le mode de navigation.
     * 
     * @param folderMode - HGFolderMode.
     */
    public void setFolderMode(final HGFolderMode folderMode) {
        configMap.put("folder.type", folderMode.name());
    }

    //
    // Gestion des tables de la fenetre
    //
    
    /**
     * Renvoie la taille d'une colonne dans une table.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     * @return int.
     */
    public int getTableColumnSize(final HGTableType table, final HGColumnType column) {
        // Throws NumberFormatException when no size entry exists for this table and column pair.
        return Integer.parseInt(configMap.get(createTableColumnSize(table, column)));
    }
    
    /**
     * Initialise la taille d'une colonne dans une table.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     * @param size - int.
     */
    public void setTableColumnSize(final HGTableType table, final HGColumnType column, final int size) {
        final String key = createTableColumnSize(table, column);
        configMap.put(key, Integer.toString(size));
    }
    
    /**
     * Renvoie la position d'une colonne dans une table.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     * @return int.
     */
    public int getTableColumnOrder(final HGTableType table, final HGColumnType column) {
        // Throws NumberFormatException when no position entry exists, as for any
        // ADMIN_DISK_INFO_TABLE column until one is loaded or set.
        return Integer.parseInt(configMap.get(createTableColumnOrder(table, column)));
    }
    
    /**
     * Initialise la position d'une colonne dans une table.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     * @param position - int.
     */
    public void setTableColumnOrder(final HGTableType table, final HGColumnType column, final int position) {
        // Any int is stored as given. Nothing here keeps positions unique or contiguous within a
        // table.
        configMap.put(createTableColumnOrder(table, column), Integer.toString(position));
    }

    /**
     * Renvoie la colonne de tri d'une table.
     * @param table - HGTableType.
     * @return HGColumnType.
     */
    public HGColumnType getTableColumnSorted(final HGTableType table) {
        return HGColumnType.valueOf(configMap.get(createTableColumnSorted(table)));
    }

    /**
     * Initialise la colonne de tri d'une table.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     */
    public void setTableColumnSorted(final HGTableType table, final HGColumnType column) {
        configMap.put(createTableColumnSorted(table), column.name());
    }

    /**
     * Renvoie le type de tri de la colonne d'une table.
     * @param table - HGTableType.
     * @return HGColumnSortedType.
     */
    public HGColumnSortedType getTableColumnSortedType(final HGTableType table) {
        return HGColumnSortedType.valueOf(configMap.get(createTableColumnSortedType(table)));
    }

    /**
     * Initialise le type de tri de la colonne d'une table.
     * @param table - HGTableType.
     * @param sortedType - HGColumnSortedType.
     */
    public void setTableColumnSortedType(final HGTableType table, final HGColumnSortedType sortedType) {
        configMap.put(createTableColumnSortedType(table), sortedType.name());
    }

    /**
     * Renvoie le mode d'affichage d'une table.
     * @param table - HGTableType.
     * @return HGTableViewMode.
     */
    public HGTableViewMode getTableViewMode(final HGTableType table) {
        return HGTableViewMode.valueOf(configMap.get(createTableViewMode(table)));
    }

    /**
     * Initialise le mode d'affichage d'une table.
     * @param table - HGTableType.
     * @param tableViewMode - HGTableViewMode.
     */
    public void setTableViewMode(final HGTableType table, final HGTableViewMode tableViewMode) {
        configMap.put(createTableViewMode(table), tableViewMode.name());
    }

    /**
     * Renvoie le mode d'affichage d'un document sélectionné d'une table.
     * @param table - HGTableType.
     * @return HGDocumentViewMode.
     */
    public HGDocumentViewMode getDocumentViewMode(final HGTableType table) {
        return HGDocumentViewMode.valueOf(configMap.get(createDocumentViewMode(table)));
    }

    /**
     * Initialise le mode d'affichage d'un document sélectionné d'une table.
     * @param table - HGTableType.
     * @param documentViewMode - HGDocumentViewMode.
     */
    public void setDocumentViewMode(final HGTableType table, final HGDocumentViewMode documentViewMode) {
        configMap.put(createDocumentViewMode(table), documentViewMode.name());
    }

    /**
     * Renvoie la colonne sélectionnée d'un onglet.
     * @param tabFolder - HGTableType.
     * @return HGColumnType.
     */
    public HGColumnType getTabFolderColumnSelected(final HGTableType tabFolder) {
        // The selected tab is stored as an HGColumnType name, the same enum used for table
        // columns.
        return HGColumnType.valueOf(configMap.get(createTabFolderColumnSelected(tabFolder)));
    }
    
    /**
     * Initialise la colonne sélectionnée d'un onglet.
     * @param tabFolder - HGTableType.
     * @param column - HGColumnType.
     */
    public void setTabFolderColumnSelected(final HGTableType tabFolder, final HGColumnType column) {
        configMap.put(createTabFolderColumnSelected(tabFolder), column.name());
    }

    /**
     * Renvoie la clé de taille de colonne d'une table.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     * @return String.
     */
    private String createTableColumnSize(final HGTableType table, final HGColumnType column) {
        // Example: ADMIN_USER_TABLE with ADMIN_USER_TABLE_ID gives
        // "table.column.size.ADMIN_USER_TABLE.ADMIN_USER_TABLE_ID", which the constructor maps to
        // "350".
        StringBuffer key = new StringBuffer();
        // Enum names cannot contain a dot, so the three segments never run into each other and
        // each table and column pair gets its own key.
        key.append("table.column.size").append(".");
        key.append(table.name()).append(".");
        key.append(column.name());
        return key.toString();
    }
    
    /**
     * Retourne la clé de position d'une colonne de tableau.
     * @param table - HGTableType.
     * @param column - HGColumnType.
     * @return String.
     */
    private String createTableColumnOrder(final HGTableType table, final HGColumnType column) {
        StringBuffer key = new StringBuffer();
        key.append("table.column.order").append(".");
        key.append(table.name()).append(".");
        key.append(column.name());
        return key.toString();
    }

    /**
     * Retourne la clé de colonne de tri d'un tableau.
     * @param table - HGTableType.
     * @return String.
     */
    private String createTableColumnSorted(final HGTableType table) {
        StringBuffer key = new StringBuffer();
        // The sort column key "table.column.sorted.<table>" can never equal a sort direction key
        // "table.column.sorted.type.<table>", because a table name has no dot.
        key.append("table.column.sorted").append(".");
        key.append(table.name());
        return key.toString();
    }

    /**
     * Retourne la clé de type de tri d'un tableau.
     * @param table - HGTableType.
     * @return String.
     */
    private String createTableColumnSortedType(final HGTableType table) {
        StringBuffer key = new StringBuffer();
        // Example: ADMIN_USER_TABLE gives "table.column.sorted.type.ADMIN_USER_TABLE", which
        // defaults to UP.
        key.append("table.column.sorted.type").append(".");
        key.append(table.name());
        return key.toString();
    }
    
    /**
     * Renvoie la clé du mode d'affichage d'une table
     * @param table - HGTableType.
     * @return String.
     */
    private String createTableViewMode(final HGTableType table) {
        // Each per-table key kind uses its own prefix, so a table's view mode, document view mode
        // and selected tab never share an entry even for the same HGTableType.
        StringBuffer key = new StringBuffer();
        key.append("table.view.mode").append(".");
        key.append(table.name());
        return key.toString();
    }
    
    /**
     * Renvoie la clé du mode d'affichage d'un document sélectionné
     * @param table - HGTableType.
     * @return String.
     */
    private String createDocumentViewMode(final HGTableType table) {
        StringBuffer key = new StringBuffer();
        key.append("document.view.mode").append(".");
        key.append(table.name());
        return key.toString();
    }

    /**
     * Renvoie la clé de la colonne sélectionnée d'un onglet
     * @param tabFolder - HGTableType.
     * @return String.
     */
    private String createTabFolderColumnSelected(final HGTableType tabFolder) {
        StringBuffer key = new StringBuffer();
        key.append("tabfolder.column.selected").append(".");
        key.append(tabFolder.name());
        return key.toString();
    }

} // Fin de la classe.
