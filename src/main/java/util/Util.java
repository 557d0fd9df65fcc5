/*
 * Has no members; the private constructor prevents instantiation.
 */
package util;

public final class Util {
    private Util() {}
}
