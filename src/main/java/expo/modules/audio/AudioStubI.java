/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package expo.modules.audio;

public final class AudioStubI {
}
