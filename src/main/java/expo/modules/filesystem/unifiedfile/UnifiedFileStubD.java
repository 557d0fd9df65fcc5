/*
 * Final class declaring no members, so it holds no state or behavior.
 */
package expo.modules.filesystem.unifiedfile;

public final class UnifiedFileStubD {
}
