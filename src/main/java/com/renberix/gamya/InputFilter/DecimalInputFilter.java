/*
 * Previews the field's text after the edit and accepts the edit only when that whole text matches
 * a pattern built once from the two digit limits.
 */
package com.renberix.gamya.InputFilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts a decimal number with at most maxIntDigits digits before the point and
 * maxFractionDigits after it; (9, 2) allows "123456789.12". An edit that would give any other
 * text is refused. Deleting is always allowed.
 */
public class DecimalInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalInputFilter(int maxIntDigits, int maxFractionDigits) {
        // All parts are optional: with (2, 1), "", ".5" and "12." match but "123" fails.
        pattern = Pattern.compile("\\d{0," + maxIntDigits + "}(\\.\\d{0," + maxFractionDigits + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        if (start == end) {
            return null;
        }
        // The text before dstart, then the insert, then the text after dend, so a selected span
        // dstart..dend counts as replaced.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
