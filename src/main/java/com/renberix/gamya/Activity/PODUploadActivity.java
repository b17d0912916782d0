/*
 * Screen for a proof-of-delivery upload: the user enters a consignment number by typing, scanning
 * a barcode or speaking, picks a consignment year, and then opens an upload panel hosting
 * POD_Upload_Fragment. The submit button, the floating button and the done menu item all check
 * that the number is not empty. loadFragment stores the number and year name as JSON in shared
 * preferences before placing the fragment in the panel. Any edit to the number hides the panel, so
 * the next upload tap reloads it instead of asking for confirmation. The chosen year position is
 * kept in a separate preferences file, and a connectivity receiver registered in onResume keeps
 * isInternetAvailable current.
 */
package com.renberix.gamya.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renberix.gamya.App;
import com.renberix.gamya.Fragment.POD_Upload_Fragment;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Common.PODUploadSet;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PODUploadActivity extends AppCompatActivity implements IAnimation, InternetConnectionListener,
        NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Request code for the speech recognizer. onActivityResult checks for a barcode result first
     * and only looks at this code when that check finds none.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Written by two sets of callbacks, the InternetConnectionListener ones and the
     * NetworkStateReceiver ones, so it holds whatever the most recent callback reported.
     */
    public boolean isInternetAvailable = false;
    ConstraintLayout cl_loading = null;
    ConstraintLayout cl_main = null;
    CoordinatorLayout col_content = null;
    TextInputEditText edt_consignment_no = null;
    /**
     * Container for POD_Upload_Fragment. uploadPod reads its visibility as state: VISIBLE means
     * the panel matches the current number, GONE means it must be loaded again.
     */
    View fl_pod_upload = null;
    MaterialButton btn_submit = null, btn_speak = null, btn_scan = null;
    private FloatingActionButton FAB_pod;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why showAnimation and hideAnimation
     * check it before enabling or disabling it.
     */
    private MenuItem mMenuItem;
    private int mShortAnimationDuration;
    private SearchableSpinner spn_years_dropdown;
    private DBHelper dbHelper = null;
    private NetworkStateReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pod_upload);

        // The field starts null, so this holds on every fresh onCreate; onResume repeats the same
        // lazy lookup.
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }

        col_content = findViewById(R.id.col_pod_content);
        cl_main = findViewById(R.id.content_main_pod_upload);
        cl_loading = findViewById(R.id.cl_loading);

        fl_pod_upload = findViewById(R.id.fl_img_upload_btns_pod_upload);

        edt_consignment_no = findViewById(R.id.edt_consign_no_pod);
        btn_submit = findViewById(R.id.btn_submit_pod);
        btn_scan = findViewById(R.id.btn_scan_pod);
        btn_speak = findViewById(R.id.btn_mic_pod);
        FAB_pod = findViewById(R.id.fab_pod);
        FAB_pod.setImageResource(R.drawable.ic_tick_mark_gray);

        spn_years_dropdown = findViewById(R.id.spn_year_pod_upload);
        spn_years_dropdown.setTitle(getResources().getString(R.string.select_consignmnet_year));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.delivery_pod));
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));
        // The navigation arrow closes the screen directly, then hides the soft keyboard so it does
        // not stay over the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODUploadActivity.this.finish();
                MyUtils.hideSoftKeyboard(PODUploadActivity.this);
            }
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        edt_consignment_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText from a scan or speech result. The hidden
                // panel makes the next upload tap load a fresh fragment instead of confirming a
                // stale number.
                fl_pod_upload.setVisibility(View.GONE);
            }
        });

        btn_scan.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_scan_yellow));
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanner launch failures are only printed; the user sees no message.
                try {
                    IntentIntegrator integrator = new IntentIntegrator(PODUploadActivity.this);
                    integrator.setPrompt(getResources().getString(R.string.scan_consignment));
                    integrator.initiateScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_speak.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_mic_24dp));
        btn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.hideSoftKeyboard(PODUploadActivity.this);//hide soft keyboard
                edt_consignment_no.clearFocus();
                fl_pod_upload.requestFocus();

                String consignmentNo = getConsignmentNumber();
                // isEmpty treats null and "" as empty, but a number made only of spaces passes
                // this check.
                if (StringUtils.isEmpty(consignmentNo)) {
                    edt_consignment_no.requestFocus();
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_tracking_no));
                    return;
                }

                fl_pod_upload.setVisibility(View.VISIBLE);
                // loadFragment may skip the replace when a matching fragment is already attached,
                // but it still stores the current number and year first.
                loadFragment(new POD_Upload_Fragment());
            }
        });

        // Set click listener for FAB_pod (Upload button)
        FAB_pod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPod();
            }
        });

        // Platform short animation time, passed to the crossfade when the loading view is shown or
        // hidden.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        //fetch previous / default selected year

        List<DropDownItem> yearsList = dbHelper.getCurrentYearsList();
        // If the years list is null, the spinner stays empty, no saved year is restored and no
        // selection listener is attached; the case is only reported.
        if (yearsList != null) {
            SpinnerUtils.addItemsForSpinner(yearsList, spn_years_dropdown, this, col_content, true,
                    R.color.white);

            // Read after the spinner is filled. If nothing is selected, or the selected item has
            // an empty name, onCreate returns here, so the saved position and the selection
            // listener below are never applied.
            DropDownItem selectedYear = (DropDownItem) spn_years_dropdown.getSelectedItem();

            if (selectedYear != null) {
                String selectedYearHeading = selectedYear.getName();
                if (StringUtils.isEmpty(selectedYearHeading)) {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_year));
                    return;
                }
            } else {
                ExceptionUtils.sendErrorService(this, "selectedYear is null", "", "onCreate-QuickFwdToAgent");
                return;
            }

            int yearPosition = 0;
            // Uses the MyPrefNonKill file, which is separate from the Mypref file where
            // loadFragment writes the upload set.
            SharedPreferences sharedpreferences = this.getSharedPreferences(((App) this.getApplication()).MyPrefNonKill, Context.MODE_PRIVATE);
            try {
                // A ClassCastException means a non-int value is stored under this key. It is
                // reported and the first year, position 0, is used instead.
                yearPosition = sharedpreferences.getInt(((App) getApplication())
                        .POD_UPLOAD_ACTIVITY_YEAR_POSITION, 0);
            } catch (ClassCastException cce) {
                cce.printStackTrace();
                ExceptionUtils.sendErrorService(this, "yearPosition", "", "onCreate");
            }
            spn_years_dropdown.setSelection(yearPosition);

            spn_years_dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Each selection saves its position for the next launch and reloads the
                    // fragment, so the stored upload set carries the newly chosen year.
                    SharedPreferences sharedpreferences = PODUploadActivity.this.getSharedPreferences(((App) PODUploadActivity.this.getApplication()).MyPrefNonKill, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt(((App) PODUploadActivity.this.getApplication()).POD_UPLOAD_ACTIVITY_YEAR_POSITION,
                            pos);
                    editor.apply();

                    loadFragment(new POD_Upload_Fragment());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            ExceptionUtils.sendErrorService(this, "yearsList is Empty", "", "onCreate-QuickRemoteRunsheet");
        }

    }

    /**
     * Asks for free-form speech in the device's default locale. If no app can handle recognition,
     * startActivityForResult throws ActivityNotFoundException; the user gets a snackbar and the
     * report names this method through the anonymous class's enclosing method.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getResources().getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.speech_not_supported));
            a.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(a).toString(),
                    ExceptionUtils.getExceptionStackTrace(a), new Object() {
                    }.getClass().getEnclosingMethod().getName());
        }
    }

    /**
     * Returns the raw field text without trimming; callers decide what counts as empty.
     */
    public String getConsignmentNumber() {
        return edt_consignment_no.getText().toString();
    }


    /**
     * Writes the upload set only when both the number and the year name are non-empty. The set
     * holds at most one PODUploadSet, and Gson stores it as a one-element JSON array under
     * POD_UPLOAD_SET. When either value is empty, the value stored earlier is left in place. The
     * fragment replace happens only when no fragment carries the class-name tag, or when one does
     * but is not added and the back stack does not hold exactly one entry.
     */
    public void loadFragment(Fragment fragment) {
        String consignmentNo = edt_consignment_no.getText().toString();
        DropDownItem selectedYear = (DropDownItem) spn_years_dropdown.getSelectedItem();
        if (selectedYear != null) {
            String selectedYearHeading = selectedYear.getName();

            Set<PODUploadSet> podUploadSets = new HashSet<PODUploadSet>();

            if (!StringUtils.isEmpty(consignmentNo) && !StringUtils.isEmpty(selectedYearHeading)) {
                podUploadSets.add(new PODUploadSet(consignmentNo, selectedYearHeading));
            }

            if (podUploadSets.size() > 0) {
                SharedPreferences sharedpreferences = getSharedPreferences(((App) this.getApplication()).Mypref,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                Gson gson = new Gson();
                String jsonText = gson.toJson(podUploadSets);
                editor.putString(((App) this.getApplication()).POD_UPLOAD_SET, jsonText);
                editor.apply();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());
            //commit current fragment if new fragment is different from present fragment in container.
            if (currentFragment == null || !(fragmentManager.getBackStackEntryCount() == 1 || currentFragment.isAdded()
            )) {
                try {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fl_img_upload_btns_pod_upload, fragment);
                    // A commit after the activity has saved its state throws
                    // IllegalStateException. It is caught and reported, and the panel then stays
                    // without the new fragment.
                    fragmentTransaction.commit();
                } catch (IllegalStateException ignored) {
                    ExceptionUtils.sendErrorService(this, "catch(IllegalStateException ignored)", "", "loadFragment");
                }
            }

        } else {
            ExceptionUtils.sendErrorService(this, "selectedYear is null", "", "loadFragment");
        }
    }

    /**
     * Repeats the submit button's keyboard hiding and empty-number check, then either opens the
     * panel or asks for confirmation.
     */
    private void uploadPod() {
        MyUtils.hideSoftKeyboard(PODUploadActivity.this);//hide soft keyboard
        edt_consignment_no.clearFocus();
        fl_pod_upload.requestFocus();
        String consignmentNo = getConsignmentNumber();
        if (StringUtils.isEmpty(consignmentNo)) {
            edt_consignment_no.requestFocus();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_tracking_no));
            return;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id
                .fl_img_upload_btns_pod_upload);
        // The first upload tap only opens the upload panel. The confirmation dialog appears only
        // once a POD_Upload_Fragment is in the container and shown; after an edit hid the panel,
        // the tap loads it again for the edited number.
        if (fragment instanceof POD_Upload_Fragment && fl_pod_upload.getVisibility() == View.VISIBLE) {
            checkDocuments();
        } else {
            fl_pod_upload.setVisibility(View.VISIBLE);
            loadFragment(new POD_Upload_Fragment());
        }
    }

    public void checkDocuments() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.doc_upload));
        builder.setMessage(getResources().getString(R.string.doc_upload_check));

        // Yes closes the whole screen; No only dismisses the dialog and leaves the panel open.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PODUploadActivity.this.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // Touching outside the dialog does not close it; the key listener below lets the back key
        // dismiss it instead.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // Returning true consumes the back key, so it closes only the dialog and not
                    // the activity behind it.
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here rather than in onPause. Because onResume registers it
        // only while the field is null, there is at most one registration per activity instance.
        spn_years_dropdown.setOnItemSelectedListener(null);
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes other than the scanner's, so a speech
        // result reaches the else branch. A cancelled scan gives a result with empty contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (StringUtils.isEmpty(result.getContents())) {
                MyUtils.getSnackbar(col_content, getResources().getString(R.string.scan_cancelled));
            } else {
                // Setting the text fires the TextWatcher, which hides any panel loaded for the
                // previous number.
                edt_consignment_no.setText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case REQ_CODE_SPEECH_INPUT: {
                    if (resultCode == RESULT_OK && null != data) {
                        ArrayList<String> result_speech = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                        if (result_speech != null) {
                            // Uses the top recognition result with all spaces removed; for example
                            // "AB 12 34" becomes "AB1234". performClick then runs the submit
                            // checks and opens the panel without a further tap.
                            edt_consignment_no.setText(result_speech.get(0).replace(" ", ""));
                            btn_submit.performClick();
                        }
                    }
                    break;
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
        // Registered once and kept until onDestroy; the listener is added before registering so
        // the first broadcast reaches this activity.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void showAnimation() {
        // Looks up the floating button again and makes it unclickable so it cannot start an upload
        // while loading is shown.
        FAB_pod = findViewById(R.id.fab_pod);
        FAB_pod.setClickable(false);
        // Show the spinner and then crossfade the view
        MyUtils.crossfade(this, cl_loading, cl_main,
                mShortAnimationDuration);
        if (mMenuItem != null) {
            mMenuItem.setEnabled(false);
        }
    }

    @Override
    public void hideAnimation() {
        FAB_pod = findViewById(R.id.fab_pod);
        // Makes the floating button clickable again, undoing showAnimation.
        FAB_pod.setClickable(true);
        // Hide the  spinner and then crossfade the view
        MyUtils.crossfade(this, cl_main, cl_loading,
                mShortAnimationDuration);
        if (mMenuItem != null) {
            mMenuItem.setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);

        // Kept so the two animation methods can enable and disable the done item.
        mMenuItem = menu.findItem(R.id.done);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // The done item behaves exactly like the floating button.
                uploadPod();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }


    }

    @Override
    public void onInternetUnavailable() {
        // Both this callback and networkUnavailable set the same flag; onCacheUnavailable leaves
        // it unchanged.
        isInternetAvailable = false;
    }

    @Override
    public void onCacheUnavailable() {

    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public boolean isInternetAvailable() {
        // Returns the public field of the same name, which Java allows alongside a method.
        return isInternetAvailable;
    }

    @Override
    public void networkAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public void networkUnavailable() {
        isInternetAvailable = false;
    }
}
