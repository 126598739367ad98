package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus. Event for failing to fetch membership.
 * 
 */

public class FailedFetchedMembershipEvent {

}
