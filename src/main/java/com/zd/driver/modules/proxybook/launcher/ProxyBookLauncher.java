/*
 * Starts the pdf viewing screen, ProxyBookAuthResultActivity, and passes the pdf location as an
 * Intent extra under PROXY_PDF_PATH. launchSample sends a fixed remote address through the same
 * launch path.
 */
package com.zd.driver.modules.proxybook.launcher;

import android.content.Context;
import android.content.Intent;

import com.zd.driver.modules.proxybook.ui.ProxyBookAuthResultActivity;

public class ProxyBookLauncher {
    //代办单的pdf文件路径
    public static final String PROXY_PDF_PATH="proxyPdfPath";
    private ProxyBookLauncher(){}
    public static void launchSample(Context context){
        launch(context,"https://files.example/docs/sample.pdf");
    }
    /**
     *
     * 方法名称: launch
     * 功能描述: 打开代办单 pdf 查看页面
     *
     *
     * @param context
     * @param pdfPath
     */
    public static void launch(Context context,String pdfPath){
        Intent intent=new Intent(context,ProxyBookAuthResultActivity.class);
        // The activity downloads an http or https value first and opens any other non-empty value
        // as a local file path.
        intent.putExtra(PROXY_PDF_PATH,pdfPath);
        context.startActivity(intent);
    }
}
