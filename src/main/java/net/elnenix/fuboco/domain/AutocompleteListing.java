/*
 * Collects, in order, the description text of each entry in the predictions array of a JSON
 * response into a list of strings.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.util.JsonUtils;

public class AutocompleteListing {

	private List<String> listings;
	
	public AutocompleteListing(JsonNode predictionsNode){
		listings = new ArrayList<String>();
		
		Iterator<JsonNode> predictionsArray = JsonUtils.getNodes(predictionsNode, "predictions");
		while(predictionsArray.hasNext()){
			JsonNode startNode = predictionsArray.next();
			// Every prediction needs a description field, because get() returns null when it is
			// absent.
			listings.add(startNode.get("description").asText());
		}
	}

	public List<String> getListings() {
		return listings;
	}
	
}
