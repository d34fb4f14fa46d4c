/*
 * Shows or hides a button based on whether some text is present, setting the button to VISIBLE or
 * GONE. GONE also frees the button's layout space.
 */
package com.zd.driver.modules.shorthome.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Description:封装一些View相关的逻辑
 */

public class
ViewVisibilityUtil {

    public static void setButtonVisibleIfNotEmpty(EditText editText, Button button){
        // The text is trimmed first, so whitespace-only input counts as empty and hides the
        // button.
        if (!TextUtils.isEmpty(editText.getText().toString().trim())){
            button.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.GONE);
        }
    }

    public static void setButtonVisibleIfEnabled(EditText editText,boolean isEnabled,Button button){
        // The button is visible only when isEnabled is true and the trimmed text is non-empty.
        if (isEnabled&&!TextUtils.isEmpty(editText.getText().toString().trim())){
            button.setVisibility(View.VISIBLE);
        }else {
            button.setVisibility(View.GONE);
        }
    }
    public static void setButtonVisibleForText(String text,Button button){
        // There is no trim here, so "  " shows the button. A null text hides it.
        if (TextUtils.isEmpty(text)){
            button.setVisibility(View.GONE);
        }else {
            button.setVisibility(View.VISIBLE);
        }
    }
}
