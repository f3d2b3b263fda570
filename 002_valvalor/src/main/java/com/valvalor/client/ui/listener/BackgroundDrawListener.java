/*
 * Paints a gradient background for a composite whenever an event reaches this listener. It renders
 * a one-pixel strip (a column when horizontale is true, a row otherwise) shading from the
 * foreground to the background color, and draws a line in lineColor when one is set. It installs
 * the strip as the composite's background image and registers it with RessourceFactory under
 * stackImageClass. Whatever image setStackImage returns is then disposed.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class BackgroundDrawListener implements Listener {
  private Class<?> stackImageClass = null;
  private boolean horizontale = true;
  private Color foregroundColor = null;
  private Color backgroundColor = null;
  private Color lineColor = null;
  private Composite composite = null;

  public BackgroundDrawListener(Class<?> stackImageClass, Composite composite, boolean horizontale, Color foregroundColor, Color backgroundColor) {
    this.stackImageClass = stackImageClass;
    this.composite = composite;
    this.horizontale = horizontale;
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
  }

  public BackgroundDrawListener(Class<?> stackImageClass, Composite composite, Color foregroundColor, Color backgroundColor, Color lineColor) {
    this.stackImageClass = stackImageClass;
    this.composite = composite;
    this.horizontale = true;
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.lineColor = lineColor;
  }

  public void handleEvent(Event event) {
    Rectangle rect = composite.getClientArea();
    Image image = null;
    // Math.max(1, ...) keeps the image at least one pixel in each direction, because SWT rejects
    // an image of size zero, as in a client area that has not been laid out yet.
    if (horizontale) image = new Image(Display.getCurrent(), 1, Math.max(1, rect.height));
    else image = new Image(Display.getCurrent(), Math.max(1, rect.width), 1);

    GC gc = new GC(image);
    gc.setForeground(foregroundColor);
    gc.setBackground(backgroundColor);

    // One pixel across is enough because SWT tiles a background image over the composite; with a
    // height of 40 the column runs from the foreground color at the top to the background color at
    // the bottom.
    if (horizontale) gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
    else gc.fillGradientRectangle(rect.x, rect.y, rect.width, 1, false);

    // Only the second constructor sets lineColor; the line sits on row rect.height - 1, so in a
    // horizontal strip it colors the bottom pixel of the column.
    if (lineColor != null) {
      gc.setForeground(lineColor);
      gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height - 1);
    }
    // The GC is released before the image is handed on, which ends drawing into it and frees its
    // native resources.
    gc.dispose();

    composite.setBackgroundImage(image);
    Image oldImage = RessourceFactory.setStackImage(stackImageClass, image);
    // The previous image is disposed only after the new one is set on the composite, so the
    // composite never holds a disposed background.
    if (oldImage != null) oldImage.dispose();
  }
}
