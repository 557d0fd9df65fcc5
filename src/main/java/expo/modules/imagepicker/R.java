package expo.modules.imagepicker;

public final class R {
  private R() {}

  public static final class attr {
      private attr() {}

    public static int expoCropBackButtonIconColor = 2130969274;

    public static int expoCropBackgroundColor = 2130969275;

    public static int expoCropToolbarActionTextColor = 2130969276;

    public static int expoCropToolbarColor = 2130969277;

    public static int expoCropToolbarIconColor = 2130969278;
  }

  public static final class color {
      private color() {}

    public static int expoCropBackButtonIconColor = 2131099913;

    public static int expoCropBackgroundColor = 2131099914;

    public static int expoCropToolbarActionTextColor = 2131099915;

    public static int expoCropToolbarColor = 2131099916;

    public static int expoCropToolbarIconColor = 2131099917;
  }

  public static final class xml {
      private xml() {}

    public static int image_picker_provider_paths = 2132148228;
  }
}
