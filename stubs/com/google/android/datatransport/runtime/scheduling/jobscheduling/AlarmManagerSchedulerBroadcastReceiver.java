// Stand-in for the alarm receiver of Google's datatransport runtime (not served), which the app's
// DelayedTask touches in its unused kind: only the static field it reads.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;

    private AlarmManagerSchedulerBroadcastReceiver() {
    }
}
