/*
 * A node of a tree kept as a plain bean: each node holds a technical id, a tag string and a set of
 * child nodes, so a whole tree is reached from its root through getChild.
 */
package com.valvalor.srv.folder.impl.dao.objects;

import java.util.Set;

/**
 * Noeud de l'arbre de décomposition d'un dossier.
 *
 */

public class FolderTreeNodeImpl {
    
    
    //--------------------------------------------------------------------------------------------------------------------------
    // Fields
    
    /** Identifiant technique */
    private long id;
    
    /** Tag du noeud */
    private String tagString;
    
    /** Noeuds fils */
    private Set<FolderTreeNodeImpl> child;
    
    //--------------------------------------------------------------------------------------------------------------------------
    // public methods

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTagString() {
        return tagString;
    }

    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    /**
     * Returns the stored set itself, not a copy, and null until setChild is called, so code
     * walking the tree must allow for null as well as empty.
     */
    public Set<FolderTreeNodeImpl> getChild() {
        return child;
    }

    public void setChild(Set<FolderTreeNodeImpl> child) {
        this.child = child;
    }

}
