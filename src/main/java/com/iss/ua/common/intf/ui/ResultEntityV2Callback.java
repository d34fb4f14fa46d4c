/*
 * Binds ResultV2Task to a ResultEntityV2 carrying E, adding no members of its own.
 */
package com.iss.ua.common.intf.ui;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntityV2;
import com.iss.ua.common.intf.ResultV2Task;

public abstract class ResultEntityV2Callback<E extends Entity, Result extends ResultEntityV2<E>>
        extends ResultV2Task<E, ResultEntityV2<E>> {}
