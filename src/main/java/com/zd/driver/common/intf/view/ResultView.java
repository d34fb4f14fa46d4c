/*
 * Screen contract used by presenters: loading toggles plus result display.
 */
package com.zd.driver.common.intf.view;

import com.iss.ua.common.entity.ResultEntity;

public interface ResultView {
    void showLoading();

    void showResult(ResultEntity result);

    void hideLoading();
}
