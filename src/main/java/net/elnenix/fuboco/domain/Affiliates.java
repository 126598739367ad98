/*
 * Parses a JSON response into a list of Affiliate objects, reading name, icon and sourceId from
 * each element under results/hj.college.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.Affiliate;

public class Affiliates {

    private List<Affiliate> affiliates;
	
	public Affiliates(JsonNode affiliatesNode){
        affiliates = new ArrayList<Affiliate>();
		JsonNode resultsNode = affiliatesNode.get("results");

		// A missing results node leaves the list empty. Because path() returns a missing node with
		// an empty iterator, an absent hj.college array also gives an empty list.
		if(resultsNode != null){
			Iterator<JsonNode> affiliateArr = resultsNode.path("hj.college").iterator();

			while(affiliateArr.hasNext()){
				JsonNode affiliateNode = affiliateArr.next();
				Affiliate affiliate = new Affiliate();
				// Each element must have name, icon and sourceId; get() returns null for an absent
				// field, and asText then throws.
				affiliate.setName(affiliateNode.get("name").asText());
				affiliate.setIcon(affiliateNode.get("icon").asText());
				affiliate.setServerId(affiliateNode.get("sourceId").asText());
				affiliates.add(affiliate);
			}
		}
	}

	public List<Affiliate> getAffiliates() {
		return affiliates;
	}
}
