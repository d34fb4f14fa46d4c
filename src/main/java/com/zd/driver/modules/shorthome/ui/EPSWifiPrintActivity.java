/*
 * Fetches an order's printable PDF from the server, downloads it, turns its pages into images and
 * prints them one by one on a network printer chosen from a discovered list. onCreate sends the
 * order request and starts a printer search. The order callback passes the file URL to
 * downloadPdf, and DownLoadCompleteReceiver then builds a PDFImgLoad for the saved file. The print
 * button asks that loader for page images, and its completion callback starts printing them on a
 * worker thread. Search and print events arrive through the listener methods and are shown through
 * showStatus, which posts to the main thread; the searching flag and selectedPrinter gate both
 * buttons.
 */
package com.zd.driver.modules.shorthome.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.artifex.mupdf.PDFImgLoad;
import com.epson.isv.eprinterdriver.Common.EpsCapability;
import com.epson.isv.eprinterdriver.Common.EpsPrinter;
import com.epson.isv.eprinterdriver.Common.EpsStatus;
import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.epson.isv.eprinterdriver.Ctrl.EPrintManager;
import com.epson.isv.eprinterdriver.Ctrl.IPrintListener;
import com.epson.isv.eprinterdriver.Ctrl.ISearchPrinterListener;
import com.epson.isv.eprinterdriver.Ctrl.PageAttribute;
import com.iss.lec.bluetoothprint.biz.entity.PrintDevice;
import com.iss.lec.bluetoothprint.biz.intf.EPSWifiPrintConfig;
import com.iss.lec.bluetoothprint.ui.PrintDeviceAdapter;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.common.utils.CommonDialog;
import com.zd.driver.common.utils.DialogContentHelper;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.modules.shorthome.util.DeviceUtil;
import com.zd.zdsdk.entity.Order;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 爱普生打印机 wifi 打印
 */
public class EPSWifiPrintActivity extends IlsDriverBaseActivity<Order> implements IPrintListener, ISearchPrinterListener {

    private static final String LOG_TAG = EPSWifiPrintActivity.class.getSimpleName();
    /**
     * Passed to findPrinter both for the first search in onCreate and for every refresh.
     */
    private static final int PRINT_TIMEOUT = 8;
    /**
     * Relative folder used twice: as the DownloadManager public-dir destination and, after the
     * storage root, to rebuild the saved file's full path in the receiver, so both uses must stay
     * in step.
     */
    private static final String DOWNLOAD_DIR = "/iss/ilsdriver/download"; // pdf在本地内存中保存的文件夹

    @ViewInject(id = R.id.tv_print_status)
    private TextView statusText;

    @ViewInject(id = R.id.blue_lvDevices)
    private ListView deviceListView;

    @ViewInject(id = R.id.blue_get_paired_devs_btn, click = "refashDevice")
    private Button refreshButton; // 重新搜索打印机按钮

    @ViewInject(id = R.id.btn_order_print, click = "doPrint")
    private Button printButton; // 打印按钮

    @ViewInject(id = R.id.ra_color_more)
    private RadioButton colorMoreRadio;

    @ViewInject(id = R.id.ra_color_black)
    private RadioButton colorBlackRadio;

    private String waybillNo; // 运单号
    private String printOrderNo; // 订单号
    private DownloadManager downloadManager;
    private DownLoadCompleteReceiver downloadReceiver;
    /**
     * Set on each download and read by the receiver to find the file, so it only ever names the
     * latest download.
     */
    private String downloadFileName;
    /**
     * True from onSearchBegin until onSearchFinished; while set, refresh and print only show a
     * toast.
     */
    private boolean searching;
    /**
     * Kept in adapter order, so list-view positions index straight into it.
     */
    private List<PrintDevice> printDevices = new ArrayList<>();
    private PrintDeviceAdapter deviceAdapter;
    /**
     * Set by tapping a list item and cleared on each refresh; doPrint refuses to print while it is
     * null.
     */
    private EpsPrinter selectedPrinter;
    private EPrintManager printManager;
    private EPSetting epsSetting;
    /**
     * Bound to the main looper so showStatus can be called from the print thread and from SDK
     * callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CommonDialog statusDialog = null;
    private PDFImgLoad pdfImgLoader; // pdf文件图片加载器
    /**
     * Page images from PDFImgLoad; once set, later print taps reprint these without loading the
     * PDF again.
     */
    private ArrayList<String> imagePaths;
    /**
     * Copied into epsSetting before each page, so a change takes effect from the next page
     * printed.
     */
    private int colorMode = 0; // 0:全色  1:黑白
    private AlertDialog alertDialog;

    static {
        // Native library loaded once, when the class is initialised, before any instance is
        // created.
        System.loadLibrary("jpeg-8c");
    }

    /**
     * Receives the order request started in initData; on success the returned order's fileUrl is
     * downloaded.
     */
    private ResultListener<Order> orderCallback = new ResultListener<Order>() {

        @Override
        public void onResult(ResultEntity<Order> result) {
            // Drops the finished request so it is not held after the result arrives.
            loader = null;
            if (result != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)
                        && result.returnData != null) {
                    hideProgress();
                    downloadPdf(result.returnData.fileUrl);
                } else {
                    // A non-success tag or missing data goes to showErrorToast with the whole
                    // result.
                    showErrorToast(result);
                }
            } else {
                Logger.error(new String[]{LOG_TAG, "获取pdf打印文件地址失败"});
                showToast(R.string.str_get_pdf_url_error);
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Shows progress while pages load, stores the image paths when done and starts printing them
     * at once.
     */
    private PDFImgLoad.LoadPDFImageCallBack pdfLoadCallback = new PDFImgLoad.LoadPDFImageCallBack() {

        @Override
        public void onPreLoad() {
            showProgressContainer();
        }

        @Override
        public void onLoadCompleted(ArrayList<String> imagePaths) {
            hideProgress();
            EPSWifiPrintActivity.this.imagePaths = imagePaths;
            initWindow();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_goods_print_setting);
        // 初始化数据
        initData();
        // 初始化视图
        initViews6();
        // Runs before the shared manager is fetched and the first search starts.
        EPSWifiPrintConfig.initEPS(getApplicationContext());
        // 打印管理操作实例
        printManager = EPrintManager.instance();
        printManager.addSearchListener(this);
        printManager.addPrintListener(this);
        // onSearchBegin disables both buttons until onSearchFinished turns them back on.
        printManager.findPrinter(PRINT_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is one for the app, so it must not call back into this closed screen.
        printManager.removeSearchListener(this);
        printManager.removePrintListener(this);
        // The receiver exists only after a download was queued, so it is unregistered only in that
        // case.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onSearchBegin() {
        searching = true;
        showStatus(false, "搜索中,请勿进行其它操作");
        showProgressContainer();
        // Clicks on both buttons are blocked here; onSearchFinished re-enables them and resets
        // their backgrounds.
        refreshButton.setClickable(false);
        printButton.setClickable(false);
    }

    @Override
    public void onSearchFinished(int errorcode) {
        searching = false;
        showStatus(false, "搜索完成...");

        // The device count picks the message; progress is hidden here only when nothing was found.
        if (printDevices != null && printDevices.size() > 0) {
            showStatus(false, getString(R.string.str_print_search_completed));
        } else {
            showStatus(false, getString(R.string.str_print_search_empty));
            hideProgress();
        }
        refreshButton.setClickable(true);
        refreshButton.setBackgroundResource(R.drawable.bg_common_red_btn);
        printButton.setClickable(true);
        printButton.setBackgroundResource(R.drawable.bg_corners_blue_btn);
    }

    @Override
    public void onFindPrinter(EpsPrinter printer) {
        addPrinter(printer);
    }

    /**
     * 添加
     *
     * @param epsPrinter
     */
    private void addPrinter(EpsPrinter epsPrinter) {
        // Matching is by location, so a printer reported twice, in one search or across refreshes,
        // keeps its first entry; the adapter is refreshed either way.
        if (!containsDevice(epsPrinter.getLocation())) { // 去除已经存在的
            PrintDevice device = new PrintDevice();
            device.epsPrinter = epsPrinter;
            printDevices.add(device);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 蓝牙适配器添加
     *
     * @param blueToothDevice
     */
    private void addBluetoothDevice(BluetoothDevice blueToothDevice) {
        // Keeps only devices whose major class is imaging and whose address is not already listed.
        int bluetoothClass = blueToothDevice.getBluetoothClass().getMajorDeviceClass();
        if (!containsDevice(blueToothDevice.getAddress()) && bluetoothClass == BluetoothClass.Device.Major.IMAGING) { // 去除已经存在的 打印机蓝牙
            PrintDevice device = new PrintDevice();
            device.blueToothDevice = blueToothDevice;
            printDevices.add(device);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPrintPause(int jobID, int errorCode, EpsStatus status) {
        showStatus(false, "打印机已休眠");
        // Builds a dialog from the SDK status whose buttons cancel or continue the job; the next
        // line shows that new dialog.
        showPrintStatus(status);
        statusDialog.show();
    }

    @Override
    public void onPrintResume() {
        showStatus(false, "打印机唤醒");
        // Closes the status and print dialogs once the printer resumes.
        initViews();
    }

    @Override
    public void onCleaningTime(int leftTime) {
        showStatus(false, "onCleaningTime ...");
    }

    @Override
    public void onPageFinished(int page, int jobID) {
    }

    @Override
    public void onPrintAutoContinue() {
        showStatus(false, "打印自动开始");
        initViews();
    }

    @Override
    public void onPrintBegin() {
        showStatus(false, "开始执行打印");

    }

    @Override
    public void onPrintFinished(int jobReturnCode) {
        // Return code 131073 maps to the success message, 131075 to user-cancel and 131076 to
        // stop-button, all shown in normal colour; 131074 and any other code keep this
        // printer-error message and show it in red.
        int msgId = R.string.print_status_msg_pntret_printererror;
        System.gc();
        boolean isError = false;
        switch (jobReturnCode) {
            case 131073:
                msgId = R.string.print_status_msg_pntret_success;
                break;

            case 131074:
                isError = true;
                break;

            case 131075:
                msgId = R.string.print_status_msg_pntret_usercancel;
                break;

            case 131076:
                msgId = R.string.print_status_msg_pntret_stopbutton;
                break;

            default:
                isError = true;
                break;
        }

        showStatusRes(isError, msgId);
    }

    private void showPrintStatus(EpsStatus status) {

        // Any older dialog is dismissed through initViews before the field is replaced with a new
        // one.
        if (statusDialog != null) {
            initViews();
        }

        String message = status.toString();
        boolean isJobContinue = status.isJobContinue();
        statusDialog = new CommonDialog(this);

        statusDialog.setTitleText(message);

        // isJobContinue chooses two buttons (cancel or continue) over a single cancel button.
        // Cancel also closes the dialogs; continue only calls continuePrint and leaves the dialog
        // open, and onPrintResume and onPrintAutoContinue close it through initViews.
        if (isJobContinue) {
            statusDialog.showDoubleButtons(R.string.cancel, R.string.str_continue);
            statusDialog.doubleLeftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    printManager.cancelPrint();
                    initViews();
                }
            });
            statusDialog.doubleRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    printManager.continuePrint();
                }
            });
        } else {
            statusDialog.showSingleButton(R.string.cancel);
            statusDialog.singleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    printManager.cancelPrint();
                    initViews();
                }
            });
        }
    }

    private void showStatusRes(boolean error, int statusRes) {
        showStatus(error, getString(statusRes));
    }

    /**
     * Posted to the main handler so it can be called from any thread. The colour is reset to the
     * default before the error check, so a red message does not carry its colour over to the next
     * normal one.
     */
    private void showStatus(final boolean error, final String msg) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                statusText.setTextColor(getResources().getColor(R.color.c_333333));
                if (error) {
                    statusText.setTextColor(getResources().getColor(R.color.red));
                }
                statusText.setText(msg);
            }
        });
    }

    /**
     * Static with a no-argument constructor so the system can instantiate it; such an instance has
     * no activity and ignores every broadcast. Only the one built in downloadPdf acts.
     */
    public static class DownLoadCompleteReceiver extends BroadcastReceiver {

        private EPSWifiPrintActivity activity;

        // 注意该类被外部调用，无法实例化问题
        public DownLoadCompleteReceiver() {
        }

        public DownLoadCompleteReceiver(EPSWifiPrintActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity != null) {
                // Registered with only ACTION_DOWNLOAD_COMPLETE, so the else branch runs only if
                // some other action is delivered.
                if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    activity.showStatus(false, activity.getString(R.string.str_download_pdf_finished));
                    activity.hideProgress();
                    // 开始解析pdf
                    String downloadDirPathname = DeviceUtil.getStorageRoot() + DOWNLOAD_DIR + File.separator + activity.downloadFileName;
                    Logger.debug(new String[]{LOG_TAG, "pdf文件下载保存地址：" + downloadDirPathname});
                    // Stored for doPrint, which calls loadPDFPages on it while no page images
                    // exist yet.
                    activity.pdfImgLoader = new PDFImgLoad(activity, downloadDirPathname, activity.pdfLoadCallback);
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    Logger.info("文件下载ID：" + downloadId);
                } else {
                    activity.showStatus(false, activity.getString(R.string.str_download_pdf_unfinished));
                }
            }
        }
    }

    /**
     * 下载pdf打印文件，下载完成后由 DownLoadCompleteReceiver 处理
     */
    private void downloadPdf(String url) {
        // A null or empty URL only logs, so no loader is ever created and doPrint does nothing
        // past the printer check.
        if (!TextUtils.isEmpty(url)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // API 11 and above hides the notification through setNotificationVisibility; older
            // levels use setShowRunningNotification instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            } else {
                request.setShowRunningNotification(false);
            }
            request.setDescription("pdf打印文件正在下载");
            request.setAllowedOverRoaming(false);
            // Millisecond-timestamp name, e.g. "<millis>.pdf", kept in the field so the receiver
            // can find the file.
            downloadFileName = System.currentTimeMillis() + ".pdf";
            request.setDestinationInExternalPublicDir(DOWNLOAD_DIR + File.separator, downloadFileName);
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            // 注意监听过滤动作
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // A new receiver is created and registered for each download queued.
            downloadReceiver = new DownLoadCompleteReceiver(this);
            registerReceiver(downloadReceiver, filter);
        } else {
            Logger.error(new String[]{LOG_TAG, "要下载的pdf打印文件url地址为空!!"});
        }
    }

    /**
     * 检查已经搜索到的打印机列表中是否有此打印机
     *
     * @param location 蓝牙地址或打印机位置
     */
    private boolean containsDevice(String location) {
        // Returns true when any entry's Bluetooth address or printer location equals location,
        // checking the Bluetooth device first for each entry. A null list is replaced by an empty
        // one and false returned. location must not be null, since equals is called on it.
        if (printDevices != null) {
            for (PrintDevice device : printDevices) {
                if (device.blueToothDevice != null && location.equals(device.blueToothDevice.getAddress())) {
                    return true;
                } else if (device.epsPrinter != null && location.equals(device.epsPrinter.getLocation())) {
                    return true;
                }
            }
        } else {
            printDevices = new ArrayList<>();
        }
        return false;
    }

    /**
     * 初始化标题、打印按钮、打印机列表数据
     */
    private void initViews6() {
        // The title shows the order number and the print button shows the waybill number.
        setTitleText(printOrderNo);
        printButton.setText(waybillNo);
        deviceAdapter = new PrintDeviceAdapter(this, printDevices);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new PrinterItemClickListener());
        // The two radio buttons write colorMode as 0 (full colour) or 1 (black and white); only
        // the checked event writes, so unchecking changes nothing.
        colorMoreRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    colorMode = 0;
                }
            }
        });
        colorBlackRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    colorMode = 1;
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The entity may already be set by the base class; a new Order is made only when it is
        // null.
        if (entity == null) {
            entity = new Order();
        }
        Intent intent = getIntent();
        waybillNo = intent.getStringExtra("print_waybill_no");
        printOrderNo = intent.getStringExtra("print_order_no");
        entity.shipmentNo = intent.getStringExtra("shipment_number");
        String orderNumber = intent.getStringExtra("order_number");
        // order_type defaults to 1 when the extra is absent.
        int type = intent.getIntExtra("order_type", 1);
        entity.timestamp = TimeUtils.getTimestamp();
        entity.orderNo = orderNumber;
        entity.type = type;
        // The request starts at once with the filled entity; its result arrives in orderCallback.
        loader = new NetRequest<>(this, orderCallback, 124);
        loader.start(entity);
    }

    private void showPrompt() {
        // Shown only while the preference is true. Ticking the checkbox before pressing the button
        // sets it false, so the prompt is skipped on later visits. The dialog object is reused
        // across calls.
        if (AppPrefs.getDialogSettingBill(this)) {
            if (alertDialog == null) {
                alertDialog = new AlertDialog.Builder(this).create();
            }
            View dialogView = DialogContentHelper.showDialogWithView(alertDialog, this, R.layout.dialog_print_prompt);
            Button knowBtn = (Button) dialogView.findViewById(R.id.btn_know_dialog);
            TextView contentText = (TextView) dialogView.findViewById(R.id.tv_msg_content);
            contentText.setText(R.string.str_bill_print_prompt);
            final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.ck_no_show);
            knowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        if (checkBox.isChecked()) {
                            AppPrefs.setDialogSettingBill(EPSWifiPrintActivity.this, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 重新搜索打印机
     *
     * @param view
     */
    public void refashDevice(View view) {
        if (printManager != null) {
            // A tap during a search only toasts. Otherwise the selection is cleared before the new
            // search, so the user must pick again. The view argument is not read, which lets
            // onResume pass null.
            if (searching) {
                showToast(R.string.str_print_is_searching_alert);
            } else {
                selectedPrinter = null;
                printManager.findPrinter(PRINT_TIMEOUT);
            }
        }
    }

    /**
     * 打印按钮点击事件
     *
     * @param v 打印按钮
     */
    public void doPrint(View v) {
        // Checked in order: searching toast, missing-printer toast, existing page images printed,
        // else PDF pages loaded, whose callback then prints. With neither images nor a loader
        // nothing happens.
        if (searching) {
            showToast(R.string.str_print_is_searching_alert);
        } else {
            if (selectedPrinter == null) {
                showToast(R.string.str_print_select_wifi_printer);
                return;
            }

            if (imagePaths != null) {
                // 如果当前打印文件由图片集合组成，则打印该图片集
                initWindow();
            } else if (pdfImgLoader != null) {
                // 加载pdf文件中的图片，加载完成后自动进行打印
                pdfImgLoader.loadPDFPages();
            }
        }
    }

    /**
     * 在子线程中开始打印图片集
     */
    public void initWindow() {
        // Printing runs off the main thread because printNextImage sleeps between pages; a null or
        // empty list starts no thread.
        if (imagePaths != null && imagePaths.size() > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    printNextImage();
                }
            }).start();
        }
    }

    /**
     * 关闭打印对话框
     */
    void initViews() {
        // Either dialog may be null; each is dismissed and its field cleared.
        if (statusDialog != null) {
            statusDialog.dismiss();
            statusDialog = null;
        }
        if (printDialog != null) {
            printDialog.dismiss();
            printDialog = null;
        }
    }

    Dialog printDialog = null;
    /**
     * Index of the next page to print; reset to 0 after the last page so the next print starts
     * from the first page.
     */
    private int printIndex = 0;

    /**
     * 打印下一张
     */
    public synchronized void printNextImage() {

        // Walks the pages by recursion. Each call prints imagePaths[printIndex]; a result of
        // -100001 sleeps 2 s and retries the same page, and any other result advances the index.
        // Example with 3 pages all accepted: calls run with index 0, 1, 2, then index 3 reaches
        // the else branch, which shows completion and resets to 0. synchronized so two print
        // threads cannot interleave the index.
        if (imagePaths != null && printIndex < imagePaths.size()) {
            try {
                showStatus(false, EPSWifiPrintActivity.this.getString(R.string.str_print_show_order_index, imagePaths.size()));
                // Page, paper, border and duplex settings are applied once, on the first page, and
                // kept in the field; only the colour mode is reapplied for each page.
                if (epsSetting == null) {
                    epsSetting = EPSetting.instance();

                    EpsCapability cap = new EpsCapability();

                    PageAttribute attri = new PageAttribute(0, 0, 2);
                    epsSetting.setSelPageAttri(attri);
                    epsSetting.setPrintDirection(0);
                    epsSetting.setPaperSource(0);
                    epsSetting.setBorderless(false);
                    epsSetting.setDuplexPrint(false);
                    epsSetting.setTotalPages(1);

                    // 设置临时图片文件路径
                    String tmpFilePath = EPSWifiPrintActivity.this.getCacheDir().getAbsolutePath() + "/temp.jpg";
                    epsSetting.setTemporaryImageFilePath(tmpFilePath);

                    cap.setResolution(4);
                }

                epsSetting.setColorMode(colorMode);
                String imagePath = imagePaths.get(printIndex);
                int startPrintRes = printManager.startPrint(imagePath, EPrintManager.EPRINT_FILETYPE.JPEG);// 开始打印
                if (startPrintRes == -100001) {// 等待
                    SystemClock.sleep(2000L);
                    printNextImage();// 递归掉用本方法，直至打完
                } else {
                    printIndex++; // 下一张
                    printNextImage();// 递归掉用本方法，直至打完
                }
                // Runs after the recursive call returns, so each level waits a further 2 s as the
                // calls unwind.
                SystemClock.sleep(2000L);
            } catch (Exception e) {
                // An exception on any page logs and shows the red re-print message; printIndex is
                // not reset here, so the next attempt resumes at that page.
                Logger.error(LOG_TAG, "打印运单/订单 异常:" + e.getMessage());
                showStatus(true, getString(R.string.str_print_re_print_error));
            }
        } else {
            // Runs once the index has reached the list size, i.e. after the last page.
            if (printIndex >= imagePaths.size()) {
                showStatusRes(false, R.string.str_print_completed);// 打印结束
            }
            printIndex = 0; // 恢复至初始值
        }
    }

    /**
     * 打印机选择监听器
     */
    class PrinterItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (printDevices != null) {
                // The position indexes printDevices directly. The entry's printer is stored and
                // also set on the shared EPSetting instance, which the print calls use.
                PrintDevice device = printDevices.get(position);
                selectedPrinter = device.epsPrinter;
                EPSetting.instance().setSelEpsPrinter(selectedPrinter);
                showStatus(false, getString(R.string.str_connect_wifi_printer, selectedPrinter.getModelName()));
            }
        }
    }

    /**
     * Tells the first onResume, which shows the prompt, apart from later ones, which start a new
     * search.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            refashDevice(null);
        } else {
            showPrompt();
        }
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (printManager != null) {
            // The search is cancelled whenever the screen stops; the refresh in onResume starts it
            // again on return.
            printManager.cancelFindPrinter();
            System.gc();
        }
        // Only dismissed, not cleared, so showPrompt reuses the same dialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
