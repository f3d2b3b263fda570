// Stand-in for the Nebula animation library (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.animation.effects;

/** An effect run by an AnimationRunner. */
public interface IEffect {
	/** Length of the effect in milliseconds. */
	long getLength();

	/** Applies the state reached after the given time (in milliseconds). */
	void applyEffect(long time);

	/** Called once the effect has ended. */
	void doEnd();
}
