/*
 * Sends account requests, each wrapping the Account in a RequestNetEntity and posting it to one
 * endpoint from AppConstants.UrlConfig. The balance, history and detail queries first move the
 * caller's timestamp onto the wrapper and clear it on the account. registerAccount clears
 * loginToken before posting to the login URL. The inherited entry points cast the Entity to
 * Account before delegating.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * 帐号接口集合
 */
public class AccountBiz extends BaseNetBiz {

    public AccountBiz(Context context) {
        super(context);
    }

    /**
     * Hands the inherited parsing the generic type ResultEntity<Account>, kept intact by the
     * anonymous TypeReference subclass.
     */
    @Override
    protected Type resultType() {
        return new TypeReference<ResultEntity<Account>>() {
        }.getType();
    }

    /**
     * 登录接口，请求前清除loginToken
     *
     * @param accountObject 注册参数
     */
    public ResultEntity<Account> registerAccount(Account accountObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        // The token is cleared on the caller's object, not on a copy. After the call the passed
        // Account has no loginToken, and any token it held is not sent to the login endpoint.
        accountObject.loginToken = null;
        request.paramObj = accountObject;
        return post(context, request, AppConstants.UrlConfig.loginUrl);

    }

    /**
     * 退出接口
     *
     * @param accountObject 退出参数
     */
    public ResultEntity<Account> updateAccount(Account accountObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.paramObj = accountObject;
        // Posts the account exactly as given, with no field moved or cleared, to the logout
        // endpoint.
        return post(context, request, AppConstants.UrlConfig.logoutUrl);
    }

    /**
     * 模糊查询
     *
     * @param accountObject 查询参数
     */
    public ResultEntity<Account> queryAccount(Account accountObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.paramObj = accountObject;
        // Unlike the balance, history and detail queries, nothing moves to the wrapper here, so
        // any timestamp stays inside paramObj.
        return post(context, request, AppConstants.UrlConfig.saasRouteUrl);
    }

    /**
     * 修改密码
     *
     * @param accountObject 密码改变参数
     */
    public ResultEntity<Account> changePassword(Account accountObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.paramObj = accountObject;
        // The account goes unchanged to the URL held in vehicleShipmentTypeUrl; no field is
        // cleared first.
        return post(context, request, AppConstants.UrlConfig.vehicleShipmentTypeUrl);
    }

    /**
     * 电话请求
     *
     * @param uploadRecordObject 帐号类
     */
    public ResultEntity<Account> requestCall(Account uploadRecordObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.paramObj = uploadRecordObject;
        // Logs only the label and the target URL, not the request body.
        com.iss.ua.common.util.log.Logger.debug(new String[]{"电话请求参数：", AppConstants.UrlConfig.serviceDetailUrl + ">>>>"});
        return post(context, request, AppConstants.UrlConfig.serviceDetailUrl);
    }

    /**
     * 查询帐号余额
     *
     * @param uploadRecordObject 帐号类
     */
    public ResultEntity<Account> queryAccountBalance(Account uploadRecordObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        // Same pattern in queryAccountHistory and queryAccountDetail: the timestamp is copied to
        // the wrapper and then nulled on the caller's account, so each of these calls mutates its
        // argument.
        request.timestamp = uploadRecordObject.timestamp;
        uploadRecordObject.timestamp = null;
        request.paramObj = uploadRecordObject;
        return post(context, request, AppConstants.UrlConfig.queryCompanyInfoUrl);
    }

    /**
     * 查询历史账号
     */
    public ResultEntity<Account> queryAccountHistory(Account uploadRecordObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.timestamp = uploadRecordObject.timestamp;
        uploadRecordObject.timestamp = null;
        request.paramObj = uploadRecordObject;
        return post(context, request, AppConstants.UrlConfig.updateDriverPicUrl);

    }

    /**
     * 查询用户详细信息
     */
    public ResultEntity<Account> queryAccountDetail(Account uploadRecordObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.timestamp = uploadRecordObject.timestamp;
        uploadRecordObject.timestamp = null;
        request.paramObj = uploadRecordObject;
        return post(context, request, AppConstants.UrlConfig.sendAppIdUrl);

    }

    /**
     * 查询用户基本信息
     *
     * @param uploadRecordObject 帐号类
     */
    public ResultEntity<Account> queryAccountInfo(Account uploadRecordObject) {
        RequestNetEntity<Account> request = new RequestNetEntity<>();
        request.paramObj = uploadRecordObject;
        return post(context, request, AppConstants.UrlConfig.driverInformationUrl);
    }

    /**
     * These three return null without sending anything. fetch, modify and remove route here, so
     * their callers must expect a null result.
     */
    public ResultEntity<Account> onAccountLoaded(Account uploadRecordObject) {
        return null;
    }

    public ResultEntity<Account> onAccountDeleted(Account uploadRecordObject) {
        return null;
    }

    public ResultEntity<Account> onAccountSaved(Account uploadRecordObject) {
        return null;
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        // The cast throws ClassCastException when an entity other than Account is passed, and the
        // same holds for every entry point below.
        Account account = (Account) entity;
        return onAccountLoaded(account);
    }

    @Override
    public ResultEntity search(Entity entity) {
        Account account = (Account) entity;
        return queryAccountHistory(account);
    }

    /**
     * create sends through queryAccountInfo, which leaves any timestamp inside paramObj. search goes
     * through queryAccountHistory, which moves it to the wrapper.
     */
    @Override
    public ResultEntity create(Entity entity) {
        Account account = (Account) entity;
        return queryAccountInfo(account);
    }

    @Override
    public ResultEntity modify(Entity entity) {
        Account account = (Account) entity;
        return onAccountSaved(account);
    }

    @Override
    public ResultEntity remove(Entity entity) {
        Account account = (Account) entity;
        return onAccountDeleted(account);
    }
}
