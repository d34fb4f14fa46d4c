/*
 * Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.util.internal.ZPLUtilities). The SDK swaps ZPL's command prefixes for internal
 * markers and back; this stand-in keeps plain ZPL both ways, so both return their input.
 */
package com.zebra.sdk.util.internal;

public class ZPLUtilities {

    public static String replaceAllWithInternalCharacters(String zpl) {
        return zpl;
    }

    public static String decorateWithFormatPrefix(String zpl) {
        return zpl;
    }
}
