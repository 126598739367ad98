/*
 * Event carrying the Offers object given at construction, returned as is by getOffers.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.domain.Offers;

public class FetchedNewOneTimeOffersEvent {
	private Offers offers;

	public FetchedNewOneTimeOffersEvent(Offers offers) {
		super();
		this.offers = offers;
	}

	public Offers getOffers() {
		return offers;
	}
}
