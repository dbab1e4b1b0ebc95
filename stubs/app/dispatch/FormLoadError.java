// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): a consent form that failed to load, with its error code; toFormError
// gives the form error (code and message) the form's callbacks take.
package app.dispatch;

import app.ui2.PlayCoreLogger;

public final class FormLoadError extends Exception {
    public final int code;

    public FormLoadError(int code, String message) {
        super(message);
        this.code = code;
    }

    public PlayCoreLogger toFormError() {
        PlayCoreLogger formError = new PlayCoreLogger(code);
        formError.prefix = getMessage();
        return formError;
    }
}
