/*
 * A singleton background job that uploads stored statistics: doWork calls runInBackground, which
 * runs StatisticsUploader.uploadAll. The finished flag marks an instance as started. onJobDone
 * then replaces the singleton with a fresh instance, so StatisticsRecorder can start a new upload
 * after the previous one has delivered.
 */
package com.iss.ua.common.component.statistics;

import android.content.Context;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ConsumingTask;

class StatisticsSyncTask extends ConsumingTask {

    private static final String tag = StatisticsSyncTask.class
            .getSimpleName();

    private static StatisticsSyncTask instance;

    private Context context;

    private boolean finished;

    private StatisticsSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Replaces the stored context on every call, so the upload uses the most recent caller's
     * application context.
     */
    public synchronized static StatisticsSyncTask getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsSyncTask(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The argument is ignored and null is returned.
     */
    protected Statistics runInBackground(Statistics entity) {
        StatisticsUploader uploader = new StatisticsUploader(context);
        uploader.uploadAll();
        return null;
    }

    @Override
    protected void onResult(Entity result) {
        onStatisticsResult((Statistics) result);
    }

    protected void onStatisticsResult(Statistics result) {
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets finished as soon as the task starts; StatisticsRecorder.triggerUpload reads it so this
     * instance is not started twice.
     */
    @Override
    protected synchronized void onStart() {
        this.finished = true;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void onProgress(Entity progress) {
    }

    @Override
    protected void deliverResult(Entity result) {
        super.deliverResult(result);
        onJobDone((Statistics) result);
    }

    /**
     * Replaces the singleton with a new, unstarted instance that keeps this context, so the next
     * getInstance call returns a task that can be started again.
     */
    protected void onJobDone(Statistics result) {
        Logger.debug(tag, "jobDone.");
        StatisticsSyncTask.instance = new StatisticsSyncTask(this.context);
    }

    @Override
    protected Entity doWork(Entity entity) {
        return runInBackground((Statistics) entity);
    }
}
