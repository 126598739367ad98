/*
 * Event carrying the Long offer id set at construction, returned by getOfferFromUnitId.
 */
package net.elnenix.fuboco.events;

public class FetchedOfferFromUnitEvent {
	private Long offerId;

	public FetchedOfferFromUnitEvent(Long offerId) {
		super();
		this.offerId = offerId;
	}

	public Long getOfferFromUnitId() {
		return offerId;
	}
}
