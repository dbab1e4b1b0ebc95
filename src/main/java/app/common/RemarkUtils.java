package app.common;

import app.autoswitch.CoreManager;

/** Small helpers for server remarks and the core state. */
public final class RemarkUtils {
    private RemarkUtils() {
    }

    /** Remarks without the "$-" premium marker and the surrounding spaces; "" for null. */
    public static String cleanRemarks(String remarks) {
        if (remarks == null) {
            return "";
        }
        String trimmed = remarks.trim();
        if (trimmed.startsWith("$-")) {
            trimmed = trimmed.substring(2).trim();
        }
        return trimmed;
    }

    public static boolean isCoreRunning(CoreManager manager) {
        return CoreManager.service != null && CoreManager.core.getIsRunning();
    }
}
