// Stand-in for an internal class of the Google Mobile Ads SDK (not served): whether ad debug
// logging was read (c) and is on (d), guarded by the lock b; e writes a request's headers into a
// JSON log entry.
package com.google.android.gms.internal.ads;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class Xb {
    public static final Object b = new Object();
    public static boolean c;
    public static boolean d;

    private Xb() {
    }

    /** Writes each header as a name/value object; a header with several values gives one object per value. */
    public static void e(JsonWriter writer, Map headers) throws IOException {
        if (headers == null) {
            return;
        }
        writer.name("headers").beginArray();
        for (Object item : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            Object value = entry.getValue();
            if (value instanceof List) {
                for (Object each : (List) value) {
                    writeHeader(writer, entry.getKey(), each);
                }
            } else {
                writeHeader(writer, entry.getKey(), value);
            }
        }
        writer.endArray();
    }

    private static void writeHeader(JsonWriter writer, Object name, Object value) throws IOException {
        writer.beginObject();
        writer.name("name").value(String.valueOf(name));
        writer.name("value").value(value == null ? null : String.valueOf(value));
        writer.endObject();
    }
}
