/*
 * Uploads one local file as a multipart/form-data POST on a background AsyncTask and reports the
 * outcome to a ResultCallback. A start method stores the path and optional form values in instance
 * fields. createUploadTask then copies them into finals for a new task, whose doInBackground calls
 * uploadFile2. uploadFile2 writes session and device fields, any non-null optional fields and the
 * file bytes, and returns the response body only on HTTP 200. onPostExecute parses a non-empty
 * body as ResultEntity<PhotoInfo> for onSuccess; an empty result becomes onFailure with code "1".
 * The listener is read when the task finishes, so it must be set by then for the caller to see any
 * result.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.crypto.Md5Digest;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.DeviceUtil;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.prefs.ResultCallback;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

/**
 * 上传文件
 */
public class FileUploader {
    /**
     * Only sent as the value of the Charset request header.
     */
    private static final String CHARSET = "UTF-8";
    /**
     * Applied to both the connect and the read timeout, so each phase may wait up to 20 seconds.
     */
    private static final int TIMEOUT_MS = 20000;

    private String tag;
    private Context context;
    private String filePath;
    private String attachTypeName;
    private String fileType;
    private String attachType;
    /**
     * Receives onSuccess or onFailure; while null, outcomes are only logged.
     */
    private ResultCallback listener;

    /**
     * Replaced on every start call, because an AsyncTask instance can be executed only once.
     */
    private AsyncTask<Integer, Integer, String> uploadTask;

    public FileUploader(Context context) {
        tag = getClass().getName();
        this.context = context;
    }

    /**
     * Reports a failure with the given code and no message.
     */
    private void sendCode(int code) {
        sendResult(code, null);
    }

    /**
     * Wraps the numeric code as a string, e.g. 1 becomes "1", in a ResultEntity and passes it to
     * onFailure.
     */
    private void sendResult(int errorCode, String errMsg) {
        if (listener != null) {
            ResultEntity resultEntity =
                    new ResultEntity<>(String.valueOf(errorCode), errMsg);
            listener.onFailure(resultEntity);
        } else {
            Logger.error(tag, "responseError() listener is null!");
        }
    }

    /**
     * Create upload task
     */
    private void createUploadTask() {
        // Snapshot taken on the calling thread so the background run keeps these values even if a
        // later start call changes the fields; getFilePath turns an empty path into null.
        final String taskFilePath = getFilePath();
        final String taskAttachTypeName = attachTypeName;
        final String taskFileType = fileType;
        final String taskAttachType = attachType;
        uploadTask = new AsyncTask<Integer, Integer, String>() {

            @Override
            protected String doInBackground(Integer... params) {
                String result = null;
                String filePath = taskFilePath;
                // Upload file.
                if (!TextUtils.isEmpty(filePath)) {
                    // For a null attachType both branches make the same call, and uploadFile2 then
                    // leaves out the attachType part.
                    if (taskAttachType != null) {
                        result = uploadFile2("file", taskAttachTypeName, taskFileType,
                                new File(filePath), AppConstants.UrlConfig.insertAttachmentUrl, taskAttachType);
                    } else {
                        result = uploadFile2("file", taskAttachTypeName, taskFileType,
                                new File(filePath), AppConstants.UrlConfig.insertAttachmentUrl, null);
                    }
                } else {
                    // result stays null, so onPostExecute reports failure code 1.
                    Logger.error(tag, "doInBackground() getFilePath is null!");
                }
                // Return result
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread. A non-empty body is parsed as ResultEntity<PhotoInfo>
                // and delivered through onSuccess.
                if (!TextUtils.isEmpty(result)) {
                    // The anonymous TypeReference keeps the PhotoInfo type argument so fastjson
                    // can build the nested data object.
                    ResultEntity resultEntity = JSON.parseObject(result, new TypeReference<ResultEntity<PhotoInfo>>() {
                    }.getType());
                    // A null parse result or a missing listener is only logged here; onFailure is
                    // not called.
                    if (listener != null && null != resultEntity) {
                        listener.onSuccess(resultEntity);
                    } else {
                        Logger.error(tag, "onPostExecute() resultEntity/listener is null");
                    }
                } else {
                    // Response is null.
                    notifyFailure();
                    Logger.error(tag, "onPostExecute() result is null");
                }
            }
        };
    }

    /**
     * 请求失败时通知监听器
     */
    private void sendFailure(final String msg) {
        sendResult(1, msg);
    }

    /**
     * 通知监听器
     */
    private void notifyFailure() {
        sendResult(1, null);
    }

    /**
     * Folds "" into null so callers handle one "no path" case.
     */
    public String getFilePath() {
        return (filePath != null && filePath.length() > 0) ? filePath : null;
    }

    /**
     * Upload file.
     */
    public String uploadFile2(String filename, String attachTypeName, String fileType, File file, String RequestURL, String attachType) {
        String result = null;
        // A random UUID separates the parts, making a clash with bytes inside the file unlikely.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        // The file part is always labelled image/jpeg, whatever the file holds.
        String CONTENT_TYPE_OCTET_STREAM = "image/jpeg";
        DataOutputStream dos = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = null;
            url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Charset", CHARSET);
            conn.addRequestProperty("connection", "keep-alive");
            // The boundary in this header must match the "--" + BOUNDARY lines written between
            // parts, or the server cannot split the body.
            conn.addRequestProperty("Content-Type", CONTENT_TYPE
                    + "; boundary=" + BOUNDARY);
            // Checked before getOutputStream, so no body is written for a missing file; the
            // finally block still disconnects.
            if (null == file || !file.exists()) {
                if (file == null) {
                    Logger.error(tag, "uploadFile() file is null!");
                } else if (!file.exists()) {
                    Logger.error(tag, "uploadFile() file is not exist!");
                }
                return null;
            }
            dos = new DataOutputStream(conn.getOutputStream());

            // 公共字段
            StringBuffer generalParams = new StringBuffer();
            String deviceId = DeviceUtil.getDeviceId(context);
            // secCode is the lower-cased MD5 hex of a fixed prefix joined to the device ID.
            String content = "HYAPP_03" + deviceId;
            String secCode = Md5Digest.md5(content).toLowerCase(Locale.getDefault());
            // If the token is null, StringBuffer.append writes the text "null" as the field value.
            String token = SessionPrefs.getToken(context);

            // Each part is "--BOUNDARY", CRLF, a Content-Disposition line, a blank line, the
            // value, CRLF; e.g. "--b\r\nContent-Disposition: form-data;
            // name=\"appType\"\r\n\r\nAPP_03\r\n".
            generalParams.append(PREFIX);
            generalParams.append(BOUNDARY);
            generalParams.append(LINE_END);
            generalParams
                    .append("Content-Disposition: form-data; name=\"appType\""
                            + LINE_END);

            generalParams.append(LINE_END);
            generalParams.append("APP_03");
            generalParams.append(LINE_END);
            generalParams.append(PREFIX);
            generalParams.append(BOUNDARY);
            generalParams.append(LINE_END);
            generalParams
                    .append("Content-Disposition: form-data; name=\"deviceId\""
                            + LINE_END);

            generalParams.append(LINE_END);
            generalParams.append(deviceId);
            generalParams.append(LINE_END);
            generalParams.append(PREFIX);
            generalParams.append(BOUNDARY);
            generalParams.append(LINE_END);
            generalParams
                    .append("Content-Disposition: form-data; name=\"loginToken\""
                            + LINE_END);

            generalParams.append(LINE_END);
            generalParams.append(token);
            generalParams.append(LINE_END);
            generalParams.append(PREFIX);
            generalParams.append(BOUNDARY);
            generalParams.append(LINE_END);
            generalParams
                    .append("Content-Disposition: form-data; name=\"secCode\""
                            + LINE_END);

            generalParams.append(LINE_END);
            generalParams.append(secCode);
            generalParams.append(LINE_END);

            // Optional parts are skipped only for null; an empty string is still sent as an empty
            // part.
            if (attachTypeName != null) {
                generalParams.append(PREFIX);
                generalParams.append(BOUNDARY);
                generalParams.append(LINE_END);
                generalParams
                        .append("Content-Disposition: form-data; name=\"attachTypeName\"" + LINE_END);
                generalParams.append(LINE_END);
                generalParams.append(attachTypeName);
                generalParams.append(LINE_END);
            }

            if (fileType != null) {
                generalParams.append(PREFIX);
                generalParams.append(BOUNDARY);
                generalParams.append(LINE_END);
                generalParams
                        .append("Content-Disposition: form-data; name=\"fileType\"" + LINE_END);
                generalParams.append(LINE_END);
                generalParams.append(fileType);
                generalParams.append(LINE_END);
            }

            if (attachType != null) {
                generalParams.append(PREFIX);
                generalParams.append(BOUNDARY);
                generalParams.append(LINE_END);
                generalParams
                        .append("Content-Disposition: form-data; name=\"attachType\"" + LINE_END);
                generalParams.append(LINE_END);
                generalParams.append(attachType);
                generalParams.append(LINE_END);
            }

            // 文件字段
            generalParams.append(PREFIX);
            generalParams.append(BOUNDARY);
            generalParams.append(LINE_END);
            generalParams.append("Content-Disposition: form-data; name=\""
                    + filename + "\"; filename=\"" + file.getName()
                    + "\"" + LINE_END);
            generalParams.append("Content-Type: "
                    + CONTENT_TYPE_OCTET_STREAM + LINE_END);
            generalParams.append(LINE_END);
            // All text parts and the file part header go out in one write, encoded with the
            // platform default charset.
            dos.write(generalParams.toString().getBytes());

            is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len = 0;
            // Streams the file in 1024-byte chunks, so the whole file is never held in memory.
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            is.close();
            // CRLF ends the file data, then "--BOUNDARY--" marks the end of the whole body.
            dos.write(LINE_END.getBytes());
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());

            dos.flush();
            // Sends the request and waits for the status; any code but 200, such as 201 or 500,
            // leaves result null.
            int res = conn.getResponseCode();
            Logger.debug(tag, "response code:" + res);
            if (200 == res) {
                Logger.debug(tag, "request success:"
                        + conn.getContentType());
                InputStream input = conn.getInputStream();
                is = input;
                int ss;
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while ((ss = input.read(buffer)) != -1) {
                    outStream.write(buffer, 0, ss);
                }
                // The body is decoded with the platform default charset.
                result = new String(outStream.toByteArray());
                outStream.close();
                Logger.debug(tag, "result : " + result);
            } else {
                Logger.error(tag, "upload request error, error code : " + res);
            }
        } catch (MalformedURLException e) {
            // Every failure is logged, and result stays null so the caller sees a failure.
            Logger.error(tag, e, "uploadFile() MalformedURLException");
        } catch (IOException e) {
            Logger.error(tag, e, "uploadFile() IOException");
        } catch (Exception e) {
            Logger.error(tag, e, "uploadFile() Exception");
        } finally {
            // Also runs after the early return for a missing file; the streams are closed before
            // the connection is disconnected.
            try {
                if (is != null) {
                    is.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
                Logger.error(tag, "close input/output stream exception" + e.getMessage());
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Set callback listener.
     *
     * @param listener
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Start upload file.
     *
     * @param filePath
     */
    public void startUploadFile(String filePath) {
        this.filePath = filePath;
        createUploadTask();
        // No params are passed, as doInBackground ignores them.
        uploadTask.execute();
    }

    /**
     * Only stores the path; every start method overwrites it before creating a task.
     */
    public void setFilePath(String path) {
        this.filePath = path;
    }

    /**
     * Clears attachType so that no attachType part is sent.
     */
    public void startUpload(String filePath, String attachTypeName, String fileType) {
        this.filePath = filePath;
        this.attachTypeName = attachTypeName;
        this.fileType = fileType;
        this.attachType = null;
        createUploadTask();
        uploadTask.execute();
    }

    /**
     * Fields persist between calls. startUploadFile does not clear attachType, so a value from an
     * earlier startUploadWithType is still sent with it; startUpload sends none.
     */
    public void startUploadWithType(String filePath, String attachTypeName, String fileType, String attachType) {
        this.filePath = filePath;
        this.attachTypeName = attachTypeName;
        this.fileType = fileType;
        this.attachType = attachType;
        createUploadTask();
        uploadTask.execute();
    }

    /**
     * Always null; results arrive only through the listener.
     */
    public ResultEntity getResult() {
        return null;
    }
}
