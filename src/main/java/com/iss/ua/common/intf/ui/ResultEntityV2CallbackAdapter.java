/*
 * Gives ResultEntityV2Callback empty onStart, onProgress and onCancel bodies, so a subclass
 * overrides only the callbacks it actually uses.
 */
package com.iss.ua.common.intf.ui;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntityV2;

public abstract class ResultEntityV2CallbackAdapter<E extends Entity, Result extends ResultEntityV2<E>>
        extends ResultEntityV2Callback<E, ResultEntityV2<E>> {

    @Override
    protected void onStart() {}

    @Override
    protected void onProgress(E progress) {}

    @Override
    protected void onCancel() {}
}
