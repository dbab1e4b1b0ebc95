// Stand-in for an internal class of the Google Mobile Ads SDK (not served): one hashed window of a
// text's words (a = the window's hash, b = the window text, c = the number of words in the line).
package com.google.android.gms.internal.ads;

public final class j4_2 {
    public final long a;
    public final String b;
    public final int c;

    public j4_2(long a, String b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof j4_2)) {
            return false;
        }
        j4_2 that = (j4_2) other;
        return this.a == that.a && this.c == that.c;
    }

    @Override
    public int hashCode() {
        return (int) (this.a ^ (this.a >>> 32)) * 31 + this.c;
    }
}
