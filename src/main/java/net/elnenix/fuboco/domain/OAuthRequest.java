/*
 * Holds the fields of an OAuth sign-in request and writes them as a hj.oAuthInfo JSON object
 * through toJson(String).
 */
package net.elnenix.fuboco.domain;

public class OAuthRequest extends AbstractRequest {
	private String emailAddress;
	private String provider;
	private String callbackUrl;
	private String accessToken;
	
	/**
	 * Relative path; toJson(String) prefixes it with the base URL passed in.
	 */
	private static final String GOOGLE_CALLBACK_URL = "services/accountservice/oauth/callback";

	public static final String GOOGLE_PROVIDER="google";

	public OAuthRequest() {
		super();
	}
	

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String value) {
		emailAddress=value;
	}

	
	public String getProvider() {
		return provider;
	}
	

	/**
	 * value must not be null, as equals is called on it. Only the google provider sets
	 * callbackUrl; any other leaves it unset.
	 */
	public void setProvider(String value) {
		provider=value;
		// If google use the default callback URL/
		if (provider.equals(GOOGLE_PROVIDER))
			callbackUrl = GOOGLE_CALLBACK_URL;
	}

	public String getAccessToken() {
		return accessToken;
	}


	public void setAccessToken(String value) {
		accessToken = value;
	}

	/**
	 * Returns null; the JSON comes from toJson(String) instead.
	 */
	@Override
	public String toJson() {
		// Not required
		return null;
	}
	
  
	/**
	 * Built by string concatenation; the affiliate entry is written only when a buying affiliate
	 * is set, and comes first.
	 */
	public String toJson(String baseUrl)
	{
		String json = "{\"hj.oAuthInfo\":{";
		if (getBuyingAffiliate()!=null)
			json = json +"\"affiliate\":\""+getBuyingAffiliate()+"\", ";
		json = json + "\"callbackUrl\":\""+baseUrl+this.callbackUrl+"\", \"provider\":\""+
				getProvider()+"\", \"accessToken\":\""+accessToken+"\"}}";

		return json;
	}
	
}
