// Stand-in for expo-image (npm only, not served on Maven Central): only the members this app calls.
package expo.modules.image.events

/** Listener for the download progress of an image request. */
interface OkHttpProgressListener
