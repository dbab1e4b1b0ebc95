// Stand-in for an internal class of the Google Mobile Ads SDK (not served; the shrinker moved it
// into app.ads): the settings a full-screen ad overlay is opened with.
package app.ads;

public final class OverlayConfig {
    public final boolean sessionAllowed;
    public final boolean immersive;
    public final boolean sessionFlag;
    public final float sessionLevel;
    public final boolean overlayFlag;
    public final boolean exclusiveAudio;
    public final boolean customClose;

    public OverlayConfig(boolean sessionAllowed, boolean immersive, boolean sessionFlag, float sessionLevel,
                         boolean overlayFlag, boolean exclusiveAudio, boolean customClose) {
        this.sessionAllowed = sessionAllowed;
        this.immersive = immersive;
        this.sessionFlag = sessionFlag;
        this.sessionLevel = sessionLevel;
        this.overlayFlag = overlayFlag;
        this.exclusiveAudio = exclusiveAudio;
        this.customClose = customClose;
    }
}
