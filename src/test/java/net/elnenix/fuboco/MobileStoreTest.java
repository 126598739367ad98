/*
 * Robolectric tests of the mobile store: the listing, unit details, shipping form, payment screen
 * and the result delivered back to the details screen. A WebView shadow records the URL and body
 * the payment screen posts. payAtGateway sends that POST over real HTTP, hands the returned HTML
 * to the page's JavaScript bridge as the page would, then delivers the payment screen's result to
 * the details screen. The helpers run in order: openUnit logs in and opens the store,
 * fillShippingForm fills the dialog from the details screen, pressBuy submits it, and payAtGateway
 * works only after pressBuy has started the payment screen.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.MobileStoreBuyActivity;
import net.elnenix.fuboco.activities.MobileStoreDetailsActivity;
import net.elnenix.fuboco.activities.MobileStoreListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MobileStoreTest.PostingWebView.class)
public class MobileStoreTest extends AppTestBase {

	/** Robolectric's WebView drops a POST; this one keeps it for the test to load. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * URL and body of the latest postUrl call; they stay null until the payment screen posts,
		 * and a later post replaces them.
		 */
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	/** Logs in and closes the home feed's one-time offer. */
	private void logInToMain() {
		assertTrue(logIn("asha.rao@example.com", "campus123") instanceof MainActivity);
		// Assumes login showed the offer dialog, which an active member gets.
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
	}

	/** Goes to the store through the navigation list. */
	private void openStore() {
		host.click(R.id.textImgLayout);
		ViewGroup navigation = (ViewGroup) host.current().findViewById(R.id.navigationList);
		// Every attached row labelled Mobile Store is clicked; if none matches, the assertion
		// after settling fails.
		for (int i = 0; i < navigation.getChildCount(); i++) {
			if ("Mobile Store".contentEquals(((TextView) navigation.getChildAt(i).findViewById(R.id.serviceName)).getText())) {
				navigation.getChildAt(i).performClick();
			}
		}
		host.settle();
		assertTrue(host.current() instanceof MobileStoreListingActivity);
	}

	/** Logs in, goes to the store and opens the unit. */
	private Activity openUnit(String name) {
		logInToMain();
		openStore();
		// A unit priced 799 with the R.string.rs prefix must be listed, which shows the store's
		// fetch succeeded before a unit is chosen.
		assertTrue(host.visibleTexts().contains(host.current().getString(R.string.rs) + " 799"));
		host.clickText(name);
		assertTrue(host.current() instanceof MobileStoreDetailsActivity);
		return host.current();
	}

	/** Opens the shipping form and fills it, the place from its suggestions; the form is returned. */
	private Dialog fillShippingForm(String pincode) {
		// The details screen's right button opens the shipping form as a dialog, which is then
		// taken as the latest dialog.
		host.clickText(host.current().getString(R.string.ms_details_right_button_text));
		return fillShippingForm(ShadowDialog.getLatestDialog(), pincode);
	}

	private Dialog fillShippingForm(Dialog form, String pincode) {
		((TextView) form.findViewById(R.id.address1)).setText("12 Lake Road");
		((TextView) form.findViewById(R.id.address2)).setText("Jayanagar");
		AutoCompleteTextView place = (AutoCompleteTextView) form.findViewById(R.id.cityStateCountry);
		place.setText("Beng");
		// Place suggestions arrive asynchronously, so up to 20 settles wait for the adapter to
		// hold at least one entry after typing the prefix.
		for (int i = 0; i < 20 && place.getAdapter().getCount() == 0; i++) {
			host.settle();
		}
		// A dialog has no window focus here, so the suggestions are shown as the focused field would.
		place.showDropDown();
		host.settle();
		// Picking the first suggestion fills the field with city, state and country, the three
		// comma-separated parts the form accepts.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		assertEquals("Bengaluru, Karnataka, India", place.getText().toString());
		((TextView) form.findViewById(R.id.zipcode)).setText(pincode);
		return form;
	}

	private void pressBuy(Dialog form) {
		form.findViewById(R.id.buy_button).performClick();
		host.settle();
	}

	/**
	 * The WebView's part on the payment screen: load what the activity posted, hand the page to
	 * the activity as the WebView would, then return the screen's result to the details screen.
	 */
	private void payAtGateway(Activity details) throws Exception {
		payAtGateway(details, true);
	}

	/** As above; without following the gateway's redirect, the WebView stays on the gateway's own page. */
	private void payAtGateway(Activity details, boolean followRedirect) throws Exception {
		Activity payment = host.current();
		assertTrue(payment instanceof MobileStoreBuyActivity);
		WebView webView = (WebView) payment.findViewById(R.id.webView1);
		PostingWebView shadow = Shadow.extract(webView);
		// The recorded POST is replayed as a form post; followRedirect decides whether the
		// connection itself follows the gateway's redirect to the server's page.
		HttpURLConnection page = (HttpURLConnection) new URL(shadow.postedUrl).openConnection();
		page.setDoOutput(true);
		page.setInstanceFollowRedirects(followRedirect);
		page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = page.getOutputStream()) {
			out.write(shadow.postedData);
		}
		// The \A delimiter makes next() return the whole response body as one string.
		String html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		if (followRedirect) {
			// The WebView asks its client before it follows the redirect to the server's page.
			assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, page.getURL().toString()));
		}
		// After the read, getURL is the final address: the server's page when redirects were
		// followed, else the gateway's own page.
		shadow.getWebViewClient().onPageFinished(webView, page.getURL().toString());
		// The page bridge registered as HTMLOUT must expose processHTML with @JavascriptInterface,
		// as a page script would need; setAccessible lets the call through even if the bridge's
		// class is not public.
		Object bridge = shadow.getJavascriptInterface("HTMLOUT");
		Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
		assertNotNull(processHTML.getAnnotation(JavascriptInterface.class));
		processHTML.setAccessible(true);
		processHTML.invoke(bridge, html);

		// Handing over the HTML must end the payment screen; its result code and intent then go to
		// the details screen as an activity result.
		assertTrue(payment.isFinishing());
		shadowOf(details).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		host.settle();
	}

	@Test
	public void browseTheStoreAndOpenAUnit() {
		Activity details = openUnit("SJC Hoodie");

		assertTrue(host.visibleTexts().contains("now @ " + details.getString(R.string.rs) + "799/- only"));
	}

	@Test
	public void buyWithAnUnpaidPaymentFailsAndNothingIsApproved() throws Exception {
		Activity details = openUnit("SJC Hoodie");
		// A four-digit pincode is refused with the less_pincode error and the form stays open, so
		// the same dialog is corrected to six digits and submitted again.
		Dialog form = fillShippingForm("5600");
		pressBuy(form);
		assertEquals(details.getString(R.string.less_pincode), ((TextView) form.findViewById(R.id.zipcodeErr)).getText().toString());

		((TextView) form.findViewById(R.id.zipcode)).setText("560001");
		pressBuy(form);
		payAtGateway(details);

		// An unpaid order makes the result fail with the refund message; the order stays unpaid,
		// no new one opens, and the member's address is still saved with the chosen city.
		assertEquals(details.getString(R.string.payment_submission_failed) + " " + details.getString(R.string.refunding_payment), host.confirmAlert());
		assertEquals("U301", server.orders("unpaid").get(0).unitCode);
		assertEquals(1, server.orders("open").size()); // the seed's earlier order only
		assertEquals("Bengaluru", server.member("asha.rao@example.com").address.get("city").asText());

		// Back on the details screen, another try to another address
		details.findViewById(R.id.rightButton).performClick();
		pressBuy(fillShippingForm(ShadowDialog.getLatestDialog(), "560002"));
		assertTrue(server.orders("unpaid").get(1).shippingAddress.toString().contains("560002"));
		assertEquals(server.orders("unpaid").get(0).callback, server.orders("unpaid").get(1).callback);
	}

	@Test
	public void buyWithAPaidPaymentShowsTheConfirmation() throws Exception {
		Activity details = openUnit("SJC Hoodie");
		pressBuy(fillShippingForm("560001"));
		StubServer.Transaction purchase = server.orders("unpaid").get(0);
		// Marking the order paid on the server before the gateway step makes the result succeed:
		// the confirmation shows the code in upper case with a barcode, and the order turns open.
		server.markPaid(purchase.id);
		payAtGateway(details);

		assertTrue(host.visibleTexts().contains(purchase.code.toUpperCase()));
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.barcodeImg)).getDrawable());
		assertEquals("open", purchase.status);
	}

	@Test
	public void aStoreFetchThatFailsSaysSo() {
		logInToMain();
		// Stopping the server after login makes the store listing's fetch fail as it opens, so the
		// screen shows its own failure text.
		server.stop();
		openStore();

		assertEquals(View.VISIBLE, host.current().findViewById(R.id.errorMessage).getVisibility());
		assertEquals(host.current().getString(R.string.mobile_store_fetch_fail), host.text(R.id.errorMessage));
	}

	@Test
	public void aUnitOutOfStockCannotBeBought() {
		Activity details = openUnit("Scientific Calculator");
		pressBuy(fillShippingForm("560001"));

		// An out-of-stock unit is stopped with an alert before any order is created.
		assertEquals(details.getString(R.string.out_of_stock), host.confirmAlert());
		assertTrue(server.orders("unpaid").isEmpty());
	}

	@Test
	public void aPaymentPageWithNoResultClosesAndApprovesNothing() throws Exception {
		Activity details = openUnit("SJC Hoodie");
		pressBuy(fillShippingForm("560001"));
		// Without the redirect, the page's HTML carries no result, so the single order stays
		// unpaid and nothing opens.
		payAtGateway(details, false);

		assertEquals(1, server.orders("unpaid").size());
		assertEquals(1, server.orders("open").size()); // the seed's earlier order only
	}

	@Test
	public void aPlaceOfMoreThanThreePartsIsRefused() {
		Activity details = openUnit("SJC Hoodie");
		host.clickText(details.getString(R.string.ms_details_right_button_text));
		Dialog form = ShadowDialog.getLatestDialog();
		((TextView) form.findViewById(R.id.address1)).setText("12 Lake Road");
		((TextView) form.findViewById(R.id.address2)).setText("Jayanagar");
		((TextView) form.findViewById(R.id.cityStateCountry)).setText("Jayanagar, Bengaluru, Karnataka, India");
		((TextView) form.findViewById(R.id.zipcode)).setText("560001");
		pressBuy(form);

		assertEquals(details.getString(R.string.no_cityStateCountry), ((TextView) form.findViewById(R.id.cityStateCountryErr)).getText().toString());
		assertTrue(server.orders("unpaid").isEmpty());
	}

	@Test
	public void buyAfterTheSessionEndedSaysThePaymentFailed() {
		Activity details = openUnit("SJC Hoodie");
		// The server restarts and forgets the session.
		server.stop();
		server = AppHost.startServer();
		pressBuy(fillShippingForm("560001"));

		assertEquals(details.getString(R.string.payment_gateway_submission_failed), host.confirmAlert());
		assertTrue(host.current() instanceof MobileStoreDetailsActivity);
	}

	@Test
	public void aPageOfUnitsThatFailsLoadsOnTheNextScroll() throws Exception {
		// The second page holds a single unit, so the retried scroll reaches 11.
		serveCopies("units", "U301", 8); // 11 units: pages of 10 and 1
		logInToMain();
		openStore();
		network(false);
		assertEquals(10, scrollToEnd());
		network(true);
		assertEquals(11, scrollToEnd());
	}
}
