/*
 * Feeds an auto-complete field with place suggestions fetched over HTTP as the user types. The
 * filter's performFiltering calls autocomplete on a worker thread with the typed text, and
 * publishResults swaps the returned list into resultList, which getCount and getItem read.
 * autocomplete builds a GET request using a key from the default shared preferences and parses the
 * JSON reply into an AutocompleteListing. It returns that listing's entries, or null on failure.
 * An adapter must be constructed before autocomplete runs, because the constructor stores the
 * context used for preferences.
 */
package net.elnenix.fuboco.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import net.elnenix.fuboco.domain.AutocompleteListing;

import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.resource.ClientResource;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements
		Filterable {

	private static final String AUTOCOMPLETE_BASE = "https://maps.googleapis.com/maps/api/place/autocomplete/json";

	/**
	 * publishResults replaces this list rather than changing it in place. It starts empty, so
	 * getCount is 0 before any query.
	 */
	private List<String> resultList = new ArrayList<String>();
	/**
	 * This is static so that the static autocomplete can reach shared preferences, and each new
	 * adapter overwrites it.
	 */
	private static Context context = null;

	public PlacesAutoCompleteAdapter(Context ctx, int res) {
		super(ctx, res);
		PlacesAutoCompleteAdapter.context = ctx;
		Log.d("PACA", "inside the PlaceAutoCompleteAdapter Constructer");
	}

	
	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int pos) {
		return resultList.get(pos);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint returns empty results with count 0 and leaves resultList as it
				// was. This runs on a worker thread: publishResults hands the list to the adapter.
				if (constraint != null) {
					List<String> listings = autocomplete(constraint.toString());
					// A failed request returns null from autocomplete, which becomes an empty list
					// with count 0.
					List<String> found = listings != null ? listings : new ArrayList<String>();
					filterResults.values = found;
					filterResults.count = found.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				if (results != null && results.values != null) {
					resultList = (List<String>) results.values;
				}
				// With zero results, the adapter invalidates the data set instead of only
				// signalling a change.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	public static List<String> autocomplete(String input) {
		ObjectMapper mapper = new ObjectMapper();
		List<String> resultList = null;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String apiKey = sharedPreferences.getString("googleAPIKey", "");
		// Results are limited to cities in country code in. The input is URL-encoded so that
		// spaces and symbols cannot break the query string.
		String url = AUTOCOMPLETE_BASE + "?key=" + apiKey
				+ "&types=(cities)&sensor=true&components=country:in&input=" + Reference.encode(input);

		ClientResource clientResource = new ClientResource(url);

		// The URL carries the API key, so only the base is logged
		Log.d("PACA", "URL :: " + AUTOCOMPLETE_BASE);
		try {
			clientResource.setMethod(Method.GET);
			clientResource.get(MediaType.APPLICATION_JSON);

			Log.d("PACA", "Status :: " + clientResource.getResponse().getStatus());
			Log.d("PACA", "Status Code :: " + clientResource.getResponse().getStatus().getCode());
			// Only a success status is parsed; any other status is logged and leaves resultList
			// null.
			if (clientResource.getResponse().getStatus().isSuccess()) {
				AutocompleteListing result = new AutocompleteListing(mapper
						.readTree((clientResource.getResponse().getEntityAsText())));
				resultList = result.getListings();
			} else {
				Log.d("PACA", "..inside else...." + clientResource.getResponse().getStatus().getCode());
				Log.d("PACA", "Status Code :: " + clientResource.getResponse().getStatus());
			}

		} catch (MalformedURLException e) {
			Log.e("PACA", "Error processing Places API URL", e);
			return resultList;
		} catch (IOException e) {
			Log.e("PACA", "Error connecting to Places API", e);
			return resultList;
		} catch (Exception e) {
			if (clientResource.getResponse().getStatus().getCode() == 9001)
				Log.e("PACA", "Error due to Google Status Code :: " + clientResource.getResponse().getStatus(), e);
			return resultList;
		} finally {
			// This runs on every path, including the early returns in the catch blocks.
			clientResource.release();
		}
		return resultList;
	}
}
