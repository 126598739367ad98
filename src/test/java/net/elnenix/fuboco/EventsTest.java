/*
 * Robolectric tests that drive the events and workshops screens against the stub server. Each test
 * logs in through the base class, closes the one-time offer dialog and opens a section from the
 * navigation menu. It then checks what the listing, details screen or outside page shows and which
 * tasks the server recorded. open and openEvent build on each other, so every test starts from the
 * same logged-in main screen. Server and network state come from the inherited fields and must be
 * set before the screen that reads them is reached.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.EventDetailsActivity;
import net.elnenix.fuboco.activities.EventsExternalUrlActivity;
import net.elnenix.fuboco.activities.EventsListingActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.WorkshopInternshipDetailsActivity;
import net.elnenix.fuboco.activities.WorkshopsAndInternshipsListingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends AppTestBase {

	/** Logs in as the seed member, closes the one-time offer and picks the entry in the navigation menu. */
	private Activity open(String menuEntry) {
		// The login must land on the main screen, because the next line clicks the close button of
		// the dialog that screen shows for an active member.
		assertTrue(logIn("asha.rao@example.com", "campus123") instanceof MainActivity);
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		// The title layout opens the navigation menu, and the entry is then chosen by its visible
		// text.
		host.click(R.id.textImgLayout);
		host.clickText(menuEntry);
		return host.current();
	}

	private Activity openEvent(String name) {
		// Only events shown in the unfiltered All Events listing can be opened this way.
		assertTrue(open("All Events") instanceof EventsListingActivity);
		host.clickText(name);
		assertTrue(host.current() instanceof EventDetailsActivity);
		return host.current();
	}

	@Test
	public void browseEventsAndFilterByCategory() {
		assertTrue(open("All Events") instanceof EventsListingActivity);
		List<String> texts = host.visibleTexts();
		// texts.toString() is the failure message, so a miss prints every visible text.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Campus Music Night", "Inter-college Tech Fest", "Heritage Photo Walk")));
		assertFalse(texts.contains("Alumni Meet"));

		// right_image opens the category list, and picking Arts reloads the listing so the photo
		// walk stays while the music event goes.
		host.click(R.id.right_image);
		host.clickText("Arts");
		texts = host.visibleTexts();
		assertTrue(texts.contains("Heritage Photo Walk"));
		assertFalse(texts.contains("Campus Music Night"));
	}

	@Test
	public void openAnEventAndAttendIt() {
		Activity details = openEvent("Campus Music Night");
		host.clickText(details.getString(R.string.event_details_right_button_text));
		// The alert's text must be the success message before the server's record is checked.
		assertEquals(details.getString(R.string.request_success_msg), host.confirmAlert());

		// Attending leaves one task of kind Event on the server, carrying the event's title, the
		// member as owner, type AttendEvent and the event's code.
		StubServer.Task task = server.tasks("Event").get(0);
		assertEquals("Campus Music Night", task.title);
		assertEquals("asha.rao@example.com", task.owner);
		assertEquals("AttendEvent", task.parameters.get("type"));
		assertEquals("5001", task.parameters.get("code"));
	}

	@Test
	public void anEventWithAnExternalPageOpensIt() {
		Activity details = openEvent("Inter-college Tech Fest");
		host.clickText(details.getString(R.string.event_details_right_button_text));

		// An event with an outside page opens it in a WebView on this screen instead of sending a
		// request, so the server records no Event task.
		assertTrue(host.current() instanceof EventsExternalUrlActivity);
		WebView page = (WebView) host.current().findViewById(R.id.webView1);
		assertEquals("https://techfest.sjc.example/", shadowOf(page).getLastLoadedUrl());
		assertTrue(server.tasks("Event").isEmpty());
	}

	@Test
	public void callTheOrganizer() {
		openEvent("Heritage Photo Walk");
		// tapped without settling: the host would drop the call, which is no screen of the app
		host.current().findViewById(R.id.callButton).performClick();

		// getNextStartedActivity pops the intent the call button started; ACTION_CALL with a tel:
		// URI names the organizer's number.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+91 98450 12345", call.getDataString());
	}

	@Test
	public void browseWorkshopsAndRegisterForOne() {
		assertTrue(open("Workshops & Internships") instanceof WorkshopsAndInternshipsListingActivity);
		assertTrue(host.visibleTexts().contains("Creative Writing Workshop"));
		host.clickText("Android App Workshop");
		Activity details = host.current();
		assertTrue(details instanceof WorkshopInternshipDetailsActivity);
		host.click(R.id.rightButton);
		assertEquals(details.getString(R.string.request_success_msg), host.confirmAlert());

		// Registering sends a Workshop_Internship task rather than an Event one, typed
		// RegisterWorkshop with the workshop's code.
		StubServer.Task task = server.tasks("Workshop_Internship").get(0);
		assertEquals("Android App Workshop", task.title);
		assertEquals("RegisterWorkshop", task.parameters.get("type"));
		assertEquals("6001", task.parameters.get("code"));
	}

	@Test
	public void aListingFetchThatFailsSaysSo() {
		assertTrue(open("All Events") instanceof EventsListingActivity);
		// Stopping the server before a category is picked makes that reload fail, which must show
		// the errorMessage view with the events failure text.
		server.stop();
		host.click(R.id.right_image);
		host.clickText("Music");

		assertEquals(View.VISIBLE, host.current().findViewById(R.id.errorMessage).getVisibility());
		assertEquals(host.current().getString(R.string.event_listing_fetch_fail), host.text(R.id.errorMessage));
	}

	@Test
	public void aPageOfEventsThatFailsLoadsOnTheNextScrollAndALaterReloadStillSaysWhenItFails() throws Exception {
		serveCopies("shows", "5001", 8); // 15 events: pages of 10 and 5
		assertTrue(open("All Events") instanceof EventsListingActivity);
		network(false);
		// With the network off, the second page cannot load, so scrolling to the end finds only
		// the first page of 10; once it is back on, the same scroll loads the remaining 5 for 15.
		assertEquals(10, scrollToEnd());
		network(true);
		assertEquals(15, scrollToEnd());

		// A category reload that fails while the network is off must still show the error after
		// the network returns, even though an earlier failed page was retried successfully.
		network(false);
		host.click(R.id.right_image);
		host.clickText("Music");
		network(true);
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.errorMessage).getVisibility());
		assertEquals(host.current().getString(R.string.event_listing_fetch_fail), host.text(R.id.errorMessage));
	}

	@Test
	public void aPageOfWorkshopsThatFailsLoadsOnTheNextScrollAndALaterReloadStillSaysWhenItFails() throws Exception {
		serveCopies("shows", "6001", 8); // 13 workshops: pages of 10 and 3
		assertTrue(open("Workshops & Internships") instanceof WorkshopsAndInternshipsListingActivity);
		network(false);
		assertEquals(10, scrollToEnd());
		network(true);
		// Here the second page holds 3 workshops, so the retried scroll reaches 13.
		assertEquals(13, scrollToEnd());

		network(false);
		host.click(R.id.right_image);
		host.clickText("Internship");
		network(true);
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.errorMessage).getVisibility());
		assertEquals(host.current().getString(R.string.workshop_listing_fetch_fail), host.text(R.id.errorMessage));
	}
}
