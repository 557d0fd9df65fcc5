/*
 * Declares an empty final class that has no members or logic.
 */
package expo.modules.voicerecorder;

public final class VoiceRecorderPackage {}
