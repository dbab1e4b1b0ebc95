package app.config;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;

/**
 * The reference time and File.lastModified() are both in milliseconds.
 */
public final class StaleTempFileFilter implements FileFilter {
    public final long referenceTime;

    public StaleTempFileFilter(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    // Accepts ".tmp" files last modified more than ten minutes before the reference time
    @Override
    public final boolean accept(File it) {
        String name = it.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        // 600000 ms is ten minutes. A file whose lastModified is 0 counts as stale once the
        // reference time passes that mark.
        return kotlin.text.StringsKt.endsWith(name, ".tmp", false) && this.referenceTime - it.lastModified() > 600000L;
    }
}
