/*
 * Counts down a fixed total on the main looper: start drops any pending tick, fixes an end time in
 * uptime and schedules the tick runnable, which reports the time left and reschedules itself until
 * that end time passes, then calls onFinish and stops.
 */
package com.iss.ua.common.component.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start后每个间隔回调一次onTick(剩余毫秒)，到0时回调onFinish。cancel后可再次start，重新从总时长开始
 * <p>
 * Ticks run on the main thread, so the helper may be created and started from any thread.
 * </p>
 */
public class CountDownHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long totalMillis;
    private final CountDownListener listener;
    private int intervalMillis;
    /** 结束时刻(uptimeMillis) */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownHelper.this) {
                // Left is measured against endTime on each run, so a late run reports less time
                // rather than moving the end.
                long left = endTime - SystemClock.uptimeMillis();
                if (left <= 0) {
                    listener.onFinish();
                    return;
                }
                listener.onTick((int) left);
                // Waiting min(interval, left) makes the last run land on endTime: with 400 ms left
                // and a 1000 ms interval it waits 400 ms, and that run calls onFinish.
                handler.postAtTime(this, SystemClock.uptimeMillis() + Math.min(intervalMillis, left));
            }
        }
    };

    /**
     * @param totalSeconds 总时长(秒)
     */
    public CountDownHelper(int totalSeconds, CountDownListener listener) {
        this.totalMillis = totalSeconds * 1000L;
        this.listener = listener;
    }

    /**
     * 开始（或重新开始）倒计时
     *
     * @param delayMillis    开始前的等待(毫秒)
     * @param intervalMillis 回调间隔(毫秒)
     */
    public synchronized void start(long delayMillis, int intervalMillis) {
        // Dropping the pending tick first keeps a restart from running two chains of ticks.
        cancel();
        this.intervalMillis = intervalMillis;
        long startTime = SystemClock.uptimeMillis() + delayMillis;
        endTime = startTime + totalMillis;
        // The first tick comes one interval after the delay.
        handler.postAtTime(tick, startTime + intervalMillis);
    }

    /**
     * 停止倒计时，不回调onFinish
     */
    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
