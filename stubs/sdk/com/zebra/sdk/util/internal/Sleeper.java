/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.util.internal.Sleeper): sleep without a checked exception. */
package com.zebra.sdk.util.internal;

public class Sleeper {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
