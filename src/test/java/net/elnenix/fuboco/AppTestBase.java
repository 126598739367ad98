/*
 * Base for the app's Robolectric tests. Before each test a new StubServer starts with the JVM
 * routed to it, the guide preference is set to false and a fresh AppHost is created; after each
 * test the server stops. Helpers build on host: logIn walks the login screen, serveCopies restarts
 * the server on an enlarged seed, network toggles reachability through proxy properties, and
 * scrollToEnd drags the staggered grid to its end.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Where each job's test starts: the replacement server up, the guide already seen, and the login screen. */
public abstract class AppTestBase {

	/** The seed member. */
	protected static final String EMAIL = "asha.rao@example.com";

	protected StubServer server;
	protected AppHost host;

	@Before
	public void startServerAndHost() {
		server = AppHost.startServer();
		// commit writes synchronously, so the flag is stored before any launch reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("GuideShow", false).commit();
		host = new AppHost();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Launches the app, logs in on the login screen and returns the screen it leads to. */
	protected Activity logIn(String email, String password) {
		Activity login = host.launch();
		assertTrue(login instanceof LoginActivity);
		host.type(R.id.email, email);
		host.type(R.id.password, password);
		host.click(R.id.login);
		return host.settle();
	}

	/** Before the app starts: the server again, with the seed item of that code copied n times ("<name> 1".."<name> n"). */
	protected void serveCopies(String kind, String code, int n) throws IOException {
		ObjectMapper mapper = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);
		ObjectNode seed = (ObjectNode) mapper.readTree(new File("stubs/seed.json"));
		ArrayNode items = (ArrayNode) seed.get(kind);
		ObjectNode item = null;
		for (JsonNode each : items) {
			// The last item with that code wins; the code must exist in the seed, or item stays
			// null.
			item = each.get("code").asText().equals(code) ? (ObjectNode) each : item;
		}
		for (int i = 1; i <= n; i++) {
			// Example: code C and n 2 add C-1 and C-2 with the name plus " 1" and " 2", while the
			// original item stays.
			items.add(item.deepCopy().put("code", code + "-" + i).put("name", item.get("name").asText() + " " + i));
		}
		File file = new File("target/seed-copies.json");
		// The gazetteer path is rewritten relative to target, where the new file lives, so it
		// still reaches the file under stubs.
		mapper.writeValue(file, seed.put("gazetteer", "../stubs/" + seed.get("gazetteer").asText()));
		server.stop();
		server = new StubServer(AppHost.SERVER_PORT, file.getPath());
		server.start();
		// Points the proxy port properties at the new server, whose proxy port may differ from the
		// old one's.
		network(true);
	}

	/** Takes the network down or up: while down, the app's requests meet a closed port. */
	protected void network(boolean up) {
		if (up) {
			System.clearProperty("http.nonProxyHosts");
		} else {
			// An empty nonProxyHosts list sends even loopback through the proxy, and proxy port 1
			// then refuses it; only HTTP is cut, as HTTPS keeps the server's proxy port.
			System.setProperty("http.nonProxyHosts", "");
		}
		System.setProperty("http.proxyPort", up ? String.valueOf(server.proxyPort()) : "1");
		System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
	}

	/** Drags the screen's grid back a little, then on to its last cell; returns how many cells it then has. */
	protected int scrollToEnd() {
		StaggeredGridView grid = (StaggeredGridView) host.current().findViewById(R.id.grid_view);
		drag(grid, -200);
		// At most 20 drags of 400 pixels, stopping once the last cell is visible; getCount is read
		// again each time, since reaching the end may load more cells.
		for (int i = 0; i < 20 && grid.getLastVisiblePosition() < grid.getAdapter().getCount() - 1; i++) {
			drag(grid, 400);
		}
		return grid.getAdapter().getCount();
	}

	/** A finger's move up the grid by the given pixels (down when negative). */
	private void drag(View grid, int pixels) {
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 0; i <= 20; i++) {
			// Twenty equal steps from the start point, e.g. pixels 400 moves y from 400 through
			// 380, 360 and so on down to 0, every event stamped with the same time t.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 - pixels * i / 20, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400 - pixels, 0));
		host.settle();
	}
}
