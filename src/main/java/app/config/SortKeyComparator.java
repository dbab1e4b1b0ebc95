/*
 * One Comparator class serves four orderings, chosen by the kind given to the constructor. Each
 * case casts both arguments to the type its ordering expects, so a comparator instance works only
 * on matching elements.
 */
package app.config;

import kotlin.comparisons.ComparisonsKt;

import com.elrara.ahura.dto.SubscriptionItem;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.ranges.LongRange;

public final class SortKeyComparator implements Comparator {
    /**
     * Not validated; any value other than 0, 1 or 2 falls to the default ordering.
     */
    public final int kind;

    public SortKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // Kind 0 sorts LongRange values by their first element, ascending.
                return ComparisonsKt.compareValues(((LongRange) obj).getFirst(), ((LongRange) obj2).getFirst());
            case 1:
                // Longest string first
                return ComparisonsKt.compareValues(((String) obj2).length(), ((String) obj).length());
            case 2:
                // Kind 2 sorts Pairs by their Integer second component, ascending; compareValues
                // places a null before any non-null value.
                return ComparisonsKt.compareValues((Integer) ((Pair) obj).getSecond(), (Integer) ((Pair) obj2).getSecond());
            default:
                // The default kind sorts Pairs whose second component is a SubscriptionItem by
                // added time, earliest first.
                return ComparisonsKt.compareValues(((SubscriptionItem) ((Pair) obj).getSecond()).getAddedTime(), ((SubscriptionItem) ((Pair) obj2).getSecond()).getAddedTime());
        }
    }
}
