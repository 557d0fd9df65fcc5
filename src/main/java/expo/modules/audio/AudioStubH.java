/*
 * Final class declaring no members, so it holds no state or behavior.
 */
package expo.modules.audio;

public final class AudioStubH {
}
