/*
 * Holds one server's delay test figure and turns it into display text; equals and hashCode follow
 * that single number, so two instances with the same delay count as equal keys.
 */
package com.elrara.ahura.dto;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The last delay test result of a server: 0 untested, below 0 failed, else milliseconds.
 */
public final class ServerAffiliationInfo {
    private long testDelayMillis;

    public ServerAffiliationInfo() {
    }

    public ServerAffiliationInfo(long testDelayMillis) {
        this.testDelayMillis = testDelayMillis;
    }

    /** Bit 0 of defaults set means testDelayMillis takes its default, 0. */
    public ServerAffiliationInfo(long testDelayMillis, int defaults, DefaultConstructorMarker marker) {
        this((defaults & 1) != 0 ? 0L : testDelayMillis);
    }

    public long getTestDelayMillis() {
        return testDelayMillis;
    }

    public void setTestDelayMillis(long testDelayMillis) {
        this.testDelayMillis = testDelayMillis;
    }

    /**
     * Any negative result, say -3, shows as "-1ms" rather than its own value, 120 shows as
     * "120ms", and an untested 0 shows nothing.
     */
    public String getTestDelayString() {
        if (testDelayMillis == 0L) {
            return "";
        }
        return testDelayMillis < 0L ? "-1ms" : testDelayMillis + "ms";
    }

    @Override
    public boolean equals(Object o) {
        // The class is final, so instanceof here is an exact type test.
        return o instanceof ServerAffiliationInfo && ((ServerAffiliationInfo) o).testDelayMillis == testDelayMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(testDelayMillis);
    }

    @Override
    public String toString() {
        return "ServerAffiliationInfo(testDelayMillis=" + testDelayMillis + ")";
    }
}
