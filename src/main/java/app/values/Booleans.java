package app.values;

import java.util.ArrayList;
import java.util.List;

/** Banner images of the stored-message sheet; the app ships none, so the sheet shows text only. */
public final class Booleans {
    private Booleans() {
    }

    public static List<Integer> bulletsFor(boolean connected) {
        return new ArrayList<>();
    }
}
