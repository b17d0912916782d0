/*
 * Shows the contact details screen: it inflates the layout, sets up the toolbar and up navigation,
 * and, when the build flavor check passes, fills the address, email and two phone numbers from the
 * app's shared preferences. Tapping either phone row opens the dialer with the number currently
 * shown in that row's text view, or shows a snackbar if it is blank. The two IAnimation callbacks
 * have no effect here.
 */
package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renberix.gamya.App;
import com.renberix.gamya.BuildConfig;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import org.apache.commons.lang3.StringUtils;

public class ContactUsActivity extends AppCompatActivity implements IAnimation {

    /**
     * The rows are only tap targets; the number dialed is read from the matching text view at tap
     * time, not stored in the row.
     */
    ConstraintLayout row_phno1 = null;
    ConstraintLayout row_phno2 = null;

    private CoordinatorLayout col_content = null;

    AppCompatTextView phone1 = null;
    AppCompatTextView phone2 = null;
    AppCompatTextView tvEmailId = null;
    AppCompatTextView tvAddress = null;
    View view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        col_content = findViewById(R.id.col_contact_us);

        row_phno1 = findViewById(R.id.row_phone1_contact_us);
        row_phno2 = findViewById(R.id.row_phone2_contact_us);
        phone1 = findViewById(R.id.txt_phno_contact_us);
        phone2 = findViewById(R.id.txt_phno2_contact_us);
        tvEmailId = findViewById(R.id.email_id_contact);
        tvAddress = findViewById(R.id.txt_contact_us);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(R.string.contact_us));
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished first and the keyboard is hidden afterwards, using this
                // activity as the context.
                finish();
                MyUtils.hideSoftKeyboard(ContactUsActivity.this);
            }
        });

        // The flavor names are compared case-insensitively against constants held on App; when the
        // check fails, the four text views keep whatever the layout gives them.
        if (BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TRUECARE) || BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_ICL) ||
                "".equalsIgnoreCase(((App) getApplication()).FLAVOR_BOMBAX)) {
            // The defaults start empty so that a ClassCastException, thrown when a stored value is
            // not a String, leaves unread fields blank. Reads run in the order address, email,
            // contact1, contact2, so a failure on email also leaves both numbers empty.
            String contact1 = "";
            String contact2 = "";
            String address = "";
            String email = "";

            try {
                SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);

                address = sharedPreferences.getString(((App) getApplication()).ADDRESS, "");
                email = sharedPreferences.getString(((App) getApplication()).CONTACT_US_MAIL, "");
                contact1 = sharedPreferences.getString(((App) getApplication()).CONTACT_US_MOBILE1, "");
                contact2 = sharedPreferences.getString(((App) getApplication()).CONTACT_US_MOBILE2, "");

            } catch (ClassCastException e) {
                e.printStackTrace();
                // The failure is reported to the error service with a fixed label and the method
                // name, and the screen still opens with the values read so far.
                ExceptionUtils.sendErrorService(this, "ClassCastException", "", "onCreate");
            }

            tvAddress.setText(address);
            phone1.setText(contact1);
            phone2.setText(contact2);
            tvEmailId.setText(email);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        row_phno1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a stored value such as "  " counts as empty and gives the
                // snackbar, while " 98 " is dialed as "98".
                String phoneNo1 = phone1.getText().toString().trim();
                if (!StringUtils.isEmpty(phoneNo1)) {
                    call(phoneNo1);
                } else
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_mobile_no));
            }
        });

        row_phno2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNo2 = phone2.getText().toString().trim();
                if (!StringUtils.isEmpty(phoneNo2)) {
                    call(phoneNo2);
                } else
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_mobile_no));
            }
        });


    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call itself. The
     * emptiness check repeats the callers' check, so a direct call with a null or empty string
     * does nothing.
     */
    public void call(String PhoneNumber) {

        if (!StringUtils.isEmpty(PhoneNumber)) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + PhoneNumber));
            startActivity(callIntent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow is routed through onBackPressed; any other item goes to the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Nothing is loaded asynchronously on this screen, so there is no loading state to show or
     * hide.
     */
    @Override
    public void showAnimation() {

    }

    @Override
    public void hideAnimation() {

    }

}
