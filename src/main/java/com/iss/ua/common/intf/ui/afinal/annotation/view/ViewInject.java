/*
 * Runtime-retained field marker that AnnotationUtils reads by reflection; id names the view to
 * bind.
 */
package com.iss.ua.common.intf.ui.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：字段绑定到id对应的View，click不为空时该View的点击调用同名的public void xxx(View)方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    /**
     * Empty means no click binding.
     */
    String click() default "";
}
