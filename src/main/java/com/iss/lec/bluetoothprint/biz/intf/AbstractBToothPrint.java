package com.iss.lec.bluetoothprint.biz.intf;

import POSAPI.POSBluetoothAPI;

import android.content.Context;

import com.argox.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.argox.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.iss.lec.bluetoothprint.R;
import com.iss.lec.bluetoothprint.biz.entity.GoodsPrintTemp;
import com.zebra.sdk.comm.ConnectionException;

import java.io.UnsupportedEncodingException;

/**
 * 蓝牙打印初始化抽象类
 */
public abstract class AbstractBToothPrint implements IBToothPrintInf {

    protected Context ctx;

    protected POSBluetoothAPI mBluetoothManager;

    /**
     * A single space that separates two values on one line, e.g. a contact name and phone.
     */
    protected static final String EMPTY_STRING = " ";

    public static final int PRINT_PAGE_START_X = 50;

    public static final int PRINT_IMAGE_HEIGHT = 80;

    public AbstractBToothPrint(Context context) {
        this.ctx = context;
        mBluetoothManager = POSBluetoothAPI.getInstance(context);
    }

    /**
     * Prints a blank line, then the label lines in a fixed order, then the remark line only when
     * asked, and always ends with the order number as a barcode below the text. Returns whether
     * every line and the barcode were taken; the blank line is left out, as a printer without
     * that step reports false for it.
     */
    protected boolean doPrintTextInfos(GoodsPrintTemp temp, boolean needPrintRemark) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException,
            UnsupportedEncodingException {
        printEmptyText();
        boolean printed = printText(temp.firstLineString);
        printed &= printText(ctx.getString(R.string.str_order_goods_name_1) + temp.name);
        printed &= printText(ctx.getString(R.string.str_print_show_index_total, temp.startIndex, temp.totalCount));
        printed &= printText(ctx.getString(R.string.attr_start_location) + temp.startAddr + EMPTY_STRING + ctx.getString(R.string.attr_end_location) + temp.endAddr);
        printed &= printText(ctx.getString(R.string.order_ass_goods_sender_name) + temp.linker + EMPTY_STRING + temp.linkerTel);
        printed &= printText(ctx.getString(R.string.order_ass_goods_receive_name) + temp.receiverLinker + EMPTY_STRING + temp.receiverTel);
        printed &= printText(ctx.getString(R.string.str_order_print_date) + temp.dateStr);
        if (needPrintRemark) {
            printed &= printText(ctx.getString(R.string.str_order_print_remark) + temp.remark);
        }
        printed &= printBarCode(temp.orderNo);
        return printed;
    }

    @Override
    public boolean printGoodsSign(GoodsPrintTemp temp, boolean needPrintRemark) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, ConnectionException,
            UnsupportedEncodingException {
        // Logo first, then the text block, then the paper cut. Each step runs even after one
        // fails, and false reports that any of them failed.
        boolean printed = printBitmap(temp.printLogo);
        printed &= doPrintTextInfos(temp, needPrintRemark);
        printed &= cutPaper();
        return printed;
    }

}
