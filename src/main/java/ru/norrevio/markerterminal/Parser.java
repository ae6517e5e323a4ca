/*
 * Static helpers that convert between text, bytes and lowercase hex strings, compute an NMEA-style
 * XOR checksum, and count the bit length of a long. Hex output uses two digits per byte, and hex
 * input of odd length gets a leading zero before parsing.
 */
package ru.norrevio.markerterminal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Parser {

    public static String textToHex(String msg) {
        // Encodes as UTF-8 and then hexes, so "A" becomes "41" and a multi-byte character yields
        // several byte pairs.
        return Parser.bytesToHex(msg.getBytes(Charset.forName("UTF8")));
    }
    public static String bytesToHex(byte[] bytes) {
        String result = "";
        for (byte aByte : bytes) {
            // Masking with 0xFF maps negative bytes into 0-255, so (byte)-1 gives "ff", and single
            // digits are padded, so 10 gives "0a".
            String tmp = Integer.toHexString(aByte & 0xFF);
            if (tmp.length() % 2 == 1) tmp = "0" + tmp;
            result += tmp;
        }
        return result;
    }
    public static String bytesToHex(int[] bytes) {
        String result = "";
        for (int aByte : bytes) {
            // Negative entries are skipped entirely, and values above 255 keep only their low 8
            // bits, so 256 gives "00".
            if (aByte >= 0) {
                String tmp = Integer.toHexString(aByte & 0xFF);
                if (tmp.length() % 2 == 1) tmp = "0" + tmp;
                result += tmp;
            }
        }
        return result;
    }
    public static String hexToText(String hex) {
        // "abc" becomes "0abc", which decodes to bytes 0x0a and 0xbc. A character that isn't hex
        // throws NumberFormatException.
        if (hex.length() % 2 != 0) hex = "0" + hex;
        int l = hex.length();
        byte[] data = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            data[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
    public static int[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) hex = "0" + hex;
        int l = hex.length();
        int[] data = new int[l / 2];
        for (int i = 0; i < l; i += 2) {
            data[i / 2] = (Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return data;
    }
    /**
     * Strips a leading "$" and XORs each char up to the first "*". For "$AB*", 0x41 ^ 0x42 = 0x03,
     * which is padded to "03". A char above 0xFF can yield more than two digits.
     */
    public static String CRC_NMEA(String str) {
        if (str.startsWith("$"))
            str = str.substring(1, str.length());
        final int delim = str.indexOf('*');
        final int end = delim == -1 ? str.length() : delim;
        int checkSum = 0;
        for (int i = 0; i < end; i++)
            checkSum = checkSum ^ str.charAt(i);
        String hex = Integer.toHexString(checkSum);
        if (hex.length() == 1) {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }

    /**
     * Returns the position of the highest set bit plus one: 5 (binary 101) gives 3, 0 gives 0, and
     * any negative value gives 64.
     */
    public static int getLengthInteger(long value) {
        for (int i = 63; i >= 0; --i) {
            long mask = 1L << i;
            if ((value & mask) == mask) {
                return i + 1;
            }
        }
        return 0;
    }

}
