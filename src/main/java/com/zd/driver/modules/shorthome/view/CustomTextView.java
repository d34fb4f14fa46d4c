/*
 * Lets a TextView size its compound drawables from layout attributes. When built with attributes,
 * the constructors call parseAttributes, which reads up to eight pixel sizes (a width and a height
 * for each side) into fields that default to -1. It then resizes the existing left, top, right and
 * bottom drawables through applyDrawableBounds and sets them back. A side is resized only when
 * both its width and height were given. Sizes are applied once, at construction, so drawables set
 * afterwards keep their own bounds.
 */
package com.zd.driver.modules.shorthome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zd.driver.AppStyleAttrs;

/**
 * 可通过属性设置四周图片宽高的TextView.
 */

public class CustomTextView extends TextView {

    /**
     * -1 marks a size that was not given; applyDrawableBounds skips a side unless both its width
     * and its height differ from -1.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;

    public CustomTextView(Context context) {
        // Built from code without attributes, so no sizes are parsed and any drawables keep their
        // own bounds.
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs, defStyle);
    }



    /**
     * 读取属性
     *
     * @param context
     * @param attrs
     */
    private void parseAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, so sizes can also come from a theme
        // style; the default style resource is 0.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleAttrs.CustomEditTextStyleable.TextViewPlus,
                defStyle, 0);
        if (a == null) {
            return;
        }
        // Only attributes actually present are iterated, so the fields for absent ones stay at -1.
        int indexCount = a.getIndexCount();
        int attr;
        for (int i = 0; i < indexCount; i++) {
            attr = a.getIndex(i);
            switch(attr){
                // The styleable indices map as read here: 0 and 1 are left height and width, 2 and
                // 3 right, 4 and 5 top, 6 and 7 bottom. The -1 fallback matches the unset marker.
                case 6:
                    bottomHeight = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                break;

                case 7:
                    bottomWidth = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                case 0:
                    leftHeight = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                case 1:
                    leftWidth = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                case 2:
                    rightHeight = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                case 3:
                    rightWidth = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                case 4:
                    topHeight = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                case 5:
                    topWidth = a.getDimensionPixelSize(
                            attr,
                            -1
                    );
                    break;

                default:
                    break;
            }
        }

        // The TypedArray is recycled before the drawables are touched and must not be read after
        // this.
        a.recycle();

        // getCompoundDrawables returns left, top, right and bottom in that order, and
        // applyDrawableBounds relies on that index order; null entries are skipped there.
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            applyDrawableBounds(drawables[i], i);
        }
        // setCompoundDrawables keeps the bounds just set rather than resetting them to intrinsic
        // sizes, and setting them again makes the TextView take the new bounds into account.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 应用Drawable的大小
     *
     * @param drawable 图片
     * @param drawablePos 图片位置索引
     */
    private void applyDrawableBounds(Drawable drawable, int drawablePos) {
        int height = -1;
        int width = -1;
        /**
         * 位置索引依次对应 左、上、右、下 四个图片
         */
        if (drawable != null) {
            switch (drawablePos) {
                case 0:
                    height = leftHeight;
                    width = leftWidth;
                    break;
                case 1:
                    height = topHeight;
                    width = topWidth;
                    break;
                case 2:
                    height = rightHeight;
                    width = rightWidth;
                    break;
                case 3:
                    height = bottomHeight;
                    width = bottomWidth;
                    break;
            }
            // Example: width 48 with height -1 leaves the drawable untouched, while 48 and 32 give
            // bounds (0, 0, 48, 32).
            if (width != -1 && height != -1) {
                drawable.setBounds(
                        0,
                        0,
                        width,
                        height
                );
            }
        }
    }


}
