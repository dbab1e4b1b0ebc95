package app.startup;

// Library code the shrinker merged into CallbackWrapper: kind 12 is the completion callback of
// androidx DataStore's single-process store (private fields of a library the app does not use).
// It stays out of the build.

abstract class CallbackWrapperMerged {
   public int kind;
   public Object target;

   public final Object i(Object p) {
      switch (this.kind) {
         case 12:
            Throwable error = (Throwable) p;
            if (error != null) {
               ((Y.F_2) this.target).v.c(new Y.h_2(error));
            }

            Object lock = Y.F_2.z;
            Y.F_2 store = (Y.F_2) this.target;
            // The entry for this file path is always removed under the shared lock, even when the
            // error is null.
            synchronized (lock) {
               Y.F_2.y.remove(store.b().getAbsolutePath());
            }

            return T4.i.a;
      }
      return null;
   }
}
