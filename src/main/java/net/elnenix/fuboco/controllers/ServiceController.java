/*
 * Gives the app one client for its backend REST services, held as a process-wide singleton:
 * getInstance returns null until create has run. Almost every method works the same way. It builds
 * a URL from baseUrl, opens a Restlet ClientResource, and often attaches the JSESSIONID cookie and
 * an X-Referer-For source header. It then posts or gets JSON and parses a named root node, such as
 * "hj.searchResult", with the shared Jackson mapper into a domain wrapper. Login runs in a fixed
 * order: logout, then a form login that captures the session id, then person-details and
 * membership lookups that fill one LoginInfo. Later calls take their cookie from that LoginInfo.
 * Failures surface as ServiceException, which must be unchecked because logout throws it without
 * declaring it.
 */
package net.elnenix.fuboco.controllers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import net.elnenix.fuboco.dao.Affiliate;
import net.elnenix.fuboco.dao.LocationInfo;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.dao.MobileStore;
import net.elnenix.fuboco.dao.MyListing;
import net.elnenix.fuboco.dao.Offer;
import net.elnenix.fuboco.dao.PaymentTransaction;
import net.elnenix.fuboco.dao.PendingTransaction;
import net.elnenix.fuboco.dao.Store;
import net.elnenix.fuboco.domain.Affiliates;
import net.elnenix.fuboco.domain.BuyRequest;
import net.elnenix.fuboco.domain.CancelTransactionRequest;
import net.elnenix.fuboco.domain.ChangePasswordRequest;
import net.elnenix.fuboco.domain.DetailsRequest;
import net.elnenix.fuboco.domain.DeviceRegistrationRequest;
import net.elnenix.fuboco.domain.Location;
import net.elnenix.fuboco.domain.LoginRequest;
import net.elnenix.fuboco.domain.Membership;
import net.elnenix.fuboco.domain.MobileStoreRequest;
import net.elnenix.fuboco.domain.MobileStoreUnit;
import net.elnenix.fuboco.domain.MobileStores;
import net.elnenix.fuboco.domain.MyListings;
import net.elnenix.fuboco.domain.MyOrders;
import net.elnenix.fuboco.domain.Notifications;
import net.elnenix.fuboco.domain.OAuthRequest;
import net.elnenix.fuboco.domain.OfferFromUnit;
import net.elnenix.fuboco.domain.OfferRequest;
import net.elnenix.fuboco.domain.Offers;
import net.elnenix.fuboco.domain.PaymentTransactionResponse;
import net.elnenix.fuboco.domain.PendingTransactionResponse;
import net.elnenix.fuboco.domain.Person;
import net.elnenix.fuboco.domain.ResetPasswordRequest;
import net.elnenix.fuboco.domain.SetPasswordRequest;
import net.elnenix.fuboco.domain.SetPasswordVerificationRequest;
import net.elnenix.fuboco.domain.ShowRequest;
import net.elnenix.fuboco.domain.Shows;
import net.elnenix.fuboco.domain.ShowsOrOffers;
import net.elnenix.fuboco.domain.SignupRequest;
import net.elnenix.fuboco.domain.StoreListingRequest;
import net.elnenix.fuboco.domain.Stores;
import net.elnenix.fuboco.domain.TaskRequest;
import net.elnenix.fuboco.domain.TradingRequest;
import net.elnenix.fuboco.domain.UpdateMembershipReqest;
import net.elnenix.fuboco.domain.UpdatePersonRequest;

import org.restlet.Response;
import org.restlet.data.Cookie;
import org.restlet.data.CookieSetting;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Parameter;
import org.restlet.data.Status;
import org.restlet.engine.header.Header;
import org.restlet.ext.json.JsonRepresentation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;
import org.restlet.util.Series;

/**
 * Final, with a private constructor, so instances come only from create. The instance methods
 * share only mapper and baseUrl and keep no per-call state, so one instance serves every caller.
 */
public final class ServiceController {

    /**
     * Shared Jackson mapper used for every readTree call in this class. It is configured once in
     * the constructor and afterwards only read, which Jackson supports across threads.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Prefix for every backend URL. Paths are appended directly, so it must end with a slash, e.g.
     * a base ending in "/" plus "logout". reportError is static and takes its own base instead.
     */
    private final String baseUrl;
    /**
     * Written by create and read by getInstance, both under the class lock. It stays null until
     * create runs.
     */
    private static ServiceController instance;

    private ServiceController(String baseUrl) {
        JsonFactory jf = mapper.getFactory();
        // Lets the parser skip comments embedded in response JSON. It is enabled on the factory
        // before any parse, so every readTree in this class accepts them.
        jf.enable(JsonParser.Feature.ALLOW_COMMENTS);
        this.baseUrl = baseUrl;
    }

    /**
     * Replaces any earlier instance outright; callers that already hold the old one keep its base
     * URL.
     */
    public static synchronized void create(String baseUrl) {
        instance = new ServiceController(baseUrl);
    }

    /**
     * Returns null if create has not been called yet, so callers depend on create running at
     * startup.
     */
    public static synchronized ServiceController getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    /**
     * Posts the device registration JSON without a session cookie. A non-success status is logged
     * rather than reported, and a ServiceException raised during the call is logged and swallowed,
     * so the caller gets no outcome.
     */
    public void registerDevice(DeviceRegistrationRequest req) {

        String url = baseUrl + "services/notificationservice/register";
        Log.d("ServiceController", url);

        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.POST);
            Log.d("ServiceController", req.toJson());
            JsonRepresentation in = new JsonRepresentation(req.toJson());
            res.post(in, MediaType.APPLICATION_JSON);
            // Reads the status of the response just received; the check only logs, it never
            // throws.
            if (!res.getResponse().getStatus().isSuccess()) {
                Log.e("ServiceController", "Could not register with the server " + res.getResponse().getStatus().getCode());
            }

        } catch (ServiceException e) {
            // Logs the failed status with the exception and returns early; the finally block still
            // releases the resource.
            Log.e("ServiceController", "Could not register with the server " + res.getResponse().getStatus().getCode(), e);
            return;
        } finally {
            res.release();
        }

    }

    /**
     * Mirror of registerDevice against the unregister endpoint, with the same log-only handling of
     * failures.
     */
    public void unregisterDevice(DeviceRegistrationRequest req) {

        String url = baseUrl + "services/notificationservice/unregister";
        Log.d("ServiceController", url);
        ClientResource resource = new ClientResource(url);

        try {
            resource.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(req.toJson());
            resource.post(in, MediaType.APPLICATION_JSON);
            if (!resource.getResponse().getStatus().isSuccess()) {
                Log.e("ServiceController", "Could not unregister with the server " + resource.getResponse().getStatus().getCode());
            }
        } catch (ServiceException e) {
            Log.e("ServiceController", "Could not unregister with the server " + resource.getResponse().getStatus().getCode(), e);
            return;
        } finally {
            resource.release();
        }
    }

    /**
     * Fetches the affiliates for the given code in a single page (start=0, count=1000), so at most
     * 1000 come back. It unwraps the "hj.dataSearchResult" node through Affiliates, and a
     * non-success status becomes a ServiceException.
     */
    public List<Affiliate> loadAffiliates(String code) throws Throwable {
        String url = baseUrl + "services/dataservice/" + code + "/college?start=0&count=1000";
        Log.d("ServiceController", url);
        ClientResource resource = new ClientResource(url);
        List<Affiliate> retList = null;

        try {
            resource.setMethod(Method.GET);
            resource.get(MediaType.APPLICATION_JSON);
            // The body is logged before the status check, so error bodies appear in the log too.
            Log.d("ServiceController", resource.getResponse().getEntityAsText());
            if (resource.getResponse().getStatus().isSuccess()) {
                JsonNode rootNode = mapper.readTree(resource.getResponse().getEntityAsText());
                // If the key is absent, aaNode is null and Affiliates receives null.
                JsonNode aaNode = rootNode.get("hj.dataSearchResult");
                Affiliates aa = new Affiliates(aaNode);
                retList = aa.getAffiliates();
            } else {
                Log.d("ServiceController", "List Affiliate:: inside else...." + resource.getResponse().getStatus().getCode());
                throw new ServiceException(resource.getResponse().getStatus());
            }

        } catch (ServiceException se) {
            // Rebuilds the exception from the current response status, so the status raised in the
            // else branch reaches the caller unchanged. Parse and transport errors are not caught
            // here and pass through, since the method declares Throwable.
            throw new ServiceException(resource.getResponse().getStatus());
        } finally {
            resource.release();
        }

        return retList;
    }

    /**
     * Lists task types for an affiliate using the caller's session. The result is null when the
     * body is null, otherwise the listings built from the "hj.tasks" node.
     */
    public List<MyListing> loadMyListings(String affiliate, LoginInfo info) throws Throwable {
        String url = baseUrl + "services/taskservice/types/" + affiliate;
        ClientResource res = new ClientResource(url);
        List<MyListing> retList = null;
        try {
            res.setMethod(Method.GET);
            // The JSESSIONID value captured by tryLogin ties this request to the logged-in server
            // session; the other cookie-carrying methods follow the same pattern.
            Cookie sessionIdCookie = new Cookie("JSESSIONID", info.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            res.get(MediaType.APPLICATION_JSON);
            if (res.getResponse().getStatus().isSuccess()) {
                String jsonString = res.getResponse().getEntityAsText();
                // A null body leaves retList null, so callers must accept null as well as a list.
                if (jsonString != null) {
                    Log.d("SC", "loadMyListing :: " + res.getResponse().getEntityAsText());
                    MyListings sa = new MyListings(mapper.readTree(res.getResponse().getEntityAsText()).get("hj.tasks"));
                    retList = sa.getListings();
                }

            } else {
                Log.d("ServiceController", "loadMyListing:: inside else...." + res.getResponse().getStatus().getCode());
                throw new ServiceException(res.getResponse().getStatus());
            }

        } catch (ServiceException se) {
            throw new ServiceException(res.getResponse().getStatus());

        } finally {
            res.release();
        }
        return retList;
    }

    /**
     * Each public loader delegates the HTTP call to a private AsJsonNode helper, then hands the
     * node and the request's includeCategories flag to the matching wrapper type.
     */
    public Shows loadShows(ShowRequest req) throws Throwable {
        return new Shows(loadShowsAsJsonNode(req), req.isIncludeCategories());
    }

    public MobileStores loadMobileStores(MobileStoreRequest req) throws Throwable {
        return new MobileStores(loadMobileStoresAsJsonNode(req), req.isIncludeCategories());
    }

    public Offers loadOffers(OfferRequest req) throws Throwable {
        // The false third argument marks regular offers. loadOneTimeOffers passes true over the
        // same endpoint.
        return new Offers(loadOffersAsJsonNode(req), req.isIncludeCategories(), false);
    }

    /**
     * Runs three requests in argument order (shows, offers, mobile stores) and combines the nodes.
     * A null mobileStoreRequest yields a null third node without a request, but a failure in the
     * first two calls aborts the whole call.
     */
    public ShowsOrOffers loadShowsOrOffers(ShowRequest showRequest, OfferRequest offerRequest, MobileStoreRequest mobileStoreRequest) throws Throwable {
        return new ShowsOrOffers(loadShowsAsJsonNode(showRequest), loadOffersAsJsonNode(offerRequest), loadMobileStoresAsJsonNode(mobileStoreRequest));
    }

    /**
     * Posts the offer request to the units search endpoint, with the path ordered buying affiliate
     * then listing affiliate. It reads the single Offer out of "hj.searchResult" via
     * OfferFromUnit.
     */
    public Offer getOfferFromUnit(OfferRequest offer) throws Throwable {
        //services/inventoryservice/{from affiliate}/{to affiliate}/units/search POST
        String url = baseUrl + "services/inventoryservice/" + offer.getBuyingAffiliate() + "/" + offer.getListingAffiliate() + "/units/search";
        Log.d("Service", "getofferfromunit" + url);
        ClientResource res = new ClientResource(url);
        try {

            res.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", offer.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            JsonRepresentation in = new JsonRepresentation(offer.toJson());
            res.post(in, MediaType.APPLICATION_JSON);
            if (res.getResponse().getStatus().isSuccess()) {
                Log.d("ServiceController", "OfferDetailsResponse :: " + res.getResponse().getEntityAsText());
                JsonNode offerNode = mapper.readTree(res.getResponse().getEntityAsText()).get("hj.searchResult");
                // Returning from inside try still runs the release in finally.
                return new OfferFromUnit(offerNode).getOffer();
            } else {
                Log.d("ServiceController", "OfferDetails::inside else...." + res.getResponse().getStatus().getCode());
                throw new ServiceException(res.getResponse().getStatus());
            }

        } catch (ServiceException se) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }
    }

    /**
     * Same endpoint and cookie handling as getOfferFromUnit, but the result node becomes a
     * MobileStore through MobileStoreUnit.
     */
    public MobileStore getUnitFromStores(MobileStoreRequest mobileStore) throws Throwable {

        String url = baseUrl + "services/inventoryservice/" + mobileStore.getBuyingAffiliate() + "/" + mobileStore.getListingAffiliate() + "/units/search";
        Log.d("ServiceController", "MobileStoreUrl" + url);
        ClientResource res = new ClientResource(url);
        try {
            res.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", mobileStore.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            JsonRepresentation in = new JsonRepresentation(mobileStore.toJson());
            res.post(in, MediaType.APPLICATION_JSON);
            if (res.getResponse().getStatus().isSuccess()) {
                Log.d("ServiceController", "MobileStoreUnitResponse :: " + res.getResponse().getEntityAsText());
                JsonNode tuResultNode = mapper.readTree(res.getResponse().getEntityAsText()).get("hj.searchResult");
                return new MobileStoreUnit(tuResultNode).getMobileStore();
            } else {
                Log.d("ServiceController", "MSREsponse::inside else...." + res.getResponse().getStatus().getCode());
                throw new ServiceException(res.getResponse().getStatus());
            }
        } catch (ServiceException se) {
            throw new ServiceException(res.getResponse().getStatus());

        } finally {
            res.release();
        }
    }

    /**
     * Offer search used by loadOffers and loadShowsOrOffers. It returns the raw "hj.searchResult"
     * node, which is null if the key is missing, and leaves interpretation to Offers.
     */
    private JsonNode loadOffersAsJsonNode(OfferRequest req) throws Throwable {
        //offer url
        String url = baseUrl + "services/inventoryservice/" + req.getBuyingAffiliate() + "/" + req.getListingAffiliate() + "/offers/search";
        Log.d("Service", "getofferasjson" + url);
        ClientResource resorderoffer = new ClientResource(url);
        try {
            resorderoffer.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", req.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            resorderoffer.setCookies(cookies);
            JsonRepresentation in = new JsonRepresentation(req.toJson());
            resorderoffer.post(in, MediaType.APPLICATION_JSON);
            if (resorderoffer.getResponse().getStatus().isSuccess()) {
                Log.d("ServiceController", "" + resorderoffer.getResponse().getEntityAsText());
                return mapper.readTree(resorderoffer.getResponse().getEntityAsText()).get("hj.searchResult");
            } else {
                Log.d("ServiceController", "OfferResponse::inside else...." + resorderoffer.getResponse().getStatus().getCode());
                throw new ServiceException(resorderoffer.getResponse().getStatus());
            }
        } catch (ServiceException se) {
            throw new ServiceException(resorderoffer.getResponse().getStatus());
        } finally {
            resorderoffer.release();
        }
    }

    /**
     * Sends the same request as loadOffers; only the true flag passed to Offers differs, so
     * one-time versus regular is decided while parsing, not by the server call.
     */
    public Offers loadOneTimeOffers(OfferRequest req) throws Throwable {
        return new Offers(loadOneTimeOffersAsJsonNode(req), req.isIncludeCategories(), true);
    }

    /**
     * Posts req.toJson() to offers/search, the same request as loadOffersAsJsonNode; only the log
     * text differs.
     */
    private JsonNode loadOneTimeOffersAsJsonNode(OfferRequest req) throws Throwable {
        //offer url
        String url = baseUrl + "services/inventoryservice/" + req.getBuyingAffiliate() + "/" + req.getListingAffiliate() + "/offers/search";
        Log.d("ServiceController", "OTO Url :: " + url);
        ClientResource resorderoffer = new ClientResource(url);
        try {
            resorderoffer.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", req.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            resorderoffer.setCookies(cookies);
            JsonRepresentation in = new JsonRepresentation(req.toJson());
            resorderoffer.post(in, MediaType.APPLICATION_JSON);
            if (resorderoffer.getResponse().getStatus().isSuccess()) {
                Log.d("ServiceController", "OTOresponse" + resorderoffer.getResponse().getEntityAsText());
                return mapper.readTree(resorderoffer.getResponse().getEntityAsText()).get("hj.searchResult");
            } else {
                Log.d("ServiceController", "OTO::inside else...." + resorderoffer.getResponse().getStatus().getCode());
                throw new ServiceException(resorderoffer.getResponse().getStatus());
            }
        } catch (ServiceException se) {
            throw new ServiceException(resorderoffer.getResponse().getStatus());
        } finally {
            resorderoffer.release();
        }
    }

    /**
     * Browses shows without a session cookie, so it works before login. It returns the
     * "hj.searchResult" node.
     */
    private JsonNode loadShowsAsJsonNode(ShowRequest req) throws Throwable {
        //showurl
        String url = baseUrl + "services/inventoryservice/" + req.getBuyingAffiliate() + "/" + req.getListingAffiliate() + "/shows/browse";
        Log.d("ServiceController", "Shows Url :: " + url);
        ClientResource resorder = new ClientResource(url);

        try {
            resorder.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(req.toJson());
            resorder.post(in, MediaType.APPLICATION_JSON);
            if (resorder.getResponse().getStatus().isSuccess()) {
                Log.d("ServiceController", "Showresponse" + resorder.getResponse().getEntityAsText());
                return mapper.readTree(resorder.getResponse().getEntityAsText()).get("hj.searchResult");

            } else {
                Log.d("ServiceController", "ShowResponse::inside else...." + resorder.getResponse().getStatus().getCode());
                throw new ServiceException(resorder.getResponse().getStatus());
            }
        } catch (ServiceException se) {
            throw new ServiceException(resorder.getResponse().getStatus());
        } finally {
            resorder.release();
        }
    }

    private JsonNode loadMobileStoresAsJsonNode(MobileStoreRequest req) throws Throwable {
        JsonNode msResultsNode = null;
        // A null request returns null without any network call; loadShowsOrOffers relies on this
        // to skip the mobile store part.
        if (req == null)
            return msResultsNode;
        //Mstore url
        String url = baseUrl + "services/inventoryservice/" + req.getBuyingAffiliate() + "/" + req.getListingAffiliate() + "/units/search";
        Log.d("ServiceController", "MobileStoreUrl" + url);
        ClientResource resorder = new ClientResource(url);

        try {
            resorder.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", req.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            resorder.setCookies(cookies);
            JsonRepresentation in = new JsonRepresentation(req.toJson());
            resorder.post(in, MediaType.APPLICATION_JSON);
            if (resorder.getResponse().getStatus().isSuccess()) {
                Log.d("ServiceController", "MSResponse..in if :: " + resorder.getResponse().getEntityAsText());
                msResultsNode = mapper.readTree(resorder.getResponse().getEntityAsText()).get("hj.searchResult");
            } else {
                Log.d("ServiceController", "MSResponse..inside else...." + resorder.getResponse().getStatus().getCode());
                throw new ServiceException(resorder.getResponse().getStatus());
            }
        } catch (ServiceException se) {
            throw new ServiceException(resorder.getResponse().getStatus());
        } finally {
            resorder.release();
        }

        // Reached only on success or a null request. Null here means either a null request or a
        // body without "hj.searchResult".
        return msResultsNode;
    }

    /**
     * Adds or replaces the X-Referer-For header carrying the caller's source tag. Restlet keeps
     * extra HTTP headers in the request attribute map under "org.restlet.http.headers", so the
     * series is created and stored there on first use.
     */
    private void addOAuthHeader(ClientResource res, String source) {
        ConcurrentMap<String, Object> map = res.getRequest().getAttributes();
        // Unchecked cast; when present, the attribute holds a Series of Header.
        Series<Header> headers = (Series<Header>) map.get("org.restlet.http.headers");
        if (headers == null) {
            headers = new Series<Header>(Header.class);
            map.putIfAbsent("org.restlet.http.headers", headers);
        }
        // set replaces an existing header of the same name, so calling twice leaves a single
        // value.
        headers.set("X-Referer-For", source);
    }

    /**
     * Posts the signup JSON, built with baseUrl, together with the source header. When signup
     * succeeds and an OAuth request is given, the returned Response comes from the token update
     * instead, so callers see the second call's status.
     */
    public Response signup(SignupRequest signup, OAuthRequest oAuth) throws Throwable {
        String url = baseUrl + "services/accountservice/membership/signup";
        ClientResource res = new ClientResource(url);
        Response response;

        try {
            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(signup.toJson(baseUrl));
            addOAuthHeader(res, signup.getSource());
            res.post(in, MediaType.APPLICATION_JSON);
            // The Response is captured inside try so it is still available after release in
            // finally.
            response = res.getResponse();

        } catch (Exception ex) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }
        // Example: a 200 signup with oAuth null returns the signup response. With oAuth set, the
        // same 200 leads to updateOAuthToken, and its response is returned instead. A non-success
        // signup is returned as is.
        if (response != null && response.getStatus().isSuccess() && oAuth != null)
            response = updateOAuthToken(oAuth);
        return response;
    }

    /**
     * Posts the OAuth token JSON to oauth/update with the source header and returns the raw
     * response. tryLogin calls it after a 401 so that the retry in login can succeed; signup calls
     * it after a successful signup.
     */
    private Response updateOAuthToken(OAuthRequest oAuth) {
        String url = baseUrl + "services/accountservice/oauth/update";
        ClientResource res = new ClientResource(url);

        try {

            res.setMethod(Method.POST);
            String json = oAuth.toJson(baseUrl);
            JsonRepresentation in = new JsonRepresentation(json);

            addOAuthHeader(res, oAuth.getSource());

            res.post(in, MediaType.APPLICATION_JSON);

            return res.getResponse();

        } catch (Exception ex) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }

    }

    /**
     * Creates a pending transaction for the trade with the session cookie and returns it parsed
     * from "hj.pendingTransaction".
     */
    public PendingTransaction checkout(TradingRequest tradingRequest) throws Throwable {

        String url = baseUrl + "services/transactionservice/" + tradingRequest.getBuyingAffiliate() + "/" + tradingRequest.getListingAffiliate() + "/create_pending";
        ClientResource checkoutResource = new ClientResource(url);

        try {
            checkoutResource.setMethod(Method.POST);

            Cookie sessionIdCookie = new Cookie("JSESSIONID", tradingRequest.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            checkoutResource.setCookies(cookies);

            JsonRepresentation in = new JsonRepresentation(tradingRequest.toJson());
            checkoutResource.post(in, MediaType.APPLICATION_JSON);
            Log.d("ServiceController", "PendingTxnResponse :: " + checkoutResource.getResponse().getEntityAsText());

            if (checkoutResource.getResponse().getStatus().isSuccess()) {
                return new PendingTransactionResponse(mapper.readTree(checkoutResource.getResponse().getEntityAsText()).get("hj.pendingTransaction")).getTransaction();
            } else {
                Log.d("ServiceController", "PendingTxnResponse::inside else...." + checkoutResource.getResponse().getStatus().getCode());
                throw new ServiceException(checkoutResource.getResponse().getStatus());
            }

        } catch (Exception ex) {
            // Catches everything, including the ServiceException from the else branch and JSON
            // errors, and rethrows one built from the response status. A parse failure on a 200
            // response is therefore reported with that 200 status.
            throw new ServiceException(checkoutResource.getResponse().getStatus());
        } finally {
            checkoutResource.release();
        }
    }

    /**
     * Pre-checkout step, sent with the session cookie and source header. The body is built with
     * baseUrl, and the result is the text at hj.tradingResponse.credit.paymentResponse.otherInfo.
     */
    public String precheckout(BuyRequest request) throws Throwable {
        String url = baseUrl + "services/transactionservice/" + request.getBuyingAffiliate() + "/" + request.getListingAffiliate() + "/pre-checkout";
        Log.d("ServiceController", "PreCheckout URL " + url);
        ClientResource preCheckoutResource = new ClientResource(url);

        try {
            preCheckoutResource.setMethod(Method.POST);

            Cookie sessionIdCookie = new Cookie("JSESSIONID", request.getSessionId());
            Series<Cookie> cookies = new Series<>(Cookie.class);
            cookies.add(sessionIdCookie);
            preCheckoutResource.setCookies(cookies);

            addOAuthHeader(preCheckoutResource, request.getSource());

            JsonRepresentation in = new JsonRepresentation(request.toJson(baseUrl));
            preCheckoutResource.post(in, MediaType.APPLICATION_JSON);
            Log.d("ServiceController", "PreCheckoutResponse :: " + preCheckoutResource.getResponse().getEntityAsText());

            if (preCheckoutResource.getResponse().getStatus().isSuccess()) {
                String jsonResult = preCheckoutResource.getResponse().getEntityAsText();
                // Each get returns null for a missing key, so any absent level raises
                // NullPointerException, which the catch turns into a ServiceException with the
                // response status.
                return mapper.readTree(jsonResult).get("hj.tradingResponse").get("credit").get("paymentResponse").get("otherInfo").asText();
            } else {
                Log.d("ServiceController", "PreCheckout..inside else...." + preCheckoutResource.getResponse().getStatus().getCode());
                throw new ServiceException(preCheckoutResource.getResponse().getStatus());
            }

        } catch (Exception ex) {
            throw new ServiceException(preCheckoutResource.getResponse().getStatus());
        } finally {
            preCheckoutResource.release();
        }
    }

    /**
     * Final checkout of a buy request, with the same cookie and header as precheckout. The body
     * here is request.toJson() without baseUrl, and the result is read from
     * "hj.transactionResponse".
     */
    public PaymentTransaction paymentCheckout(BuyRequest request) throws Throwable {
        String url = baseUrl + "services/transactionservice/" + request.getBuyingAffiliate() + "/" + request.getListingAffiliate() + "/checkout";
        Log.d("ServiceController", "CheckoutUrl :: " + url);
        ClientResource checkoutResource = new ClientResource(url);

        try {
            checkoutResource.setMethod(Method.POST);

            Cookie sessionIdCookie = new Cookie("JSESSIONID", request.getSessionId());
            Series<Cookie> cookies = new Series<>(Cookie.class);
            cookies.add(sessionIdCookie);
            checkoutResource.setCookies(cookies);

            addOAuthHeader(checkoutResource, request.getSource());
            JsonRepresentation in = new JsonRepresentation(request.toJson());
            checkoutResource.post(in, MediaType.APPLICATION_JSON);
            Log.d("ServiceController", "CheckoutResponse :: " + checkoutResource.getResponse().getEntityAsText());

            if (checkoutResource.getResponse().getStatus().isSuccess()) {
                return new PaymentTransactionResponse(mapper.readTree(checkoutResource.getResponse().getEntityAsText()).get("hj.transactionResponse")).getTransaction();
            } else {
                Log.d("ServiceController", "Checkout..inside else...." + checkoutResource.getResponse().getStatus().getCode());
                throw new ServiceException(checkoutResource.getResponse().getStatus());
            }

        } catch (Exception ex) {
            throw new ServiceException(checkoutResource.getResponse().getStatus());
        } finally {
            checkoutResource.release();
        }
    }

    /**
     * Cancels the transaction named in the path and returns the "type" text of the
     * "hj.transaction" node sent back.
     */
    public String cancelTransaction(CancelTransactionRequest cancelTransactionRequest) throws Throwable {
        String url = baseUrl + "services/transactionservice/" + cancelTransactionRequest.getTxnId() + "/cancel";
        Log.d("ServiceTransactionURL", url);
        ClientResource resorder = new ClientResource(url);

        try {
            resorder.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", cancelTransactionRequest.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            resorder.setCookies(cookies);
            addOAuthHeader(resorder, cancelTransactionRequest.getSource());
            JsonRepresentation in = new JsonRepresentation(cancelTransactionRequest.toJson(baseUrl));
            resorder.post(in, MediaType.APPLICATION_JSON);
            Log.d("ServiceController", "CancelTxn :: " + resorder.getResponse().getEntityAsText());
            if (resorder.getResponse().getStatus().isSuccess()) {
                String jsonResult = resorder.getResponse().getEntityAsText();
                return mapper.readTree(jsonResult).get("hj.transaction").get("type").asText();
            } else {
                Log.d("ServiceController", "CancelTxn..inside else...." + resorder.getResponse().getStatus().getCode());
                throw new ServiceException(resorder.getResponse().getStatus());
            }
        } catch (Exception e) {
            throw new ServiceException(resorder.getResponse().getStatus());
        } finally {
            resorder.release();
        }
    }

    /**
     * Creates a task without a session cookie. It returns the Response even for error statuses and
     * catches nothing, so transport failures reach the caller unchanged.
     */
    public Response sendAnonTaskRequest(TaskRequest task) {
        String url = baseUrl + "services/taskservice/request/create";
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(task.toJson());
            res.post(in, MediaType.APPLICATION_JSON);
            Log.d("ServiceTransaction", res.getResponse().getEntityAsText());
            return res.getResponse();
        } finally {
            res.release();
        }
    }

    /**
     * Authenticated variant of sendAnonTaskRequest: same pattern, but it posts to
     * taskservice/create with the session cookie.
     */
    public Response sendAuthenticatedTaskRequest(TaskRequest task) {
        String url = baseUrl + "services/taskservice/create";
        Log.d("ServiceController", "task request create :: " + url);
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.POST);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", task.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            JsonRepresentation in = new JsonRepresentation(task.toJson());
            res.post(in, MediaType.APPLICATION_JSON);
            Log.d("ServiceController", "ServiceTransaction Task :: " + res.getResponse().getEntityAsText());
            return res.getResponse();
        } finally {
            res.release();
        }
    }


    /**
     * Looks up the new affiliate's college record through the current affiliate's data service and
     * copies its name and icon into loginInfo. A non-success status or a missing "hj.college" node
     * leaves loginInfo unchanged and returns it.
     */
    public LoginInfo addCollegeDetails(LoginInfo loginInfo) throws Throwable {
        ClientResource res = new ClientResource(baseUrl + "services/dataservice/" + loginInfo.getAffiliateCode() + "/college/" + loginInfo.getNewAffiliate());
        Log.d("ServiceController", baseUrl + "services/dataservice/" + loginInfo.getAffiliateCode() + "/college/" + loginInfo.getNewAffiliate());
        Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
        Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
        cookies.add(sessionIdCookie);
        res.setCookies(cookies);
        addOAuthHeader(res, loginInfo.getSource());
        res.get(MediaType.APPLICATION_JSON);
        // The request and body read happen before the try, so errors from get propagate as thrown
        // rather than through the catch below.
        String json = res.getResponse().getEntityAsText();
        Log.d("ServiceController", json);
        try {
            if (res.getResponse().getStatus().isSuccess()) {
                JsonNode pNode = mapper.readTree(json).get("hj.college");
                Log.d("ServiceController", "" + pNode);
                if (pNode != null) {
                    // Assumes "name" and "icon" exist once the college node does; a missing one
                    // throws NullPointerException, which is caught and wrapped with the response
                    // status.
                    Log.d("ServiceController", pNode.get("name").asText());
                    loginInfo.setAffiliateName(pNode.get("name").asText());
                    loginInfo.setAffiliateIcon(pNode.get("icon").asText());
                }
            }
        } catch (Exception e) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }

        return loginInfo;
    }


    /**
     * Refreshes membership data for loginInfo's affiliate and copies person and affiliate fields
     * into the same object, which it then returns.
     */
    public LoginInfo addMembershipDetails(LoginInfo loginInfo) throws Throwable {
        ClientResource res = new ClientResource(baseUrl + "services/accountservice/memberships/" + loginInfo.getAffiliateCode());

        Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
        Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
        cookies.add(sessionIdCookie);
        res.setCookies(cookies);
        addOAuthHeader(res, loginInfo.getSource());
        res.get(MediaType.APPLICATION_JSON);
        String json = res.getResponse().getEntityAsText();
        try {
            if (res.getResponse().getStatus().isSuccess()) {

                JsonNode mNode = mapper.readTree(json).get("hj.membership");

                // This not-found exception is caught by the catch below and replaced by one built
                // from the response status, so the caller sees the HTTP status rather than 404.
                if (mNode == null)
                    throw new ServiceException(Status.CLIENT_ERROR_NOT_FOUND.getCode());

                Membership m = new Membership(mNode);

                loginInfo.setServerId(m.getPerson());
                loginInfo.setName(m.getPersonName());
                // A non-null newAffiliate wins over the current affiliate name for display, and is
                // also stored in newAffiliate below.
                if (m.getNewAffiliate() != null) {
                    loginInfo.setAffiliateName(m.getNewAffiliate());
                } else {
                    loginInfo.setAffiliateName(m.getAffiliateName());
                }
                loginInfo.setAffiliateIcon(m.getAffiliateIcon());
                loginInfo.setImage(m.getPersonImage());
                loginInfo.setEmailAddress(m.getPersonEmail());
                loginInfo.setGender(m.getGender());
                loginInfo.setBirthday(m.getBirthday());
                loginInfo.setDepartment(m.getDepartment());
                loginInfo.setMembershipCode(m.getCode());
                loginInfo.setNewAffiliate(m.getNewAffiliate());


            } else {
                throw new ServiceException(res.getResponse().getStatus());
            }
        } catch (Exception e) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }

        return loginInfo;
    }

    /**
     * Always throws and never returns normally. It unwraps a Restlet ResourceException to its
     * cause, then maps ConnectException to a communication error and an IOException whose message
     * contains "No authentication" to 401; anything else gets the given status.
     */
    private void handleException(Throwable e, Status status) {


        if (e instanceof ResourceException)
            e = e.getCause();

        // ConnectException is a subtype of IOException, so it must be tested first or it would
        // fall into the IOException branch. Example: a ResourceException wrapping a refused
        // connection yields the CONNECTOR_ERROR_COMMUNICATION code.
        if (e instanceof ConnectException) {
            throw new ServiceException(Status.CONNECTOR_ERROR_COMMUNICATION.getCode());
        } else if (e instanceof IOException) {
            if (e.getMessage().contains("No authentication")) {
                throw new ServiceException(Status.CLIENT_ERROR_UNAUTHORIZED.getCode());
            } else {
                throw new ServiceException(status);
            }
        }

        throw new ServiceException(status);
    }

    /**
     * Makes one login attempt. It posts the login form to capture JSESSIONID, then loads person
     * details and the affiliate's membership into a new LoginInfo. It returns null only when the
     * server answered 401, isOUpdated is false and an OAuth request exists, after refreshing the
     * token.
     */
    public LoginInfo tryLogin(LoginRequest lr, OAuthRequest oauth, boolean isOUpdated, String affiliate) throws Throwable {
        String source = null;

        // The OAuth request's source wins when present. It is sent as X-Referer-For on every
        // request of this login and stored in the result.
        if (oauth != null)
            source = oauth.getSource();
        else
            source = lr.getSource();

        LoginInfo loginInfo = new LoginInfo();

        String url = baseUrl + "login.html";
        Log.d("ServiceController", url);
        ClientResource res2 = new ClientResource(url);
        try {
            res2.setMethod(Method.POST);

            Form form = new Form();
            form.add("username", lr.getEmailAddress());

            // OAuth logins may have no password; the field is then left out of the form entirely.
            if (lr.getPassword() != null) {
                form.add("password", lr.getPassword());
            }


            form.add("successUrl", baseUrl + "services/accountservice/memberships/all");

            addOAuthHeader(res2, source);

            res2.post(form.getWebRepresentation());
            Response response = res2.getResponse();

            // Takes the first JSESSIONID cookie setting. If none is returned, the later requests
            // in this method go out without a session value from this login.
            for (CookieSetting setting : response.getCookieSettings()) {
                if (setting.getName().equals("JSESSIONID")) {
                    loginInfo.setSessionId(setting.getValue());
                    break;
                }
            }
        } catch (Exception e) {
            // Inspects the status only when a response exists; without one, the original exception
            // is rethrown.
            if (res2 != null && res2.getResponse() != null && res2.getResponse().getStatus() != null) {

                // Worked case: on the first call (isOUpdated false, oauth present) the server
                // replies 401, so the token is refreshed and null is returned. login then calls
                // again with isOUpdated true, and a second 401 goes to handleException instead of
                // another refresh.
                if (Status.CLIENT_ERROR_UNAUTHORIZED.equals(res2.getResponse().getStatus()) && !isOUpdated
                        && oauth != null) {
                    // not authorized, so update the token and let the caller retry
                    updateOAuthToken(oauth);
                    return null;
                }
                // handleException always throws, so execution never continues past here on this
                // path.
                handleException(e, res2.getResponse().getStatus());
            } else {
                throw e;
            }
        } finally {
            res2.release();
        }

        // Must run after the session id is captured, because it authenticates with that cookie; it
        // fills the address fields in loginInfo.
        getPersonDetails(loginInfo);

        // The affiliate argument chooses which membership is loaded, and its fields then overwrite
        // those in loginInfo.
        String url3 = baseUrl + "services/accountservice/memberships/" + affiliate;

        ClientResource res3 = new ClientResource(url3);
        Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
        Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
        cookies.add(sessionIdCookie);
        res3.setCookies(cookies);
        addOAuthHeader(res3, source);
        // Sent outside the try, so transport errors from this get propagate directly.
        res3.get(MediaType.APPLICATION_JSON);
        try {

            if (res3.getResponse().getStatus().isSuccess()) {
                String json = res3.getResponse().getEntityAsText();
                JsonNode mNode = mapper.readTree(json).get("hj.membership");

                // A body without "hj.membership" is reported here as 401, whereas
                // addMembershipDetails reports the same case as not found.
                if (mNode == null)
                    throw new ServiceException(Status.CLIENT_ERROR_UNAUTHORIZED.getCode());

                Membership m = new Membership(mNode);

                loginInfo.setServerId(m.getPerson());
                loginInfo.setName(m.getPersonName());
                loginInfo.setAffiliateName(m.getAffiliateName());
                loginInfo.setAffiliateIcon(m.getAffiliateIcon());
                loginInfo.setImage(m.getPersonImage());
                loginInfo.setEmailAddress(m.getPersonEmail());
                // Keeps the request's password in loginInfo; it is null for OAuth logins that sent
                // none.
                loginInfo.setPassword(lr.getPassword());
                loginInfo.setAffiliateCode(m.getAffiliateCode());
                loginInfo.setSource(source);
                loginInfo.setMembershipCode(m.getCode());
                // Records whether this login used OAuth; isActive comes from the membership
                // record.
                loginInfo.setIsOauth(oauth != null ? true : false);
                loginInfo.setIsActive(m.isActive());
            } else {
                throw new ServiceException(res3.getResponse().getStatus());
            }
        } finally {
            res3.release();
        }

        return loginInfo;
    }


    /**
     * Clears any existing server session with a logout GET, then calls tryLogin up to twice. A
     * null first result signals that the OAuth token was refreshed after a 401.
     */
    public LoginInfo login(LoginRequest req, OAuthRequest oRequest, String affiliate) throws Throwable {
        //clean before login again
        String logurl = baseUrl + "logout";
        ClientResource logoutres = new ClientResource(logurl);
        try {
            logoutres.setMethod(Method.GET);
            logoutres.get();

        } catch (Exception e) {
            // A failing logout aborts the login before any credentials are sent.
            throw new ServiceException(logoutres.getResponse().getStatus());
        } finally {
            logoutres.release();
        }
        LoginInfo info = tryLogin(req, oRequest, false, affiliate);

        // Only a null result triggers the retry. The second call passes isOUpdated true, and
        // tryLogin returns null only when isOUpdated is false, so the second result is never null.
        if (info == null) {
            info = tryLogin(req, oRequest, true, affiliate);
        }

        return info;
    }

    /**
     * Loads the person record for the session in loginInfo and copies address details into it. Any
     * failure, including a missing "hj.person" node, is rethrown as a ServiceException carrying
     * the resource's status code.
     */
    public LoginInfo getPersonDetails(LoginInfo loginInfo) throws Throwable {
        String url = baseUrl + "services/accountservice/";
        Log.d("SC", "inside getPersonDetails:: " + url);
        ClientResource res = new ClientResource(url);


        Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
        Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
        cookies.add(sessionIdCookie);
        res.setCookies(cookies);
        res.get(MediaType.APPLICATION_JSON);
        String json = res.getResponse().getEntityAsText();
        Log.d("SC", "inside getPersonDetails json :: " + json);


        try {
            Log.d("SC", "inside getPersonDetails - try :: ");
            if (res.getResponse().getStatus().isSuccess()) {

                JsonNode pNode = mapper.readTree(json).get("hj.person");

                Log.d("SC", "inside getPersonDetails person node :: " + pNode);

                if (pNode == null)
                    throw new ServiceException(Status.CLIENT_ERROR_NOT_FOUND.getCode());

                Person p = new Person(pNode);

                Log.d("SC", "inside getPersonDetails person :: " + p);

                // Example: with address1 set and address2 null, none of the six fields is copied,
                // not even city, and loginInfo keeps its previous values.
                if (p.getAddress1() != null && p.getAddress2() != null) {
                    Log.d("SC", "inside getPersonDetails - inside if :: ");
                    loginInfo.setAddress1(p.getAddress1());
                    loginInfo.setAddress2(p.getAddress2());
                    loginInfo.setCity(p.getCity());
                    loginInfo.setState(p.getState());
                    loginInfo.setCountry(p.getCountry());
                    loginInfo.setPincode(p.getPincode());
                }
            } else {
                throw new ServiceException(res.getResponse().getStatus());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceException(res.getStatus().getCode());
        } finally {
            res.release();
        }
        return loginInfo;
    }

    /**
     * Posts the update JSON to the person's own path built from serverId, so tryLogin or
     * addMembershipDetails must have set serverId first.
     */
    public void updatePerson(UpdatePersonRequest updatePerson, LoginInfo loginInfo) throws Throwable {
        String url = baseUrl + "services/accountservice/" + loginInfo.getServerId() + "/update";
        Log.d("ServiceController", "update Person url :: " + url);
        ClientResource res = new ClientResource(url);

        try {
            Log.d("SC", "inside updatePerson - try :: ");
            Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);

            res.setMethod(Method.POST);

            Log.d("SC", "inside updatePerson - request json :: " + updatePerson.toString());
            JsonRepresentation in = new JsonRepresentation(updatePerson.toJson());
            res.post(in, MediaType.APPLICATION_JSON);

            Log.d("SC", "updatePerson - respose as text:: " + res.getResponse().getEntityAsText());

            if (!res.getResponse().getStatus().isSuccess()) {
                throw new ServiceException(res.getResponse().getStatus());
            }
        } catch (Exception e) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }

    }

    /**
     * Posts membership changes with the session cookie and the source stored at login. A
     * non-success status or any exception becomes a ServiceException with the response status.
     */
    public void updateMembership(UpdateMembershipReqest updateMembership, LoginInfo loginInfo) throws Throwable {
        String url = baseUrl + "services/accountservice/memberships/update";
        ClientResource membershipUpdateResource = new ClientResource(url);

        String source = loginInfo.getSource();
        try {
            Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            addOAuthHeader(membershipUpdateResource, source);
            membershipUpdateResource.setCookies(cookies);
            membershipUpdateResource.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(updateMembership.toJson());
            membershipUpdateResource.post(in, MediaType.APPLICATION_JSON);

            if (!membershipUpdateResource.getResponse().getStatus().isSuccess()) {
                throw new ServiceException(membershipUpdateResource.getResponse().getStatus());
            }
        } catch (Exception e) {
            throw new ServiceException(membershipUpdateResource.getResponse().getStatus());
        } finally {
            membershipUpdateResource.release();
        }
    }

    /**
     * Ends the server session. login already does this before each login, so callers need not.
     */
    public void logout() {
        String url = baseUrl + "logout";
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.GET);
            res.get();

        } catch (Exception e) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }

    }

    /**
     * Fetches pending booking transactions for the affiliate, first page only (start=0), and
     * returns the "hj.pendingTransactions" node.
     */
    private JsonNode loadMyOrdersAsJsonNode(LoginInfo info) throws Throwable {
        //myorders url
        String url = baseUrl + "services/transactionservice/pending/search?type=booking&affiliate=" + info.getAffiliateCode() + "&start=0";
        Log.d("Transaction list url", "" + url);
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.GET);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", info.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            res.get(MediaType.APPLICATION_JSON);
            if (res.getResponse().getStatus().isSuccess()) {
                return mapper.readTree(res.getResponse().getEntityAsText()).get("hj.pendingTransactions");
            } else {
                Log.d("ServiceController", "MyOrders..inside else...." + res.getResponse().getStatus().getCode());
                throw new ServiceException(res.getResponse().getStatus());
            }
        } catch (Exception e) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }
    }

    /**
     * Fetches booking transactions from transactionservice/search, first page only, and returns
     * the "hj.transactions" node.
     */
    private JsonNode loadMyPurchasesAsJsonNode(LoginInfo info) throws Throwable {
        //mypurchases url
        String url = baseUrl + "services/transactionservice/search?type=booking&affiliate=" + info.getAffiliateCode() + "&start=0";
        Log.d("Purchase Transaction list url", "" + url);
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.GET);
            Cookie sessionIdCookie = new Cookie("JSESSIONID", info.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            res.get(MediaType.APPLICATION_JSON);
            if (res.getResponse().getStatus().isSuccess()) {
                return mapper.readTree(res.getResponse().getEntityAsText()).get("hj.transactions");
            } else {
                Log.d("ServiceController", "MyPurchases..inside else...." + res.getResponse().getStatus().getCode());
                throw new ServiceException(res.getResponse().getStatus());
            }
        } catch (Exception e) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }
    }

    /**
     * Makes two requests in argument order, purchases first and then pending orders, and lets
     * MyOrders merge them into one list; a failure in either aborts the call.
     */
    public List<MyListing> loadMyOrders(LoginInfo req) throws Throwable {
        MyOrders myTransactions = new MyOrders(loadMyPurchasesAsJsonNode(req), loadMyOrdersAsJsonNode(req));
        return myTransactions.getListings();
    }

    /**
     * Uploads a person image as multipart/form-data over a plain HttpURLConnection, followed by
     * affiliate and emailAddress parts. The response body is returned as the image URL and also
     * stored in loginInfo.
     */
    public String uploadImage(LoginInfo loginInfo, InputStream fileInputStream) throws Throwable {
        //Timestamp for unique name of image
        String tmpImgName = (new Date()).getTime() + "_person.jpg";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Each part starts with "--" plus this boundary, and the body ends with "--*****--". This
        // must match the boundary declared in the Content-Type header, or the server cannot split
        // the parts.
        String boundary = "*****";

        // 1 * 1024 * 1024 = 1,048,576 bytes, the largest chunk read from the stream per pass.
        int maxBufferSize = 1 * 1024 * 1024;

        String postURL = baseUrl + "services/accountservice/update_with_image";
        try {

            URL url = new URL(postURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // Declares the same boundary the body is written with.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("personImage", tmpImgName);
            connection.setRequestProperty("affiliate", loginInfo.getAffiliateCode());
            connection.setRequestProperty("emailAddress", loginInfo.getEmailAddress());
            connection.setRequestProperty("X-Referer-For", loginInfo.getSource());

            // The session cookie is set by hand because this path does not go through Restlet's
            // cookie series.
            connection.setRequestProperty("Cookie", "JSESSIONID=" + loginInfo.getSessionId());

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // The file part is named personImage, and its filename is the timestamp name, e.g. a
            // clock value of 1234 gives 1234_person.jpg.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"personImage\";filename=\"" + tmpImgName + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);

            // create a buffer of maximum size

            int bufferSize = maxBufferSize;
            byte[] buffer = new byte[bufferSize];

            //read file and write it into form...
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            // read returns -1 at end of stream, which ends the loop, and each pass writes only
            // bytesRead bytes. Example: a 2,621,440-byte file read in full chunks is written as
            // 1,048,576, 1,048,576 and 524,288 bytes.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            // send multipart form data necesssary after file data...
            outputStream.writeBytes(lineEnd);
            //include other information
            //For the affiliate
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // Each text part uses the same layout as the file part: boundary line, disposition
            // header, blank line, value, line end.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"affiliate\";affiliate=\"" + loginInfo.getAffiliateCode() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(loginInfo.getAffiliateCode());

            outputStream.writeBytes(lineEnd);
            // For the emailAddress
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"emailAddress\";emailAddress=\"" + loginInfo.getEmailAddress() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(loginInfo.getEmailAddress());
            // end of include other information
            outputStream.writeBytes(lineEnd);

            // closing boundary
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Requesting the input stream sends the request and waits for the response.
            InputStream is = connection.getInputStream();
            // Only 200 counts as success here, whereas the Restlet paths accept any 2xx status
            // through isSuccess.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ServiceException(connection.getResponseCode());
            } else {
                int ch;
                StringBuffer b = new StringBuffer();
                // Reads the body byte by byte and casts each byte to char, so only single-byte
                // text comes back intact.
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                String loadedImageUrl = b.toString();
                loginInfo.setImage(loadedImageUrl);
                Log.w("Response", loadedImageUrl);
                // Closes the caller's fileInputStream too, so the caller must not reuse it after a
                // successful upload.
                is.close();
                outputStream.close();
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
                return loadedImageUrl;
            }
        } catch (Exception ex) {
            // Logs and rethrows the same exception, so callers receive the original type.
            Log.w("Upload file to server Exception", "Exception : " + ex.getMessage(), ex);
            throw ex;
        }
    }

    /**
     * Static, so it runs without an instance, and it posts msg as plain text. Its path begins with
     * its own slash, unlike the instance methods, which append paths to a base that already ends
     * in one.
     */
    public static void reportError(String baseUrl, String msg) {
        String url = baseUrl + "/services/taskservice/android/FUB/report_error";
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.POST);
            res.post(msg, MediaType.TEXT_PLAIN);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Posts the password change JSON to the same person update path as updatePerson, with the
     * session cookie and source header. The status is not checked; only exceptions are mapped
     * through handleException.
     */
    public void changePassword(ChangePasswordRequest cpr, LoginInfo loginInfo) throws Throwable {
        String url = baseUrl + "services/accountservice/" + loginInfo.getServerId() + "/update";
        ClientResource res = new ClientResource(url);

        try {
            Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            addOAuthHeader(res, loginInfo.getSource());
            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(cpr.toJson());
            res.post(in, MediaType.APPLICATION_JSON);
        } catch (Exception ex) {
            handleException(ex, res.getResponse().getStatus());
        } finally {
            res.release();
        }

    }

    /**
     * Posts spvr's JSON to the send_totp_password_verification task with the source header but no
     * session cookie. Failures are mapped by handleException.
     */
    public void setPasswordVerificationRequest(SetPasswordVerificationRequest spvr) {
        String url = baseUrl + "services/taskservice/send_totp_password_verification";
        ClientResource res = new ClientResource(url);
        try {

            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(spvr.toJson());

            addOAuthHeader(res, spvr.getSource());

            res.post(in, MediaType.APPLICATION_JSON);
        } catch (Exception ex) {
            handleException(ex, res.getResponse().getStatus());
        } finally {
            res.release();
        }

    }

    /**
     * Posts spr's JSON to update_with_totp_verification with the source header and no session
     * cookie. Exceptions go through handleException, and the status is not checked.
     */
    public void setPasswordRequest(SetPasswordRequest spr) {
        String url = baseUrl + "services/accountservice/update_with_totp_verification";
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(spr.toJson());
            addOAuthHeader(res, spr.getSource());
            res.post(in, MediaType.APPLICATION_JSON);

        } catch (Exception ex) {
            handleException(ex, res.getResponse().getStatus());
        } finally {
            res.release();
        }
    }

    /**
     * Posts the reset request JSON, built with baseUrl, and returns the raw Response for the
     * caller to inspect. The title query parameter is part of the fixed URL.
     */
    public Response sendResetPasswordRequest(ResetPasswordRequest resetRequest) {
        String url = baseUrl + "services/taskservice/send_hmac_password_verification?title=Request for New Verification link";
        ClientResource res = new ClientResource(url);

        try {
            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(resetRequest.toJson(baseUrl));
            addOAuthHeader(res, resetRequest.getSource());
            res.post(in, MediaType.APPLICATION_JSON);
            return res.getResponse();
        } catch (Exception ex) {
            throw new ServiceException(res.getResponse().getStatus());
        } finally {
            res.release();
        }
    }

    /**
     * Searches show details for the listing affiliate as seen from the user's affiliate and wraps
     * "hj.searchResult" in Shows without categories. The status is not checked, so an error body
     * without that key gives Shows a null node.
     */
    public Shows getShowDetails(DetailsRequest detailsRequest, LoginInfo loginInfo) {
        String url = baseUrl + "services/inventoryservice/" + loginInfo.getAffiliateCode() + "/" + detailsRequest.getListingAffiliate() + "/shows/search";
        Log.d("Details url", "" + url);
        ClientResource res = new ClientResource(url);
        try {
            Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);

            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(detailsRequest.toJson());
            res.post(in, MediaType.APPLICATION_JSON);

            Log.d("ServiceController", "Details Response::" + res.getResponse().getEntityAsText());
            // Parse failures are caught below and reported with the resource's status code.
            JsonNode mNode = mapper.readTree(res.getResponse().getEntityAsText()).get("hj.searchResult");
            return new Shows(mNode, false);

        } catch (Exception ex) {
            throw new ServiceException(res.getStatus().getCode());
        } finally {
            res.release();
        }

    }

    /**
     * Geocodes free text through an external geocoding service outside baseUrl, with no cookie or
     * header. Location turns the "results" array into a LocationInfo.
     */
    public LocationInfo getLocation(String location) {
        String url = "http://maps.googleapis.com/maps/api/geocode/json?address=" + location + "&sensor=false";
        Log.d("ServiceController", "LocationUrl :: " + url);
        ClientResource res = new ClientResource(url);
        res.setMethod(Method.GET);
        // Runs outside the try, so a failed request propagates directly.
        res.get(MediaType.APPLICATION_JSON);
        try {
            Log.d("ServiceController", "Location response" + res.getResponse().getEntityAsText());
            JsonNode mNode = mapper.readTree(res.getResponse().getEntityAsText()).get("results");
            return new Location(mNode).getLocationInfo();
        } catch (Exception e) {
            throw new ServiceException(res.getStatus().getCode());
        } finally {
            res.release();
        }

    }

    /**
     * Searches stores scoped by the user's affiliate and the request's listing affiliate, and
     * parses "hj.searchResult" into Store objects without a status check.
     */
    public List<Store> getStoreListings(StoreListingRequest storeRequest, LoginInfo loginInfo) {
        String url = baseUrl + "services/inventoryservice/" + loginInfo.getAffiliateCode() + "/" + storeRequest.getListingAffiliate() + "/stores/search";
        ClientResource res = new ClientResource(url);
        try {
            Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);

            res.setMethod(Method.POST);
            JsonRepresentation in = new JsonRepresentation(storeRequest.toJson());
            res.post(in, MediaType.APPLICATION_JSON);

            return new Stores(mapper.readTree(res.getResponse().getEntityAsText()).get("hj.searchResult")).getListings();

        } catch (Exception ex) {
            throw new ServiceException(res.getStatus().getCode());
        } finally {
            res.release();
        }
    }

    /**
     * Fetches at most 50 push notifications for the user's affiliate and wraps the "hj.tasks"
     * node; any failure becomes a ServiceException with the resource's status code.
     */
    public Notifications getNotifications(LoginInfo loginInfo) {
        String url = baseUrl + "services/taskservice/affiliates/" + loginInfo.getAffiliateCode() + "/push_notifications?count=50";
        Log.d("ServiceController", "Url :: " + url);
        ClientResource res = new ClientResource(url);
        try {
            Cookie sessionIdCookie = new Cookie("JSESSIONID", loginInfo.getSessionId());
            Series<Cookie> cookies = new Series<Cookie>(Cookie.class);
            cookies.add(sessionIdCookie);
            res.setCookies(cookies);
            res.setMethod(Method.GET);
            res.get(MediaType.APPLICATION_JSON);

            return new Notifications(mapper.readTree(res.getResponse().getEntityAsText()).get("hj.tasks"));

        } catch (Exception ex) {
            throw new ServiceException(res.getStatus().getCode());
        } finally {
            res.release();
        }
    }
}
