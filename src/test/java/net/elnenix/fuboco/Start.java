/*
 * Not a check but a way to run the app: the stub server is stopped in finally, so it stops even
 * when launching throws.
 */
package net.elnenix.fuboco;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start command (see README): the replacement server, then LauncherActivity under
 * Robolectric; prints the screen showing once startup has settled, with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		StubServer server = AppHost.startServer();
		try {
			AppHost host = new AppHost();
			Activity showing = host.launch();
			System.out.println("Showing: " + showing.getClass().getName());
			for (String text : host.visibleTexts()) {
				System.out.println("  " + text);
			}
		} finally {
			server.stop();
		}
	}
}
