/*
 * Encodes ClearExportRequest as a SafeParcel object with a boolean in field 1 and a string list in
 * field 2, and decodes it by matching field ids in whatever order they arrive.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public final class g_2 implements Parcelable.Creator<ClearExportRequest> {
    @NonNull
    @Override
    public ClearExportRequest createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> arrayList = null;
        // The boolean defaults to false when field 1 is absent, while the list defaults to null.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // createStringList reads the whole list from this one field; a later field 2 would
                // replace it.
                arrayList = SafeParcelReader.createStringList(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClearExportRequest(flag, arrayList);
    }

    @NonNull
    @Override
    public ClearExportRequest[] newArray(int i) {
        return new ClearExportRequest[i];
    }

    static void c(ClearExportRequest clearExportRequest, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, clearExportRequest.e());
        // With false, a null list skips the field, so the reader returns null, not an empty list.
        SafeParcelWriter.writeStringList(parcel, 2, clearExportRequest.g(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
