package net.elnenix.fuboco.events;

public class FetchedMobileStoreUnitEvent {
	private Long unitId;

	public FetchedMobileStoreUnitEvent(Long offerId) {
		super();
		this.unitId = offerId;
	}

	public Long getMobileStoreUnitId() {
		return unitId;
	}
}
