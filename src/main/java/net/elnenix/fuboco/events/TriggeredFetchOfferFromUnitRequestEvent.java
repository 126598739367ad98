package net.elnenix.fuboco.events;

/**
 * Event Bus Class for FetchOfferFromUnitRequest
 */
public class TriggeredFetchOfferFromUnitRequestEvent {
    public TriggeredFetchOfferFromUnitRequestEvent() {
    }
}
