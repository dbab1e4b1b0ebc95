/*
 * Callback contract of three methods, where only a declares Xc.
 */
package com.google.android.gms.internal.ads;

public interface I1 {
    void a(int statusCode, Ko errorInfo) throws Xc;

    void b(qq controller, j adFetcher, H1 ad);

    void e();
}
