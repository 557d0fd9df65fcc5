// Stand-in for React Native (react-android; its native code cannot load here): only the members this app calls.
package com.facebook.react

/** The new-architecture React host; here it only keeps the packages it was made from. */
interface ReactHost {
    val packages: List<ReactPackage>
}
