/*
 * Receives the outcome of a request as a ResultEntity, through separate success and failure
 * methods.
 */
package com.zd.zdsdk.prefs;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;

/**
 * 请求结果回调
 */
public interface ResultCallback<T extends BaseNetEntity> {

	void onSuccess(ResultEntity<T> rlt);

	void onFailure(ResultEntity<T> rlt);
}
