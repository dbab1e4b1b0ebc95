package app.startup;

import com.google.android.gms.internal.ads.xw;

import java.io.IOException;

/**
 * The status code stays available to callers apart from the message.
 */
public final class HttpStatusException extends IOException {
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super(xw.i(statusCode, "HTTP "));
        this.statusCode = statusCode;
    }
}
