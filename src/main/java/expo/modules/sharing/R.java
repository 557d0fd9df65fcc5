package expo.modules.sharing;

public final class R {
  private R() {}

  public static final class xml {
    public static int sharing_provider_paths = 2132148236;

    private xml() {}
  }
}
