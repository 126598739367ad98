/*
 * Event wrapping the shows AttributesHolder set at construction, returned unchanged by getHolder.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.util.AttributesHolder;

/**
 * Event for posting to the bus Event for fetched shows attributes holder
 * 
 */

public class FetchedNewShowsEvent {
	private AttributesHolder holder;

	public FetchedNewShowsEvent(AttributesHolder holder) {
		super();
		this.holder = holder;
	}

	public AttributesHolder getHolder() {
		return holder;
	}
}
