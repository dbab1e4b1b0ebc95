package app.config;

import app.session2.SessionHelper;

import com.elrara.ahura.dto.SubscriptionItem;

import java.util.Comparator;

import common.RankedServer;
import ranges.NumberRange;

/**
 * Sort order depends on kind: 0 compares NumberRange values and 2 RankedServer values, both
 * ascending. Any kind other than 0 to 2 compares the added time of the SubscriptionItem held by
 * each RankedServer.
 */
public final class SortKeyComparator implements Comparator {
    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Both arguments must match the kind's element type, otherwise the cast throws
                // ClassCastException.
                return SessionHelper.compareNullable(((NumberRange) obj).value, ((NumberRange) obj2).value);
            case 1:
                // Longest string first
                return SessionHelper.compareNullable(((String) obj2).length(), ((String) obj).length());
            case 2:
                return SessionHelper.compareNullable((Integer) ((RankedServer) obj).value, (Integer) ((RankedServer) obj2).value);
            default:
                return SessionHelper.compareNullable(((SubscriptionItem) ((RankedServer) obj).value).getAddedTime(), ((SubscriptionItem) ((RankedServer) obj2).value).getAddedTime());
        }
    }
}
