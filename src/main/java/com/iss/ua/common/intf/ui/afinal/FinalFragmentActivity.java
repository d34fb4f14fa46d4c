/*
 * Support FragmentActivity base that binds @ViewInject fields after each setContentView overload:
 * the content is installed first, then fields of subclasses below FinalFragmentActivity are filled
 * from the decor view and their click methods are bound.
 */
package com.iss.ua.common.intf.ui.afinal;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;

/**
 * (support FragmentActivity) 设置内容视图后注入@ViewInject标注的控件
 */
public class FinalFragmentActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        AnnotationUtils.inject(this, FinalFragmentActivity.class);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        AnnotationUtils.inject(this, FinalFragmentActivity.class);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        AnnotationUtils.inject(this, FinalFragmentActivity.class);
    }
}
