package com.zd.driver;

/**
 * Styleable arrays of the app's custom views, in the attribute order the views read them by
 * position (declared in res/values/attrs.xml).
 */
public final class AppStyleAttrs {

    private AppStyleAttrs() {
    }

    public static final class styleable {
        /** editInputType, editHint, editText, editMaxLength, editLines */
        public static final int[] CustomEditText = R.styleable.CustomEditText;
    }

    public static final class CustomEditTextStyleable {
        /** left/right/top/bottom height and width of the compound drawables */
        public static final int[] TextViewPlus = R.styleable.TextViewPlus;
    }
}
