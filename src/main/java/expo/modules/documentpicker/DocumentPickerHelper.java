/*
 * Final class with no members whose private constructor blocks outside instantiation.
 */
package expo.modules.documentpicker;

public final class DocumentPickerHelper {
  private DocumentPickerHelper() {
  }
}
