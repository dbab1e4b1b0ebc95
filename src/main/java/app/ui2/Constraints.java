/*
 * Immutable value object holding a network-type code, four device-state flags, two delays in
 * milliseconds and a set of content URI triggers. Equality and hashing cover every field, so two
 * instances built from equal values are interchangeable as map keys. NONE is the shared default:
 * network code 1, every flag false, both delays -1 and an empty trigger set.
 */
package app.ui2;

import kotlin.collections.EmptySet;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class Constraints {
    public static final Constraints NONE = new Constraints(1, false, false, false, false, -1L, -1L, EmptySet.INSTANCE);
    public final boolean batteryNotLow;
    public final boolean charging;
    public final Set contentUriTriggers;
    public final boolean deviceIdle;
    public final long maxDelayMillis;
    public final int networkType;
    public final boolean storageNotLow;
    public final long updateDelayMillis;

    public Constraints(int networkType, boolean batteryNotLow, boolean charging, boolean deviceIdle, boolean storageNotLow, long updateDelayMillis, long maxDelayMillis, Set contentUriTriggers) {
        // A network code of 0 is refused with a NullPointerException naming requiredNetworkType,
        // so every valid code is nonzero.
        if (networkType == 0) {
            Intrinsics.throwJavaNpe("requiredNetworkType");
        }
        Intrinsics.checkNotNullParameter(contentUriTriggers, "contentUriTriggers");
        this.networkType = networkType;
        this.batteryNotLow = batteryNotLow;
        this.charging = charging;
        this.deviceIdle = deviceIdle;
        this.storageNotLow = storageNotLow;
        this.updateDelayMillis = updateDelayMillis;
        this.maxDelayMillis = maxDelayMillis;
        this.contentUriTriggers = contentUriTriggers;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, not merely an instance check.
        if (obj != null && Constraints.class.equals(obj.getClass())) {
            Constraints constraints = (Constraints) obj;
            // Cheap primitive fields are compared first; the set is only compared when all of them
            // match.
            if (this.batteryNotLow != constraints.batteryNotLow || this.charging != constraints.charging || this.deviceIdle != constraints.deviceIdle || this.storageNotLow != constraints.storageNotLow || this.updateDelayMillis != constraints.updateDelayMillis || this.maxDelayMillis != constraints.maxDelayMillis || this.networkType != constraints.networkType) {
                return false;
            }
            return Intrinsics.areEqual(this.contentUriTriggers, constraints.contentUriTriggers);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int b = this.networkType - 1;
        // Folds the network code (offset by one) and the four flags into a base-31 polynomial; for
        // NONE every term is 0.
        int flagsHash = ((((b * 31 + (this.batteryNotLow ? 1 : 0)) * 31 + (this.charging ? 1 : 0)) * 31 + (this.deviceIdle ? 1 : 0)) * 31 + (this.storageNotLow ? 1 : 0)) * 31;
        long update = this.updateDelayMillis;
        long max = this.maxDelayMillis;
        // Each long is folded by XORing its high and low 32 bits. For -1 the halves cancel, giving
        // 0, so the hash of NONE is just the hash of its empty set.
        return this.contentUriTriggers.hashCode() + ((flagsHash + (int) (update ^ (update >>> 32))) * 31 + (int) (max ^ (max >>> 32))) * 31;
    }
}
