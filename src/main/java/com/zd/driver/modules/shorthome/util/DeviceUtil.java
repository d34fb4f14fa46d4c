/*
 * Static helpers that query the device at call time: whether external storage is mounted and its
 * root path, the telephony device id, hiding the soft keyboard, and, in MemoryUtil, total memory
 * read from /proc/meminfo and available memory from ActivityManager. Nothing is cached between
 * calls.
 */
package com.zd.driver.modules.shorthome.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtil {

    /**
     * When storage is unmounted this returns the text "System" rather than null, unlike
     * getStorageRootOrNull.
     */
    public static String getStorageRootOrSystem(){
        String currentState=Environment.getExternalStorageState();
        return (currentState.equals(Environment.MEDIA_MOUNTED)?
                    Environment.getExternalStorageDirectory().toString()
                :"System");
    }

    public static String getStorageRootOrNull(){
        String state=Environment.getExternalStorageState();
        return (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
                ?Environment.getExternalStorageDirectory().toString():null;
    }

    /**
     * Gives the same result as getStorageRootOrNull but goes through getAbsolutePath. The trailing
     * toString on a String returns that same String.
     */
    public static String getStorageAbsolutePathOrNull(){
        String state=Environment.getExternalStorageState();
        return (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
                ?Environment.getExternalStorageDirectory().getAbsolutePath().toString():null;
    }

    public static boolean isStorageMounted(){
        String currentState=Environment.getExternalStorageState();
        return  (currentState.equals(Environment.MEDIA_MOUNTED));
    }

    /**
     * This does no mount check and returns the path even when storage is unavailable.
     */
    public static String getStorageRoot(){
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * 根据设备信息获取唯一识别码
     * @param context
     * @return
     */
    public static String getDeviceId2(Context context){
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
        // SecurityException without it.
        return ((TelephonyManager)context.getSystemService
                (Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static void hideKeyboard(Context context,View view){
        try {
            InputMethodManager mImm=(InputMethodManager)context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            // The window token is null while the view is not attached to a window, and then
            // nothing is hidden.
            IBinder binder=view.getWindowToken();
            if(binder!=null) {
                mImm.hideSoftInputFromWindow(binder, 0);
            }
        }catch(Exception e){
            // Any exception is logged under the tag "System" and is not rethrown.
            Log.e("System", "error:" + e.getMessage());
        }
    }

    public static class MemoryUtil{
        //获取系统总内存大小
        public static long getTotalMemory(){
            //系统内存大小
            long totalMemery=0;
            // The first line is read as "MemTotal:", a number in kB, then "kB". Splitting on
            // whitespace puts the number at index 1.
            String memInfoPath="/proc/meminfo";
            String firstLine;
            String[] lineParts;
            try{
                FileReader fileReader=new FileReader(memInfoPath);
                BufferedReader bufferedReader=new BufferedReader(fileReader,8192);
                firstLine=bufferedReader.readLine();
                lineParts=firstLine.split("\\s+");
                //获得系统总内存，单位是KB,乘以1024转换为bytes
                totalMemery=Integer.valueOf(lineParts[1]).intValue()*1024L;
                bufferedReader.close();
            }catch (IOException e){

            }
            return totalMemery;
        }

        //获取系统可用内存
        public static long getAvailableMemory(Context context){
            ActivityManager activityManager=(ActivityManager)context.getSystemService
                    (Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo=new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // availMem is reported in bytes.
            return memInfo.availMem;
        }
    }
}
