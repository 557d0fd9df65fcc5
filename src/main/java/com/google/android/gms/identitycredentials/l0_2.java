/*
 * Maps RegisterCreationOptionsRequest onto a SafeParcel object of five fields: two byte arrays
 * (ids 1 and 2) followed by three strings (ids 3 to 5). createFromParcel gathers whichever fields
 * are present and hands all five to the constructor. c writes them back under the same ids.
 */
package com.google.android.gms.identitycredentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class l0_2 implements Parcelable.Creator<RegisterCreationOptionsRequest> {
    @NonNull
    @Override
    public RegisterCreationOptionsRequest createFromParcel(@NonNull Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Field 5 starts as an empty string rather than null, so an absent field 5 reaches the
        // constructor as an empty string, while the other four arrive as null.
        String thirdString = "";
        byte[] firstBytes = null;
        byte[] secondBytes = null;
        String firstString = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                // Each byte-array field is read as a whole array from its own length-prefixed
                // slot.
                firstBytes = SafeParcelReader.createByteArray(parcel, header);
            } else if (fieldId == 2) {
                secondBytes = SafeParcelReader.createByteArray(parcel, header);
            } else if (fieldId == 3) {
                firstString = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 4) {
                secondString = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 5) {
                // Any id outside 1 through 5 is skipped.
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                thirdString = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field order 1 to 5: the two byte arrays, then the strings from ids 3, 4
        // and 5.
        return new RegisterCreationOptionsRequest(firstBytes, secondBytes, firstString, secondString, thirdString);
    }

    @NonNull
    @Override
    public RegisterCreationOptionsRequest[] newArray(int i) {
        return new RegisterCreationOptionsRequest[i];
    }

    static void c(RegisterCreationOptionsRequest registerCreationOptionsRequest, Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeByteArray(parcel, 1, registerCreationOptionsRequest.d(), false);
        // Field 2 comes from m(), field 3 from n(), field 4 from g() and field 5 from e(), and the
        // reader relies only on these ids. A null value is omitted, so after a round trip a null
        // field 5 comes back as an empty string while the others come back null.
        SafeParcelWriter.writeByteArray(parcel, 2, registerCreationOptionsRequest.m(), false);
        SafeParcelWriter.writeString(parcel, 3, registerCreationOptionsRequest.n(), false);
        SafeParcelWriter.writeString(parcel, 4, registerCreationOptionsRequest.g(), false);
        SafeParcelWriter.writeString(parcel, 5, registerCreationOptionsRequest.e(), false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
