// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the input its media
// extractors read from. B reads exactly length bytes into target at offset; it answers false when
// the input ended before the first byte and allowEndOfInput is true, and throws otherwise.
package com.google.android.gms.internal.ads;

import java.io.IOException;

public interface c_2 {
    boolean B(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
}
