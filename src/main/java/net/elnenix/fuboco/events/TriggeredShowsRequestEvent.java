package net.elnenix.fuboco.events;

/**
 * Event Bus Class for ShowsRequest
 */
public class TriggeredShowsRequestEvent {
    public TriggeredShowsRequestEvent() {
    }
}
