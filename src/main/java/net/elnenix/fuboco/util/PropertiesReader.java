/*
 * Loads the app configuration at startup and decides whether startup may go on. setDataFromURL
 * reads the bundled application.properties asset and then either stores it directly, reuses
 * settings stored by an earlier download when offline, or builds a URL from bundled values and
 * downloads the real file in AsyncPropsTask, which stores it through setFromProperties. On success
 * each path ends in doPostExecute, which reads the static isForceUpgrade flag set just before and
 * either calls finishCreating or shows a blocking dialog that exits through LauncherActivity.
 */
package net.elnenix.fuboco.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import net.elnenix.SJC.activity.LauncherActivity;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.StartupActivity;
import net.elnenix.fuboco.utils.MultidomainUtil;

public final class PropertiesReader {

    /**
     * Set by setFromProperties, the bundled path or, offline, the stored preference before
     * doPostExecute reads it, so the upgrade check sees the values just loaded.
     */
    private static boolean isForceUpgrade;

    private PropertiesReader() {
    }

    /**
     * The context must be a StartupActivity because doPostExecute and stopProcess cast it. An
     * IOException from the asset or URL setup is only logged, so neither finishCreating nor a
     * dialog follows.
     */
    public static void setDataFromURL(Resources resources, Activity context) {
        AssetManager assetManager = resources.getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("application.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            inputStream.close();
            // parseBoolean gives false for a missing or non-"true" value, so the remote path is
            // the default.
            boolean isLocal = Boolean.parseBoolean(properties
                    .getProperty("isLocal"));
            final SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(context);
            if (isLocal) {
                isForceUpgrade = Boolean.parseBoolean(properties.getProperty(
                        "isForceUpgrade", "false"));
                // Passes false so bundled values never set REMOTEPROPERTIES_ALREADY_READ; only a
                // download enables the offline shortcut later.
                setFromProperties(properties, context, false);

                doPostExecute("success", context);
            } else {
                // All three must hold: an earlier download, offline support, and no connection.
                // Offline without the other two still starts a download, which fails in the
                // background and ends in the internet-connection dialog.
                if (settings.getBoolean(FubocoConstants.REMOTEPROPERTIES_ALREADY_READ, false)
                        && MultidomainUtil.supportOfflineMode(context)
                        && !FubocoApplication.getInstance().getNetworkUtil().isConnected()) {
                    isForceUpgrade = settings.getBoolean(FubocoConstants.IS_FORCE_UPGRADE, false);
                    doPostExecute("success", context);
                } else {
                    // E.g. propertiesURL "base", version "2", appName "app" and fileName
                    // "p.properties" give "base/2/app/p.properties"; a missing version or appName
                    // inserts the text "null".
                    String actualPropertiesFile = properties
                            .getProperty("propertiesURL");
                    actualPropertiesFile += (actualPropertiesFile.endsWith("/") ? "" : "/");
                    actualPropertiesFile += properties.getProperty("version")
                            + "/" + properties.getProperty("appName") + "/";

                    actualPropertiesFile += properties
                            .getProperty("fileName");

                    URL url = new URL(actualPropertiesFile);
                    // openConnection doesn't contact the server yet; the request happens in the
                    // task's getInputStream call off the main thread.
                    URLConnection connection = url.openConnection();
                    AsyncPropsTask propsTask = new AsyncPropsTask(context);
                    propsTask.execute(connection);
                }
            }
        } catch (IOException e) {
            Log.e("Properties", e.getMessage(), e);
        }

    }

    /**
     * Stores the given properties in the default shared preferences.
     *
     * @param urlProperties
     */

    public static void setFromProperties(final Properties urlProperties, final Context context, boolean remoteProperties) {
        // Runs on the task's background thread for downloads and on the caller's thread for
        // bundled values, and commit writes synchronously before returning. brandAffiliate and
        // appOAuthHeaderValue have no default, and putString with null removes that key.
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();

        String serverUrl = urlProperties.getProperty("serverURL", "");
        // E.g. "host/api" becomes "host/api/", and a missing serverURL is stored as "/".
        if (!serverUrl.endsWith("/")) {
            serverUrl += "/";
        }
        editor.putString(FubocoConstants.SERVER_URL, serverUrl);

        editor.putString(FubocoConstants.NETWORK,
                urlProperties.getProperty("network", ""));
        editor.putString(FubocoConstants.BRAND_AFFILIATE,
                urlProperties.getProperty("brandAffiliate"));
        editor.putString(FubocoConstants.OAUTH_HEADER_VALUE,
                urlProperties.getProperty("appOAuthHeaderValue"));

        editor.putBoolean(FubocoConstants.IS_FORCE_UPGRADE, Boolean
                .parseBoolean(urlProperties.getProperty("isForceUpgrade",
                        "false")));
        isForceUpgrade = Boolean.parseBoolean(urlProperties.getProperty(
                "isForceUpgrade", "false"));
        editor.putBoolean(FubocoConstants.SHOW_MOBILE_STORES, Boolean
                .parseBoolean(urlProperties.getProperty("showMobileStores",
                        "false")));
        editor.putString(FubocoConstants.AFFILIATE_CURRENCY,
                urlProperties.getProperty("affiliateCurrency", ""));

        editor.putString(FubocoConstants.TWITTER_OFFER_TEXT,
                urlProperties.getProperty("twitterOffersText", ""));
        editor.putString(FubocoConstants.FACEBOOK_OFFER_TEXT,
                urlProperties.getProperty("facebookOffersText", ""));
        editor.putString(FubocoConstants.TWITTER_EVENTS_TEXT,
                urlProperties.getProperty("twitterEventsText", ""));
        editor.putString(FubocoConstants.FACEBOOK_EVENTS_TEXT,
                urlProperties.getProperty("facebookEventsText", ""));

        editor.putString(FubocoConstants.PTZ_FB_URL,
                urlProperties.getProperty("pointizeFacebookUrl", ""));
        editor.putString(FubocoConstants.PTZ_TWITTER_URL,
                urlProperties.getProperty("pointizeTwitterUrl", ""));
        editor.putString(FubocoConstants.SERVER_HMAC_URL, urlProperties.getProperty("serverHmacURL", ""));
        editor.putString(FubocoConstants.TERMS_AND_COND_FILE,
                urlProperties.getProperty("termsAndConditionsUrl", ""));

        editor.putString(FubocoConstants.PRIVACY_POLICY_FILE,
                urlProperties.getProperty("privacyPolicyFileUrl", ""));

        editor.putString(FubocoConstants.PAYMENT_GATEWAY,
                urlProperties.getProperty("paymentGateway", ""));
        editor.putBoolean(FubocoConstants.SOCIAL_SIGNIN_ENABLED,
                Boolean.parseBoolean(urlProperties.getProperty(
                        "socialSigninEnabled", "false")));
        editor.putBoolean(FubocoConstants.MOBILE_SET_PWD_ENABLE,
                Boolean.parseBoolean(urlProperties.getProperty(
                        "mobileSetPasswordEnable", "false")));
        editor.putBoolean(FubocoConstants.LOGO_BIG_CONFIGURED, Boolean
                .parseBoolean(urlProperties.getProperty("logoBigConfigured",
                        "false")));
        editor.putBoolean(FubocoConstants.LOGO_SMALL_VISIBLE, Boolean
                .parseBoolean(urlProperties.getProperty("smallLogoVisible",
                        "false")));
        editor.putBoolean(FubocoConstants.SUPPORT_OFFLINE_MODE, Boolean
                .parseBoolean(urlProperties.getProperty("supportOfflineMode",
                        "false")));
        editor.putString(FubocoConstants.DEFAULT_AFFILIATE,
                urlProperties.getProperty("defaultAffiliate", ""));
        Log.d("PropertiesReader", urlProperties.getProperty("gcmSenderId", ""));
        editor.putString(FubocoConstants.GCM_SENDER_ID,
                urlProperties.getProperty("gcmSenderId", ""));
        editor.putString(FubocoConstants.GOOGLE_API_KEY,
                urlProperties.getProperty("googleAPIKey", ""));

        if (remoteProperties) {
            editor.putBoolean(FubocoConstants.REMOTEPROPERTIES_ALREADY_READ, true);
        }
        editor.commit();

    }

    /**
     * A null result means the download failed. The context is cast to StartupActivity, so any
     * other context throws ClassCastException.
     */
    public static void doPostExecute(String result, Context ctx) {
        if (result != null) {
            if (isForceUpgrade) {
                stopProcess("Sorry, the application needs to be upgraded.", ctx);
            } else {
                ((StartupActivity) ctx).finishCreating();
            }
        } else {
            stopProcess("Please check the internet connection.", ctx);
        }
    }

    /**
     * The dialog can't be cancelled by back or outside taps, so OK is the only way on; it finishes
     * the startup activity and starts LauncherActivity with an EXIT extra set to true.
     */
    public static void stopProcess(String showString, final Context ctx) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        alertDialogBuilder
                .setMessage(showString)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((StartupActivity) ctx).finish();
                        Intent i = new Intent(ctx, LauncherActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                        // LauncherActivity in the task and delivers the intent to it.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("EXIT", true);
                        ctx.startActivity(i);
                    }
                }).setCancelable(false).show();

    }

    /**
     * Reads the properties from the connection in doInBackground and passes "success" or null to
     * onPostExecute, which runs on the main thread where the dialog and activity calls are made.
     */
    private static class AsyncPropsTask extends
            AsyncTask<URLConnection, Void, String> {

        Context ctx;

        public AsyncPropsTask(final Context context) {
            super();
            ctx = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(final URLConnection... urls) {

            BufferedReader input = null;
            try {
                URLConnection connection;
                // Only the first connection is used; setDataFromURL passes exactly one.
                connection = urls[0];
                input = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                Properties urlProperties = new Properties();
                urlProperties.load(input);
                // Writes preferences and isForceUpgrade on this background thread; onPostExecute
                // reads the flag after this returns.
                setFromProperties(urlProperties, ctx, true);
                return "success";
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing errors are ignored so they can't replace the result.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // Forwards "success" or null; null leads to the internet-connection dialog.
            doPostExecute(result, ctx);
        }

    }
}
