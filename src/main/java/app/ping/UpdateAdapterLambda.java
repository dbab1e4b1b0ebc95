/*
 * Runs with the picker's premium switch value. Each call builds a new ServerAdapter over one of
 * the two prepared lists and installs it on the RecyclerView, so the rows are rebuilt on each
 * switch.
 */
package app.ping;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/** The picker's premium switch: true lists the "$-" servers, false the regular ones. */
public final class UpdateAdapterLambda extends Lambda implements Function1 {
    public final List premium;
    public final List regular;
    public final RecyclerView recyclerView;
    /**
     * A shared BooleanRef, so the flags setting is read at each switch rather than fixed when this
     * object was made.
     */
    public final Ref.BooleanRef hasFlags;
    public final int activeIndex;
    public final Function1 onSelected;

    public UpdateAdapterLambda(List premium, List regular, RecyclerView recyclerView, Ref.BooleanRef hasFlags,
                               int activeIndex, Function1 onSelected) {
        super(1);
        this.premium = premium;
        this.regular = regular;
        this.recyclerView = recyclerView;
        this.hasFlags = hasFlags;
        this.activeIndex = activeIndex;
        this.onSelected = onSelected;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only Boolean.TRUE selects the premium list; false, null or any other value gives the
        // regular one.
        boolean showPremium = Boolean.TRUE.equals(obj);
        recyclerView.setAdapter(new ServerAdapter(showPremium ? premium : regular, hasFlags.element, activeIndex, onSelected));
        return Unit.INSTANCE;
    }
}
