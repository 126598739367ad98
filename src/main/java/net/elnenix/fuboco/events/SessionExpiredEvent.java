package net.elnenix.fuboco.events;

/**
 * Event Bus Class for Session Expired
 */
public class SessionExpiredEvent {
    public SessionExpiredEvent() {
    }
}
