/*
 * Marker event with no data; receivers react to its type alone.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus
 * Event for failure in user sign up request.
 * 
 */
public class FailedSignupEvent {
	public FailedSignupEvent() {
	}

}
