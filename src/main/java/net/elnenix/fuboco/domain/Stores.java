/*
 * Turns a store search response into Store entities, one per "store" element, kept in response
 * order.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.Store;
import net.elnenix.fuboco.util.JsonUtils;

/**
 * The stores of a store search. "code" and "name" are required; the other fields may be missing.
 */
public class Stores {

    private List<Store> stores = new ArrayList<Store>();

    public Stores(JsonNode storesNode) {
        Iterator<JsonNode> storeIterator = JsonUtils.getNodes(storesNode, "store");
        while (storeIterator.hasNext()) {
            JsonNode storeNode = storeIterator.next();
            Store store = new Store();
            // code and name are read with get, so a store missing either throws here and no list
            // is returned; the server id is the bare store code, with no affiliate prefix as Shows
            // use.
            store.setServerId(storeNode.get("code").asText());
            store.setName(storeNode.get("name").asText());
            store.setImage(storeNode.path("image").asText(null));
            store.setAddress(storeNode.path("address").asText(null));
            store.setCity(storeNode.path("city").asText(null));
            store.setCountry(storeNode.path("country").asText(null));
            store.setPostalCode(storeNode.path("postalCode").asText(null));
            store.setPhone(storeNode.path("phone").asText(null));
            store.setDesciption(storeNode.path("description").asText(null));
            // "lat,lng", used for the map of the store.
            store.setLatLong(storeNode.path("latLong").asText(null));
            // The affiliate is optional here, unlike in Shows, so a store's listing affiliate may
            // be null.
            store.setListingAffiliate(storeNode.path("affiliate").asText(null));
            stores.add(store);
        }
    }

    /**
     * Returns the same list each time, not a copy.
     */
    public List<Store> getListings() {
        return stores;
    }
}
