/*
 * Turns a tasks response into MyListing objects, one per task, in response order. Each listing
 * takes its id, type, status and optional title and affiliate from the task itself. The remaining
 * fields come from the name and value pairs in taskParameters.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.MyListing;

/**
 * Data holder for listings
 * 
 */

public class MyListings {

	private List<MyListing> listings = new ArrayList<MyListing>();

	public MyListings(JsonNode tasksNode) {

		// task may be a single object or an array; a lone object is wrapped in a one-element list
		// so both shapes go through the same loop. With no task field the list stays empty.
		JsonNode node = tasksNode.get("task");
		
		if (node != null)
		{
			Iterator<JsonNode> taskArr;
			if (node.isArray()) {
				taskArr = node.iterator();
			}
			else {
				List<JsonNode> taskNodes = new ArrayList<JsonNode>();
				taskNodes.add(node);
				taskArr = taskNodes.iterator();
			}
			while (taskArr.hasNext()) {
				JsonNode taskNode = taskArr.next();
				MyListing listing = new MyListing();
				// @id, type, status and taskParameters must be present, as get returns null for a
				// missing field and the next call on it throws.
				listing.setServerId(taskNode.get("@id").asText());
				listing.setType(taskNode.get("type").asText());
				listing.setStatus(taskNode.get("status").asText());
				if (taskNode.has("title"))
					listing.setTitle(taskNode.get("title").asText());
				if (taskNode.has("listingAffiliate"))
					listing.setListingAffiliate(taskNode.get("listingAffiliate").asText());
				// Get the task props
				Iterator<JsonNode> taskParameters = taskNode.get(
						"taskParameters").iterator();
				while (taskParameters.hasNext()) {
					JsonNode taskParameter = taskParameters.next();
					JsonNode listnode = taskParameter.get("name");
					// Names are matched exactly and case-sensitively, and unknown names are
					// ignored. participant and affiliateName both set by, so whichever comes later
					// in the parameter list wins.
					if (listnode != null && listnode.asText().equals("icon"))
						listing.setIcon(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("price"))
						listing.setPrice(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("name"))
						listing.setName(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("date"))
						listing.setDate(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("participant"))
						listing.setBy(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("affiliateName"))
						listing.setBy(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("code"))
						listing.setCode(taskParameter.get("value").asText());
					else if (listnode != null
							&& listnode.asText().equals("source"))
						listing.setSource(taskParameter.get("value").asText());
				}
				listings.add(listing);
			}
		}
	}

	public List<MyListing> getListings() {
		return listings;
	}
}
