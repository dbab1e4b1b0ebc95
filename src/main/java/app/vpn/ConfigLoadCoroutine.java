package app.vpn;

import android.util.Log;

import app.config.NetworkUtils;
import app.config.VpnController;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * Loads the server lists the splash stored from the API answer into the server store: the share
 * links ("configs", plain or base64) and the JSON config list ("customConfigs", base64 of a JSON
 * array), both under the view model's subscription. MainActivity keeps the job in timerJob, and
 * ServerReloadCoroutine reloads the server list once it ends.
 */
public final class ConfigLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    public final String configs;
    public final String customConfigs;

    public ConfigLoadCoroutine(MainViewModel viewModel, Continuation completion, String configs, String customConfigs) {
        super(2, completion);
        this.viewModel = viewModel;
        this.configs = configs;
        this.customConfigs = customConfigs;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ConfigLoadCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new ConfigLoadCoroutine(viewModel, completion, configs, customConfigs);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        try {
            int links = VpnController.importConfig(configs, viewModel.configRepository);
            int custom = 0;
            if (customConfigs != null && !StringsKt.isBlank(customConfigs)) {
                String json = NetworkUtils.decodeBase64Lenient(StringsKt.trim((CharSequence) customConfigs).toString());
                custom = VpnController.importConfig(json, viewModel.configGroup);
            }
            Log.i("MainActivity", "Loaded " + links + " link servers and " + custom + " config servers");
        } catch (Exception e) {
            Log.e("MainActivity", "Error loading the stored configs", e);
        }
        return Unit.INSTANCE;
    }
}
