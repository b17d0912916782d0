/*
 * Drives the login screen. On creation it applies the saved language; if a user id is already
 * stored it opens ModulesActivity at once, otherwise it sets up the host id, mobile, user name and
 * password fields. Pressing login checks the fields in a fixed order, makes sure phone and
 * location permissions are held, derives a device identifier and sends a login request through
 * Retrofit. A successful login writes the account profile into the Mypref preferences, which
 * getAccessPermissions reads back to fetch and store the screen permission list before opening
 * ModulesActivity. While a request runs, showAnimation swaps the form for a loader, and every
 * outcome calls hideAnimation or leaves the activity.
 */
package com.renberix.gamya.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.transition.Fade;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.BuildConfig;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.GooglePlayStoreAppVersionNameLoader;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.InputFilter.DigitInputFilter;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.PhoneNumberCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Request.Req_Login;
import com.renberix.gamya.Model.Services.Request.Req_ScreenOrSubObjectList;
import com.renberix.gamya.Model.Services.Response.Res_Login;
import com.renberix.gamya.Model.Services.Response.Res_ScreenOrSubObjectList;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as its own connectivity listener for both the App object and NetworkStateReceiver, as the
 * loader toggle through IAnimation, and as the target of the store version check; the fields below
 * hold the views and flags these paths share.
 */
public class MainActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, WSCallerVersionListener,NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Request code for the phone number hint picker; onActivityResult compares against it to pass
     * the chosen number to phoneNumberCallback.
     */
    private static final int PHONE_NUMBER_RC = 100;
    private MaterialButton Btn_Login = null;
    private TextInputEditText Edt_username = null;
    private TextInputEditText Edt_password = null;
    private TextInputEditText Edt_hostid = null;
    private TextInputEditText Edt_mobileno = null;
    /**
     * Crossfade length for showAnimation and hideAnimation, read from the platform short animation
     * time in activityStart; it stays 0 until then.
     */
    private int mShortAnimationDuration;
    /**
     * Written by both the App connection listener callbacks and the NetworkStateReceiver
     * callbacks, so whichever source reported last decides what isInternetAvailable returns.
     */
    private Boolean isInternetAvailable = false;
    /**
     * Update prompt built near the end of onCreate and shown by showUpdateDialog; it is only built
     * on the path where no user id is stored.
     */
    private AlertDialog dialog = null;
    private ConstraintLayout cl_content = null;
    private AppCompatImageView ivLogo = null;
    private AppCompatTextView tvForTrackingApp = null;
    private LottieAnimationView av_loader;
    /**
     * Guards attachKeyboardListeners so the global layout listener is registered at most once per
     * activity instance.
     */
    private boolean keyboardListenersAttached = false;
    private ViewGroup rootLayout;
    /**
     * Stays 0 until the hint picker returns without RESULT_OK; from then on tapping the mobile
     * field no longer opens the picker, so the number can be typed by hand.
     */
    private int phoneOnclick=0;

    /**
     * Built with the credentials API while the login form is set up, and passed to
     * getHintPickerIntent in requestPhoneNumber.
     */
    private GoogleApiClient googleApiClient;
    private final boolean mIsResolving = false;
    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Created and registered in onResume only when null, then unregistered and reset to null in
     * onDestroy, so at most one registration exists at a time.
     */
    private NetworkStateReceiver networkStateReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and the views inflated later pick
        // it up.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        // The language code comes from the preferences file named by MyPrefNonKill, falling back
        // to "en". It is applied to the default locale and to the resources before setContentView,
        // so the layout inflates with strings in that language.
        SharedPreferences prefs = getSharedPreferences(((App) getApplication()).MyPrefNonKill, MODE_PRIVATE);
        String languageCode = prefs.getString(((App) getApplication()).LANGUAGE_CODE, "en");
        Locale myLocale = new Locale(languageCode);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);

        rootLayout = findViewById(R.id.col_root_layout);
        tvForTrackingApp=findViewById(R.id.tv_looking_for_track);
        cl_content = findViewById(R.id.cl_content_login);
        Btn_Login = findViewById(R.id.login_btn);
        Edt_hostid = findViewById(R.id.edt_host_id_activity_main);
        // Host id accepts digits only and at most 2 characters.
        Edt_hostid.setFilters(new InputFilter[]{new DigitInputFilter(),new InputFilter.LengthFilter(2)});
        FrameLayout fl_host_id=findViewById(R.id.fl_host_id_activity_main);
        // The host id field is only editable for host "14"; otherwise it is prefilled and hidden
        if(getResources().getString(R.string.hostId).equals("14")) {
            fl_host_id.setVisibility(View.VISIBLE);
        }else{
            fl_host_id.setVisibility(View.GONE);
            Edt_hostid.setText(getResources().getString(R.string.hostId));
        }
        Edt_mobileno = findViewById(R.id.edt_mobile_no_activity_main);
        // Mobile number accepts digits only, capped at 12 characters; the login check further
        // requires at least 10.
        Edt_mobileno.setFilters(new InputFilter[]{new DigitInputFilter(),new InputFilter.LengthFilter(12)});
        Edt_username = findViewById(R.id.edt_user_name_activity_main);
        Edt_password = findViewById(R.id.edt_password_activity_main);
        av_loader = findViewById(R.id.av_loader_quick_common);
        ivLogo=findViewById(R.id.iv_logo);

        AppCompatTextView tv_terms_conditions = findViewById(R.id.tv_terms_conditions);
        AppCompatTextView tv_privacy_policy = findViewById(R.id.tv_privacy_policy);

        // This works even though onKeyboardLayoutListener is declared further down, because field
        // initializers run when the instance is constructed, before onCreate.
        attachKeyboardListeners();

        tv_terms_conditions.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        });
        tv_privacy_policy.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
        });

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getwindowtransition();

        // userId stays empty if the stored value is not a String, because the ClassCastException
        // is caught and reported; that leads into the login form branch.
        String userId = "";
        try {
            SharedPreferences pref = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            userId = pref.getString(((App) getApplication()).USER_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "onCreate");
        }
        // A stored user id means a previous login finished, so the form is skipped. Everything in
        // the else branch, including the login button, the tracking link and the update dialog, is
        // set up only when no user id is stored.
        if (!StringUtils.isEmpty(userId)) {
            startActivity(new Intent(MainActivity.this, ModulesActivity.class));
            finish();
        } else {
            // The typeface is reset before the password mask is applied, so the masked field keeps
            // the default font instead of the monospace face that password inputs can otherwise
            // get.
            Edt_password.setTypeface(Typeface.DEFAULT);
            Edt_password.setTransformationMethod(new PasswordTransformationMethod());

            // Each field gets a start-side vector icon themed with its own context's theme;
            // relative placement puts the icon on the left in left-to-right layouts and on the
            // right in right-to-left ones.
            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_host, Edt_hostid.getContext().getTheme());
            Edt_hostid.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);

            VectorDrawableCompat drawable1 = VectorDrawableCompat.create(getResources(), R.drawable.ic_phone, Edt_mobileno.getContext().getTheme());
            Edt_mobileno.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable1, null, null, null);

            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_user_name, Edt_username.getContext().getTheme());
            Edt_username.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable2, null, null, null);

            VectorDrawableCompat drawable3 = VectorDrawableCompat.create(getResources(), R.drawable.ic_lock_black_24dp, Edt_password.getContext().getTheme());
            Edt_password.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable3, null, null, null);

            Edt_hostid.requestFocus();

            // The keyboard Done action on the password field submits the form by reusing the login
            // button's click path.
            Edt_password.setOnEditorActionListener((v, actionId, event) -> {
                if ((actionId == EditorInfo.IME_ACTION_DONE)) {
                    Btn_Login.performClick();
                    return true;
                }
                return false;
            });

            ((App) getApplication()).setmInternetConnectionListener(this);
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
            // The hint picker opens on tap only while phoneOnclick is still 0.
            Edt_mobileno.setOnClickListener(view -> {
                if(phoneOnclick==0) {
                    requestPhoneNumber(phoneNumberCallback);
                }
            });

        // Checks run in a fixed order and stop at the first failure, focusing that field and
        // showing a snackbar: host id, mobile present, mobile length, user name, password. For
        // example, a 9 digit mobile fails the length check even when every other field is filled.
        Btn_Login.setOnClickListener(v -> {
            String password = Objects.requireNonNull(Edt_password.getText()).toString().trim();
            String username = Edt_username.getText().toString().trim();
            String hostid = Edt_hostid.getText().toString().trim();
            String mobileno = Edt_mobileno.getText().toString().trim();
            if (StringUtils.isEmpty(hostid)) {
                Edt_hostid.requestFocus();
                MyUtils.getSnackbar(cl_content, getResources().getString(R.string.enter_host_id));
            }
            else if (StringUtils.isEmpty(mobileno)) {
                Edt_mobileno.requestFocus();
                MyUtils.getSnackbar(cl_content, getResources().getString(R.string.enter_mobile));
            }
            else if(mobileno.length()<10 || mobileno.length()>12){
                Edt_mobileno.requestFocus();
                MyUtils.getSnackbar(cl_content, getResources().getString(R.string.mobile_no_limit));
            }
            else if (StringUtils.isEmpty(username)) {
                Edt_username.requestFocus();
                MyUtils.getSnackbar(cl_content, getResources().getString(R.string.enter_user_name));
            } else if (StringUtils.isEmpty(password)) {
                Edt_password.requestFocus();
                MyUtils.getSnackbar(cl_content, getResources().getString(R.string.enter_password));
            } else {
                // From Android M onward permissions are granted at runtime. If all three are
                // already held, the login goes ahead at once; otherwise PermissionActivity is
                // started with request code 112 and onActivityResult resumes the flow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionActivity.Check_FINE_LOCATION(MainActivity.this) &&
                            PermissionActivity.Check_COARSE_LOCATION(MainActivity.this) &&
                            PermissionActivity.Check_READ_PHONE_STATE(MainActivity.this)) {
                        onPermissionGranted();
                    } else {
                        // The permissions are passed as a string list extra under
                        // "permissionsList"; ACCESS_WIFI_STATE is included in that list even
                        // though the check above does not test it.
                        Intent intent = new Intent(this, PermissionActivity.class);
                        ArrayList<String> permissionsList = new ArrayList<>();
                        permissionsList.add(Manifest.permission.READ_PHONE_STATE);
                        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);

                        intent.putStringArrayListExtra("permissionsList", permissionsList);
                        startActivityForResult(intent, 112);
                    }
                } else {
                    // Below M, permissions are granted at install time, so updatePermissions only
                    // checks them and goes straight on to the login call.
                    updatePermissions(MainActivity.this);
                }

            }
        });

        // Picks the store page of the tracking app that matches the build flavor by comparing
        // BuildConfig.FLAVOR case-insensitively against the App flavor constants; a flavor with no
        // branch keeps the default page set first.
        tvForTrackingApp.setOnClickListener(view -> {
            // Opens the tracking app that belongs to the current flavor
            String playStoreUrl="https://play.google.com/store/apps/details?id=com.renberix.tracking";
            if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_ICL)){
                playStoreUrl="https://play.google.com/store/apps/details?id=com.renberix.icltracking";
            }else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_BOMBAX)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.bombaxtracking";
            }else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_ASIAN)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.asiantracking";
            }else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_QMS)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.qmstracking";
            }else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_FIRSTMAIL)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.firstmail.tracking";
            }else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_ARROW)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.arrow.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_DNS)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.dns.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_CORELOGISTICS)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.corelogistics.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TIMETOTIME)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.timetotime.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TRISYS)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.trisys.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_RAAJLOGISTICS)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.raajlogistics.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_MAJESTIC)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.majestic.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_SHDON)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.shdon.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TEJAS)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.tejastracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_GCL)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.gcltracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_GV)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.gvtracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_MAHATHI)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.mahathi.tracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_PXC)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.pxctracking";
            }
            else if(BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_ARYA)) {
                playStoreUrl = "https://play.google.com/store/apps/details?id=com.renberix.aryatracking";
            }

            // ACTION_VIEW on the store page lets the system choose the handler, such as the store
            // app or a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
        });

        // The update prompt cannot be cancelled by touching outside it, so the user must pick a
        // button or press back, which showUpdateDialog handles.
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.update_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_now, (dialogInterface, i) -> {

            // Opens this package's own listing through the store's market scheme, then dismisses
            // the prompt.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            // When the App marks the update as forced, declining closes the activity instead of
            // only dismissing the dialog.
            if (((App) getApplication()).isForceUpdate)
                finish();
            dialogInterface.dismiss();
        });
        dialog = builder.create();
        // activityStart resets the loader, focuses the host id field and reads the animation
        // duration before any request can be sent.
        activityStart();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the click listener drops the lambda, which holds a reference to this activity.
        Btn_Login.setOnClickListener(null);
        onKeyboardLayoutListener = null;
        // Null if onResume never registered a receiver; the listener is removed before
        // unregistering, so the receiver no longer calls back into this activity.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

    }

    /**
     * Attach all keyboard listeners
     */
    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        rootLayout = findViewById(R.id.col_root_layout);
        // The listener runs after every layout pass of the root view, which includes the window
        // resize when the keyboard appears or disappears.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(onKeyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    /**
     * Sets a fade as the window enter transition; setEnterTransition needs Lollipop, so the Fade
     * created from KitKat is only applied from Lollipop on.
     */
    private void getwindowtransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Fade fade = new Fade();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setEnterTransition(fade);
            }
        }
    }

    /**
     * Used below Android M, where PermissionChecker reports install-time grants. If any of the
     * four permissions is missing, a snackbar is shown. Otherwise the three phone and location
     * permissions are checked again with ActivityCompat before the telephony device id is read and
     * passed to getAccountInfo.
     */
    private void updatePermissions(final Activity activity) {
        int perAccessWifiState = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        int perReadPhoneState = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int perCoarseLocation = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int perFineLocation = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);


        if (perAccessWifiState != PackageManager.PERMISSION_GRANTED ||
                perReadPhoneState != PackageManager.PERMISSION_GRANTED ||
                perCoarseLocation != PackageManager.PERMISSION_GRANTED ||
                perFineLocation != PackageManager.PERMISSION_GRANTED) {

            MyUtils.getSnackbar(cl_content, getResources().getString(R.string.wifi_permission_msg));
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                MyUtils.getSnackbar(cl_content, getResources().getString(R.string.wifi_permission_msg));
            } else {
                // Here the device id comes straight from TelephonyManager, with no fallback to
                // ANDROID_ID as in onPermissionGranted.
                String deviceId = tm.getDeviceId();
                MyUtils.hideSoftKeyboard(MainActivity.this);
                getAccountInfo(deviceId);
            }
        }
    }

    /**
     * hideAnimation runs before mShortAnimationDuration is read, so this first crossfade uses a
     * duration of 0 and shows the form at once. The App listener is only set when none is set yet.
     */
    public void activityStart() {
        hideAnimation();
        Edt_hostid.requestFocus();
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (((App) getApplication()).getmInternetConnectionListener() == null) {
            ((App) getApplication()).setmInternetConnectionListener(this);
        }
    }

    /**
     * The logo always comes back, but the tracking link stays hidden in the FLAVOR_TRUECARE
     * flavor.
     */
    private void onHideKeyboard() {
        ivLogo.setVisibility(View.VISIBLE);
        if(!BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TRUECARE)) {
            tvForTrackingApp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logo and tracking link are removed from the layout while the keyboard is up, which leaves
     * more room for the form fields.
     */
    private void onShowKeyboard() {
        ivLogo.setVisibility(View.GONE);
        tvForTrackingApp.setVisibility(View.GONE);
    }

    /**
     * Infers the keyboard from the gap between the full root view height and the visible window
     * frame plus both system bars.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //navigationBarHeight
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform has no such dimension, and the bar height
            // then counts as 0.
            int navigationBarHeight = 0;
            if (resourceId > 0) {
                navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            //statusBarHeight
            int statusBarHeight = 0;
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            //display window size for the app layout
            Rect rect = new Rect();
            // The visible display frame shrinks by the keyboard's height while the keyboard is
            // open.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            //screen height - (user app height + status + nav) ..... if non-zero, then there is a soft keyboard
            int keyboardHeight = rootLayout.getRootView().getHeight() - (statusBarHeight + navigationBarHeight + rect.height());

            // Example: a root view of 2000 px, a status bar of 60, a navigation bar of 120 and a
            // visible frame of 1820 give 0, so the keyboard counts as hidden. With the keyboard
            // open the frame drops to, say, 1100, the result is 720, and it counts as shown.
            if (keyboardHeight <= 0) {
                onHideKeyboard();
            } else {
                onShowKeyboard();
            }
        }
    };

    private void requestImmediateUpdate() {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
        }
        if (appUpdateInfoTask == null) {
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        }

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    requestImmediateUpdate(appUpdateManager, appUpdateInfo);
                }
            }
        });

    }

    private void requestImmediateUpdate(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    // Pass the intent that is returned by 'getAppUpdateInfo()'.
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    ((App) getApplication()).REQUEST_CODE_IMMEDIATE_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed immediate update closes the activity.
        if (requestCode == ((App) getApplication()).REQUEST_CODE_IMMEDIATE_UPDATE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
            if (resultCode == Activity.RESULT_FIRST_USER) {
                // The update failed
                finish();
            }
        } else if (requestCode == 112) {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    MyUtils.getSnackbar(cl_content, getResources().getString(R.string.wifi_permission_msg));
                    break;
                // Finishes, then falls through to default, where the RESULT_OK test does not
                // match, so nothing else runs.
                case Activity.RESULT_FIRST_USER:
                    finish();
                default:
                    // Only RESULT_OK continues the login; any other code not handled above is
                    // ignored.
                    if (resultCode == RESULT_OK) {
                        onPermissionGranted();
                    }
                    break;
            }
        }

        if (requestCode == PHONE_NUMBER_RC) {
            if (resultCode == RESULT_OK) {
                // The Credential id carries the selected phone number, which
                // phoneNumberCallback.onSelected writes into the mobile field.
                Credential phoneCredential = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (phoneNumberCallback != null) {
                    phoneNumberCallback.onSelected(phoneCredential.getId());
                }
            } else {
                //Cancelled
                phoneOnclick=1;
            }
        }
    }

    /**
     * Derives the identifier sent as the IMEI in the login request: ANDROID_ID from Android P on,
     * otherwise the telephony device id, falling back to ANDROID_ID when that is null. The grant
     * checks are repeated here because this is reached both from the login button and from
     * onActivityResult after PermissionActivity returns.
     */
    private void onPermissionGranted() {
        String IMEI = "";
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                assert telephonyManager != null;
                if (telephonyManager.getDeviceId() != null) {
                    IMEI = telephonyManager.getDeviceId();
                } else {
                    IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            MyUtils.hideSoftKeyboard(MainActivity.this);
            getAccountInfo(IMEI);
        } else {
            MyUtils.getSnackbar(cl_content, getResources().getString(R.string.wifi_permission_msg));
        }
    }

    /**
     * Sends the login request built from the trimmed form fields and the given device identifier,
     * and handles the reply in a Retrofit callback. A valid reply with a positive day count stores
     * the profile and continues to getAccessPermissions. A zero or missing day count opens
     * ChangePasswordActivity. Every error path shows a message, reports through ExceptionUtils and
     * calls hideAnimation, so the form can be used again.
     */
    public void getAccountInfo(String ImeiNo) {
        // Always false here, so getApiService is asked for the online service.
        final Boolean[] offline = {false};
        String Username = Edt_username.getText().toString().trim();
        final String Password = Edt_password.getText().toString().trim();
        final String HostId = Edt_hostid.getText().toString().trim();
        final String Mobile = Edt_mobileno.getText().toString().trim();
        final String IMEINO = ImeiNo;
        final String AppVersion = ExceptionUtils.getAppVersionName();

        // Host id and app version are attached to crash reports before the request, so a crash
        // during login carries them.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(((App) getApplication()).HOST_ID, HostId);
        crashlytics.setCustomKey(((App) getApplication()).APP_VERSION, AppVersion);

        // Hides the form and disables the login button until one of the outcomes below calls
        // hideAnimation or leaves the activity.
        showAnimation();
        String[] appInstanceId = new String[1];
        appInstanceId[0] = "";
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                appInstanceId[0] = task.getResult();
            }
        });

        Req_Login user_details = new Req_Login(HostId, Username, Password, Mobile, IMEINO, appInstanceId[0], "1");
        // Copy of the request with the password left blank; only this copy is serialized into the
        // error reports below, so the password stays out of them.
        Req_Login reportedDetails = new Req_Login(HostId, Username, "", Mobile, IMEINO, appInstanceId[0], "1");
        Call<Res_Login> call = ((App) getApplication()).getApiService(offline[0]).getUserDetails(user_details);
        call.enqueue(new Callback<Res_Login>() {
            @Override
            public void onResponse(@NonNull Call<Res_Login> call, @NonNull retrofit2.Response<Res_Login> response) {
                Res_Login loginDetails;
                SharedPreferences.Editor editor;
                int maxNoOfDays = 0;

                            try {
                                // A non-2xx status goes to the last else branch, which shows a
                                // snackbar rather than a dialog.
                                if (response.isSuccessful()) {

                                    loginDetails = response.body();
                                    SharedPreferences Preferences_db = getSharedPreferences(((App) getApplication()).Mypref,
                                            Context.MODE_PRIVATE);
                                    editor = Preferences_db.edit();

                                    if (loginDetails != null) {
                                        if (!loginDetails.getIsError()) {
                                            // NoOfDays decides the branch: an empty value becomes
                                            // -1, a number is parsed, and text that fails to parse
                                            // leaves maxNoOfDays at 0 after the error is reported.
                                            String maximumLogin = loginDetails.getNoOfDays();
                                            try {

                                                if (StringUtils.isEmpty(maximumLogin))
                                                    maxNoOfDays = -1;
                                                else
                                                    maxNoOfDays = Integer.parseInt(maximumLogin);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                                ExceptionUtils.sendErrorService(MainActivity.this, ExceptionUtils.getExceptionMessageChain(nfe).toString(), ExceptionUtils.getExceptionStackTrace(nfe), "getAccountInfo");
                                            }

                                            // Only a positive day count completes the login. For
                                            // example, "30" stores the profile with an auto logout
                                            // date 30 days ahead, while "0", an empty value (-1)
                                            // or unparsable text (0) opens ChangePasswordActivity
                                            // instead.
                                            if (maxNoOfDays > 0) {
                                                FirebaseCrashlytics.getInstance().setCustomKey(((App) getApplication()).USER_ID, loginDetails.getUserid());
                                                editor.putString(((App) getApplication()).ABOUT_US, loginDetails.getAboutUs());
                                                editor.putString(((App) getApplication()).ADDRESS, loginDetails.getAddress());
                                                editor.putString(((App) getApplication()).CONTACT_US_MAIL, loginDetails.getCompanyEmail());
                                                editor.putString(((App) getApplication()).CONTACT_US_MOBILE1, loginDetails.getMobileNo());
                                                editor.putString(((App) getApplication()).CONTACT_US_MOBILE2, loginDetails.getAltrMobileNo());
                                                editor.putString(((App) getApplication()).HOST_ID, HostId);
                                                editor.putString(((App) getApplication()).USER_ID, loginDetails.getUserid());
                                                editor.putString(((App) getApplication()).MOBILE_NO, Mobile);
                                                editor.putString(((App) getApplication()).IMEINO, IMEINO);
                                                editor.putString(((App) getApplication()).USER_NAME, loginDetails.getUserName());
                                                editor.putString(((App) getApplication()).ORIGIN_LOC_ID, loginDetails.getOrigLcnId());
                                                editor.putString(((App) getApplication()).COMPANY_ID, loginDetails.getCompanyId());
                                                editor.putString(((App) getApplication()).EMPLOYEE_ID, loginDetails.getEmployeeId());
                                                editor.putString(((App) getApplication()).CURRENT_LOCATION_NAME, loginDetails.getLocationName());
                                                editor.putInt(((App) getApplication()).NO_OF_DAYS, maxNoOfDays);
                                                String companyLogoUrl = "";
                                                // The logo value is trimmed before the empty check,
                                                // so a blank logo is stored as an empty string.
                                                if (!StringUtils.isEmpty(loginDetails.getCompanyLogo().trim()))
                                                    companyLogoUrl = loginDetails.getCompanyLogo().trim();

                                                editor.putString(((App) getApplication()).COMPANY_LOGO_URL, companyLogoUrl);
                                                editor.putString(((App) getApplication()).COMPANY_NAME, loginDetails.getCompanyName());
                                                editor.putString(((App) getApplication()).ROLE_ID, loginDetails.getRoleId());
                                                // AUTO_LOGOUT is today plus maxNoOfDays, formatted
                                                // as ddMMyyyy with an English locale so the digits
                                                // do not depend on the chosen app language.
                                                Calendar c2 = Calendar.getInstance();
                                                c2.add(Calendar.DATE, maxNoOfDays);
                                                Date resultdate = c2.getTime();
                                                Locale locale = new Locale("en");
                                                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", locale);
                                                String strdate = sdf.format(resultdate);
                                                editor.putString(((App) getApplication()).AUTO_LOGOUT, strdate);
                                                // Defaults to 1 when the country id is empty; if
                                                // parsing fails, the exception skips the putInt and
                                                // no ORIGIN_COUNTRY_ID is written.
                                                int origin_country_id = 1;
                                                try {
                                                    if (!StringUtils.isEmpty(loginDetails.getCountryId())) {
                                                        origin_country_id = Integer.parseInt(loginDetails.getCountryId());
                                                    }
                                                    editor.putInt(((App) getApplication()).ORIGIN_COUNTRY_ID, origin_country_id);
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                    ExceptionUtils.sendErrorService(MainActivity.this, e.getMessage(), Arrays.toString(e.getStackTrace()), "getAccountInfo");
                                                }
                                                editor.putString(((App) getApplication()).EMPLOYEE_TYPE, loginDetails.getEmployeeType());
                                                // apply updates the in-memory preferences at once,
                                                // so getAccessPermissions reads the HOST_ID and
                                                // ROLE_ID written here even before they reach disk.
                                                editor.apply();
                                                // The loader stays up; getAccessPermissions either
                                                // opens ModulesActivity or calls hideAnimation when
                                                // it fails.
                                                getAccessPermissions();
                                            } else {
                                                // The loader is hidden before leaving, so returning
                                                // from ChangePasswordActivity shows the form again;
                                                // host id and user id go along as extras.
                                                hideAnimation();
                                                Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
                                                intent.putExtra(((App) getApplication()).HOST_ID, HostId);
                                                intent.putExtra(((App) getApplication()).USER_ID, loginDetails.getUserid());
                                                startActivity(intent);
                                            }

                                        } else {

                                            // A server error message is shown as it is; without
                                            // one, a generic message is shown and the full
                                            // exchange is reported.
                                            if (!StringUtils.isEmpty(loginDetails.getErrorMessage())) {
                                                MyUtils.getNegativeAlert(MainActivity.this, loginDetails.getErrorMessage(), true);
                                                hideAnimation();
                                            } else {

                                                MyUtils.getNegativeAlert(MainActivity.this, "LoginDetails : " + getResources().getString(R.string.invalid_entry), true);
                                                hideAnimation();

                                                ExceptionUtils.sendErrorService(MainActivity.this, "isError is true",
                                                        "URL : " + response.raw().request().url().toString().concat(", Request : ")
                                                                .concat(new Gson().toJson(reportedDetails))
                                                                .concat(", Response : ")
                                                                .concat(new Gson().toJson(response.body())),
                                                        "getAccountInfo");
                                            }
                                        }
                                    } else {
                                        // A successful status with an empty body is treated as an
                                        // invalid entry and reported with the URL and the
                                        // password-free request.
                                        MyUtils.getNegativeAlert(MainActivity.this, "LoginDetails : " + getResources().getString(R.string.invalid_entry), true);
                                        hideAnimation();

                                        ExceptionUtils.sendErrorService(MainActivity.this, "loginDetails==null",
                                                "URL : " + response.raw().request().url().toString().concat(", Request : ")
                                                        .concat(new Gson().toJson(reportedDetails))
                                                        .concat(", Response : ")
                                                        .concat(new Gson().toJson(response.body())),
                                                "getAccountInfo");
                                    }
                                } else {
                                    hideAnimation();

                                    MyUtils.getSnackbar(MainActivity.this.cl_content, getResources().getString(R.string.invalid_entry));

                                    ExceptionUtils.sendErrorService(MainActivity.this, "response.isSuccessful() is false",
                                            "URL : " + response.raw().request().url().toString().concat(", Request : ")
                                                    .concat(new Gson().toJson(reportedDetails))
                                                    .concat(", Response : ")
                                                    .concat(new Gson().toJson(response.body())),
                                            "getAccountInfo");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                // getEnclosingMethod on an anonymous class created inside this
                                // callback returns onResponse, which becomes the method name in
                                // the report.
                                ExceptionUtils.sendErrorService(MainActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), new Object() {
                                }.getClass().getEnclosingMethod().getName());
                                hideAnimation();
                            }// Reading response ends
            }

            @Override
            public void onFailure(@NonNull Call<Res_Login> call, @NonNull Throwable t) {
                hideAnimation();
                try {

                    hideAnimation();
                    // Connectivity failures (CustomNoConnectivityException, UnknownHostException,
                    // SocketException) only show a snackbar. Any other failure shows a dialog and
                    // is reported with text stating that the internet is available.
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException
                            || t instanceof SocketException) {
                        MyUtils.getSnackbar(MainActivity.this.cl_content, getResources().getString(R.string.invalid_entry));
                    } else {
                        MyUtils.getNegativeAlert(MainActivity.this, "LoginDetails : " + getResources().getString(R.string.invalid_entry), true);

                        ExceptionUtils.sendErrorService(MainActivity.this, "Service onFailure Internet is Available " +
                                        ExceptionUtils.getExceptionMessageChain(t),
                                ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(reportedDetails)),
                                "getAccountInfo()");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(MainActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), new Object() {
                    }.getClass().getEnclosingMethod().getName());
                    hideAnimation();

                }
            }
        });
    }

    @Override
    public void showAnimation() {
        // Fades av_loader in over cl_content for mShortAnimationDuration; hideAnimation reverses
        // the fade and makes the button clickable again.
        MyUtils.crossfade(MainActivity.this, av_loader, cl_content, mShortAnimationDuration);
        // Disable login button to prevent user from multiple click
        Btn_Login = findViewById(R.id.login_btn);
        Btn_Login.setClickable(false);
    }

    @Override
    public void hideAnimation() {
        // Fades cl_content back in over the loader; every failure path of both requests ends here.
        MyUtils.crossfade(MainActivity.this, cl_content, av_loader, mShortAnimationDuration);
        Btn_Login = findViewById(R.id.login_btn);
        Btn_Login.setClickable(true);
    }

    /**
     * Second step of the login. It reads the host id and role id just stored by getAccountInfo,
     * requests the screen or sub-object list for that role, stores it as JSON under
     * PERMISSION_LIST, records the login in Firebase Analytics and opens ModulesActivity. On any
     * failure it hides the loader and shows a dialog or snackbar.
     */
    public void getAccessPermissions() {


        final Boolean[] offline = {false};
        SharedPreferences pref;
        String roleId = "";
        String hostId = "";
        // If either value is stored as a different type, the ClassCastException is reported and
        // the request is sent with empty strings.
        try {
            pref = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            hostId = pref.getString(((App) getApplication()).HOST_ID, "");
            roleId = pref.getString(((App) getApplication()).ROLE_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(MainActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setupTemp");
        }

        // construct retrofit
        Req_ScreenOrSubObjectList userDetails = new Req_ScreenOrSubObjectList(roleId, App.BRANCH_TYPE,
                App.MENU_OBJ_ID, App.TYPE, hostId);
        // Unlike the login call, this request passes its own base URL to getApiService.
        Call<List<Res_ScreenOrSubObjectList>> call = ((App) getApplication()).getApiService("https://tracking-service.example/", offline[0]).getScreenOrSubObjectList(userDetails);
        call.enqueue(new Callback<List<Res_ScreenOrSubObjectList>>() {
            @Override
            public void onResponse(@NonNull Call<List<Res_ScreenOrSubObjectList>> call, @NonNull retrofit2.Response<List<Res_ScreenOrSubObjectList>> response) {
                try {

                    if (response.isSuccessful()) {
                        List<Res_ScreenOrSubObjectList> subObjectList = response.body();
                        if (subObjectList != null) {
                            // The whole list is serialized with Gson into one string preference.
                            final String PERMISSION_LIST = new Gson().toJson(subObjectList);
                            SharedPreferences Preferences_db = getSharedPreferences(((App) getApplication()).Mypref,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = Preferences_db.edit();
                            editor.putString(((App) getApplication()).PERMISSION_LIST, PERMISSION_LIST);
                            editor.apply();
                            String name = Preferences_db.getString(((App) getApplication()).USER_NAME, "");
                            final String HOST_ID = Preferences_db.getString(((App) getApplication()).HOST_ID, "");
                            final String USER_ID = Preferences_db.getString(((App) getApplication()).USER_ID, "");
                            String OSVersion = ExceptionUtils.getApiVersion();
                            FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putString(((App) (getApplication())).HOST_ID, HOST_ID);
                            bundle.putString(((App) (getApplication())).USER_ID, USER_ID);
                            // Logs a LOGIN_DATA event and sets host id, user id and OS version as
                            // user properties, so later analytics data is tagged with them.
                            mfirebaseAnalytics.logEvent(((App) getApplication()).LOGIN_DATA, bundle);
                            mfirebaseAnalytics.setUserProperty(((App) getApplication()).HOST_ID, HOST_ID);
                            mfirebaseAnalytics.setUserProperty(((App) getApplication()).USER_ID, USER_ID);
                            mfirebaseAnalytics.setUserProperty(((App) getApplication()).OS_VERSION, OSVersion);
                            Intent intent = new Intent(MainActivity.this, ModulesActivity.class);

                            // FIRST_TIME_LOGIN marks this start as following a fresh login; the
                            // stored-session shortcut in onCreate starts ModulesActivity without
                            // this extra.
                            intent.putExtra(((App) getApplication()).FIRST_TIME_LOGIN, true);
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so back from
                            // ModulesActivity does not return here.
                            finish();
                        }else {
                            hideAnimation();
                            MyUtils.getNegativeAlert(MainActivity.this, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry), true);

                            ExceptionUtils.sendErrorService(MainActivity.this, "subObjectList == null",
                                    "URL : " + response.raw().request().url().toString()
                                            .concat(", Request : ").concat(new Gson().toJson(userDetails))
                                            .concat(", Response : ").concat(new Gson().toJson(response.body())),
                                    "getAccessPermissions");
                        }
                    } else {
                        hideAnimation();
                        MyUtils.getNegativeAlert(MainActivity.this, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry), true);

                        ExceptionUtils.sendErrorService(MainActivity.this, "response.isSuccessful() is false",
                                "URL : " + response.raw().request().url().toString()
                                        .concat(", Request : ").concat(new Gson().toJson(userDetails))
                                        .concat(", Response : ").concat(new Gson().toJson(response.body())),
                                "getAccessPermissions");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideAnimation();
                    MyUtils.getNegativeAlert(MainActivity.this, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry), true);

                    // This report also adds the HTTP status code and the URL after the stack
                    // trace, along with the request and response bodies.
                    ExceptionUtils.sendErrorService(MainActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(String.valueOf(response.code())).concat("URL : ").concat(response.raw().request().url().toString())
                                    .concat(", Request : ").concat(new Gson().toJson(userDetails))
                                    .concat(", Response : ").concat(new Gson().toJson(response.body())),
                            "getAccessPermissions");
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Res_ScreenOrSubObjectList>> call, @NonNull Throwable t) {
                // Same split as the login failure: network-type exceptions only show a snackbar,
                // anything else shows a dialog and is reported.
                hideAnimation();
                try {
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException
                            || t instanceof SocketException) {
                        MyUtils.getSnackbar(MainActivity.this.cl_content, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry));
                    } else {
                        MyUtils.getNegativeAlert(MainActivity.this, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry), true);

                        ExceptionUtils.sendErrorService(MainActivity.this, "Service onFailure Internet is Available " +
                                        ExceptionUtils.getExceptionMessageChain(t),
                                ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(userDetails)),
                                "getAccessPermissions");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(MainActivity.this, "ScreenOrSubObjectList : " + getResources().getString(R.string.invalid_entry), true);

                    ExceptionUtils.sendErrorService(MainActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(userDetails)),
                            "getAccessPermissions");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the store version check repeats each time the screen comes
        // back; its answer arrives in onGetResponse.
        new GooglePlayStoreAppVersionNameLoader(getApplicationContext(), this).execute();

        // The null check keeps a single registration across repeated resumes; the receiver reports
        // through networkAvailable and networkUnavailable.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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

    @Override
    public void onGetResponse(boolean isNewVersionAvailable) {
        if (isNewVersionAvailable) {
            showUpdateDialog();
        }
    }

    /**
     * The dialog is shown only when the activity is not finishing and the dialog is not already
     * up, so repeated checks do not stack it. Back dismisses it and closes the activity, so back
     * cannot skip the prompt.
     */
    public void showUpdateDialog() {
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }

        dialog.setOnKeyListener((arg0, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                finish();
                return true;
            }
            return false;
        });
    }

    @Override
    public void networkAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public void networkUnavailable() {
        isInternetAvailable = false;
    }

    /**
     * Default handler for the hint picker result. It clears the field, removes every "+91" from
     * the chosen number and writes the rest, so "+91" followed by ten digits leaves the ten
     * digits, which pass the length check.
     */
    PhoneNumberCallback<String> phoneNumberCallback = (new PhoneNumberCallback<String>() {
        @Override
        public void onSelected(String phone) {
            Edt_mobileno.setText("");
            if(phone.contains("+91")){
                phone = phone.replace("+91","");
            }
            Edt_mobileno.setText(phone);
        }

        @Override
        public void onCancelled() {
            Log.v("MainActivity =", "onCancelled callback");
        }
    });


    /**
     * Replaces phoneNumberCallback with the given callback, then starts the hint picker limited to
     * phone identifiers; the result comes back in onActivityResult under PHONE_NUMBER_RC. If the
     * picker cannot start, the error is only logged and the field stays open for typing.
     */
    public void requestPhoneNumber(PhoneNumberCallback<String> input) {
            phoneNumberCallback = input;
            HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                googleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(),
                    PHONE_NUMBER_RC, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.v("MainActivity", "Could not start hint picker Intent", e);
        }
    }

    @Override
    public void onCacheUnavailable() {

    }
}
