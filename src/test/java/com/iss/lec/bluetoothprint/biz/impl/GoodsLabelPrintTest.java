/*
 * Runs under Robolectric. connectedPrinter takes a bonded device from AppTestSupport, lets
 * BToothPrintFactory pick the implementation by the device name, and connects it. label() builds
 * the same filled template each time. The tests check the ordered bytes captured for the BTP
 * printer and the text sent to the Argox printer. They also check that a rejected write, or a
 * closed input stream, is reported as failure.
 */
package com.iss.lec.bluetoothprint.biz.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.iss.lec.bluetoothprint.biz.entity.GoodsPrintTemp;
import com.iss.lec.bluetoothprint.biz.intf.BToothPrintFactory;
import com.iss.lec.bluetoothprint.biz.intf.IBToothPrintInf;
import com.iss.lec.bluetoothprint.utils.ObtainAssetsImagesUtil;
import com.zd.driver.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

import POSAPI.POSBluetoothAPI;

/**
 * One goods label, from the printer the factory picks by the bonded device's name to the bytes on
 * the Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsLabelPrintTest {

    private static final String ORDER_NO = "WB20240001";

    private Activity activity;
    /**
     * Handed to bondedPrinter and read back after printing as everything sent to the printer.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Clears POSBluetoothAPI's static bluetoothManager before each test so no earlier test's
        // value is used.
        ReflectionHelpers.setStaticField(POSBluetoothAPI.class, "bluetoothManager", null);
    }

    private IBToothPrintInf connectedPrinter(String name) throws Exception {
        BluetoothDevice device = AppTestSupport.bondedPrinter(name, written);
        IBToothPrintInf printer = BToothPrintFactory.createPrintProcessor(device.getName(), activity);
        // The test stops here unless connecting to the device's address succeeds.
        assertTrue(printer.connectionDevice(device.getAddress()));
        return printer;
    }

    private GoodsPrintTemp label() {
        GoodsPrintTemp temp = new GoodsPrintTemp();
        temp.firstLineString = "订单号：" + ORDER_NO;
        temp.orderNo = ORDER_NO;
        temp.name = "Apples";
        temp.startIndex = 2;
        temp.totalCount = 5;
        temp.startAddr = "上海";
        temp.endAddr = "杭州";
        temp.linker = "Li";
        temp.linkerTel = "13800000000";
        temp.receiverLinker = "Wang";
        temp.receiverTel = "13900000000";
        temp.dateStr = "2024年01月02日";
        temp.remark = "fragile";
        temp.printLogo = ObtainAssetsImagesUtil.getImageFromAssetsFile("print_logo.png", activity);
        return temp;
    }

    /**
     * Finds the first offset where part occurs in data, or -1; an empty part gives 0.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void beiYangLabelIsEscPosWithTheOrderBarcodeAndEndsWithTheCut() throws Exception {
        IBToothPrintInf printer = connectedPrinter("BTP-P36 0001");
        assertTrue(printer instanceof BeiYangBTPrintImpl);

        assertTrue(printer.printGoodsSign(label(), true));

        byte[] out = written.toByteArray();
        // Text is looked up in GB18030, the encoding this test expects the printer to receive.
        Charset gb = Charset.forName("GB18030");
        int logo = indexOf(out, new byte[]{0x1D, 0x2F, 0x00});                       // GS / 0: print RAM image
        int firstLine = indexOf(out, ("订单号：" + ORDER_NO).getBytes(gb));
        int remark = indexOf(out, "fragile".getBytes(gb));
        // The barcode is matched as this fixed four-byte prefix directly followed by the order
        // number.
        int barcode = indexOf(out, concat(new byte[]{0x1D, 0x6B, 0x48, 0x0A}, ORDER_NO.getBytes(gb)));
        // logo >= 0 plus a strictly increasing chain proves all four pieces are present, in this
        // order.
        assertTrue(logo >= 0 && logo < firstLine && firstLine < remark && remark < barcode);
        // The output must end with exactly these four bytes.
        assertArrayEquals(new byte[]{0x1D, 0x56, 0x42, 0x00}, Arrays.copyOfRange(out, out.length - 4, out.length));
    }

    @Test
    public void aLabelThePrinterRejectsIsReportedAsNotPrinted() throws Exception {
        IBToothPrintInf printer = connectedPrinter("BTP-P36 0001");
        // Swaps the output stream of the shadow RFCOMM socket for that device and UUID for one
        // whose every write throws. printGoodsSign must then return false.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        throw new IOException("rejected");
                    }
                });

        assertFalse(printer.printGoodsSign(label(), true));
    }

    @Test
    public void beiYangStatusQueryFailsAtOnceWhenThePrinterClosesItsStream() throws Exception {
        IBToothPrintInf printer = connectedPrinter("BTP-P36 0001");
        // Closing the feeder ends the socket's input, as when the printer closes its stream.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getInputStreamFeeder().close();

        long start = System.currentTimeMillis();
        assertNull(printer.getPrintStatus());
        // The null must come in under 10 seconds rather than after a long wait.
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void argoxLabelIsPplzWithTheOrderBarcode() throws Exception {
        IBToothPrintInf printer = connectedPrinter("Argox AME-3230B");
        assertTrue(printer.getIsConnection());

        assertTrue(printer.printGoodsSign(label(), false));

        // Argox output is read as UTF-8 text. It opens with the logo graphic download, places the
        // stored graphic at 30,30 and the first line at 30,50, and ends with the order-number
        // barcode. Each block closes with its own ^PQ1,0,1,N^XZ.
        String zpl = new String(written.toByteArray(), "UTF-8");
        assertTrue(zpl, zpl.startsWith("~DGR:GRAPHIC.GRF,"));
        assertTrue(zpl, zpl.contains("^FO30,30^XGR:GRAPHIC.GRF,1,1^FS^PQ1,0,1,N^XZ"));
        assertTrue(zpl, zpl.contains("^FO30,50^A0N,30,30^FD订单号：" + ORDER_NO + "^FS^PQ1,0,1,N^XZ"));
        assertTrue(zpl, zpl.endsWith("^XA^CI28^LL500^FO50,200^BY5^BCN,50,Y,N,N^FD" + ORDER_NO + "^FS^PQ1,0,1,N^XZ"));
    }
}
