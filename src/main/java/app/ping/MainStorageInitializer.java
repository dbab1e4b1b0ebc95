/*
 * Provides one Function0 class for two jobs, picked by mode: mode 0 opens the MMKV store with ID
 * "MAIN" and returns it, and modes 1, 2 and every other mode just return Unit.
 */
package app.ping;

import com.tencent.mmkv.MMKV;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Mode 0 opens the shared "MAIN" MMKV store; the other modes are no-op callbacks.
public final class MainStorageInitializer extends Lambda implements Function0 {

    /**
     * Arity 0 with mode 0, so each invoke on it returns the MAIN store.
     */
    public static final MainStorageInitializer instance = new MainStorageInitializer(0, 0);

    public final int mode;

    public MainStorageInitializer(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                MMKV mmkv = MMKV.mmkvWithID("MAIN", 2);
                if (mmkv != null) {
                    return mmkv;
                }
                // Opening the store never yields null to the caller: a null result throws
                // IllegalStateException instead.
                throw new IllegalStateException("Failed to initialize mainStorage");
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
