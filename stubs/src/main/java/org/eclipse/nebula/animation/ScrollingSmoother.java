// Stand-in for the Nebula animation library (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.animation;

import org.eclipse.nebula.animation.movement.IMovement;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/** Scrolls a gallery smoothly on the mouse wheel, easing its vertical bar to the target position. */
public class ScrollingSmoother {
	private static final int LENGTH = 300;

	private final Gallery gallery;
	private final IMovement movement;
	private final Listener wheel = this::wheel;
	private int from, to;
	private long start;
	private boolean running;

	public ScrollingSmoother(Gallery gallery, IMovement movement) {
		this.gallery = gallery;
		this.movement = movement;
	}

	public void smoothControl(boolean smooth) {
		gallery.removeListener(SWT.MouseVerticalWheel, wheel);
		if (smooth)
			gallery.addListener(SWT.MouseVerticalWheel, wheel);
	}

	private void wheel(Event e) {
		ScrollBar bar = gallery.getVerticalBar();
		if (bar == null)
			return;
		e.doit = false;
		from = bar.getSelection();
		to = Math.max(0, Math.min(bar.getMaximum() - bar.getThumb(), (running ? to : from) - e.count * bar.getIncrement()));
		start = System.currentTimeMillis();
		if (!running) {
			running = true;
			step();
		}
	}

	private void step() {
		if (gallery.isDisposed()) {
			running = false;
			return;
		}
		double time = Math.min(1, (System.currentTimeMillis() - start) / (double) LENGTH);
		ScrollBar bar = gallery.getVerticalBar();
		bar.setSelection(from + (int) Math.round((to - from) * movement.getValue(time)));
		bar.notifyListeners(SWT.Selection, new Event());
		running = time < 1;
		if (running)
			gallery.getDisplay().timerExec(15, this::step);
	}
}
