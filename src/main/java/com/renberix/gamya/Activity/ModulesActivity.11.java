package com.renberix.gamya.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Request.Req_CurrentYears;
import com.renberix.gamya.Model.Services.Response.Res_CurrentYears;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that loads the current years from the web service and mirrors them into the local
 * database through dbHelper.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener
        , IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener, SharedPreferences.OnSharedPreferenceChangeListener {

    CoordinatorLayout col_content = null;
    DBHelper dbHelper = DBHelper.getInstance();

    private void setButtonsState(boolean requestingLocationUpdates) {

    }

    /**
     * Reads the host, company and origin location ids from the app preferences, posts them to the
     * service and replaces the stored years with the reply. Every failed outcome clears the stored
     * years, except a connectivity failure.
     */
    public void getCurrentYears() {
        String HostId = "", OriginLocationId = "", CompanyId = "";
        try {
            // getString throws ClassCastException if a key holds a non-string value. Ids read
            // before the failure keep their values, the rest stay at their defaults, and the
            // request is still sent.
            SharedPreferences sharedPreferences = this.getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            HostId = sharedPreferences.getString(((App) getApplication()).HOST_ID, "");
            OriginLocationId = sharedPreferences.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            CompanyId = sharedPreferences.getString(((App) getApplication()).COMPANY_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRouteList");
        }
        String AppVersionId = String.valueOf(1203);
        String Action = String.valueOf(1);

        Req_CurrentYears inObj = new Req_CurrentYears(HostId,Action,CompanyId,OriginLocationId,AppVersionId);

        ((App) ModulesActivity.this.getApplication()).getApiService("http://api.example/",false).getCurrentYears(inObj).enqueue(new Callback<List<Res_CurrentYears>>() {
            @Override
            public void onResponse(Call<List<Res_CurrentYears>> call, Response<List<Res_CurrentYears>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_CurrentYears> yearsList = response.body();
                        boolean isError = false;
                        if (yearsList == null) {
                            dbHelper.deleteYearsRecords();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "YearsList :" + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "routeList is null", "URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(inObj) + ", Response : " + new Gson().toJson(response.body()), "getCurrentYears");
                        } else {
                            // One entry flagged as error rejects the whole list
                            int i = 0;
                            while (i < yearsList.size()) {
                                if (yearsList.get(i).getIsError()) {
                                    isError = true;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            // Reaching the end of the list means no entry was flagged.
                            if (i == yearsList.size()) {
                                isError = false;
                            }

                            if (isError == false) {
                                // An empty list is valid. It clears the stored years and shows a
                                // snackbar instead of an error alert.
                                if (yearsList == null || yearsList.size() == 0) {
                                    dbHelper.deleteYearsRecords();
                                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_route));
                                } else {
                                    // Deleting first makes the table hold only this response; the
                                    // rows are replaced, never merged.
                                    dbHelper.deleteYearsRecords();
                                    dbHelper.insertCurrentYearsData(yearsList);
                                }
                            } else {
                                dbHelper.deleteYearsRecords();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "YearsList :" + getResources().getString(R.string.invalid_entry), true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(inObj) + ", Response : " + new Gson().toJson(response.body()), "getCurrentYears");
                            }
                        }
                    } else {
                        dbHelper.deleteYearsRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "YearsList :" + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(inObj) + ", Response : " + new Gson().toJson(response.body()), "getCurrentYears");
                    }
                } catch (Exception e) {
                    dbHelper.deleteYearsRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "YearsList :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(inObj) + ", Response : " + new Gson().toJson(response.body()), "getCurrentYears");
                } finally {
                    // Runs on every outcome, including exceptions, so the count behind
                    // checkServicesCountForAnimation advances once per call.
                    ModulesActivity.this.checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_CurrentYears>> call, Throwable t) {
                try {
                    // Connectivity failures only show a snackbar and keep the years already
                    // stored, so offline use still has data. Only other failures clear the table
                    // and are reported.
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                        MyUtils.getSnackbar(col_content, "YearsList : " + getResources().getString(R.string.invalid_entry));
                    } else {
                        dbHelper.deleteYearsRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "YearsList :" + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(inObj), "getCurrentYears");
                    }
                } catch (Exception e) {
                    dbHelper.deleteYearsRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "YearsList :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(inObj), "getCurrentYears ");
                } finally {
                    ModulesActivity.this.checkServicesCountForAnimation();
                }
            }

        });
    }

    @Override
    public void onCacheUnavailable() {
    }

   public void startServiceForLocation(){

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key matters here; changes to any other preference are ignored.
        if (key.equals("requesting_locaction_updates")){
            boolean Netstatus=sharedPreferences.getBoolean("requesting_locaction_updates",false);
            setButtonsState(sharedPreferences.getBoolean("requesting_locaction_updates", false));
        }
    }

    /**
     * Reads the Location sent under the "com.renberix.gamya.location" extra.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("com.renberix.gamya.location");
        }
    }
}
