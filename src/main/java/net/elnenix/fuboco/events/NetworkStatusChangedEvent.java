/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

public class NetworkStatusChangedEvent {

	/**
	 * Event for posting to the bus Event for network status broadcast.
	 */
	public NetworkStatusChangedEvent() {
	}
}
