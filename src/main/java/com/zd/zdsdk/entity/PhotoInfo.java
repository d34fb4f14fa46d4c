/*
 * Describes one uploaded attachment: its id, file name, URLs in three sizes, file size, status and
 * type codes. FileType lists lowercase file extensions, AttachType lists two-digit type codes, and
 * AttachTypeName lists type-name strings.
 */
package com.zd.zdsdk.entity;

public class PhotoInfo extends com.iss.ua.common.entity.ReturnData<PhotoInfo>{
	public Integer attachID;
	public String fileName;
	public String fileUrl;
    public String driverNo;
	public String fileType;
	public String attachType;
	public String bigFileUrl;
	public String middleFileUrl;
	public String smallFileUrl;
	public String fileSize;
	public String status;
	public String attachTypeName;
	
	public static class FileType{
		/**
		 * The extensions are lowercase, so an uppercase extension such as "JPG" does not equal
		 * TYPE_IMAGE_JPG.
		 */
		public static String TYPE_IMAGE_JPEG ="jpeg";
		public static String TYPE_IMAGE_PNG = "png";
		public static String TYPE_IMAGE_GIF = "gif";
		public static String TYPE_IMAGE_JPG ="jpg";
		public static String TYPE_IMAGE_BMP = "bmp";
	}
	
	/**
	 * Codes "01" to "04" are text and are compared with the String field attachType.
	 */
	public static class AttachType{
		public static String TYPE_SIGN = "01"; //签收图片
		public static String TYPE_HEAD = "02";
		public static String TYPE_ABNORMAL = "03"; //异常图片
		public static String TYPE_OPENWAYBILL = "04";
	}
	
	public static class AttachTypeName{
		public static String TYPE_WAYBILL_IMAGE = "hylm_waybill_picture";
		public static String TYPE_SIGN_IMAGE = "hylm_sign_picture";
		public static String TYPE_EXCEPTION_IMAGE = "hylm_exception_picture";
		public static String TYPE_HEADPIC_IMAGE = "hylm_headpic_picture";
	}

	
	
}
