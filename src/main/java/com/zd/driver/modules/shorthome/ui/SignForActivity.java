/*
 * Runs the sign-for screen. It shows a waybill or shipment number, a sign time picked through a
 * date popup, a remark field with emoji filtering and a remaining-character counter, a handwritten
 * signature drawn in a popup and saved as a PNG, and a photo grid. Submitting is a chain of
 * callbacks. checkAndSubmit validates the form and uploadPhotos starts one upload per photo. Each
 * onSuccess adds an attach ID; once the count reaches the photo count the signature is uploaded,
 * and when the count is one higher, that ID becomes signer and inflateContent sends the form. The
 * steps share attachIDs, image, signer and type, and attachIDs must be reset before each upload
 * round.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.selectdatetimeview.DateSelectListener;
import com.iss.ua.common.component.selectdatetimeview.GcDateTimePopup;
import com.iss.ua.common.component.selectdatetimeview.wheeltime.ScreenUtils;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.component.CustomScrollGridView;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.PhotoBitmapUtil;
import com.zd.driver.common.utils.PhotoSelector;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.common.utils.InputValidator;
import com.zd.driver.modules.openwaybill.ui.PhotoGridController;
import com.zd.driver.modules.openwaybill.ui.PhotoGridAdapter;
import com.zd.driver.modules.shorthome.view.PaintView;
import com.zd.zdsdk.biz.net.FileUploader;
import com.zd.zdsdk.entity.PhotoInfo;
import com.zd.zdsdk.entity.Waybill;
import com.zd.zdsdk.prefs.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 签收界面
 */
public class SignForActivity extends IlsDriverBaseActivity<Waybill> implements View.OnClickListener, ResultCallback<PhotoInfo> {
    /**
     * Format of the sign time shown in the time view and used to parse or format picker dates.
     */
    private final static String DATE_FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    /**
     * Format of the time text after the current second has been appended in inflateContent.
     */
    private final static String DATE_FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
    private static final String LOG_TAG = SignForActivity.class.getSimpleName() + ">>>";
    /**
     * Subfolder under the app cache directory where the signature PNG is written.
     */
    private static final String PHOTO_DIR = "/HYPhoto";
    @ViewInject(id = R.id.llayout_shorthome_sign)
    private LinearLayout signLayout;
    @ViewInject(id = R.id.tv_sign_for_waybillNo)
    private TextView wabybillNumber;
    @ViewInject(id = R.id.tv_sign_time)
    private TextView time;
    @ViewInject(id = R.id.iv_sign_date_set)
    private ImageView signDate;
    @ViewInject(id = R.id.btn_sign_people)
    private Button signPeople;
    @ViewInject(id = R.id.tv_sign_waybillNo)
    private TextView waybillNo;
    @ViewInject(id = R.id.btn_upload_forms_submit)
    private Button submit;
    @ViewInject(id = R.id.tv_upload_forms_photo_explain)
    private TextView photoExplain;
    @ViewInject(id = R.id.gv_all_photo)
    private CustomScrollGridView origionalPhotoGrid;
    @ViewInject(id = R.id.tv_upload_forms_comment_remain)
    private TextView commentRemain;
    @ViewInject(id = R.id.edt_upload_forms_comment_content)
    private EditText sign_remark;
    private PopupWindow popupWindow_sign;
    /**
     * Taken from the intent when type is not "02", then read again from the number view in
     * checkAndSubmit.
     */
    private String waybillNoStr;
    private String shipmentNoStr;
    private String remark;
    /**
     * Remark text captured before each edit, so it can be put back when an emoji is typed.
     */
    private String pre;

    /**
     * Starting date for the picker, set once in initDateTime.
     */
    private Date date;
    /**
     * When this equals "02", the screen labels and shows the shipment number, and the form leaves
     * waybillNo unset.
     */
    private String type;
    /**
     * Attach ID of the uploaded signature image, sent separately from the photo IDs.
     */
    private Integer signer;

    private final static int MAX_REMARK_LENGTH = 200;
    private PhotoSelector photoSelector;
    private PhotoGridAdapter originalPhotoAdapter;

    private PhotoGridController photoGridController;
    /**
     * Attach IDs gathered from upload callbacks; replaced with an empty list on each submit that
     * passes validation.
     */
    private List<Integer> attachIDs;
    /**
     * Path of the saved signature file; it stays empty until a signature is saved, and submitting
     * needs it.
     */
    private String image = null;

    private TimeSelectListener listener;

    /**
     * 保存签名图片
     *
     * @param paintView
     * @return 签名图片的物理路径
     */
    private String saveSignImage(PaintView paintView) {
        // Compresses the PaintView's cached bitmap to PNG at quality 100 in memory, then writes
        // the bytes to a file in the cache folder, creating the folder if needed.
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        String path = null;
        try {
            File dirFile = new File(PhotoBitmapUtil.getCacheDirPath(SignForActivity.this) + PHOTO_DIR);
            if (!dirFile.exists()) {//如果文件夹不存在
                dirFile.mkdirs();//创建文件夹
            }

            // The file name is fixed, so each saved signature overwrites the previous one.
            path = dirFile.getAbsolutePath() + File.separator + "signName.png";
            baos = new ByteArrayOutputStream();
            paintView.getCacheBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] buffer = baos.toByteArray();
            if (buffer != null) {
                fos = new FileOutputStream(new File(path));
                fos.write(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the method returns null, so image stays empty and checkAndSubmit
            // asks for a signature again.
            path = null;
        } finally {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.debug(LOG_TAG, "保存的签名图片路径_path===" + path + ">>>>>>>>>>>>>>>");
        return path;
    }

    /**
     * Handles the reply to the sign-for form request sent by inflateContent.
     */
    private ResultListener<Waybill> resultListener = new ResultListener<Waybill>() {


        @Override
        public void onFinish() {
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<Waybill> result) {
            // Clears the finished request so a later submit can create a new one.
            loader = null;
            hideProgress();
            if (result != null) {
                Logger.debug("type_signFor_send>>>>>>>>" + JSON.toJSONString(result));
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    showToast(getString(R.string.tv_short_home_sign_success));
                    // On success, returns result code 12 to the calling screen, clears the form
                    // and closes.
                    setResult(12);
                    resetForm();
                    finish();
                } else {
                    showErrorToast(result);
                }
            } else {
                Logger.error("签收失败");
                showToast(getString(R.string.tv_short_home_sign_fail));
            }
        }
    };

    /**
     * 封装表单内容
     *
     * @param returnTag 用于识别请求
     */
    private void inflateContent(int returnTag) {
        // Fills entity from the form and sends it. It must run after all uploads finish, because
        // it reads attachIDs and signer.
        if (entity == null) {
            entity = new Waybill();
        }
        String remark = sign_remark.getText().toString().trim();
        entity.timestamp = TimeUtils.getTimestamp();
        // The waybill number is sent only when the screen is not in "02" mode.
        if (!"02".equals(type) && waybillNoStr != null) {
            entity.waybillNo = waybillNoStr;
        }
        entity.shipmentNo = shipmentNoStr;
        // The time view holds minutes only ("yyyy-MM-dd HH:mm"). Appending ":" and the current
        // second makes it match DATE_FORMAT_SECOND, and it is then converted to a compact form
        // with milliseconds.
        String time_str = time.getText().toString() + ":" + TimeUtils.getCurrentSecond();
        String date = TimeUtils.convertTime(time_str, DATE_FORMAT_SECOND, "yyyyMMddHHmmssSSS");

        //时间+毫秒
        entity.time = date;
        entity.signer = signer;
        // By this point the signature's ID has been removed from attachIDs, so only photo IDs are
        // sent here.
        entity.attachIDs = attachIDs.toArray(new Integer[]{});
        entity.remark = remark;
        Logger.debug(LOG_TAG, JSON.toJSONString(entity) + ">>>>>>>>>>签收表单参数");
        loader = new NetRequest<>(context, resultListener, returnTag);
        loader.start(entity);
    }

    /**
     * 上传签字图片
     *
     * @param path
     */
    private void uploadSignImage(String path) {
        // Uses the same attach name and type as the photos; the result comes back to this
        // activity's onSuccess as the last callback.
        String photoName = PhotoInfo.AttachTypeName.TYPE_SIGN_IMAGE;
        String attachType = PhotoInfo.AttachType.TYPE_SIGN;
        String ext = PhotoBitmapUtil.getImageFormat(path);
        FileUploader fileUploader = new FileUploader(context);
        fileUploader.setListener(SignForActivity.this);
        fileUploader.startUploadWithType(path, photoName, ext, attachType);
        showProgressContainer();
    }

    /**
     * initDateTime runs first so the time text, date and picker listener exist before the views
     * use them.
     */
    private void initWindow() {
        initDateTime();
        setTitleText(R.string.btn_short_home_sign_for);
        photoExplain.setText(R.string.upload_explain);
        initPhotoGrid();
        shipmentNoStr = getIntent().getStringExtra("shipmentNo");
        type = getIntent().getStringExtra("dispatchType");
        // Dispatch type "02" switches the label and number shown from the waybill to the shipment.
        if (type != null && type.equals("02")) {
            waybillNo.setText(R.string.str_sign_for_shipmentno);
            wabybillNumber.setText(shipmentNoStr);
        } else {
            waybillNoStr = getIntent().getStringExtra("waybillNo");
            waybillNo.setText(R.string.tv_short_home_sign_weybillno);
            wabybillNumber.setText(waybillNoStr);
        }
    }

    private void initViews() {
        signLayout.setOnClickListener(this);
        signDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        sign_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text as it was before the change, so onTextChanged can restore it.
                pre = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (InputValidator.containsEmoji(s.toString())) {
                    // setText fires this watcher again with the restored text, which then passes
                    // the check and updates the counter. Clamping at 0 keeps the cursor index from
                    // going negative when the earlier text is shorter than 2 characters.
                    String restored = pre;
                    sign_remark.setText(restored);
                    sign_remark.setSelection(Math.max(0, restored.length() - 2));
                    s = sign_remark.getText().toString();
                }
                // Counts down from the limit; a 15-character remark shows 185.
                commentRemain.setText(String.valueOf(MAX_REMARK_LENGTH - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        signPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View pop_dialog = LayoutInflater.from(context).inflate(R.layout.pop_writing, null);
                ScreenUtils screenUtils = new ScreenUtils(SignForActivity.this);
                if (popupWindow_sign == null) {
                    // The popup is created only on the first tap: full screen width and half the
                    // screen height, so 960 px on a 1920 px screen.
                    popupWindow_sign = new PopupWindow(pop_dialog, screenUtils.getScreenWidth(), (int) (screenUtils.getScreenHeight() * 0.5));
                }
                popupWindow_sign.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                popupWindow_sign.setAnimationStyle(R.style.popup_select_way);
                popupWindow_sign.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
                popupWindow_sign.setFocusable(true);
                popupWindow_sign.setOutsideTouchable(true);
                final FrameLayout fl_tablet_view = (FrameLayout) pop_dialog.findViewById(R.id.flayout_tablet_view);
                Button pop_cancel_button = (Button) pop_dialog.findViewById(R.id.pop_tablet_cancel);
                Button pop_ok_button = (Button) pop_dialog.findViewById(R.id.pop_tablet_ok);
                final PaintView paintView = new PaintView(context);
                fl_tablet_view.addView(paintView);
                paintView.requestFocus();
                pop_ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The returned path becomes image, which checkAndSubmit needs before it
                        // will submit.
                        image = saveSignImage(paintView);
                        if (!TextUtils.isEmpty(image)) {
                            signPeople.setText("您已手写签名");
                        }
                        if (popupWindow_sign != null) {
                            popupWindow_sign.dismiss();
                        }
                        // Clears the drawing after saving so the pad starts blank the next time it
                        // opens.
                        paintView.clear();
                    }
                });
                pop_cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow_sign != null) {
                            popupWindow_sign.dismiss();
                        }
                        paintView.clear();

                    }
                });
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSubmit();
            }
        });
    }

    private void showDatePicker() {
        // Opens at the date from initDateTime; TimeSelectListener writes the picked value back
        // into the time view.
        GcDateTimePopup popup = new GcDateTimePopup(SignForActivity.this, "", 2, date, listener);
        popup.setAnimationStyle(R.style.popup_select_way);
        popup.showAtBottom(time);
        popup.setTextSize(15);
        popup.setVisibleItems(7);
        popup.setPickerType(2);
        // Lets the user pick years from 30 years before to 50 years after the current year.
        popup.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 30);
        popup.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 50);
    }

    /**
     * 初始化时间
     */
    private void initDateTime() {
        String dateTimeNow;
        // Formatting the current time to minutes and parsing it back gives a Date with seconds set
        // to zero.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MINUTE, Locale.getDefault());
        try {
            dateTimeNow = TimeUtils.formatCurrentTime(DATE_FORMAT_MINUTE);
            date = sdf.parse(dateTimeNow);
            time.setText(sdf.format(date));
        } catch (Exception e) {
            // If parsing fails, the picker starts at the current instant and the time view is not
            // set here.
            date = new Date();
        }
        listener = new TimeSelectListener();
    }

    private void checkAndSubmit() {
        // Reads the number from the view, since that is what the user sees and what gets
        // validated.
        waybillNoStr = wabybillNumber.getText().toString();
        // Checks run in order: waybill number (skipped in "02" mode), then signature, then at
        // least one photo. The first one that fails shows its toast and stops.
        if (!"02".equals(type) && TextUtils.isEmpty(waybillNoStr)) {
            ToastUtil.showToast(context, getString(R.string.please_get_waybill_no));
        } else if (TextUtils.isEmpty(image)) {
            ToastUtil.showToast(context, getString(R.string.str_please_sign_name));
        } else if (originalPhotoAdapter.photoPaths.size() == 0) {
            ToastUtil.showToast(context, getString(R.string.please_upload_least_one_photo));
        } else {
            // A fresh list makes sure IDs from an earlier failed attempt do not count toward the
            // totals in onSuccess.
            attachIDs = new ArrayList<>();
            if (originalPhotoAdapter.photoPaths.size() != 0) {
                uploadPhotos();
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadPhotos() {
        List<String> paths = originalPhotoAdapter.photoPaths;
        String photoName = PhotoInfo.AttachTypeName.TYPE_SIGN_IMAGE;
        String attachType = PhotoInfo.AttachType.TYPE_SIGN;
        // Starts one uploader per photo. onSuccess counts the results, not their order, to know
        // when every photo is done.
        for (int i = 0; i < paths.size(); i++) {
            FileUploader fileUploader = new FileUploader(context);
            fileUploader.setListener(SignForActivity.this);
            String path = paths.get(i);
            String ext = PhotoBitmapUtil.getImageFormat(path);
            fileUploader.startUploadWithType(path, photoName, ext, attachType);
        }
        showProgressContainer();
    }

    private void initPhotoGrid() {
        originalPhotoAdapter = new PhotoGridAdapter(SignForActivity.this, 3);
        origionalPhotoGrid.setAdapter(originalPhotoAdapter);
        // Sends picker intents through startActivityForResult so the chosen path comes back in
        // onActivityResult.
        photoSelector = new PhotoSelector(context) {
            @Override
            public void launchIntent(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }
        };
        photoGridController = new PhotoGridController(context, origionalPhotoGrid, originalPhotoAdapter, photoSelector);
    }

    private void resetForm() {
        wabybillNumber.setText("");
        sign_remark.setText("");
        // Clears the photo paths, then rebuilds the grid with a new adapter and controller.
        originalPhotoAdapter.photoPaths.clear();
        initPhotoGrid();
        PhotoBitmapUtil.clearPhotoCache(context);
    }

    @Override
    public void onSuccess(ResultEntity<PhotoInfo> result) {
        if (result != null && result.returnData != null) {
            attachIDs.add(result.returnData.attachID);
            // 照片全部上传完成后上传签名图片
            if (attachIDs.size() == originalPhotoAdapter.photoPaths.size()) {
                uploadSignImage(image);
            }
            // 最后返回的是签名图片
            if (attachIDs.size() == originalPhotoAdapter.photoPaths.size() + 1) {
                signer = result.returnData.attachID;
                if (signer != null) {
                    hideProgress();
                    if (attachIDs.contains(signer)) {
                        // signer is an Integer, so this removes that value from the list, not an
                        // item at that index.
                        attachIDs.remove(signer);
                    }
                    // The request tag 117 is passed to NetRequest so the form request can be
                    // identified.
                    inflateContent(117);
                }
            }
        } else {
            Logger.error("onSuccess() result is null!");
            if (result != null) {
                // A reply with errCode "10001" triggers a login-state check.
                if (result.returnMsg != null && result.returnMsg.errCode.equals("10001")) {
                    AppNavigator.checkLoginState(SignForActivity.this);
                }
            } else {
                ToastUtil.showToast(context, "上传图片失败");
            }
            hideProgress();
        }
    }

    @Override
    public void onFailure(ResultEntity<PhotoInfo> result) {
        hideProgress();
        // Replaces the message with errCode "1" before showing the error toast.
        result.returnMsg = new ReturnMsg();
        result.returnMsg.errCode = "1";
        showErrorToast(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoSelector != null) {
            // Gets the chosen or captured photo path for this request; an empty path adds nothing
            // to the grid.
            String path = photoSelector.getResultPath(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                photoGridController.addPhoto(path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Taps on the grid itself are ignored; any other click wired to this handler takes the
            // photo grid out of edit mode.
            case R.id.gv_all_photo:
                break;
            default:
                if (originalPhotoAdapter.isEditMode()) {
                    originalPhotoAdapter.setEditMode(false);
                    originalPhotoAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shorthome_sign_for);
        initWindow();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the picked date into the time view in minute format; a null date is only logged.
     */
    class TimeSelectListener implements DateSelectListener {

        @Override
        public void onDateSelected(Date date) {
            if (date == null) {
                Log.e("AbnormalBillingActivity", "date object is null");
            } else {
                DateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MINUTE, Locale.getDefault());
                time.setText(sdf.format(date));
            }
        }
    }
}
