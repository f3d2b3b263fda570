// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.generic;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

/** Cursors of the ribbon, made once per SWT cursor style. */
public class CursorCache {
	private static final Map<Integer, Cursor> cursors = new HashMap<Integer, Cursor>();

	public static Cursor getCursor(int style) {
		Cursor cursor = cursors.get(style);
		if (cursor == null) {
			cursor = new Cursor(Display.getCurrent(), style);
			cursors.put(style, cursor);
		}
		return cursor;
	}

	/** Frees every cursor; safe after the display is gone. */
	public static void dispose() {
		for (Cursor cursor : cursors.values())
			if (!cursor.isDisposed() && !cursor.getDevice().isDisposed())
				cursor.dispose();
		cursors.clear();
	}
}
