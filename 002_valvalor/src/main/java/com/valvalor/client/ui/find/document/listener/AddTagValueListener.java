/*
 * Handles a mouse release on a tag by asking the tag composite to add a new value editor for that
 * tag inside the given edit area. It then re-lays out the editor's parent and enlarges the
 * surrounding scroll area to fit.
 */
package com.valvalor.client.ui.find.document.listener;

import com.valvalor.client.ui.find.document.HGDocumentTagComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AddTagValueListener implements MouseListener
{
    private HGDocumentTagComposite composite = null;
    private HGTag tag = null;
    private Composite editComposite = null;
    
    public AddTagValueListener(final HGDocumentTagComposite composite, final HGTag tag, final Composite editComposite)
    {
        this.composite = composite;
        this.tag = tag;
        this.editComposite = editComposite;
    }
    
    @Override
    public void mouseDoubleClick(final MouseEvent event)
    {
    }
    
    @Override
    public void mouseDown(final MouseEvent event)
    {
    }
    
    @Override
    public void mouseUp(final MouseEvent event)
    {
        composite.addTagValueEdit(this.tag, null, editComposite);
        editComposite.getParent().layout();
        
        // The tag composite's parent must be a ScrolledComposite or this cast fails. The minimum
        // size is computed at the current visible width, so only the height grows and a vertical
        // scroll bar can appear.
        ScrolledComposite sc = (ScrolledComposite)composite.getParent();
        Rectangle r = sc.getClientArea();
        sc.setMinSize(composite.computeSize(r.width, SWT.DEFAULT));
    }
    
}
