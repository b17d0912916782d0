/*
 * Copies only the ASCII digits of the inserted range and returns them, or null when every
 * character was a digit, leaving the edit as typed.
 */
package com.renberix.gamya.InputFilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts the digits 0-9 only; any other typed or pasted character is dropped.
 */
public class DigitInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Unlike Character.isDigit, this range rejects non-ASCII digits.
            if (c >= '0' && c <= '9') {
                kept.append(c);
            }
        }
        // null keeps the input unchanged
        return kept.length() == end - start ? null : kept;
    }
}
