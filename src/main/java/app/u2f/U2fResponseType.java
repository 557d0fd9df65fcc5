/*
 * Maps a U2F request type to its matching response type, whose string form is the response key. A
 * null request is rejected with the same checked exception as an unknown one.
 */
package app.u2f;

import androidx.annotation.NonNull;

@Deprecated
public enum U2fResponseType {
    @NonNull REGISTER("u2f_register_response"),
    @NonNull SIGN("u2f_sign_response");

    private final String responseKey;

    U2fResponseType(String key) {
        responseKey = key;
    }

    @NonNull
    public static U2fResponseType fromType(@NonNull U2fRequestType type) throws U2fRequestType.InvalidTypeException {
        if (type == null) {
            throw new U2fRequestType.InvalidTypeException(null);
        } else {
            // Relies on U2fRequestType's declaration order: position 0 gives REGISTER, position 1
            // gives SIGN, and any later constant throws with its toString as the detail.
            switch (type.ordinal()) {
                case 0:
                    return REGISTER;
                case 1:
                    return SIGN;
                default:
                    throw new U2fRequestType.InvalidTypeException(type.toString());
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        return responseKey;
    }
}
