/*
 * Converts a GetCredentialTransferCapabilitiesRequest to and from the safe-parcel layout, where
 * the object sits inside a length header and its only payload, a bundle, is field 1; writeToParcel
 * writes that layout and createFromParcel reads it back.
 */
package com.google.android.gms.identitycredentials;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class GetCredentialTransferCapabilitiesRequestCreator implements Parcelable.Creator<GetCredentialTransferCapabilitiesRequest> {
    @Override // android.os.Parcelable.Creator
    @NonNull
    public GetCredentialTransferCapabilitiesRequest[] newArray(int size) {
        return new GetCredentialTransferCapabilitiesRequest[size];
    }

    @Override // android.os.Parcelable.Creator
    @NonNull
    public GetCredentialTransferCapabilitiesRequest createFromParcel(@NonNull Parcel parcel) {
        // end marks where this object's fields stop, so the loop reads only this object's fields
        // and not any data that follows it in the parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields other than 1 are skipped rather than rejected; if field 1 is absent the
            // request is built with a null bundle, and if it appears twice the later one wins.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GetCredentialTransferCapabilitiesRequest(bundle);
    }

    static void writeToParcel(GetCredentialTransferCapabilitiesRequest getCredentialTransferCapabilitiesRequest, Parcel parcel, int flags) {
        // The header position is kept so finishObjectHeader can fill in the object's length after
        // the fields; with false, a null bundle is left out entirely, so reading gives null.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 1 holds the request bundle.
        SafeParcelWriter.writeBundle(parcel, 1, getCredentialTransferCapabilitiesRequest.getBundle(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
