package com.iss.lec.bluetoothprint.biz.intf;

import android.graphics.Bitmap;

import com.argox.sdk.barcodeprinter.BarcodePrinterConnectionException;
import com.argox.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.argox.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.iss.lec.bluetoothprint.biz.entity.GoodsPrintTemp;
import com.zebra.sdk.comm.ConnectionException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 蓝牙打印初始化接口类
 */
public interface IBToothPrintInf {

    /**
     * 连接打印机
     */
    boolean connectionDevice(String macAddress) throws BarcodePrinterConnectionException, ConnectionException, IOException;

    /**
     * 获取连接状态
     */
    boolean getIsConnection();

    /**
     * 断开打印机
     * @throws ConnectionException
     */
    void disConnection() throws ConnectionException;

    /**
     * 获取打印机状态
     */
    String getPrintStatus() throws ConnectionException;

    /**
     * 打印一维码
     * @param orderNo 需要打印的订单号
     * @throws UnsupportedEncodingException
     * @throws BarcodePrinterIllegalArgumentException
     * @throws BarcodePrinterGeneralException
     */
    boolean printBarCode(String orderNo) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, UnsupportedEncodingException;

    /**
     * 打印二维码
     * @param content 打印内容
     * @throws BarcodePrinterGeneralException
     * @throws BarcodePrinterIllegalArgumentException
     * @throws UnsupportedEncodingException
     */
    boolean printQrCode(String content) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, UnsupportedEncodingException;

    /**
     * 打印文字
     * @throws BarcodePrinterGeneralException
     * @throws BarcodePrinterIllegalArgumentException
     * @throws UnsupportedEncodingException
     */
    boolean printText(String text) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, UnsupportedEncodingException;

    /**
     * 打印空行
     * @throws UnsupportedEncodingException
     */
    boolean printEmptyText() throws UnsupportedEncodingException;

    /**
     * 打印图片
     * @param bitmap 图片数据
     * @throws BarcodePrinterGeneralException
     * @throws BarcodePrinterIllegalArgumentException
     * @throws ConnectionException
     */
    boolean printBitmap(Bitmap bitmap) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, ConnectionException;
    
    /**
     * 打印小票
     * @param temp 小票数据
     * @param needPrintRemark 是否打印备注 true 打印备注
     * @throws BarcodePrinterGeneralException
     * @throws BarcodePrinterIllegalArgumentException
     * @throws ConnectionException
     * @throws UnsupportedEncodingException
     */
    boolean printGoodsSign(GoodsPrintTemp temp, boolean needPrintRemark) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, ConnectionException,
            UnsupportedEncodingException;

    /**
     * 切纸
     * @throws ConnectionException
     */
    boolean cutPaper() throws ConnectionException;
}
