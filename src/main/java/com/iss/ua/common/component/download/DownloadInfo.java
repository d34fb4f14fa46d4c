/*
 * Record of one download: its database row id, source URL, local file path, downloaded and total
 * byte counts, and a status code; toString joins every field as comma-separated name=value pairs.
 */
package com.iss.ua.common.component.download;

public class DownloadInfo {
    public Long id;
    public String filename;
    public String url;
    public Long downloadedSize;
    public Long totalSize;
    public String localPath;
    /**
     * DownloadManager2 compares this boxed value with int status constants, which unboxes it, so
     * it must be non-null there.
     */
    public Integer status;

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(id).append(", ");
        builder.append("filename=").append(filename).append(", ");
        builder.append("url=").append(url).append(", ");
        builder.append("downloadedSize=").append(downloadedSize).append(", ");
        builder.append("totalSize=").append(totalSize).append(", ");
        builder.append("localPath=").append(localPath).append(", ");
        builder.append("status=").append(status);
        return builder.toString();
    }
}
