/*
 * Coroutine step that resolves a tag to a stored test result, measures that result's config with
 * the given timeout, and sends the tag, the delay and the session id to the activity as action 71.
 * An unsuccessful result or an exception is reported as -1. Nothing is sent once the scope is no
 * longer active.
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
import app.util.ServerTestResult;
import app.util.ServerTestResultStore;
import app.config.V2RayHelper;

public final class ServerTestResultAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long timeout;
    public final long sessionId;
    public final V2RayTestService service;
    /**
     * Set in create to the coroutine scope, so the cancellation check can read it.
     */
    public Object scope;
    public final String tag;

    /**
     * The first long is the timeout and the second is the session id.
     */
    public ServerTestResultAction(V2RayTestService service, String str, long j, long j2, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.tag = str;
        this.timeout = j;
        this.sessionId = j2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        ServerTestResultAction serverTestResultAction = (ServerTestResultAction) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        serverTestResultAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ServerTestResultAction serverTestResultActionNew = new ServerTestResultAction(this.service, this.tag, this.timeout, this.sessionId, continuation);
        serverTestResultActionNew.scope = obj;
        return serverTestResultActionNew;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        long delayMs;
        String str = this.tag;
        V2RayTestService v2RayTestService = this.service;
        SessionHelper.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        delayMs = -1;
        try {
            ServerTestResult testResult = ServerTestResultStore.resolve(v2RayTestService, str);
            // An unsuccessful resolve skips the measurement, so the tag is still reported, with
            // -1.
            if (testResult.success) {
                List list = PingTester.regionInstance;
                String str2 = testResult.config;
                delayMs = PingTester.measurePingDelay(this.timeout, str2, 0L);
            }
        } catch (Exception unused) {
        }

        // the result is dropped once the test was cancelled
        if (!CoroutineScopeKt.isActive(coroutineScope)) {
            return Unit.INSTANCE;
        }
        // The reported key is the tag itself rather than the first element of a pair.
        V2RayHelper.sendActivityAction(this.service, 71, new Pair(str, new Long(delayMs)), new Long(this.sessionId));
        return Unit.INSTANCE;
    }
}
