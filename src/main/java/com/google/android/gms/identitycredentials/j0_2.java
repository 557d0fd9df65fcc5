/*
 * Uses the same single-field SafeParcel layout as the get-credential handle, here for
 * PendingImportCredentialsHandle: its PendingIntent travels as field 1 and is the only value read
 * back.
 */
package com.google.android.gms.identitycredentials;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class j0_2 implements Parcelable.Creator<PendingImportCredentialsHandle> {
    @NonNull
    @Override
    public PendingImportCredentialsHandle createFromParcel(@NonNull Parcel parcel) {
        // validateObjectHeader checks the object header and returns the offset where this object's
        // fields stop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PendingIntent pendingIntent = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids other than 1 are stepped over using the size in their header.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            }
        }
        // Rejects the parcel when decoding did not finish exactly at that offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PendingImportCredentialsHandle(pendingIntent);
    }

    @NonNull
    @Override
    public PendingImportCredentialsHandle[] newArray(int i) {
        return new PendingImportCredentialsHandle[i];
    }

    static void c(PendingImportCredentialsHandle pendingImportCredentialsHandle, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The flags i are forwarded to the PendingIntent's own writing; false omits the field when
        // the intent is null.
        SafeParcelWriter.writeParcelable(parcel, 1, pendingImportCredentialsHandle.getPendingIntent(), i, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
