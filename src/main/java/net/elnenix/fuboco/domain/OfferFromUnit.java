/*
 * Builds one Offer from a response holding a single unit object, reading the same listing fields
 * as MobileStoreUnit plus offer fields: external buy URL, display text, listing affiliate, old and
 * new price and currency. The constructor fills the Offer and getOffer returns it, titled OFFER.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.util.JsonUtils;

public class OfferFromUnit {

	private Offer offer;

	public OfferFromUnit(JsonNode unitsNode) {
		// path gives a missing node when unit is absent; its get then yields null, so reading code
		// throws NullPointerException.
		JsonNode unitNode = unitsNode.path("unit");
		offer = new Offer();
		offer.setServerId(unitNode.get("code").asText());
		offer.setName(unitNode.get("name").asText());
		offer.setDescription(unitNode.get("description").asText());
		offer.setServerId(unitNode.get("code").asText());
		if (unitNode.get("externalBuyUrl") != null)
			offer.setExternalBuyUrl(unitNode.get("externalBuyUrl").asText());
		JsonNode listedByNode = unitNode.get("listedBy");
		if (listedByNode != null)
			offer.setAffiliateName(listedByNode.asText());
		else {
			JsonNode affNode = unitNode.get("affiliateName");
			if (affNode != null)
				offer.setAffiliateName(affNode.asText());
		}
		// offerText becomes the display text, and affiliate is stored as the listing affiliate.
		if (unitNode.get("offerText") != null)
			offer.setDisplayText(unitNode.get("offerText").asText());
		
		JsonNode affiliateCode = unitNode.get("affiliate");
		if (affiliateCode != null)
			offer.setListingAffiliate(affiliateCode.asText());

		JsonNode imageCaptionNode = JsonUtils.getFirstNodeInArray(unitNode,
				"imageCaptions/imageCaption");
		if (imageCaptionNode != null) {
			String image = null;
			// Both URLs are checked in turn, so thumbnailUrl, when present, replaces imageUrl.
			if (imageCaptionNode.get("imageUrl") != null)
				image = imageCaptionNode.get("imageUrl").asText();
			if (imageCaptionNode.get("thumbnailUrl") != null)
				image = imageCaptionNode.get("thumbnailUrl").asText();
			offer.setImage(image);
		}
		JsonNode imageCaptions = unitNode.get(
				"imageCaptions");

		offer.setLargeImage(JsonUtils
				.getLargeImageUrl(imageCaptions));
		JsonNode priceNode = JsonUtils.getFirstNodeInArray(unitNode,
				"prices/price");
		// A price entry must carry originalValue, value and currency; e.g. originalValue 20 and
		// value 15 give old price 20 and new price 15.
		if (priceNode != null) {
			offer.setOldPrice(priceNode.get("originalValue").asText());
			offer.setNewPrice(priceNode.get("value").asText());
			offer.setCurrency(priceNode.get("currency").asText());
		}
		JsonNode storesNode = unitNode.get("stores");
		// Store values are joined with commas, e.g. stores A and B give A,B.
		if (storesNode != null) {
			Iterator<JsonNode> storeArr = JsonUtils.getNodes(storesNode,
					"store");
			String stores = "";
			while (storeArr.hasNext()) {
				if (stores.isEmpty())
					stores = storeArr.next().asText();
				else
					stores = stores + "," + storeArr.next().asText();
			}
			offer.setStores(stores);
		}
		offer.setTitle("OFFER");
	}


	public Offer getOffer() {
		return offer;
	}
}
