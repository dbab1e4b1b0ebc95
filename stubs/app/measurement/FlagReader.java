// Stand-in for an internal interface of Firebase measurement (not served; the shrinker moved it into
// app.measurement): a supplier of one flag value.
package app.measurement;

public interface FlagReader {
    Object getFlagValue();
}
