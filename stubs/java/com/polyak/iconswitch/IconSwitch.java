// Stand-in for the IconSwitch library (not served by any registry): only the members this app calls.
package com.polyak.iconswitch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A two-position switch: LEFT (off) or RIGHT (on). A tap or {@link #setChecked(Checked)} moves
 * it, and the listener hears every change of position.
 */
public class IconSwitch extends SwitchCompat {

    public enum Checked {LEFT, RIGHT}

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }

    public IconSwitch(Context context) {
        super(context);
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(Checked checked) {
        setChecked(checked == Checked.RIGHT);
    }

    public void setCheckedChangeListener(final CheckedChangeListener listener) {
        setOnCheckedChangeListener(listener == null ? null
                : (button, isChecked) -> listener.onCheckChanged(isChecked ? Checked.RIGHT : Checked.LEFT));
    }

    /**
     * Colour of the thumb while the switch is on the RIGHT.
     */
    public void setActiveTintIconRight(int color) {
        // In the IconSwitch library this tints the right-hand icon; here it tints the SwitchCompat
        // thumb.
        setThumbTintList(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, Color.WHITE}));
    }
}
