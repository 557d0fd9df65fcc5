package expo.modules.application;

/**
 * Empty final class; its private constructor blocks creating instances from outside it.
 */
public final class ApplicationHelper {
  private ApplicationHelper() {
  }
}
