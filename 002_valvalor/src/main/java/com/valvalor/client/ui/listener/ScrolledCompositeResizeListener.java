/*
 * Resets a scrolled composite's minimum size from its content every time the scrolled composite is
 * resized.
 */
package com.valvalor.client.ui.listener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ScrolledCompositeResizeListener extends ControlAdapter {
  private ScrolledComposite scrolledComposite = null;
  private Composite composite = null;

  public ScrolledCompositeResizeListener(ScrolledComposite scrolledComposite, Composite composite) {
    this.scrolledComposite = scrolledComposite;
    this.composite = composite;
  }

  @Override
  public void controlResized(ControlEvent e) {
    Rectangle r = scrolledComposite.getClientArea();
    // Measuring at the current client width with SWT.DEFAULT height wraps the content to the
    // visible width, so a 300-pixel-wide area yields the height the content needs at 300 pixels
    // and scrolling happens vertically.
    scrolledComposite.setMinSize(composite.computeSize(r.width, SWT.DEFAULT));
  }
}
