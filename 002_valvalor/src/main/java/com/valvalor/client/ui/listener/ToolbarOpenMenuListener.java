/*
 * Drops down the Menu stored under the key "menu" in a tool item's data when the item is selected,
 * opening it just below the item.
 */
package com.valvalor.client.ui.listener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

public class ToolbarOpenMenuListener implements SelectionListener {
  private ToolItem item = null;

  public ToolbarOpenMenuListener(ToolItem item) {
    this.item = item;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
    ;
  }

  public void widgetSelected(SelectionEvent e) {
    Rectangle bounds = item.getBounds();
    // Item bounds are relative to the toolbar, so the bottom-left corner is converted to display
    // coordinates; bounds (20, 0, 24, 22) give toolbar point (20, 22).
    Point location = new Point(bounds.x, bounds.y + bounds.height);
    location = item.getParent().toDisplay(location);
    // A Menu must be stored under "menu" before the item is selected, or menu is null here.
    Menu menu = (Menu) item.getData("menu");
    menu.setLocation(location.x, location.y);
    menu.setVisible(true);
  }
}
