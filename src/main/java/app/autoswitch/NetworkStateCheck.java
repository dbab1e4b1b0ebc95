/*
 * Returns true only while the core is running and the core manager's switch counter still equals
 * the value captured at construction, so any later increment, such as one from a lost network,
 * makes it false.
 */
package app.autoswitch;

import app.common.RemarkUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NetworkStateCheck extends Lambda implements Function0 {
    public final CoreManager owner;
    public final long expectedId;

    public NetworkStateCheck(CoreManager coreManager, long j2) {
        super(0);
        this.owner = coreManager;
        this.expectedId = j2;
    }

    @Override
    public final Object invoke() {
        boolean p = RemarkUtils.isCoreRunning(this.owner);
        long j = this.expectedId;
        return p && j == CoreManager.lastSwitchTime;
    }
}
