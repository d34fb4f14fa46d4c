/*
 * The JSON message exchanged with the upload server: FileUploadTask serializes it for the
 * handshake and parses every text reply into it, reading rcode, fileId, position and url. Fields
 * left null are for replies or unused steps.
 */
package com.iss.ua.common.component.fileupload;

class FileUploadEntity {
    /** 握手 **/
    public static final int MSGTYPE_SHAKE = 0;
    /** 上传结果 **/
    public static final int MSGTYPE_RESULT = 1;
    /** 响应报文rcode字段：成功 **/
    public static final int RCODE_SUCCESS = 0;
    /** 响应报文rcode字段：失败 **/
    public static final int RCODE_FAIL = 1;
    /** 响应报文rcode字段：正在接收 **/
    public static final int RCODE_RECEIVING = 2;

    /** 消息类型 **/
    public Integer msgType;
    /** 上传唯一ID，用于文件断点续传 **/
    public String fileId;
    /** 上传文件名 **/
    public String fileName;
    /** 上传文件大小 **/
    public Long fileLength;
    /** 上传续传位置 **/
    public Long position;
    /** 响应code **/
    public Integer rcode;
    /** 上传成功后服务器返回的地址 **/
    public String url;
    /** 交易流水号 **/
    public String transId;
}
