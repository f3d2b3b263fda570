package com.valvalor.client.ui.store.document.listener;

import com.valvalor.client.ui.store.document.HGDocumentTagComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Classe AddTagValueListener : listener single-click sur le + d'une clé de tag.
 */
public class AddTagValueListener implements MouseListener {
    
    /**
     * References set once in the constructor; mouseUp relies on all three being non-null.
     */
    private HGDocumentTagComposite composite = null;
    private HGTag tag = null;
    private Composite editComposite = null;
    
    /**
     * Constructeur de la classe.
     *
     * @param composite Composite de l'onglet tag d'un document
     * @param tag Tag du document sélectionné
     * @param editComposite Composite d'édition d'une valeur
     */
    public AddTagValueListener(HGDocumentTagComposite composite, HGTag tag, Composite editComposite) {
        this.composite = composite;
        this.tag = tag;
        this.editComposite = editComposite;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
     */
    @Override
    public void mouseDoubleClick(MouseEvent event) {
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    @Override
    public void mouseDown(MouseEvent event) {
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
     */
    @Override
    public void mouseUp(MouseEvent event) {
        // The edit row is added before the layout and size steps so that both count the new row.
        composite.addTagValueEdit(tag, editComposite);
        editComposite.getParent().layout();
        // This assumes the tag composite sits directly inside a ScrolledComposite; any other
        // parent throws ClassCastException here.
        ScrolledComposite scrolledComposite = (ScrolledComposite) composite.getParent();
        Rectangle rect = scrolledComposite.getClientArea();
        // The width stays at the visible client width and only the height is computed
        // (SWT.DEFAULT). Without this new minimum size the added row could fall outside the
        // scrollable area.
        scrolledComposite.setMinSize(composite.computeSize(rect.width, SWT.DEFAULT));
    }
    
}
