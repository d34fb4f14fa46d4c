/*
 * Wraps an inflated TextView inside a RelativeLayout so that its text, color, size and four
 * compound drawables can be set from XML attributes or from code. The constructors that take
 * attributes first read them into fields through loadAttributes, and initView then inflates the
 * layout and pushes those fields onto the inner TextView; that order matters because initView
 * reads the fields. The public setters forward to the inner TextView, so they work only after
 * initView has run, which every constructor does.
 */
package com.iss.ua.common.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.ua.R;

/**
 * Function: 带drawable的TextView
 */
public class DrawableTextView extends RelativeLayout
{
    private TextView textView;
    // 控件样式属性
    private Drawable drawableLeft;
    private Drawable drawableTop;
    private Drawable drawableRight;
    private Drawable drawableBottom;
    private float drawablePadding;
    private String text;
    private ColorStateList textColor;
    // px, -1 when not given
    private float textSize = -1f;
    
    /**
     * Without an AttributeSet nothing is loaded, so the drawables and color stay null, padding
     * stays 0 and textSize stays -1, and the inflated TextView keeps its own size and color.
     */
    public DrawableTextView(Context context)
    {
        super(context);
        initView();
    }
    
    public DrawableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadAttributes(context, attrs);
        initView();
    }
    
    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initView();
    }
    
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.ua_widget_textview_drawable_textview, this, true);
        textView = (TextView)findViewById(R.id.ua_text_view);
        setText(text);
        // The -1 sentinel, from the field initializer or the getDimension default, skips this call
        // so an unset size does not override the layout's size; the stored value is already in
        // pixels, hence COMPLEX_UNIT_PX.
        if (-1f != textSize)
        {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        setTextColor(textColor);
        // Bounds must be set first because setCompoundDrawables draws each drawable at its current
        // bounds; null drawables are skipped.
        setDrawableBounds(drawableLeft);
        setDrawableBounds(drawableRight);
        setDrawableBounds(drawableTop);
        setDrawableBounds(drawableBottom);
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        setCompoundDrawablePadding(drawablePadding);
    }
    
    private void loadAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        
        drawableLeft = typedArray.getDrawable(R.styleable.DrawableTextView_drawableLeft);
        drawableTop = typedArray.getDrawable(R.styleable.DrawableTextView_drawableTop);
        drawableRight = typedArray.getDrawable(R.styleable.DrawableTextView_drawableRight);
        drawableBottom = typedArray.getDrawable(R.styleable.DrawableTextView_drawableBottom);
        // getDimension converts dp or sp values to pixels as a float, and a missing attribute
        // gives 0.
        drawablePadding =
                typedArray.getDimension(R.styleable.DrawableTextView_drawablePadding, 0);
        text = typedArray.getString(R.styleable.DrawableTextView_text);
        textColor = typedArray.getColorStateList(R.styleable.DrawableTextView_textColor);
        textSize = typedArray.getDimension(R.styleable.DrawableTextView_textSize, -1);
        
        // Recycling returns the TypedArray to a shared pool, so it must not be read after this.
        typedArray.recycle();
    }
    
    /**
     * 
     * @Function: 设置Drawable的边界
     * @param drawable <br/>
     */
    private void setDrawableBounds(Drawable drawable)
    {
        if (null != drawable)
        {
            // A 24x24 intrinsic icon, for example, gets bounds (0, 0, 24, 24).
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
    
    public void setCompoundDrawablePadding(float drawablePadding)
    {
        // The float is truncated, so 7.8 px becomes 7 px.
        textView.setCompoundDrawablePadding((int)drawablePadding);
    }
    
    public void setCompoundDrawables(Drawable drawableLeft, Drawable drawableTop,
            Drawable drawableRight, Drawable drawableBottom)
    {
        textView.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }
    
    public void setText(int resid) {
    	textView.setText(resid);
    }
    
    public void setText(CharSequence text)
    {
        textView.setText(text);
    }
    
    public void setTextColor(int color)
    {
        textView.setTextColor(color);
    }
    
    public void setTextColor(ColorStateList colorStateList)
    {
        // Null is ignored so the inner TextView keeps its current color when no textColor
        // attribute was given.
        if (null != colorStateList)
        {
            textView.setTextColor(colorStateList);
        }
    }
    
    public void setTextSize(float size)
    {
        // Unlike initView, this overload uses the TextView default unit, scaled pixels, so the
        // same number can give a different size than the attribute path.
        textView.setTextSize(size);
    }
    
}
