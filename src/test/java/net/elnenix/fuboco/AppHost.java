/*
 * Drives the app under Robolectric as a device would. Each AppHost begins by clearing the app's
 * static singletons through reflection, and startServer points the app and the JVM's proxies at a
 * StubServer. launch and start build activities through ActivityControllers kept on a stack.
 * Clicks, Back and confirmAlert end in settle, which idles the main looper, runs requested
 * services, starts the next in-app activity and waits until AsyncTasks and JobManager jobs are
 * quiet. Intents for other apps are queued for the test, and all view lookups go through current,
 * the last screen started.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.executor.JobConsumerExecutor;

import de.greenrobot.event.EventBus;

import net.elnenix.SJC.activity.LauncherActivity;
import net.elnenix.fuboco.dao.DbHelper;
import net.elnenix.fuboco.gps.LatLongHolder;

import org.robolectric.Robolectric;
import stubserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: starts the activities the app asks for,
 * lets the main looper, background tasks and jobs settle, and reads what is showing.
 */
public class AppHost {

	/** The port of serverURL in assets/application.properties. */
	public static final int SERVER_PORT = 8089;

	/**
	 * The last activity started; views and texts are read from it even after it finishes.
	 */
	private Activity current;
	/**
	 * Intents the app started for other packages, oldest first, drained by nextOutsideIntent.
	 */
	private final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Controllers of started activities in start order; only a CLEAR_TOP start removes entries,
	 * and Back leaves the stack as it is.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Controller of current, paused before the next screen starts.
	 */
	private ActivityController<? extends Activity> controller;

	/**
	 * A new process: the app's singletons (event bus, database helper, models) and the location it
	 * held start afresh and find the data the app left on its disk.
	 */
	public AppHost() {
		clear(EventBus.class, "defaultInstance");
		clear(DbHelper.class, "instance");
		// The location the last process knew
		for (Field field : LatLongHolder.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				// Each static field gets its type's default, false for boolean, 0.0 for double and
				// null otherwise, so the holder must have only boolean, double and reference
				// fields.
				field.set(null, field.getType() == boolean.class ? (Object) false : field.getType() == double.class ? (Object) 0.0 : null);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// Every compiled class in the dao directory whose name ends in Model has its static
		// instance cleared; the path is relative, so tests must run from the project root after
		// the main classes are compiled.
		for (File model : new File("target/classes/net/elnenix/fuboco/dao").listFiles()) {
			if (model.getName().endsWith("Model.class")) {
				try {
					// Each such Model class must have a static field named instance, or clear
					// throws.
					clear(Class.forName("net.elnenix.fuboco.dao." + model.getName().replace(".class", "")), "instance");
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Nulls a static field by name whatever its access; any reflection failure becomes an
	 * IllegalStateException so the test stops at once.
	 */
	private static void clear(Class<?> type, String staticField) {
		try {
			field(type, staticField).set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fresh replacement server with the seed data, where the app's settings point. */
	public static StubServer startServer() {
		// Always the fixed port that the app's settings name, with the seed file as its data.
		StubServer server = new StubServer(SERVER_PORT, "stubs/seed.json");
		try {
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// The outside hosts that the code names (maps, crash reports) reach this server through
		// the JVM's proxy settings; loopback stays direct.
		String proxyPort = String.valueOf(server.proxyPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", proxyPort);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", proxyPort);
		// TLS connections made through the proxy are checked against this store, which must exist
		// under target.
		System.setProperty("javax.net.ssl.trustStore", "target/stub-tls.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		return server;
	}

	/** Launches LauncherActivity as the home screen would, and follows the startup flow. */
	public Activity launch() {
		return start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			// The class comes from the intent's explicit component, so the intent must name one.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The screen being left is paused, as a device pauses it before the next one shows,
			// unless it is already finishing.
			if (controller != null && !current.isFinishing()) {
				controller.pause();
			}
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				// As the task does: an earlier screen of that type closes with every screen above it.
				for (int i = 0; i < stack.size(); i++) {
					if (type.isInstance(stack.get(i).get())) {
						// Example: with stack Launcher, Login, Main, a CLEAR_TOP start of Login
						// stops and destroys Main and then Login, and the new Login is built
						// after.
						while (stack.size() > i) {
							stack.remove(stack.size() - 1).stop().destroy();
						}
					}
				}
			}
			// As on a device, jobs the new screen queues run once it shows (setup idles the main looper
			// before the views attach, and a result delivered then would find no visible fragment).
			JobManager jobs = FubocoApplication.getInstance().getJobManager();
			// Stopping the consumers during setup keeps jobs queued by the new screen waiting; the
			// finally block restarts them even if setup throws.
			jobs.stop();
			try {
				controller = Robolectric.buildActivity(type, intent).setup();
			} finally {
				jobs.start();
			}
			current = controller.get();
			// Pushed after any clearing, so the new screen is on top.
			stack.add(controller);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Settling may start further screens; what it returns is current at its end.
		return settle();
	}

	/** Runs queued work until nothing is left to do for a while, starting each activity and service that was asked for. */
	public Activity settle() {
		// quiet counts rounds in a row with nothing busy; six end the loop, and 200 rounds cap it
		// at roughly ten seconds of sleeping.
		int quiet = 0;
		for (int round = 0; quiet < 6 && round < 200; round++) {
			// Checked before idling, so work already queued at the start of the round counts as
			// busy.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			// Advancing the clock lets frames (layout) and short delayed posts run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Only one started activity is taken per round, and an in-app one ends this loop
			// through start, which settles again itself.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The host starts the app's own activities; the others (a call, a share, a chooser) are
			// kept for the test to look at or answer.
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				return start(next);
			} else if (next != null) {
				outside.add(next);
			}
			// A round that ran a service counts as busy, since the service may have queued more
			// work; jobsBusy is not asked in that round.
			busy |= runStartedService() || jobsBusy();
			// Background tasks (AsyncTask) running or waiting
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			// Tasks running or queued on the shared pool keep the round busy.
			busy |= tasks.getActiveCount() + tasks.getQueue().size() > 0;
			quiet = busy ? 0 : quiet + 1;
			// A real sleep gives background threads time to work, since idleFor only advances the
			// looper's clock.
			pause(50);
		}
		return current;
	}

	/** Runs the next service the app started, as the system would; false when there is none. */
	@SuppressWarnings("unchecked")
	private static boolean runStartedService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) {
			return false;
		}
		try {
			// The service class is resolved through the package manager, so the intent must match
			// a service the app declares.
			Class<?> type = Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
			// An IntentService handles the intent synchronously through handleIntent; any other
			// service gets one startCommand. Both are destroyed afterwards.
			if (IntentService.class.isAssignableFrom(type)) {
				Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
			} else {
				Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1).destroy();
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Jobs being added (addJobInBackground hands them to the manager's own thread), waiting or running. */
	private static boolean jobsBusy() {
		JobManager jobs = FubocoApplication.getInstance().getJobManager();
		try {
			((ExecutorService) field(JobManager.class, "timedExecutor").get(jobs)).submit(() -> null).get();
			Object consumers = field(JobManager.class, "jobConsumerExecutor").get(jobs);
			// Busy while any job is stored or a consumer holds one as running.
			return jobs.count() > 0 || !((Map<?, ?>) field(JobConsumerExecutor.class, "runningJobHolders").get(consumers)).isEmpty();
		} catch (ReflectiveOperationException | InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Looks up a field declared on that exact class, not an inherited one, and opens it for
	 * reflection.
	 */
	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	public Activity current() {
		return current;
	}

	/** The next intent the app started for the system or another app, or null. */
	public Intent nextOutsideIntent() {
		// Each outside intent is handed out once, oldest first.
		return outside.isEmpty() ? null : outside.remove(0);
	}

	public void type(int id, String text) {
		// Focus first, as a tap would give; no settle follows, so work posted by text watchers
		// waits for the next action.
		view(id).requestFocus();
		((TextView) view(id)).setText(text);
	}

	/** Presses and releases Back. */
	public void back() {
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	public void click(int id) {
		view(id).performClick();
		settle();
	}

	/** Taps the row or control that shows the given text. */
	public void clickText(String text) {
		View view = find(current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalStateException("No \"" + text + "\" on " + current + ": " + visibleTexts());
		}
		// Climbs from the matched text to the nearest ancestor with a click listener; a row inside
		// an AdapterView is handed to the list's item click instead.
		while (!view.hasOnClickListeners()) {
			if (view.getParent() instanceof AdapterView) {
				// a list row without its own listener: the list takes the tap
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	private static View find(View view, String text) {
		// Depth-first with children in order; the first TextView whose whole text equals the given
		// one wins, so a partial match is not found.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Presses the positive button of the alert showing, and returns its message. */
	public String confirmAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, since confirming dismisses the dialog and settle
		// may show another one.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		return message;
	}

	private View view(int id) {
		// Searched from the current activity's decor view only, so views inside dialogs are not
		// found.
		View view = current.getWindow().getDecorView().findViewById(id);
		if (view == null) {
			throw new IllegalStateException("No view " + current.getResources().getResourceName(id) + " on " + current);
		}
		return view;
	}

	/** The texts a person sees: the showing dialog's, else the current screen's. */
	public List<String> visibleTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that was shown but is now dismissed falls back to the screen's texts.
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: current.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, which is not walked.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
