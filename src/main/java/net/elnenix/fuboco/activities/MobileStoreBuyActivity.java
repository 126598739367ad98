/*
 * Opens a payment page by POSTing the query parameters of the "paymentUrl" extra, as a form body,
 * to that URL without its query. When the first page whose URL contains the "serverUrl" preference
 * finishes loading, MyBrowser hides the view and injects a script that hands the page's HTML to
 * MyJavaScriptInterface. That method takes the text between the first "[" and the next "]",
 * re-encodes it as a query string and returns it under "MyResult" with RESULT_OK. The
 * awaitingResult flag links the two steps so that only one result is sent.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.elnenix.SJC.activity.R;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MobileStoreBuyActivity extends Activity{

    private WebView webView;
    private Activity activity;
    /**
     * Records every pair parsed by both helpers. Insertion order is kept, and a repeated name
     * keeps its first position but takes the latest value.
     */
    private Map<String, String> queryPairs = new LinkedHashMap<String, String>();
    /**
     * onPageFinished sets this on the UI thread, and processHTML reads and clears it on the thread
     * the WebView calls it from, hence volatile.
     */
    private volatile boolean awaitingResult = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.web_view);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        activity = this;
        webView = (WebView) findViewById(R.id.webView1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                activity.setTitle("Loading...");
                // The page reports progress as 0 to 100, while the window progress bar runs 0 to
                // 10000, so 45 becomes 4500. At 100 the title goes back to the app name.
                activity.setProgress(progress * 100);
                if(progress == 100)
                    activity.setTitle(R.string.app_name);
            }
        });
        webView.setWebViewClient(new MyBrowser());
        String url = getIntent().getStringExtra("paymentUrl");
        Log.d("MobileStoreBuyActivity", url);
        try{
            URL mUrl = new URL(url);
            // Keeps the scheme, host, port and path and drops the query, which is sent as the POST
            // body instead. With no query, getQuery returns null, splitNameValue then fails, and
            // the catch below leaves the page empty.
            String baseUrl = mUrl.getProtocol() + "://" + mUrl.getAuthority() + mUrl.getPath();
            String params = mUrl.getQuery();
            List<? extends NameValuePair> postData = splitNameValue(params);
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postData);
            webView.postUrl(baseUrl, EntityUtils.toByteArray(formEntity));
        }catch(Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Splits on "&" and splits each piece on its first "=" only, so values may contain "=". Pieces
     * without "=" are dropped, so "a=1&b&c=x%3Dy" gives (a,1) and (c,x=y). A malformed "%" escape
     * makes URLDecoder throw, which onCreate catches.
     */
    private List<NameValuePair> splitNameValue(String strValue) throws Exception {
        String pairs[] = strValue.split("&");
        List<NameValuePair> postData = new ArrayList<NameValuePair>(2);
        for(String pair : pairs) {
            String query[] = pair.split("=", 2);
            if(query != null && (query.length >= 2)){
                // The form entity encodes the values again, so they go in decoded.
                query[1] = URLDecoder.decode(query[1], "UTF-8");
                queryPairs.put(query[0], query[1]);
                NameValuePair valuePair = new BasicNameValuePair(query[0], query[1]);
                postData.add(valuePair);
            }
        }

        return postData;
    }

    /**
     * Parses like splitNameValue but leaves the values undecoded, then form-encodes the pairs, so
     * "id=5&msg=a b" gives "id=5&msg=a+b". An empty string splits to one piece without "=", so the
     * result is empty.
     */
    private String createSearchString(String strValue) {
        String pairs[] = strValue.split("&");
        List<NameValuePair> postData = new ArrayList<NameValuePair>(2);
        for(String pair : pairs) {
            String query[] = pair.split("=", 2);
            if(query != null && (query.length >= 2)){
                queryPairs.put(query[0], query[1]);
                NameValuePair valuePair = new BasicNameValuePair(query[0], query[1]);
                postData.add(valuePair);
            }
        }

        return URLEncodedUtils.format(postData, "UTF-8");
    }


    private class MyBrowser extends WebViewClient {
        private boolean isFirstCall = true;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
            String mainServer = preferences.getString("serverUrl", "");
            if (url.contains(mainServer)) {
                Toast.makeText(view.getContext(), "Finished!!", Toast.LENGTH_SHORT).show();
            }
            // The page loads either way: onPageFinished reads the result from the server's page.
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
            String mainServer = preferences.getString("serverUrl", "");

            // Arms awaitingResult just before the script is injected, so processHTML ignores any
            // call made earlier.
            if (isFirstCall && url.contains(mainServer)) {
                isFirstCall = false;
                awaitingResult = true;
                view.setVisibility(View.GONE);
                // The javascript: URL runs inside the loaded page and passes its whole inner HTML,
                // wrapped in a hidden div followed by the word Success, to HTMLOUT.processHTML.
                view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+"
                        + "'<div id=\"divCheckbox\" style=\"display: none;\">'+"
                        + " document.getElementsByTagName('html')[0].innerHTML"
                        + " +' </div> '+"
                        + " ' Success </head>');");
            }
        }
    }

    private class MyJavaScriptInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processHTML(String html) {
            // Any script in the page can reach HTMLOUT, so calls that onPageFinished did not arm
            // are ignored. Clearing the flag first stops a second call from sending another
            // result.
            if (!awaitingResult) {
                return;
            }
            awaitingResult = false;
            Log.d("MobileStoreBuyActivity", html);
            String s =Html.fromHtml(html).toString();
            // take the text between "[" and "]"; without them there is no result
            int start = s.indexOf("["), end = s.indexOf("]", start + 1);
            // For the text "ok [id=5&st=1] end", start is 3, end is 13 and s becomes "id=5&st=1".
            // Only the first bracket pair counts.
            s = start >= 0 && end > start ? s.substring(start + 1, end) : "";
            String searchString = createSearchString(s);

            final Intent resultIntent = new Intent();
            resultIntent.putExtra("MyResult", searchString);
            // The caller receives RESULT_OK and the encoded string under "MyResult" in its
            // onActivityResult.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
