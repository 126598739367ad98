package net.elnenix.fuboco.events;

/**
 * Event Bus Class for ShowsOrOffersRequest
 */
public class TriggeredShowsOrOffersRequestEvent {
    public TriggeredShowsOrOffersRequestEvent() {
    }
}
