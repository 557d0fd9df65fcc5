/*
 * Converts ClearRegistryRequest to and from a Parcel using SafeParcel fields: a boolean at id 1
 * and a nested ClearTypedRegistryOption at id 2. The nested option is read through
 * ClearTypedRegistryOption.CREATOR, so its own field layout is defined by that creator.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class i implements Parcelable.Creator<ClearRegistryRequest> {
    @NonNull
    @Override
    public ClearRegistryRequest createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults to true, so a parcel without field 1 decodes as if true had been written.
        boolean flag = true;
        ClearRegistryRequest.ClearTypedRegistryOption clearTypedRegistryOption = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // Reads the nested object's own header and fields inside this field's bounds.
                clearTypedRegistryOption = SafeParcelReader.createParcelable(parcel, header, ClearRegistryRequest.ClearTypedRegistryOption.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClearRegistryRequest(flag, clearTypedRegistryOption);
    }

    @NonNull
    @Override
    public ClearRegistryRequest[] newArray(int i) {
        return new ClearRegistryRequest[i];
    }

    static void c(ClearRegistryRequest clearRegistryRequest, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, clearRegistryRequest.e());
        // The flags i flow into the nested option's writing, and a null option produces no field
        // 2.
        SafeParcelWriter.writeParcelable(parcel, 2, clearRegistryRequest.d(), i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
