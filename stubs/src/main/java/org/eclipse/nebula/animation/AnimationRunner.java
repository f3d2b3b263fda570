// Stand-in for the Nebula animation library (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.animation;

import org.eclipse.nebula.animation.effects.IEffect;

/**
 * Runs effects. Effects are brought to their end state at once, so a window fading in shows even
 * when the caller keeps the UI thread busy.
 */
public class AnimationRunner {
	public void runEffect(IEffect effect) {
		effect.applyEffect(effect.getLength());
		effect.doEnd();
	}
}
