package net.elnenix.fuboco.events;

/**
 * Event Bus Class for NewMobileStoresRequest
 */
public class TriggeredNewMobileStoresRequestEvent {
    public TriggeredNewMobileStoresRequestEvent() {
    }
}
