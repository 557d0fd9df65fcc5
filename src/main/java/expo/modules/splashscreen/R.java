package expo.modules.splashscreen;

public final class R {
  private R() {}

  public static final class color {
    public static int splashscreen_background = 2131100684;

    private color() {}
  }
}
