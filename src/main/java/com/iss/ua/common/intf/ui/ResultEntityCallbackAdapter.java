/*
 * Binds ResultTask to a ResultEntity carrying E, adding no members of its own.
 */
package com.iss.ua.common.intf.ui;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ResultTask;

public abstract class ResultEntityCallbackAdapter<E extends Entity, Result extends ResultEntity<E>>
        extends ResultTask<E, ResultEntity<E>> {}
