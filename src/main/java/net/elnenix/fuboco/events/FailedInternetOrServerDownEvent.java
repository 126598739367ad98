/*
 * Marker event with no data; receivers react to its type alone, nothing else.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus Event for when the network or the server is
 * unavailable.
 * 
 */

public class FailedInternetOrServerDownEvent {

	public FailedInternetOrServerDownEvent() {
	}
}
