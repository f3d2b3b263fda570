// Stand-in for the Nebula animation library (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.animation.effects;

import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.movement.IMovement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/** Changes the transparency of a shell from one alpha value to another. */
public class AlphaEffect implements IEffect {
	private final Shell shell;
	private final int start, end;
	private final long length;
	private final IMovement movement;
	private final Runnable onStop;

	/** onCancel is never called: effects are not cancelled, as the runner ends them at once. */
	public AlphaEffect(Shell shell, int start, int end, long length, IMovement movement, Runnable onStop, Runnable onCancel) {
		this.shell = shell;
		this.start = start;
		this.end = end;
		this.length = length;
		this.movement = movement;
		this.onStop = onStop;
	}

	/** Makes the shell fade out when it closes. */
	public static void fadeOnClose(Shell shell, int length, IMovement movement, AnimationRunner runner) {
		shell.addListener(SWT.Close, e -> runner.runEffect(new AlphaEffect(shell, shell.getAlpha(), 0, length, movement, null, null)));
	}

	public long getLength() {
		return length;
	}

	public void applyEffect(long time) {
		if (!shell.isDisposed())
			shell.setAlpha(start + (int) Math.round((end - start) * movement.getValue(length <= 0 ? 1 : Math.min(1, (double) time / length))));
	}

	public void doEnd() {
		if (onStop != null)
			onStop.run();
	}
}
