// Stand-in for an internal interface of Google's User Messaging Platform SDK (not served; the
// shrinker moved it into the package callbacks): told when a consent form has loaded.
package callbacks;

import app.dispatch.ConsentDialogManager;

public interface FormLoadedListener {
    void onFormLoaded(ConsentDialogManager form);
}
