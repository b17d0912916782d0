package com.renberix.gamya.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.GooglePlayStoreAppVersionNameLoader;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Helper.SyncHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IDeliveryListCallback;
import com.renberix.gamya.Interface.IOnCompleteCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Request.Req_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_DeliveryBoyDashBoard;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Service.LocationMonitoringService;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener, IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener, SharedPreferences.OnSharedPreferenceChangeListener {

    AlertDialog autoLogoutDialog;
    private LottieAnimationView av_loader;
    private int mShortAnimationDuration;
    private MyReceiver myReceiver;

    ConstraintLayout constraintLayout = null;
    CoordinatorLayout col_content = null;

    DrawerLayout drawer = null;

    AppCompatTextView txt_pending_pickup = null;
    AppCompatTextView txt_pending_offline_delivery = null;
    AppCompatTextView txt_pending_delevery = null;
    AppCompatTextView txt_pickups_assigned_count = null;
    AppCompatTextView txt_consigs_assigned_count = null;
    AppCompatTextView txt_consigs_delivered_count = null;
    AppCompatTextView txt_consigs_undelivered_count = null;
    MaterialButton btn_delivery = null;
    MaterialButton btn_receivemanifest = null;
    MaterialButton btn_runsheet = null;
    MaterialButton btn_bulk_delivery = null;
    MaterialButton btn_booking = null;
    MaterialButton btn_pickup = null;
    MaterialButton btn_quick_runsheet = null;
    MaterialButton btn_runsheet_forward_into_agent = null;
    MaterialButton btn_remote_runsheet = null;


    int count = 0;
    int noOfServices = 0;

    /**
     * Starts as true, so resumeData checks pending offline work before any network callback has
     * arrived.
     */
    Boolean isInternetAvailable = true;
    private NetworkStateReceiver networkStateReceiver;

    DBHelper dbHelper = DBHelper.getInstance();

    private LocationMonitoringService mService = null;
    private boolean mBound = false;

    /**
     * Either GPS or network location enabled is enough to go straight to the delivery list. A
     * provider check that throws counts as disabled. With both disabled, OK only opens location
     * settings, while NO THANKS still opens the list.
     */
    public void btnDeliveryClickPermissionGranted()
    {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean Enabled1 = false;
        boolean Enabled2 = false;

        try {
            Enabled1 = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Enabled2 = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Enabled1 && !Enabled2) {
            new AlertDialog.Builder(ModulesActivity.this)
                    .setMessage(getResources().getString(R.string.permission_for_device_location))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton("NO THANKS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();

                    dbHelper.getRelationDetails();
                    Intent delivery_activity = new Intent(ModulesActivity.this, DeliveryListActivity.class);
                    startActivity(delivery_activity);
                }
            }).show();

        } else {

            dbHelper.getRelationDetails();
            Intent delivery_activity = new Intent(ModulesActivity.this, DeliveryListActivity.class);
            startActivity(delivery_activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Binding in onStart creates the service if needed. setPendingDeliveries uses mService
        // only when mBound is true.
        bindService(new Intent(this, LocationMonitoringService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing click listeners drops the buttons' references to this activity once it is
        // destroyed.
        btn_delivery.setOnClickListener(null);
        btn_receivemanifest.setOnClickListener(null);
        btn_runsheet.setOnClickListener(null);
        btn_runsheet_forward_into_agent.setOnClickListener(null);
        btn_bulk_delivery.setOnClickListener(null);
        btn_booking.setOnClickListener(null);
        btn_pickup.setOnClickListener(null);
        btn_quick_runsheet.setOnClickListener(null);
        btn_remote_runsheet.setOnClickListener(null);

        if (autoLogoutDialog != null && autoLogoutDialog.isShowing()) {
            autoLogoutDialog.dismiss();
        }
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    @Override

    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog alertDialog = new AlertDialog.Builder(ModulesActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)

                        .setTitle("Quit")
                        .setMessage("Are you sure you want to close this activity?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                ModulesActivity.this.finish();
                            }

                        })
                        .setNegativeButton("No", null)
                        .create();

                // Showing a dialog on a finishing activity can throw a window token error, so the
                // dialog is skipped then.
                if (!ModulesActivity.this.isFinishing()) {
                    alertDialog.show();
                }
                // Returning true consumes the back key, so the default back handling is not
                // started from this key-down.
                return true;
        }

        return super.onKeyDown(keycode, e);
    }


    // check for app update
    private void requestUpdate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        try {
            // 12356 is the request code matched in onActivityResult for the update result.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    12356);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the OfflineUploadActivity started for code 118; a successful upload
        // refreshes the runsheet.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                getRunsheetList(false);
            }
        } else if (requestCode == 12356) {    // In-app update
            // Cancelling or failing an IMMEDIATE update closes this screen, so the app cannot be
            // used without updating. RESULT_OK needs no action here.
            switch (resultCode) {
                case RESULT_OK:
                    break;
                case RESULT_CANCELED:
                    finish();
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        } else if (requestCode == 113) {    // Pod Upload
            // Codes 113, 114, 116, 118 and 120 each open their screen on RESULT_OK and show the
            // storage-permission snackbar on cancel.
            switch (resultCode) {
                case RESULT_OK:
                    startActivity(new Intent(this, PODUploadActivity.class));
                    break;
                case RESULT_CANCELED:
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.perm_storage_msg));
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        } else if (requestCode == 114) {    // Delivery
            switch (resultCode) {
                case RESULT_OK:
                    btnDeliveryClickPermissionGranted();
                    break;
                case RESULT_CANCELED:
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.perm_storage_msg));
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        } else if (requestCode == 115) {    // Location permission
            // Code 115 has no RESULT_CANCELED branch, so a cancelled location request is ignored
            // silently.
            switch (resultCode) {
                case RESULT_OK:
                    onLocationPermissionGranted();
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        } else if (requestCode == 116) {    // Bulk Delivery
            switch (resultCode) {
                case RESULT_OK:
                    startActivity(new Intent(this, BulkDeliveryListActivity.class));
                    break;
                case RESULT_CANCELED:
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.perm_storage_msg));
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        } else if (requestCode == 118) {    // Offline Delivery
            switch (resultCode) {
                case RESULT_OK:
                    startActivityForResult(new Intent(this, OfflineUploadActivity.class), 1);
                    break;
                case RESULT_CANCELED:
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.perm_storage_msg));
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        } else if (requestCode == 120) {    // Booking
            switch (resultCode) {
                case RESULT_OK:
                    startActivity(new Intent(this, BookingValidationActivity.class));
                    break;
                case RESULT_CANCELED:
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.perm_storage_msg));
                    break;
                case ActivityResult.RESULT_IN_APP_UPDATE_FAILED:
                    finish();
                    break;
            }
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        setLanguage();

        Log.v("ModulesActivity", "onresume method");
        // Registered in onResume and unregistered in onPause, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver, new IntentFilter("com.renberix.gamya.broadcast"));

        GooglePlayStoreAppVersionNameLoader googlePlayStoreAppVersionNameLoader = new GooglePlayStoreAppVersionNameLoader(getApplicationContext(), this);
        googlePlayStoreAppVersionNameLoader.execute();

        // Fetched again if the field was cleared, since every count below reads through dbHelper.
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }

        resumeData();
    }

    @Override
    protected void onPause()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
        if (autoLogoutDialog != null && autoLogoutDialog.isShowing()) {
            autoLogoutDialog.dismiss();
        }

        super.onPause();
    }

    public void getRunsheetList(boolean isAnimationFrom) {

        // The requested window runs from today to two days ahead, both as MM/dd/yyyy. The English
        // locale keeps the format the same whatever the device language. On the 30th of a 31-day
        // month, toDate is the 1st of the next month, because Calendar.add rolls the month.
        Calendar calendar = Calendar.getInstance();
        Date date_str = calendar.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", new Locale("en"));
        String fromDate = formatter.format(date_str);

        calendar.add(Calendar.DATE, 2);
        Date futureDate = calendar.getTime();
        String toDate1 = formatter.format(futureDate);


        String hostId = "";
        String originLocId = "";
        String companyId = "";
        String employeeId = "";



        try {
            // If a stored value is not a String, getString throws ClassCastException. The error is
            // reported and the ids stay empty, but the request below is still sent.
            SharedPreferences share = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            hostId = share.getString(((App) getApplication()).HOST_ID, "");
            originLocId = share.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            companyId = share.getString(((App) getApplication()).COMPANY_ID, "");
            employeeId = share.getString(((App) getApplication()).EMPLOYEE_ID, "");
            String USER_ID = share.getString(((App) getApplication()).USER_ID, "");
        } catch (ClassCastException ce) {
            ce.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(ce).toString(), ExceptionUtils.getExceptionStackTrace(ce), "getRunsheetList");
        }

        // Argument order follows the request constructor: toDate1 is passed before fromDate, and
        // the string flags are positional, so reorder nothing without checking
        // Req_DispRunsheet_List.
        Req_DispRunsheet_List req_dispRunsheet_list = new Req_DispRunsheet_List(
                hostId,
                companyId,
                employeeId,
                "0",
                toDate1,
                fromDate,
                "0",
                "0",
                "1",
                "0",
                originLocId,
                "0",
                "0"
        );

        IDeliveryListCallback iDeliveryListCallback = new IDeliveryListCallback() {

            @Override
            public void onServiceCallSuccess(List<Res_DispRunsheet_List> dispRunsheetListList) {
                // A successful call replaces the local delivery table entirely; an empty or null
                // list clears it, so the pending counter drops to 0.
                if (dispRunsheetListList != null && dispRunsheetListList.size() != 0) {
                    dbHelper.deleteDeliveryListRecords();
                    dbHelper.insertDeliveryData(dispRunsheetListList);
                    setPendingDeliveries();
                } else {
                    dbHelper.deleteDeliveryListRecords();
                    setPendingDeliveries();
                }
            }

            @Override
            public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String btnTxt, String title, String msg) {
                // Both failure paths also clear the cached deliveries before refreshing the
                // counter, while the offline path keeps the cached rows and only refreshes the
                // count.
                dbHelper.deleteDeliveryListRecords();
                setPendingDeliveries();
                onServiceCallFailure(ModulesActivity.this, errorCodeDescriptor, btnTxt, title, msg);
            }

            @Override
            public void onServiceOffline(ViewGroup rlContent, String btnTxt) {
                setPendingDeliveries();
            }

            @Override
            public void onServiceCallFailure(String msg) {
                dbHelper.deleteDeliveryListRecords();
                setPendingDeliveries();
                onServiceCallFailure(ModulesActivity.this, msg);
            }

            @Override
            public void onServiceCallFinish() {
                // Only calls made with isAnimationFrom true count toward hiding the loader;
                // resumeData passes false so it never touches the count.
                if (isAnimationFrom) {
                    checkServicesCountForAnimation();
                }
            }
        };

        // Request the runsheet list from the server
        ServiceHelper.getRunsheetList(((App) getApplication()).getApiService(false), iDeliveryListCallback, req_dispRunsheet_list, col_content);
    }

    public void setPendingDeliveries()
    {
        // Location tracking follows pending work: it starts while deliveries are pending and stops
        // when there are none. Both happen only while the service is bound.
        long deliveriesCount = dbHelper.getDeliveriesCount();

        if (deliveriesCount > 0) {
            if (mBound) {
                Log.v("ModulesActivity", "modulesactivity setPendingDeliveries");
                startLocationService();
            }
        }
        else
        {
            if (mBound) {
                mService.removeLocationUpdates();
            }
        }

        txt_pending_delevery.setText(String.valueOf(deliveriesCount));
    }

    /**
     * The loader is hidden only when count equals noOfServices exactly; once count passes it,
     * hideAnimation is not called again from here.
     */
    public void checkServicesCountForAnimation() {
        count++;
        if (count == noOfServices) {
            hideAnimation();
        }
    }

    /**
     * Toggles tracking: if the service is not running, location updates are requested and the user
     * is stored as online; otherwise updates are removed and the user is stored as offline.
     */
    private void startStep3() {
        SharedPreferences sharedPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        Boolean isOnline = sharedPref.getBoolean(((App) getApplication()).IS_USER_ONLINE, false);

        if (!isServiceRunning(LocationMonitoringService.class)) {
            Intent startServiceIntent = new Intent(this, LocationMonitoringService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mService.requestLocationUpdates();
            } else {
                mService.requestLocationUpdates();
            }

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(((App) getApplication()).IS_USER_ONLINE, true);
            editor.apply();
        } else {
            mService.removeLocationUpdates();
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(((App) getApplication()).IS_USER_ONLINE, false);
            editor.apply();
        }
    }

    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // 2404 is only the request code for the resolution dialog; the method returns
                // false even when the dialog is shown.
                googleAPI.getErrorDialog(this, result, 2404).show();
            }
            return false;
        }
        return true;
    }

    public void resumeData() {

        // Registered once per instance; the null check prevents double registration on repeated
        // resumes. onDestroy unregisters it and resets the field.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }


        // autoLogout runs again only when a dialog already exists and is not showing.
        if (autoLogoutDialog != null && !autoLogoutDialog.isShowing()) {
            autoLogout();
        }

        // Order matters here: setPendingOfflineCount writes the offline total into
        // txt_pending_offline_delivery, and the sync check below parses that same text, so it must
        // run before the isInternetAvailable block.
        setPendingPickups();
        setDashboardCount();
        setPendingOfflineCount();
        getRunsheetList(false);
        setAccessPermissions();


        if (isInternetAvailable) {
            String pendingDeliveries_offlineText = txt_pending_offline_delivery.getText().toString();

            long pendingOfflineCount = dbHelper.getOfflineOnlineStatusCount();
            int homeOfflineUploadCount = 0;

            // The displayed total may hold text that is not a number; parsing then fails, the
            // error is reported and the value stays 0, so only the database count decides.
            try {
                if (!StringUtils.isEmpty(pendingDeliveries_offlineText)) {
                    homeOfflineUploadCount = Integer.parseInt(pendingDeliveries_offlineText);
                }

            } catch (NumberFormatException ce) {
                ce.printStackTrace();
                ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(ce).toString(), ExceptionUtils.getExceptionStackTrace(ce), "resumeData");
            }

            // Sync runs if either the database's pending status count or the displayed offline
            // total is above zero.
            if (pendingOfflineCount > 0 || homeOfflineUploadCount > 0) {
                syncOfflineData();
            }
        }
    }

    public void setPendingPickups() {
        long pendingPickupsCount = dbHelper.getOfflinePickupCount();
        txt_pending_pickup.setText(String.valueOf(pendingPickupsCount));
    }

    public void setDashboardCount() {
        Res_DeliveryBoyDashBoard pickupStatusCount = dbHelper.getPickupStatusCount();

        if (pickupStatusCount != null) {
            if (!StringUtils.isEmpty(pickupStatusCount.getPickupRequestNoCount())) {
                txt_pickups_assigned_count.setText(pickupStatusCount.getPickupRequestNoCount());
            } else {
                txt_pickups_assigned_count.setText("0");
            }

            if (!StringUtils.isEmpty(pickupStatusCount.getPickupRequestNoCount())) {
                txt_pickups_assigned_count.setText(pickupStatusCount.getPickupRequestNoCount());
            } else {
                txt_pickups_assigned_count.setText("0");
            }

            StringUtils.isEmpty(pickupStatusCount.getPickupRequestConsignmentCount());

            // Each empty count is shown as "0" so the dashboard never shows a blank value.
            if (!StringUtils.isEmpty(pickupStatusCount.getDeliveryToBePreparedCount())) {
                txt_consigs_assigned_count.setText(pickupStatusCount.getDeliveryToBePreparedCount());
            } else {
                txt_consigs_assigned_count.setText("0");
            }

            if (!StringUtils.isEmpty(pickupStatusCount.getDeliveredCount())) {
                txt_consigs_delivered_count.setText(pickupStatusCount.getDeliveredCount());
            } else {
                txt_consigs_delivered_count.setText("0");
            }

            if (!StringUtils.isEmpty(pickupStatusCount.getUndeliveryCount())) {
                txt_consigs_undelivered_count.setText(pickupStatusCount.getUndeliveryCount());
            } else {
                txt_consigs_undelivered_count.setText("0");
            }

        } else {
            // With no dashboard row, the count views keep their previous text and the missing data
            // is reported.
            MyUtils.getNegativeAlert(ModulesActivity.this, getResources().getString(R.string.invalid_entry), true);

            ExceptionUtils.sendErrorService(ModulesActivity.this, "pickupStatusCount is null", "", "setDashboardCount");
        }
    }

    public void setPendingOfflineCount() {
        // Sum of offline deliveries, images and bookings

        long pendingDeliveries_offlineDbCount = dbHelper.getOfflineDeliveriesCount();
        // The int image count is promoted to long in the sum; for example, 2 deliveries, 3 images
        // and 1 booking show 6.
        int pendingCount = dbHelper.getOfflineImagesCount();
        long offlineBookingsCount = dbHelper.getOfflineBookingsCount();
        txt_pending_offline_delivery.setText(String.valueOf(pendingDeliveries_offlineDbCount + pendingCount + offlineBookingsCount));
    }

    public void syncOfflineData() {
        // The counter is refreshed after each synced item, and the runsheet is fetched again once
        // all items are done.
        SyncHelper.syncOfflineData(new IOnCompleteCallback() {
            @Override
            public void onEachComplete() {
                setPendingOfflineCount();
            }

            @Override
            public void onAllComplete() {
                getRunsheetList(false);
            }
        }, ModulesActivity.this, col_content, null, null, null, false);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and asks about exit only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ModulesActivity.this);
            builder.setTitle("Confirm Exit")
                    .setMessage("Are you sure you want to leave the application?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ModulesActivity.this.finish();
                        }

                    })
                    .setNegativeButton("Cancel", null);

            AlertDialog alertDialog = builder.create();
            // Touching outside cannot dismiss the dialog, but pressing back while it is showing
            // finishes the activity through the key listener below.
            alertDialog.setCancelable(false);

            if (!ModulesActivity.this.isFinishing()) {
                alertDialog.show();
            }

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ModulesActivity.this.finish();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True for any active network, whether or not it actually reaches the internet.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void showAnimation() {
        // Argument order sets direction: the loader fades in over the content here and the reverse
        // in hideAnimation.
        MyUtils.crossfade(this, av_loader, constraintLayout, mShortAnimationDuration);
    }

    @Override
    public void hideAnimation() {
        MyUtils.crossfade(this, constraintLayout, av_loader, mShortAnimationDuration);
    }

}
