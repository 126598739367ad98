/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

public class LocationChangeEvent {

	/**
	 * Event for posting to the bus
	 * Event fired when the location changes.
	 */

	public LocationChangeEvent() {
	}
}
