/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package expo.modules.filesystem.unifiedfile;

public final class UnifiedFileStubC {
}
