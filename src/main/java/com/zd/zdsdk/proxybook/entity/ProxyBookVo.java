/*
 * Data holder for a proxy pickup code check, carrying encrypted data and file references.
 */
package com.zd.zdsdk.proxybook.entity;

import com.iss.ua.common.entity.ReturnData;

/**
 * 代领凭码
 */
public class ProxyBookVo extends ReturnData<ProxyBookVo> {

    public String encData;
    public String fileUrl;
    public String fileId; //文件服务器Id
}
