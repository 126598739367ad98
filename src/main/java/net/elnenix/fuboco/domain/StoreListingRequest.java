/*
 * Request body for a store search: the first count stores, filtered by code and, when set, by
 * location, sent with the member's session and buying affiliate.
 */
package net.elnenix.fuboco.domain;

import net.elnenix.fuboco.dao.LoginInfo;

/**
 * Searches the stores with the given comma-separated codes, near a location when one is set.
 */
public class StoreListingRequest extends AbstractRequest {

    private String location;
    private String storeCode;
    private String count;

    /**
     * Takes the session and the buying affiliate from the member's login.
     */
    public StoreListingRequest(LoginInfo loginInfo) {
        // loginInfo must be non-null; both values are read once here, so a later change to the
        // login does not reach this request.
        setSessionId(loginInfo.getSessionId());
        setBuyingAffiliate(loginInfo.getAffiliateCode());
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public void setStoreCode(String value) {
        this.storeCode = value;
    }

    public void setCount(String value) {
        this.count = value;
    }

    @Override
    public String toJson() {
        // start is always "0", so only the first page of results is asked for.
        String json = "{\"hj.query\":{\"@start\":\"0\",\"@count\":\"" + jsonText(count) + "\","
                + "\"parameters\":{\"parameter\":[{\"name\":\"code\",\"value\":\"" + jsonText(storeCode) + "\"}";
        if (location != null) {
            // The location, when set, goes in as a second parameter after the code.
            json += ",{\"name\":\"location\",\"value\":\"" + jsonText(location) + "\"}";
        }
        return json + "]}}}";
    }
}
