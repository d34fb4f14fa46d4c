/*
 * Packs files and directory trees into one Zip archive and unpacks a Zip archive into a directory,
 * reporting success as a boolean instead of throwing. zipFiles opens a single ZipOutputStream and
 * hands each existing source path to addToZip, which recurses through directories and writes one
 * entry per regular file. unzipFile walks the archive's entries and creates folders and files
 * under the target directory. All three methods read the shared static bufferSize, so a change
 * made through setBufferSize affects every later call from any thread.
 */
package com.iss.ua.common.compress;

import com.iss.ua.common.util.log.Logger;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 文件的Zip压缩或解压缩类.
 */
public class FileZipUtil {

    /** TAG. */
    private static final String TAG = "FileZipUtil";

    /** 缓冲区大小. */
    private static int bufferSize = 1024 * 1024;

    /**
     * 设置缓冲区大小.
     *
     * @param bufferSize 缓冲区大小.
     */
    public static void setBufferSize(int bufferSize) {
        // The value sizes the byte arrays and the buffered streams in every method here, so it
        // should be positive: BufferedInputStream and BufferedOutputStream reject a size of zero
        // or less.
        FileZipUtil.bufferSize = bufferSize;
    }

    /**
     * 将文件添加到压缩流中.
     *
     * @param dstFile 需要被压缩的文件，可以为文件夹.
     * @param zos 压缩包输出流.
     * @param rootPath 文件在压缩包中的上级路径.
     * @throws IOException IO异常.
     */
    private static void addToZip(File dstFile, ZipOutputStream zos, String rootPath) throws IOException {
        // 构造最终文件路径名称
        StringBuilder rootPathNew = new StringBuilder(rootPath);
        // The separator is added only after a non-blank parent, so a top-level file a.txt becomes
        // entry "a.txt", while a child b.txt of folder docs becomes "docs" + File.separator +
        // "b.txt", using the platform separator as it is.
        rootPathNew.append((rootPath.trim().length() == 0) ? "" : File.separator).append(dstFile.getName());

        String rootPathNewName = rootPathNew.toString();

        // Only regular files produce entries; a directory adds nothing of its own, so an empty
        // folder leaves no trace in the archive.
        if (!dstFile.isDirectory()) {

            Logger.debug(TAG, "zipFile rootpath = ", rootPathNewName);

            // 待压缩的文件
            byte[] buffer = new byte[bufferSize];
            BufferedInputStream bis =
                    new BufferedInputStream(new FileInputStream(dstFile), bufferSize);

            try {
                // The entry must be opened before its bytes are written; if an entry of the same
                // name was already written, putNextEntry throws, and zipFiles turns that into a
                // false result.
                zos.putNextEntry(new ZipEntry(rootPathNewName));
                int length;

                while ((length = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, length);
                }
            } finally {
                bis.close();
            }

            zos.flush();
            // closeEntry ends this entry so that the next putNextEntry starts a new one.
            zos.closeEntry();

            return;
        }

        // 压缩文件夹下所有子项
        File[] childFileAry = dstFile.listFiles();

        for (File file : childFileAry) {
            // Children receive this directory's entry name as their parent, so their entry names
            // nest under it.
            addToZip(file, zos, rootPathNewName);
        }
    }

    /**
     * 解压缩Zip文件到指定的文件夹.
     *
     * @param srcZipPath Zip文件路径.
     * @param distPath 解压的目标目录.
     * @return 是否解压成功.
     */
    public static boolean unzipFile(String srcZipPath, String distPath) {
        boolean result = false;
        InputStream is = null;
        OutputStream os = null;
        ZipFile zipFile = null;

        Logger.debug(TAG, "unZipFile srcPath = ", srcZipPath);

        try {
            File distFile = new File(distPath);
            // 创建File对象
            if (!distFile.exists()) {
                distFile.mkdirs();
            }

            // 创建ZipFile
            zipFile = new ZipFile(srcZipPath);

            // 得到Zip文件中所有的条目
            Enumeration<?> entries = zipFile.entries();

            // 目标目录的规范路径，用于防止条目路径跳出目标目录
            String canonicalDistPath = distFile.getCanonicalPath() + File.separator;

            // 读取每一个条目
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // The entry name is joined to the raw distPath here, while the check below
                // compares canonical forms of both paths.
                String filePath = distPath + File.separator + entry.getName();

                Logger.debug(TAG, "unZipFile filePath = ", filePath);

                // 构造新File对象
                File entryFile = new File(filePath);

                // 跳过位于目标目录之外的条目
                if (!entryFile.getCanonicalPath().startsWith(canonicalDistPath)) {
                    // With target /data/out, an entry "../x.txt" resolves to /data/x.txt, fails
                    // the prefix test against "/data/out/" and is skipped without error; the
                    // trailing separator also keeps a sibling such as /data/out2 from passing.
                    continue;
                }

                // 如果条目为文件夹，则创建该文件夹
                if (entry.isDirectory()) {
                    if (!entryFile.exists()) {
                        entryFile.mkdirs();
                    }
                } else {
                    // 如果文件不存在,则创建该文件
                    if (!entryFile.exists()) {
                        File parent = entryFile.getParentFile();

                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        entryFile.createNewFile();
                    }

                    // 创建输入输出流对象
                    is = zipFile.getInputStream(entry);
                    // FileOutputStream truncates an existing file, so an entry overwrites any file
                    // already at the same path.
                    os = new FileOutputStream(entryFile);

                    int length;
                    byte[] buffer = new byte[bufferSize];

                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }

                    // Streams are closed after each entry, so the finally block only has to close
                    // the pair that was open when an exception struck.
                    is.close();
                    os.close();
                }
            }

            // 关闭ZipFile
            zipFile.close();
            // Reached only when every entry has been written or skipped; a corrupt archive or any
            // write error leaves the result false after logging.
            result = true;
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, e.getMessage());
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, e.getMessage());
                }
            }

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * 将多个文件或文件夹压缩为一个Zip文件.
     *
     * @param srcFilePath 需要压缩的文件路径集合.
     * @param distPath 生成的Zip文件路径.
     * @param comment 压缩包注释.
     * @return 是否压缩成功.
     */
    public static boolean zipFiles(Collection<String> srcFilePath, String distPath, String comment) {
        boolean result = false;
        ZipOutputStream zos = null;

        try {
            // The destination file is created or truncated at once, before any source path is
            // checked.
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(distPath), bufferSize));
            zos.setComment(comment);

            for (String srcPath : srcFilePath) {
                Logger.debug(TAG, "zipFiles srcPath = ", srcPath);

                File srcFile = new File(srcPath);

                // Missing sources are skipped without changing the result, so a list made only of
                // missing paths still returns true.
                if (!srcFile.exists()) {
                    continue;
                }

                addToZip(srcFile, zos, "");
            }

            result = true;
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        } finally {
            if (zos != null) {
                try {
                    // Closing writes the archive's central directory and comment, so the Zip file
                    // is only complete after this call.
                    zos.close();
                } catch (IOException e) {
                    Logger.error(TAG, e, e.getMessage());
                }
            }
        }

        return result;
    }
}
