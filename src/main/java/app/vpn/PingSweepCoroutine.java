/*
 * Measures latency for a list of server guids one at a time inside a coroutine and reports each
 * result. create copies viewModel, guids and sequenceId into a new instance and records the scope.
 * invokeSuspend initializes V2RayHelper.CORE, then for each guid builds a config and measures its
 * delay, sending action 71 with the guid, delay and sequenceId.
 */
package app.vpn;

import app.config.PingTester;
import app.config.Result;
import app.config.V2RayHelper;
import app.config.V2rayConfigUtil;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.elrara.ahura.utils.FileManager;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PingSweepCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainViewModel viewModel;
    /**
     * Set only by create; invokeSuspend casts it to CoroutineScope to check for cancellation, so
     * instances must come from create.
     */
    public Object scope;
    public final ArrayList guids;
    public final long sequenceId;

    public PingSweepCoroutine(MainViewModel viewModel, ArrayList guids, long sequenceId, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.guids = guids;
        this.sequenceId = sequenceId;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        PingSweepCoroutine coroutine = (PingSweepCoroutine) create(coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        ArrayList guids = this.guids;
        long sequenceId = this.sequenceId;
        PingSweepCoroutine coroutine = new PingSweepCoroutine(viewModel, guids, sequenceId, completion);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);

        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        V2RayHelper core = V2RayHelper.CORE;
        core.initialize(viewModel.e());
        // The value returned here becomes the limit passed to every measurePingDelay call in the
        // loop.
        long maxPing = FileManager.b("maxPing", new Integer(3000));

        Iterator iterator = guids.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                break;
            }
            String guid = (String) iterator.next();
            // Scope activity is checked before and after each measurement, so cancellation stops
            // the loop and a delay measured after cancelling is not reported.
            if (!CoroutineScopeKt.isActive(coroutineScope)) {
                break;
            }

            // -1 is reported when the config build fails or anything throws, so every guid tested
            // before cancellation gets one result.
            long delay = -1L;
            try {
                ArrayList privateCidrs = V2rayConfigUtil.privateCidrs;
                Result configResult = V2rayConfigUtil.buildConfigForGuid(viewModel.e(), guid);
                if (configResult.success) {
                    List pendingPings = PingTester.pendingPings;
                    delay = PingTester.measurePingDelay(maxPing, configResult.content, 0L);
                }
            } catch (Exception ignored) {
            }

            if (!CoroutineScopeKt.isActive(coroutineScope)) {
                break;
            }

            V2RayHelper.sendActivityAction(viewModel.getApplication(), 71, new kotlin.Pair(guid, new Long(delay)), new Long(sequenceId));
        }
        return Unit.INSTANCE;
    }
}
