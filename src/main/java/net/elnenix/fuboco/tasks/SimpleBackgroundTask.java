/*
 * Wraps an AsyncTask so that subclasses supply only onRun and, if they want, onSuccess. execute
 * starts the task, and doInBackground calls onRun on a pool thread, turning any exception into a
 * logged failure. onPostExecute then runs on the main thread and calls onSuccess only when nothing
 * failed and the weakly held activity is still there.
 */
package net.elnenix.fuboco.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runs onRun off the main thread and hands its result, null included, to onSuccess on the main
 * thread, unless the activity is gone or finishing by then or onRun failed.
 */
public abstract class SimpleBackgroundTask<T> {

	/**
	 * Held weakly so a pending task does not keep a closed activity alive; once it is collected,
	 * get returns null and onSuccess is skipped.
	 */
	private final WeakReference<Activity> activity;

	public SimpleBackgroundTask(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	protected abstract T onRun();

	protected void onSuccess(T result) {
	}

	public void execute() {
		new AsyncTask<Void, Void, T>() {
			// Set on the background thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground has returned.
			private boolean failed;

			@Override
			protected T doInBackground(Void... params) {
				try {
					return onRun();
				} catch (Exception e) {
					Log.e("SimpleBackgroundTask", "Background task failed", e);
					failed = true;
					return null;
				}
			}

			@Override
			protected void onPostExecute(T result) {
				Activity current = activity.get();
				if (!failed && current != null && !current.isFinishing()) {
					onSuccess(result);
				}
			}
		}.execute();
	}
}
