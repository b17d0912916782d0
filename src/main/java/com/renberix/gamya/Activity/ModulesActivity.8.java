package com.renberix.gamya.Activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Response.Res_ScreenOrSubObjectList;
import com.renberix.gamya.R;
import com.renberix.gamya.Service.LocationMonitoringService;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import java.util.List;

/**
 * Home screen listing the modules the signed-in user may open, with a navigation drawer for
 * account and app actions; it also tracks connectivity and can show an update prompt.
 */
public class ModulesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        InternetConnectionListener, IAnimation, WSCallerVersionListener,
        NetworkStateReceiver.NetworkStateReceiverListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    AppCompatTextView txt_pending_delevery = null;
    MaterialButton btn_delivery = null;
    CoordinatorLayout col_content = null;
    DrawerLayout drawer = null;
    MaterialButton btn_receivemanifest = null;
    AppCompatTextView txt_pending_pickup = null;
    AppCompatTextView txt_pending_offline_delivery = null;
    MaterialButton btn_booking = null, btn_pickup = null,
            btn_runsheet = null, btn_bulk_delivery = null;
    MaterialButton btn_quick_runsheet = null;
    MaterialButton btn_runsheet_forward_into_agent = null;
    MaterialButton btn_remote_runsheet = null;
    MaterialButton btn_out_for_delivery = null;
    MaterialButton btn_tracking = null;
    MaterialButton btn_pod_upload = null;
    MaterialButton btn_offline_delivery = null;
    MaterialButton btn_piece_scanner = null;
    /**
     * Boxed and starts true, so the screen counts as online until the first connectivity callback
     * says otherwise.
     */
    Boolean isInternetAvailable = true;
    MenuItem menuItem;
    /**
     * Shared DBHelper instance; logout uses it to delete stored notifications and offline records.
     */
    DBHelper dbHelper = DBHelper.getInstance();
    private NavigationView navigationView = null;
    private AlertDialog alertDialog = null;
    private LocationMonitoringService mService = null;
    private NetworkStateReceiver networkStateReceiver;


    /**
     * Buttons start hidden and are shown only for permission entries stored as JSON in
     * preferences; an entry with isError set reveals nothing.
     */
    public void setAccessPermissions() {
        String json = "";
        List<Res_ScreenOrSubObjectList> responseListDate = null;
        try {

            SharedPreferences pref = getSharedPreferences(((App) this.getApplication()).Mypref, 0); // 0 - for private mode
            json = pref.getString(((App) this.getApplication()).PERMISSION_LIST, "");

        } catch (ClassCastException castExcep) {
            castExcep.printStackTrace();
            ExceptionUtils.sendErrorService(this,
                    ExceptionUtils.getExceptionMessageChain(castExcep).toString(),
                    ExceptionUtils.getExceptionStackTrace(castExcep), "setupTemp");

        } finally {
            // Runs in finally, so the animation check happens even when the stored value has the
            // wrong type and the JSON stays empty.
            checkServicesCountForAnimation();
        }
        // Gson returns null for an empty string, so with no stored list the loop below is skipped
        // and every module button stays hidden.
        responseListDate = new Gson().fromJson(
                json, new TypeToken<List<Res_ScreenOrSubObjectList>>() {
                }.getType());

        if (responseListDate != null) {
            for (int count = 0; count < responseListDate.size(); count++) {
                if (!(responseListDate.get(count).getIsError())) {
                    String tabId = responseListDate.get(count).getTabid();
                    // Tab ids are matched case-insensitively against the constants on App.
                    if (tabId.equalsIgnoreCase(((App) this.getApplication()).BOOKING)) {
                        btn_booking = findViewById(R.id.btn_booking);
                        btn_booking.setVisibility(View.VISIBLE);

                        // Booking also reveals offline delivery and its pending counter, as the
                        // delivery branch does, so either permission is enough to show them.
                        btn_offline_delivery = findViewById(R.id.btn_offline_delivery);
                        txt_pending_offline_delivery = findViewById(R.id.txt_pending_offline_delivery);

                        btn_offline_delivery.setVisibility(View.VISIBLE);
                        txt_pending_offline_delivery.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).PICKUP_REQUEST)) {
                        btn_pickup = findViewById(R.id.btn_pickup);
                        txt_pending_pickup = findViewById(R.id.txt_pending_pickups);
                        btn_pickup.setVisibility(View.VISIBLE);
                        txt_pending_pickup.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).RUNSHEET)) {
                        btn_runsheet = findViewById(R.id.btn_runsheet);
                        btn_runsheet.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).FORWARDING_TO_AGENT)) {
                        btn_runsheet_forward_into_agent = findViewById(R.id.btn_quick_forward_into_agent);
                        btn_runsheet_forward_into_agent.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).RECEIVE_MANIFEST)) {
                        btn_receivemanifest = findViewById(R.id.btn_receive_manifest);
                        btn_receivemanifest.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).OUT_FOR_DELIVERY)) {
                        btn_out_for_delivery = findViewById(R.id.btn_out_for_delivery);
                        btn_out_for_delivery.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).DELIVERY)) {
                        btn_delivery = findViewById(R.id.btn_delivery);
                        txt_pending_delevery = findViewById(R.id.txt_pending_delivery);
                        btn_delivery.setVisibility(View.VISIBLE);
                        txt_pending_delevery.setVisibility(View.VISIBLE);

                        btn_offline_delivery = findViewById(R.id.btn_offline_delivery);
                        txt_pending_offline_delivery = findViewById(R.id.txt_pending_offline_delivery);

                        btn_offline_delivery.setVisibility(View.VISIBLE);
                        txt_pending_offline_delivery.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).BULK_DELIVERY)) {
                        btn_bulk_delivery = findViewById(R.id.btn_bulk_delivery);
                        btn_bulk_delivery.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).POD_UPLOAD)) {
                        btn_pod_upload = findViewById(R.id.btn_pod_upload);
                        btn_pod_upload.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).TRACKING)) {
                        btn_tracking = findViewById(R.id.btn_tracking);
                        btn_tracking.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).QUICK_RUNSHEET)) {
                        btn_quick_runsheet = findViewById(R.id.btn_quick_runsheet);
                        btn_quick_runsheet.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).QUICK_REMOTE_RUNSHEET)) {
                        btn_remote_runsheet = findViewById(R.id.btn_quick_remote_runsheet);
                        btn_remote_runsheet.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).PIECE_SCANNER)) {
                        btn_piece_scanner = findViewById(R.id.btn_piece_scanner);
                        btn_piece_scanner.setVisibility(View.VISIBLE);

                    } else if (tabId.equalsIgnoreCase(((App) this.getApplication()).MAP_SWITCH)) {
                        // This tab reveals no button; it only stores a true flag under the same
                        // key name. This method never writes false, and logout clears the whole
                        // preference file.
                        SharedPreferences.Editor editor = getSharedPreferences(((App) this.getApplication()).Mypref, 0).edit();
                        editor.putBoolean(((App) this.getApplication()).MAP_SWITCH, true);
                        editor.apply();

                    } else {
                        // An unknown tab id shows a snackbar and is reported, but the loop goes on
                        // with the remaining entries.
                        MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_data));
                        ExceptionUtils.sendErrorService(this, "tabId is not valid", "", "setAccessPermissions");
                    }
                } else {
                    // Reported once per failing entry, each report carrying the full list.
                    MyUtils.getNegativeAlert(this, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(this, "response.isSuccessful() is false", ", Response : " + new Gson().toJson(responseListDate), "setAccessPermissions");
                }
            }
        }
    }


    @Override
    public void onInternetUnavailable() {
        isInternetAvailable = false;
    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }


    /**
     * Hides five drawer entries; onNavigationItemSelected still handles their ids if they are
     * shown again.
     */
    public void hideMenuItems() {
        navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.performance).setVisible(false);
        menu.findItem(R.id.follow_gamya).setVisible(false);
        menu.findItem(R.id.faq).setVisible(false);
        menu.findItem(R.id.privacy_policy).setVisible(false);
        menu.findItem(R.id.licenses).setVisible(false);

    }


    /**
     * Every branch falls through to closing the drawer and returning true, so the tapped item is
     * treated as handled, unknown ids included.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        String email = "";
        if (id == R.id.logout) {
            logout();

        } else if (id == R.id.aboutUs) {
            startActivity(new Intent(this, AboutUsActivity.class));

        } else if (id == R.id.contactUs) {
            startActivity(new Intent(this, ContactUsActivity.class));

        } else if (id == R.id.emailUs) {
            SharedPreferences pref = this.getSharedPreferences(((App) this.getApplication()).Mypref, 0); // 0 - for private mode

            try {
                // The fallback address applies only when the key is absent; if the stored value is
                // not a String the cast fails and the recipient stays an empty string.
                email = pref.getString(((App) this.getApplication()).CONTACT_US_MAIL, "info@mail.example"); // getting String
            } catch (ClassCastException castExp) {
                castExp.printStackTrace();
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email, "support@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

        } else if (id == R.id.settings) {
            Intent intentSettingsActivity = new Intent(ModulesActivity.this, SettingsActivity.class);
            startActivity(intentSettingsActivity);

        } else if (id == R.id.service_areas) {
            Intent intentServiceAreasActivity = new Intent(ModulesActivity.this, ServiceAreasActivity.class);
            startActivity(intentServiceAreasActivity);

        } else if (id == R.id.rate_app) {
            Uri uri = Uri.parse(getResources().getString(R.string.app_plat_store_url) + getApplicationContext().getPackageName());
            Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page off this app's back stack; NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in a task of its own.
            intentPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intentPlayStore);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.app_plat_store_url) + getApplicationContext().getPackageName())));
            }

        } else if (id == R.id.share_app) {
            // Any failure while building or launching the share chooser is reported, and the
            // drawer still closes.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                String shareMessage = "\nLet me recommend you this application\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "choose one"));
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(this,
                        ExceptionUtils.getExceptionMessageChain(e).toString(),
                        ExceptionUtils.getExceptionStackTrace(e), "onNavigationItemSelected");
            }

        } else if (id == R.id.notifications) {
            Intent intent = new Intent(this, NotificationsActivity.class);
            startActivity(intent);

        } else if (id == R.id.serviceCallInfo) {
            Intent intent = new Intent(this, LoggingServiceCallDetailsActivity.class);
            startActivity(intent);

        } else if (id == R.id.walkThrough) {
            Intent intent = new Intent(this, WalkthroughActivity.class);
            intent.putExtra(((App) this.getApplication()).CALL_FOR_WALKTHROUGH, true);
            startActivity(intent);

        } else if (id == R.id.follow_gamya) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.twitter_url)));
            startActivity(intent);


        } else if (id == R.id.feedBack) {
            Intent intent = new Intent(this, FeedbackSuggestionActivity.class);
            startActivity(intent);

        } else if (id == R.id.suggestions) {
            Intent intent = new Intent(this, FeedbackSuggestionActivity.class);
            intent.putExtra(((App) this.getApplication()).SUGGESTION_CALL, true);
            startActivity(intent);

        } else if (id == R.id.faq) {
            // FAQ has no action

        } else if (id == R.id.privacy_policy) {
            startActivity(new Intent(ModulesActivity.this, PrivacyPolicyActivity.class));

        } else if (id == R.id.troubleShooting) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.troubleshooting_url)));
            startActivity(intent);


        } else if (id == R.id.licenses) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.third_party_licenses_url)));
            startActivity(intent);

        } else if (id == R.id.change_password) {
            String hostPreference = "", userPreference = "";
            // If reading either id fails, empty strings are passed to the change-password screen.
            try {
                SharedPreferences pref = this.getSharedPreferences(((App) this.getApplication()).Mypref, 0); // 0 - for private mode
                hostPreference = pref.getString(((App) this.getApplication()).HOST_ID, "");
                userPreference = pref.getString(((App) this.getApplication()).USER_ID, "");

            } catch (ClassCastException castExcep) {
                castExcep.printStackTrace();
                ExceptionUtils.sendErrorService(this,
                        ExceptionUtils.getExceptionMessageChain(castExcep).toString(),
                        ExceptionUtils.getExceptionStackTrace(castExcep), "onNavigationItemSelected");
            }
            Intent i = new Intent(this, ChangePasswordActivity.class);
            i.putExtra(((App) this.getApplication()).HOST_ID, hostPreference);
            i.putExtra(((App) this.getApplication()).USER_ID, userPreference);
            this.startActivity(i);

        } else if (id == R.id.performance) {
            Intent intent = new Intent(this, PerformanceDashboardActivity.class);
            startActivity(intent);

        } else {
            MyUtils.getNegativeAlert(this, getResources().getString(R.string.invalid_entry), true);
            ExceptionUtils.sendErrorService(this, "No if for " + item.getItemId(), item.toString(), "onNavigationItemSelected");
        }
        // Also runs after logout, which has already called finish.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Order: local records are deleted and preferences cleared before location updates stop and
     * the login screen opens.
     */
    public void logout() {
        dbHelper.deleteNotifications();
        dbHelper.deleteOfflineDeliveryRecord();
        dbHelper.deleteOfflineImages();
        dbHelper.deleteOfflineBookingRecords();

        SharedPreferences pref = this.getSharedPreferences(((App) this.getApplication()).Mypref, 0); // 0 - for private mode
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, including the permission list and the map flag, so the
        // next session starts without stored access.
        editor.clear();
        // apply writes asynchronously; MainActivity may start before the cleared values reach
        // disk.
        editor.apply();

        // mService is set to null in its declaration; when it is still null here, location updates
        // are not stopped and the case is reported.
        if (mService != null) {
            mService.removeLocationUpdates();
        } else {
            ExceptionUtils.sendErrorService(this,
                    "mService == null",
                    "", "logout");
        }

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps back from returning to the signed-out home screen.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // add menu to action bar if it is present
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // Kept so the sync action can be reached outside the menu callback.
        menuItem = menu.findItem(R.id.sync);

        // Listen for network state changes

        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync calls getMasterData and consumes the event; other items go to the default handling.
        if (item.getItemId() == R.id.sync) {
            getMasterData();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onGetResponse(boolean state) {
        if (state) {
            showUpdateDialog();
        }
    }

    public void showUpdateDialog() {
        // Showing a dialog while the activity is finishing can throw BadTokenException, so show is
        // skipped then.
        if (!isFinishing()) {
            alertDialog.show();
        }
        // Registered after show, but it still applies while the dialog is open.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes both the dialog and this activity, so the dialog cannot be dismissed
                // to keep using the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.dismiss();
                    finish();
                    return true;
                } else {
                    // Other keys go to the dialog's default handling.
                    return false;
                }
            }
        });
    }

}
