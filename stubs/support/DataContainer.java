// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// the package support): the data object measurement's I1 holds.
package support;

public class DataContainer {
}
