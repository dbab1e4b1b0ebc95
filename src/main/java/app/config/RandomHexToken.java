/*
 * Generates random 24-character lower-case hex tokens from SecureRandom, and holds two lazily
 * built values whose initializers come from BuildInfo.
 */
package app.config;

import app.vpn.manager.V2RayServiceManager;
import java.security.SecureRandom;
import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class RandomHexToken {
    public static final kotlin.Lazy primaryStore;
    public static final kotlin.Lazy secondaryStore;

    static {
        primaryStore = V2RayServiceManager.createLazy(BuildInfo.primaryStoreInitializer);
        secondaryStore = V2RayServiceManager.createLazy(BuildInfo.secondaryStoreInitializer);
    }

    // 12 random bytes as lower-case hex, with no prefix, separator or postfix
    public static final String generateHex() {
        // Twelve bytes give 24 hex characters, about 96 bits of randomness.
        byte[] bytes = new byte[12];
        new SecureRandom().nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int count = 0;
        for (byte b : bytes) {
            count = count + 1;
            if (count > 1) {
                builder.append("");
            }
            byte value = b;
            // %02x on a Byte pads to two digits and maps negative values into 0 to 255, so -1
            // gives "ff" and 10 gives "0a".
            String hex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1));
            builder.append(hex);
        }
        builder.append("");
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }
}
