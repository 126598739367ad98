/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus Event for failing to fetch Details
 * 
 */

public class FailedDetailsEvent {
	public FailedDetailsEvent() {
	}
}
