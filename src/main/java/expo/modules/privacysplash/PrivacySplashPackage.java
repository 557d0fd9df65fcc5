/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package expo.modules.privacysplash;

public final class PrivacySplashPackage {}
