/*
 * Downloads a pdf with a blocking HTTP GET and saves it in the "download" folder under external
 * storage, named after the last path segment of the URL. The whole response body is first buffered
 * in memory and then written to the file in one call. Everything runs on the calling thread, and
 * Android forbids network access on the main thread, so this must be called from another thread.
 */
package com.zd.driver.modules.shorthome.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.iss.ua.common.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfDownloader {
    private static final String TAG= PdfDownloader.class.getSimpleName();
    /**
     *
     * 方法名称: downloadPdf
     * 功能描述: 下载 pdf 到本地
     *
     *
     * @param urlStr
     */
    public static void downloadPdf(final String urlStr){

        HttpURLConnection connection=null;
        try {
            URL url=new URL(urlStr);
            connection=(HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            // The connect and read timeouts are 5 s each. A SocketTimeoutException is an
            // IOException and ends in the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            Logger.error(new String[]{TAG,"connection.getResponseCode()="
                    + connection.getResponseCode()});
            // Only a 200 response writes a file. Any other status returns without output.
            if (connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                InputStream inputStream=connection.getInputStream();
                byte[] buffer=new byte[1024];
                ByteArrayOutputStream swapStream=new ByteArrayOutputStream();
                BufferedOutputStream bufferWriter=new BufferedOutputStream(
                        swapStream);
                try {
                    int read;
                    // read returns -1 at the end of the stream, which stops the loop.
                    while ((read=inputStream.read(buffer))>0){
                        bufferWriter.write(buffer,0,read);
                    }
                } finally {
                    inputStream.close();
                }
                // Closing the buffered writer flushes its remaining bytes into swapStream. Without
                // this, toByteArray could miss up to the last 8192 buffered bytes.
                bufferWriter.close();
                String rootPath=Environment.getExternalStorageDirectory()
                        +"/download/";
                // The last path segment becomes the file name, so "…/a/b/file.pdf?v=2" is saved as
                // "file.pdf?v=2". A file that already has that name is overwritten.
                String[] urls=urlStr.split("/");
                String filePath=rootPath+urls[urls.length-1];
                File file=new File(filePath);
                // The download folder must already exist. Otherwise FileNotFoundException, an
                // IOException, is thrown and only logged.
                FileOutputStream fos=new FileOutputStream(file);
                try {
                    fos.write(swapStream.toByteArray());
                } finally {
                    fos.close();
                }
                connection.disconnect();
                if (file.exists()){
                    Uri path=Uri.fromFile(file);
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(path, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }catch (IOException e){
            // MalformedURLException is also an IOException, so an invalid URL is only logged here
            // as well.
            Logger.error(new String[]{TAG,e.getMessage()});
        } finally {
            if (connection!=null){
                connection.disconnect();
            }
        }
    }
}
