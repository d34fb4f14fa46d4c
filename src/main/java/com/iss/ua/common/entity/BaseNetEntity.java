/*
 * Holds the request fields shared by network calls (terminal type, login token, device id, check
 * code and paging) and builds the check code from a request body.
 */
package com.iss.ua.common.entity;

import android.text.TextUtils;

import com.iss.ua.common.crypto.Md5Digest;

import java.util.Locale;

/**
 * Common属性及Common方法封装类
 */
public class BaseNetEntity<E extends Entity> extends BaseEntity {

    private static final String SEC_PREFIX = "HY";

    /**
     * Joins the fixed prefix, AppTypes.APP_TYPE and the body (a null body counts as empty), hashes
     * the result with Md5Digest and lowercases the hash using the default locale.
     */
    public static String createSecCode(String body) {
        String org = SEC_PREFIX + AppTypes.APP_TYPE + (body == null ? "" : body);
        return !TextUtils.isEmpty(org) ?
                Md5Digest.md5(org)
                        // 大写-->小写
                        .toLowerCase(Locale.getDefault())
                : null;

    }

    /**
     * 终端类型
     */
    public static class AppTypes {
        public static final String APP_TYPE = "APP_03";

        private AppTypes() {
        }
    }

    /**
     * 终端类型
     */
    public String appType;

    /**
     * 登录Token
     */
    public String loginToken;

    /**
     * 设备唯一标识
     */
    public String deviceId;

    /**
     * 验证数据信息
     */
    public String secCode;

    /**
     * 分页对象
     */
    public PageBean pageBean;

}
