/*
 * Builds one MobileStore from a response whose unit object holds a single listing, copying its
 * code, name, description, affiliate, unit type, image, price and store list. The constructor does
 * all the work, and getMobileStore returns that instance, always titled MOBILE STORE.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.util.JsonUtils;

public class MobileStoreUnit {

	private MobileStore ms;

	public MobileStoreUnit(JsonNode unitsNode) {
		JsonNode unitNode = unitsNode.path("unit");
		ms = new MobileStore();
		// code, name, description and unitType are read with get, which returns null for an absent
		// field, so asText then throws NullPointerException.
		ms.setServerId(unitNode.get("code").asText());
		ms.setName(unitNode.get("name").asText());
		ms.setDescription(unitNode.get("description").asText());
		// listedBy is preferred over affiliateName; with neither, the affiliate name stays unset.
		JsonNode listedByNode = unitNode.get("listedBy");
		if (listedByNode != null)
			ms.setAffiliateName(listedByNode.asText());
		else {
			JsonNode affNode = unitNode.get("affiliateName");
			if (affNode != null)
				ms.setAffiliateName(affNode.asText());
		}
		JsonNode affiliateCodeNode = unitNode.get("affiliate");
		if (affiliateCodeNode != null)
			ms.setAffiliate(affiliateCodeNode.asText());
		ms.setUnitType(unitNode.get("unitType")
				.asText());
		JsonNode imageCaptionNode = JsonUtils.getFirstNodeInArray(unitNode,
				"imageCaptions/imageCaption");
		if (imageCaptionNode != null) {
			String image = null;
			// Both URLs are checked in turn, so thumbnailUrl, when present, replaces imageUrl.
			if (imageCaptionNode.get("imageUrl") != null)
				image = imageCaptionNode.get("imageUrl").asText();
			if (imageCaptionNode.get("thumbnailUrl") != null)
				image = imageCaptionNode.get("thumbnailUrl").asText();
			
			ms.setImage(image);
		}
		JsonNode imageCaptions = unitNode.get(
				"imageCaptions");
		ms.setLargeImage(JsonUtils
				.getLargeImageUrl(imageCaptions));
		JsonNode priceNode = JsonUtils.getFirstNodeInArray(unitNode,
				"prices/price");
		Log.d("MSU", "Price node value :: "+priceNode);
		if (priceNode != null) {
			Log.d("MSU", "Price value :: "+priceNode.get("value").asText());
			ms.setPrice(priceNode.get("value").asText());
		}

		// Read stores
		JsonNode storesNode = unitNode.get("stores");
		if (storesNode != null) {
			Iterator<JsonNode> storeArr = JsonUtils.getNodes(storesNode,
					"store");
			// Store values are joined with commas and no spaces, e.g. stores A and B give A,B.
			String stores = "";
			while (storeArr.hasNext()) {
				if (stores.isEmpty())
					stores = storeArr.next().asText();
				else
					stores = stores + "," + storeArr.next().asText();
			}
			ms.setStores(stores);
		}
		ms.setTitle("MOBILE STORE");
	}

	public MobileStore getMobileStore() {
		return ms;
	}
}
