// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the upload settings handed over when the service starts.
package app.measurement;

public final class UploadConfig {
}
