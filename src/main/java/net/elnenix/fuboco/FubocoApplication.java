/*
 * Keeps a static reference to the single Application object so any class can reach the shared
 * JobManager and network check, both built once in onCreate after crash reporting is set up.
 */
package net.elnenix.fuboco;

import android.app.Application;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * The application: holds the job queue and the network check that every screen and job shares,
 * and sends crash reports through AcraReportSender.
 */
@ReportsCrashes(formKey = "")
public class FubocoApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static FubocoApplication instance;
	private JobManager jobManager;
	private FubocoNetworkUtil networkUtil;

	public static FubocoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new AcraReportSender());

		// Jobs that require the network wait (WAITING_NOT_READY) while this says offline.
		networkUtil = new FubocoNetworkUtil(this);
		// The same networkUtil object goes to the JobManager and out through getNetworkUtil, so
		// screens and jobs read one connectivity state.
		jobManager = new JobManager(this, new Configuration.Builder(this)
				.networkUtil(networkUtil)
				.build());
	}

	public JobManager getJobManager() {
		return jobManager;
	}

	public FubocoNetworkUtil getNetworkUtil() {
		return networkUtil;
	}
}
