/*
 * Builds EditTexts with the app's input filters chained in front of a LengthFilter, appends
 * strings to their Editable as a user would, and checks what text survives. field() installs the
 * filters and type() feeds each string through them in turn. Each assertion therefore reads the
 * field's whole content after all inputs so far.
 */
package com.renberix.gamya.InputFilter;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filters on an EditText as the booking, volumetric and delivery screens set them. */
@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    private static EditText field(InputFilter... filters) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(filters);
        return field;
    }

    /** Each string is one key press or one paste at the end of the text. */
    private static String type(EditText field, String... inputs) {
        for (String input : inputs) {
            // Appending to the Editable runs every installed filter on the new characters, in
            // order, each on the previous one's output.
            field.getText().append(input);
        }
        return field.getText().toString();
    }

    @Test
    public void digitAndAlphanumericFiltersDropOtherCharacters() {
        EditText mobile = field(new DigitInputFilter(), new InputFilter.LengthFilter(12));
        assertEquals("98765", type(mobile, "9", "8", "-", "7", " ", "6a5"));
        // Five digits are already there, so the LengthFilter of 12 keeps only seven of this
        // paste's digits: 98765 plus 9100002.
        assertEquals("987659100002", type(mobile, "+91 00002 1234"));

        EditText gstNo = field(new AlphanumericInputFilter(), new InputFilter.LengthFilter(15));
        // Spaces pass the alphanumeric filter while #, / and - are dropped, so the space from " 1"
        // stays in the result.
        assertEquals("36AABCT 1Z5", type(gstNo, "36AABC", "T", "#", " 1", "/Z-5"));
    }

    @Test
    public void decimalFilterRefusesTooManyDigitsOrASecondPoint() {
        EditText invoiceValue = field(new DecimalInputFilter(9, 2), new InputFilter.LengthFilter(12));
        // With 9 integer and 2 decimal digits allowed, the tenth integer digit "0", the third
        // decimal "9", the second "." and "x" are all refused.
        assertEquals("123456789.05", type(invoiceValue, "123456789", "0", ".", "0", "5", "9", ".", "x"));
        Editable text = invoiceValue.getText();
        text.delete(0, 3);
        assertEquals("456789.05", text.toString());
        text.insert(0, "12");
        assertEquals("12456789.05", text.toString());
        // Two more integer digits would make 10, over the limit of 9, so the whole insert is
        // refused rather than cut.
        text.insert(0, "34");
        assertEquals("12456789.05", text.toString());

        EditText weight = field(new DecimalInputFilter(18, 3), new InputFilter.LengthFilter(22));
        weight.setText("2.5");
        // setText passes through the filters too; the fourth decimal "3" is refused.
        assertEquals("2.512", type(weight, "1", "2", "3"));
    }
}
