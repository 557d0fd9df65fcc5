/*
 * Converts between byte arrays and standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '='
 * padding). A static initializer fills a 128-entry reverse table and a 64-entry forward table,
 * which both directions share read-only. Encoding turns each 3-byte block into 4 characters and
 * pads a trailing 1 or 2 bytes. Decoding first strips spaces, tabs and line breaks, then needs a
 * multiple of 4 characters, and returns null for malformed input instead of throwing.
 */
package com.wellelin.base.utils;

public class Base64Utils {
    /**
     * Covers character codes 0 to 127; isBase64Char rejects anything higher before it can index
     * DECODE_TABLE.
     */
    private static final int TABLE_SIZE = 128;
    private static final byte[] DECODE_TABLE = new byte[TABLE_SIZE];
    private static final char[] ENCODE_TABLE = new char[64];
    private static final int BIT_LIMIT_64 = 64;
    private static final int BLOCK_BITS = 24;
    private static final int BYTE_BITS = 8;
    // HALF_WORD_BITS: 最后一组剩余两个字节时的位数
    private static final int HALF_WORD_BITS = 16;
    private static final int QUARTET_SIZE = 4;
    // BYTE_MIN: 符号位
    private static final int BYTE_MIN = -128;
    private static final boolean FLAG_UNUSED = false;
    // PAD_CHAR: Base64 填充符
    private static final char PAD_CHAR = '=';

    static {
        // Every entry starts as -1, so any character the loops below do not set, including '=',
        // fails isBase64Char.
        for (int i = TABLE_SIZE; --i >= 0; ) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            // The offset maps 'a' to 26 and 'z' to 51; the digit loop likewise maps '0' to 52.
            DECODE_TABLE[i] = (byte) (i - ('a' - 26));
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - ('0' - 52));
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i =
             0, j = 26; i <= 25; i++, j++) {
            ENCODE_TABLE[j] = (char) ('a' + i);
        }
        for (int i =
             0, j = 52; i <= 9; i++, j++) {
            ENCODE_TABLE[j] = (char) ('0' + i);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Base64Decode
     *
     * @param encodedString String to Base64Decode
     * @return 解码字节数组结果
     */
    public static byte[] decode(String encodedString) {
        // Null input gives null, while empty or whitespace-only input reaches the empty-array
        // return below.
        if (encodedString == null) return null;
        char[] base64Chars = encodedString.toCharArray();
        // Compacts the copied array in place; characters past the returned length are leftovers
        // and are never read.
        int length = stripWhitespace(base64Chars);
        // Padding is required, so for example 6 significant characters fail here with null.
        if (length % QUARTET_SIZE != 0) return null;
        int numberQuadruple = length / QUARTET_SIZE;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte[] decodedBytes = new byte[numberQuadruple * 3];
        int i = 0;
        int charIndex = 0;
        int byteIndex = 0;
        byte b1;
        byte b2;
        byte b3;
        byte b4;
        int lastData;
        // Every quartet but the last is decoded here, because only the last may carry '=' padding.
        for (; i < numberQuadruple - 1; i++) {
            char ch0 = base64Chars[charIndex++];
            char ch1 = base64Chars[charIndex++];
            char ch2 = base64Chars[charIndex++];
            char ch3 = base64Chars[charIndex++];
            if (!isBase64Char(ch0) || !isBase64Char(ch1) || !isBase64Char(ch2) || !isBase64Char(ch3)) {
                return null;
            }
            b1 = DECODE_TABLE[ch0];
            b2 = DECODE_TABLE[ch1];
            b3 = DECODE_TABLE[ch2];
            b4 = DECODE_TABLE[ch3];
            // Example "TWFu" gives values 19, 22, 5, 46: 76|1=77, 96|1=97, and 320|46 cast to byte
            // is 110, which spells "Man". Each cast drops bits shifted past the low 8.
            decodedBytes[byteIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedBytes[byteIndex++] = (byte) ((b2 & 0xF) << 4 | ((b3 >> 2) & 0xF));
            decodedBytes[byteIndex++] = (byte) (b3 << 6 | b4);
        }
        // After the loop, i is numberQuadruple - 1 and byteIndex is i * 3; the padded branches
        // rely on both values.
        char ch0 = base64Chars[charIndex++];
        char ch1 = base64Chars[charIndex++];
        if (!isBase64Char(ch0) || !isBase64Char(ch1)) {
            return null;
        }
        b1 = DECODE_TABLE[ch0];
        b2 = DECODE_TABLE[ch1];
        char ch2 = base64Chars[charIndex++];
        char ch3 = base64Chars[charIndex++];
        if (isBase64Char(ch2) && isBase64Char(ch3)) {
            b3 = DECODE_TABLE[ch2];
            b4 = DECODE_TABLE[ch3];
            decodedBytes[byteIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedBytes[byteIndex++] = (byte) ((b2 & 0xF) << 4 | ((b3 >> 2) & 0xF));
            decodedBytes[byteIndex++] = (byte) (b3 << 6 | b4);
        } else if (isPadChar(ch2) && isPadChar(ch3)) {
            // With "==", only the top two bits of b2 are used, so nonzero low bits are rejected.
            // For example "TQ==" gives 19<<2 | 16>>4 = 77.
            if ((b2 & 0xF) != 0)
                return null;
            byte[] tmp = new byte[i * 3 + 1];
            System.arraycopy(decodedBytes, 0, tmp, 0, i * 3);
            tmp[byteIndex] = (byte) (b1 << 2 | b2 >> 4);
            return tmp;
        } else if (isBase64Char(ch2) && isPadChar(ch3)) {
            b3 = DECODE_TABLE[ch2];
            // With a single '=', the low two bits of b3 carry no data and must be zero.
            if ((b3 & 0x3) != 0)
                return null;
            byte[] tmp = new byte[i * 3 + 2];
            System.arraycopy(decodedBytes, 0, tmp, 0, i * 3);
            tmp[byteIndex++] = (byte) (b1 << 2 | b2 >> 4);
            tmp[byteIndex] = (byte) ((((b2 & 0xf) << 4) & 0xFF) | ((b3 >> 2) & 0xf));
            return tmp;
        } else {
            return null;
        }
        return decodedBytes;
    }

    /**
     * 编码
     *
     * @param in 编码输入字节数组
     * @return Base64编码
     */
    public static String encode(byte[] in) {
        if (in == null)
            return null;
        int bitLength = in.length * BYTE_BITS;
        if (bitLength == 0) {
            return "";
        }
        // 最后一组数据剩余的位数
        int remainder = bitLength % BLOCK_BITS;
        // 完整的 24 位块数
        int fullBlockCount = (bitLength / BLOCK_BITS);
        // 输出结果长度 = 4 * 块数 + 余数存在则加一块
        int quadrupleCnt = (remainder != 0 ? (fullBlockCount + 1) : fullBlockCount) * QUARTET_SIZE;
        char[] out = new char[quadrupleCnt];
        // 输入数组下标
        int inIdx = 0;
        // 输出数组下标
        int outIdx = 0;
        // 处理前面 block 块
        for (int i = 0; i < fullBlockCount; i++) {
            byte b0 = in[inIdx++];
            byte b1 = in[inIdx++];
            byte b2 = in[inIdx++];
            // 将数据第一块的 2-8 位（前两位置 0）值作为 index 去查找码表得出结果第一位
            // 将数据前一位与后一块 7-8 位相或（与只保留前两位，或用于将后一块前两位移动） 得出结果第二位
            // 将数据第二块后四位与第三块前两位相或 得出第三位结果
            // 将数据得第三块后六位，得出第四位结果
            byte b3 = (byte) (b1 & 0xf);
            byte b4 = (byte) (b0 & 0x3);
            // Right-shifting a negative byte sign-extends, and the XOR clears the copied sign
            // bits. For example, 0xFF gives -1 >> 2 = -1, and -1 ^ 0xc0 cast to byte is 63. The
            // masks 0xf0 and 0xfc do the same for the 4- and 6-bit shifts.
            byte b5 = (byte) ((b0 & BYTE_MIN) == 0 ? (b0 >> 2) : ((b0) >> 2 ^ 0xc0));
            byte b6 = (byte) ((b1 & BYTE_MIN) == 0 ? (b1 >> 4) : ((b1) >> 4 ^ 0xf0));
            byte b7 = (byte) ((b2 & BYTE_MIN) == 0 ? (b2 >> 6) : ((b2) >> 6 ^ 0xfc));
            out[outIdx++] = ENCODE_TABLE[b5];
            out[outIdx++] = ENCODE_TABLE[b6 | (b4 << 4)];
            out[outIdx++] = ENCODE_TABLE[(b3 << 2) | b7];
            out[outIdx++] = ENCODE_TABLE[b2 & 0x3f];
        }
        // 处理最后一块
        if (remainder == BYTE_BITS) {
            // One trailing byte: 'M' = 77 gives index 19 ('T') and (77 & 3) << 4 = 16 ('Q'), then
            // "==".
            byte b0 = in[inIdx];
            byte b1 = (byte) (b0 & 0x3);
            byte b2 = (byte) ((b0 & BYTE_MIN) == 0 ? (b0 >> 2) : ((b0) >> 2 ^ 0xc0));
            out[outIdx++] = ENCODE_TABLE[b2];
            out[outIdx++] = ENCODE_TABLE[b1 << 4];
            // 占位符
            out[outIdx++] = PAD_CHAR;
            out[outIdx] = PAD_CHAR;
        } else if (remainder == HALF_WORD_BITS) {
            byte b0 = in[inIdx++];
            byte b1 = in[inIdx];
            byte b2 = (byte) (b1 & 0xf);
            byte b3 = (byte) (b0 & 0x3);
            byte b4 = (byte) ((b0 & BYTE_MIN) == 0 ? (b0 >> 2) : ((b0) >> 2 ^ 0xc0));
            byte b5 = (byte) ((b1 & BYTE_MIN) == 0 ? (b1 >> 4) : ((b1) >> 4 ^ 0xf0));
            out[outIdx++] = ENCODE_TABLE[b4];
            out[outIdx++] = ENCODE_TABLE[b5 | (b3 << 4)];
            // The low nibble of the second byte is shifted up into a 6-bit index; its two missing
            // bits stay zero.
            out[outIdx++] = ENCODE_TABLE[b2 << 2];
            out[outIdx] = PAD_CHAR;
        }
        return new String(out);
    }

    /**
     * 判断字符是否为 Base64 合法字符
     *
     * @param c 字符
     * @return true 为 Base64 合法字符
     */
    private static boolean isBase64Char(char c) {
        // The range test must come first, or chars of 128 and above would index past the table.
        return (c < TABLE_SIZE) && DECODE_TABLE[c] != -1;
    }

    /**
     * @param c 字符
     * @return true 为填充符
     */
    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    /**
     * 判断是否为空白字符
     *
     * @param c 待判定字符
     * @return true 如果字符是空格、\r、\n 或 \t
     */
    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    /**
     * 剔除字符数组中的所有空白字符，非空白字符在原数组中前移
     *
     * @param arr 待过滤字符数组
     * @return 过滤后的有效长度
     */
    private static int stripWhitespace(char[] arr) {
        if (arr == null) {
            return 0;
        }
        // 过滤后的下标
        int filterIdx = 0;
        for (char c : arr) {
            if (!isWhitespace(c)) {
                // filterIdx never passes the read position, so the array can be compacted in
                // place.
                arr[filterIdx++] = c;
            }
        }
        return filterIdx;
    }
}
