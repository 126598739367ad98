/*
 * Holds the app's shared constants: most values are keys under which settings and data are stored
 * or looked up, and the rest are literal values such as order statuses, gender labels, fixed
 * message texts, content type names and two int codes. PropertiesReader in this package writes
 * bundled or downloaded configuration into the default shared preferences under keys defined here,
 * and JsonUtils joins image URLs with DELIMITER. Callers store and compare by these exact strings,
 * so changing a value changes what is written and what later matches, while renaming a constant
 * changes nothing at run time.
 */
package net.elnenix.fuboco.util;

public final class FubocoConstants {

    /**
     * Private and empty, and the class is final, so the holder is never instantiated or extended;
     * members are reached only through the class name.
     */
    private FubocoConstants() {
    }

    /**
     * Boolean preference key set by PropertiesReader.setFromProperties from the supportOfflineMode
     * property, false when that property is absent.
     */
    public static final String SUPPORT_OFFLINE_MODE = "supportOfflineMode";
    /**
     * String preference key for the payment gateway setting, stored as empty text when the
     * paymentGateway property is missing.
     */
    public static final String PAYMENT_GATEWAY = "paymentGateway";
    public static final String PAYMENT_INFO_RESULT = "MyResult";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String STATUS_OPEN = "CANCEL";
    /**
     * The status values are upper-case literals and String.equals is case-sensitive, so any
     * comparison against them must match the exact spelling and case.
     */
    public static final String STATUS_CANCEL = "CANCELLED";
    public static final String STATUS_SHIPPED = "SHIPPED";
    public static final String STATUS_NEW = "ORDERED";
    public static final String STATUS_COMPLETED = "DELIVERED";
    public static final String STATUS_CLOSED = "CLOSED";
    public static final String STATUS_EXPIRED = "EXPIRED";
    public static final String BAD_REQUEST = "Bad request";
    public static final String SESSION_ID = "sessionId";
    public static final String ALL_EVENTS = "allEvents";
    public static final String HIDE_TASK_BUTTON = "hideTaskButton";
    /**
     * Stored from the googleAPIKey property, empty when missing; the key and the property name are
     * the same string.
     */
    public static final String GOOGLE_API_KEY = "googleAPIKey";
    /**
     * Stored from the gcmSenderId property, empty when missing; setFromProperties also writes that
     * value to the debug log.
     */
    public static final String GCM_SENDER_ID = "gcmSenderId";
    public static final String REQUEST_FEATURE = "requestFeature";
    public static final String FROM_SOURCE = "fromSource";
    public static final String LISTING_AFFILIATE = "listingAffiliate";
    public static final String LISTING_AFF_URL = "listingAffiliateUrl";
    public static final String DEFAULT_LOC = "defaultLoc";
    public static final String DOMAIN = "domain";
    public static final String MOBILE_STORE_CODE = "mobileStoreCode";
    public static final String OFFER_CODE = "offerCode";
    public static final String BUYING_AFF_CODE = "buyingAffffiliateCode";
    public static final String CODE = "code";
    public static final String UNIT_CODE = "unitCode";
    public static final String UNIT_NAME = "unitName";
    public static final String LISTING_AFF_CODE = "listingAffiliateCode";
    public static final String EVENT_URL = "eventUrl";
    public static final String STORE_CODES = "storeCodes";
    public static final String PAYMENT_URL = "paymentUrl";
    public static final String PARCELABLE_STORE = "parcelableStore";
    public static final String GENDER_MALE = "Male";
    public static final String GENDER_FEMALE = "Female";
    /**
     * Preference key for the privacy policy location; its value equals the property name
     * setFromProperties reads, with an empty default.
     */
    public static final String PRIVACY_POLICY_FILE = "privacyPolicyFileUrl";
    /**
     * Boolean key, false unless the logoBigConfigured property parses as true, which
     * Boolean.parseBoolean checks case-insensitively.
     */
    public static final String LOGO_BIG_CONFIGURED = "logoBigConfigured";
    public static final String LOGO_SMALL_VISIBLE = "smallLogoVisible";
    public static final String FB_USER_LOGOUT = "fbuserlogout";
    public static final String DEFAULT_AFFILIATE = "defaultAffiliate";
    public static final String RESULT_OBJ = "resultObject";
    /**
     * String key for the affiliate currency, empty text when the affiliateCurrency property is
     * missing.
     */
    public static final String AFFILIATE_CURRENCY = "affiliateCurrency";
    public static final String PERSON_OBJ = "person";
    public static final String COUNTER_OBJECT = "counterObject";
    public static final String LIKED_OFFER = "likedOffer";
    public static final String IS_FROM_ONE_TIME_OFFER = "one time offer";
    public static final String LIKED_PRODUCT = "likedProduct";
    /**
     * Set to true by setFromProperties only for a downloaded properties file; setDataFromURL
     * requires it, together with offline support and no network connection, before it reuses
     * stored settings instead of downloading.
     */
    public static final String REMOTEPROPERTIES_ALREADY_READ = "remotePropertiesAlreadyRead";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String PROCEED_DIRECT_GET_COUPON = "proceed to get coupon";
    public static final String GOOGLE_USER = "googleUser";
    public static final String FB_USER = "facebookUser";
    public static final String SET_PASSWORD_EVENT = "setPasswordEvent";
    public static final String FORGOT_PASSWORD_EVENT = "forgotPasswordEvent";
    public static final String HOME_FEED = "homeFeed";
    public static final String MY_PROFILE = "myProfile";
    public static final String PERSONAL_INFO = "personalInfo";
    public static final String CHANGE_PASSWORD = "changePasword";
    public static final String CHANGE_ADDRESS = "changeAddress";
    public static final String SETTINGS = "settings";
    public static final String NETWORK = "network";
    public static final String BRAND_AFFILIATE = "brandAffiliate";
    public static final String ABOUT = "about";
    public static final String OFFERS = "offers";
    public static final String MOBILE_STORE = "mobileStore";
    public static final String SHOW_MOBILE_STORES = "showMobileStores";
    public static final String SHOW_NOTIFICATIONS = "showNotifications";
    public static final String SERVICES = "services";
    public static final String WORKSHOPS_INTERNSHIPS = "workshopsAndInternships";
    public static final String NOTIFICATIONS = "notifications";
    public static final String FAQ = "faq";
    public static final String PENDING_TRAXS = "pendingTraxs";
    public static final String NETWORK_PARTICIPANT = "networkParticipant";
    /**
     * Same text as LOGOUT, so both constants address the same key or value.
     */
    public static final String LOG_OUT = "logout";
    /**
     * Unlike most entries this holds a fragment of HTML markup, an opening form tag, not a key
     * name.
     */
    public static final String FORM = "<form";
    public static final String INCLUDE_CATEGORIES = "includeCategories";
    public static final String SEARCH_TEXT = "searchText";
    public static final String APP_LOGININFO = "appLoginInfo";
    public static final String LOGIN_FUBOCO = "fubocoLogin";
    public static final String LOGIN_GOOGLE = "googleLogin";
    public static final String LOGIN_FACEBOOK = "facebookLogin";
    /**
     * Stored from the appOAuthHeaderValue property, which has no default, so a missing property
     * leaves no stored value.
     */
    public static final String OAUTH_HEADER_VALUE = "oAuthHeaderValue";
    public static final String PARCELABLE_SIGNUP_REQUEST = "parcelableSignupRequest";
    public static final String PARCELABLE_MS_REQUEST = "parcelableMSRequest";
    public static final String PARCELABLE_BUY_REQUEST = "parcelableBuyRequest";
    public static final String PARCELABLE_OAUTH_REQUEST = "parcelableOAuthRequest";
    public static final String PARCELABLE_SHOW_OFFER = "parcelableShowOrOffer";
    public static final String PARCELABLE_SHOW = "parcelableShow";
    public static final String APP_PREFERENCES = "applicationPreferences";
    public static final String LOGOUT = "logout";
    public static final String PTZ_FB_URL = "pointizeFacebookUrl";
    public static final String PTZ_TWITTER_URL = "pointizeTwitterUrl";
    /**
     * Preference key for the terms and conditions location; setFromProperties fills it from the
     * differently named termsAndConditionsUrl property, so renaming one string doesn't rename the
     * other.
     */
    public static final String TERMS_AND_COND_FILE = "termsAndCondFileUrl";
    public static final String GCM_PERSON_ID = "gcmPersonId";
    public static final String GCM_SOURCE = "gcmSource";
    public static final String NOTIFICATION_MESSAGE = "notificationMessage";
    public static final String USER_NAME = "username";
    public static final String PASSWORD = "password";
    public static final String CATEGORY = "category";
    public static final String DATE_TAG = "date";
    public static final String TIME_TAG = "time";
    public static final String EVENT1 = "event1";
    public static final String EVENT2 = "event2";
    public static final String COLLEGE_TAG = "College";
    public static final String DEPARTMENT_TAG = "department";
    public static final String PARTICIPANT_TAG = "participant";
    public static final String BIRTHDAY_TAG = "birthday";
    public static final String GENDER_TAG = "gender";
    public static final String EMAIL_ADDRESS_TAG = "emailAddress";
    public static final String NAME_TAG = "name";
    public static final String EVENTS_CATEGORY = "eventsCategory";
    /**
     * Key and property name are the same string; empty text when serverHmacURL is missing.
     */
    public static final String SERVER_HMAC_URL = "serverHmacURL";
    public static final String SOCIAL_SIGNIN_ENABLED = "socialSigninEnabled";
    public static final String MOBILE_SET_PWD_ENABLE = "mobileSetPasswordEnable";
    public static final String DEFAULT_LOCATION = "Default Location";
    public static final String MOBILE_STORE_TYPE = "Mobile Store";
    public static final String OFFER_TYPE = "OFFER";
    public static final String EVENT_TYPE = "Event";
    public static final String WORKSHOP_INTRN_TYPE = "Workshop & Internship";
    /**
     * Percent-delimited token texts rather than key names.
     */
    public static final String EVENT_USER_NAME = "%pointize_name%";
    public static final String EVENT_USER_EMAIL = "%pointize_email%";
    public static final String EVENT_CALLBACK_URL = "eventCallbackUrl";
    public static final String SHOW_TYPE = "type";
    public static final String FAIL = "Fail";
    public static final String ICON_TAG = "icon";
    public static final String IS_CHANGE_PASSWORD = "isChangePassword";
    public static final String SUCCESS = "Success";
    public static final String IS_FORGOT_PASSWORD = "isForgotPassword";
    public static final String SESSION_EXPIRED = "Session expired";
    public static final String INCORRECT_OLD_PWD = "Incorrect old password";
    public static final String DATA_EXIST = "Email or Phone exist";
    public static final String CATEGORY_ALL = "All";
    public static final String MOBILE_STORE_CATEGORY = "mobileStoresCategory";
    public static final String WORKSHOP_INTERN_CATEGORY = "workshopAndInternshipCategory";
    public static final String OFFERS_CATEGORY = "offersCategory";
    public static final String LIKE_SRC_OFFER = "Offers";
    public static final String LIKE_SRC_MOBILE_STORE = "Mobile_Stores";
    public static final String LIKE_SOURCE = "source";
    /**
     * Same text as MOBILE_STORE, while LIKE_SRC_MOBILE_STORE uses a different spelling, so the two
     * source styles don't compare equal.
     */
    public static final String SRC_MOBILE_STORE = "mobileStore";
    public static final String TASK_TYPE_ADD_FRIEND = "addFriend";
    public static final String TASK_TYPE_LIKE = "Like";
    public static final String TASK_TYPE_ORDER = "Order";
    public static final String TASK_TYPE_WORKSHOP_INTRN = "Workshop_Internship";
    public static final String NOT_VERIFIED = "Not Verified";
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String PRICE_TAG = "price";
    public static final String SRC_OFFER = "offer";
    public static final String STARTUP_LOGIN_JOB = "startUpLoginJob";
    public static final String NOT_FOUND = "Not Found";
    public static final String SIGNUP_FUBOCO = "fubocoSignup";
    public static final String SIGNUP_GOOGLE = "googleSignup";
    public static final String SIGNUP_FACEBOOK = "facebookSignup";
    public static final String FACEBOOK_PROVIDER = "facebook";
    /**
     * Consists of "oAuth##" followed by the FACEBOOK_PROVIDER text.
     */
    public static final String FACEBOOK_SOURCE = "oAuth##facebook";
    public static final String LOGIN_WITH_GOOGLE = "loginWithGoogle";
    public static final String LOGIN_WITH_FB = "loginWithFacebook";
    public static final String GOOGLE_USER_LOGOUT = "googleUserLogout";
    /**
     * Distinct int values, so code receiving one of these two codes can tell them apart.
     */
    public static final int PICK_FROM_CAMERA = 10;
    public static final int PICK_FROM_FILE = 12;
    public static final String AFFILIATE_TAG = "affiliateName";
    public static final String NEW_AFFILIATE_TAG = "newAffiliate";
    /**
     * Preference keys whose texts differ from the properties setFromProperties reads for them
     * (twitterOffersText and facebookOffersText), so the two sets of names must be kept apart.
     */
    public static final String TWITTER_OFFER_TEXT = "twitterOfferText";
    public static final String FACEBOOK_OFFER_TEXT = "facebookOffertext";
    public static final String TWITTER_EVENTS_TEXT = "twitterEventsText";
    public static final String FACEBOOK_EVENTS_TEXT = "facebookEventsText";
    public static final String TWITTER_POSTER_TEXT = "twitterPostText";
    /**
     * Boolean key written by setFromProperties and read back by setDataFromURL on the offline path
     * to decide a forced upgrade without downloading.
     */
    public static final String IS_FORCE_UPGRADE = "isForceUpgrade";
    /**
     * Filled from the serverURL property, whose name differs in case; the stored value always ends
     * with a slash, and is a lone "/" when the property is missing.
     */
    public static final String SERVER_URL = "serverUrl";
    public static final String STATUS_TAG = "status";
    /**
     * Separator JsonUtils.getLargeImageUrl puts between image URLs; splitting on it yields one URL
     * per piece as long as no URL itself contains "::".
     */
    public static final String DELIMITER = "::";
    public static final String JSESSIONID = "jsessionid";
}
