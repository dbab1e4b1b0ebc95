// Stand-in for an interface of the Firebase measurement SDK (not served) that the shrinker renamed
// A1.c_2: a supplier of one flag value.
package A1;

public interface c_2 {
    Object a();
}
