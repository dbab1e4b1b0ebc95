// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the stream volume
// watcher of its bundled player. Volume broadcasts are handed to its handler b, where a reads
// the current volume of the stream.
package com.google.android.gms.internal.ads;

import android.media.AudioManager;
import android.os.Handler;

public final class kA {
    public final Handler b;
    private final AudioManager audioManager;
    private final int streamType;
    private int volume;

    public kA(Handler b, AudioManager audioManager, int streamType) {
        this.b = b;
        this.audioManager = audioManager;
        this.streamType = streamType;
        this.volume = audioManager.getStreamVolume(streamType);
    }

    public void a() {
        volume = audioManager.getStreamVolume(streamType);
    }

    public int c() {
        return volume;
    }
}
