/*
 * Gives EntityCallback empty onStart, onData and onFinish bodies, so subclasses override only the
 * callbacks they need.
 */
package com.iss.ua.common.intf.ui;

import com.iss.ua.common.entity.Entity;

public abstract class EntityCallbackAdapter<E extends Entity> extends EntityCallback<E> {
    @Override
    protected void onStart() {}

    @Override
    protected void onData(E data) {}

    @Override
    protected void onFinish() {}
}
