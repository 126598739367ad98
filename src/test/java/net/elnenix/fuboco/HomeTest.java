/*
 * Robolectric tests of the home feed and its title bar: the feed grid, paging on scroll, search,
 * the navigation menu, the notification drawer, the invite dialog and the one-time offer dialog. A
 * @Before gives the device a last known GPS location on the campus, so the location-filtered feed
 * counts are fixed. home logs in and closes the offer dialog. grid, drag and scrollTo move the
 * staggered grid by dispatching synthetic touch events. Tests that need another member state or
 * offer change the stub server before logging in, since the main screen reads them as it opens.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.EventDetailsActivity;
import net.elnenix.fuboco.activities.EventsListingActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.MobileStoreListingActivity;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.activities.OffersListingActivity;
import net.elnenix.fuboco.activities.PagerActivity;
import net.elnenix.fuboco.activities.SettingsActivity;
import net.elnenix.fuboco.activities.WorkshopsAndInternshipsListingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	@Before
	public void putTheDeviceOnTheCampus() {
		// The location must be in place before any test logs in, because which shows, offers and
		// store units the feed counts depends on it.
		Location campus = new Location(LocationManager.GPS_PROVIDER);
		campus.setLatitude(12.9629);
		campus.setLongitude(77.5965);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, campus);
	}

	/** Logs in and closes the one-time offer that greets an active member. */
	private Activity home() {
		Activity main = logIn(EMAIL, "campus123");
		assertTrue(main instanceof MainActivity);
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		return main;
	}

	private StaggeredGridView grid() {
		return (StaggeredGridView) host.current().findViewById(R.id.grid_view);
	}

	/** Drags the feed up by a finger's move of the given pixels. */
	private void drag(int pixels) {
		// All events share one timestamp and only the y position changes. The finger goes down at
		// y=400 and moves up in 20 px steps, so drag(200) sends moves at 400, 380 … 200 (11 moves)
		// and lifts at 200.
		long t = SystemClock.uptimeMillis();
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 400; y >= 400 - pixels; y -= 20) {
			grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400 - pixels, 0));
		// Settling after the lift lets the next read of the grid see what the gesture caused.
		host.settle();
	}

	/** Scrolls the feed down until the card shows. */
	private void scrollTo(String name) {
		// The loop stops after 20 drags of 200 px; if the card never shows, it ends quietly and
		// the caller's own assertion fails.
		for (int i = 0; i < 20 && !host.visibleTexts().contains(name); i++) {
			drag(200);
		}
	}

	@Test
	public void feedLoadsAfterLoginRegistersThePushTokenAndPagesOnScroll() {
		home();
		// Ten shows, three offers and three store units near the campus; the beach and Bandra ones are far.
		assertEquals(16, grid().getAdapter().getCount());

		// The push token is registered for member 1001: the first registered device record holds
		// that id under person.
		assertEquals("1001", server.devices().values().iterator().next().get("person").asText());

		// Drags 400 px at a time, at most ten times, until the grid grows beyond the first 16
		// cards; the next page adds one card, so the count becomes 17.
		for (int i = 0; i < 10 && grid().getAdapter().getCount() == 16; i++) {
			drag(400);
		}
		assertEquals(17, grid().getAdapter().getCount());
		scrollTo("Public Speaking Workshop");
		assertTrue(host.visibleTexts().contains("Public Speaking Workshop"));
	}

	@Test
	public void tappingACardOpensItsDetails() {
		home();
		scrollTo("Heritage Photo Walk");
		host.clickText("Heritage Photo Walk");

		assertTrue(host.current() instanceof EventDetailsActivity);
		assertTrue(host.visibleTexts().contains("Heritage Photo Walk"));
	}

	private void search(String text) {
		host.click(R.id.search_image);
		ViewGroup titleLayout = (ViewGroup) host.current().findViewById(R.id.titleLayout);
		((SearchView) titleLayout.getChildAt(titleLayout.getChildCount() - 1)).setQuery(text, true);
		host.settle();
	}

	@Test
	public void searchFromTheTitleFindsByTextOrSaysNothingMatches() {
		Activity feed = home();
		search("photo");
		Activity results = host.current();
		// A search opens a new MainActivity holding the results, not a filter of the same screen.
		assertTrue(results != feed && results instanceof MainActivity);
		assertEquals(1, grid().getAdapter().getCount());
		assertTrue(host.visibleTexts().contains("Heritage Photo Walk"));

		// A second search made from the results screen that matches nothing shows the no-results
		// text.
		search("snorkelling");
		assertTrue(host.visibleTexts().contains(results.getString(R.string.no_results_match)));
	}

	/** The row texts of a navigation or notification list. */
	private List<String> rows(int listId) {
		// Only the list's attached children are read, so rows scrolled out of view are absent;
		// each row's text comes from its serviceName view.
		ListView list = (ListView) host.current().findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.serviceName)).getText().toString());
		}
		return rows;
	}

	private void openSection(String name) {
		host.click(R.id.textImgLayout);
		ListView menu = (ListView) host.current().findViewById(R.id.navigationList);
		// indexOf gives -1 for a name not among the attached rows, and getChildAt(-1) returns
		// null, so such a call ends in a NullPointerException.
		menu.getChildAt(rows(R.id.navigationList).indexOf(name)).performClick();
		host.settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the profile screen blurs the member's picture
	public void navigationMenuOpensEachSection() {
		home();
		openSection("Home Feed");
		// Choosing the section already shown closes the menu instead of starting a screen.
		assertEquals(View.GONE, host.current().findViewById(R.id.navigationList).getVisibility());

		// Each section's own title opens the menu again for the next one.
		Object[][] sections = {{"All Events", EventsListingActivity.class}, {"Workshops & Internships", WorkshopsAndInternshipsListingActivity.class},
				{"Offers", OffersListingActivity.class}, {"Mobile Store", MobileStoreListingActivity.class},
				{"My Profile", PagerActivity.class}, {"Settings", SettingsActivity.class}, {"Home Feed", MainActivity.class}};
		// Order matters: each entry is opened from the screen the previous one left, ending back
		// on the home feed.
		for (Object[] section : sections) {
			openSection((String) section[0]);
			assertEquals(section[1], host.current().getClass());
		}
	}

	@Test
	public void notificationsDrawerListsTheServersNotifications() {
		home();
		// The left title image opens the notification drawer, whose rows hold the server's
		// notification texts.
		host.click(R.id.left_image_layout);

		// The drawer does not slide open under Robolectric: its rows are what the member reads.
		List<String> rows = rows(R.id.notification_drawer);
		assertTrue(rows.contains("Buy one, get one coffee this month."));
		assertTrue(rows.contains("Campus Music Night is next week at the Main Auditorium."));
	}

	@Test
	public void inviteShowsTheReferralCodeAndSendsItToTheChosenApp() throws Exception {
		// An app on the device that takes shared text and is one the invite offers.
		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		// The package manager gets an activity that takes plain-text SEND intents, so the invite
		// dialog lists it; its label is the text the dialog shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp).nonLocalizedLabel = "WhatsApp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp,
				new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		home();
		host.click(R.id.right_image);
		// The invite dialog shows the member's referral code alongside the registered app.
		assertTrue(host.visibleTexts().contains("ASHA1001"));
		assertTrue(host.visibleTexts().contains("WhatsApp"));

		Dialog invite = ShadowDialog.getLatestDialog();
		((ViewGroup) invite.findViewById(R.id.gridview)).getChildAt(0).performClick();
		// Tapping the first cell sends an intent aimed straight at that component, with the
		// referral code in its text.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(whatsapp, sent.getComponent());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA1001"));
	}

	@Test
	public void oneTimeOfferPopsUpForAnActiveMemberAndOpensItsDetails() {
		logIn(EMAIL, "campus123");
		// An active member gets the one-time offer dialog right after login, without closing it
		// first.
		assertTrue(host.visibleTexts().contains("SPECIAL OFFER"));
		assertTrue(host.visibleTexts().contains("Free muffin with your first coffee"));

		ShadowDialog.getLatestDialog().findViewById(R.id.details).performClick();
		host.settle();
		assertTrue(host.current() instanceof OfferDetailsActivity);
		// The details screen learns the offer code, and that it came from the one-time dialog,
		// through intent extras.
		assertEquals("OT900", host.current().getIntent().getStringExtra("offerCode"));
		assertTrue(host.current().getIntent().getBooleanExtra("one time offer", false));
	}

	@Test
	public void inactiveMemberTapAsksToVerifyAndSendsTheRequest() {
		// Marking the member inactive before login means no offer dialog appears; tapping any card
		// then asks to verify, and the server records a verification link for the email.
		server.member(EMAIL).active = false;
		Activity main = logIn(EMAIL, "campus123");
		assertFalse(host.visibleTexts().contains("SPECIAL OFFER"));
		grid().getChildAt(0).performClick();

		assertEquals(main.getString(R.string.block_inactive_member_to_proceed_msg), host.confirmAlert());
		assertTrue(server.verificationLinks().containsKey(EMAIL));
	}

	@Test
	public void getCouponOfAOneTimeOfferSoldOnItsOwnSiteOpensTheSite() {
		// Giving the one-time offer an outside buy URL before login makes Get coupon open that URL
		// outside the app and close the dialog.
		server.item("offers", "OT900").put("externalBuyUrl", "https://brewhouse.example.com/muffin");
		logIn(EMAIL, "campus123");
		ShadowDialog.getLatestDialog().findViewById(R.id.getCoupon).performClick();
		host.settle();

		assertEquals("https://brewhouse.example.com/muffin", host.nextOutsideIntent().getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPageOfTheFeedThatFailsLoadsOnTheNextScroll() {
		home();
		// With the network off, the next page fails and the count stays at 16; once it is back on,
		// the next scroll to the end fetches that page again and reaches 17.
		network(false);
		assertEquals(16, scrollToEnd());
		network(true);
		assertEquals(17, scrollToEnd());
	}
}
