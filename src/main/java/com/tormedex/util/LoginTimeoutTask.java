package com.tormedex.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a text from plain and coloured parts.
 */
public class LoginTimeoutTask extends SpannableStringBuilder {

    public LoginTimeoutTask appendText(String text) {
        append(text);
        return this;
    }

    public LoginTimeoutTask appendColor(String text, int color) {
        int start = length();
        append(text);
        setSpan(new ForegroundColorSpan(color), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    @Override
    public LoginTimeoutTask append(CharSequence text) {
        super.append(text);
        return this;
    }
}
