package expo.modules.localization;

public final class R {
  private R() {}

  public static final class string {
    public static int ExpoLocalization_forcesRTL = 2131951619;

    public static int ExpoLocalization_supportsRTL = 2131951620;

    private string() {}
  }
}
