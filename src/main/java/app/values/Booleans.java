package app.values;

import com.elrara.ahura.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners of the stored-message sheet's carousel: the links in the stored "banners" setting,
 * comma-separated. They show only while connected, when their images and links can be reached.
 */
public final class Booleans {
    private Booleans() {
    }

    public static List<String> bulletsFor(boolean connected) {
        List<String> banners = new ArrayList<>();
        if (connected) {
            for (String banner : FileManager.getString("banners", "").split(",")) {
                if (!banner.trim().isEmpty()) {
                    banners.add(banner.trim());
                }
            }
        }
        return banners;
    }
}
