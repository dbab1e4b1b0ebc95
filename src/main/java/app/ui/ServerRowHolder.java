package app.ui;

import android.view.View;
import android.widget.TextView;

import app.gauge.Palette;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapFlagView;
import com.elrara.ahura.ui.capsule.CapIconView;
import com.elrara.ahura.ui.capsule.CapRadio;
import com.elrara.ahura.ui.capsule.CapSurface;

public final class ServerRowHolder {
   public final CapSurface surface;
   public final TextView title;
   public final TextView subtitle;
   public final CapIconView crownIcon;
   public final TextView ping;
   public final CapRadio toggle;
   public final CapFlagView flag;
   public Palette palette;
   public String flagCode;

   public ServerRowHolder(View row) {
      super();
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(row, "row");
      this.surface = (CapSurface)row;
      View view = row.findViewById(R.id.row_title);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
      this.title = (TextView)view;
      view = row.findViewById(R.id.row_subtitle);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
      this.subtitle = (TextView)view;
      view = row.findViewById(R.id.row_crown);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
      this.crownIcon = (CapIconView)view;
      view = row.findViewById(R.id.row_ping);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
      this.ping = (TextView)view;
      view = row.findViewById(R.id.row_toggle);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
      this.toggle = (CapRadio)view;
      view = row.findViewById(R.id.row_flag);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
      this.flag = (CapFlagView)view;
      this.flagCode = "\u0000";
   }
}
