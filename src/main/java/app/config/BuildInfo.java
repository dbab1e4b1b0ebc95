package app.config;

/**
 * The suppliers behind the app's lazily opened values, under the names their users give them:
 * the build key, the two random tokens and the settings and main stores (see StorageFactory).
 */
public final class BuildInfo {
    public static final StorageFactory version = StorageFactory.buildVersionKey;
    public static final StorageFactory primaryStoreInitializer = StorageFactory.dataStoreA;
    public static final StorageFactory secondaryStoreInitializer = StorageFactory.dataStoreB;
    public static final StorageFactory SETTINGS_PROVIDER = StorageFactory.settingStore;
    public static final StorageFactory STORAGE_PROVIDER = StorageFactory.mainStore;

    private BuildInfo() {
    }
}
