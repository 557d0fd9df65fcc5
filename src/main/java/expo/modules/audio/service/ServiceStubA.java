/*
 * Final class in the service package declaring no fields or methods.
 */
package expo.modules.audio.service;

public final class ServiceStubA {
}
