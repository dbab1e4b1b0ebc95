// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad's content, its
// HTML (a) and base URL (b).
package com.google.android.gms.internal.ads;

public class co {
    public final String a;
    public final String b;

    public co(String html, String baseUrl) {
        this.a = html;
        this.b = baseUrl;
    }
}
