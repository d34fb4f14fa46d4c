package com.iss.ua.common.component.timer;

/**
 * 倒计时回调（在主线程调用）
 */
public interface CountDownListener {

    /**
     * 倒计时结束
     */
    void onFinish();

    /**
     * 每个间隔调用一次
     *
     * @param millsLeft 剩余毫秒数
     */
    void onTick(int millsLeft);
}
