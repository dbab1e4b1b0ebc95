/*
 * Stand-in for gomobile's go.Seq (the Go runtime bridge of the libv2ray core): the pure-Java core in
 * libv2ray/ needs no Go runtime, so this loads no library and only keeps the Android context the app
 * hands over (null detaches it).
 */
package go;

public abstract class Seq {
    private static volatile Object context;

    public static void setContext(Object ctx) {
        context = ctx;
    }

    public static Object getContext() {
        return context;
    }
}
