// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the telephony
// callback its network type observer registers on API 31+ to tell 5G NSA from 4G.
package com.google.android.gms.internal.ads;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public final class Rn extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    private final so observer;

    public Rn(so observer) {
        this.observer = observer;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int override = displayInfo.getOverrideNetworkType();
        // NR_NSA (3) and NR_ADVANCED (5) are 5G on a 4G core.
        boolean nsa = override == 3 || override == 5;
        so.h(observer, nsa ? 10 : 5);
    }
}
