/*
 * Shows a pdf as a swipeable pager of page images. initWindow reads the location from the
 * launching Intent. An http or https address is downloaded through DownloadManager into a file
 * named after the current time, and a broadcast receiver opens that file when the matching
 * download completes. Any other value is opened directly as a local file. PDFImgLoad renders the
 * pages to image files and calls back onLoadCompleted, which fills the pager. onDestroy
 * unregisters the receiver and deletes the rendered images.
 */
package com.zd.driver.modules.proxybook.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.artifex.mupdf.PDFImgLoad;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.imageviewer.origin.ImageOriginPager;
import com.iss.ua.common.component.imageviewer.origin.ImageOriginPagerAdapter;
import com.iss.ua.common.file.FileOpener;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.modules.proxybook.launcher.ProxyBookLauncher;

import java.io.File;
import java.util.ArrayList;

public class ProxyBookAuthResultActivity extends IlsDriverBaseActivity implements PDFImgLoad.LoadPDFImageCallBack{
    @ViewInject(id= R.id.ua_imageviewer_pagerviewer)
    private ImageOriginPager pageViewer;
    /**
     * Set only by startDownload. It stays null when a local file is opened, so onDestroy skips the
     * unregister in that case.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Id returned by enqueue. The completion broadcast carries the id of whichever download
     * finished, and only a matching id opens the file.
     */
    private long downloadId;
    /**
     * Assigned in enqueueDownload before enqueue, so the path is ready by the time the receiver
     * fires.
     */
    private String localPdfPath;
    /**
     * Set in onLoadCompleted so that onDestroy can delete each rendered page image.
     */
    private ArrayList<String> renderedPagePaths;
    private static final String PDF_EXTENSION=".pdf";
    /**
     * initWindow runs after setContentView, so the layout is in place before any download or
     * rendering starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ua_pdf_page_view);
        setTitleText(R.string.str_scan_proxy_result_title);
        initWindow();
    }

    /**
     * A missing file is only logged, and the pager stays empty. Otherwise PDFImgLoad reports back
     * through onPreLoad and onLoadCompleted on this activity.
     */
    private void openPdf(String path){
        File file=new File(path);
        if (!file.exists()){
            Logger.error("查看 pdf 文件不存在");
            return;
        }
        PDFImgLoad pdfImgLoad=new PDFImgLoad(this,path,this);
        pdfImgLoad.loadPDFPages();
    }

    private void startDownload(String pdfPath) {
        downloadReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent!=null){
                    // The id is -1 when the extra is absent.
                    long ttid=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                    if (downloadId==ttid){
                        hideProgress();
                        openPdf(localPdfPath);
                    }
                }
            }
        };
        // The receiver is registered before enqueueDownload so that a download which completes
        // quickly is still seen.
        registerReceiver(downloadReceiver,new IntentFilter(DownloadManager
                .ACTION_DOWNLOAD_COMPLETE));
        enqueueDownload(pdfPath);
    }

    private void enqueueDownload(String pdfPath){
        try {
            showProgress(getString(R.string.str_download_proxy_hit));
            DownloadManager downloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri pdfUri=Uri.parse(pdfPath);
            DownloadManager.Request request=new DownloadManager.Request(pdfUri);
            // initViews builds the destination file from the current milliseconds, so each
            // download gets its own file.
            localPdfPath=initViews();
            Logger.info("下载文件路径："+localPdfPath);
            Uri localUri=Uri.fromFile(new File(localPdfPath));
            request.setDestinationUri(localUri);
            downloadId=downloadManager.enqueue(request);
        }catch (Exception e){
            hideProgress();
            Logger.error("下载文件失败>"+pdfPath);
        }
    }

    public boolean isHttpUrl(String url) {
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     *
     * 方法名称: initWindow
     * 功能描述: 获取 pdf 地址，网络地址先下载，本地文件直接打开
     *
     *
     */
    private void initWindow(){
        Intent intent=getIntent();
        if (intent!=null){
            String pdfPath=intent.getStringExtra(ProxyBookLauncher.PROXY_PDF_PATH);
            if (TextUtils.isEmpty(pdfPath)){
                Logger.error("pdf 文件路径为空");
                return;
            }
            if (isHttpUrl(pdfPath)){
                startDownload(pdfPath);
            }else {
                openPdf(pdfPath);
            }
        }
    }

    /**
     *
     * 方法名称: initViews
     * 功能描述: 生成下载到本地的 pdf 文件路径
     *
     *
     */
    private String initViews(){
        // For example, a millis value of 123 gives the name "123.pdf". FileOpener.getSaveFile
        // decides the folder.
        String localPath=System.currentTimeMillis()+PDF_EXTENSION;
        File localPdf=FileOpener.getSaveFile(context,localPath);
        return localPdf.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is why this null check is needed.
        if (downloadReceiver!=null){
            unregisterReceiver(downloadReceiver);
        }
        // Only the rendered page images are deleted here. The downloaded pdf at localPdfPath is
        // left in place.
        if (renderedPagePaths!=null&&renderedPagePaths.size()>0){
            Logger.debug("开始清理生成缓存pdf 图片>>");
            for (int i=0;i<renderedPagePaths.size();i++){
                File picFile=new File(renderedPagePaths.get(i));
                if (picFile.exists()){
                    picFile.delete();
                }
            }
        }
    }

    @Override
    public void onPreLoad() {
        showProgressContainer();
    }

    @Override
    public void onLoadCompleted(ArrayList<String> images) {
        // Keeps the image paths for the cleanup in onDestroy.
        renderedPagePaths=images;
        hideProgress();
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter receives the screen width in pixels together with the page image paths.
        int screenWidth=dm.widthPixels;
        ImageOriginPagerAdapter pagerAdapter=new ImageOriginPagerAdapter(this,images,screenWidth);
        // Asks the pager to keep three offscreen pages, then starts on the first page.
        pageViewer.setOffscreenPageLimit(3);
        pageViewer.setAdapter(pagerAdapter);
        pageViewer.setCurrentItem(0);
    }
}
