/*
 * Wraps the PendingIntent of PendingGetCredentialHandle as field 1 of a SafeParcel object. c
 * writes it, and createFromParcel rebuilds the handle from it.
 */
package com.google.android.gms.identitycredentials;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class i0_2 implements Parcelable.Creator<PendingGetCredentialHandle> {
    @NonNull
    @Override
    public PendingGetCredentialHandle createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Only field 1 is read; every other id is skipped by its encoded length.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                // The PendingIntent is unparceled with its platform CREATOR from within this
                // field.
                pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // If field 1 never appeared, the handle is built with a null PendingIntent.
        return new PendingGetCredentialHandle(pendingIntent);
    }

    @NonNull
    @Override
    public PendingGetCredentialHandle[] newArray(int i) {
        return new PendingGetCredentialHandle[i];
    }

    static void c(PendingGetCredentialHandle pendingGetCredentialHandle, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // A null PendingIntent writes no field, which matches the reader's null default.
        SafeParcelWriter.writeParcelable(parcel, 1, pendingGetCredentialHandle.getPendingIntent(), i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
