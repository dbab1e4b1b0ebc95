/*
 * Abstract ContextWrapper base built with a null base context; mode is 0.
 */
package app.config;

import android.content.ContextWrapper;

public abstract class ContextBase extends ContextWrapper {
    public static final int mode;

    static {
        mode = 0;
    }

    protected ContextBase() {
        super(null);
    }
}
