/*
 * Holds one tag attached to a folder: a technical long id, the owning FolderImpl, a level, a
 * decomposition type and a string tag identifier. Each field is read and written through a plain
 * getter and setter pair with no validation or range checks, so any value is stored as given.
 */
package com.valvalor.srv.folder.impl.dao.objects;

/**
 * Description d'un tag associé à un dossier.
 *
 */

public class FolderTagImpl {
    
    
    //--------------------------------------------------------------------------------------------------------------------------
    // Fields
    
    /** Identifiant technique */
    private long id;
    
    /** dossier associé  */
    private FolderImpl folderImpl;
    
    /** Niveau du tag */
    private int level;
    
    /** Type de décompostion  */
    private int decomposeType;
    
    /** Identifiant du tag */
    private String tagId;
    
    //--------------------------------------------------------------------------------------------------------------------------
    // public methods

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDecomposeType() {
        return decomposeType;
    }

    public void setDecomposeType(int decomposeType) {
        this.decomposeType = decomposeType;
    }

    public FolderImpl getFolderImpl() {
        return folderImpl;
    }

    public void setFolderImpl(FolderImpl folderImpl) {
        this.folderImpl = folderImpl;
    }

    /**
     * Until set, id is 0 and tagId and folderImpl are null, as the fields keep Java defaults.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
