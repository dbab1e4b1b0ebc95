/*
 * Receives a request's URL, status code, any IOException, body and headers.
 */
package app.measurement;

import java.io.IOException;
import java.util.Map;

public interface ResponseCallback {
    void onResponse(String url, int responseCode, IOException exception, byte[] response, Map headers);
}
