/*
 * Serializes ImportCredentialsForDeviceSetupRequest as a SafeParcel object holding a string (field
 * 1), a Uri (field 2) and a Bundle (field 3), and rebuilds it from one. The reader matches each
 * field header by id, so field order does not matter. Fields left out of the parcel stay null.
 */
package com.google.android.gms.identitycredentials;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class c0_2 implements Parcelable.Creator<ImportCredentialsForDeviceSetupRequest> {
    @NonNull
    @Override
    public ImportCredentialsForDeviceSetupRequest createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Uri uri = null;
        Bundle bundle = null;
        String str = null;
        // Loops until the position reaches the end offset taken from the object header; a repeated
        // id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            } else if (fieldId != 3) {
                // Unrecognized ids are skipped by length rather than rejected.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        // Fails if the cursor is not at the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ImportCredentialsForDeviceSetupRequest(str, uri, bundle);
    }

    @NonNull
    @Override
    public ImportCredentialsForDeviceSetupRequest[] newArray(int i) {
        return new ImportCredentialsForDeviceSetupRequest[i];
    }

    static void c(ImportCredentialsForDeviceSetupRequest importCredentialsForDeviceSetupRequest, Parcel parcel, int i) {
        // Reserves the object header; finishObjectHeader later fills in the byte length once all
        // fields are written.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, importCredentialsForDeviceSetupRequest.e(), false);
        SafeParcelWriter.writeParcelable(parcel, 2, importCredentialsForDeviceSetupRequest.g(), i, false);
        SafeParcelWriter.writeBundle(parcel, 3, importCredentialsForDeviceSetupRequest.d(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
