/*
 * Fills the about-us screen's two text views from the private preferences file named by
 * App.Mypref, using the keys ABOUT_US and ADDRESS; a missing key shows empty text.
 */
package com.renberix.gamya.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.renberix.gamya.App;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;

/**
 * Shows the about-us text and the address that sign-in stores.
 */
public class AboutUsActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App app = (App) getApplication();
        // A value stored under either key that is not a string makes getString throw
        // ClassCastException, which is printed and reported here.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(app.Mypref, MODE_PRIVATE);
            ((TextView) findViewById(R.id.txt_about_us)).setText(sharedPreferences.getString(app.ABOUT_US, ""));
            ((TextView) findViewById(R.id.txt_address_about_us)).setText(sharedPreferences.getString(app.ADDRESS, ""));
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, "ClassCastException", "", "onCreate");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
