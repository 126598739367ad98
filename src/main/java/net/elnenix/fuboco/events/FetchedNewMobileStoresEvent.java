/*
 * Event wrapping the AttributesHolder for fetched mobile stores, passed in at construction and
 * returned unchanged by getHolder.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.util.AttributesHolder;

public class FetchedNewMobileStoresEvent {
	private AttributesHolder holder;

	public FetchedNewMobileStoresEvent(AttributesHolder holder) {
		super();
		this.holder = holder;
	}

	public AttributesHolder getHolder() {
		return holder;
	}
}
