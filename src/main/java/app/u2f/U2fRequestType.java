package app.u2f;

/** U2F request kinds; U2fResponseType maps them by ordinal order. */
public enum U2fRequestType {
    REGISTER,
    SIGN;

    public static class InvalidTypeException extends Exception {
        public InvalidTypeException(String type) {
            super("Request type " + type + " is not supported");
        }
    }
}
