/*
 * Walks the inserted range, keeps letters, digits and spaces, and returns the kept text, or null
 * when nothing was dropped.
 */
package com.renberix.gamya.InputFilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts letters, digits and spaces; any other typed or pasted character is dropped.
 */
public class AlphanumericInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // isLetterOrDigit also passes non-Latin letters and digits; tabs and other whitespace
            // fail.
            if (Character.isLetterOrDigit(c) || c == ' ') {
                kept.append(c);
            }
        }
        // null keeps the input unchanged
        return kept.length() == end - start ? null : kept;
    }
}
