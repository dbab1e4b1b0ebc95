package app.vpn;

import app.config.PingTester;
import app.config.Result;
import app.config.V2RayHelper;
import app.config.V2rayConfigUtil;

import a5.i;

import com.elrara.ahura.utils.FileManager;

import app.func.p_2;

import r5.B_2;
import r5.z_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-process latency sweep. For each guid it builds a config, measures a delay, and posts the
 * result as action 71 tagged with sequenceId.
 */
public final class PingSweepCoroutine extends i implements p_2 {
    public final MainViewModel viewModel;
    public Object scope;
    public final ArrayList guids;
    public final long sequenceId;

    public PingSweepCoroutine(MainViewModel viewModel, ArrayList guids, long sequenceId, Y4.d_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.guids = guids;
        this.sequenceId = sequenceId;
    }

    @Override
    public final Object h(Object scope, Object completion) {
        z_2 coroutineScope = (z_2) scope;
        PingSweepCoroutine coroutine = (PingSweepCoroutine) j((Y4.d_2) completion, coroutineScope);
        T4.i unit = T4.i.a;
        coroutine.m(unit);
        return unit;
    }

    @Override
    public final Y4.d_2 j(Y4.d_2 completion, Object scope) {
        ArrayList guids = this.guids;
        long sequenceId = this.sequenceId;
        PingSweepCoroutine coroutine = new PingSweepCoroutine(viewModel, guids, sequenceId, completion);
        // The launching scope is kept so m can test it with B_2.q between servers.
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object m(Object result) {
        Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
        a.a_2.b0(result);

        z_2 coroutineScope = (z_2) this.scope;
        V2RayHelper core = V2RayHelper.CORE;
        core.initialize(viewModel.e());
        // The same maxPing value is used for every server in this sweep.
        long maxPing = FileManager.b("maxPing", new Integer(3000));

        Iterator iterator = guids.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            T4.i unit = T4.i.a;
            if (!hasNext) {
                break;
            }
            String guid = (String) iterator.next();
            // The scope is checked before each server and again after measuring. A cancelled sweep
            // therefore stops without posting a late result.
            if (!B_2.q(coroutineScope)) {
                break;
            }

            // -1 is reported when the config fails to build or measuring throws. An exception
            // never ends the sweep.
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

            if (!B_2.q(coroutineScope)) {
                break;
            }

            // The sequence id sent with each result lets results from an earlier sweep be told
            // apart.
            V2RayHelper.sendActivityAction(viewModel.e(), 71, new T4.c_2(guid, new Long(delay)), new Long(sequenceId));
        }
        return T4.i.a;
    }
}
