/*
 * Builds ACTION_VIEW intents that let installed apps open a local file or a URL, taking the MIME
 * type from the file extension when none is given. openFile and openUrl check their arguments,
 * call createIntent and start the activity, showing a Toast instead of throwing when that fails.
 * getMimeType relies on getFileExtension, which strips the fragment, query and directory parts
 * before taking the extension. getSaveRootPath prefers mounted external storage, falls back to the
 * app's internal files directory, and creates the image subdirectory under the chosen root.
 */
package com.iss.ua.common.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

import com.iss.ua.common.util.log.Logger;

public class FileOpener
{
    /**
     * Relative subdirectory that getSaveRootPath appends to the chosen storage root.
     */
    private static final String IMAGE_DIR = "iss/ilsdriver/img";

    /**
     * 创建打开指定文件路径的Intent，如果MIMETYPE无法识别时，MIMETYPE会被设置为"*\/*";
     * @param path  文件路径
     * @return      返回的Intent
     */
    public static Intent createIntent(String path, String mimetype)
    {
        return createIntent(path, mimetype, false);
    }

    /**
     * fromNetwork decides how path becomes a Uri: a URL is parsed as it stands, while a local path
     * is wrapped through File into a file Uri. FLAG_ACTIVITY_NEW_TASK lets the intent be started
     * from a context that is not an Activity.
     */
    public static Intent createIntent(String path, String mimetype, boolean fromNetwork)
    {
        // A null or empty mimetype is replaced by the extension lookup, so "report.pdf" gets the
        // type that MimeTypeMap reports for "pdf".
        if (TextUtils.isEmpty(mimetype))
        {
            mimetype = getMimeType(path);
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUri;
        if (fromNetwork)
        {
            fileUri = Uri.parse(path);
        }
        else
        {
            File file = new File(path);
            fileUri = Uri.fromFile(file);
        }

        intent.setDataAndType(fileUri, mimetype);
        return intent;
    }

    /**
     * Returns the storage root followed by the image subdirectory and creates that directory when
     * it is missing. The result stays null if an exception is thrown before path is assigned.
     */
    public static String getSaveRootPath(Context context){
        String path = null;
        try{

            File rootPath = null;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                rootPath = Environment.getExternalStorageDirectory();
            }

            // rootPath can only be null here when external storage is not mounted, so the internal
            // files directory becomes the root.
            if (rootPath == null)
            {
                Logger.debug("用户手机无SD 卡，或SD 卡不可用");
                rootPath = context.getFilesDir();

            }
            path = rootPath.toString() + File.separator+IMAGE_DIR;
            File dir = new File(path);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }catch (Exception e){
            Logger.debug("getSaveRootPath Exception:"+e.getMessage());
        }
        return path;
    }

    /**
     * 根据文件扩展名获取文件 的MIME类型
     * @param path  文件路径；如果是URL，则应该包含文件扩展名
     * @return      文件对应的MIME类型。如果无法识别，则返回"* /*"
     */
    public static String getMimeType(String path)
    {
        String ext = getFileExtension(path);
        String mimetype = "application/epub+zip";

        if (!"epub".equals(ext))
        {
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            mimetype = mtm.getMimeTypeFromExtension(ext);
            if (TextUtils.isEmpty(mimetype))
            {
                mimetype = "*/*";
            }
        }
        return mimetype;
    }

    /**
     * 使用调用系统注册的程序打开本地文件。
     * 该文件必须真的存在于本地磁盘中
     * @param ctx   上下文
     * @param path  文件路径
     */
    public static void openFile(Context ctx, String path)
    {
        openFile(ctx, path, null);
    }

    /**
     * 使用调用系统注册的程序打开本地文件。该文件必须真的存在于本地磁盘中
     * @param ctx       上下文
     * @param path      文件路径
     * @param mimetype  文件MIME类型
     */
    public static void openFile(Context ctx, String path, String mimetype)
    {
        // Null arguments throw, but a missing file or a directory only shows a Toast and the
        // method returns normally, so callers get no failure signal.
        if (ctx == null)
        {
            throw new IllegalArgumentException("argument ctx is null.");
        }
        if (path == null)
        {
            throw new IllegalArgumentException("argument path is null.");
        }
        if (!isFile(path))
        {
            String msg = String.format("Can't open this file. Path :%s, is not a file path, or file not exists.", path);
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent intent = createIntent(path, mimetype);
            try
            {
                // Any exception from startActivity, such as ActivityNotFoundException when no app
                // handles the type, is turned into a Toast.
                ctx.startActivity(intent);
            }
            catch (Exception e)
            {
                Toast.makeText(ctx, "Cannot open file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取文件扩展名。
     * @param path  文件路径
     * @return      文件扩展名，不带'.';如果没有扩展名，则返回空.
     */
    public static String getFileExtension(String path)
    {
        String ext = "";
        if (!TextUtils.isEmpty(path))
        {
            // 去掉尾部#Frag
            int idx = path.lastIndexOf('#');
            // The idx > 0 test leaves a string that starts with '#' or '?' untouched, while the
            // '/' test below uses >= 0 so that a leading slash is still stripped.
            if (idx > 0)
            {
                path = path.substring(0, idx);
            }
            // 去掉查询参数
            idx = path.lastIndexOf('?');
            if (idx > 0)
            {
                path = path.substring(0, idx);
            }
            // 去掉路径前缀
            idx = path.lastIndexOf('/');
            if (idx >= 0)
            {
                path = path.substring(idx + 1);
            }
            // 获取扩展名
            if (!TextUtils.isEmpty(path))
            {
                idx = path.lastIndexOf('.');
                // A name with no dot gives "", and a trailing dot as in "file." also gives "". A
                // leading dot as in ".bashrc" gives "bashrc".
                if (idx >= 0)
                {
                    ext = path.substring(idx + 1);
                }
            }
        }
        return ext;
    }

    /**
     * 使用系统注册的程序打开网络文件
     */
    public static void openUrl(Context context, String url){
        openUrl(context, url, null);
    }

    public static void openUrl(Context ctx, String url, String mimetype)
    {
        if (ctx == null)
        {
            throw new IllegalArgumentException("argument ctx is null.");
        }
        if (url == null)
        {
            throw new IllegalArgumentException("argument url is null.");
        }

        // Passing true makes createIntent parse the url directly instead of treating it as a file
        // path.
        Intent intent = createIntent(url, mimetype, true);
        try
        {
            ctx.startActivity(intent);
        }
        catch (Exception e)
        {
            Toast.makeText(ctx, "Cannot open this network file.", Toast.LENGTH_SHORT).show();
        }
    }

    public static File getSaveFile(Context ctx, String fileName){
        // If getSaveRootPath returns null, new File(null, fileName) resolves fileName on its own,
        // relative to the working directory.
        String rootPath = getSaveRootPath(ctx);
        return new File(rootPath, fileName);
    }

    /**
     * 判断路径是否为文件路径，主要判断路径是否存在，不是目录。
     * @param path 路径
     * @return true表示是文件，false表示不是文件（可能不存在对应的文件，或对应的是目录）
     */
    public static boolean isFile(String path)
    {
        // A path that does not exist returns false, and so does a path that exists but is a
        // directory.
        File f = new File(path);
        return (f != null && f.exists() && !f.isDirectory());
    }
}
