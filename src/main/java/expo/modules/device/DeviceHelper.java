/*
 * Empty final class; its private constructor blocks creating instances from outside it.
 */
package expo.modules.device;

public final class DeviceHelper {
  private DeviceHelper() {
  }
}
