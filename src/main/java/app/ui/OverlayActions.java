/*
 * Plain holder for the sheet's callbacks: the constructor stores each argument as given, with no
 * checks, so a null callback stays null for whoever invokes it.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * Actions of the server screen's menu sheet: rate, share, mail, about and premium entries,
 * whether premium is offered, the network-trust entry and three spare entries.
 */
public final class OverlayActions {
    public final Function0 onStar;
    public final Function0 onShare;
    public final Function0 onMail;
    public final Function0 onInfo;
    public final Function0 onCrown;
    /**
     * The only non-callback field; it is a flag, not an action.
     */
    public final boolean premiumEnabled;
    public final Function0 onTrust;
    public final Function0 onOpenFragmentInjector;
    public final Function0 onOpenStartmyVpnTab;
    public final Function0 onOpenStartmyVpnPanel;

    /**
     * Arguments are positional and most share the type Function0, so two swapped callbacks still
     * compile and simply trigger the wrong entry.
     */
    public OverlayActions(Function0 onStar, Function0 onShare, Function0 onMail, Function0 onInfo, Function0 onCrown,
                          boolean premiumEnabled, Function0 onTrust, Function0 onOpenFragmentInjector,
                          Function0 onOpenStartmyVpnTab, Function0 onOpenStartmyVpnPanel) {
        this.onStar = onStar;
        this.onShare = onShare;
        this.onMail = onMail;
        this.onInfo = onInfo;
        this.onCrown = onCrown;
        this.premiumEnabled = premiumEnabled;
        this.onTrust = onTrust;
        this.onOpenFragmentInjector = onOpenFragmentInjector;
        this.onOpenStartmyVpnTab = onOpenStartmyVpnTab;
        this.onOpenStartmyVpnPanel = onOpenStartmyVpnPanel;
    }
}
