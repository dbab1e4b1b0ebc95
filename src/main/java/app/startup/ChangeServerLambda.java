/*
 * A one-argument callback whose kind picks between two actions on the server-change screen, both
 * driven by a Boolean. Kind 0 picks one of two server lists by the Boolean and installs a new
 * ServerListAdapter on the recycler view. That adapter gets the shared flag, the selected name and
 * an action handler bound to the activity and the dialog. Any other kind either posts a
 * RenderDialogRunnable after 400 ms or, on false, calls VpnHelper.showRenderDialog at once. The
 * generic fields hold different types per kind, so the constructor arguments must match the casts
 * of the kind used.
 */
package app.startup;

import android.app.Activity;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.ahura.ui.ChangeServerActivity;

import java.util.ArrayList;

import app.loading.AppController;
import app.startup.DialogServerUiModel;
import app.render.RenderDialogRunnable;
import app.ui.BottomSheetDialog;
import app.util.VpnHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ChangeServerLambda extends Lambda implements Function1 {
    /**
     * 0 builds the list adapter; any other value takes the render-dialog path.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Ref.BooleanRef flagRef;

    public final Object fourth;

    public final Object fifth;

    public final AppCompatDialog dialog;

    public ChangeServerLambda(Object first, Object second, Object third, Ref.BooleanRef flagRef, Object fourth, Object fifth, AppCompatDialog dialog, int kind) {
        super(1);

        this.kind = kind;

        this.first = first;

        this.second = second;

        this.third = third;

        this.flagRef = flagRef;

        this.fourth = fourth;

        this.fifth = fifth;

        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;

        switch (this.kind) {
            case 0: {
                // True shows the first list and false the second; for kind 0 both fields must be
                // ArrayLists.
                ArrayList list = ((Boolean) obj).booleanValue() ? (ArrayList) this.first : (ArrayList) this.second;
                ChangeServerActivity activity = (ChangeServerActivity) this.fifth;
                RecyclerView recyclerView = (RecyclerView) this.third;
                // The shared flag is read when invoke runs, not at construction, so the new
                // adapter sees any change made in between.
                boolean flag = this.flagRef.element;
                ServerActionHandler actionHandler = new ServerActionHandler(activity, 1, this.dialog);
                String selected = (String) this.fourth;

                recyclerView.setAdapter(new ServerListAdapter(list, flag, selected, actionHandler));

                return unit;
            }

            default: {
                boolean bool = (Boolean) obj;
                AppController controller = (AppController) this.fourth;
                // On this path the dialog field must be a BottomSheetDialog, or the cast throws.
                BottomSheetDialog model = (BottomSheetDialog) this.dialog;
                Ref.ObjectRef fifthRef = (Ref.ObjectRef) this.fifth;

                if (bool) {
                    Ref.LongRef thirdRef = (Ref.LongRef) this.third;
                    Activity activity = (Activity) this.second;
                    // True defers the render dialog by 400 ms through the Handler in first and
                    // also passes the LongRef in third. False shows the dialog at once and never
                    // uses that LongRef.
                    RenderDialogRunnable runnable = new RenderDialogRunnable(activity, thirdRef, this.flagRef, controller, fifthRef, model);
                    ((Handler) this.first).postDelayed(runnable, 400L);
                } else {
                    VpnHelper.showRenderDialog(this.flagRef, controller, (Activity) this.second, fifthRef, model);
                }

                return unit;
            }
        }
    }
}
