package app.ui2;

import android.graphics.Path;
import android.graphics.RectF;

/** Stroke icons of the capsule views, drawn in a 24 by 24 box. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** A new path for the named icon (callers may transform it); unknown names give "info". */
    public static Path iconPath(String name) {
        Path p = new Path();
        switch (name) {
            case "power":
                p.addArc(new RectF(5f, 5f, 19f, 19f), -58f, 296f);
                p.moveTo(12f, 3.5f);
                p.lineTo(12f, 11f);
                break;
            case "check":
                p.moveTo(5f, 12.5f);
                p.lineTo(10f, 17.5f);
                p.lineTo(19.5f, 7f);
                break;
            case "crown":
                p.moveTo(4f, 17f);
                p.lineTo(3f, 7.5f);
                p.lineTo(8.5f, 11.5f);
                p.lineTo(12f, 5f);
                p.lineTo(15.5f, 11.5f);
                p.lineTo(21f, 7.5f);
                p.lineTo(20f, 17f);
                p.close();
                p.moveTo(5f, 20.5f);
                p.lineTo(19f, 20.5f);
                break;
            case "retry":
                p.addArc(new RectF(4.5f, 4.5f, 19.5f, 19.5f), -60f, 300f);
                p.moveTo(15.8f, 2.5f);
                p.lineTo(16f, 6.7f);
                p.lineTo(11.8f, 7f);
                break;
            case "update":
                p.addArc(new RectF(4.5f, 4.5f, 19.5f, 19.5f), 150f, 240f);
                p.moveTo(12f, 8f);
                p.lineTo(12f, 16f);
                p.moveTo(8.5f, 12.5f);
                p.lineTo(12f, 16f);
                p.lineTo(15.5f, 12.5f);
                break;
            case "key":
                p.addCircle(8f, 12f, 4f, Path.Direction.CW);
                p.moveTo(12f, 12f);
                p.lineTo(21f, 12f);
                p.moveTo(18f, 12f);
                p.lineTo(18f, 15.5f);
                p.moveTo(15f, 12f);
                p.lineTo(15f, 14.5f);
                break;
            case "pulse":
                p.moveTo(3f, 12f);
                p.lineTo(7f, 12f);
                p.lineTo(9.5f, 6f);
                p.lineTo(14f, 18f);
                p.lineTo(16.5f, 12f);
                p.lineTo(21f, 12f);
                break;
            case "star":
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI / 2 + i * Math.PI / 5;
                    float r = i % 2 == 0 ? 9f : 4f;
                    float x = 12f + (float) Math.cos(a) * r;
                    float y = 12.5f - (float) Math.sin(a) * r;
                    if (i == 0) {
                        p.moveTo(x, y);
                    } else {
                        p.lineTo(x, y);
                    }
                }
                p.close();
                break;
            case "shield":
                p.moveTo(12f, 3f);
                p.lineTo(19.5f, 6f);
                p.lineTo(19.5f, 11.5f);
                p.cubicTo(19.5f, 16f, 16.5f, 19.5f, 12f, 21f);
                p.cubicTo(7.5f, 19.5f, 4.5f, 16f, 4.5f, 11.5f);
                p.lineTo(4.5f, 6f);
                p.close();
                break;
            case "globe":
                p.addCircle(12f, 12f, 9f, Path.Direction.CW);
                p.addOval(new RectF(8f, 3f, 16f, 21f), Path.Direction.CW);
                p.moveTo(3f, 12f);
                p.lineTo(21f, 12f);
                break;
            case "down":
                p.moveTo(12f, 4f);
                p.lineTo(12f, 20f);
                p.moveTo(6f, 14f);
                p.lineTo(12f, 20f);
                p.lineTo(18f, 14f);
                break;
            case "up":
                p.moveTo(12f, 20f);
                p.lineTo(12f, 4f);
                p.moveTo(6f, 10f);
                p.lineTo(12f, 4f);
                p.lineTo(18f, 10f);
                break;
            case "chevron":
                p.moveTo(9f, 5f);
                p.lineTo(16f, 12f);
                p.lineTo(9f, 19f);
                break;
            case "menu":
                p.moveTo(4f, 7f);
                p.lineTo(20f, 7f);
                p.moveTo(4f, 12f);
                p.lineTo(20f, 12f);
                p.moveTo(4f, 17f);
                p.lineTo(20f, 17f);
                break;
            case "close":
                p.moveTo(6f, 6f);
                p.lineTo(18f, 18f);
                p.moveTo(18f, 6f);
                p.lineTo(6f, 18f);
                break;
            default:
                p.addCircle(12f, 12f, 9f, Path.Direction.CW);
                p.moveTo(12f, 11f);
                p.lineTo(12f, 16.5f);
                p.addCircle(12f, 7.8f, 0.6f, Path.Direction.CW);
                break;
        }
        return p;
    }
}
