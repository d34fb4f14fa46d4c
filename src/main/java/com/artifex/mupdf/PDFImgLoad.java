/*
 * Renders each page of a PDF into a JPEG file in the PDF's own folder and returns the file paths.
 * The constructor opens the document through MuPDFCore and works out the output folder.
 * loadPDFPages then runs an AsyncTask that draws each page into a full-page bitmap, saves it and
 * frees it. The callback gets onPreLoad before the work starts and onLoadCompleted with the paths
 * in page order afterwards.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PDFImgLoad {

    private MuPDFCore mCore;
    private final static String TAG = PDFImgLoad.class.getSimpleName() + ">>>>";
    /**
     * Page size is read from page 0 on the first run and then kept, so every page of this load and
     * of later loads is drawn at that one size.
     */
    private PointF srcPF = null;
    private Context mContext;
    private Bitmap mSrcEntireBm;
    private String cachImgPath;
    private LoadPDFImageCallBack loadPDFImageCallBack;
    private AsyncTask<Void, Void, ArrayList<String>> getImagesTask;

    /**
     * If MuPDFCore throws, the error is only logged and mCore stays null, so loadPDFPages later
     * reports an empty list. The folder is the text before the last "/", so "/sdcard/docs/a.pdf"
     * gives "/sdcard/docs".
     */
    public PDFImgLoad(Context context, String fileName, LoadPDFImageCallBack loadPDFImageCallBack) {
        mContext = context;
        try {
            mCore = new MuPDFCore(context, fileName);
            if (fileName.contains("/")) {
                cachImgPath = fileName.substring(0, fileName.lastIndexOf("/"));
                Log.i(TAG, "临时图片路径>" + cachImgPath);
            }
        } catch (Exception e) {
            Log.e(TAG,"加载>>> MuPDFCore error" + e.getMessage());
        }
        mContext = context;
        this.loadPDFImageCallBack = loadPDFImageCallBack;
    }


    private void drawPage(int page, Bitmap bitmap,
                          int pageW, int pageH,
                          int patchX, int patchY,
                          int patchW, int patchH) {

        if (mCore != null) {
            mCore.drawPage(page, bitmap, pageW, pageH, patchX, patchY, patchW, patchH);
        }
    }

    /**
     * Any existing file at the path is overwritten. Write errors are only printed, and the stream
     * is closed in its own try so a failed write still releases it.
     */
    private void saveBitmapToFile(Bitmap bitmap, String mFilePath) {
        File file = new File(mFilePath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fOut != null) {
                fOut.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void loadPDFPages() {
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so only the
        // newest load reaches the callback.
        if (getImagesTask != null) {
            getImagesTask.cancel(true);
            getImagesTask = null;
        }
        getImagesTask =
                new AsyncTask<Void, Void, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> doInBackground(Void... params) {
                        ArrayList<String> pagePaths = new ArrayList<>();
                        //获取总页数
                        int pageCount = mCore != null ? mCore.countPages() : 0;
                        for (int i = 0; i < pageCount; i++) {
                            if (srcPF == null) {
                                srcPF = mCore.getPageSize(i);
                            }
                            // Sizes are truncated to ints, so a 595.3 x 841.9 page becomes a 595 x
                            // 841 ARGB_8888 bitmap of about 2 MB.
                            mSrcEntireBm = Bitmap.createBitmap((int) srcPF.x, (int) srcPF.y,
                                    Bitmap.Config.ARGB_8888);
                            drawPage(i, mSrcEntireBm, (int) srcPF.x, (int) srcPF.y, 0, 0, (int) srcPF.x, (int) srcPF.y);
                            // Named by the current time in milliseconds and the page index.
                            String filePath = cachImgPath + "/" + System.currentTimeMillis() + "_" + i + ".jpg";
                            saveBitmapToFile(mSrcEntireBm, filePath);
                            pagePaths.add(filePath);
                            // Each bitmap is recycled right after it is saved, so only one page
                            // bitmap is held at a time.
                            mSrcEntireBm.recycle();
                            mSrcEntireBm = null;
                        }
                        return pagePaths;
                    }


                    // Runs on the main thread once doInBackground returns.
                    @Override
                    protected void onPostExecute(ArrayList<String> pagePaths) {

                        if (loadPDFImageCallBack != null) {
                            loadPDFImageCallBack.onLoadCompleted(pagePaths);
                        }

                    }

                    // Runs on the main thread before doInBackground starts.
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        if (loadPDFImageCallBack != null) {
                            loadPDFImageCallBack.onPreLoad();
                        }

                    }
                };

        getImagesTask.execute();
    }


    public interface LoadPDFImageCallBack {

        void onLoadCompleted(ArrayList<String> pagePath);

        void onPreLoad();

    }


}
