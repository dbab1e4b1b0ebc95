/*
 * Imports servers as a coroutine body. It first imports the single server named by the guid, then
 * a Base64 blob that decodes to a UTF-8 JSON array of servers. Both imports use the view model's
 * subscription filter. The blob is still processed when the guid is empty, and the guid import
 * still runs when the blob is blank. A malformed blob ends the coroutine after the guid import.
 */
package app.vpn;

import android.util.Base64;

import app.config.VpnController;

import app.startup.CallbackWrapper;

import app.util.AppUtils;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import com.google.gson.JsonElement;

import com.google.gson.JsonArray;


import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.text.Charsets;

import kotlin.text.StringsKt;

public final class ConfigLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String guid;
    public final MainViewModel viewModel;
    public final String encodedConfig;

    public ConfigLoadCoroutine(MainViewModel viewModel, Continuation completion,
                                 String guid, String encodedConfig) {
        super(2, completion);
        this.guid = guid;
        this.viewModel = viewModel;
        this.encodedConfig = encodedConfig;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // invoke builds a fresh instance through create and runs its body straight away,
        // discarding what invokeSuspend returns, so the caller always receives Unit.
        ConfigLoadCoroutine coroutine =
                (ConfigLoadCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        MainViewModel viewModel = this.viewModel;
        String encodedConfig = this.encodedConfig;
        // The copy keeps this instance's guid, view model and blob but binds the new completion,
        // so each invoke starts from the same inputs.
        return new ConfigLoadCoroutine(viewModel, completion, guid, encodedConfig);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the value resumed into this body carries a failure, before any import
        // runs.
        kotlin.ResultKt.throwOnFailure(result);

        String guid = this.guid;
        // An empty guid skips only the single-server import; for example, guid "" with a non-blank
        // blob still reaches the batch import.
        boolean hasGuid = guid.length() > 0;
        MainViewModel viewModel = this.viewModel;
        if (hasGuid) {
            VpnController.importConfig(guid, viewModel.subscriptionFilter);
        }

        String encodedConfig = this.encodedConfig;
        // Base64.decode throws IllegalArgumentException on malformed input, and such input is
        // skipped.
        if (!StringsKt.isBlank(encodedConfig)) {
            byte[] decoded;
            try {
                decoded = Base64.decode(encodedConfig, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return Unit.INSTANCE;
            }
            Intrinsics.checkNotNullExpressionValue(decoded, "decode(...)");
            // The decoded bytes are read as UTF-8 before JSON parsing.
            String decodedString = new String(decoded, Charsets.UTF_8);
            JsonElement parsed = AppUtils.parseJson(decodedString);
            // Only a parse result of type JsonArray is imported. Any other result is dropped without
            // notice.
            if (parsed instanceof JsonArray) {
                String filter = viewModel.subscriptionFilter;
                CallbackWrapper callback =
                        new CallbackWrapper(viewModel, 10);
                VpnController.importConfigBatch(parsed.getAsJsonArray(), filter, 1000, false, callback);
            }
        }

        return Unit.INSTANCE;
    }
}
