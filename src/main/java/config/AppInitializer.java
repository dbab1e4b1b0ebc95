package config;

import android.content.Context;

import com.elrara.ahura.utils.FileManager;

/** Opens the app's settings storage in a process that did not start through the Application. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context) {
        FileManager.e(context);
    }
}
