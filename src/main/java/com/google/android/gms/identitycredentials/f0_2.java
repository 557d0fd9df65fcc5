/*
 * Moves ImportCredentialsResponse through a Parcel as a single SafeParcel field: a string with id
 * 1.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class f0_2 implements Parcelable.Creator<ImportCredentialsResponse> {
    @NonNull
    @Override
    public ImportCredentialsResponse createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Anything other than field 1 is skipped, so a parcel whose only fields are unknown
            // yields a response with a null string.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                str = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws if the last field read ran past or stopped short of the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ImportCredentialsResponse(str);
    }

    @NonNull
    @Override
    public ImportCredentialsResponse[] newArray(int i) {
        return new ImportCredentialsResponse[i];
    }

    static void c(ImportCredentialsResponse importCredentialsResponse, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // A null string is omitted rather than written, and the reader turns that back into null.
        SafeParcelWriter.writeString(parcel, 1, importCredentialsResponse.d(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
