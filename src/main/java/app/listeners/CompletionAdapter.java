package app.listeners;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;

/** Hands a failed Play task's exception to a handler (kind 5: the install of a downloaded update). */
public final class CompletionAdapter implements OnFailureListener {
    public final Function1 handler;
    public final int kind;

    public CompletionAdapter(Function1 handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        this.handler.invoke(e);
    }
}
