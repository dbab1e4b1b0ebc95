/*
 * Checks that starting MainActivity makes the configuration named by the "config" setting the
 * active one and brings in its settings, and that the archive extractor writes nested files when
 * the zip holds no entries for their folders. The first test prepares Host before any store is
 * touched, and tearDown clears the update-URL property it sets.
 */
package com.elrara.ahura.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import app.config.StorageFactory;
import com.elrara.ahura.Host;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** MainActivity restores the zipped config named by the "config" setting from the assets. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRestoreTest {

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so leaving this set would redirect update
        // checks in later tests.
        System.clearProperty("ahura.update.url");
    }

    @Test
    public void selectedConfigIsRestoredFromAssetsOnStart() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        // Points update checks at port 1 on loopback, so start-up never reaches a real host.
        System.setProperty("ahura.update.url", "http://127.0.0.1:1/none");
        FileManager.putString("config", "default");
        // Differs from "default" so the assertion below can tell that the configuration was
        // switched.
        FileManager.putString("activeConfiguration", "previous");
        MMKV settings = (MMKV) StorageFactory.settingStore.invoke();
        // Seeded with a value that must be replaced; after start-up, "warning" is expected
        // instead.
        settings.encode("pref_core_loglevel", "none");

        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper 500 ms so that tasks posted during start-up run before the
        // checks.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("default", FileManager.getString("activeConfiguration", ""));
        assertEquals("warning", ((MMKV) StorageFactory.settingStore.invoke()).decodeString("pref_core_loglevel"));
    }

    @Test
    public void nestedEntriesWithoutTheirFolderEntriesAreExtracted() throws Exception {
        File dir = Files.createTempDirectory("restore").toFile();
        File archive = new File(dir, "backup.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // Only the file entry is written, with no "a/" or "a/b/" entries, so unzipFile has to
            // create the parent folders itself.
            zip.putNextEntry(new ZipEntry("a/b/settings"));
            zip.write("kept".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(app.config.PremiumUtils.unzipFile(archive, dir + "/out"));
        assertEquals("kept", new String(Files.readAllBytes(new File(dir, "out/a/b/settings").toPath()), StandardCharsets.UTF_8));
    }
}
