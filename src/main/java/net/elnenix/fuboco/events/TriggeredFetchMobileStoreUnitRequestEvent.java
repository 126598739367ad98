package net.elnenix.fuboco.events;

/**
 * Event Bus Class for FetchMobileStoreUnitRequest
 */
public class TriggeredFetchMobileStoreUnitRequestEvent {
    public TriggeredFetchMobileStoreUnitRequestEvent() {
    }
}
