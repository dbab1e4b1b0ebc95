// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the holder of the activity the consent form is shown over.
package app.dispatch;

import android.app.Activity;
import android.app.Application;

public final class ButtonState {
    public final Application app;
    public Activity activity;

    public ButtonState(Application app) {
        this.app = app;
    }
}
