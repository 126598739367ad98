// Replacement backend server (a stand-in): the crash-report service that AcraReportSender posts to; it keeps the reports.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class CrashReportHandler extends Handler {

    CrashReportHandler(StubServer server) {
        super(server);
    }

    /** POST .../android/{app}/report_error with the report as text. */
    @Override
    void serve(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals("POST") || !path.endsWith("/report_error")) {
            throw new Answer(404);
        }
        server.crashReports.add(body(ex));
        ex.sendResponseHeaders(200, -1);
    }
}
