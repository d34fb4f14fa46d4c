/*
 * Converts between byte arrays and hexadecimal strings. It writes two uppercase digits per byte
 * and accepts either case when reading.
 */
package com.iss.ua.common.crypto;

/**
 * Hex编码的解密，加密.
 */
public class HexUtil
{
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Maps one hex character to a value from 0 to 15, with 'a' and 'A' both giving 10. It returns
     * -1 for any other character, which fromHex then rejects.
     */
    private static int hexValue(char c)
    {
        if ('0' <= c && c <= '9')
        {
            return c - '0';
        } else if ('A' <= c && c <= 'F')
        {
            return c - 'A' + 10;
        } else if ('a' <= c && c <= 'f')
        {
            return c - 'a' + 10;
        }
        return -1;
    }

    /**
     * b[] to hexString。
     */
    public static String toHex(final byte[] b)
    {
        StringBuilder r = new StringBuilder(b.length * 2);
        for (byte x : b)
        {
            // The high nibble is written first, and masking with 0xf after the shift drops the
            // sign bits of negative bytes. For example, (byte)0xAB shifts to -6, which masks to
            // 10, so it produces "A" and then "B".
            r.append(HEX_DIGITS[x >> 4 & 0xf]);
            r.append(HEX_DIGITS[x & 0xf]);
        }
        return r.toString();
    }

    /**
     * hexstring to b[].
     */
    public static byte[] fromHex(final String s)
    {
        int l = s.length();
        // A string of odd length cannot be split into pairs, so it is rejected before the output
        // array is allocated.
        if (l % 2 != 0)
        {
            throw new IllegalArgumentException(
                    "hexBinary needs to be even-length: " + s);
        }

        byte[] r = new byte[l / 2];
        for (int i = 0; i < l; i += 2)
        {
            char h = s.charAt(i);
            char low = s.charAt(i + 1);
            int v1 = hexValue(h);
            int v2 = hexValue(low);

            if (v1 == -1 || v2 == -1)
            {
                throw new IllegalArgumentException(
                        "contains illegal character for hexBinary: " + s);
            }
            // Each pair becomes one byte with the high nibble first: "7f" gives 7*16+15 = 127, and
            // "FF" gives 255, which the cast turns into -1.
            r[i / 2] = (byte) (v1 * 16 + v2);
        }

        return r;
    }
}
