/*
 * Shows the consignments stored for runsheets in a searchable list with two filters, lets the user
 * close the runsheets that the list adapter has collected, and refreshes the stored list from the
 * server. onCreate checks the route and delivery staff ids from the intent and wires search, the
 * filter sheet and the close button; building the filter sheet also does the first load from the
 * local database. Closing goes through validateCloseRunsheet or the back-press dialog into
 * closeRunsheet, which sends one request per runsheet id and may follow a success with
 * sendRunsheetOTP. Sync calls addRunsheetList, which rewrites the database rows from the service
 * and reloads the list with filter 0. The isInternetAvailable flag, written by both network
 * callback sets, gates closing, and showAnimation and hideAnimation swap the loader and the list
 * while calls are in flight.
 */
package com.renberix.gamya.Activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.renberix.gamya.Adapters.RunsheetConsignmentListAdapter;
import com.renberix.gamya.App;
import com.renberix.gamya.BuildConfig;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IRunsheetListCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Request.Req_CloseRunsheet;
import com.renberix.gamya.Model.Services.Request.Req_Runsheet_List;
import com.renberix.gamya.Model.Services.Request.Req_SendRunsheetOTP;
import com.renberix.gamya.Model.Services.Response.Res_CloseRunsheet;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_SendRunsheetOTP;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Three interfaces are implemented here: both network listener interfaces end up writing the one
 * isInternetAvailable flag, and the loader methods come in as overrides used around every service
 * call in this class.
 */
public class RunsheetConsignmentListActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Created and registered in onResume only while this is null, then unregistered and set back
     * to null in onDestroy, so one activity instance holds at most one registration.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Database singleton that every list load reads from and every sync rewrites; it is fetched
     * again in onCreate and onResume if it is still null there.
     */
    DBHelper dbHelper;
    private CoordinatorLayout col_content = null;
    private FloatingActionButton fab_runsheet_create = null;
    private RecyclerView recyclerView = null;
    private RecyclerView.LayoutManager layoutManager = null;
    /**
     * Starts true, so a close is allowed before any network callback arrives;
     * validateCloseRunsheet reads it before sending anything.
     */
    private boolean isInternetAvailable = true;
    /**
     * Crossfade length used by both loader methods, read from the platform's short animation time
     * in onCreate.
     */
    private int mShortAnimationDuration = 0;
    private LottieAnimationView av_loader = null;
    private ScrollView scrollView = null;
    /**
     * Built once by callBottomFilter during onCreate and reused afterwards; openFilterDialog only
     * shows it, so the filter menu item depends on onCreate having run.
     */
    private BottomSheetDialog bottomSheetDialog=null;
    /**
     * Its text filters the adapter on every change; the sync menu item clears it before
     * refetching.
     */
    SearchView searchView=null;

    /**
     * The singleton is fetched here, before onCreate runs, so the field is set as early as
     * possible; onCreate and onResume repeat the fetch if it came back null.
     */
    public RunsheetConsignmentListActivity() {
        dbHelper = DBHelper.getInstance();
    }

    /**
     * Sets up the views and toolbar, checks the two ids passed in the intent, wires search and the
     * close button, then builds the filter sheet, which performs the first list load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runsheet_consignment_list);

        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        col_content = findViewById(R.id.col_runsheet_consig_list);
        recyclerView = findViewById(R.id.rv_runsheet_consig_list);
        fab_runsheet_create = findViewById(R.id.fab_runheet_create_runsheet_consig_list);
        fab_runsheet_create.setImageResource(R.drawable.ic_tick_mark_gray);
        av_loader = findViewById(R.id.av_loader_runsheet_consig_list);
        scrollView = findViewById(R.id.sv_runsheet_consig_list);
        searchView=findViewById(R.id.search_activity_runsheet_consig_list);
        Toolbar toolbar = findViewById(R.id.toolbar);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar.setTitle(getResources().getString(R.string.runsheet_consignment_list));
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));
        // The toolbar's navigation click finishes the activity directly and then hides the soft
        // keyboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RunsheetConsignmentListActivity.this.finish();
                MyUtils.hideSoftKeyboard(RunsheetConsignmentListActivity.this);
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Both ids default to 0 when the extra is missing, which falls into the checks below; the
        // same two values are carried into the adapter and into every later reload.
        final int routeId = getIntent().getIntExtra(((App) getApplication()).ROUTE_ID, 0);
        final int deliveryStaffEmployeeId = getIntent().getIntExtra(((App) getApplication()).DELIVERY_STAFF_EMP_ID, 0);
        // A missing or non-positive id is reported to the error service and the activity is asked
        // to finish.
        if (routeId<=0){
            ExceptionUtils.sendErrorService(this, "routeId <= 0 is true", "", "onCreate");
            finish();
        }
        if (deliveryStaffEmployeeId<=0){
            ExceptionUtils.sendErrorService(this, "deliveryStaffEmployeeId <= 0 is true", "", "onCreate");
            finish();
        }

        // The search field's inner text view is looked up by the support library's own id so its
        // hint and text can use primaryTextColor.
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.primaryTextColor));
        searchAutoComplete.setTextColor(getResources().getColor(R.color.primaryTextColor));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                RunsheetConsignmentListAdapter adapter=(RunsheetConsignmentListAdapter)recyclerView.getAdapter();
                if (adapter!=null){
                    adapter.getFilter().filter(s);
                    return true;
                }else
                    return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // Builds the filter sheet and performs the first load from the database, with filter 2 or
        // 0 depending on the flavor check inside it.
        callBottomFilter(deliveryStaffEmployeeId,routeId);

        // The floating button runs the same checks as the close menu item before any request is
        // sent.
        fab_runsheet_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCloseRunsheet();
            }
        });
    }



    /**
     * Reads the stored rows for filterType from the database and puts them on screen. An existing
     * adapter gets the new list when it differs from its current one, otherwise it only redraws;
     * with no adapter yet, a new one is built from both ids and four preference values. The
     * filterType values used in this class are 0 for the first load and sync, 1 from the
     * consignment number chip and 2 from the consignee name chip.
     */
    public void showRunsheetConsignmentList(int deliveryStaffEmployeeId,int routeId,int filterType) {

        // These stay empty if a preference holds a non-string value, since the ClassCastException
        // is only reported; in this method they are used only when a new adapter is built.
        String hostId="",originLocId="",employeeId="",userId="";
        try{
            SharedPreferences sharedPreferences=getSharedPreferences(((App)getApplication()).Mypref,MODE_PRIVATE);
            hostId=sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            originLocId=sharedPreferences.getString(((App)getApplication()).ORIGIN_LOC_ID,"");
            userId=sharedPreferences.getString(((App)getApplication()).USER_ID,"");
            employeeId=sharedPreferences.getString(((App)getApplication()).EMPLOYEE_ID,"");
        }catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "createRunsheet");
        }

        MyUtils.hideSoftKeyboard(this);
        List<Res_Runsheet_List> runsheetList = dbHelper.getRunsheetList(filterType);

        // A null result counts as no data and shows an alert while the current rows stay; an empty
        // list still goes to the adapter and shows an empty screen.
        if (runsheetList != null) {
            if (recyclerView.getAdapter() != null) {
                RunsheetConsignmentListAdapter adapter = (RunsheetConsignmentListAdapter) recyclerView.getAdapter();
                List<Res_Runsheet_List> list = adapter.getRunsheetConsignmentList();
                if (list != null) {
                    // The comparison uses the lists' equals, so a reload that yields equal rows
                    // keeps the adapter's current list object and only redraws it.
                    if (!list.equals(runsheetList)) {
                        adapter.setRunsheetConsignmentList(runsheetList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    adapter.setRunsheetConsignmentList(runsheetList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (recyclerView == null) {
                    recyclerView = findViewById(R.id.rv_runsheet_consig_list);
                }
                if (recyclerView != null) {
                    RunsheetConsignmentListAdapter adapter = new RunsheetConsignmentListAdapter(this, runsheetList,deliveryStaffEmployeeId,routeId,hostId,originLocId,employeeId,userId);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    ExceptionUtils.sendErrorService(this, "recyclerView is null","" , "showRunsheetConsignmentList");
                    finish();
                }
            }
        }else {
            MyUtils.getNegativeAlert(this, getResources().getString(R.string.no_data_available_refresh),false);
        }
    }

    /**
     * Guards a close by checking, in this order, that an adapter exists, that the online flag is
     * set, that the adapter has at least one updated row and that its runsheet id set is not null;
     * the first check that fails shows a snackbar or alert, and the missing-adapter and null-set
     * cases are also reported. Called from the floating button and the close menu item.
     */
    public void validateCloseRunsheet() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (isInternetAvailable) {
                final RunsheetConsignmentListAdapter adapter = (RunsheetConsignmentListAdapter) recyclerView.getAdapter();
                final List<Res_Runsheet_List> updatedList = adapter.getUpdatedList();
                // Example: an adapter with no updated rows shows the select-at-least-one snackbar
                // and sends nothing.
                if (updatedList != null && updatedList.size() > 0) {
                    final HashSet<String> runsheetId = adapter.getRunsheetId();
                    if (runsheetId != null) {
                        closeRunsheet(runsheetId, updatedList);
                    } else {
                        ExceptionUtils.sendErrorService(this, "runsheetId == null Close Runsheet Failed", "updatedList=="+updatedList, "validateCloseRunsheet");
                        MyUtils.getNegativeAlert(this, getResources().getString(R.string.runsheet_not_generated_message),false);
                    }
                } else {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_atleast_one_consig_runsheer));
                }
            } else {
                MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_internet));
            }
        } else {
            ExceptionUtils.sendErrorService(this, getResources().getString(R.string.invalid_entry), "recyclerView.getAdapter() is null updatedList", "validateCloseRunsheet");
            MyUtils.getNegativeAlert(this, getResources().getString(R.string.invalid_entry),false);
        }
    }

    /**
     * Shows the loader and sends one close request per id in runsheetIds. updatedList gives the OTP
     * flag and goes into error reports; both are the adapter's own, and a closed id leaves them.
     */
    public void closeRunsheet(HashSet<String> runsheetIds, final List<Res_Runsheet_List> updatedList) {
        // The loader goes up once for the whole batch and each callback takes it down, so with
        // several ids the first reply hides it.
        showAnimation();
        // Empty strings go into each request if a preference does not hold a string; the
        // ClassCastException is only reported.
        String hostId="",compId="";
        try{
            SharedPreferences sharedPreferences=getSharedPreferences(((App)getApplication()).Mypref,MODE_PRIVATE);
            hostId=sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            compId=sharedPreferences.getString(((App)getApplication()).COMPANY_ID,"");
        }catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "closeRunsheet");
        }

        // The set is copied into a new list on each pass and read by index. The set does not
        // change during the loop, because the removals happen in the callbacks, which Retrofit
        // delivers later on the main thread, so each index picks a different id. Example: ids {A,
        // B} send two requests, one for A and one for B.
        for (int i = 0; i < runsheetIds.size(); i++) {
            final String runsheetId = new ArrayList<>(runsheetIds).get(i);
            // The last two request values are fixed numbers passed as strings and are the same for
            // every runsheet.
            final Req_CloseRunsheet reqCloseRunSheet = new Req_CloseRunsheet(runsheetId,compId,hostId,String.valueOf(1602),String.valueOf(1));
            ((App) getApplication()).getApiService(false).closeRunsheet(reqCloseRunSheet).enqueue(new Callback<Res_CloseRunsheet>() {
                @Override
                public void onResponse(Call<Res_CloseRunsheet> call, Response<Res_CloseRunsheet> response) {
                    try {
                        // A close counts as done only with an HTTP 2xx status, a body, isError
                        // false and a non-empty message. Every other branch reports the URL, the
                        // request and the response as JSON, and all except the empty-message
                        // branch also show the close-failed alert.
                        if (response.isSuccessful()) {
                            Res_CloseRunsheet closeRunsheetData = response.body();
                            if (closeRunsheetData != null) {
                                if (!closeRunsheetData.getIsError()) {
                                    if (!StringUtils.isEmpty(closeRunsheetData.getMessage())) {
                                        hideAnimation();
                                        // The OTP flag of the first updated row decides for every
                                        // runsheet in the batch, and the OTP is requested for the
                                        // id the server returned rather than the local one.
                                        if(updatedList.get(0).getSmsOtpForRunsheet()) {
                                            sendRunsheetOTP(closeRunsheetData.getRunsheetId());
                                        }
                                        // The confirmation shows the local id that was sent in the
                                        // request.
                                        MyUtils.getPositiveAlert(RunsheetConsignmentListActivity.this,"Close Runsheet Status :","Runsheet Closed Successfully\nRunsheet Id: "+runsheetId,false);
                                        // The closed id leaves the adapter's set; once all are
                                        // closed the updated rows are cleared, so back leaves the
                                        // screen and no close is sent again.
                                        runsheetIds.remove(runsheetId);
                                        if (runsheetIds.isEmpty()) {
                                            updatedList.clear();
                                        }
                                    } else {
                                        // An empty message with isError false is reported but
                                        // shows no alert; the id stays in the set, so a later
                                        // close sends it again.
                                        hideAnimation();
                                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "StringUtils.isEmpty(closeRunsheetData.getMessage()) is true.. Runsheet updated but runsheet close failed",  "Updated : "+String.valueOf(updatedList)+ "URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqCloseRunSheet)+", Response : "+new Gson().toJson(response.body()), "closeRunsheet");
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(closeRunsheetData.getErrorMessage())) {
                                        hideAnimation();
                                        MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "isError is true Runsheet updated but runsheet close failed", "UpdatedList : "+String.valueOf(updatedList)+" "+ "URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqCloseRunSheet)+", Response : "+new Gson().toJson(response.body()), "closeRunsheet");
                                    } else {
                                        MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                                        hideAnimation();
                                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, getResources().getString(R.string.error_msg) + "Runsheet updated but runsheet close failed", "UpdatedList : "+String.valueOf(updatedList)+" URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqCloseRunSheet)+", Response : "+new Gson().toJson(response.body()), "closeRunsheet");
                                    }
                                }
                            } else {
                                MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                                hideAnimation();
                                ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "closeRunsheetData==null Runsheet updated but runsheet close failed", "UpdatedList : "+String.valueOf(updatedList)+"URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqCloseRunSheet)+", Response : "+new Gson().toJson(response.body()), "closeRunsheet");
                            }
                        } else {
                            MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                            hideAnimation();
                            ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "response.isSuccessful() is false Runsheet updated but runsheet close failed", "UpdatedList : "+String.valueOf(updatedList)+"URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqCloseRunSheet)+", Response : "+new Gson().toJson(response.body()), "closeRunsheet");
                        }
                    } catch (Exception e) {
                        hideAnimation();
                        e.printStackTrace();
                        MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "" + ExceptionUtils.getExceptionMessageChain(e).toString() + " Runsheet updated but close failed", "UpdatedList : "+String.valueOf(updatedList)+"URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqCloseRunSheet)+", Response : "+new Gson().toJson(response.body()), "closeRunsheet");
                    }
                }

                // Connectivity failures (the app's no-connectivity exception, an unknown host or a
                // socket error) only show the no-internet snackbar and are not reported. Any other
                // failure shows the close-failed alert and is reported with the updated rows. The
                // id stays in the set in both cases.
                @Override
                public void onFailure(Call<Res_CloseRunsheet> call, Throwable t) {
                    try {
                        hideAnimation();
                        if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                            hideAnimation();
                            MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_internet));
                        } else {
                            MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                            ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this,"Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t) + " Runsheet updated but runsheet close failed UpdatedLis : "+String.valueOf(updatedList), ExceptionUtils.getExceptionStackTrace(t), "closeRunsheet");
                        }
                    } catch (Exception e) {
                        hideAnimation();
                        e.printStackTrace();
                        MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                        // The anonymous Object is declared inside onFailure, so
                        // getEnclosingMethod().getName() reports the method name as onFailure.
                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + " Runsheet updated but runsheet close failed", "Updated : "+String.valueOf(updatedList)+" " + ExceptionUtils.getExceptionStackTrace(e), new Object() {
                        }.getClass().getEnclosingMethod().getName());
                    }
                }
            });
        }
    }

    /**
     * Asks the server to send the OTP for one closed runsheet, using a service client built with
     * its own base URL. It shows the loader again after the close callback has hidden it, and
     * every outcome hides it again; a success only hides the loader and shows nothing.
     */
    public void sendRunsheetOTP(String runsheetId){
        showAnimation();
        String hostId="",compId="",emp_id="",userId="";
        try{
            SharedPreferences sharedPreferences=getSharedPreferences(((App)getApplication()).Mypref,MODE_PRIVATE);
            hostId=sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            compId=sharedPreferences.getString(((App)getApplication()).COMPANY_ID,"");
            emp_id=sharedPreferences.getString(((App)getApplication()).EMPLOYEE_ID,"");
            userId=sharedPreferences.getString(((App)getApplication()).USER_ID,"");
        }catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "sendRunsheetOTP");
        }
        // Preference values that fail to read go into the request as empty strings.
        final Req_SendRunsheetOTP reqSendRunsheetOTP=new Req_SendRunsheetOTP(runsheetId,hostId,emp_id,compId,userId);
        ((App) getApplication()).getApiService("http://api.example/", false).sendRunsheetOTP(reqSendRunsheetOTP).enqueue(new Callback<Res_SendRunsheetOTP>() {
            @Override
            public void onResponse(Call<Res_SendRunsheetOTP> call, Response<Res_SendRunsheetOTP> response) {
                try {
                    if (response.isSuccessful()){
                        final Res_SendRunsheetOTP resSendRunsheetOTP=response.body();
                        if (resSendRunsheetOTP != null){
                            // isError false is the only success case, and it shows no message.
                            if (!resSendRunsheetOTP.isIsError()){
                                hideAnimation();
                            }else{
                                // OTP failures reuse the close-failed alert text; by this point
                                // the success alert for the same close has already been shown.
                                if (!StringUtils.isEmpty(resSendRunsheetOTP.getErrorMessage())) {
                                    hideAnimation();
                                    MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                                    ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "isError is true resSendRunsheetOTP failed", "UpdatedList : "+resSendRunsheetOTP+" "+ "URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqSendRunsheetOTP)+", Response : "+new Gson().toJson(response.body()), "sendRunsheetOTP");
                                } else {
                                    MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                                    hideAnimation();
                                    ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, getResources().getString(R.string.error_msg) + "runsheet OTP send failed", "UpdatedList : "+resSendRunsheetOTP+" URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqSendRunsheetOTP)+", Response : "+new Gson().toJson(response.body()), "sendRunsheetOTP");
                                }
                            }
                        }else{
                            MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                            hideAnimation();
                            ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "send runsheet otp failed", "UpdatedList : "+resSendRunsheetOTP+"URL : " + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqSendRunsheetOTP)+", Response : "+new Gson().toJson(response.body()), "sendRunsheetOTP");
                        }
                    }else{
                        MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                        hideAnimation();
                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "response.isSuccessful() is false runsheet otp send failed", "" + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqSendRunsheetOTP)+", Response : "+new Gson().toJson(response.body()), "sendRunsheetOTP");
                    }
                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, "" + ExceptionUtils.getExceptionMessageChain(e).toString() + " runsheet otp send failed", "" + response.raw().request().url().toString()+", Request : "+new Gson().toJson(reqSendRunsheetOTP)+", Response : "+new Gson().toJson(response.body()), "sendRunsheetOTP");
                }
            }
            // Same connectivity split as the close call's onFailure: the no-connectivity,
            // unknown-host and socket cases show only the snackbar, and the rest alert and report
            // without request data.
            @Override
            public void onFailure(Call<Res_SendRunsheetOTP> call, Throwable t) {
                try {
                    hideAnimation();
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                        hideAnimation();
                        MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_internet));
                    } else {
                        MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                        ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this,"Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t) + " Runsheet updated but runsheet close failed", ExceptionUtils.getExceptionStackTrace(t), "sendRunsheetOTP");
                    }
                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(RunsheetConsignmentListActivity.this, getResources().getString(R.string.close_runsheet_failed),false);
                    // As in the close call, the anonymous Object makes the reported method name
                    // onFailure.
                    ExceptionUtils.sendErrorService(RunsheetConsignmentListActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + " Runsheet updated but runsheet close failed", "" + ExceptionUtils.getExceptionStackTrace(e), new Object() {
                    }.getClass().getEnclosingMethod().getName());
                }
            }
        });
    }

    /**
     * Looks the button up again rather than using the field, makes it unclickable so it cannot
     * start a second close while a call runs, and crossfades the loader in over the scroll view.
     */
    @Override
    public void showAnimation() {
        fab_runsheet_create = findViewById(R.id.fab_runheet_create_runsheet_consig_list);
        fab_runsheet_create.setClickable(false);
        MyUtils.crossfade(this, av_loader, scrollView, mShortAnimationDuration);
    }

    /**
     * Reverse of showAnimation: makes the button clickable again and crossfades the list back over
     * the loader. It can run several times for one showAnimation, once per callback.
     */
    @Override
    public void hideAnimation() {
        fab_runsheet_create = findViewById(R.id.fab_runheet_create_runsheet_consig_list);
        fab_runsheet_create.setClickable(true);
        MyUtils.crossfade(this, scrollView, av_loader, mShortAnimationDuration);
    }

    /**
     * Clears the button listener, whose anonymous class holds a reference to this activity, and
     * removes and unregisters the network receiver only if onResume registered one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutManager = null;
        fab_runsheet_create.setOnClickListener(null);
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    /**
     * Registering here and unregistering in onDestroy keeps one receiver across pauses; the null
     * check stops a second registration on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * This callback and networkUnavailable write the same flag, so whichever network callback came
     * last decides whether a close is allowed.
     */
    @Override
    public void onInternetUnavailable() {
        isInternetAvailable = false;
    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    /**
     * Returns the flag that both sets of network callbacks write.
     */
    @Override
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_runsheet_list,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Close runs the same checks as the floating button, and home goes through onBackPressed so
     * its prompt applies. Sync clears the search text without submitting and then refetches, and
     * filter opens the sheet built in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.close:
                validateCloseRunsheet();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.sync:
                searchView.setQuery("",false);
                addRunsheetList();
                return true;
            case R.id.filter:
                openFilterDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * If items were put on runsheets not yet closed, a dialog asks to close them instead of
     * leaving. Its only button starts the close and keeps the activity open. With no adapter, the
     * press is only reported and the screen stays.
     */
    @Override
    public void onBackPressed() {
        final RunsheetConsignmentListAdapter adapter = (RunsheetConsignmentListAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            final List<Res_Runsheet_List> updatedList = adapter.getUpdatedList();
            // With no updated rows, or a null list, back behaves normally and the activity closes.
            if (updatedList != null && updatedList.size() > 0) {
                final HashSet<String> runsheetIdSet = adapter.getRunsheetId();
                if (runsheetIdSet != null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(getResources().getString(R.string.runsheet_not_closed));
                    alertDialog.setMessage(getResources().getString(R.string.close__runsheet_for_updated));
                    alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (runsheetIdSet != null) {
                                closeRunsheet(runsheetIdSet, updatedList);
                            }
                            dialog.dismiss();
                        }
                    });
                    // The dialog is cancelable by default, so dismissing it without pressing Close
                    // leaves the activity open and sends nothing.
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
                } else {
                    ExceptionUtils.sendErrorService(this, "runsheetId == null Close Runsheet Failed", "updatedList=="+updatedList, "validateCloseRunsheet");
                    MyUtils.getNegativeAlert(this, getResources().getString(R.string.runsheet_not_generated_message),false);
                }
            }else{
                super.onBackPressed();
            }
        } else {
            ExceptionUtils.sendErrorService(this, "adapter == null Close runsheet failed","" , "validateCloseRunsheet");
        }
    }

    /**
     * Fetches the runsheet list from the service through ServiceHelper, rewrites the local table
     * from it and reloads the screen with filter 0. The ids are read from the intent again and
     * checked as in onCreate. A reply with rows replaces the table. An empty reply or either kind
     * of failure empties the table before the reload, so old rows are not shown. The request
     * carries host, company and origin location from preferences.
     */
    public void addRunsheetList() {
        String hostId="",compId="",locId="";
        final int routeId = getIntent().getIntExtra(((App) getApplication()).ROUTE_ID, 0);
        final int deliveryStaffEmployeeId = getIntent().getIntExtra(((App) getApplication()).DELIVERY_STAFF_EMP_ID, 0);
        if (routeId<=0){
            ExceptionUtils.sendErrorService(this, "routeId <= 0 is true", "", "onCreate");
            finish();
        }
        if (deliveryStaffEmployeeId<=0){
            ExceptionUtils.sendErrorService(this, "deliveryStaffEmployeeId <= 0 is true", "", "onCreate");
            finish();
        }
        // The loader goes up before the preferences are read, and each of the four callback paths
        // below hides it again.
        showAnimation();
        try{
            SharedPreferences sharedPreferences=getSharedPreferences(((App)getApplication()).Mypref,MODE_PRIVATE);
            hostId=sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            locId=sharedPreferences.getString(((App)getApplication()).ORIGIN_LOC_ID,"");
            compId=sharedPreferences.getString(((App)getApplication()).COMPANY_ID,"");
        }catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "addRunsheetList");
        }
        final Req_Runsheet_List request = new Req_Runsheet_List(hostId,compId,locId);
        IRunsheetListCallback callback = new IRunsheetListCallback() {
            @Override
            public void onServiceCallSuccess(List<Res_Runsheet_List> resRunsheetList) {
                // A null or empty result still clears the table and reloads, then adds a snackbar
                // saying nothing is pending.
                if (resRunsheetList != null && resRunsheetList.size() != 0) {
                    // Delete runs before insert, so the table holds only the rows from this reply.
                    dbHelper.deleteRunsheetListRecords();
                    dbHelper.insertRunsheetListData(resRunsheetList);
                    showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,0);
                    hideAnimation();
                } else {
                    dbHelper.deleteRunsheetListRecords();
                    showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,0);
                    hideAnimation();
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_pickup_pending));
                }
            }

            @Override
            public void onServiceCallFailure(ErrorCodeDescriptor code, String detail, String report, String methodName) {
                // A failure also clears the table, so the screen shows whatever the database
                // returns for an empty table. The failure is then passed to the five-argument
                // onServiceCallFailure with this activity as context.
                dbHelper.deleteRunsheetListRecords();
                showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,0);
                hideAnimation();
                onServiceCallFailure(RunsheetConsignmentListActivity.this, code, detail, report, methodName);
            }

            @Override
            public void onServiceCallFailure(String message) {
                // Same as the coded failure above, but only a message is passed on.
                dbHelper.deleteRunsheetListRecords();
                showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,0);
                hideAnimation();
                onServiceCallFailure(RunsheetConsignmentListActivity.this, message);
            }

            @Override
            public void onServiceOffline(ViewGroup viewGroup, String message) {
                // Offline only shows a snackbar and hides the loader; the table is left as it is.
                hideAnimation();
                MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_i_connection));
            }
        };
        // The helper receives the API client, the callback, the request and the layout, and the
        // outcome comes back through one of the callback methods above.
        ServiceHelper.getRunsheetConsignmentList(((App) getApplication()).getApiService(false), callback, request, col_content);
    }

    /**
     * Relies on callBottomFilter having run in onCreate; the same dialog is reused, so the chip
     * colors keep their last state between openings.
     */
    private void openFilterDialog() {
        bottomSheetDialog.show();
    }

    /**
     * Builds the filter bottom sheet, sets the starting chip, performs the first list load and
     * then wires the two chips. Each chip click marks itself as selected, resets the other chip to
     * the oval badge with black text, and reloads from the database with filter 1 for consignment
     * number or 2 for consignee name. A chip click leaves the sheet open; only Done dismisses it.
     */
    public void callBottomFilter(int deliveryStaffEmployeeId,int routeId) {
        //FILTERS
        bottomSheetDialog=new BottomSheetDialog(this);
        View view=getLayoutInflater().inflate(R.layout.fragment_filter_runsheet_list,null);
        bottomSheetDialog.setContentView(view);
        AppCompatTextView tv_done=view.findViewById(R.id.tv_done_filter_runsheet);
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        final AppCompatTextView tvConsignNo=view.findViewById(R.id.tv_consign_no_filter_runsheet);
        final AppCompatTextView tvConsigneeName=view.findViewById(R.id.tv_consignee_name_filter_runsheet);

        // When the build flavor is FLAVOR_TRUECARE (ignoring case), the consignee
        // name chip starts selected and the list loads with filter 2. Otherwise it loads with 0.
        if (BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TRUECARE)) {
            tvConsigneeName.setBackgroundColor(getResources().getColor(R.color.selected_filter_color));
            tvConsigneeName.setTextColor(Color.WHITE);
            showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,2);
        }else{
            showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,0);
        }

        // Example: tapping the consignment number chip turns it white on the selected color, turns
        // the consignee chip black on its badge, and reloads with filter 1.
        tvConsignNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvConsigneeName.setBackgroundResource(R.drawable.badge_oval_button);
                tvConsigneeName.setTextColor(Color.BLACK);
                tvConsignNo.setBackgroundColor(getResources().getColor(R.color.selected_filter_color));
                tvConsignNo.setTextColor(Color.WHITE);
                showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,1);
            }
        });

        tvConsigneeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvConsignNo.setBackgroundResource(R.drawable.badge_oval_button);
                tvConsignNo.setTextColor(Color.BLACK);
                tvConsigneeName.setBackgroundColor(getResources().getColor(R.color.selected_filter_color));
                tvConsigneeName.setTextColor(Color.WHITE);
                showRunsheetConsignmentList(deliveryStaffEmployeeId,routeId,2);

            }
        });
    }

    /**
     * A second source for the same flag, coming from the NetworkStateReceiver registered in
     * onResume.
     */
    @Override
    public void networkAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public void networkUnavailable() {
        isInternetAvailable = false;
    }

    @Override
    public void onCacheUnavailable() {

    }
}
