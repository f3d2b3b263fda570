// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.generic;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/** Shared colours of the ribbon, made once per RGB value. */
public class ColorCache {
	private static final Map<Integer, Color> colors = new HashMap<Integer, Color>();

	public static Color getColor(int r, int g, int b) {
		Integer key = (r << 16) | (g << 8) | b;
		Color color = colors.get(key);
		if (color == null) {
			color = new Color(Display.getCurrent(), r, g, b);
			colors.put(key, color);
		}
		return color;
	}

	/** Frees every colour; safe after the display is gone. */
	public static void disposeAll() {
		for (Color color : colors.values())
			if (!color.isDisposed())
				color.dispose();
		colors.clear();
	}
}
