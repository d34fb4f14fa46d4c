/*
 * Version-check reply whose nullable Boolean flags are read through null-safe checks.
 */
package com.zd.zdsdk.version.entity;

import com.iss.ua.common.entity.ReturnData;

/**
 * APP版本升级实体
 */
public class AppVersion extends ReturnData<AppVersion> {

    public Boolean hasNewVersion;  //是否有新版本
    public Boolean isForce;    //是否强制更新
    public String lastAppVersion;  //最新的版本号
    public String appSize;        //安装包大小
    public String versionDesc;    //版本介绍
    public String downloadUrl;

    /**
     * 是否存在新版本
     */
    public boolean checkHaveNewVersion(){
        // A missing flag stays null and counts as false, which avoids a NullPointerException from
        // unboxing.
        return hasNewVersion != null && hasNewVersion;
    }

    /**
     * 是否强制更新
     */
    public boolean checkIsForce(){
        // The same null-as-false rule applies here.
        return isForce!= null && isForce;
    }
}
