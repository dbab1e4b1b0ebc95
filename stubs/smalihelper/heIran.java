// Stand-in for "smalihelper", a helper library injected into the released app whose code is not
// available. MainActivity calls heIran.get(activity) on every resume; this stand-in has no job to
// do there and leaves the activity untouched.
package smalihelper;

import android.app.Activity;

public final class heIran {
    private heIran() {
    }

    public static void get(Activity activity) {
    }
}
