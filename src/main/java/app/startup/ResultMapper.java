/*
 * Shared singleton one-argument mappers whose kind fixes what each reads from its argument. The
 * kinds cover counter-entry fields, a main-activity alive check or ad-task finish, an HTTP 204
 * check, and server fields for the change-server list. The argument type must match the kind, or
 * the cast throws. Kind 7 and any kind above 10 return the argument cast to String.
 */
package app.startup;

import android.app.Activity;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ResultMapper extends Lambda implements Function1 {
    public static final ResultMapper IS_EMPTY = new ResultMapper(1, 0);
    public static final ResultMapper COUNT = new ResultMapper(1, 1);
    public static final ResultMapper VALUE = new ResultMapper(1, 2);
    public static final ResultMapper FINISH_AD_TASK = new ResultMapper(1, 3);
    public static final ResultMapper IS_ACTIVE_AFTER_AD = new ResultMapper(1, 4);
    public static final ResultMapper IS_ACTIVE_WITHOUT_AD = new ResultMapper(1, 5);
    public static final ResultMapper IS_NO_CONTENT = new ResultMapper(1, 6);
    public static final ResultMapper AS_STRING = new ResultMapper(1, 7);
    /** Change-server list: keeps the tested servers. */
    public static final ResultMapper visibilityFilter = new ResultMapper(1, 8);
    /** Change-server order: by ping, fastest first, then by name. */
    public static final ResultMapper primarySort = new ResultMapper(1, 9);
    /**
     * Tie-break key: the server's cleaned name.
     */
    public static final ResultMapper secondarySort = new ResultMapper(1, 10);

    public final int kind;

    public ResultMapper(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                CounterEntry it = (CounterEntry) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // A count of zero or below counts as empty, so a negative count is also empty.
                return Boolean.valueOf(it.count <= 0);
            }
            case 1: {
                CounterEntry it2 = (CounterEntry) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                return it2.count;
            }
            case 2: {
                CounterEntry it3 = (CounterEntry) obj;
                Intrinsics.checkNotNullParameter(it3, "it");
                return it3.value;
            }
            case 3: {
                // Ends the pending BC_AD task on the given activity and always returns Unit.
                MainActivity owner = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(owner, "owner");
                owner.onTaskFinished(TaskKind.BC_AD);
                return Unit.INSTANCE;
            }
            // Kinds 4 and 5 behave the same: true while the activity is neither finishing nor
            // destroyed. Both need a MainActivity argument.
            case 4:
            case 5: {
                Activity activity = (MainActivity) obj;
                Intrinsics.checkNotNullParameter(activity, "it");
                return Boolean.valueOf(!activity.isFinishing() && !activity.isDestroyed());
            }
            // Keeps only servers whose ping is above 0; a ping of 0 or below drops out.
            case 8:
                return Boolean.valueOf(((DialogServerUiModel) obj).ping > 0);
            case 9:
                return Integer.valueOf(((DialogServerUiModel) obj).ping);
            case 10:
                return ((DialogServerUiModel) obj).cleanName;
            case 6: {
                okhttp3.Response response = (okhttp3.Response) obj;
                Intrinsics.checkNotNullParameter(response, "response");
                // True only when the code is exactly 204, the HTTP No Content code.
                return Boolean.valueOf((response.code() == 204));
            }
        }
        // Kind 7 (AS_STRING) ends here, as would any kind above 10; a non-String argument throws
        // ClassCastException.
        return (String) obj;
    }
}
