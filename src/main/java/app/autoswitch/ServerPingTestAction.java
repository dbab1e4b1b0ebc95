/*
 * Coroutine step that tests one server, given as a pair of an identifier and a config string, and
 * sends the identifier, the measured delay and the start time to the activity as action 71. A
 * failed measurement is reported as -1. A result whose scope is no longer active is not sent.
 */
package app.autoswitch;

import com.elrara.ahura.service.V2RayTestService;

import java.util.List;

import kotlin.Pair;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import app.session2.SessionHelper;
import app.config.PingTester;
import app.config.V2RayHelper;

public final class ServerPingTestAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Pair item;
    /**
     * Sent back unchanged with each result, so every test launched with the same value carries it.
     */
    public final long startTime;
    public final long timeout;
    /**
     * Set in create to the coroutine scope, so invokeSuspend can check whether the test was
     * cancelled.
     */
    public Object scope;
    public final V2RayTestService service;

    /**
     * The first long is the timeout and the second is the start time, in that order.
     */
    public ServerPingTestAction(Pair rankedServer, long j, V2RayTestService v2RayTestService, long j2, Continuation continuation) {
        super(2, continuation);
        this.item = rankedServer;
        this.timeout = j;
        this.service = v2RayTestService;
        this.startTime = j2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        ServerPingTestAction serverPingTestActionNew = (ServerPingTestAction) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        serverPingTestActionNew.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        V2RayTestService v2RayTestService = this.service;
        long j2 = this.startTime;
        Pair rankedServer = this.item;
        ServerPingTestAction serverPingTestAction =
                new ServerPingTestAction(rankedServer, this.timeout, v2RayTestService, j2, continuation);
        serverPingTestAction.scope = obj;
        return serverPingTestAction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long delayMs;
        Pair rankedServer = this.item;
        SessionHelper.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        delayMs = -1;
        try {
            List list = PingTester.regionInstance;
            String config = (String) rankedServer.getSecond();
            // Any exception here leaves the delay at -1, which is still reported.
            delayMs = PingTester.measurePingDelay(this.timeout, config, 0L);
        } catch (Exception unused) {
        }

        // the result is dropped once the test was cancelled
        if (!CoroutineScopeKt.isActive(coroutineScope)) {
            return Unit.INSTANCE;
        }
        Long delay = new Long(delayMs);
        Object obj2 = rankedServer.getFirst();
        // The first element is kept and the config is replaced by the delay, so the receiver gets,
        // for example, the identifier with 250 rather than the config text.
        Pair rankedServer2 = new Pair(obj2, delay);
        long j = this.startTime;
        Long timestamp = new Long(j);
        V2RayHelper.sendActivityAction(this.service, 71, rankedServer2, timestamp);
        return Unit.INSTANCE;
    }
}
