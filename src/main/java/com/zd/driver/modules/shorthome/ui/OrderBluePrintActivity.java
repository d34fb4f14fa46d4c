/*
 * Lets the user pick a paired Bluetooth printer and print one label for each numbered piece of an
 * order's goods, on a background thread. readIntentExtras takes the order from the intent and the
 * caller-filled static goodsList, and builds one GoodsPrintTemp per label. refashDevice lists
 * bonded imaging-class devices, and tapping a row connects through a processor that
 * BToothPrintFactory chooses from the device name. The print button starts or stops a job that
 * walks printTemps by printIndex, one label about every half second. Worker threads reach the
 * views only through the main-looper handler or runOnUiThread.
 */
package com.zd.driver.modules.shorthome.ui;

import POSAPI.POSBluetoothAPI;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.lec.bluetoothprint.biz.entity.GoodsPrintTemp;
import com.iss.lec.bluetoothprint.biz.entity.PrintDevice;
import com.iss.lec.bluetoothprint.biz.impl.ArgoxBTPintImpl;
import com.iss.lec.bluetoothprint.biz.intf.BToothPrintFactory;
import com.iss.lec.bluetoothprint.biz.intf.IBToothPrintInf;
import com.iss.lec.bluetoothprint.ui.BlueDeviceAdapter;
import com.iss.lec.bluetoothprint.utils.ObtainAssetsImagesUtil;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.common.utils.DialogContentHelper;
import com.zd.driver.common.utils.TimeFormatter;
import com.zd.zdsdk.entity.Goods;
import com.zd.zdsdk.entity.Order;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class OrderBluePrintActivity extends IlsDriverBaseActivity {
    private static final String TAG = OrderBluePrintActivity.class.getSimpleName() + "===";
    private static final String LOGO_IMAGE_NAME = "print_logo.png";
    /**
     * MAC of the printer now connected, or null. The connect thread sets it, and every failed
     * connect, lost print status, failed cut or disconnect clears it. Tapping the row with this
     * address skips reconnecting.
     */
    private String connectedAddress = null;

    /**
     * Replaced on each device tap, even when the connection then fails. printGoods refuses to
     * start unless it exists and reports a connection.
     */
    private IBToothPrintInf printProcessor;
    /**
     * Static, so the caller fills it before starting the activity; if it is null or empty,
     * readIntentExtras finishes the activity.
     */
    public static List<Goods> goodsList;
    private String waybillNumber;
    /**
     * From the "orderRemarks" extra. When true, places and remark are shortened before use, and it
     * is passed to printGoodsSign for each label.
     */
    private boolean showRemarks;
    @ViewInject(click = "refashDevice", id = R.id.blue_get_paired_devs_btn)
    private Button refreshButton;
    @ViewInject(click = "printGoods", id = R.id.btn_order_print)
    private Button printButton;
    @ViewInject(id = R.id.tv_print_status)
    private TextView printStatusView;
    @ViewInject(id = R.id.blue_lvDevices)
    private ListView deviceListView;
    @ViewInject(id = R.id.tv_goods_label_connected)
    private TextView connectedLabel;
    @ViewInject(id = R.id.llayout_color_setting)
    private LinearLayout colorSettingLayout;
    private BlueDeviceAdapter deviceAdapter;

    private POSBluetoothAPI bluetoothApi;
    /**
     * Backs deviceAdapter. refashDevice clears and refills it, the discovery receiver appends to
     * it, and the connect thread reads it by list position.
     */
    private List<PrintDevice> printDevices = new ArrayList<>();
    /**
     * Flipped on the main thread by printGoods and cleared by the print thread on completion or
     * failure. The print thread checks it before each label, so a stop takes effect at the next
     * label.
     */
    private boolean isPrinting = false;
    /**
     * Next label to print. A stop or failure leaves it in place, so a restart resumes at, or
     * retries, that label. It returns to 0 only once the list is exhausted.
     */
    private int printIndex = 0;
    /**
     * The thread that runs the current print job.
     */
    private volatile Thread printThread;
    /**
     * Bound to the main looper so the print and connect threads can post view updates safely.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean isPrintOrder;
    private Order order;
    private String startPlace = "";
    private String endPlace = "";
    private String shipper = "";
    private String shipPhone = "";
    private String receiver = "";
    private String recPhone = "";
    private String dateStr = "";
    private String remark = "";
    /**
     * One entry per physical label, built by buildPrintTemps. It stays null when no Order extra
     * was given.
     */
    private ArrayList<GoodsPrintTemp> printTemps;

    private void initViews() {
        colorSettingLayout.setVisibility(View.GONE);
        connectedLabel.setText(R.string.str_print_select_printer);
    }

    private void readIntentExtras() {
        // Extras read here: "is_print_order", "waybill_number", "orderRemarks" and "order".
        isPrintOrder = getIntent().getBooleanExtra("is_print_order", false);
        waybillNumber = getIntent().getStringExtra("waybill_number");
        showRemarks = getIntent().getBooleanExtra("orderRemarks", false);
        Object obj = getIntent().getSerializableExtra("order");
        // Without an Order extra, prepareOrder never runs, so printTemps stays null and printGoods
        // returns early because order is null.
        if (null != obj && obj instanceof Order) {
            order = (Order) obj;
            // Shortening edits the deserialized Order before fillOrderFields copies it. For
            // example, a 10-character startPlace keeps its first 6 characters, and a 25-character
            // remark keeps 18.
            if (null != order && showRemarks) {
                if (null != order.startPlace && order.startPlace.length() > MAX_PLACE_LENGTH) {
                    order.startPlace = order.startPlace.substring(0, MAX_PLACE_LENGTH);
                }
                if (null != order.endPlace && order.endPlace.length() > MAX_PLACE_LENGTH) {
                    order.endPlace = order.endPlace.substring(0, MAX_PLACE_LENGTH);
                }
                if (null != order.remark && order.remark.length() > MAX_REMARK_LENGTH) {
                    order.remark = order.remark.substring(0, MAX_REMARK_LENGTH);
                }
            }
            prepareOrder();
        }

        if (null == goodsList || goodsList.size() == 0) {
            Logger.error("未设置打印数据，关闭页面。");
            // finish() does not end this method; the title is still set and onCreate continues
            // with its remaining steps.
            finish();
        }

        if (isPrintOrder) {
            setTitleText(R.string.btn_print_goods_label);
        } else {
            setTitleText(R.string.btn_print_label);
        }
    }

    private void prepareOrder() {
        // fillOrderFields sets the same date again. Fields must be filled before buildPrintTemps,
        // because each label copies them.
        dateStr = TimeFormatter.format(new Date(System.currentTimeMillis()), "yyyy年MM月dd日");
        if (null != order) {
            fillOrderFields();
            buildPrintTemps();
        }
    }

    private final BroadcastReceiver deviceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Devices found by discovery pass through the same imaging-class and duplicate filter
            // as bonded ones.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addPrintDevice(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };

    private void addPrintDevice(BluetoothDevice device) {
        int classOfDevice = device.getBluetoothClass().getMajorDeviceClass();
        // 0x600 is the major class for imaging devices such as printers
        if (!isDeviceAdded(device.getAddress()) && classOfDevice == 0x600) {
            PrintDevice d = new PrintDevice();
            d.blueToothDevice = device;
            printDevices.add(d);
        }
        // Notifies even when nothing was added, so the list redraws after refashDevice clears it.
        deviceAdapter.notifyDataSetChanged();
    }

    private void showStatus(final boolean isError, final int strId) {
        showStatusText(isError, getString(strId));
    }

    /**
     * Posted to the main handler, so it can be called from any thread. The colour is reset to the
     * default before the error case turns it red, so an earlier error colour does not linger.
     */
    private void showStatusText(final boolean isError, final String status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                printStatusView.setTextColor(getResources().getColor(R.color.c_333333));
                if (isError) {
                    printStatusView.setTextColor(getResources().getColor(R.color.red));
                }
                printStatusView.setText(status);
            }
        });
    }

    /**
     * Lets the print thread reset the print button's text once a job ends.
     */
    private void inflateContent(final int strId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printButton.setText(strId);
            }
        });
    }

    /**
     * Matches by MAC address. A null list is replaced with an empty one and reported as not added.
     */
    private boolean isDeviceAdded(String mac) {
        if (printDevices != null) {
            for (PrintDevice d : printDevices) {
                if (d.blueToothDevice != null && mac.equals(d.blueToothDevice.getAddress())) {
                    return true;
                }
            }
        } else {
            printDevices = new ArrayList<>();
        }
        return false;
    }

    /**
     * Expands each goods' startCount..endCount range, inclusive, into labels. For example, the
     * first goods with startCount 3, endCount 5 and number "10" gives three labels with goodsIndex
     * 1, startIndex 3, 4 and 5, and totalCount 10.
     */
    private void buildPrintTemps() {
        if (null == goodsList || goodsList.size() <= 0) {
            return;
        }
        printTemps = new ArrayList<>();
        for (int k = 0; k < goodsList.size(); k++) {
            Goods goods = goodsList.get(k);
            int startIndex, endIndex;
            if (null != goods.startCount) {
                startIndex = goods.startCount;
            } else {
                startIndex = 0;
            }
            if (null != goods.endCount) {
                endIndex = goods.endCount;
            } else {
                endIndex = 0;
            }
            // A null or zero count stops the whole build here. Labels from earlier goods are kept,
            // and this goods and all later ones get none.
            if (startIndex == 0 || endIndex == 0) {
                Logger.error("start or end is 0");
                return;
            }
            for (int i = startIndex; i <= endIndex; i++) {
                GoodsPrintTemp temp = new GoodsPrintTemp();
                if (isPrintOrder) {
                    // The first line uses the order-number prefix when isPrintOrder is set, and
                    // the waybill-number prefix otherwise. Both carry the same number.
                    temp.firstLineString = "订单号：" + waybillNumber;
                } else {
                    temp.firstLineString = "运单号：" + waybillNumber;
                }
                temp.orderNo = waybillNumber;
                temp.goodsIndex = k + 1;
                temp.startAddr = startPlace;
                temp.endAddr = endPlace;
                temp.linker = shipper;
                temp.name = goods.goodsName;
                temp.linkerTel = shipPhone;
                temp.receiverLinker = receiver;
                temp.receiverTel = recPhone;
                temp.dateStr = dateStr;
                temp.remark = remark;
                // goods.number must be an integer string, or parseInt throws
                // NumberFormatException.
                temp.totalCount = Integer.parseInt(goods.number);
                temp.startIndex = i;
                printTemps.add(temp);
            }
        }
    }

    /**
     * Each empty or null field becomes R.string.empty.
     */
    private void fillOrderFields() {
        dateStr = TimeFormatter.format(new Date(System.currentTimeMillis()), "yyyy年MM月dd日");
        if (null != order) {
            startPlace = TextUtils.isEmpty(order.startPlace) ? getString(R.string.empty) : order.startPlace;
            endPlace = TextUtils.isEmpty(order.endPlace) ? getString(R.string.empty) : order.endPlace;
            // Empty fields are replaced with R.string.empty, so no label prints "null".
            receiver = TextUtils.isEmpty(order.receiver) ? getString(R.string.empty) : order.receiver;
            recPhone = TextUtils.isEmpty(order.recPhone) ? getString(R.string.empty) : order.recPhone;
            shipper = TextUtils.isEmpty(order.shipper) ? getString(R.string.empty) : order.shipper;
            shipPhone = TextUtils.isEmpty(order.shipPhone) ? getString(R.string.empty) : order.shipPhone;
            remark = TextUtils.isEmpty(order.remark) ? getString(R.string.empty) : order.remark;
        }
    }

    /**
     * Applied in readIntentExtras only when showRemarks is set.
     */
    private static final int MAX_REMARK_LENGTH = 18;
    private static final int MAX_PLACE_LENGTH = 6;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerDeviceReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(deviceFoundReceiver, filter);
    }

    private void checkBluetoothState() {
        // If Bluetooth is off, it asks the API to switch it on and warns when that request fails.
        if (bluetoothApi.getState() == BluetoothAdapter.STATE_OFF) {
            if (!bluetoothApi.openBluetooth()) {
                showToast(R.string.str_print_device_no_bluetooth);
            }
        }
        // The state is read again rather than trusting openBluetooth's result, so the device list
        // loads here only if the adapter already reports STATE_ON.
        if (bluetoothApi.getState() == BluetoothAdapter.STATE_ON) {
            refashDevice(null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.order_goods_print_setting);

        initViews();
        readIntentExtras();
        registerDeviceReceiver();
        // If Bluetooth is unsupported, the early return leaves deviceAdapter null, and
        // refashDevice checks for that.
        bluetoothApi = POSBluetoothAPI.getInstance(this);
        if (!bluetoothApi.isBTSupport()) {
            showToast(R.string.str_print_device_no_bluetooth);
            return;
        }

        deviceAdapter = new BlueDeviceAdapter(this, printDevices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new PrinterItemClickListener());
        checkBluetoothState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Argox processor receives activity results, forwarded to its printer connection.
        // Any exception there is printed and ignored.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (printProcessor instanceof ArgoxBTPintImpl) {
                ((ArgoxBTPintImpl) printProcessor).printer.getConnection().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(deviceFoundReceiver);
            // The receiver was registered unconditionally in onCreate, so it is always
            // unregistered here.
            disconnectPrinter();
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bonded device list is rebuilt on every resume.
        refashDevice(null);
        // The prompt is tried only on the first resume of this instance; showPromptDialog also
        // checks the saved preference.
        if (firstResume) {
            showPromptDialog();
        }
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog object is kept and reused, only dismissed here.
        if (null != promptDialog) {
            promptDialog.dismiss();
        }
    }

    private AlertDialog promptDialog;
    private boolean firstResume = true;

    /**
     * Shows the label-print prompt while the saved preference is true. Dismissing with the
     * checkbox ticked stores false, so later screens skip it.
     */
    private void showPromptDialog() {
        if (AppPrefs.getDialogSettingLabel(this)) {
            if (promptDialog == null) {
                promptDialog = new AlertDialog.Builder(this).create();
            }
            View dialogView = DialogContentHelper.showDialogWithView(promptDialog, this, R.layout.dialog_print_prompt);
            Button button = (Button) dialogView.findViewById(R.id.btn_know_dialog);
            TextView showMessageTextView = (TextView) dialogView.findViewById(R.id.tv_msg_content);
            showMessageTextView.setText(R.string.str_label_print_prompt);
            final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.ck_no_show);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != promptDialog) {
                        promptDialog.dismiss();
                        if (checkBox.isChecked()) {
                            AppPrefs.setDialogSettingLabel(OrderBluePrintActivity.this, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Click handler wired by name through ViewInject. The same button starts a job or requests a
     * stop.
     */
    public void printGoods(View view) {
        try {
            if (printProcessor == null || !printProcessor.getIsConnection()) {
                connectedAddress = null;
                showStatus(true, R.string.str_print_to_connect_one_device);
                return;
            }
            if (null == order || null == goodsList || goodsList.size() <= 0) {
                return;
            }

            if (isPrinting) {
                // Stopping only clears the flag. The running thread sees it before its next label
                // and posts the stop status itself.
                isPrinting = false;
                printButton.setText(R.string.str_print_start_print);
            } else {
                isPrinting = true;
                printButton.setText(R.string.str_print_stop_print);
                // Each start creates a new thread and replaces printThread. An older thread still
                // in its pause sees it is no longer current and stops recursing.
                printThread = new Thread() {
                    @Override
                    public void run() {
                        printNextGoods();
                    }
                };
                printThread.start();
            }
        } catch (Exception e) {
            Logger.error(TAG, "printGoods Exception:" + e.getMessage());
        }
    }

    /**
     * Runs on the print thread and prints one label per call, then calls itself after a 500 ms
     * pause. With 3 labels it prints indexes 0, 1 and 2. The fourth call sees printIndex 3,
     * reports completion and resets the index to 0.
     */
    private void printNextGoods() {
        if (null == printTemps || printIndex >= printTemps.size()) {
            if (null != printTemps && printIndex >= printTemps.size()) {
                isPrinting = false;
                inflateContent(R.string.str_print_start_print);
                showStatus(false, R.string.str_print_completed);
            }
            printIndex = 0;
            return;
        }
        try {
            // The stop check comes before the label is fetched, so printIndex still points at the
            // unprinted label.
            if (!isPrinting) {
                showStatus(true, R.string.str_print_stop_hit);
                return;
            }
            GoodsPrintTemp temp = printTemps.get(printIndex);
            // The status shows the goods number and the running label count (printIndex + 1).
            showStatusText(false, getString(R.string.str_print_show_msg, temp.goodsIndex, printIndex + 1));
            // The logo is loaded from assets again for every label.
            temp.printLogo = ObtainAssetsImagesUtil.getImageFromAssetsFile(LOGO_IMAGE_NAME, this);
            if (null != printProcessor && !printProcessor.printGoodsSign(temp, showRemarks)) {
                // A failed label leaves printIndex unchanged, so the next start retries it.
                isPrinting = false;
                inflateContent(R.string.str_print_start_print);
                showStatus(true, R.string.str_print_re_print_error);
            } else {
                printIndex++;
                SystemClock.sleep(500);
                // A stop and restart during the pause hands the job to the newer thread.
                if (Thread.currentThread() == printThread) {
                    printNextGoods();
                }
            }
        } catch (Exception e) {
            // After an exception, the printer's own status is queried to tell a printer error from
            // a lost connection.
            isPrinting = false;
            Logger.error(TAG, "doPrintGoodSingle 打印队列" + e.getMessage());
            showStatus(true, R.string.str_print_re_print_error);
            showPrintStatus();
        }
    }

    /**
     * Click handler wired by name, and also called from onResume and checkBluetoothState. It
     * cancels discovery, then rebuilds the list from bonded devices, keeping imaging-class ones
     * only.
     */
    public void refashDevice(View view) {
        // Without Bluetooth onCreate has said so and made no list.
        if (deviceAdapter == null) {
            return;
        }
        bluetoothApi.cancelDiscovery();
        // If Bluetooth is off and cannot be switched on, the current list is left as it is.
        if (bluetoothApi.getState() == BluetoothAdapter.STATE_OFF && !bluetoothApi.openBluetooth()) {
            showToast(R.string.str_print_device_no_bluetooth);
        } else {
            printDevices.clear();
            deviceAdapter.notifyDataSetChanged();
            Set<BluetoothDevice> pairedDevices = bluetoothApi.getBondedDevices();
            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice d : pairedDevices) {
                    addPrintDevice(d);
                }
            }
        }
    }

    /**
     * Connecting runs on a new thread because the connection call and the pauses block.
     */
    class PrinterItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            showStatus(false, R.string.str_print_connecting);
            new Thread() {
                @Override
                public void run() {
                    if (bluetoothApi.isDiscovery()) {
                        bluetoothApi.cancelDiscovery();
                    }
                    // The position is read from printDevices on this thread, so a refresh between
                    // the tap and this line changes which device it gets.
                    PrintDevice device = printDevices.get(position);
                    String mac = device.blueToothDevice.getAddress();
                    String model = device.blueToothDevice.getName();
                    if (mac.equals(connectedAddress)) {
                        showStatusText(false, getString(R.string.str_print_connect_one_device, model));
                        return;
                    }
                    try {
                        // The previous processor is disconnected and given 500 ms before the
                        // factory builds a new processor from the device name.
                        disconnectPrinter();
                        Thread.sleep(500);
                        printProcessor = BToothPrintFactory.createPrintProcessor(model, OrderBluePrintActivity.this);
                        if (null != printProcessor && printProcessor.connectionDevice(mac)) {
                            connectedAddress = mac;
                            showStatusText(false, getString(R.string.str_print_connect_one_device, model));
                        } else {
                            connectedAddress = null;
                            showStatus(true, R.string.str_print_connection_error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG, "连接打印机异常" + e.getMessage());
                        connectedAddress = null;
                        showStatus(true, R.string.str_print_connection_error);
                    }
                }
            }.start();

        }
    }

    /**
     * Errors from the processor are logged only. connectedAddress is cleared in every case, but
     * the processor object is kept.
     */
    private void disconnectPrinter() {
        if (null != printProcessor) {
            try {
                printProcessor.disConnection();
            } catch (Exception e) {
                Logger.error("disconnectionPrint exception:" + e.getMessage());
            }
        }
        connectedAddress = null;
        Logger.info("已断开与打印机连接.");
    }

    /**
     * Called from the print thread when printing throws.
     */
    private void showPrintStatus() {
        String s = null;
        if (printProcessor != null) {
            try {
                s = printProcessor.getPrintStatus();
            } catch (Exception e) {
                Logger.error("showPrintStatus exception:" + e.getMessage());
            }
            // The printer's own status text is shown when it gives one. Otherwise the connection
            // is treated as lost. Both reach the views through the main-thread handler, because
            // the print thread calls this.
            if (!TextUtils.isEmpty(s)) {
                showStatusText(true, s);
            } else {
                // An empty status is taken to mean a lost connection. The address is cleared and a
                // toast is posted on the main thread.
                connectedAddress = null;
                final String status = getString(R.string.str_print_connection_error);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(status);
                    }
                });
            }
        }
    }

    /**
     * Cuts only while the processor reports a connection. A refused cut or a missing connection
     * clears connectedAddress.
     */
    private void cutPaper() {
        try {
            if (null != printProcessor && printProcessor.getIsConnection()) {
                if (!printProcessor.cutPaper()) {
                    connectedAddress = null;
                    Logger.error("Failed to Cut Paper.");
                }
            } else {
                connectedAddress = null;
                showStatus(true, R.string.str_print_to_connect_one_device);
            }
        } catch (Exception e) {
            Logger.error("cutPaper exception:" + e.getMessage());
        }
    }
}
