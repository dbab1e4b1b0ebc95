// Stand-in for an internal class of Firebase Crashlytics (not served; the shrinker moved it
// into the package reports): a crash report with the id it is filed under.
package reports;

import model.CrashReport;

public final class SessionReport {
    public final CrashReport report;
    public final String reportId;

    public SessionReport(CrashReport report, String reportId) {
        this.report = report;
        this.reportId = reportId;
    }
}
