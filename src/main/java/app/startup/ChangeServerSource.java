/*
 * Supplies the server-change activity's view-model parts: kind 1 returns its ViewModelStore, and
 * kind 0 or any other value returns its default ViewModelProvider factory.
 */
package app.startup;

import com.elrara.ahura.ui.ChangeServerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChangeServerSource extends Lambda implements Function0 {
    public final int kind;

    public final ChangeServerActivity activity;

    public ChangeServerSource(ChangeServerActivity changeServerActivity, int kind) {
        super(0);

        this.kind = kind;

        this.activity = changeServerActivity;
    }

    @Override
    public final Object invoke() {

        // Unknown kinds fall through to the factory, the same as kind 0.
        switch (this.kind) {
            case 0:
                return this.activity.getDefaultViewModelProviderFactory();

            case 1:
                return this.activity.getViewModelStore();
        }

        return this.activity.getDefaultViewModelProviderFactory();
    }
}
