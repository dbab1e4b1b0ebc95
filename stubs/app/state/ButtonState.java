// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.state): the SDK's flag store. flags.a(key) answers a value set for the flag's name, else
// its default.
package app.state;

import com.google.android.gms.internal.ads.K5_2;
import java.util.HashMap;
import java.util.Map;

public final class ButtonState {
    public static final ButtonState instance = new ButtonState();

    public final Flags flags = new Flags();

    private ButtonState() {
    }

    public static final class Flags {
        private final Map<String, Object> values = new HashMap<>();

        public synchronized Object a(K5_2 key) {
            return this.values.containsKey(key.a) ? this.values.get(key.a) : key.b;
        }

        public synchronized void set(K5_2 key, Object value) {
            this.values.put(key.a, value);
        }
    }
}
