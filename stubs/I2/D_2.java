// Stand-in for an internal interface of a Firebase SDK (not served) that the shrinker renamed
// I2.D_2: a callback handed one object (a list its caller has done with).
package I2;

public interface D_2 {
    void b(Object value);
}
