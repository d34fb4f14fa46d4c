package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Getui push SDK's PushManager. There is no push service here: initialising
 * registers the device under a client id derived from it (MD5 of ANDROID_ID and the package
 * name, 32 hex digits, as Getui's ids look), and the push switch is kept.
 */
public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((androidId + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            clientId = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        pushOn = true;
        Log.i(TAG, "registered, client id " + clientId);
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        Log.i(TAG, "push on");
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        Log.i(TAG, "push off");
    }

    /** null until initialize has registered the device */
    public String getClientid(Context context) {
        return clientId;
    }
}
