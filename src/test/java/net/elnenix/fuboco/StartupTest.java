/*
 * Robolectric tests of the app's first moments, each on a new AppHost without AppTestBase's login
 * or server. A first launch must store its settings and open the guide, and a forced upgrade must
 * close the app. The three-page guide must end at sign-up.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.elnenix.SJC.activity.LauncherActivity;
import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.GuideScreenActivity;
import net.elnenix.fuboco.activities.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@Test
	public void firstLaunchReadsTheSettingsAndOpensTheGuide() {
		Activity showing = new AppHost().launch();

		assertTrue(showing instanceof GuideScreenActivity);
		// The settings read at startup end up in the default preferences, with serverUrl on the
		// local machine's port 8089.
		assertEquals("http://127.0.0.1:8089/", PreferenceManager.getDefaultSharedPreferences(showing).getString("serverUrl", null));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(showing).getBoolean("showMobileStores", false));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void forcedUpgradeSaysSoAndItsOkClosesTheApp() {
		// An asset package over the app's own, whose settings ask for a forced upgrade.
		RuntimeEnvironment.getApplication().getAssets().addAssetPath("target/upgrade.ap_");
		// The asset path is added before launch, so startup reads the upgrade settings.
		AppHost host = new AppHost();
		Activity startup = host.launch();

		assertEquals("Sorry, the application needs to be upgraded.", host.confirmAlert());

		Activity launcher = host.current();
		// Confirming the alert finishes the startup screen and starts LauncherActivity with EXIT
		// set, which finishes at once.
		assertTrue(startup.isFinishing());
		assertTrue(launcher instanceof LauncherActivity && launcher.getIntent().getBooleanExtra("EXIT", false));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void guideShowsThreePagesBlocksBackAndEndsAtSignup() {
		AppHost host = new AppHost();
		Activity guide = host.launch();
		TextView title = (TextView) guide.findViewById(R.id.guide_title_text);
		assertEquals(guide.getString(R.string.guide_title_page1), title.getText().toString());

		guide.findViewById(R.id.guide_button).performClick();
		assertEquals(guide.getString(R.string.guide_title_page2), title.getText().toString());
		// Back on page 2 shows the toast and stays there, as the next click reaching page 3 shows.
		guide.onBackPressed();
		assertEquals("You cannot go back!", ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.guide_button).performClick();
		assertEquals(guide.getString(R.string.guide_title_page3), title.getText().toString());
		guide.findViewById(R.id.guide_button).performClick();

		assertTrue(host.settle() instanceof SignupActivity);
		// GuideShow is saved as false once the guide ends.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(guide).getBoolean("GuideShow", true));
	}
}
