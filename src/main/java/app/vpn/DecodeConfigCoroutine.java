package app.vpn;

import android.util.Base64;

import app.config.VpnController;

import app.startup.CallbackWrapper;

import app.util.AppUtils;

import a5.i;

import app.func.p_2;

import i5.h_2;

import r5.z_2;

import t4.q_2;

/**
 * Imports a server by guid, a Base64 JSON payload, or both. Either input may be empty and is then
 * skipped.
 */
public final class DecodeConfigCoroutine extends i implements p_2 {
    public final String guid;
    public final MainViewModel viewModel;
    public final String encodedConfig;

    public DecodeConfigCoroutine(MainViewModel viewModel, Y4.d_2 completion,
                                 String guid, String encodedConfig) {
        super(2, completion);
        this.guid = guid;
        this.viewModel = viewModel;
        this.encodedConfig = encodedConfig;
    }

    @Override
    public final Object h(Object scope, Object completion) {
        z_2 coroutineScope = (z_2) scope;
        DecodeConfigCoroutine coroutine =
                (DecodeConfigCoroutine) j((Y4.d_2) completion, coroutineScope);
        T4.i unit = T4.i.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 completion, Object scope) {
        MainViewModel viewModel = this.viewModel;
        String encodedConfig = this.encodedConfig;
        return new DecodeConfigCoroutine(viewModel, completion, guid, encodedConfig);
    }

    @Override
    public final Object m(Object result) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(result);

        String guid = this.guid;
        // An empty guid skips the single import. A null guid would throw here.
        boolean hasGuid = guid.length() > 0;
        MainViewModel viewModel = this.viewModel;
        if (hasGuid) {
            T4.f_2 lazy = VpnController.lazyDelegate;
            VpnController.importConfig(guid, viewModel.subscriptionFilter);
        }

        String encodedConfig = this.encodedConfig;
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        if (!p5.e_2.S(encodedConfig)) {
            byte[] decoded = Base64.decode(encodedConfig, Base64.DEFAULT);
            h_2.d(decoded, "decode(...)");
            String decodedString = new String(decoded, p5.a_2.a);
            q_2 parsed = AppUtils.parseJson(decodedString);
            // Only a parse result of type t4.p_2 is imported. Any other result is dropped without
            // notice.
            if (parsed instanceof t4.p_2) {
                T4.f_2 lazy = VpnController.lazyDelegate;
                // Both import paths pass the same subscriptionFilter, read once in the
                // constructor.
                String filter = viewModel.subscriptionFilter;
                CallbackWrapper callback =
                        new CallbackWrapper(viewModel, 10);
                VpnController.importConfigBatch(parsed.e(), filter, 1000, false, callback);
            }
        }

        return T4.i.a;
    }
}
