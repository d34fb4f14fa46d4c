package com.iss.ua.common.intf.ui;

import com.iss.ua.common.entity.Entity;

/**
 * Presenter callback of a screen: onStart, then onData with the entity, then onFinish. The screen
 * calls release when it goes away.
 */
public abstract class EntityCallback<E extends Entity> {

    protected abstract void onStart();

    protected abstract void onData(E data);

    protected abstract void onFinish();

    /**
     * Subclasses drop what they hold here. The base class holds nothing.
     */
    public void release() {
    }
}
