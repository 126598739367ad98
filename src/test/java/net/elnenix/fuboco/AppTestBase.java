package net.elnenix.fuboco;

import android.app.Activity;
import android.preference.PreferenceManager;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
}
