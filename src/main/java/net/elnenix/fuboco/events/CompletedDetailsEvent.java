/*
 * Event carrying the Long show id given at construction, returned unchanged.
 */
package net.elnenix.fuboco.events;

/**
 * Event for posting to the bus Event for successful Details
 * 
 */

public class CompletedDetailsEvent {
	private Long showId;

	public CompletedDetailsEvent(Long id) {
		showId = id;
	}

	public Long getShowId() {
		return showId;
	}
}
