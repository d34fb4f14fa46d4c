/*
 * A compound view that inflates an AutoCompleteTextView and a clear button into this LinearLayout
 * and configures them from CustomEditText XML attributes. Internal focus and text listeners keep
 * the clear button's visibility in step with the text, then forward every event to an optional
 * caller-supplied listener or watcher. Callers hook in through setCustomFocusChangeListener and
 * setCustomTextWatcher instead of replacing these listeners. Gaining focus also opens the
 * suggestion drop-down, whose items come from the adapter passed to setAutoCompleteAdapter.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zd.driver.AppStyleAttrs;
import com.zd.driver.R;

public class CustomAutoCompleteTv extends LinearLayout {
    private AutoCompleteTextView autoCompleteView;
    private Button clearButton;
    private Context context;
    private View.OnFocusChangeListener customFocusListener;
    private TextWatcher customTextWatcher;

    public CustomAutoCompleteTv(Context context) {
        this(context, null);
    }

    public CustomAutoCompleteTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot true places the layout's views inside this LinearLayout, so findViewById in
        // initAttributes can reach them; initAttributes therefore has to run after this call.
        LayoutInflater.from(context).inflate(R.layout.view_autocomplete_edittext, this, true);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Attributes are read by position 0 to 4 in the styleable array: input-type code (default
        // 2, plain text), hint, initial text, max length and line count. Max length and line count
        // are -1 when absent, which means they are not applied. Reordering the styleable entries
        // would shift every read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppStyleAttrs.styleable.CustomEditText);
        int editInputType = typedArray.getInteger(0, 2);
        String editHint = typedArray.getString(1);
        String editText = typedArray.getString(2);
        int editMaxLength = typedArray.getInteger(3, -1);
        int editLine = typedArray.getInteger(4, -1);
        // Recycled only after every value has been copied out; the array must not be used
        // afterwards.
        typedArray.recycle();

        autoCompleteView = (AutoCompleteTextView) findViewById(R.id.et_auto_edittext_custom);
        clearButton = (Button) findViewById(R.id.btn_auto_edittext_clear);

        // Applied before the text is set and the listeners are attached.
        setInputType(editInputType);

        // The listeners are attached before setText, so a non-blank initial text fires
        // afterTextChanged and shows the clear button at inflation, even though the field has no
        // focus.
        autoCompleteView.addTextChangedListener(textWatcher);
        autoCompleteView.setOnFocusChangeListener(focusListener);
        clearButton.setOnClickListener(clearClickListener);

        autoCompleteView.setHint(editHint);
        autoCompleteView.setText(editText);
        // Shifts the suggestion list 5 pixels below the field.
        autoCompleteView.setDropDownVerticalOffset(5);

        if (editLine > 0) {
            autoCompleteView.setLines(editLine);
        }

        // setFilters replaces the field's filters with this single length filter; for example, a
        // max length of 11 stops input at 11 characters.
        if (editMaxLength > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(editMaxLength);
            autoCompleteView.setFilters(filters);
        }
    }

    private View.OnClickListener clearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires the text watcher, which hides the button and notifies
            // customTextWatcher.
            autoCompleteView.setText("");
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // The cast holds because this listener is registered only on autoCompleteView.
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) v;
            if (hasFocus) {
                // Opens the suggestions on every focus gain, not only after typing.
                autoCompleteTextView.showDropDown();
            }
            // Runs before the caller's listener, so the button state is already current when that
            // listener is called.
            updateClearButton(autoCompleteView, hasFocus, clearButton);

            if (customFocusListener != null)
                customFocusListener.onFocusChange(v, hasFocus);
        }
    };

    /**
     * EditText deletion control, when the content is not empty when to show deleted button
     */
    private void updateClearButton(EditText v, boolean hasFocus, Button btn) {
        // The button is visible only with focus and with text that is not blank after trimming;
        // for example, "   " counts as empty and hides it.
        if (hasFocus && !TextUtils.isEmpty(v.getText().toString().trim())) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Two rules meet here: typing shows or hides the button by content alone, while focus changes
     * also require focus, so losing focus hides the button even when text is present.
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

    private void setInputType(int editInputType) {
        // Maps the XML code to InputType flags; for example, 7 gives a number field with decimals
        // and 10 gives a phone field. Codes 3 and 8 produce the same flags. A code outside 1 to 30
        // leaves the input type from the layout unchanged.
        if (editInputType == 1) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (editInputType == 2) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (editInputType == 3) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if (editInputType == 4) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_DATETIME);
        } else if (editInputType == 5) {
            autoCompleteView.setInputType(InputType.TYPE_NULL);
        } else if (editInputType == 6) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (editInputType == 7) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (editInputType == 8) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        } else if (editInputType == 9) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else if (editInputType == 10) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (editInputType == 11) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        } else if (editInputType == 12) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        } else if (editInputType == 13) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        } else if (editInputType == 14) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else if (editInputType == 15) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        } else if (editInputType == 16) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (editInputType == 17) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT);
        } else if (editInputType == 18) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        } else if (editInputType == 19) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        } else if (editInputType == 20) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if (editInputType == 21) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        } else if (editInputType == 22) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        } else if (editInputType == 23) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        } else if (editInputType == 24) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        } else if (editInputType == 25) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        } else if (editInputType == 26) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else if (editInputType == 27) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        } else if (editInputType == 28) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        } else if (editInputType == 29) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        } else if (editInputType == 30) {
            autoCompleteView.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        }
    }

    public String getText() {
        // Returns the raw, untrimmed text, so blank input comes back as spaces rather than as an
        // empty string.
        return autoCompleteView.getText().toString();
    }

    public void setText(String text) {
        // Null and empty both clear the field, which also hides the clear button through the
        // watcher.
        if (TextUtils.isEmpty(text)) {
            autoCompleteView.setText("");
        } else {
            autoCompleteView.setText(text);
        }
    }
    public void setText(int resId) {
        // resId must name a string resource.
        autoCompleteView.setText(resId);
    }

    /**
     * Checks content only, not focus; the watcher passes already trimmed text.
     */
    public void updateClearVisibility(String s, Button clear) {
        if (TextUtils.isEmpty(s)) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Supplies the items for the drop-down and replaces any earlier adapter.
     */
    public void setAutoCompleteAdapter(ArrayAdapter adapter) {
        autoCompleteView.setAdapter(adapter);
    }

    /**
     * Only one caller listener is kept; a later call replaces it, and null stops forwarding.
     */
    public void setCustomFocusChangeListener(View.OnFocusChangeListener listener) {
        customFocusListener = listener;
    }

    /**
     * Only one watcher is kept, and null stops forwarding. Its afterTextChanged is called after
     * the clear button has been updated.
     */
    public void setCustomTextWatcher(TextWatcher textWatcher) {
        customTextWatcher = textWatcher;
    }
}
