/*
 * Reads values out of Jackson JsonNode trees and flattens some of them to strings: getFacetValues
 * walks a path with getFirstNodeInArray, and getLargeImageUrl iterates a field through getNodes,
 * which treats a single node and an array alike.
 */
package net.elnenix.fuboco.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonUtils {

    private JsonUtils() {

    }

    /**
     * Walks slash-separated field names; every segment before the last must be an object or the
     * result is null. If the final node is an array its first element is returned, null when
     * empty; e.g. "facets/facet" with facet holding two entries gives the first.
     */
    public static JsonNode getFirstNodeInArray(final JsonNode baseNode, final String path) {
        JsonNode result = baseNode;
        String[] nodes = path.split("/");
        for (int i = 0; i < nodes.length; i++){
            result = result.get(nodes[i]);
            if (result == null){
                break;
            }
            if (i < (nodes.length-1) && !result.isObject()){
                result = null;
                break;
            }
        }
        if (result != null && result.isArray()){
            Iterator<JsonNode> jsonNodes = result.iterator();
            if (jsonNodes.hasNext()){
                result = jsonNodes.next();
            } else {
                result = null;
            }
        }
        return result;
    }
    
    /**
     * A missing field gives an empty iterator and a single non-array node a one-element iterator,
     * so callers loop the same way in each case.
     */
    public static Iterator<JsonNode> getNodes(final JsonNode baseNode, String path) {
    	JsonNode nodeArr = baseNode.get(path);
    	Iterator<JsonNode> result;
    	if(nodeArr != null && nodeArr.isArray()) {
    		result = nodeArr.iterator();
    	}
    	else {
    		List<JsonNode> list = new ArrayList<JsonNode>();
    		if(nodeArr != null) {
    			list.add(nodeArr);
    		}
    		result = list.iterator();
    	}
    	return result;
    }
    
    /**
     * Joins with commas the names of facet values whose count is above zero, e.g. a=2, b=0, c=1
     * gives "a,c"; a count that isn't an integer throws NumberFormatException.
     */
    public static String getFacetValues(final JsonNode baseNode) {
    	String result = "";
    	JsonNode facetNode = getFirstNodeInArray(baseNode, "facets/facet");
    	if(facetNode != null) {
    		JsonNode valuesNode =  facetNode.get("values");
    		if(valuesNode != null) {
    			Iterator<JsonNode> valuesArr = valuesNode.path("value").iterator();
    			while(valuesArr.hasNext()) {
    				JsonNode values = valuesArr.next();
    				String name = values.get("name").asText();
    				int count = Integer.parseInt(values.get("count").asText());
    				if(count > 0) {
    					if(!result.isEmpty()) {
    						result += ",";
    					}
    					result += name;
    				}
    			}
    		}
    	}	
    	return result;
    }
    
    /**
     * Joins with DELIMITER the largeImageUrl of each imageCaption entry that has one, e.g. "x::y";
     * null input gives empty text.
     */
    public static String getLargeImageUrl(final JsonNode baseNode) {
    	String result = "";
    	if(baseNode != null) {
    		Iterator<JsonNode> valuesArr = JsonUtils.getNodes(baseNode, "imageCaption");
    		while(valuesArr.hasNext()) {
    			JsonNode jsonNode = valuesArr.next();
    			if( jsonNode.get("largeImageUrl") != null) {
    				if(result.isEmpty()) {
    					result +=  jsonNode.get("largeImageUrl").asText();
    				}
    				else {
    					result += FubocoConstants.DELIMITER  + jsonNode.get("largeImageUrl").asText();
    				}
    			}
    		}
    	}
    	return result;
    }
}
