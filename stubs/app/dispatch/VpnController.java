// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the resources a consent form is shown with.
package app.dispatch;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VpnController {
    // The consent values stored for the form, by key. Consent is never required here, so none are
    // stored.
    private final Map<String, Object> stored = new HashMap<>();

    public JSONObject storedInfos() {
        return new JSONObject(stored);
    }
}
