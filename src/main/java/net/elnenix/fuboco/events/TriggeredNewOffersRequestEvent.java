package net.elnenix.fuboco.events;

/**
 * Event Bus Class for NewOffersRequest
 */
public class TriggeredNewOffersRequestEvent {
    public TriggeredNewOffersRequestEvent() {
    }
}
