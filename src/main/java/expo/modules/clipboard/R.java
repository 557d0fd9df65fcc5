package expo.modules.clipboard;

public final class R {
  private R() {

  }

  public static final class xml {
    private xml() {
    }

    public static int clipboard_provider_paths = 0x7f160001;
  }
}
