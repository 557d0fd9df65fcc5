/*
 * Converts text to a space-separated string of binary numbers, one group per byte in the
 * platform-default encoding, and converts such a string back. Decoding parses each group with
 * binaryToChar and rebuilds a String from the resulting bytes.
 */
package app.util;

public class BinaryText {

    private static final String SEPARATOR = " ";

    private static int[] binaryToDigits(String binary) {
        char[] values = binary.toCharArray();
        int[] digits = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            digits[i] = values[i] - '0';
        }
        return digits;
    }

    /**
     * Adds each digit shifted by its distance from the rightmost position, e.g. "101" gives (1<<2)
     * + (0<<1) + (1<<0) = 5.
     */
    private static char binaryToChar(String binary) {
        int[] digits = binaryToDigits(binary);
        int result = 0;
        for (int i = 0; i < digits.length; i++) {
            // 从最低位开始累加
            result += (digits[digits.length - 1 - i] << i);
        }
        return (char) result;
    }

    /**
     * 转化为二进制文本
     */
    public static String toBinaryText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        byte[] bytes = text.getBytes();
        for (byte aByte : bytes) {
            // Masking with 0xFF treats negative bytes as unsigned, so 0xC3 becomes "11000011"
            // rather than a 32-bit negative pattern; leading zeros are not padded, so "A" (65) is
            // the seven-digit "1000001".
            sb.append(Integer.toBinaryString(aByte & 0xFF));
            sb.append(SEPARATOR);
        }
        return sb.toString();
    }

    /**
     * 二进制转文本
     */
    public static String fromBinaryText(String binaryText) {
        if (binaryText == null) {
            return null;
        }
        // split discards the trailing empty entry left by the separator that toBinaryText appends
        // after the last group.
        String[] binaryArray = binaryText.split(SEPARATOR);
        byte[] bytes = new byte[binaryArray.length];
        for (int i = 0; i < binaryArray.length; i++) {
            // The char is narrowed to a byte, so only the low eight bits of each group are kept.
            bytes[i] = (byte) binaryToChar(binaryArray[i]);
        }
        return new String(bytes);
    }
}
