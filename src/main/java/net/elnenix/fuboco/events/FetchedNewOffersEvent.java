/*
 * Event wrapping the AttributesHolder for fetched offers, passed in at construction and returned
 * unchanged by getHolder.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.util.AttributesHolder;

public class FetchedNewOffersEvent {
	private AttributesHolder holder;

	public FetchedNewOffersEvent(AttributesHolder holder) {
		super();
		this.holder = holder;
	}

	public AttributesHolder getHolder() {
		return holder;
	}
}
