package net.elnenix.fuboco.events;

/**
 * Event Bus Class for UnitNotFound
 */
public class UnitNotFoundEvent {
    public UnitNotFoundEvent() {
    }
}
