package app.startup;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.List;

// Initializers and callbacks selected by kind.
public final class StoreSource extends i5.i implements h5.a_2 {

   /**
    * Each instance has arity 0. Its kind alone picks the branch that a() runs.
    */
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
   public final Object a() {
      Object result = T4.i.a;
      switch (this.kind) {
         case 0:
            AdFlowController flow = AdFlowController.INSTANCE;
            AcState s = AdFlowController.state;
            long now = SystemClock.elapsedRealtime();
            List effects = U4.t_2.q;
            boolean pending;
            // Effects run only while the flow is pending: the STARTING stage with the starting
            // flag set, or isPending(). Otherwise the empty list runs.
            if ((s.stage == AcStage.STARTING && s.starting) || s.isPending()) {
               pending = true;
            } else {
               pending = false;
            }

            if (pending) {
               // A SHOWING ad that is already handled keeps the empty list, so a network reason
               // cannot override it.
               if (s.stage == AcStage.SHOWING && s.handled) {
                  effects = U4.t_2.q;
               } else {
                  effects = s.effectsFor(AcReason.NETWORK, now);
               }
            }

            AdFlowController.runEffects(effects);
            return result;
         case 1:
            // Unlike kind 2, a failure here is logged and yields null instead of throwing.
            try {
               // Mode 2 is MMKV's multi-process mode, the same mode used for every store here.
               return MMKV.mmkvWithID("MAIN", 2);
            } catch (Exception ex) {
               Log.e("AcAdFlow", "No store for the ads lease", ex);
               return null;
            }
         case 2:
            MMKV mainStore = MMKV.mmkvWithID("MAIN", 2);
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
         // Kind 4 returns the unit value without side effects.
         case 4:
            break;
         case 5:
            // Same store as kind 2, but without the null check.
            return MMKV.mmkvWithID("MAIN", 2);
         default:
            // Covers kind 6 and any other unlisted kind.
            return new C5.s_2(new C5.r_2());
      }

      return result;
   }
}
