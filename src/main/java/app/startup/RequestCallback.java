package app.startup;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The okhttp callback of SplashFlowKt.executeWithTimeout. The answer is read on the call's thread
 * by readAnswer; the outcome (onDone with the value, or onFailure with the error) is handed to the
 * thread runner, and goes through only while isCurrent holds and the shared flag is still unclaimed,
 * so the timeout and the answer end the request once between them.
 */
public final class RequestCallback implements Callback {
    public final Function1 runner;
    public final Function1 onFailure;
    public final Function0 isCurrent;
    public final AtomicBoolean handled;
    public final Function1 readAnswer;
    public final Function1 onDone;

    public RequestCallback(Function1 runner, Function1 onFailure, Function0 isCurrent, AtomicBoolean handled, Function1 readAnswer, Function1 onDone) {
        this.runner = runner;
        this.onFailure = onFailure;
        this.isCurrent = isCurrent;
        this.handled = handled;
        this.readAnswer = readAnswer;
        this.onDone = onDone;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        runner.invoke(new ResumeTask(onFailure, e, isCurrent, handled));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            Object value = readAnswer.invoke(response);
            runner.invoke(new ResumeTask(onDone, value, isCurrent, handled));
        } catch (Exception e) {
            IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            runner.invoke(new ResumeTask(onFailure, error, isCurrent, handled));
        } finally {
            response.close();
        }
    }
}
