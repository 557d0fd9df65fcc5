/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back, using two
 * lookup tables built once in the static initializer. encode() turns each 3-byte group into four
 * characters and pads a trailing one or two bytes; decode() strips spaces, tabs and line breaks,
 * requires a multiple of four characters, decodes every group but the last as plain data and
 * accepts padding only in the last group. decode() returns null for null or malformed input, and
 * both methods return an empty result for empty input.
 */
package com.wellelin.seakit.util;

public final class Base64Codec {
    private static final int ALPHABET_SIZE = 64;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_SHORT = 16;
    private static final int BITS_PER_TRIPLE = 24;
    private static final int BUFFER_SIZE = 128;
    private static final int CHARS_PER_GROUP = 4;
    private static final byte[] DECODE_TABLE;
    private static final boolean URL_SAFE = false;
    private static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];
    private static final char PAD_CHAR = '=';
    /**
     * Evaluates to -128 (0xFFFFFF80), so b & HIGH_BIT_MASK is zero only for non-negative bytes;
     * encode uses it to find bytes whose right shift sign-extends.
     */
    private static final int HIGH_BIT_MASK = ((1 << (8 - 1)) - 1) ^ (-1);

    static {
        int i;
        // Every entry starts at -1, meaning not in the alphabet; the loops then map A–Z to 0–25,
        // a–z to 26–51, 0–9 to 52–61, '+' to 62 and '/' to 63, so '=' stays -1 and never counts as
        // data.
        DECODE_TABLE = new byte[128];
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) (i - 71);
        }
        for (i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i + 4);
        }
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
        // ENCODE_TABLE is the inverse mapping, from value 0–63 to character.
        for (int i2 = 0; i2 <= 25; i2++) {
            ENCODE_TABLE[i2] = (char) (i2 + 65);
        }
        int i3 = 0;
        for (int i4 = 26; i4 <= 51; i4++) {
            ENCODE_TABLE[i4] = (char) (i3 + 97);
            i3++;
        }
        for (int i5 = 52; i5 <= 61; i5++) {
            ENCODE_TABLE[i5] = (char) ((i5 - 52) + 48);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static byte[] decode(String base64String) {
        if (base64String == null) {
            return null;
        }
        char[] charArray = base64String.toCharArray();
        // Whitespace is removed in place, so only the first length chars of charArray matter
        // afterwards; "TW E=" counts as 4 characters.
        int length = stripWhitespace(charArray);
        // For example "TWE" (3 characters) returns null.
        if (length % CHARS_PER_GROUP != 0) {
            return null;
        }
        int j = length / CHARS_PER_GROUP;
        if (j == 0) {
            return new byte[0];
        }
        // Sized for full groups; a padded final group instead returns a shorter copy.
        byte[] buffer = new byte[j * 3];
        int i = 0;
        int k = 0;
        int l = 0;
        // All groups but the last carry no padding
        for (; i < j - 1; i++) {
            // A '=' here fails isBase64Char, so padding before the last group returns null.
            char c1 = charArray[k++];
            if (!isBase64Char(c1)) {
                return null;
            }
            char c2 = charArray[k++];
            if (!isBase64Char(c2)) {
                return null;
            }
            char c3 = charArray[k++];
            if (!isBase64Char(c3)) {
                return null;
            }
            char c4 = charArray[k++];
            if (!isBase64Char(c4)) {
                return null;
            }
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            byte b4 = DECODE_TABLE[c4];
            // Repacks four 6-bit values into three bytes; the table values are 0–63, so no sign
            // bits enter the shifts.
            buffer[l++] = (byte) (b1 << 2 | b2 >> 4);
            buffer[l++] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
            buffer[l++] = (byte) (b3 << 6 | b4);
        }
        // The first two characters of the last group must be data; the last two decide whether it
        // yields 3, 1 or 2 bytes.
        char c1 = charArray[k++];
        if (isBase64Char(c1)) {
            char c2 = charArray[k++];
            if (isBase64Char(c2)) {
                byte sixbit4 = DECODE_TABLE[c1];
                byte twobyte = DECODE_TABLE[c2];
                byte onebyte;
                byte threebyte;
                char c3 = charArray[k++];
                char c4 = charArray[k];

                if (isBase64Char(c3)
                        && isBase64Char(c4)) {
                    onebyte = DECODE_TABLE[c3];
                    threebyte = DECODE_TABLE[c4];
                    buffer[l++] = (byte) (sixbit4 << 2 | twobyte >> 4);
                    buffer[l++] =
                            (byte)
                            ((twobyte & 15) << 4 | onebyte >> 2 & 15);
                    buffer[l] = (byte) (threebyte | onebyte << 6);
                } else {
                    if (isPadChar(c3)
                        && isPadChar(c4)) {
                        // "xx==" carries one byte, so the low four bits of the second value must
                        // be zero; a nonzero remainder returns null instead of being dropped.
                        if ((twobyte & 15) != 0) {
                            return null;
                        } else {
                            byte[] b = new byte[l + 1];
                            System.arraycopy(buffer, 0, b, 0, l);
                            b[l] = (byte) (sixbit4 << 2 | twobyte >> 4);
                            return b;
                        }
                    } else {
                        // "xxx=" carries two bytes and the third value's low two bits must be
                        // zero. For "TWE=": T=19, W=22, E=4, 4 & 3 is 0, giving 19 << 2 | 22 >> 4
                        // = 77 and (22 & 15) << 4 | 4 >> 2 = 97.
                        if (!isPadChar(c3)
                            && isPadChar(c4)) {
                            if (!isBase64Char(c3)) {
                                return null;
                            }
                            onebyte = DECODE_TABLE[c3];
                            if ((onebyte & 3) != 0) {
                                return null;
                            } else {
                                byte[] b = new byte[l + 2];
                                System.arraycopy(buffer, 0, b, 0, l);
                                b[l] = (byte) (sixbit4 << 2 | twobyte >> 4);
                                b[l + 1] = (byte) ((onebyte >> 2 & 15) | (twobyte & 15) << 4);
                                return b;
                            }
                        } else {
                            // A pad followed by a data character, as in "xx=x", is rejected.
                            return null;
                        }
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return buffer;
    }

    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }
        // Counts in bits: the remainder modulo 24 is 0, 8 or 16, meaning 0, 1 or 2 bytes follow
        // the full triplets. Two input bytes give 16 bits, no full triplet and one padded quartet.
        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }
        int fewerThan24bits = lengthDataBits % BITS_PER_TRIPLE;
        int numberTriplets = lengthDataBits / BITS_PER_TRIPLE;
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char[] encodedData = new char[numberQuartet * CHARS_PER_GROUP];
        int encodedIndex = 0;
        int dataIndex = 0;
        for (int iTriplet = 0; iTriplet < numberTriplets; iTriplet++) {
            byte byte0 = binaryData[dataIndex++];
            byte byte1 = binaryData[dataIndex++];
            byte byte2 = binaryData[dataIndex++];
            int l_neg0 = byte1 & 15;
            int l_neg1 = byte0 & 3;
            // A negative byte sign-extends when shifted, so XOR with 192 clears the two high bits
            // the shift filled in: for byte0 = -1, -1 >> 2 is -1 and (-1 ^ 192) cast to byte is
            // 63. The 240 and 252 masks do the same after shifts of 4 and 6.
            byte l_byte3 = (byte0 & HIGH_BIT_MASK) == 0
                    ? ((byte) (byte0 >> 2))
                    : ((byte) ((byte0 >> 2) ^ 192));
            byte l_byte5 = (byte1 & HIGH_BIT_MASK) == 0
                    ? ((byte) (byte1 >> 4))
                    : ((byte) ((byte1 >> 4) ^ 240));
            byte l_byte7 = (byte2 & HIGH_BIT_MASK) == 0
                    ? ((byte) (byte2 >> 6))
                    : ((byte) ((byte2 >> 6) ^ 252));
            encodedData[encodedIndex++] = ENCODE_TABLE[l_byte3];
            // Each middle character joins the low bits of one byte with the high bits of the next.
            encodedData[encodedIndex++] = ENCODE_TABLE[l_byte5 | (l_neg1 << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l_neg0 << 2) | l_byte7];
            encodedData[encodedIndex++] = ENCODE_TABLE[byte2 & 63];
        }
        // One trailing byte: its six high bits, then its low two bits moved to the top of the
        // second character, then two pads.
        if (fewerThan24bits == BITS_PER_BYTE) {
            byte byte0 = binaryData[dataIndex];
            byte l_neg1 = (byte) (byte0 & 3);
            byte l_byte3 = (byte0 & HIGH_BIT_MASK) == 0
                    ? ((byte) (byte0 >> 2))
                    : ((byte) ((byte0 >> 2) ^ 192));
            encodedData[encodedIndex++] = ENCODE_TABLE[l_byte3];
            encodedData[encodedIndex++] = ENCODE_TABLE[l_neg1 << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == BITS_PER_SHORT) {
            byte byte0 = binaryData[dataIndex++];
            byte byte1 = binaryData[dataIndex];
            int l_neg0 = (byte) (byte1 & 15);
            int l_neg1 = (byte) (byte0 & 3);
            byte l_byte3 = (byte0 & HIGH_BIT_MASK) == 0
                    ? ((byte) (byte0 >> 2))
                    : ((byte) ((byte0 >> 2) ^ 192));
            byte l_byte5 = (byte1 & HIGH_BIT_MASK) == 0
                    ? ((byte) (byte1 >> 4))
                    : ((byte) ((byte1 >> 4) ^ 240));
            encodedData[encodedIndex++] = ENCODE_TABLE[l_byte3];
            encodedData[encodedIndex++] = ENCODE_TABLE[l_byte5 | (l_neg1 << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l_neg0 << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }
        return new String(encodedData);
    }

    private static boolean isBase64Char(char octect) {
        // Characters at or above 128 are rejected before they could index past the 128-entry
        // table.
        return octect < 128 && DECODE_TABLE[octect] != -1;
    }

    private static boolean isPadChar(char octect) {
        return octect == PAD_CHAR;
    }

    private static boolean isWhitespace(char octect) {
        return octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t';
    }

    /**
     * Moves the non-whitespace chars to the front of data and returns their count; entries past
     * that count are left as they were.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int index = 0;
        for (char c : data) {
            if (!isWhitespace(c)) {
                data[index++] = c;
            }
        }
        return index;
    }
}
