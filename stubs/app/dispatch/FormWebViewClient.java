// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the client of a consent form web view; kind says which form role it serves.
package app.dispatch;

import android.webkit.WebViewClient;

public class FormWebViewClient extends WebViewClient {
    public final FormWebView webView;
    public final int kind;

    public FormWebViewClient(FormWebView webView, int kind) {
        this.webView = webView;
        this.kind = kind;
    }
}
