/*
 * Defines fixed string constants naming photo lists and the position within them, plus attachment
 * fields for type, type name, file type and file; each is matched by its exact text.
 */
package com.zd.zdsdk.config;

public class PhotoKeys {
    public static final String systemPhotoListKey = "system_photo_list";
    public static final String systemPhotoPositionKey = "system_photo_position";
    public static final String abnormalPhotoListKey = "abnormal_photo_list";
    public static final String abnormalPhotoPositionKey = "abnormal_photo_position";
    public static final String attachTypeKey = "attachType";
    public static final String attachTypeNameKey = "attachTypeName";
    public static final String fileTypeKey = "fileType";
    public static final String fileKey = "file";

}
