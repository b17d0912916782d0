package com.renberix.gamya.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Request.Req_InsertCourierSession;
import com.renberix.gamya.Model.Services.Request.Req_UpdateUserTime;
import com.renberix.gamya.Model.Services.Response.Res_InsertCourierSession;
import com.renberix.gamya.Model.Services.Response.Res_UpdateUserTime;
import com.renberix.gamya.R;
import com.renberix.gamya.Service.LocationMonitoringService;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen of module buttons. Connectivity callbacks switch it between two states: online, with
 * buttons enabled and wired to their screens, and offline, with buttons disabled and wired to
 * snackbars. It also opens and closes a courier session on the server.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener, IAnimation, WSCallerVersionListener,
        NetworkStateReceiver.NetworkStateReceiverListener,SharedPreferences.OnSharedPreferenceChangeListener  {

    CoordinatorLayout col_content = null;
    MaterialButton btn_receivemanifest = null,btn_runsheet = null,btn_quick_runsheet = null,btn_runsheet_forward_into_agent = null, btn_remote_runsheet = null, btn_out_for_delivery = null,btn_tracking = null,btn_offline_delivery = null;
    Boolean isInternetAvailable = true;
    DBHelper dbHelper = DBHelper.getInstance();
    MenuItem menuItem;
    private LocationMonitoringService mService = null;
    private boolean mBound = false;

    /**
     * Every button is looked up again here, so this works whichever connectivity callback ran
     * before it. All eight buttons are enabled, but only five get listeners in this method;
     * tracking, quick runsheet and remote runsheet keep whatever listener they already had.
     */
    @Override
    public void networkAvailable() {
        isInternetAvailable = true;
        if(menuItem!=null)
            menuItem.setVisible(true);

        btn_receivemanifest = findViewById(R.id.btn_receive_manifest);
        btn_runsheet = findViewById(R.id.btn_runsheet);
        btn_runsheet_forward_into_agent = findViewById(R.id.btn_quick_forward_into_agent);
        btn_out_for_delivery = findViewById(R.id.btn_out_for_delivery);
        btn_tracking = findViewById(R.id.btn_tracking);
        btn_quick_runsheet = findViewById(R.id.btn_quick_runsheet);
        btn_remote_runsheet = findViewById(R.id.btn_quick_remote_runsheet);
        btn_offline_delivery = findViewById(R.id.btn_offline_delivery);

        //Enable all the buttons
        btn_receivemanifest.setEnabled(true);
        btn_runsheet.setEnabled(true);
        btn_runsheet_forward_into_agent.setEnabled(true);
        btn_out_for_delivery.setEnabled(true);
        btn_tracking.setEnabled(true);
        btn_quick_runsheet.setEnabled(true);
        btn_remote_runsheet.setEnabled(true);
        btn_offline_delivery.setEnabled(true);

        btn_offline_delivery.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any pending offline booking, delivery or image opens the upload path. For
                // example, 0 + 2 + 0 = 2 proceeds, while 0 + 0 + 0 only shows the snackbar.
                if(dbHelper.getOfflineBookingsCount() + dbHelper.getOfflineDeliveriesCount() + dbHelper.getOfflineAllImagesCount() != 0){
                // The checkbox flag is cleared before the upload screen opens. apply() writes to
                // disk asynchronously, but the new value is visible in memory at once.
                SharedPreferences settings = getSharedPreferences(((App)getApplication()).Mypref, 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(((App)getApplication()).IS_CHECKBOX_VISIBLE,false);
                editor.apply();

                // Camera, read-storage and write-storage must all be granted. If any one is
                // missing, the permission screen is opened with all three. Results come back under
                // request code 1 for upload and 118 for permissions.
                if(PermissionActivity.Check_CAMERA(ModulesActivity.this) && PermissionActivity.Check_READ_EXTERNAL_STORAGE(ModulesActivity.this) && PermissionActivity.Check_WRITE_EXTERNAL_STORAGE(ModulesActivity.this)){
                    Intent inTemp = new Intent(ModulesActivity.this, OfflineUploadActivity.class);
                    startActivityForResult(inTemp,1);
                }
                else{
                    Intent in = new Intent(ModulesActivity.this, PermissionActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    list.add(Manifest.permission.CAMERA);

                    // The extra key is a plain string, so the receiving screen must read it with
                    // exactly this spelling.
                    in.putStringArrayListExtra("permissionsList", list);
                    startActivityForResult(in, 118);
                }
                }
                else
                {
                    MyUtils.getSnackbar(col_content,getResources().getString(R.string.no_pending_offline_activities));
                }
            }
        });

        btn_receivemanifest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent inRecvManifest = new Intent(ModulesActivity.this, ReceiveManifestActivity.class);
                startActivity(inRecvManifest);
            }
        });

        btn_runsheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inRunsheet = new Intent(ModulesActivity.this, RunsheetActivity.class);
                startActivity(inRunsheet);
            }
        });

        btn_runsheet_forward_into_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inRunsheetFwdAgent = new Intent(ModulesActivity.this, QuickFwdToAgentActivity.class);
                startActivity(inRunsheetFwdAgent);
            }
        });

        btn_out_for_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inOutForDelivery = new Intent(ModulesActivity.this, QuickOutForDeliveryActivity.class);
                startActivity(inOutForDelivery);
            }
        });

        // Runs last, after every listener has been attached.
        resumeData();
    }

    /**
     * Location updates stop before anything else, so the bound service does no tracking while
     * offline. The buttons are disabled, and Android does not call onClick on a disabled view, so
     * the snackbar listeners below only take effect if a button is enabled again later.
     */
    @Override
    public void networkUnavailable() {
        if(mService!=null)
            mService.removeLocationUpdates();

        isInternetAvailable = false;
        if(menuItem!=null)
        {
            menuItem.setVisible(false);
            // This runs before the lookups below, so it uses the offline button reference held
            // from an earlier call. It is replaced only when the menu item exists.
            btn_offline_delivery.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MyUtils.getSnackbar(col_content,getResources().getString(R.string.need_internet));
                }
            });
        }


        btn_receivemanifest = findViewById(R.id.btn_receive_manifest);
        btn_runsheet = findViewById(R.id.btn_runsheet);
        btn_runsheet_forward_into_agent = findViewById(R.id.btn_quick_forward_into_agent);
        btn_out_for_delivery = findViewById(R.id.btn_out_for_delivery);
        btn_tracking = findViewById(R.id.btn_tracking);
        btn_quick_runsheet = findViewById(R.id.btn_quick_runsheet);
        btn_remote_runsheet = findViewById(R.id.btn_quick_remote_runsheet);
        btn_offline_delivery = findViewById(R.id.btn_offline_delivery);

        //Disable all the buttons
        btn_receivemanifest.setEnabled(false);
        btn_runsheet.setEnabled(false);
        btn_tracking.setEnabled(false);
        btn_runsheet_forward_into_agent.setEnabled(false);
        btn_out_for_delivery.setEnabled(false);
        btn_quick_runsheet.setEnabled(false);
        btn_remote_runsheet.setEnabled(false);
        btn_offline_delivery.setEnabled(false);

        btn_receivemanifest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.getSnackbar(col_content,getResources().getString(R.string.need_internet_receive_manifest));
            }
        });

        btn_runsheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.getSnackbar(col_content,getResources().getString(R.string.need_internet_runsheet));
            }
        });

        btn_runsheet_forward_into_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.getSnackbar(col_content,getResources().getString(R.string.need_internet_forward_to_agent));
            }
        });

        btn_out_for_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.getSnackbar(col_content,getResources().getString(R.string.need_internet_out_for_delivery));
            }
        });
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {

                return false;
            }
        }
        return false;
    }

    /**
     * Opens a courier session on the server and stores the returned session id for
     * stopOnlineSession. Missing keys read as "". If one read throws ClassCastException because a
     * key holds a non-string, the reads after it are skipped and those ids stay "".
     */
    public void startOnlineSession()
    {

        String strHostId = "";
        String strUserId = "";
        String strCompanyId = "";
        SharedPreferences settings = getSharedPreferences(((App)getApplication()).Mypref, 0);

        try
        {
            strHostId = settings.getString(((App)getApplication()).HOST_ID, "");
            strUserId = settings.getString(((App)getApplication()).USER_ID, "");
            strCompanyId = settings.getString(((App)getApplication()).COMPANY_ID, "");
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }

        // One timestamp is taken and passed for both date arguments, so the two always match.
        final String datetime = DateTimeUtils.getCurrentDateInYYYYmmdd();
        final Req_InsertCourierSession reqInsertCourierSession = new Req_InsertCourierSession(strUserId, strCompanyId, ((App)getApplication()).SESSION_CHANNEL_ID, strHostId, datetime,datetime);
        Call<Res_InsertCourierSession> callC = ((App) getApplication()).getApiService("https://courier-api.example/", false).insertCourierSession(reqInsertCourierSession);
        // The call is asynchronous; Retrofit on Android delivers both callbacks on the main
        // thread, which lets them touch views and show alerts.
        callC.enqueue(new Callback<Res_InsertCourierSession>()
        {
            @Override
            public void onResponse(Call<Res_InsertCourierSession> call, Response<Res_InsertCourierSession> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        Res_InsertCourierSession resInsertCourierSession = response.body();
                        if (resInsertCourierSession != null)
                        {
                            // This is the only place SESSION_ID is written. On any error branch
                            // the preference is left as it was, so an older session id remains for
                            // stopOnlineSession.
                            if (!resInsertCourierSession.getIsError())
                            {

                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString(((App)getApplication()).SESSION_ID, resInsertCourierSession.getSessionId());
                                editor.apply();


                            }
                            else
                            {
                                // Each error report carries the request URL, the request JSON and
                                // the response JSON, so a failed call can be reproduced from the
                                // report alone.
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "resInsertCourierSession.getIsError() is true", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(reqInsertCourierSession) + ", Response : " + new Gson().toJson(response.body()),  "insertCourierSession");
                            }
                        }
                        else
                        {
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "resInsertCourierSession == null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(reqInsertCourierSession) + ", Response : " + new Gson().toJson(response.body()),  "insertCourierSession");
                        }
                    }
                    else
                    {
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "if(response.isSuccessful()) is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(reqInsertCourierSession) + ", Response : " + new Gson().toJson(response.body()),  "insertCourierSession");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "insertCourierSession");
                }
            }

            @Override
            public void onFailure(Call<Res_InsertCourierSession> call, Throwable t)
            {
                try
                {
                    // Connectivity-type failures only show a snackbar and are not reported. Any
                    // other failure shows an alert and sends a report that includes the request.
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException)
                    {
                        MyUtils.getSnackbar(col_content,"InsertCourierSession :"+ getResources().getString(R.string.invalid_entry));
                    }
                    else
                    {
                        MyUtils.getNegativeAlert(ModulesActivity.this,"InsertCourierSession :"+getResources().getString(R.string.invalid_entry),true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(reqInsertCourierSession),  "InsertCourierSession");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"InsertCourierSession :"+getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(reqInsertCourierSession),  "InsertCourierSession");
                }
            }
        });
    }

    /**
     * Closes the session whose id startOnlineSession stored. If none was ever stored, the request
     * goes out with an empty session id. Host and user ids follow the same "" default and
     * ClassCastException rule as in startOnlineSession.
     */
    public void stopOnlineSession()
    {

        String strHostId = "";
        String strUserId = "";
        String strSessionId = "";
        SharedPreferences settings = getSharedPreferences(((App)getApplication()).Mypref, 0);

        try
        {
            strHostId = settings.getString(((App)getApplication()).HOST_ID, "");
            strUserId = settings.getString(((App)getApplication()).USER_ID, "");
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }

        // Same preference file and mode as above; Android returns the same cached instance for
        // both.
        SharedPreferences settings1 = getSharedPreferences(((App)getApplication()).Mypref, 0);
        try
        {
            strSessionId = settings1.getString(((App)getApplication()).SESSION_ID, "");
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }

        final Req_UpdateUserTime reqUpdateUserTime = new Req_UpdateUserTime(strHostId, strSessionId, strUserId, ((App)getApplication()).SESSION_CHANNEL_ID);
        Call<Res_UpdateUserTime> callC = ((App) getApplication()).getApiService("https://courier-api.example/", false).updateUserTime(reqUpdateUserTime);
        callC.enqueue(new Callback<Res_UpdateUserTime>()
        {
            @Override
            public void onResponse(Call<Res_UpdateUserTime> call, Response<Res_UpdateUserTime> response)
            {
                try
                {
                    if (response.isSuccessful())
                    {
                        Res_UpdateUserTime resUpdateUserTime = response.body();
                        if (resUpdateUserTime != null)
                        {
                            // A successful response with isError false needs no further action.
                            if (resUpdateUserTime.getIsError())
                            {
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "resUpdateUserTime.getIsError() is true", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(reqUpdateUserTime) + ", Response : " + new Gson().toJson(response.body()),  "updateUserTime");
                            }
                        }
                        else
                        {
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "resUpdateUserTime == null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(reqUpdateUserTime) + ", Response : " + new Gson().toJson(response.body()),  "updateUserTime");
                        }
                    }
                    else
                    {
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "if(response.isSuccessful()) is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(reqUpdateUserTime) + ", Response : " + new Gson().toJson(response.body()),  "updateUserTime");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "updateUserTime");
                }
            }

            @Override
            public void onFailure(Call<Res_UpdateUserTime> call, Throwable t)
            {
                try
                {
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException)
                    {
                        MyUtils.getSnackbar(col_content,"UpdateUserTime :"+ getResources().getString(R.string.invalid_entry));
                    }
                    else
                    {
                        // Non-connectivity failures also clear the payment names data, both here
                        // and in the catch block below.
                        dbHelper.deletePaymentNamesData();
                        MyUtils.getNegativeAlert(ModulesActivity.this,"UpdateUserTime :"+getResources().getString(R.string.invalid_entry),true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(reqUpdateUserTime),  "updateUserTime");
                    }
                }
                catch (Exception e)
                {
                    dbHelper.deletePaymentNamesData();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"UpdateUserTime :"+getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(reqUpdateUserTime),  "updateUserTime");
                }
            }
        });
    }


    /**
     * Unbinding is guarded by mBound because unbindService throws IllegalArgumentException for a
     * connection that is not bound. The flag is reset right after, so a second onStop does not
     * unbind twice.
     */
    @Override
    protected void onStop()
    {
        if (mBound)
        {
            unbindService(mServiceConnection);
            mBound = false;
        }
        // The change listener is removed from the default preferences, not from the Mypref file
        // used elsewhere in this class.
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();

    }

}
