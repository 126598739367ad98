package net.elnenix.fuboco.events;

/**
 * Event Bus Class for Checkout
 */
public class TriggeredCheckoutEvent {
    public TriggeredCheckoutEvent() {
    }
}
