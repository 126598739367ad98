/*
 * Event bundling three AttributesHolder results, for offers, shows and mobile stores, so that
 * receivers get all of them together in one object.
 */
package net.elnenix.fuboco.events;

import net.elnenix.fuboco.util.AttributesHolder;

/**
 * Event for posting to the bus Event for fetched showsOrOffers attributes
 * holder
 * 
 */

public class FetchedNewShowsOrOffersEvent {
	/**
	 * The three holders are package-private, so code in this package can read them directly as
	 * well as through the getters. The constructor argument order is offers, shows, mobile stores,
	 * and a mix-up would compile silently.
	 */
	AttributesHolder offerAttributes, showAttributes, mobileStoreAttributes;

	public FetchedNewShowsOrOffersEvent(AttributesHolder offerAttributes,
			AttributesHolder showAttributes,
			AttributesHolder mobileStoreAttributes) {
		super();
		this.offerAttributes = offerAttributes;
		this.showAttributes = showAttributes;
		this.mobileStoreAttributes = mobileStoreAttributes;
	}

	public AttributesHolder getOfferAttributes() {
		return offerAttributes;
	}

	public AttributesHolder getShowAttributes() {
		return showAttributes;
	}

	public AttributesHolder getMobileStoreAttributes() {
		return mobileStoreAttributes;
	}
}
