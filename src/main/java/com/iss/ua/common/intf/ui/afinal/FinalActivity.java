/*
 * Activity base that binds @ViewInject fields after each setContentView overload: every override
 * lets the platform install the content first, then injects from the window's decor view, covering
 * fields declared in subclasses below FinalActivity.
 */
package com.iss.ua.common.intf.ui.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;

/**
 * 设置内容视图后注入@ViewInject标注的控件
 */
public class FinalActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        AnnotationUtils.inject(this, FinalActivity.class);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        AnnotationUtils.inject(this, FinalActivity.class);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        AnnotationUtils.inject(this, FinalActivity.class);
    }
}
