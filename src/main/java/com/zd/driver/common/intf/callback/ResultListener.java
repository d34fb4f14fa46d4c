/*
 * Callback contract for one network request: a finish signal and a typed result.
 */
package com.zd.driver.common.intf.callback;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;

public interface ResultListener<T extends BaseNetEntity> {
    void onFinish();

    void onResult(ResultEntity<T> result);
}
