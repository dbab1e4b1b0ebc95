package app.startup;

import com.elrara.ahura.ui.SplashActivity;

public final class SplashRouteCoroutine2 extends a5.i implements h5.p_2 {

   public final SplashActivity activity;

   public SplashRouteCoroutine2(SplashActivity activity, Y4.d_2 completion) {
      super(2, completion);
      this.activity = activity;
   }

   @Override
   public final Object h(Object scope, Object completion) {
      r5.z_2 coroutineScope = (r5.z_2) scope;
      // Each launch gets a fresh coroutine from j and resumes it with Unit.
      SplashRouteCoroutine2 coroutine = (SplashRouteCoroutine2) this.j((Y4.d_2) completion, coroutineScope);
      T4.i unit = T4.i.a;
      coroutine.m(unit);
      return unit;
   }

   @Override
   public final Y4.d_2 j(Y4.d_2 completion, Object value) {
      return new SplashRouteCoroutine2(this.activity, completion);
   }

   @Override
   public final Object m(Object result) {
      Z4.a_2 suspended = Z4.a_2.COROUTINE_SUSPENDED;
      a.a_2.b0(result);
      SplashActivity activity = this.activity;
      // No routing happens once the activity is finishing or destroyed, so neither action runs
      // against a dead screen.
      if (activity.isFinishing() || activity.isDestroyed()) {
         return T4.i.a;
      }

      // Actions 2 and 3 are bound to the same activity that was checked above.
      A3.b_2.A(activity, new SplashAction(activity, 2), new SplashAction(activity, 3));
      return T4.i.a;
   }
}
