/*
 * A compound view that inflates an EditText and a clear button into this LinearLayout and
 * configures them from CustomEditText XML attributes: input type, hint, initial text, maximum
 * length and line count. Internal focus and text listeners keep the clear button's visibility in
 * step with the text and focus, then forward each event to an optional caller-supplied listener or
 * watcher. Callers hook in through setCustomFocusChangeListener and setCustomTextWatcher instead
 * of replacing the internal listeners. Clicking the button empties the field.
 */
package com.zd.driver.common.component.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zd.driver.AppStyleAttrs;
import com.zd.driver.R;

public class CustomEditText extends LinearLayout {

    private EditText editText;
    private Button clearButton;
    private Context context;
    private OnFocusChangeListener customFocusListener;
    private TextWatcher customTextWatcher;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot true places the inflated views inside this layout, so the findViewById
        // calls in initAttributes can reach them; initAttributes must run after this call.
        LayoutInflater.from(context).inflate(R.layout.view_edittext, this, true);
        initAttributes(attrs);

    }

    private void initAttributes(AttributeSet attrs) {
        // Values are read by position 0 to 4 in the styleable array: input-type code (default 2,
        // plain text), hint, initial text, max length and line count. Max length and line count
        // default to -1, meaning not applied. Reordering the styleable entries would shift every
        // read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppStyleAttrs.styleable.CustomEditText);
        int editInputType = typedArray.getInteger(0, 2);
        String editHint = typedArray.getString(1);
        String editText = typedArray.getString(2);
        int editMaxLength = typedArray.getInteger(3, -1);
        int editLine = typedArray.getInteger(4, -1);
        // Recycled only after every value has been copied out; the array must not be used
        // afterwards.
        typedArray.recycle();

        this.editText = (EditText) findViewById(R.id.et_edittext_custom);
        this.clearButton = (Button) findViewById(R.id.btn_edittext_clear);

        // Applied before the text is set and the listeners are attached.
        setInputType(editInputType);

        // The listeners are attached before setText, so a non-blank initial text fires
        // afterTextChanged and shows the clear button at inflation, even without focus.
        this.editText.addTextChangedListener(textWatcher);
        this.editText.setOnFocusChangeListener(focusListener);
        this.clearButton.setOnClickListener(clearClickListener);
        this.editText.setHint(editHint);
        this.editText.setText(editText);

        // Only positive counts are applied; the default -1 keeps the layout's own setting.
        if (editLine > 0) {
            this.editText.setLines(editLine);
        }

        // setFilters replaces the field's filters with this single length filter; for example, a
        // max length of 6 stops input at 6 characters.
        if (editMaxLength > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(editMaxLength);
            this.editText.setFilters(filters);
        }
    }

    private OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires the text watcher, which hides the button and notifies
            // customTextWatcher.
            editText.setText("");
        }
    };

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // Updates the button before calling the caller's listener, so that listener sees the
            // current button state.
            updateClearButton(editText, hasFocus, clearButton);
            if (customFocusListener != null)
                customFocusListener.onFocusChange(v, hasFocus);
        }
    };

    /**
     * EditText deletion control, when the content is not empty when to show deleted button
     */
    private void updateClearButton(EditText v, boolean hasFocus, Button btn) {
        // The button is visible only with focus and with text that is not blank after trimming;
        // for example, text of only spaces hides it.
        if (hasFocus && !TextUtils.isEmpty(v.getText().toString().trim())) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Typing decides visibility by content alone, while a focus change also requires focus, so
     * leaving the field hides the button even when it holds text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged updates the button first and then forwards; the other two callbacks
            // only forward.
            updateClearVisibility(s.toString().trim(), clearButton);
            if (customTextWatcher != null)
                customTextWatcher.afterTextChanged(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (customTextWatcher != null)
                customTextWatcher.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (customTextWatcher != null)
                customTextWatcher.onTextChanged(s, start, before, count);
        }
    };

    /**
     * Checks content only, not focus; the watcher passes already trimmed text.
     */
    private void updateClearVisibility(String s, Button clear) {
        if (TextUtils.isEmpty(s)) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }
    }

    private void setInputType(int editInputType) {
        // Maps the XML code to InputType flags; for example, 1 gives a hidden-password text field
        // and 9 a signed number field. Codes 3 and 8 produce the same flags. A code outside 1 to
        // 30 leaves the layout's input type unchanged.
        if (editInputType == 1) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (editInputType == 2) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (editInputType == 3) {
            this.editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if (editInputType == 4) {
            this.editText.setInputType(InputType.TYPE_CLASS_DATETIME);
        } else if (editInputType == 5) {
            this.editText.setInputType(InputType.TYPE_NULL);
        } else if (editInputType == 6) {
            this.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (editInputType == 7) {
            this.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (editInputType == 8) {
            this.editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if (editInputType == 9) {
            this.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (editInputType == 10) {
            this.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (editInputType == 11) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        } else if (editInputType == 12) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        } else if (editInputType == 13) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (editInputType == 14) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else if (editInputType == 15) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else if (editInputType == 16) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (editInputType == 17) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        } else if (editInputType == 18) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        } else if (editInputType == 19) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        } else if (editInputType == 20) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (editInputType == 21) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        } else if (editInputType == 22) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        } else if (editInputType == 23) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        } else if (editInputType == 24) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        } else if (editInputType == 25) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        } else if (editInputType == 26) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (editInputType == 27) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        } else if (editInputType == 28) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        } else if (editInputType == 29) {
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        } else if (editInputType == 30) {
            this.editText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        }
    }

    public String getText() {
        // Returns the raw, untrimmed text.
        return editText.getText().toString();
    }

    public void setText(String text) {
        // Null and empty both clear the field, which also hides the clear button through the
        // watcher.
        if (TextUtils.isEmpty(text)) {
            editText.setText("");
        } else {
            editText.setText(text);
        }
    }
    public void setText(int resId) {
        // resId must name a string resource.
        editText.setText(resId);
    }

    /**
     * Only one caller listener is kept; a later call replaces it, and null stops forwarding.
     */
    public void setCustomFocusChangeListener(OnFocusChangeListener listener) {
        this.customFocusListener = listener;
    }

    /**
     * Only one watcher is kept, and null stops forwarding. Its afterTextChanged is called after
     * the clear button has been updated.
     */
    public void setCustomTextWatcher(TextWatcher textWatcher) {
        this.customTextWatcher = textWatcher;
    }
}
