package app.ui;

import app.binding.ServerSelectionBinding;

/**
 * Id 0 shows the details and any other id hides them.
 */
public final class VisibilityToggle extends i5.i implements h5.a_2 {
   public final ServerSelectionBinding host;
   public final int $id;

   public VisibilityToggle(ServerSelectionBinding host, int id) {
      super(0);
      this.$id = id;
      this.host = host;
   }

   @Override
   public final Object a() {
      switch (this.$id) {
         case 0:
            CapsuleUpdater.showDetails(this.host, true);
            return T4.i.a;
         default:
            CapsuleUpdater.showDetails(this.host, false);
            return T4.i.a;
      }
   }
}
