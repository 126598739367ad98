/*
 * Reads the first element of a results array into a LocationInfo: latitude and longitude come from
 * geometry.location and the name from the first address component's long_name.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import net.elnenix.fuboco.dao.LocationInfo;

public class Location {

	private LocationInfo locationInfo;
	
	public Location(JsonNode result){
		JsonNode node = result.get(0);
		JsonNode locationNode = node.get("geometry").get("location");
		
		locationInfo = new LocationInfo();
		// asDouble(0.0) gives 0.0 when lat is not numeric. An empty array or a missing field makes
		// get() return null, and the constructor then throws.
		locationInfo.setLatitude(locationNode.get("lat").asDouble(0.0));
		locationInfo.setLongtitude(locationNode.get("lng").asDouble(0.0));
		
		JsonNode components = node.get("address_components");
		JsonNode address = components.get(0);
		locationInfo.setLocatonName(address.get("long_name").asText());
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}
}
