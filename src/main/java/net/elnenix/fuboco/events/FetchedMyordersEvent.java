package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus. Event for successful fetching my orders.
 * 
 */

public class FetchedMyordersEvent {

}
