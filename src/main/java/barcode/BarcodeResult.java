/*
 * Read-only view of one decoded barcode: its raw text and bytes, its format and value type codes,
 * its place in the image as a bounding box and corner points, and typed payloads such as email,
 * phone, SMS, URL, geo point, contact, calendar event and driver licence.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface BarcodeResult {
    /**
     * Each nullable getter can return null, so callers must check before use.
     */
    @Nullable
    @KeepForSdk
    Barcode.Email getEmail();

    @Nullable
    @KeepForSdk
    String getRawValue();

    @Nullable
    @KeepForSdk
    Barcode.ContactInfo getContactInfo();

    /**
     * The value type and format are plain int codes, not enums.
     */
    @KeepForSdk
    int getValueType();

    @Nullable
    @KeepForSdk
    Barcode.Phone getPhone();

    @Nullable
    @KeepForSdk
    byte[] getRawBytes();

    @Nullable
    @KeepForSdk
    Barcode.Sms getSmsMessage();

    @KeepForSdk
    int getFormat();

    @Nullable
    @KeepForSdk
    Barcode.UrlBookmark getUrl();

    @Nullable
    @KeepForSdk
    Barcode.GeoPoint getGeoPoint();

    @Nullable
    @KeepForSdk
    Rect getBoundingBox();

    @Nullable
    @KeepForSdk
    String getDisplayName();

    @Nullable
    @KeepForSdk
    Barcode.PersonName getPersonInfo();

    @Nullable
    @KeepForSdk
    Point[] getCornerPoints();

    @Nullable
    @KeepForSdk
    Barcode.CalendarEvent getCalendarEvent();

    @Nullable
    @KeepForSdk
    Barcode.DriverLicense getDriverLicense();
}
