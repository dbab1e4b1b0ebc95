// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the service's local database. prepare opens it in memory with the
// trigger_uris table the cleanup works on.
package app.measurement;

import android.database.sqlite.SQLiteDatabase;

public final class MeasurementStore extends ServiceComponent {
    private SQLiteDatabase database;

    public MeasurementStore(MeasurementService service) {
        super(service);
    }

    public void prepare() {
        ensureInitialized();
        if (database == null) {
            database = SQLiteDatabase.create(null);
            database.execSQL("CREATE TABLE IF NOT EXISTS trigger_uris (app_id TEXT NOT NULL,"
                    + " trigger_uri TEXT NOT NULL, timestamp_millis INTEGER NOT NULL, source INTEGER NOT NULL)");
        }
    }

    public boolean hasDatabase() {
        return database != null;
    }

    public SQLiteDatabase database() {
        if (database == null) {
            throw new IllegalStateException("Database not prepared");
        }
        return database;
    }
}
