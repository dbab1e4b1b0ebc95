/*
 * An IOException that keeps the HTTP status in statusCode and uses "HTTP " plus the code as its
 * message, for example "HTTP 503".
 */
package app.startup;


import java.io.IOException;

public final class HttpStatusException extends IOException {
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }
}
