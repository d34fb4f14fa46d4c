/*
 * A ResultV2Task with empty onStart, onProgress and onCancel, leaving doWork and onResult as the
 * only methods a subclass must write.
 */
package com.iss.ua.common.intf;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntityV2;

public abstract class SimpleResultV2Task<E extends Entity, Result extends ResultEntityV2<E>>
        extends ResultV2Task<E, Result> {

    @Override
    protected void onStart() {
    }

    @Override
    protected void onProgress(E progress) {
    }

    @Override
    protected void onCancel() {
    }
}
