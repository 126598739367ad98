/*
 * Entry screen that never stays on the stack: it starts StartupActivity unless the intent carries
 * a true EXIT flag, then finishes itself in both cases.
 */
package net.elnenix.SJC.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.elnenix.fuboco.activities.StartupActivity;

/**
 * The launcher: opens the startup screen, and closes the app when PropertiesReader.stopProcess
 * brings it back with the EXIT extra.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntent().getBooleanExtra("EXIT", false)) {
			startActivity(new Intent(this, StartupActivity.class));
		}
		finish();
	}
}
