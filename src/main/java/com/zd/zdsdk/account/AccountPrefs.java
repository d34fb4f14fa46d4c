/*
 * Keeps the signed-in user's details on the device between launches. Three Account objects (the
 * login account, the account infos and the SaaS account) are handed to PrefsUtils under fixed
 * keys. The login name, password, company and a shipment-type flag are written straight to
 * SharedPreferences instead. Each of these plain values lives in its own private preferences file
 * whose name equals its key, so a save and its matching getter must use the same constant. Every
 * write is committed synchronously, so a getter called right after a save sees the new value.
 */
package com.zd.zdsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.prefs.PrefsUtils;

public class AccountPrefs {
    /**
     * Key under which PrefsUtils stores the Account that getLoginAccount reads back.
     */
    public static final String loginInfoKey = "login_info";
    public static final String accountInfosKey = "account_infos";
    public static final String saasInfoKey = "saas_info";
    /**
     * Serves as both the preferences file name and the boolean key inside that file.
     */
    public static final String shipmentTypeKey = "shipment_type";
    public static final String accountLoginNameKey = "account_login_name";
    public static final String accountPasswordKey = "account_password";
    public static final String accountComKey = "account_com";

    /**
     * 获取登录账号
     * @param context
     * @return
     */
    public static Account getLoginAccount(Context context){
        // Passes Account.class so PrefsUtils can rebuild the stored object; what comes back when
        // nothing was saved depends on PrefsUtils.
        Account account = PrefsUtils.<Account>load(context, loginInfoKey,Account.class) ;
        return account;
    }

    /**
     * 保存登录账号
     * @param context
     * @param account
     */
    public static void saveLoginAccount(Context context,Account account){
        PrefsUtils.<Account>save(context,loginInfoKey,account);
    }

    public static void saveLoginName(Context context,String loginName){
        SharedPreferences sp = context.getSharedPreferences(accountLoginNameKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() drops every entry of this one-key file before the new name is put, so the file
        // holds only the latest name. A null loginName leaves the key absent, and getLoginName
        // then returns "".
        editor.clear().putString(accountLoginNameKey,loginName);

        // commit() blocks until the write finishes; its boolean result is ignored here.
        editor.commit();
    }

    public static void saveShipmentType(Context context, boolean isJZCJ){
        SharedPreferences sp = context.getSharedPreferences(shipmentTypeKey,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Unlike the string savers this one does not clear() first, but its file still holds only
        // this one key.
        editor.putBoolean(shipmentTypeKey,isJZCJ);
        editor.commit();
    }


    /**
     * 账号信息
     * @param context
     * @return
     */
    public static Account getAccountInfos(Context context){
        Account account = PrefsUtils.<Account>load(context,accountInfosKey,Account.class);
        return account;
    }
    public static void saveAccountInfos(Context context,Account account){
        PrefsUtils.<Account>save(context,accountInfosKey,account);
    }

    public static void savePassword(Context context, String password){
        SharedPreferences sp = context.getSharedPreferences(accountPasswordKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same clear-then-put pattern as saveLoginName; the text is stored exactly as given.
        editor.clear().putString(accountPasswordKey,password);

        editor.commit();
    }

    public static Account getSaasAccount(Context context){
        Account account = PrefsUtils.<Account>load(context, saasInfoKey,Account.class) ;
        return account;
    }
    public static void saveSaasAccount(Context context, Account account){
        PrefsUtils.<Account>save(context,saasInfoKey,account);
    }

    public static void saveCompany(Context context,String company){
        SharedPreferences sp = context.getSharedPreferences(accountComKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same clear-then-put pattern, under the company key.
        editor.clear().putString(accountComKey,company);

        editor.commit();
    }

    public static boolean getShipmentType(Context context){
        SharedPreferences sp = context.getSharedPreferences(shipmentTypeKey,Context.MODE_PRIVATE);
        // Yields false while no flag has ever been saved.
        boolean isJZCJ = sp.getBoolean(shipmentTypeKey,false);
        return isJZCJ;
    }
    public static String getLoginName(Context context){
        SharedPreferences sp = context.getSharedPreferences(accountLoginNameKey,Context.MODE_PRIVATE);
        // Falls back to an empty string rather than null when nothing was saved.
        String name = sp.getString(accountLoginNameKey,"");
        return name;
    }
    public static String getPassword(Context context){
        SharedPreferences sp = context.getSharedPreferences(accountPasswordKey,Context.MODE_PRIVATE);
        // Empty string, not null, when no password is stored.
        String password = sp.getString(accountPasswordKey,"");
        return password;
    }
    public static String getCompany(Context context){
        SharedPreferences sp = context.getSharedPreferences(accountComKey,Context.MODE_PRIVATE);
        String company = sp.getString(accountComKey,"");
        return company;
    }
}
