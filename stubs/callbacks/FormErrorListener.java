// Stand-in for an internal interface of Google's User Messaging Platform SDK (not served; the
// shrinker moved it into the package callbacks): told when a consent form failed.
package callbacks;

import app.ui2.PlayCoreLogger;

public interface FormErrorListener {
    void onError(PlayCoreLogger error);
}
