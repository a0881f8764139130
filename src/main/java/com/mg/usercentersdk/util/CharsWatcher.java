package com.mg.usercentersdk.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an input field free of blanks: spaces and line breaks typed or pasted into it are dropped.
 */
public class CharsWatcher implements TextWatcher {
    private EditText mEditText;

    public CharsWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String trimmed = text.replaceAll("\\s", "");
        if (!trimmed.equals(text)) {
            mEditText.setText(trimmed);
            mEditText.setSelection(trimmed.length());
        }
    }
}
