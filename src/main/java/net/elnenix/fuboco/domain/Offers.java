/*
 * Parses one page of offers from a JSON response into Offer objects, together with paging
 * attributes. The constructor does all the work: it copies the "attributes" paging values into an
 * AttributesHolder, then walks each "offer" node in order and builds an Offer from it. Callers
 * then read the filled list and the paging attributes through the two getters.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.util.JsonUtils;

public class Offers {

    private List<Offer> offers = new ArrayList<Offer>();

    private AttributesHolder holder = new AttributesHolder();


    public Offers(JsonNode offersNode, boolean isIncludeCategories,
                  boolean isOneTimeOffer) {
        // The response must carry an "attributes" object with start, count, nextStart and
        // totalCount, or this step fails.
        JsonNode attributesNode = offersNode.get("attributes");
        holder.setStart(attributesNode.get("start").asInt());
        holder.setCount(attributesNode.get("count").asInt());
        holder.setNextStart(attributesNode.get("nextStart").asInt());
        holder.setTotalCount(attributesNode.get("totalCount").asInt());

        Iterator<JsonNode> offerIterator = JsonUtils.getNodes(offersNode, "offer");
        while (offerIterator.hasNext()) {
            JsonNode offerNode = offerIterator.next();

            Offer offer = new Offer();
            offer.setName(offerNode.get("name").asText());
            String image = offerNode.get("image").asText();
            // An image whose text is empty falls back to the offer's "icon" text.
            if(image == null || image.isEmpty()){
                image = offerNode.get("icon").asText();
            }
            offer.setImage(image);

            // A title is taken from the node only for one-time offers that have a "title" field;
            // every other offer gets the fixed title "OFFER".
            if(isOneTimeOffer && offerNode.get("title") != null){
                offer.setTitle(offerNode.get("title").asText());
            }else{
                offer.setTitle("OFFER");
            }

            // The facet values come from the whole response, not from this offer, so they are
            // attached once, only to the first offer added to the list.
            if (isIncludeCategories == true && offers.isEmpty()) {
                offer.setCategories(JsonUtils.getFacetValues(offersNode));
            }
            // This value is replaced a few lines down by the listing affiliate, then "::", then
            // the code; for example, affiliate "77" with code "abc" gives "77::abc".
            offer.setServerId(offerNode.get("code").asText());

            //Fetch the affiliate id and affiliate name of the listing merchant in 'affiliate' and 'affiliateName' attributes of the offer tag.
            offer.setListingAffiliate(offerNode.get("affiliate").asText());
            offer.setAffiliateName(offerNode.get("affiliateName").asText());
            // Server id combines the listing affiliate and the offer code
            offer.setServerId(offer.getListingAffiliate() + "::"+offerNode.get("code").asText());


            offers.add(offer);
        }
    }

    public List<Offer> getOffers() {
        return offers;
    }


    public AttributesHolder getOffersAttributes() {
        return holder;
    }

}
