/*
 * Event wrapping the AttributesHolder for fetched notifications, passed in at construction and
 * returned unchanged by getHolder.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.util.AttributesHolder;

public class FetchedNewNotificationsEvent {
	private AttributesHolder holder;

	public FetchedNewNotificationsEvent(AttributesHolder holder) {
		super();
		this.holder = holder;
	}

	public AttributesHolder getHolder() {
		return holder;
	}
}
