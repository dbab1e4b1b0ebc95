// Stand-in for an internal interface of Firebase measurement (not served; the shrinker moved it into
// app.measurement): a second supplier type of flag values, merged with FlagReader.
package app.measurement;

public interface FlagSource {
    Object getFlagValue();
}
