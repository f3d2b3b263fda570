// Stand-in for the Nebula animation library (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.animation.movement;

/** Exponential ease-out: fast at first, slowing down to the end. */
public class ExpoOut implements IMovement {
	public double getValue(double time) {
		return time >= 1 ? 1 : 1 - Math.pow(2, -10 * time);
	}
}
