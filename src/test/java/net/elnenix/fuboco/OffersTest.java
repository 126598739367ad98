/*
 * Robolectric tests of the offers section: the listing and its category filter, offer details, a
 * coupon with a barcode, likes, sharing, and finding the offer's store. openOffers logs in, closes
 * the one-time offer dialog and reaches the listing through the navigation menu; openOffer goes on
 * from there into a details screen, so each test starts from a fresh login. Server-side effects
 * such as coupon transactions and likes are read back from the stub server after the taps that
 * cause them.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.activities.OffersListingActivity;
import net.elnenix.fuboco.activities.StoresDetailsActivity;
import net.elnenix.fuboco.activities.StoresListingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffersTest extends AppTestBase {

	/** After login and closing the special offer, Offers from the navigation menu that the main screen's title opens. */
	private Activity openOffers() {
		assertTrue(logIn("asha.rao@example.com", "campus123") instanceof MainActivity);
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		// The main screen's title text ends in two spaces and opens the navigation menu that holds
		// Offers.
		host.clickText("Home Feed  ");
		host.clickText("Offers");
		assertTrue(host.current() instanceof OffersListingActivity);
		return host.current();
	}

	private Activity openOffer(String name) {
		openOffers();
		host.clickText(name);
		assertTrue(host.current() instanceof OfferDetailsActivity);
		return host.current();
	}

	@Test
	public void browseOffersAndFilterByACategory() {
		Activity offers = openOffers();
		List<String> texts = host.visibleTexts();
		assertTrue(texts.contains("Buy one, get one coffee"));
		assertTrue(texts.contains("Free first month membership"));
		// The one-time offer is not part of the regular listing.
		assertFalse(texts.contains("Free muffin with your first coffee"));

		host.click(R.id.right_image);
		ListView categories = (ListView) offers.findViewById(R.id.left_drawer);
		// The categories are a ListView in the left drawer; the shadow clicks the first row
		// containing Fitness, and the settle lets the listing reload.
		shadowOf(categories).clickFirstItemContainingText("Fitness");
		host.settle();
		texts = host.visibleTexts();
		assertTrue(texts.contains("Free first month membership"));
		assertFalse(texts.contains("Buy one, get one coffee"));
	}

	@Test
	public void openAnOffer() {
		openOffer("Buy one, get one coffee");
		List<String> texts = host.visibleTexts();
		assertTrue(texts.contains("Buy one, get one coffee"));
		assertTrue(texts.contains("Brew House Cafe"));
		assertTrue(texts.contains("Valid on all hot coffees"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void getItsCouponWithCodeAndBarcode() throws Exception {
		openOffer("Buy one, get one coffee");
		host.clickText("Get coupon");

		// Get coupon records one pending transaction for the member and offer; its code must
		// appear in the dialog and in the barcode.
		StubServer.Transaction coupon = server.pendingTransactions().get(0);
		assertEquals("asha.rao@example.com", coupon.member);
		assertEquals("OF101", coupon.offerCode);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(coupon.code, ((TextView) dialog.findViewById(R.id.confirmation)).getText().toString());
		// The barcode bitmap's pixels are read back and decoded with ZXing, which must yield the
		// coupon code; the test runs in native graphics mode so the bitmap holds drawn pixels.
		Bitmap bars = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.barcodeImg)).getDrawable()).getBitmap();
		int[] pixels = new int[bars.getWidth() * bars.getHeight()];
		bars.getPixels(pixels, 0, bars.getWidth(), 0, 0, bars.getWidth(), bars.getHeight());
		BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bars.getWidth(), bars.getHeight(), pixels)));
		assertEquals(coupon.code, new MultiFormatReader().decode(scanned).getText());
	}

	@Test
	public void likeItAndASecondLikeSaysAlreadyLiked() {
		Activity details = openOffer("Buy one, get one coffee");
		host.clickText("Like");
		// The first Like sends one like carrying the offer code and relabels the button Liked.
		assertEquals(1, server.likes().size());
		assertEquals("OF101", server.likes().get(0).parameters.get("code"));

		// A second tap only shows a toast; the server's like count stays at 1.
		host.clickText("Liked");
		assertEquals(details.getString(R.string.you_already_liked), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.likes().size());
	}

	@Test
	public void shareSendsTheText() {
		Activity details = openOffer("Buy one, get one coffee");
		// a plain tap: the host's settle would take the outside activity asked for
		details.findViewById(R.id.leftButton).performClick();
		// Share starts a chooser wrapping an ACTION_SEND whose subject is share_message and whose
		// text links to the offer's browse page by its code.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(details.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("More Info: http://127.0.0.1:8089/services/inventoryservice/SJCCAMPUS/BREWHOUSE/offers/browse?code=OF101",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void locateItsStoreWithItsMapAndCallIt() {
		openOffer("Buy one, get one coffee");
		// Locate Store lists the stores of the offer; choosing one opens its details with a map
		// image.
		host.clickText("Locate Store");
		assertTrue(host.current() instanceof StoresListingActivity);
		assertTrue(host.visibleTexts().contains("Brew House Cafe, Koramangala"));

		host.clickText("Brew House Cafe, Richmond Road");
		assertTrue(host.current() instanceof StoresDetailsActivity);
		ImageView map = (ImageView) host.current().findViewById(R.id.slideImage);
		// Up to 20 settles wait for the map image to arrive before its drawable is checked.
		for (int i = 0; i < 20 && map.getDrawable() == null; i++) {
			host.settle(); // the maps service's image loads on the image loader's own thread
		}
		assertNotNull(map.getDrawable());
		host.current().findViewById(R.id.callButton).performClick(); // "Call Store", a plain tap as for share
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+91 80 4123 4501", call.getDataString());
	}

	@Test
	public void aPageOfOffersThatFailsLoadsOnTheNextScrollAndALaterReloadStillSaysWhenItFails() throws Exception {
		serveCopies("offers", "OF101", 8); // 12 offers: pages of 10 and 2
		Activity offers = openOffers();
		network(false);
		// With 12 offers, the first page holds 10 and the retried second page adds 2.
		assertEquals(10, scrollToEnd());
		network(true);
		assertEquals(12, scrollToEnd());

		network(false);
		host.click(R.id.right_image);
		shadowOf((ListView) offers.findViewById(R.id.left_drawer)).clickFirstItemContainingText("Fitness");
		host.settle();
		network(true);
		// Unlike the other listings, this failure text is checked among the visible texts, not
		// through an errorMessage view.
		assertTrue(host.visibleTexts().contains(offers.getString(R.string.offer_listing_fail)));
	}
}
