/*
 * Hosts a two-tab pager for delivering or marking as undelivered the runsheet entries passed in
 * the "jsonRunsheet" intent extra. onCreate parses that JSON into a list of Res_DispRunsheet_List
 * and hands it to an activity-scoped DeliveryUndeliveryViewModel, then builds the toolbar, pager
 * and tabs. The floating button and the "done" menu item both lead to doDelivery, which acts on
 * the visible tab: if a POD_Upload_Fragment sits in that tab's upload container it asks for
 * confirmation and closes, otherwise it forwards to the tab fragment's callFabOnClick. A
 * connectivity receiver registered in onResume and removed in onDestroy keeps isInternetAvailable
 * current, and showAnimation and hideAnimation switch between the loading overlay and the pager.
 */
package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renberix.gamya.Adapters.SectionPagerAdapterForDelivery;
import com.renberix.gamya.App;
import com.renberix.gamya.Components.CustomViewPager;
import com.renberix.gamya.Fragment.Delivery_Fragment;
import com.renberix.gamya.Fragment.POD_Upload_Fragment;
import com.renberix.gamya.Fragment.Undelivery_Fragment;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.ViewModel.DeliveryUndeliveryViewModel;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both connectivity callback interfaces, and both write the same isInternetAvailable
 * flag.
 */
public class DeliveryUndeliveryActivity extends AppCompatActivity implements IAnimation, InternetConnectionListener,
        NetworkStateReceiver.NetworkStateReceiverListener {

    private SectionPagerAdapterForDelivery mSectionsPagerAdapter;

    private NetworkStateReceiver networkStateReceiver;
    /**
     * Whichever connectivity callback ran last sets this value; it starts as false until one
     * reports a connection.
     */
    public boolean isInternetAvailable = false;

    /**
     * The {@link CustomViewPager} that will host the section contents.
     */
    public CustomViewPager mViewPager;

    TabLayout tabLayout = null;
    ConstraintLayout cl_loading = null;
    CoordinatorLayout col_content = null;

    private int mShortAnimationDuration;
    private FloatingActionButton FAB_delivery = null;
    /**
     * Held from onCreateOptionsMenu so the loading callbacks can enable or disable the done item;
     * it stays null until the menu is built.
     */
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_undelivery);

        col_content = findViewById(R.id.col_delivery_undelivery_content);

        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.container);
        cl_loading = findViewById(R.id.cl_loading_deliver_undelivery);
        FAB_delivery = findViewById(R.id.fab_delivery_undelivery);

        FAB_delivery.setImageResource(R.drawable.ic_tick_mark_gray);

        Intent intent = getIntent();

        String jsonRunsheetAll = intent.getStringExtra("jsonRunsheet");

        String jsonRunsheet = null;
        try {
            // Wrapping the extra in a JSONArray checks that it parses as a JSON array; if it does
            // not, the JSONException skips the Gson step and setRunsheetData, and the view model
            // is never given a list here.
            jsonRunsheet = String.valueOf(new JSONArray(jsonRunsheetAll));

            List<Res_DispRunsheet_List> list = null;
            if (StringUtils.isEmpty(jsonRunsheet)) {
                MyUtils.getNegativeAlert(getApplicationContext(),
                        getResources().getString(R.string.no_data_available_refresh),
                        false);
            } else {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // Res_DispRunsheet_List objects rather than generic maps.
                Type listType = new TypeToken<List<Res_DispRunsheet_List>>() {
                }.getType();
                list =
                        (new Gson()).fromJson(jsonRunsheet, listType);
            }
            // The view model is scoped to this activity, so anything that obtains it through this
            // activity sees the same list; a null list is passed when the empty branch runs.
            ViewModelProviders.of(this).get(DeliveryUndeliveryViewModel.class).setRunsheetData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(R.string.delivery_undelivery));
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                MyUtils.hideSoftKeyboard(DeliveryUndeliveryActivity.this);
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The adapter must exist and be attached before setupWithViewPager so the tabs can be
        // built from its pages.
        setupViewPager(mViewPager);

        tabLayout.setupWithViewPager(mViewPager);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        FAB_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doDelivery();
            }
        });

        // The duration is read before hideAnimation runs, because hideAnimation passes it to the
        // crossfade.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Starts in the loaded state: pager shown and the floating button clickable. menuItem is
        // still null here because the options menu is created later, so the null check in
        // hideAnimation matters.
        hideAnimation();
    }

    private void setupViewPager(CustomViewPager viewPager) {
        mSectionsPagerAdapter = new SectionPagerAdapterForDelivery(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
    }

    private void doDelivery() {

        // Page 0 is the delivery tab and page 1 the undelivery tab. Each tab is checked for a
        // POD_Upload_Fragment in its own container, fl_img_upload_btns for delivery and
        // fl_img_upload_undelivery for undelivery.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                Fragment deliveryFragment = mSectionsPagerAdapter.getDeliveryFragment();

                if (deliveryFragment != null) {

                    Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.fl_img_upload_btns);
                    if (fragmentById instanceof POD_Upload_Fragment) {
                        checkDocuments();
                    } else
                        ((Delivery_Fragment) deliveryFragment).callFabOnClick();
                } else {
                    // With no delivery fragment there is nothing to act on, so the screen closes
                    // and the case is reported.
                    finish();
                    ExceptionUtils.sendErrorService(this, "deliveryFragment is null", "", "doDelivery");
                }
                break;
            case 1:
                Fragment undeliveryFragment = mSectionsPagerAdapter.getUndeliveryFragment();

                if (undeliveryFragment != null) {

                    Fragment fragmentById1 = getSupportFragmentManager().findFragmentById(R.id.fl_img_upload_undelivery);
                    if (fragmentById1 instanceof POD_Upload_Fragment) {
                        checkDocuments();
                    } else
                        ((Undelivery_Fragment) undeliveryFragment).callFabOnClick();
                } else {
                    finish();
                    ExceptionUtils.sendErrorService(this, "undeliveryFragment is null", "", "doDelivery");
                }
                break;
            // Any other page index also closes the screen and reports it.
            default:
                finish();
                ExceptionUtils.sendErrorService(this, "No Fragment loaded", "", "doDelivery");
                break;
        }
    }

    /**
     * Asks whether the documents have been uploaded: "Yes" finishes the activity, and "No" only
     * closes the dialog. The dialog is not cancelable, so touching outside it does nothing. The
     * key listener, added after show, catches the back key and closes the dialog itself, so back
     * never falls through to the activity.
     */
    public void checkDocuments() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(getResources().getString(R.string.doc_upload));

        alertDialog.setMessage(getResources().getString(R.string.doc_upload_check));
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = alertDialog.create();
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else
                    return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check registers the receiver only once per activity instance, even though
        // onResume runs on every return to the foreground; it stays registered through pauses
        // until onDestroy.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before unregistering, and the field is reset to null so the two
        // lifecycle methods stay paired.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    /**
     * Returns the consignment number saved in shared preferences, or "" when none is stored or
     * when the stored value is not a String. In that case the exception's message chain and stack
     * trace are reported.
     */
    public String getConsignmentNumber() {
        String _consignmentNumber = "";
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref,
                    Context.MODE_PRIVATE);

            _consignmentNumber = sharedPreferences.getString(((App) getApplication()).CONSIGNMENT_NO,
                    "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(),
                    ExceptionUtils.getExceptionStackTrace(e), "getConsignmentNumber");
        }
        return _consignmentNumber;
    }


    /**
     * Treats the TabLayout's first child as the strip that holds one view per tab. The index must
     * be below the tab count, because getChildAt returns null otherwise and the calls that follow
     * would fail.
     */
    public void disableTab(int index) {

        ViewGroup viewGroup = ((ViewGroup) tabLayout.getChildAt(0));

        View view = viewGroup.getChildAt(index);
        view.setClickable(false);
        view.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);

        menuItem = menu.findItem(R.id.done);

        // Returning the superclass result keeps the default decision on whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.done) {
            // The done item triggers the same dispatch as the floating button.
            doDelivery();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Blocks both delivery triggers, the floating button and the done item, while work is in
     * progress. It crossfades with the loader and pager passed in the reverse order from
     * hideAnimation.
     */
    @Override
    public void showAnimation() {
        FAB_delivery = findViewById(R.id.fab_delivery_undelivery);
        FAB_delivery.setClickable(false);

        MyUtils.crossfade(this, cl_loading, mViewPager, mShortAnimationDuration);

        if (menuItem != null)
            menuItem.setEnabled(false);
    }

    /**
     * Re-enables both delivery triggers and crossfades the pager back in place of the loader.
     */
    @Override
    public void hideAnimation() {

        FAB_delivery = findViewById(R.id.fab_delivery_undelivery);
        FAB_delivery.setClickable(true);

        MyUtils.crossfade(this, mViewPager, cl_loading, mShortAnimationDuration);

        if (menuItem != null)
            menuItem.setEnabled(true);
    }

    @Override
    public void onInternetUnavailable() {
        isInternetAvailable = false;
    }

    /**
     * A cache being unavailable does not change the connectivity flag.
     */
    @Override
    public void onCacheUnavailable() {

    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    /**
     * Reports the flag last written by any of the network callbacks.
     */
    @Override
    public boolean isInternetAvailable() {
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
