/*
 * Robolectric tests of what the app does outside its screens. A push message becomes a
 * notification that opens the main screen's drawer, and a renewed push token is registered as a
 * second device. An uncaught crash is posted as a report, and an offline message follows
 * connectivity broadcasts. Each test logs in, then plays the platform's part by hand, sending the
 * broadcast or starting the service the system would. It reads results from the stub server's
 * devices, notifications and crash reports, or from Robolectric's shadows.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.gcm.GcmReceiver;
import com.google.android.gms.iid.InstanceIDListenerService;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.MainActivity;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndNetworkTest extends AppTestBase {

	private Application app;

	@Before
	public void takeTheApplication() {
		// Robolectric builds a fresh application for each test, so it is fetched before every test
		// rather than kept.
		app = RuntimeEnvironment.getApplication();
	}

	private List<JsonNode> devicesOf(String personId) {
		List<JsonNode> result = new ArrayList<JsonNode>();
		for (JsonNode device : server.devices().values()) {
			// A device without a "person" field makes get return null and asText throw, so every
			// stored device must carry one.
			if (personId.equals(device.get("person").asText())) {
				result.add(device);
			}
		}
		return result;
	}

	@Test
	public void pushMessageShowsANotificationThatOpensTheDrawerWithTheMessageOnTop() throws Exception {
		assertTrue(logIn(EMAIL, "campus123") instanceof MainActivity);
		host.settle();
		// Logging in must register exactly one device for the member.
		assertEquals(1, devicesOf(server.member(EMAIL).id).size());

		// Later, with the app no longer running, the server keeps a notification and the device's push service hands it on.
		host = new AppHost();
		StubServer.Task push = new StubServer.Task();
		push.type = "Workshop";
		push.affiliate = server.defaultAffiliate();
		push.parameters.put("Title", "Workshop today");
		push.parameters.put("Name", "Robotics Lab");
		push.parameters.put("Message", "The robotics workshop starts at 4 pm in Lab 2.");
		push.parameters.put("Source", "Workshops");
		server.notifications().add(push);
		// The RECEIVE action with the package as category is what GcmReceiver listens for, so the
		// app's receiver gets the title, name and detail extras.
		app.sendBroadcast(new Intent(GcmReceiver.RECEIVE).addCategory(app.getPackageName()).putExtra("from", "/topics/global")
				.putExtra("title", "Workshop today").putExtra("name", "Robotics Lab")
				.putExtra("detail", "The robotics workshop starts at 4 pm in Lab 2."));
		host.settle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Workshop today", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text joins name and detail as "name: detail".
		assertEquals("Robotics Lab: The robotics workshop starts at 4 pm in Lab 2.",
				shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent stands in for tapping the notification; the activity it leads
		// to must be MainActivity.
		shown.get(0).contentIntent.send();
		Activity main = host.settle();
		assertTrue(main instanceof MainActivity);
		ListView drawer = (ListView) main.findViewById(R.id.notification_drawer);
		assertEquals("The robotics workshop starts at 4 pm in Lab 2.", drawer.getAdapter().getItem(0));
	}

	@Test
	public void refreshedTokenIsRegisteredAgain() throws Exception {
		logIn(EMAIL, "campus123");
		host.settle();
		String personId = server.member(EMAIL).id;
		JsonNode first = devicesOf(personId).get(0);

		// The device's push service tells the app that its token was renewed.
		app.startService(new Intent(InstanceIDListenerService.ACTION).setPackage(app.getPackageName()));
		host.settle();

		List<JsonNode> devices = devicesOf(personId);
		assertEquals(2, devices.size());
		// The server's device order is not fixed, so the renewed device is whichever one differs
		// from the first.
		JsonNode renewed = devices.get(0).equals(first) ? devices.get(1) : devices.get(0);
		assertNotEquals(first.get("id"), renewed.get("id"));
		assertEquals(first.get("source"), renewed.get("source"));
		assertEquals(server.defaultAffiliate(), renewed.get("affiliate").asText());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
	}

	@Test
	public void uncaughtCrashIsReportedToTheServer() throws Exception {
		logIn(EMAIL, "campus123");
		// On a device the platform's handler, which ACRA passes the crash on to, ends the process; the test JVM has none.
		Field platform = ErrorReporter.class.getDeclaredField("mDfltExceptionHandler");
		platform.setAccessible(true);
		platform.set(ACRA.getErrorReporter(), (Thread.UncaughtExceptionHandler) (thread, crash) -> { });
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("Lost the campus map");
		});
		worker.start();
		worker.join();
		// The report may reach the server after join returns, so this polls for up to 100 × 100 ms
		// = 10 s.
		for (int i = 0; i < 100 && server.crashReports().isEmpty(); i++) {
			Thread.sleep(100);
		}

		assertEquals(1, server.crashReports().size());
		String report = server.crashReports().get(0);
		assertTrue(report, report.startsWith("StackTrace: java.lang.IllegalStateException: Lost the campus map"));
		// Passing the report as message prints it whole when the format differs.
		assertTrue(report, report.contains(", Android version: "));
	}

	@Test
	public void offlineShowsTheMessageAndTheNoInternetDialogAndOnlineHidesIt() {
		Activity main = logIn(EMAIL, "campus123");
		View message = main.findViewById(R.id.message);
		assertEquals(View.GONE, message.getVisibility());

		setConnected(false);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(main.getString(R.string.no_network_error_message), host.text(R.id.message));
		host.click(R.id.right_image);
		assertEquals(main.getString(R.string.internet_down_message), host.confirmAlert());

		setConnected(true);
		assertEquals(View.GONE, message.getVisibility());
	}

	/** The network goes away or comes back, and the system says so. */
	private void setConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is set before the broadcast, since receivers learn of the change from
		// the broadcast and then read the manager's state.
		shadowOf(manager).setActiveNetworkInfo(connected
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
	}
}
