// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): a part of a JSON log
// entry that writes itself into the entry's writer.
package com.google.android.gms.internal.ads;

import android.util.JsonWriter;

import java.io.IOException;

public interface Wb {
    void f(JsonWriter writer) throws IOException;
}
