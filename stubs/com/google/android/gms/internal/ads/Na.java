// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an error as an ad
// event carries it, with its code (c) and message (b).
package com.google.android.gms.internal.ads;

public class Na {
    private final int code;
    private final String message;

    public Na(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int c() {
        return code;
    }

    public String b() {
        return message;
    }
}
