/*
 * Formats a byte count as a short string in B, KB, MB, GB or TB, using binary steps of 1024 and
 * one decimal place above bytes.
 */
package com.iss.ua.common.size;

import java.text.DecimalFormat;

public class SizeFormatter
{
    private static final double KILO = 1024;
    private static final double MEGA = KILO * KILO;
    private static final double GIGA = KILO * KILO * KILO;
    private static final double TERA = KILO * KILO * KILO * KILO;

    public static String format2(double size)
    {
        String fileSizeString = "";
        // Zero and negative sizes both print "0B". Below 1024, the int cast truncates the
        // fraction, so 1023.9 prints "1023B".
        if (size <= 0)
        {
            fileSizeString = "0B";
        }
        else if (size < KILO)
        {// < 1KB
            fileSizeString = (int) size + "B";
        }
        else if (size < 1024 * 1024)
        {// < 1M
            // For example, 1536 bytes gives 1536/1024 = 1.5 and prints "1.5KB". Because
            // DecimalFormat rounds, values just under a threshold such as 1048575 bytes print
            // "1024.0KB".
            Double result = size / KILO;
            fileSizeString = new DecimalFormat("#0.0").format(result) + "KB";
        }
        else if (size < 1024 * 1024 * 1024)
        {// < 1G
            Double result = size / MEGA;
            fileSizeString = new DecimalFormat("#0.0").format(result) + "MB";
        }
        else if (size < TERA)
        {// < 1T
            Double result = size / GIGA;
            fileSizeString = new DecimalFormat("#0.0").format(result) + "GB";
        }
        else
        {// >= 1T
            Double result = size / TERA;
            fileSizeString = new DecimalFormat("#0.0").format(result) + "TB";
        }
        return fileSizeString;
    }
}
