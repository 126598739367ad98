/*
 * Turns an ACRA crash report into one line of text and passes it to ServiceController.reportError
 * along with a fixed service address. ACRA calls send with the collected report, and six of its
 * fields are joined as label and value pairs separated by commas.
 */
package net.elnenix.fuboco;

import net.elnenix.fuboco.controllers.ServiceController;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class AcraReportSender implements ReportSender {

	private final static String SERVICES_URL = "https://services.crashreports.example";

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		// A report that could not be built or sent is reported as a ReportSenderException, so ACRA
		// keeps it for the next try.
		try {
			// The labels always come in the same order, so every report sent has the same layout.
			String stk = "StackTrace: "
					+ report.getProperty(ReportField.STACK_TRACE);
			stk += ", Android version: "
					+ report.getProperty(ReportField.ANDROID_VERSION);
			stk += ", Phone Model: "
					+ report.getProperty(ReportField.PHONE_MODEL);
			stk += ", User Crash date: "
					+ report.getProperty(ReportField.USER_CRASH_DATE);
			stk += ", User App Start date: "
					+ report.getProperty(ReportField.USER_APP_START_DATE);
			stk += ", App version code: "
					+ report.getProperty(ReportField.APP_VERSION_CODE);
			ServiceController.reportError(SERVICES_URL, stk);
		} catch (Exception ex) {
			throw new ReportSenderException("Crash report not sent", ex);
		}
	}

}
