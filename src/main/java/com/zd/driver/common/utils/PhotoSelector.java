/*
 * Shows a bottom popup offering gallery, camera or cancel, launches the matching system intent,
 * and turns the later activity result back into a file path. Subclasses supply launchIntent, which
 * sends each intent through whichever host starts activities for result; that host must pass its
 * onActivityResult arguments back to getResultPath. Camera and crop requests first store their
 * target path in captureImagePath or cropImagePath, so getResultPath must be called on the same
 * instance that launched them. Camera results are rotated by EXIF and saved again through
 * PhotoBitmapUtil, gallery picks are resolved through the media store, and crop results count only
 * once the output file exists.
 */
package com.zd.driver.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zd.driver.R;

import java.io.File;
import java.io.IOException;

/**
 * Photo选择器
 */
public abstract class PhotoSelector {
    /**
     * 系统拾取照片结果request常量
     */
    private static final int REQUEST_PICK = 101;
    /**
     * 相机拍照结果request常量
     */
    private static final int REQUEST_CAPTURE = 102;
    /**
     * 裁剪结果request常量
     */
    private static final int REQUEST_CROP = 103;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 相机拍摄隐式Intent的uri
     */
    private String captureImagePath;
    /**
     * 裁剪完成后图片的保存路径
     */
    private String cropImagePath;
    /**
     * 打开的PopupWindow的引用
     */
    private PopupWindow popupWindow;
    /**
     * LayoutInflater的引用
     */
    private LayoutInflater inflater;
    /**
     * 对应的Layout的View
     */
    private View contentView;
    /**
     * 系统拾取Btn
     */
    private TextView systemButton;
    /**
     * 拍照拾取Btn
     */
    private TextView shootButton;
    /**
     * 取消Btn
     */
    private TextView cancelButton;

    /**
     * 构造方法需要传入的参数也需要，因为拾取的方式 要在弹出来的PopupWindow之中选择
     *
     * @param context 上下文
     */
    public PhotoSelector(Context context) {
        // The context is kept because startCrop, startCameraCapture and getResultPath need it
        // later for file paths and the content resolver; initViews must run before bindListeners,
        // which attaches listeners to the buttons it creates.
        this.context = context;
        // 初始化Views
        initViews(this.context);
        // 给按钮绑定监听
        bindListeners();
    }

    /**
     * 初始化PopupWindow的视图及按钮
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        // 填充布局文件
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain the three TextView ids looked up below, because bindListeners
        // dereferences each of them.
        contentView = inflater.inflate(R.layout.popup_select_way_photo, null);
        // 初始化按钮
        systemButton = (TextView) contentView.findViewById(R.id.tv_bitmap_system);
        shootButton = (TextView) contentView.findViewById(R.id.tv_bitmap_shoot);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_bitmap_cancel);
        // 构造popupWindow
        popupWindow = new PopupWindow(context);
        // 设置背景透明
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        // A transparent background lets the inflated layout's own appearance show at the edges of
        // the popup.
        popupWindow.setBackgroundDrawable(background);
        // 设置View
        popupWindow.setContentView(contentView);
        // Full width with content height; combined with the BOTTOM gravity in show, this makes the
        // popup a bar across the bottom of the screen.
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置动画风格
        popupWindow.setAnimationStyle(R.style.popup_select_way);
        // 获取焦点
        popupWindow.setFocusable(true);
    }

    /**
     * 进行PopupWindow的控件的监听绑定
     */
    private void bindListeners() {
        // Each action launches its intent first and then dismisses; dismissing only closes the
        // popup and does not affect the activity already launched.
        shootButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调取相机拍摄
                startCameraCapture();
                dismiss();
            }
        });
        // 系统相册按钮
        systemButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 调取系统相册选择
                startGalleryPick();
                // 退出
                dismiss();
            }
        });
        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 退出
                dismiss();
            }
        });
    }

    /**
     * 抽象方法 留待子类实现 方便调取不同的结果 类库Fragment/Activity
     *
     * @param intent      启动用的Intent
     * @param requestCode 请求码
     */
    public abstract void launchIntent(Intent intent, int requestCode);

    /**
     * 从Uri保存图片并跳入裁剪界面
     *
     * @param uri 源照片uri
     */
    public void startCrop(Uri uri) {
        // return-data is false, so the cropped image is written to the file given as "output"
        // instead of coming back in the result intent; getResultPath checks that file.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        // 支持剪切照相pick
        cropIntent.putExtra("crop", "true");
        // aspect宽长比
        cropIntent.putExtra("aspectX", 9998);
        cropIntent.putExtra("aspectY", 9999);
        // 输出图片大小
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        // 回传
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        // Names are built from a timestamp with second resolution, so two calls in the same second
        // produce the same path; the path is kept in cropImagePath for the REQUEST_CROP check.
        String path = PhotoBitmapUtil.createPhotoFilePath(context);
        // 设置File
        File file = new File(path);
        // 结果图片的路径保存
        cropImagePath = file.getAbsolutePath();
        // 回传File
        cropIntent.putExtra("output", Uri.fromFile(file));
        // 跳入裁剪界面
        launchIntent(cropIntent, REQUEST_CROP);
    }

    /**
     * 启动具体方法
     */
    public void show(View rootView) {
        // The root view only identifies the window the popup attaches to; the offsets are zero, so
        // the popup sits flush against the bottom edge.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 启动相机拍摄
     */
    private void startCameraCapture() {
        // 创建拾取照片意图
        Intent takePictureFromCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 得到存储路径
        captureImagePath = PhotoBitmapUtil
                .createPhotoFilePath(context);
        File file = new File(captureImagePath);
        if (!file.exists()) {
            // 创建文件
            try {
                // The empty file is created so the path already exists when it is handed to the
                // camera through EXTRA_OUTPUT; an IOException is only printed, and the intent is
                // launched anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 回传图片Uri
        takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));
        // The photo is written to captureImagePath, and the result arrives later as
        // REQUEST_CAPTURE, which rotates and saves that file again.
        launchIntent(takePictureFromCameraIntent, REQUEST_CAPTURE);
    }

    /**
     * 启动系统相册选择
     */
    private void startGalleryPick() {
        // The data Uri that comes back refers to a media store row, and getResultPath reads that
        // row's DATA column.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        launchIntent(intent, REQUEST_PICK);
    }

    /**
     * 关闭PocupWindow
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 返回Photo的路径
     *
     * @param requestCode Fragment/Activity的onActivityResult传回的requestCode
     * @param resultCode  Fragment/Activity的onActivityResult传回的resultCode
     * @param data        Fragment/Activity的onActivityResult传回的data
     * @return photo的路径
     */
    public String getResultPath(int requestCode, int resultCode, Intent data) {
        String photoPath = null;
        // Any result other than RESULT_OK, such as a cancel, returns null, and so does a request
        // code that is not one of the three.
        if (resultCode == Activity.RESULT_OK) {
            // 拍照
            if (requestCode == REQUEST_CAPTURE) {
                // 返回处理后的图片的path
                photoPath = PhotoBitmapUtil.rotateAndSave(captureImagePath,
                        context);
            } // 相册选择
            else if (requestCode == REQUEST_PICK) {
                // 返回相册中选中图片的路径
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                // Only the DATA column is requested, and the path is taken from the first row.
                Cursor cursor = context.getContentResolver().query(
                        data.getData(), projection, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        // 获取columnIndex
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        // 返回获取到的path
                        if (columnIndex >= 0) {
                            // getColumnIndex returns -1 when the column is absent; in that case
                            // the path stays null.
                            photoPath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // The cursor is closed in finally so it is released even if reading a row
                    // throws.
                    cursor.close();
                }
            } // 裁剪结果
            else if (requestCode == REQUEST_CROP) {
                // A crop can report RESULT_OK without writing output, so the path is returned only
                // when the file was actually created.
                if (new File(cropImagePath).exists()) {
                    // 返回path
                    photoPath = cropImagePath;
                }
            }
        }
        return photoPath;
    }
}
