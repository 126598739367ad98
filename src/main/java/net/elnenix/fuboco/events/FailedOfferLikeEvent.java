/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

public class FailedOfferLikeEvent {

	public FailedOfferLikeEvent() {
	}
}
