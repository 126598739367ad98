/*
 * Parses a page of store listings into MobileStore objects plus paging data. The constructor first
 * copies start, count, nextStart and totalCount from the attributes object into an
 * AttributesHolder. It then turns each unit node into a MobileStore and appends it in response
 * order. The getters return the list and holder fields themselves.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.util.JsonUtils;

public class MobileStores {

	private List<MobileStore> mobileStores = new ArrayList<MobileStore>();
	private AttributesHolder holder = new AttributesHolder();

	public MobileStores(JsonNode mobileStoresNode, boolean isIncludeCategories) {

		// The attributes object and its four fields are required; a missing one makes get return
		// null and asInt throw NullPointerException.
		JsonNode attributesNode = mobileStoresNode.get("attributes");
		holder.setStart(attributesNode.get("start").asInt());
		holder.setCount(attributesNode.get("count").asInt());
		holder.setNextStart(attributesNode.get("nextStart").asInt());
		holder.setTotalCount(attributesNode.get("totalCount")
				.asInt());
		Iterator<JsonNode> msArr = JsonUtils.getNodes(mobileStoresNode,
				"unit");
		while (msArr.hasNext()) {
			JsonNode mobileStoreNode = msArr.next();
			MobileStore mobileStore = new MobileStore();
			mobileStore.setName(mobileStoreNode.get("name").asText());
			JsonNode imageCaptionNode = JsonUtils.getFirstNodeInArray(mobileStoreNode, "imageCaptions/imageCaption");
			if (imageCaptionNode != null) {
				// path yields a missing node whose asText is empty instead of null, so imageUrl is
				// preferred and thumbnailUrl is used only when imageUrl is absent or empty; if
				// both are empty no image is set.
				String image = imageCaptionNode
						.path("imageUrl").asText();
				if (image == null || image.isEmpty())
					image = imageCaptionNode.path("thumbnailUrl").asText();
				if (image != null && !image.isEmpty()) {
					mobileStore.setImage(image);
				}
			}
			JsonNode imageCaptions = mobileStoreNode.get(
					"imageCaptions");
			mobileStore.setLargeImage(JsonUtils
					.getLargeImageUrl(imageCaptions));
			JsonNode storesNode = mobileStoreNode.get("stores");
			// Store values are joined with commas and no spaces, e.g. stores A and B give A,B.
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
				mobileStore.setStores(stores);
			}
			JsonNode priceNode = JsonUtils.getFirstNodeInArray(mobileStoreNode,
					"prices/price");
			if (priceNode != null) {
				Log.d("MS", "Price node value :: "+priceNode);
				// The price is set only when value is non-empty, so a price entry without value
				// leaves the price unset.
				String price = priceNode.path("value").asText();
				if (price != null && !price.isEmpty()) {
					Log.d("MS", "Price value :: "+price);
					mobileStore.setPrice(price);
				}
			}
			mobileStore.setTitle("MOBILE STORE");
			mobileStore.setDescription(mobileStoreNode.get("description")
					.asText());
			// websiteUrl, when present, becomes the external URL.
			if (mobileStoreNode.get("websiteUrl") != null)
				mobileStore.setExternalUrl(mobileStoreNode.get("websiteUrl")
						.asText());
			// listedBy is preferred over affiliateName; with neither, the affiliate name stays
			// unset.
			JsonNode listedByNode = mobileStoreNode.get("listedBy");
			if (listedByNode != null)
				mobileStore.setAffiliateName(listedByNode.asText());
			else {
				JsonNode affNameNode = mobileStoreNode.get("affiliateName");
				if (affNameNode != null)
					mobileStore.setAffiliateName(affNameNode.asText());
			}
			JsonNode affiliateNode = mobileStoreNode.get("affiliate");
			if (affiliateNode != null)
				mobileStore.setAffiliate(affiliateNode.asText());
			mobileStore.setUnitType(mobileStoreNode.get("unitType")
					.asText());
			// name, description, unitType and code are required, since get returns null for an
			// absent field.
			mobileStore.setServerId(mobileStoreNode.get("code").asText());

			mobileStores.add(mobileStore);
		}
	}

	public List<MobileStore> getMobileStores() {
		return mobileStores;
	}

	public AttributesHolder getMobileStoresAttributes() {
		return holder;
	}
}
