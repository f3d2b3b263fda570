// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import java.util.ArrayList;
import java.util.List;

/** Radio group of toggle buttons: selecting one deselects the others. */
public class ButtonSelectGroup {
	private final List<RibbonButton> buttons = new ArrayList<RibbonButton>();

	void add(RibbonButton button) {
		if (!buttons.contains(button))
			buttons.add(button);
	}

	void remove(RibbonButton button) {
		buttons.remove(button);
	}

	void select(RibbonButton button) {
		for (RibbonButton b : buttons)
			b.selected = b == button;
		button.redraw();
	}

	/** Deselects every button of the group. */
	public void deSelect() {
		for (RibbonButton b : buttons) {
			b.selected = false;
			b.redraw();
		}
	}
}
