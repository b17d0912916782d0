// Stand-in for the OtpTextView library (not served by any registry): only the members this app calls.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A digits-only field in which the user types the one-time password.
 */
public class OtpTextView extends AppCompatEditText {

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Returns the digits typed so far, "" when none.
     */
    public String getOTP() {
        return getText() == null ? "" : getText().toString();
    }
}
