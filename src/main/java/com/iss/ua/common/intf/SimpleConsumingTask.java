/*
 * A ConsumingTask with empty onProgress, onStart and onCancel, so a subclass only supplies doWork
 * and onResult.
 */
package com.iss.ua.common.intf;

import com.iss.ua.common.entity.Entity;

public abstract class SimpleConsumingTask<E extends Entity> extends
        ConsumingTask<E> {

    @Override
    protected void onProgress(E progress) {
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onCancel() {
    }


}
