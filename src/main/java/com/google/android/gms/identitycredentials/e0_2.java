/*
 * Reads and writes ImportCredentialsRequest in SafeParcel form, pairing a string under field id 1
 * with a Uri under field id 2; both sides must keep these ids in step.
 */
package com.google.android.gms.identitycredentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class e0_2 implements Parcelable.Creator<ImportCredentialsRequest> {
    @NonNull
    @Override
    public ImportCredentialsRequest createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both fields start null and keep that value if their id never appears in the parcel.
        Uri uri = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // The nested Uri is decoded with Uri.CREATOR inside its own length-prefixed field.
                uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ImportCredentialsRequest(str, uri);
    }

    @NonNull
    @Override
    public ImportCredentialsRequest[] newArray(int i) {
        return new ImportCredentialsRequest[i];
    }

    static void c(ImportCredentialsRequest importCredentialsRequest, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, importCredentialsRequest.d(), false);
        // The flags argument i is passed on to the Uri's own writing. The false means a null Uri
        // is left out instead of being written as a null marker.
        SafeParcelWriter.writeParcelable(parcel, 2, importCredentialsRequest.e(), i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
