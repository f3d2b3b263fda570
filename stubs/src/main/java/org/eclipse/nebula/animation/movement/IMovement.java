// Stand-in for the Nebula animation library (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.animation.movement;

/** Easing curve of an animation. */
public interface IMovement {
	/** Progress (0 to 1) reached at the given fraction (0 to 1) of the animation time. */
	double getValue(double time);
}
