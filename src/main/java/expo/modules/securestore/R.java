package expo.modules.securestore;

public final class R {
  private R() {}

  public static final class xml {
    public static int secure_store_backup_rules = 2132148234;

    public static int secure_store_data_extraction_rules = 2132148235;

    private xml() {}
  }
}
