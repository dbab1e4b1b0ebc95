/*
 * Provides zero-argument actions as shared constants, each fixed to one kind that picks the branch
 * invoke runs. Kind 0 reacts to a network event in the ad flow. Kinds 1, 2, 3 and 5 open MMKV
 * stores with different failure handling, kind 4 returns Unit, and any other kind builds an
 * OkHttpClient.
 */
package app.startup;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Initializers and callbacks selected by kind.
public final class StoreSource extends Lambda implements Function0 {

   public static final StoreSource FLOW_UPDATE = new StoreSource(0, 0);
   public static final StoreSource SAFE_MAIN_STORE = new StoreSource(0, 1);
   public static final StoreSource MAIN_STORE = new StoreSource(0, 2);
   public static final StoreSource SETTINGS_STORE = new StoreSource(0, 3);
   public static final StoreSource EMPTY_STATE = new StoreSource(0, 4);
   public static final StoreSource MAIN_STORE_RAW = new StoreSource(0, 5);
   public static final StoreSource DEFAULT_STATE = new StoreSource(0, 6);
   public final int kind;

   public StoreSource(int arity, int kind) {
      super(arity);
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      Object result = Unit.INSTANCE;
      switch (this.kind) {
         case 0:
            AdFlowController flow = AdFlowController.INSTANCE;
            AcState s = AdFlowController.state;
            long now = SystemClock.elapsedRealtime();
            List effects = CollectionsKt.emptyList();
            boolean pending;
            // Only an ad flow in progress reacts; an idle flow runs an empty effect list.
            if (s.isInProgress()) {
               pending = true;
            } else {
               pending = false;
            }

            if (pending) {
               // A showing ad that was already clicked ignores the network event; any other
               // in-progress stage gets the NETWORK reason effects.
               if (s.stage == AcStage.SHOWING && s.handled) {
                  effects = CollectionsKt.emptyList();
               } else {
                  effects = s.effectsFor(AcReason.NETWORK, now);
               }
            }

            AdFlowController.runEffects(effects);
            return result;
         case 1:
            try {
               // Unlike kind 2, a failure here is logged and null is returned instead of thrown.
               return MMKV.mmkvWithID("MAIN", 2);
            } catch (Exception ex) {
               Log.e("AcAdFlow", "No store for the ads lease", ex);
               return null;
            }
         case 2:
            MMKV mainStore = MMKV.mmkvWithID("MAIN", 2);
            // Null from mmkvWithID becomes an IllegalStateException, so callers of kinds 2 and 3
            // always get a non-null store.
            if (mainStore == null) {
               throw new IllegalStateException("Failed to initialize mainStorage");
            }

            return mainStore;
         case 3:
            MMKV settingsStore = MMKV.mmkvWithID("SETTING", 2);
            if (settingsStore == null) {
               throw new IllegalStateException("Failed to initialize settingsStorage");
            }

            return settingsStore;
         case 4:
            break;
         case 5:
            // Returns the store with no null check and no catch.
            return MMKV.mmkvWithID("MAIN", 2);
         default:
            // Kind 6 lands here and builds a new client on every call.
            return new okhttp3.OkHttpClient();
      }

      return result;
   }
}
