package app.ui;

import android.view.View;
import android.widget.TextView;

import app.gauge.CapPal;

import com.elrara.ahura.ui.capsule.CapFlagView;
import com.elrara.ahura.ui.capsule.CapIconView;
import com.elrara.ahura.ui.capsule.CapRadio;
import com.elrara.ahura.ui.capsule.CapSurface;

public final class ServerRowHolder {
   public final CapSurface surface;
   public final TextView title;
   public final TextView subtitle;
   public final CapIconView icon;
   public final TextView status;
   public final CapRadio radio;
   public final CapFlagView flag;
   public CapPal pal;
   public String boundCode;

   public ServerRowHolder(View row) {
      super();
      i5.h_2.e(row, "row");
      this.surface = (CapSurface)row;
      View view = row.findViewById(2131296867);
      i5.h_2.d(view, "findViewById(...)");
      this.title = (TextView)view;
      view = row.findViewById(2131296868);
      i5.h_2.d(view, "findViewById(...)");
      this.subtitle = (TextView)view;
      view = row.findViewById(2131296547);
      i5.h_2.d(view, "findViewById(...)");
      this.icon = (CapIconView)view;
      view = row.findViewById(2131296866);
      i5.h_2.d(view, "findViewById(...)");
      this.status = (TextView)view;
      view = row.findViewById(2131296548);
      i5.h_2.d(view, "findViewById(...)");
      this.radio = (CapRadio)view;
      view = row.findViewById(2131296546);
      i5.h_2.d(view, "findViewById(...)");
      this.flag = (CapFlagView)view;
      this.boundCode = "\u0000";
   }
}
