/*
 * Serializes ClearRegistryRequest.ClearTypedRegistryOption, the nested value ClearRegistryRequest
 * holds in field 2, as four SafeParcel fields: booleans at ids 1 and 3, a string at id 2 and a
 * string list at id 4. Decoding collects them in any order and passes them to the constructor in
 * id order.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public final class l_2 implements Parcelable.Creator<ClearRegistryRequest.ClearTypedRegistryOption> {
    @NonNull
    @Override
    public ClearRegistryRequest.ClearTypedRegistryOption createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        // Both booleans default to false, and the string and list default to null, when their ids
        // are missing.
        boolean flag = false;
        boolean secondFlag = false;
        ArrayList<String> arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                str = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                // The second boolean has id 3, placed between the string and the list.
                secondFlag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createStringList(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order matches ids 1 to 4: flag, string, second flag, list.
        return new ClearRegistryRequest.ClearTypedRegistryOption(flag, str, secondFlag, arrayList);
    }

    @NonNull
    @Override
    public ClearRegistryRequest.ClearTypedRegistryOption[] newArray(int i) {
        return new ClearRegistryRequest.ClearTypedRegistryOption[i];
    }

    static void c(ClearRegistryRequest.ClearTypedRegistryOption clearTypedRegistryOption, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, clearTypedRegistryOption.d());
        SafeParcelWriter.writeString(parcel, 2, clearTypedRegistryOption.m(), false);
        // writeBoolean always emits its field, so ids 1 and 3 appear in every parcel this method
        // writes, while a null string or list is left out and read back as null.
        SafeParcelWriter.writeBoolean(parcel, 3, clearTypedRegistryOption.e());
        SafeParcelWriter.writeStringList(parcel, 4, clearTypedRegistryOption.g(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
