/*
 * On mouse release, asks the owning tag composite to add a value editor for the stored tag inside
 * the given edit composite, lays out the editor's parent again, and then resizes the enclosing
 * scrolled composite so the new row can be reached. Mouse down and double click do nothing, so
 * each click acts once, on release.
 */
package com.valvalor.client.ui.consult.document.listener;

import com.valvalor.client.ui.consult.document.HGDocumentTagComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AddTagValueListener implements MouseListener {

	private HGDocumentTagComposite composite = null;
	private HGTag tag = null;
	private Composite editComposite = null;
	
	public AddTagValueListener(HGDocumentTagComposite composite,HGTag tag,Composite editComposite) {
		super();
		this.composite = composite;
		this.tag = tag;
		this.editComposite = editComposite;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) { }

	@Override
	public void mouseDown(MouseEvent e) { }

	@Override
	public void mouseUp(MouseEvent e) {
		// The editor is added before the layout and size calculation below, so both include the
		// new row.
		composite.addTagValueEdit(tag, null,editComposite);
		editComposite.getParent().layout();
	    
		//set scroll composite size
		Composite parentComposite = (ScrolledComposite)composite.getParent();
	    // The cast on the line above requires the tag composite's parent to be a
	    // ScrolledComposite; any other parent throws ClassCastException. The minimum size is the
	    // content's height at the visible width, because SWT.DEFAULT leaves the height free, so a
	    // longer list is reached by scrolling vertically.
	    Rectangle r = parentComposite.getClientArea();
	    ((ScrolledComposite)parentComposite).setMinSize(composite.computeSize(r.width, SWT.DEFAULT));
	}

	
}
