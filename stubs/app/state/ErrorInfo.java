// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.state): an ad error (code, message, domain, the error that caused it, a remote handle).
package app.state;

import android.os.IBinder;

public final class ErrorInfo {
    public final int code;
    public final String message;
    public final String domain;
    public final ErrorInfo cause;
    public final IBinder binder;

    public ErrorInfo(int code, String message, String domain, ErrorInfo cause, IBinder binder) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
        this.binder = binder;
    }
}
