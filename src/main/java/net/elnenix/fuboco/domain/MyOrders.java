/*
 * Merges two transaction responses into one list of MyListing entries and keeps the paging
 * attributes of each. The constructor reads both attributes objects first, then appends one entry
 * per transaction from tasksNode, then one per transaction from purchaseNode, so orders precede
 * purchases. Every entry gets type Order; only purchase entries get source Mobile_Stores.
 * getListings returns the merged list, while the other two getters return each source's paging
 * data.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.util.JsonUtils;

/**
 * Data holder for orders and purchases
 * 
 */

public class MyOrders {

	/**
	 * Holds entries from both sources; getListings returns this list itself.
	 */
	private List<MyListing> myOrders = new ArrayList<MyListing>();
	// Data holders
	private AttributesHolder orderAttribute = new AttributesHolder();
	/**
	 * Paging data of purchaseNode; orderAttribute holds that of tasksNode.
	 */
	private AttributesHolder purchaseAttribute = new AttributesHolder();

	public MyOrders(JsonNode purchaseNode, JsonNode tasksNode) {

		// Both nodes need an attributes object with start, count, nextStart and totalCount, or
		// updateAttributes throws NullPointerException.
		updateAttributes(tasksNode.get("attributes"), orderAttribute);
		Log.d("MyOrders", "taskNode"+tasksNode);
		updateAttributes(purchaseNode.get("attributes"), purchaseAttribute);
		Log.d("MyOrders", "purchaseNode"+purchaseNode);

		Iterator<JsonNode> transArr = JsonUtils.getNodes(tasksNode,"transaction");
		while (transArr.hasNext()) {
			JsonNode startNode = transArr.next();
			JsonNode basicUnit = startNode.get("basicUnit");
			// tradingResponse must exist because get is chained on it; only homogeneousUnit may be
			// absent, and then the notification and offer texts stay unset rather than empty.
			JsonNode homogeneousUnit = 
					startNode.get("tradingResponse").get("homogeneousUnit");
			MyListing listing = new MyListing();
			listing.setServerId(startNode.get("id").asText());
			listing.setDate(startNode.get("timestamp").asText());
			listing.setCode(startNode.get("confirmationCode").asText());
			// The seller stored as by comes from listedBy, else affiliateName; for purchases the
			// fallback is affiliate instead.
			if (basicUnit.get("listedBy") != null)
				listing.setBy(basicUnit.get("listedBy").asText());
			else if (basicUnit.get("affiliateName") != null)
				listing.setBy(basicUnit.get("affiliateName").asText());
			listing.setTitle(basicUnit.get("title").asText());
			if (basicUnit.get("image") != null)
				listing.setIcon(basicUnit.get("image").asText());
			if (homogeneousUnit != null) {
				listing.setNotificationMessage((homogeneousUnit.get("notificationMessage") != null ? homogeneousUnit.get("notificationMessage").asText() :  ""));
				listing.setOfferText((homogeneousUnit.get("offerText") != null ? homogeneousUnit.get("offerText").asText() :  ""));
			}

			// Here prices.price is read as a single object, not through getFirstNodeInArray; the
			// price is set only when both prices and price exist.
			JsonNode pricesNode = basicUnit.get("prices");
			if (pricesNode != null) {
				JsonNode priceNode = pricesNode.get("price");
				if (priceNode != null)
					listing.setPrice(priceNode.get("value").asText());
			}
			listing.setType("Order");
			myOrders.add(listing);
		}
		
		Iterator<JsonNode> purchaseArr = JsonUtils.getNodes(purchaseNode,"transaction");
		while (purchaseArr.hasNext()) {
			JsonNode startNode = purchaseArr.next();
			// unit, credit and credit.amount are required for each purchase; its confirmation code
			// comes from unitConfirmationId and, unlike orders, it carries a status.
			JsonNode unit = startNode.get("unit");
			JsonNode credit = startNode.get("credit");
			MyListing listing = new MyListing();
			listing.setServerId(startNode.get("id").asText());
			listing.setDate(startNode.get("timestamp").asText());
			listing.setStatus(startNode.get("status").asText());
			listing.setCode(startNode.get("unitConfirmationId").asText());
			if (unit.get("listedBy") != null)
				listing.setBy(unit.get("listedBy").asText());
			else if (unit.get("affiliate") != null)
				listing.setBy(unit.get("affiliate").asText());
			listing.setTitle(unit.get("title").asText());
			if (unit.get("image") != null)
				listing.setIcon(unit.get("image").asText());
			listing.setPrice(credit.get("amount").asText());
			listing.setType("Order");
			listing.setSource("Mobile_Stores");
			myOrders.add(listing);
		}
	}

	/**
	 * Copies the four paging numbers into the given holder; asInt gives 0 for a value that is not
	 * numeric.
	 */
	private void updateAttributes(JsonNode attributesNode, AttributesHolder attributesHolder) {
		attributesHolder.setStart(attributesNode.get("start").asInt());
		attributesHolder.setCount(attributesNode.get("count").asInt());
		attributesHolder.setNextStart(attributesNode.get("nextStart").asInt());
		attributesHolder.setTotalCount(attributesNode.get("totalCount").asInt());
	}

	public List<MyListing> getListings() {
		return myOrders;
	}

	public AttributesHolder getOrderAttribute() {
		return orderAttribute;
	}

	public AttributesHolder getPurchaseAttribute() {
		return purchaseAttribute;
	}
}
