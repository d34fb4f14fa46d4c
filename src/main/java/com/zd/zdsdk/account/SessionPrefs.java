/*
 * Holds per-session values (a token, a JSESSIONID, an account id and a "belong" string) in
 * SharedPreferences. Each value sits in its own private preferences file named after its key, and
 * every save or clear is committed synchronously. Every getter returns null when its value was
 * never saved or has been cleared. This lets callers tell an absent session value from an empty
 * one.
 */
package com.zd.zdsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {
    private static final String tokenKey = "account_token";
    private static final String jsessionIdKey = "account_jsessionid";
    private static final String accountIdKey = "account_id";
    private static final String belongKey = "account_belong";


    public static void clearToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(tokenKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // remove() deletes only the token key; the other session values live in their own files
        // and stay untouched.
        editor.remove(tokenKey);
        editor.commit();
    }
    public static void saveAccountId(Context context, Integer accountId){
        SharedPreferences sp = context.getSharedPreferences(accountIdKey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // String.valueOf on the Integer stores 42 as "42", and a null id as the text "null", which
        // getAccountId then returns instead of null.
        editor.putString(accountIdKey,String.valueOf(accountId));
        editor.commit();
    }
    public static void saveToken(Context context, String jsessionId){
        SharedPreferences sp = context.getSharedPreferences(tokenKey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The argument goes under tokenKey whatever its parameter name, and is what getToken reads
        // back.
        editor.putString(tokenKey,jsessionId);
        editor.commit();
    }
    public static String getToken(Context context){
        SharedPreferences sp = context.getSharedPreferences(tokenKey,Context.MODE_PRIVATE);
        // The null default marks a missing token, unlike AccountPrefs, whose string getters
        // default to "".
        String jsessionId = sp.getString(tokenKey,null);
        return jsessionId;
    }


    public static void saveJsessionId(Context context, String jsessionId){
        SharedPreferences sp = context.getSharedPreferences(jsessionIdKey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(jsessionIdKey,jsessionId);
        editor.commit();
    }
    public static void clearJsessionId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(jsessionIdKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Like clearToken, this removes only its own key.
        editor.remove(jsessionIdKey);
        editor.commit();
    }

    public static void saveBelong(Context context, String belong){
        SharedPreferences sp = context.getSharedPreferences(belongKey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(belongKey,belong);
        editor.commit();
    }

    public static String getJsessionId(Context context){
        SharedPreferences sp = context.getSharedPreferences(jsessionIdKey,Context.MODE_PRIVATE);
        String jsessionId = sp.getString(jsessionIdKey,null);
        return jsessionId;
    }
    public static String getAccountId(Context context){
        SharedPreferences sp = context.getSharedPreferences(accountIdKey,Context.MODE_PRIVATE);
        // Returns the decimal text written by saveAccountId, so a caller that needs a number must
        // parse it.
        String accountId = sp.getString(accountIdKey,null);
        return accountId;
    }
    public static String getBelong(Context context){
        SharedPreferences sp = context.getSharedPreferences(belongKey,Context.MODE_PRIVATE);
        String belong = sp.getString(belongKey,null);
        return belong;
    }
}
