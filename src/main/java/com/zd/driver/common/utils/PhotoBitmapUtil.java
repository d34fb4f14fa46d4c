package com.zd.driver.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.iss.ua.common.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * PhotoBitmap相关处理工具类
 */
public class PhotoBitmapUtil {
    /**
     * 日期时间格式
     */
    public static final String DATE_PATTERN = "yyyyMMddHHmmss";
    /**
     * Log前缀标识
     */
    private static final String TAG = "PhotoBitmapUtil===";
    /**
     * 裁剪结果pick常量
     */
    public static final int REQUEST_CODE_PICK = 101;
    /**
     * png文件后缀名
     */
    public static final String PNG_SUFFIX = ".png";
    /**
     * 保存照片的文件夹名称
     */
    private static final String PHOTO_DIR_NAME = "/ZDPhoto";

    /**
     * 私有构造方法 禁止new
     */
    private PhotoBitmapUtil() {
        // do nothing...
    }

    /**
     * 角度旋转
     *
     * @param angle  被旋转的角度
     * @param bitmap 被旋转图片
     * @return 旋转角度后的图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Takes ownership of the input. When a rotated copy is made, the original is recycled, so
        // callers must use only the returned bitmap. On OutOfMemoryError the unrotated input comes
        // back instead. The input must not be null.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "内存溢出: " + e.getMessage());
        }
        // 如果resizedBitmap为空表示旋转失败 则将原图赋给resizedBitmap
        resizedBitmap = resizedBitmap == null ? bitmap : resizedBitmap;
        // Recycle the input only when a distinct rotated copy came back. If rotation failed, the
        // input is what gets returned, and recycling it would hand the caller a dead bitmap.
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * 缩放及采样图片
     *
     * @param path 图片文件路径
     * @return Bitmap 缩放及采样完成的Bitmap
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
          /*
           * 如果设置为true,decode方法将不返回Bitmap对象,但是可以得到图片的尺寸和类型写入outWidth,
           * outHeight和outMinType. 此技巧使得我们无需把图片的内容读入内存就可以读取图片. 这种技术使得我们可以先读取图片的尺寸和类型,
           * 再决定是否需要读取图片.
           */
        options.inJustDecodeBounds = false;
		/*
         * 取1/5的原是大小，即缩放比例为原来的 1/5，例如：原来为2000*4000，那么处理后为400*800。
		 */
        options.inSampleSize = 5;
        // The decoder rounds sample sizes down to a power of two, so 5 acts as 4: a 2000x4000 file
        // decodes to about 500x1000. An unreadable file gives null.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 获取缓存文件夹路径
     *
     * @param context 上下文
     * @return 缓存文件夹路径
     */
    public static String getCacheDirPath(Context context) {
        /*
		 * sd卡是挂载状态或sd卡不可卸载则使用SD作为缓存文件夹 否则使用内部存储作为缓存文件夹。
		 */
        String path = null;
        // External cache is used when storage is mounted or built in, internal cache otherwise.
        // The chosen root can change with storage state.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir().getPath();
        } else {
            path = context.getCacheDir().getPath();
        }
        return path;
    }

    /**
     * 将图片文件路径指向的文件旋转 并保存在系统指定路径下
     *
     * @param imagePath 旧的图片文件path
     * @param context   上下文
     * @return 新的图片路径
     */
    public static String rotateAndSave(String imagePath, Context context) {
        // The EXIF orientation is read from the file before decoding because the decoded bitmap
        // carries no orientation. Rotation happens before saving so the stored PNG is upright. The
        // input file is left untouched and the result is a new path, or null when decoding or
        // saving fails.
        String newImagePath = null;
        // 读取旋转角
        int rotate = readExifRotation(imagePath);
        // 采样并读取图片
        Bitmap newBitmap = decodeSampledBitmap(imagePath);
        if (newBitmap == null) {
            return null;
        }
        // 按旋转角旋转
        newBitmap = rotateBitmap(rotate, newBitmap);
        // 将图片保存到指定文件夹
        newImagePath = saveBitmapToFile(newBitmap, context);
        return newImagePath;
    }

    /**
     * 保存bitmap到指定目录
     *
     * @param bitmap  被保存的bitmap
     * @param context 上下文
     * @return 系统缓存文件夹中的新文件的路径 null说明保存失败
     */
    public static String saveBitmapToFile(Bitmap bitmap, Context context) {
        // The bitmap is always recycled in the finally block, even when writing fails, so the
        // caller must not touch it afterwards. PNG is lossless, so the quality value of 100 has no
        // effect.
        FileOutputStream outputStream = null;
        OutputStream streamTemp = null;
        // 生成文件完整路径
        String path = createPhotoFilePath(context);
        try {
            // 文件流准备
            outputStream = new FileOutputStream(path);
            streamTemp = outputStream;
            // 写入png格式
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, streamTemp);
        } catch (Exception e) {
            // Null tells the caller the file could not be written.
            path = null;
            e.printStackTrace();
        } finally {
            try {
                if (streamTemp != null) {
                    streamTemp.close();
                }
                if (bitmap != null) {
                    // 释放bitmap
                    bitmap.recycle();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 从Activity启动Intent
     *
     * @param source   源照片uri
     * @param activity 启动Itent的Activity
     */
    public static void cropImageFromActivity(Uri source, Activity activity) {
        startCropIntent(source, null, activity);
    }

    /**
     * 从Fragment启动Intent
     *
     * @param source   源照片uri
     * @param fragment 启动Itent的Fragment
     */
    public static void cropImageFromFragment(Uri source, Fragment fragment) {
        startCropIntent(source, fragment, null);
    }

    /**
     * 跳入裁剪界面
     *
     * @param source      源照片uri
     * @param activity    启动Itent的Activity
     * @param fragment    启动Itent的Fragment
     */
    private static void startCropIntent(Uri source, Fragment fragment, Activity activity) {
        // Each receiver is checked separately: passing both starts the crop screen twice, passing
        // neither starts nothing. The result is written back to the source uri and also returned
        // as data. The request code is 101, the same value PhotoSelector uses for a gallery pick.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(source, "image/*");
        // 支持剪切照相pick
        cropIntent.putExtra("crop", "true");
        // aspect宽长比
        cropIntent.putExtra("aspectX", 9998);
        cropIntent.putExtra("aspectY", 9999);
        // 输出图片大小
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        // 回传
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("output", source);
        if (fragment != null) {
            fragment.startActivityForResult(cropIntent, REQUEST_CODE_PICK);
        }
        if (activity != null) {
            activity.startActivityForResult(cropIntent, REQUEST_CODE_PICK);
        }
    }

    /**
     * 生成PNG文件全路径名
     *
     * @param context 上下文
     * @return 系统缓存文件夹中的新文件的路径
     */
    public static String createPhotoFilePath(Context context) {
        // 创建图片截存文件夹
        File photoFolder = new File(getCacheDirPath(context) + PHOTO_DIR_NAME);
        // The mkdirs result is not checked. If the folder cannot be made, the later write fails
        // and saveBitmapToFile returns null.
        if (!photoFolder.exists()) {
            photoFolder.mkdirs();
        }
        // 时间格式
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        // Names have one-second resolution, shaped as 14 digits plus ".png". Two calls within the
        // same second give the same path, and the later write replaces the earlier file.
        String now = format.format(new Date(System.currentTimeMillis()));
        StringBuilder nameBuilder = new StringBuilder();
        // 文件名
        nameBuilder.append("/").append(now).append(PNG_SUFFIX);
        return photoFolder + nameBuilder.toString();
    }

    /**
     * 根据文件路径得到文件格式
     *
     * @param path 图片文件路径
     * @return 文件格式 如: "jpeg, gif, png"...
     */
    public static String getImageFormat(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outMimeType without allocating pixels. A missing or non-image
        // file leaves it empty, which is reported as "png".
        BitmapFactory.decodeFile(path, options);
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            return "png";
        } else {
            // 去掉"image/"前缀
            return type.substring(6, type.length());
        }
    }

    /**
     * 读取图片的旋转角度
     *
     * @param path    图片路径
     * @return 图片的旋转角度
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exifInterface;
        try {
            // Only the three plain rotations map to an angle. Flips, transposes, a missing tag or
            // an IO error all give 0.
            exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // 判断旋转角度
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            Logger.error(TAG, "IO异常: " + e.getMessage());
        }
        return degree;
    }

    /**
     * 清除缓存照片
     *
     * @param context 上下文
     */
    public static void clearPhotoCache(Context context) {
        // Deletes only regular files in the photo folder; the folder itself stays. If the folder
        // is missing, listFiles gives null and nothing happens.
        File photoFolder = new File(getCacheDirPath(context) + PHOTO_DIR_NAME);
        File[] photos = photoFolder.listFiles();
        if (photos != null) {
            for (int i = 0; i < photos.length; i++) {
                if (photos[i].isFile()) {
                    new File(photos[i].getPath()).delete();
                }
            }
        }
    }
}
