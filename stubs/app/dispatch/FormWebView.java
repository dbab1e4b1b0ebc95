// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the web view a consent form is loaded in, built on the application of its activity holder.
package app.dispatch;

import android.os.Handler;
import android.webkit.WebView;

public class FormWebView extends WebView {
    public final ButtonState activityHolder;
    public final Handler handler;
    public final ServerLookup messages;

    public FormWebView(ButtonState activityHolder, Handler handler, ServerLookup messages) {
        super(activityHolder.app);
        this.activityHolder = activityHolder;
        this.handler = handler;
        this.messages = messages;
    }

    public void sendCommand(String command, String argsJson) {
        String script = command + "(" + argsJson + ")";
        handler.post(() -> evaluateJavascript(script, null));
    }
}
