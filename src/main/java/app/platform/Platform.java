/*
 * Holds no members and cannot be instantiated, since its only constructor is private.
 */
package app.platform;

public final class Platform {

    private Platform() {
    }
}
