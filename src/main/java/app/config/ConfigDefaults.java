package app.config;

import java.util.Collections;

public abstract class ConfigDefaults {
    /**
     * Shared default instance, created once when the class loads.
     */
    public static final t4.n_2 defaultConfig = new t4.n_2(v4.f_2.s, t4.n_2.i_2, Collections.emptyMap(), true, t4.n_2.h, true, 1, Collections.emptyList(), t4.n_2.j_2, t4.n_2.k, Collections.emptyList());
}
