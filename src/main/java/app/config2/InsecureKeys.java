/*
 * Collects three spellings of one key in a shared constant array.
 */
package app.config2;

abstract public class InsecureKeys {

    public static final String[] insecureKeys = {"allowInsecure", "insecure", "allow_insecure"};

}
