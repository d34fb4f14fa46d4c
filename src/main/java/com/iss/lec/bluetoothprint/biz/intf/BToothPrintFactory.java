/*
 * Builds the printer driver that matches a model name. A static table, filled once when the class
 * loads, links each of three model constants to an implementation class. createPrintProcessor
 * reduces the given name to the constant it starts with, looks that up, and calls the class's
 * Context constructor through reflection. Every failure path returns null instead of throwing.
 */
package com.iss.lec.bluetoothprint.biz.intf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iss.lec.bluetoothprint.biz.impl.ArgoxBTPintImpl;
import com.iss.lec.bluetoothprint.biz.impl.BangMaBTPintImpl;
import com.iss.lec.bluetoothprint.biz.impl.BeiYangBTPrintImpl;
import com.iss.lec.bluetoothprint.constant.BToothPrintConstant;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 打印处理实现工厂类
 */
public class BToothPrintFactory {

    private static final String TAG = BToothPrintFactory.class.getSimpleName();

    /**
     * Keys are the model constants. Each value must declare a public constructor taking a Context,
     * since createPrintProcessor looks up exactly that signature.
     */
    private static HashMap<String, Class<? extends IBToothPrintInf>> processors = new HashMap<String, Class<? extends IBToothPrintInf>>();

    static {
        /**
         * 注册处理类
         */
        processors.put(BToothPrintConstant.BAIYANG_BTP, BeiYangBTPrintImpl.class);
        processors.put(BToothPrintConstant.LIXIANG_ARGOX, ArgoxBTPintImpl.class);
        processors.put(BToothPrintConstant.BANGMA_ZR, BangMaBTPintImpl.class);
    }

    public static IBToothPrintInf createPrintProcessor(String model, Context context) {
        IBToothPrintInf printer = null;
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        // A longer reported name such as "BTP-P36X" is cut to "BTP-P36" so it hits the table. A
        // name matching no prefix is looked up unchanged, so only an exact key would still
        // succeed.
        if (model.startsWith(BToothPrintConstant.BAIYANG_BTP)) {
            model = BToothPrintConstant.BAIYANG_BTP;
        } else if (model.startsWith(BToothPrintConstant.LIXIANG_ARGOX)) {
            model = BToothPrintConstant.LIXIANG_ARGOX;
        } else if (model.startsWith(BToothPrintConstant.BANGMA_ZR)) {
            model = BToothPrintConstant.BANGMA_ZR;
        }
        Class<? extends IBToothPrintInf> prtClass = processors.get(model);
        if (prtClass != null) {
            try {
                Constructor constractor = prtClass.getConstructor(Context.class);
                printer = (IBToothPrintInf) constractor.newInstance(context);
                return printer;
            } catch (Exception ex) {
                Log.e(TAG, "createPrintProcessor Exception:" + ex.getMessage());
            }
        }

        return null;
    }
}
