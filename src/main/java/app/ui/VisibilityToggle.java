/*
 * No-argument action bound to a server selection binding: id 0 calls CapsuleUpdater.showDetails
 * with true, and any other id calls it with false.
 */
package app.ui;

import app.binding.ServerSelectionBinding;

public final class VisibilityToggle extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   public final ServerSelectionBinding host;
   public final int $id;

   public VisibilityToggle(ServerSelectionBinding host, int id) {
      super(0);
      this.$id = id;
      this.host = host;
   }

   @Override
   public final Object invoke() {
      switch (this.$id) {
         case 0:
            CapsuleUpdater.showDetails(this.host, true);
            return kotlin.Unit.INSTANCE;
         default:
            CapsuleUpdater.showDetails(this.host, false);
            return kotlin.Unit.INSTANCE;
      }
   }
}
