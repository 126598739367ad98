package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus
 * Event for successful password change request.
 * 
 */
public class CompletedChangePasswordEvent {

}
