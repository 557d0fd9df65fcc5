package expo.modules.systemui;

public final class R {
  private R() {}

  public static final class string {
    public static int expo_system_ui_user_interface_style = 2131951913;

    private string() {}
  }
}
