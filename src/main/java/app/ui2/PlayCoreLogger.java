/*
 * Logs to the "PlayCore" tag with a per-instance prefix and also acts as a Gson ObjectConstructor
 * whose construct always throws. The kind field chooses the behaviour of info and toString. The
 * prefix comes from the constructors: a UID/PID label plus a name, a string from a task, or a
 * caller's string. The logging methods first check Log.isLoggable, and only then format arguments
 * into the message before passing it, together with the prefix and " : ", to xw.m.
 */
package app.ui2;

import V1.Z;

import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.ads.xw;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class PlayCoreLogger implements ObjectConstructor {
    public final int kind;
    /**
     * Declared here but never assigned by this class.
     */
    public static PlayCoreLogger sInstance;
    public String prefix;

    public PlayCoreLogger(int kind) {
        this.kind = kind;
    }

    public PlayCoreLogger(String name, int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                // Both switch branches build the same prefix, for example "UID: [10123]  PID:
                // [4567] Review" for a name of "Review".
                this.prefix = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ").concat(name);
                return;
            default:
                this.prefix = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ").concat(name);
                return;
        }
    }

    /**
     * Takes its prefix from task.b(); if that call throws RemoteException, the prefix stays null.
     */
    public PlayCoreLogger(Z task) {
        this.kind = 1;
        String id = null;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            id = task.b();
        } catch (RemoteException e) {
            v9.m("", e);
        }
        this.prefix = id;
    }

    /**
     * The enter flag is accepted but not stored.
     */
    public PlayCoreLogger(int type, String prefix, boolean enter) {
        this.kind = type;
        this.prefix = prefix;
    }

    public static String formatPrefixed(String prefix, String format, Object... args) {
        // Formatting only happens when there are arguments, so a message without arguments keeps
        // any '%' exactly as written.
        if (args.length > 0) {
            try {
                format = String.format(Locale.US, format, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(format), e);
                // On a bad pattern the raw arguments are appended instead, for example "%d items"
                // with argument "x" becomes "%d items [x]".
                format = format + " [" + TextUtils.join(", ", args) + "]";
            }
        }
        return xw.m(prefix, " : ", format);
    }

    /**
     * Same steps and output as formatPrefixed.
     */
    public static String formatTagged(String prefix, String format, Object... args) {
        if (args.length > 0) {
            try {
                format = String.format(Locale.US, format, args);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format ".concat(format), e);
                format = format + " [" + TextUtils.join(", ", args) + "]";
            }
        }
        return xw.m(prefix, " : ", format);
    }

    public void debug(String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            Log.d("PlayCore", formatTagged(this.prefix, format, args));
        }
    }

    public void error(RemoteException remoteException, String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            Log.e("PlayCore", formatTagged(this.prefix, format, args), remoteException);
        }
    }

    /**
     * Always throws, with the prefix as the exception message, so Gson reports this prefix
     * whenever it is asked for a new instance.
     */
    @Override
    public Object construct() {
        throw new JsonIOException(this.prefix);
    }

    public void info(String format, Object... args) {
        // Kind 5 goes through formatTagged and every other kind through formatPrefixed; both
        // produce the same text.
        switch (this.kind) {
            case 5:
                if (Log.isLoggable("PlayCore", Log.INFO)) {
                    Log.i("PlayCore", formatTagged(this.prefix, format, args));
                    return;
                }
                return;
            default:
                if (Log.isLoggable("PlayCore", Log.INFO)) {
                    Log.i("PlayCore", formatPrefixed(this.prefix, format, args));
                    return;
                }
                return;
        }
    }

    @Override
    public String toString() {
        // Only kind 1 prints as its prefix, which may be null when the task constructor failed.
        switch (this.kind) {
            case 1:
                return this.prefix;
            default:
                return super.toString();
        }
    }
}
