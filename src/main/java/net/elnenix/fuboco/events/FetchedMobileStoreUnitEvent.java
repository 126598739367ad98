/*
 * Event carrying the Long mobile store unit id set at construction.
 */
package net.elnenix.fuboco.events;

public class FetchedMobileStoreUnitEvent {
	private Long unitId;

	public FetchedMobileStoreUnitEvent(Long unitId) {
		super();
		this.unitId = unitId;
	}

	public Long getMobileStoreUnitId() {
		return unitId;
	}
}
