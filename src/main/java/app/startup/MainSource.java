/*
 * Supplies MainActivity's view-model store when kind is 1, and its default view-model factory for
 * any other kind, including 0. Each invoke asks the activity again and keeps nothing.
 */
package app.startup;

import com.elrara.ahura.ui.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Producers for MainActivity's view-model lazy: kind 1 the store, kind 0 the factory. */
public final class MainSource extends Lambda implements Function0 {
    public final MainActivity activity;
    public final int kind;

    public MainSource(MainActivity activity, int kind) {
        super(0);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 1) {
            return activity.getViewModelStore();
        }
        return activity.getDefaultViewModelProviderFactory();
    }
}
