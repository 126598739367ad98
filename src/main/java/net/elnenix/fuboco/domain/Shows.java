/*
 * Parses one shows response node into Show entities: paging numbers first, then each "show"
 * element mapped field by field, with its date turned into day and month text, and the facet
 * categories attached when asked.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.elnenix.fuboco.dao.Show;
import net.elnenix.fuboco.util.AttributesHolder;
import net.elnenix.fuboco.util.JsonUtils;

/**
 * One page of shows (events, workshops and internships) plus its paging attributes. A details
 * search sends no "attributes", and the holder then stays at zero.
 */
public class Shows {

    private List<Show> shows = new ArrayList<Show>();
    private AttributesHolder holder = new AttributesHolder();

    public Shows(JsonNode showsNode, boolean isIncludeCategories) {
        JsonNode attributesNode = showsNode.get("attributes");
        if (attributesNode != null) {
            // get returns null for a missing key, so all four keys must be present once
            // "attributes" is; asInt turns a non-numeric value into 0.
            holder.setStart(attributesNode.get("start").asInt());
            holder.setCount(attributesNode.get("count").asInt());
            holder.setNextStart(attributesNode.get("nextStart").asInt());
            holder.setTotalCount(attributesNode.get("totalCount").asInt());
        }

        Iterator<JsonNode> showIterator = JsonUtils.getNodes(showsNode, "show");
        while (showIterator.hasNext()) {
            JsonNode showNode = showIterator.next();
            // "code", "name", "type" and "affiliate" are required; the rest may be missing.
            Show show = new Show();
            // The required keys are read with get, which gives null when a key is missing, so
            // asText then throws and no page is returned; the optional fields use path, whose
            // missing node yields the asText default instead.
            show.setListingAffiliate(showNode.get("affiliate").asText());
            // Server id combines the listing affiliate and the show code, as for offers.
            show.setServerId(show.getListingAffiliate() + "::" + showNode.get("code").asText());
            show.setName(showNode.get("name").asText());
            show.setType(showNode.get("type").asText());
            // A missing or null title falls back to the show type, so the title is set whenever
            // type is.
            show.setTitle(showNode.path("title").asText(show.getType()));
            show.setDescription(showNode.path("description").asText(null));
            show.setParticipants(showNode.path("participants").asText(null));
            show.setVenue(showNode.path("venue").asText(null));
            show.setTiming(showNode.path("timing").asText(null));
            show.setExternalUrl(showNode.path("websiteUrl").asText(null));
            show.setPhoneNumber(showNode.path("phone").asText(null));

            // Only the first caption's imageUrl becomes the list image; the large image is picked
            // separately by JsonUtils from the whole imageCaptions node.
            JsonNode imageCaptionNode = JsonUtils.getFirstNodeInArray(showNode, "imageCaptions/imageCaption");
            if (imageCaptionNode != null) {
                show.setImage(imageCaptionNode.path("imageUrl").asText(null));
            }
            show.setLargeImage(JsonUtils.getLargeImageUrl(showNode.get("imageCaptions")));

            // "date" is yyyyMMdd; the list shows its day and short month name.
            String date = showNode.path("date").asText(null);
            show.setDate(date);
            if (date != null) {
                try {
                    // Locale.US keeps the month abbreviation in English whatever the device
                    // language is.
                    Date day = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
                    show.setDay(new SimpleDateFormat("dd", Locale.US).format(day));
                    show.setMonth(new SimpleDateFormat("MMM", Locale.US).format(day));
                } catch (ParseException e) {
                    // An unparseable date keeps the raw string but leaves day and month unset.
                    Log.e("Shows", "date " + date, e);
                }
            }

            // The facet categories go on the first show of the page only.
            if (isIncludeCategories && shows.isEmpty()) {
                show.setCategories(JsonUtils.getFacetValues(showsNode));
            }
            shows.add(show);
        }
    }

    public List<Show> getShows() {
        return shows;
    }

    public AttributesHolder getShowsAttributes() {
        return holder;
    }
}
