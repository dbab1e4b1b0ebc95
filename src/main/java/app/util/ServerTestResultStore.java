package app.util;

import android.content.Context;

import app.config.Result;
import app.config.V2rayConfigUtil;

/** Builds the config a latency sweep tests for one stored server. */
public final class ServerTestResultStore {
    private ServerTestResultStore() {
    }

    public static ServerTestResult resolve(Context context, String guid) {
        Result built = V2rayConfigUtil.buildV2rayConfigForGuid(context, guid);
        return new ServerTestResult(built.success, built.content);
    }
}
