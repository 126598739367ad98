package net.elnenix.fuboco.events;

/**
 * Event Bus Class for NewShowsRequest
 */
public class TriggeredNewShowsRequestEvent {
    public TriggeredNewShowsRequestEvent() {
    }
}
