/*
 * Handles the SafeParcel form of ClearCreationOptionsRequest.ClearTypedCreationOption, the nested
 * value that ClearCreationOptionsRequest carries in its field 2. Field 1 is a boolean, field 2 a
 * string and field 3 a string list. c writes them in that order, and createFromParcel accepts them
 * in any order.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public final class k_2 implements Parcelable.Creator<ClearCreationOptionsRequest.ClearTypedCreationOption> {
    @NonNull
    @Override
    public ClearCreationOptionsRequest.ClearTypedCreationOption createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        ArrayList<String> arrayList = null;
        // Defaults to false here, whereas the outer request's boolean defaults to true.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createStringList(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Passes the values as boolean, string, list, matching field ids 1, 2 and 3.
        return new ClearCreationOptionsRequest.ClearTypedCreationOption(flag, str, arrayList);
    }

    @NonNull
    @Override
    public ClearCreationOptionsRequest.ClearTypedCreationOption[] newArray(int i) {
        return new ClearCreationOptionsRequest.ClearTypedCreationOption[i];
    }

    static void c(ClearCreationOptionsRequest.ClearTypedCreationOption clearTypedCreationOption, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, clearTypedCreationOption.d());
        // Field 2 is filled from g() and field 3 from e(). These ids, not the getter names, decide
        // where the reader puts each value, so both sides must change together.
        SafeParcelWriter.writeString(parcel, 2, clearTypedCreationOption.g(), false);
        SafeParcelWriter.writeStringList(parcel, 3, clearTypedCreationOption.e(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
