/*
 * An immutable pair of a timestamp and a store string with value equality. hashCode is consistent
 * with equals and hashes a null store as 0. toString labels the timestamp as now.
 */
package app.config;

import java.util.Objects;

public final class Reading {
    public final long timestamp;
    public final String store;

    public Reading(long timestamp, String store) {
        this.timestamp = timestamp;
        this.store = store;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Reading)) return false;
        Reading next = (Reading) other;
        if (this.timestamp != next.timestamp) return false;
        if (!Objects.equals(this.store, next.store)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.store == null ? 0 : this.store.hashCode()) + (Long.hashCode(this.timestamp) * 31);
    }

    @Override
    public final String toString() {
        return "Reading(now=" + this.timestamp + ", store=" + this.store + ')';
    }
}
