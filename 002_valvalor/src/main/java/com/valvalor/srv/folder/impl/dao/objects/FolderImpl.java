/*
 * Holds one virtual folder as it is stored: a numeric id, a name, an owner, a repository, a query
 * as XML text and a decomposition tree. The accessors only read and write fields, with no checks
 * or conversions.
 */
package com.valvalor.srv.folder.impl.dao.objects;

/**
 * Description d'un dossier virtuel.
 *
 */

public class FolderImpl {
    
    
    //--------------------------------------------------------------------------------------------------------------------------
    // Fields
    
    /** Identifiant technique */
    private long id;
    
    /** Nom du dossier */
    private String name;
    
    /** Propriétaire (null : dossier public) */
    private String userId;
    
    /** Identifiant de l'entrepot */
    private String repositoryId;
    
    /** Requete au format XML */
    private String xmlQuery;
    
    /** Arbre de décomposition */
    private FolderTreeNodeImpl tree;
    
    //--------------------------------------------------------------------------------------------------------------------------
    // public methods

    public long getId() {
        // id is a primitive long, so a folder whose id was never set reports 0 rather than null.
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getXmlQuery() {
        // The query is kept as raw XML text; nothing here parses it or keeps it in step with tree.
        return xmlQuery;
    }

    public void setXmlQuery(String xmlQuery) {
        this.xmlQuery = xmlQuery;
    }

    public FolderTreeNodeImpl getTree() {
        return tree;
    }

    /**
     * The tree is stored by reference, so changes made to its nodes after this call also show in
     * this folder.
     */
    public void setTree(FolderTreeNodeImpl tree) {
        this.tree = tree;
    }

}
