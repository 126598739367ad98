/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus Event for when there are no one-time offers
 * 
 */

public class EmptyOneTimeOffersEvent {
	public EmptyOneTimeOffersEvent() {
	}
}
