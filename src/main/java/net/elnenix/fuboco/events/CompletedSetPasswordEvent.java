/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus
 * Event for successful password set.
 *
 */
public class CompletedSetPasswordEvent {

	public CompletedSetPasswordEvent() {
	}
}
