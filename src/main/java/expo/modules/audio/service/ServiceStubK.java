/*
 * Empty final class in the service package; it has no members.
 */
package expo.modules.audio.service;

public final class ServiceStubK {
}
