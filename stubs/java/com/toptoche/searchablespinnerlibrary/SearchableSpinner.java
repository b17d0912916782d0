// Stand-in for the SearchableSpinner library (not served by any registry): only the members this app calls.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose choices open in a dialog headed by the title set through {@link #setTitle}.
 * Adapter, selection and listeners are the plain Spinner ones.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        // The library's dialog filters choices through a search box; this platform dialog spinner
        // cannot.
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DIALOG);
    }

    /**
     * Sets the heading of the dialog that lists the choices.
     */
    public void setTitle(String title) {
        setPrompt(title);
    }
}
