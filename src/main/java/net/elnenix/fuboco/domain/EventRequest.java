/*
 * Holds a start offset and a buying affiliate, alongside a fixed COUNT constant of 10.
 */
package net.elnenix.fuboco.domain;

public class EventRequest {

    public static final int COUNT = 10;
	
	private int start;
	private String buyingAffiliate;
	
	public void setStart(int start) {
	    this.start = start;
	}
	
	public int getStart() {
	    return start;
	}
	
	public void setBuyingAffiliate(String buyingAffiliate) {
        this.buyingAffiliate = buyingAffiliate;
	}
	
	public String getBuyingAffiliate() {
        return buyingAffiliate;
	}
}
