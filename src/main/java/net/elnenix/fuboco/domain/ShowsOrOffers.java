/*
 * Builds the combined home feed from up to three response nodes: each is parsed by Shows, Offers
 * or MobileStores, its paging attributes are kept in a holder of its own, and each entity is
 * copied into a new ShowOrOffer. Items are added block by block, so the list holds all shows
 * first, then all offers, then all mobile stores, not sorted by date or name.
 */
package net.elnenix.fuboco.domain;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.dao.Show;
import net.elnenix.fuboco.dao.ShowOrOffer;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.util.FubocoConstants;

/**
 * The home feed: shows, offers and mobile stores parsed by their own parsers and put in one list.
 * The type tells them apart: the show type, "OFFER" or "Mobile Store". A null node adds nothing
 * and leaves its holder at zero.
 */
public class ShowsOrOffers {

    private List<ShowOrOffer> showsOrOffers = new ArrayList<ShowOrOffer>();
    /**
     * Holders start as new objects so the three getters never return null, even for a kind whose
     * node was absent.
     */
    private AttributesHolder showsHolder = new AttributesHolder();
    private AttributesHolder offersHolder = new AttributesHolder();
    private AttributesHolder mobileStoresHolder = new AttributesHolder();

    public ShowsOrOffers(JsonNode showsNode, JsonNode offersNode, JsonNode mobileStoresNode) {
        if (showsNode != null) {
            // false: the feed does not attach facet categories to the first show.
            Shows shows = new Shows(showsNode, false);
            showsHolder = shows.getShowsAttributes();
            // Every show field the feed can display is copied into a new item, so later changes to
            // the Show object are not seen by the feed.
            for (Show show : shows.getShows()) {
                ShowOrOffer item = new ShowOrOffer();
                item.setServerId(show.getServerId());
                item.setName(show.getName());
                item.setImage(show.getImage());
                item.setLargeImage(show.getLargeImage());
                item.setTitle(show.getTitle());
                item.setDescription(show.getDescription());
                item.setParticipants(show.getParticipants());
                item.setDay(show.getDay());
                item.setDate(show.getDate());
                item.setMonth(show.getMonth());
                item.setVenue(show.getVenue());
                item.setType(show.getType());
                item.setListingAffiliate(show.getListingAffiliate());
                item.setExternalUrl(show.getExternalUrl());
                item.setTiming(show.getTiming());
                item.setPhoneNumber(show.getPhoneNumber());
                showsOrOffers.add(item);
            }
        }
        if (offersNode != null) {
            Offers offers = new Offers(offersNode, false, false);
            offersHolder = offers.getOffersAttributes();
            for (Offer offer : offers.getOffers()) {
                // serverId is "<affiliate>::<code>", as the offer details screen expects.
                ShowOrOffer item = new ShowOrOffer();
                // Offers copy fewer fields than shows: large image, description, date and venue
                // stay unset on these items.
                item.setServerId(offer.getServerId());
                item.setName(offer.getName());
                item.setImage(offer.getImage());
                item.setTitle(offer.getTitle());
                item.setType(FubocoConstants.OFFER_TYPE);
                item.setListingAffiliate(offer.getListingAffiliate());
                showsOrOffers.add(item);
            }
        }
        if (mobileStoresNode != null) {
            MobileStores mobileStores = new MobileStores(mobileStoresNode, false);
            mobileStoresHolder = mobileStores.getMobileStoresAttributes();
            for (MobileStore mobileStore : mobileStores.getMobileStores()) {
                // serverId is the unit code; the feed shows the price as a number.
                ShowOrOffer item = new ShowOrOffer();
                // The listing affiliate comes from getAffiliate, the field MobileStore uses, and
                // price is copied only for this kind.
                item.setServerId(mobileStore.getServerId());
                item.setName(mobileStore.getName());
                item.setImage(mobileStore.getImage());
                item.setLargeImage(mobileStore.getLargeImage());
                item.setTitle(mobileStore.getTitle());
                item.setType(FubocoConstants.MOBILE_STORE_TYPE);
                item.setDescription(mobileStore.getDescription());
                item.setListingAffiliate(mobileStore.getAffiliate());
                item.setExternalUrl(mobileStore.getExternalUrl());
                item.setPrice(mobileStore.getPrice());
                showsOrOffers.add(item);
            }
        }
    }

    public List<ShowOrOffer> getShowsOrOffers() {
        return showsOrOffers;
    }

    public AttributesHolder getShowsAttributes() {
        return showsHolder;
    }

    public AttributesHolder getOffersAttributes() {
        return offersHolder;
    }

    public AttributesHolder getMobileStoreAttributes() {
        return mobileStoresHolder;
    }
}
