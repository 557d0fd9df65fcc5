/*
 * Converts ClearCreationOptionsRequest to and from the SafeParcel wire format. c writes a boolean
 * as field 1 and a nested ClearTypedCreationOption as field 2. createFromParcel reads those ids
 * back in any order and passes them to the two-argument constructor, so writer and reader must
 * keep the same ids.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class b_2 implements Parcelable.Creator<ClearCreationOptionsRequest> {
    @NonNull
    @Override
    public ClearCreationOptionsRequest createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays true when field 1 is missing from the parcel.
        boolean flag = true;
        ClearCreationOptionsRequest.ClearTypedCreationOption clearTypedCreationOption = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                // Fields with other ids are skipped by their encoded size, so extra fields do not
                // break decoding.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                clearTypedCreationOption = SafeParcelReader.createParcelable(parcel, header, ClearCreationOptionsRequest.ClearTypedCreationOption.CREATOR);
            }
        }
        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClearCreationOptionsRequest(flag, clearTypedCreationOption);
    }

    @NonNull
    @Override
    public ClearCreationOptionsRequest[] newArray(int i) {
        return new ClearCreationOptionsRequest[i];
    }

    static void c(ClearCreationOptionsRequest clearCreationOptionsRequest, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, clearCreationOptionsRequest.e());
        // With the final false, a null option writes no field 2 at all, so reading it back yields
        // null.
        SafeParcelWriter.writeParcelable(parcel, 2, clearCreationOptionsRequest.d(), i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
