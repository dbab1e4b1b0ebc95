package app.ui2;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Placeholder icons of the capsule views, in a 24 by 24 box: one solid shape per icon name (the
 * app's icon art is not in the recovered build). Callers fill them in their own colours.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** A new path for the named icon (callers may transform it); unknown names give "info". */
    public static Path iconPath(String name) {
        Path p = new Path();
        switch (name) {
            case "power":
                p.addCircle(12f, 12f, 9f, Path.Direction.CW);
                break;
            case "check":
                p.addRect(4f, 4f, 20f, 20f, Path.Direction.CW);
                break;
            case "crown":
                p.addRoundRect(new RectF(3f, 6f, 21f, 18f), 4f, 4f, Path.Direction.CW);
                break;
            case "retry":
                polygon(p, 5, 9f);
                break;
            case "update":
                polygon(p, 6, 9f);
                break;
            case "key":
                polygon(p, 4, 10f);
                break;
            case "pulse":
                p.addRect(2f, 9f, 22f, 15f, Path.Direction.CW);
                break;
            case "star":
                polygon(p, 8, 9.5f);
                break;
            case "shield":
                p.addOval(new RectF(6f, 3f, 18f, 21f), Path.Direction.CW);
                break;
            case "globe":
                p.addOval(new RectF(3f, 6f, 21f, 18f), Path.Direction.CW);
                break;
            case "down":
                p.moveTo(3f, 6f);
                p.lineTo(21f, 6f);
                p.lineTo(12f, 20f);
                p.close();
                break;
            case "up":
                p.moveTo(3f, 18f);
                p.lineTo(21f, 18f);
                p.lineTo(12f, 4f);
                p.close();
                break;
            case "chevron":
                p.moveTo(6f, 3f);
                p.lineTo(20f, 12f);
                p.lineTo(6f, 21f);
                p.close();
                break;
            case "menu":
                p.addRect(8f, 3f, 16f, 21f, Path.Direction.CW);
                break;
            case "share":
                p.addRect(8f, 8f, 16f, 16f, Path.Direction.CW);
                break;
            case "close":
                p.addCircle(12f, 12f, 5f, Path.Direction.CW);
                break;
            case "mail":
                p.addRoundRect(new RectF(6f, 3f, 18f, 21f), 4f, 4f, Path.Direction.CW);
                break;
            default:
                p.moveTo(18f, 3f);
                p.lineTo(4f, 12f);
                p.lineTo(18f, 21f);
                p.close();
                break;
        }
        return p;
    }

    /** A regular polygon with a corner at the top, centred in the box. */
    private static void polygon(Path p, int corners, float radius) {
        for (int i = 0; i < corners; i++) {
            double a = Math.PI / 2 + i * 2 * Math.PI / corners;
            float x = 12f + (float) Math.cos(a) * radius;
            float y = 12f - (float) Math.sin(a) * radius;
            if (i == 0) {
                p.moveTo(x, y);
            } else {
                p.lineTo(x, y);
            }
        }
        p.close();
    }
}
