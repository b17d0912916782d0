/*
 * Shows the consignments of one manifest, loaded from the local database, in a list the user
 * checks by tapping rows or scanning a barcode, and reports them as received to a remote service.
 * Intent extras give the manifest number, receiving location and consignment year, and every
 * request body includes them. The tick button sends one update request per checked consignment,
 * and each response marks its row in the adapter. Once the adapter's updated count equals its list
 * size, the close request is sent. The close menu item first asks to update pending checked rows,
 * closes directly when every consignment is updated, or offers to close "for less" and list the
 * unmarked consignments. A loader is crossfaded in while updates run and out once as many
 * responses have come back as requests were counted, and a connectivity flag gates both actions.
 */
package com.renberix.gamya.Activity;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.Adapters.ReceiveManifestConsignmentListAdapter;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomInvalidIndexException;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IYesNoCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Request.Req_CloseManifest;
import com.renberix.gamya.Model.Services.Request.Req_UpdateManifestForLess;
import com.renberix.gamya.Model.Services.Request.Req_UpdateReceiveManifest;
import com.renberix.gamya.Model.Services.Response.Res_CloseManifest;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List_By_Consignment_Nos;
import com.renberix.gamya.Model.Services.Response.Res_UpdateManifestForLess;
import com.renberix.gamya.Model.Services.Response.Res_UpdateReceiveManifest;
import com.renberix.gamya.R;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.renberix.gamya.Utilities.ExceptionUtils.getExceptionMessageChain;
import static com.renberix.gamya.Utilities.ExceptionUtils.getExceptionStackTrace;
import static com.renberix.gamya.Utilities.ExceptionUtils.sendErrorService;
import static com.renberix.gamya.Utilities.MyUtils.crossfade;
import static com.renberix.gamya.Utilities.MyUtils.getNegativeAlert;
import static com.renberix.gamya.Utilities.MyUtils.getPositiveAlert;
import static com.renberix.gamya.Utilities.MyUtils.getSnackbar;
import static com.renberix.gamya.Utilities.MyUtils.hideSoftKeyboard;

/**
 * Implements three callback interfaces. InternetConnectionListener is registered with the App in
 * activityStart, and the NetworkStateReceiver listener is registered in onResume. Both write the
 * same isInternetAvailable flag. IAnimation supplies showAnimation and hideAnimation.
 */
public class ReceiveManifestConsignmentListActivity extends AppCompatActivity implements InternetConnectionListener, NetworkStateReceiver.NetworkStateReceiverListener, IAnimation {
    private static final String TAG = "ReceiveManifestConsignmentListActivity";

    /**
     * Fetched when the activity is constructed; onCreate and onResume fetch it again if it is
     * null.
     */
    DBHelper dbHelper = DBHelper.getInstance();
    private CoordinatorLayout col_content = null;
    private RecyclerView recyclerView = null;
    private ConstraintLayout cl_main = null;  // this main_layout is to be animated
    private LottieAnimationView av_loader = null;
    private RecyclerView.LayoutManager layoutManager = null;

    /**
     * These three values are filled from intent extras in activityStart and used in the request
     * bodies. getStringExtra returns null when an extra is absent, so that null then replaces the
     * empty default.
     */
    private String manifestNo = "";
    private String receivedLocId = "";
    private String manifestConsYear = "";

    /**
     * Set in onCreate from the platform's short animation time and used by both crossfades.
     */
    private int mShortAnimationDuration = 0;
    /**
     * count is reset to 0 and noOfServices set to the batch size in updateManifest. Each finished
     * update callback adds one to count in checkServicesCountForAnimation, whether it succeeded or
     * failed.
     */
    private int count = 0;
    private int noOfServices = 0;

    /**
     * Starts true and is flipped by the four connectivity callbacks at the end of the class.
     * validateUpdateManifest and callCloseManifest read it before sending anything.
     */
    private boolean isInternetAvailable = true;

    /**
     * Created and registered only once, in onResume, and unregistered and set back to null in
     * onDestroy.
     */
    private NetworkStateReceiver networkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_receivemanifest_consignment_list);

        if (dbHelper == null)
            dbHelper = DBHelper.getInstance();

        col_content = findViewById(R.id.col_recv_manifest_consig_list);
        recyclerView = findViewById(R.id.rv_recv_manifest_consig_list);
        // The button is only kept as a local. Its click sends the checked consignments through
        // validateUpdateManifest.
        FloatingActionButton fab = findViewById(R.id.fab_recv_manifest_consig_list);
        fab.setImageResource(R.drawable.ic_tick_mark_gray);
        cl_main = findViewById(R.id.cl_recv_manifest_consig_list);
        av_loader = findViewById(R.id.av_loader_receivemanifest);

        Toolbar myChildToolbar = findViewById(R.id.toolbar);
        myChildToolbar.setTitle(getResources().getString(R.string.receivemanifest_consignment_list));
        myChildToolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));
        // Back navigation in the toolbar closes the screen and then hides any open soft keyboard.
        myChildToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hideSoftKeyboard(ReceiveManifestConsignmentListActivity.this);
            }
        });
        // Installing the toolbar as the action bar routes the home button and the inflated menu
        // items through onOptionsItemSelected.
        setSupportActionBar(myChildToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // No adapter is attached here. activityStart fills the list, and
        // showReceiveManifestConsignmentList creates the adapter the first time it runs.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateUpdateManifest();
            }
        });

        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Runs last because it fills recyclerView, which must already be looked up and given its
        // layout manager.
        activityStart();

    }

    /**
     * Checks conditions in order before a batch update. Without an adapter the screen finishes,
     * and when offline a snackbar is shown. A null checked list is reported and finishes the
     * screen. An empty selection asks the user to pick at least one, and an original list count of
     * zero shows an alert. Only when all checks pass are the checked items handed to
     * updateManifest.
     */
    public void validateUpdateManifest() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (isInternetAvailable) {
                final ReceiveManifestConsignmentListAdapter adapter = (ReceiveManifestConsignmentListAdapter) recyclerView.getAdapter();

                final List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestSelectedConsignmentList = adapter.getCheckedListItems();

                if (manifestSelectedConsignmentList != null) {
                    if (manifestSelectedConsignmentList.size() > 0) {
                        final int totalManifestConsignmentsCount = adapter.getManifestConsignmentsListCount(); // Get Original List Count

                        if (totalManifestConsignmentsCount == 0) {
                            getNegativeAlert(this, getResources().getString(R.string.no_data_available_refresh), false);
                        } else {
                            updateManifest(manifestSelectedConsignmentList, adapter, totalManifestConsignmentsCount);
                        }
                    } else {
                        getSnackbar(col_content, getResources().getString(R.string.select_atleast_one_consig_manifest));
                    }
                } else {
                    sendErrorService(ReceiveManifestConsignmentListActivity.this, "manifestSelectedConsignmentList == null", "", "validateUpdateManifest");
                    finish();
                }
            } else {
                getSnackbar(col_content, getResources().getString(R.string.no_internet));
            }
        } else {
            finish();
        }
    }

    public void activityStart() {

        // Registers this activity as the app-wide connectivity listener only when none is set, so
        // an existing listener is left in place.
        if (((App) getApplication()).getmInternetConnectionListener() == null) {
            ((App) getApplication()).setmInternetConnectionListener(this);
        }

        // The extra keys are constants on App. All three values are read again on every call, and
        // the list is then reloaded from the database.
        manifestNo = getIntent().getStringExtra(((App)getApplication()).MANIFEST_NO);
        receivedLocId = getIntent().getStringExtra(((App)getApplication()).RECEIVED_LOCATION_ID);
        manifestConsYear = getIntent().getStringExtra(((App)getApplication()).MANIFEST_CONSIGNMENT_YEAR);

        showReceiveManifestConsignmentList();
    }

    /**
     * Shows the loader, reads the host, origin and company IDs from shared preferences, and
     * enqueues one UpdateReceiveManifest call per non-null checked item. Each callback marks its
     * row through adapter.updateServiceStatus(consigNo, true, isError, message) and always
     * advances the response count in finally. Only a successful response whose isError is false
     * can trigger closeManifest. Responses may arrive in any order, so the close is decided by the
     * adapter's counts rather than by which request finishes last.
     */
    public void updateManifest(List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestSelectedConsignmentList, final ReceiveManifestConsignmentListAdapter adapter, final int manifestListSize) {
        showAnimation();

        String hostID = "";
        String originLocationID = "";
        String companyID = "";

        try {
            // If a stored value is not a String, getString throws
            // ClassCastException and the remaining IDs stay empty, but the requests are still
            // sent.
            SharedPreferences sharedPreferences = ReceiveManifestConsignmentListActivity.this.getSharedPreferences(((App)getApplication()).Mypref, MODE_PRIVATE);
            hostID = sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            originLocationID = sharedPreferences.getString(((App)getApplication()).ORIGIN_LOC_ID,"");
            companyID = sharedPreferences.getString(((App)getApplication()).COMPANY_ID,"");
        } catch (ClassCastException e) {
            e.printStackTrace();
            sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), getExceptionStackTrace(e), "updateManifest");
        }

        // Computed once before the loop, so every request in the batch carries the same year and
        // timestamp.
        String manifestStatusYear = DateTimeUtils.getCurrentYear();
        String manifestStatusTime = DateTimeUtils.getCurrentDateTimeWithDashes();

        // responses of this batch are counted against its size to hide the loader
        count = 0;
        noOfServices = manifestSelectedConsignmentList.size();

        for (int i = 0; i < manifestSelectedConsignmentList.size(); i++) {

            if (manifestSelectedConsignmentList.get(i) != null) {
                // Captured as final so that the callbacks can still mark this consignment's row
                // when the response has no body.
                final String consignmentNo = manifestSelectedConsignmentList.get(i).getConsigNo();

                final Req_UpdateReceiveManifest updateManifestRequest = new Req_UpdateReceiveManifest(hostID, originLocationID, consignmentNo, manifestStatusYear, manifestStatusTime, manifestNo, receivedLocId, manifestConsYear, companyID);

                IAPIService apiIAPIService = ((App) getApplication()).getApiService(false);

                Call<Res_UpdateReceiveManifest> call = apiIAPIService.UpdateReceiveManifest(updateManifestRequest);
                // Retrofit on Android delivers these callbacks on the main thread, so count and
                // the adapter are only touched from that thread.
                call.enqueue(new Callback<Res_UpdateReceiveManifest>() {
                    @Override
                    public void onResponse(Call<Res_UpdateReceiveManifest> call, Response<Res_UpdateReceiveManifest> response) {
                        try {

                            if (response.isSuccessful()) {
                                Res_UpdateReceiveManifest updateReceiveManifestdata = response.body();

                                if (updateReceiveManifestdata != null) {

                                    if (!updateReceiveManifestdata.getIsError()) {

                                        // Marks the row using the consignment number returned by
                                        // the server, not the local consignmentNo, together with
                                        // the server's message.
                                        adapter.updateServiceStatus(updateReceiveManifestdata.getConsigNo(), true, updateReceiveManifestdata.getIsError(), updateReceiveManifestdata.getMessage());

                                        // For example, with a list size of 5, 3 rows updated
                                        // earlier and a batch of 2, the second success makes 5 ==
                                        // 5 and the close request is sent.
                                        if (adapter.getUpdatedListCount() == adapter.getManifestListSize()) {
                                            closeManifest();
                                        }

                                    } else {

                                        // When the server flags an error, its own message is shown
                                        // on the row if it is non-empty; otherwise the generic
                                        // invalid-entry text is shown. Both cases report the URL
                                        // and the request and response as JSON.
                                        if (!StringUtils.isEmpty(updateReceiveManifestdata.getErrorMessage())) {
                                            adapter.updateServiceStatus(updateReceiveManifestdata.getConsigNo(), true, updateReceiveManifestdata.getIsError(), updateReceiveManifestdata.getErrorMessage());
                                            sendErrorService(ReceiveManifestConsignmentListActivity.this, getResources().getString(R.string.error_msg), " URL : " + response.raw().request().url().toString()
                                                    + ", Request : " + new Gson().toJson(updateManifestRequest) + ", Response : " + new Gson().toJson(response.body()), "UpdateReceiveManifest");

                                        } else {
                                            adapter.updateServiceStatus(updateReceiveManifestdata.getConsigNo(), true, updateReceiveManifestdata.getIsError(), getResources().getString(R.string.inv_entry));
                                            sendErrorService(ReceiveManifestConsignmentListActivity.this, "if(! StringUtils.isEmpty(updateReceiveManifestdata.getErrorMessage())) is false", " URL : " + response.raw().request().url().toString()
                                                    + ", Request : " + new Gson().toJson(updateManifestRequest) + ", Response : " + new Gson().toJson(response.body()), "UpdateReceiveManifest");
                                        }

                                    }
                                } else {
                                    // With no body there is no server consignment number, so the
                                    // captured local one is used and the error flag is forced to
                                    // true.
                                    adapter.updateServiceStatus(consignmentNo, true, true, getResources().getString(R.string.inv_entry));
                                    sendErrorService(ReceiveManifestConsignmentListActivity.this, "updateReceiveManifestdata==null", " URL : " + response.raw().request().url().toString()
                                            + ", Request : " + new Gson().toJson(updateManifestRequest) + ", Response : " + new Gson().toJson(response.body()), "UpdateReceiveManifest");
                                }

                            } else {
                                // A non-2xx status marks the row as failed, shows an alert and
                                // reports the exchange.
                                adapter.updateServiceStatus(consignmentNo, true, true, getResources().getString(R.string.inv_entry));
                                getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "UpdateManifest : " + getResources().getString(R.string.invalid_entry), true);
                                sendErrorService(ReceiveManifestConsignmentListActivity.this, "response.isSuccessful() is false", " URL : " + response.raw().request().url().toString()
                                        + ", Request : " + new Gson().toJson(updateManifestRequest) + ", Response : " + new Gson().toJson(response.body()), "UpdateReceiveManifest");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while handling the response still marks the row as
                            // failed. The finally block then still counts this response.
                            adapter.updateServiceStatus(consignmentNo, true, true, getResources().getString(R.string.inv_entry));
                            // The anonymous Object's enclosing method is onResponse, so that name
                            // is what gets reported.
                            sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), getExceptionStackTrace(e), new Object() {}.getClass().getEnclosingMethod().getName());
                        } finally {
                            checkServicesCountForAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<Res_UpdateReceiveManifest> call, Throwable t) {
                        try {

                            // Connectivity failures mark the row with the no-connection text and
                            // show only a snackbar, without a report. Any other failure shows an
                            // alert and reports the stack trace with the request JSON.
                            if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                                adapter.updateServiceStatus(consignmentNo, true, true, getResources().getString(R.string.no_internet_connection));
                                getSnackbar(col_content, getResources().getString(R.string.no_internet));
                            } else {
                                adapter.updateServiceStatus(consignmentNo, true, true, getResources().getString(R.string.inv_entry));
                                getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "UpdateManifest : " + getResources().getString(R.string.invalid_entry), true);
                                sendErrorService(ReceiveManifestConsignmentListActivity.this, "Service onFailure Internet is Available " + getExceptionMessageChain(t), getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(updateManifestRequest), "UpdateReceiveManifest");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            adapter.updateServiceStatus(consignmentNo, true, true, getResources().getString(R.string.inv_entry));
                            sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), getExceptionStackTrace(e), new Object() {}.getClass().getEnclosingMethod().getName());
                        } finally {
                            // Failures are counted too, so the loader hides once every request of
                            // the batch has returned either way.
                            checkServicesCountForAnimation();
                        }
                    }
                });
            } else {
                // A null entry sends no request; the report includes the adapter's updated list.
                sendErrorService(ReceiveManifestConsignmentListActivity.this, "manifestSelectedConsignmentList.get(i) == null", "UpdatedList ==" + adapter.getUpdatedList(), "UpdateReceiveManifest");
            }
        }

    }

    /**
     * Loads the list from dbHelper and shows an alert when it is null. With no adapter yet, one is
     * created and attached. An adapter whose list is null gets the new list. A list that differs
     * is replaced, and an equal one is only refreshed.
     */
    public void showReceiveManifestConsignmentList() {
        // Get the current instance of the selected adapter
        hideSoftKeyboard(this);

        final List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestConsignmentList = dbHelper.getManifestConsignmentList();
        if (manifestConsignmentList != null) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                final ReceiveManifestConsignmentListAdapter adapter = ((ReceiveManifestConsignmentListAdapter) recyclerView.getAdapter());
                if (adapter.getManifestConsignmentList() != null) {
                    // List.equals compares size and then each element in order using the element's
                    // equals.
                    if(!adapter.getManifestConsignmentList().equals(manifestConsignmentList)) {
                        adapter.setManifestConsignmentList(manifestConsignmentList);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    adapter.setManifestConsignmentList(manifestConsignmentList);
                    adapter.notifyDataSetChanged();
                }
            } else {
                final ReceiveManifestConsignmentListAdapter adapter = new ReceiveManifestConsignmentListAdapter(this, manifestConsignmentList);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            getNegativeAlert(this, getResources().getString(R.string.no_data_available_refresh), false);
        }
    }

    @Override
    public void showAnimation() {
        // hideAnimation passes the same two views in swapped order.
        crossfade(this, av_loader, cl_main, mShortAnimationDuration);
    }

    /**
     * Sends the close request with manifestNo, the company ID, the current calendar year rather
     * than manifestConsYear, the host ID and receivedLocId. Success requires isError to be false
     * and an empty error message. Every other branch shows a negative alert that includes the
     * manifest number.
     */
    public void closeManifest() {

        // The loader is hidden first and is not shown again here, so the close request runs with
        // the list visible.
        hideAnimation();

        String hostID = "";
        String companyID = "";

        try {
            SharedPreferences sharedPreferences = ReceiveManifestConsignmentListActivity.this.getSharedPreferences(((App)getApplication()).Mypref, MODE_PRIVATE);
            hostID = sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            companyID = sharedPreferences.getString(((App)getApplication()).COMPANY_ID,"");
        } catch (ClassCastException e) {
            e.printStackTrace();
            sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), getExceptionStackTrace(e), "closeManifest");
        }

        String currentYear = DateTimeUtils.getCurrentYear();

        final Req_CloseManifest req_closeManifest = new Req_CloseManifest(manifestNo, companyID, currentYear, hostID, receivedLocId);

        IAPIService apiIAPIService = ((App) getApplication()).getApiService(false);

        Call<Res_CloseManifest> call = apiIAPIService.closeManifest(req_closeManifest);
        call.enqueue(new Callback<Res_CloseManifest>() {
            @Override
            public void onResponse(Call<Res_CloseManifest> call, Response<Res_CloseManifest> response) {

                try {
                    if (response != null) {
                        if (response.isSuccessful()) {
                            Res_CloseManifest closeReceiveManifestdata = response.body();

                            if (closeReceiveManifestdata != null) {

                                if (!closeReceiveManifestdata.getIsError()) {

                                    if (StringUtils.isEmpty(closeReceiveManifestdata.getErrorMessage())) {

                                        // Handed to getPositiveAlert. The local record for this
                                        // manifest is deleted only when that callback's onYesClick
                                        // runs.
                                        final IYesNoCallback mCallback = new IYesNoCallback() {
                                            @Override
                                            public void onYesClick() {
                                                dbHelper.deleteReceiveManifestCreateRecord(manifestNo);
                                            }
                                        };

                                        hideAnimation();
                                        getPositiveAlert(ReceiveManifestConsignmentListActivity.this, "", getResources().getString(R.string.receivemanifest_close_status), "Manifest Closed Successfully", mCallback, false);

                                    } else {
                                        hideAnimation();
                                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo, false);
                                        sendErrorService(ReceiveManifestConsignmentListActivity.this, getResources().getString(R.string.error_msg), "Manifest No: " + manifestNo + " " + " URL : " + response.raw().request().url().toString()
                                                + ", Request : " + new Gson().toJson(req_closeManifest) + ", Response : " + new Gson().toJson(response.body()), "closeManifest");
                                    }
                                } else {
                                    // When an error is flagged with a message, only the alert is
                                    // shown. Without a message, the exchange is reported as well.
                                    if (! StringUtils.isEmpty(closeReceiveManifestdata.getErrorMessage())) {
                                        hideAnimation();
                                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo, false);
                                    } else {
                                        hideAnimation();
                                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo , false);
                                        sendErrorService(ReceiveManifestConsignmentListActivity.this, getResources().getString(R.string.error_msg), "Manifest No: " + manifestNo + " " + " URL : " + response.raw().request().url().toString()
                                                + ", Request : " + new Gson().toJson(req_closeManifest) + ", Response : " + new Gson().toJson(response.body()), "closeManifest");
                                    }

                                }

                            } else {
                                // A successful status with an empty body shows the alert and
                                // reports the request and the null response.
                                getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo, false);
                                sendErrorService(ReceiveManifestConsignmentListActivity.this, "closeReceiveManifestdata== null", "Manifest No: " + manifestNo + " " + " URL : " + response.raw().request().url().toString()
                                        + ", Request : " + new Gson().toJson(req_closeManifest) + ", Response : " + new Gson().toJson(response.body()), "closeManifest");
                            }
                        } else {
                            hideAnimation();
                            getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifest : " + getResources().getString(R.string.invalid_entry), false);
                            sendErrorService(ReceiveManifestConsignmentListActivity.this, "response.isSuccessful() is false", "Manifest No: " + manifestNo + " " + " URL : " + response.raw().request().url().toString()
                                    + ", Request : " + new Gson().toJson(req_closeManifest) + ", Response : " + new Gson().toJson(response.body()), "closeManifest");
                        }
                    } else {
                        hideAnimation();
                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifest : " + getResources().getString(R.string.invalid_entry), false);
                        sendErrorService(ReceiveManifestConsignmentListActivity.this, "response == null", "Manifest No: " + manifestNo + " " + " URL : " + response.raw().request().url().toString()
                                + ", Request : " + new Gson().toJson(req_closeManifest) + ", Response : " + new Gson().toJson(response.body()), "closeManifest");
                    }

                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo, false);
                    sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), "Manifest No: " + manifestNo + " " + getExceptionStackTrace(e), new Object() {}.getClass().getEnclosingMethod().getName());
                }
            }

            @Override
            public void onFailure(Call<Res_CloseManifest> call, Throwable t) {
                try {
                    // Connectivity failures get a snackbar only. Other failures show the alert and
                    // report the throwable with the manifest number.
                    hideAnimation();
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                        hideAnimation();
                        getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
                    } else {
                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo, false);
                        sendErrorService(ReceiveManifestConsignmentListActivity.this, "Service onFailure Internet is Available Manifest No: " + manifestNo + " " + getExceptionMessageChain(t), getExceptionStackTrace(t), "closeManifest");
                    }

                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "Close Manifest failed. Please Contact Administration \nManifest No : " + manifestNo, false);
                    sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), "Manifest No: " + manifestNo + " " + getExceptionStackTrace(e), new Object() {}.getClass().getEnclosingMethod().getName());
                }
            }
        });

    }

    /**
     * Advances the response count and compares it to the batch size. For example, in a batch of 3
     * the third call makes count 3 == noOfServices 3, and the loader is hidden. count is reset
     * only in updateManifest.
     */
    public void checkServicesCountForAnimation() {
        count++;
        if (count == noOfServices) {
            hideAnimation();
        }
    }

    @Override
    public void hideAnimation() {
        crossfade(this, cl_main, av_loader, mShortAnimationDuration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutManager = null;

        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    /* Method to handle results of the other invoked activities
      in this case only the QR code scan intent */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for results that are not from the ZXing scan, and those
        // go to super. An empty scanned content, such as a cancelled scan, only shows a snackbar.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String scannedString = result.getContents();

            if (StringUtils.isEmpty(scannedString)) {
                getSnackbar(col_content, getResources().getString(R.string.scan_cancelled));
            } else {
                searchScannedConsigNo(scannedString);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Trims the scanned text and asks the adapter for the matching position. It then clicks that
     * row's layout, so a scan has the same effect as a tap. findViewHolderForAdapterPosition
     * returns null when that row has no bound view holder, for example when it is off screen, and
     * then nothing is clicked.
     */
    public void searchScannedConsigNo(String scanResult) {

        scanResult = scanResult.trim();

        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ReceiveManifestConsignmentListAdapter adapter = (ReceiveManifestConsignmentListAdapter) recyclerView.getAdapter();

            // The position is searched in a copy of the adapter's list.
            List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestList = new ArrayList<>(adapter.getManifestConsignmentList());

            if (manifestList.size() > 0) {
                // Stays -1 when getItemPosition throws CustomInvalidIndexException; the
                // exception's message is shown in a snackbar.
                int consigPosition = -1;
                try {
                    consigPosition = adapter.getItemPosition(manifestList, scanResult);
                } catch (CustomInvalidIndexException e) {
                    e.printStackTrace();
                    getSnackbar(col_content, e.getMessage());
                }

                try {
                    ReceiveManifestConsignmentListAdapter.MyViewHolder myViewHolder = (ReceiveManifestConsignmentListAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(consigPosition);
                    if (myViewHolder != null) {
                        myViewHolder.constraintLayout.performClick();
                    }
                } catch (IndexOutOfBoundsException e) {
                    sendErrorService(ReceiveManifestConsignmentListActivity.this, "if(consigPosition >= 0) > catch(IndexOutOfBoundsException e)", "consigPosition==" + consigPosition + " manifestList==" + manifestList, "searchScannedConsigNo");
                    e.printStackTrace();
                    getSnackbar(col_content, e.getMessage());
                }
            } else {
                getNegativeAlert(this, getResources().getString(R.string.no_data_available_refresh), false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dbHelper == null)
            dbHelper = DBHelper.getInstance();

        // Registered once for CONNECTIVITY_ACTION broadcasts, with the listener added before
        // registering. It is unregistered only in onDestroy.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the close and scan items handled below.
        getMenuInflater().inflate(R.menu.menu_receive_manifest, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.close:
                callCloseManifest();
                return true;

            case R.id.scan:
                scanConsignmentNo();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts the ZXing scanner. Its result comes back through onActivityResult into
     * searchScannedConsigNo, and any exception while starting the scan is reported.
     */
    public void scanConsignmentNo() {
        try {
            hideSoftKeyboard(this);
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setPrompt(getResources().getString(R.string.scan_consignment));
            integrator.initiateScan();
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), getResources().getString(R.string.error_msg), new Object() {}.getClass().getEnclosingMethod().getName());
        }
    }

    /**
     * When offline, only a snackbar is shown. The total comes from the database while the updated
     * count comes from the adapter. Checked rows that were never sent take priority, and their
     * dialog offers to update them first. Next, if the two counts are equal, the manifest is
     * closed directly. Otherwise the user is asked to close "for less".
     */
    public void callCloseManifest() {
        if (isInternetAvailable) {
            final int totalManifestConsignmentsCount = dbHelper.getManifestConsignmentListCount();
            if (recyclerView == null || recyclerView.getAdapter() == null) {
                finish();
                return;
            }
            final ReceiveManifestConsignmentListAdapter adapter = (ReceiveManifestConsignmentListAdapter) recyclerView.getAdapter();
            final List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestSelectedConsignmentList = adapter.getCheckedListItems();
            final int totalManifestUpdatedConsignmentsCount = adapter.getUpdatedListCount();
            List<Res_ReceiveManifest_List_By_Consignment_Nos> unselectedList;

            if (manifestSelectedConsignmentList != null && manifestSelectedConsignmentList.size() > 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReceiveManifestConsignmentListActivity.this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.selected_manifest_not_updated));
                alertDialogBuilder.setMessage(getResources().getString(R.string.update_manifest_before_close));
                alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final int totalManifestConsignmentsCount = adapter.getManifestConsignmentsListCount();
                        // Uses the adapter's own list count and the checked list captured when the
                        // dialog was built.
                        updateManifest(manifestSelectedConsignmentList, adapter, totalManifestConsignmentsCount);
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create().show();

            } else if (totalManifestConsignmentsCount == totalManifestUpdatedConsignmentsCount) {
                closeManifest();

            } else {
                unselectedList = adapter.getUncheckedListItems();

                if (unselectedList != null) {
                    AlertDialog dialog = null;
                    // The HashSet drops duplicate numbers and keeps no order, so the dialog may
                    // list them in any order, printed as [A, B].
                    Set<String> consigNoSet = new HashSet<>();
                    for (int i = 0; i < unselectedList.size(); i++) {
                        if (unselectedList.get(i) != null) {
                            consigNoSet.add(unselectedList.get(i).getConsigNo());
                        } else {
                            sendErrorService(ReceiveManifestConsignmentListActivity.this, "unselectedList.get(i) == null", "", "callCloseManifest");
                        }
                    }


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReceiveManifestConsignmentListActivity.this).setTitle(getResources().getString(R.string.less_in_manifest));
                    // For example, with 10 in the database and 8 updated the result is 2, and the
                    // message lists both unchecked numbers. With 9 updated the result is 1, and
                    // the single-consignment message omits the numbers. Any value of 1 or less
                    // uses the single message.
                    int manifestLessCount = totalManifestConsignmentsCount - totalManifestUpdatedConsignmentsCount;
                    if (manifestLessCount <= 1) {
                        alertDialogBuilder.setMessage(getResources().getString(R.string.manifest_not_marked_msg) + " " + manifestLessCount + " " + getResources().getString(R.string.manifest_less_in_manifest_single_msg));
                    } else {
                        alertDialogBuilder.setMessage(getResources().getString(R.string.manifest_not_marked_msg) + " " + manifestLessCount + " Consignments : \n" + consigNoSet + ". " + getResources().getString(R.string.manifest_less_in_manifest_msg));
                    }

                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            closeManifestForLess();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    dialog = alertDialogBuilder.create();
                    // Non-cancelable, so a touch outside does not dismiss it. The key listener
                    // makes the back key dismiss it explicitly and consumes the event.
                    dialog.setCancelable(false);
                    final AlertDialog finalDialog = dialog;
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                finalDialog.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    // The dialog is not shown while the activity is finishing, because its window
                    // needs a live activity.
                    if (!isFinishing()) {
                        finalDialog.show();
                    }
                }
            }
        } else {
            getSnackbar(col_content, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Sends UpdateReceiveManifestForLess with manifestConsYear and the current date-time. A
     * successful, non-error response then calls closeManifest, so closing for less needs two
     * successful requests. Connectivity failures show only a snackbar; other failures show an
     * alert with the manifest number and are reported.
     */
    public void closeManifestForLess() {

        String companyID = "";
        String hostID = "";

        try {
            SharedPreferences sharedPreferences = ReceiveManifestConsignmentListActivity.this.getSharedPreferences(((App)getApplication()).Mypref, MODE_PRIVATE);
            hostID = sharedPreferences.getString(((App)getApplication()).HOST_ID,"");
            companyID = sharedPreferences.getString(((App)getApplication()).COMPANY_ID,"");
        } catch (ClassCastException e) {
            e.printStackTrace();
            sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), getExceptionStackTrace(e), "closeManifest");
        }

        String manifestStatusTime = DateTimeUtils.getCurrentDateTimeWithDashes();

        final Req_UpdateManifestForLess mUpdateManifestForLessReq = new Req_UpdateManifestForLess(manifestNo, companyID, manifestConsYear, manifestStatusTime, hostID, receivedLocId);

        IAPIService apiIAPIService = ((App) getApplication()).getApiService(false);

        Call<Res_UpdateManifestForLess> call = apiIAPIService.UpdateReceiveManifestForLess(mUpdateManifestForLessReq);
        call.enqueue(new Callback<Res_UpdateManifestForLess>() {
            @Override
            public void onResponse(Call<Res_UpdateManifestForLess> call, Response<Res_UpdateManifestForLess> response) {

                try {
                    if (response.isSuccessful()) {
                        Res_UpdateManifestForLess resUpdateManifestForLess = response.body();

                        if (resUpdateManifestForLess != null) {
                            if (!resUpdateManifestForLess.getIsError()) {

                                final IYesNoCallback mCallback = new IYesNoCallback() {
                                    @Override
                                    public void onYesClick() {
                                        dbHelper.deleteReceiveManifestCreateRecord(manifestNo);
                                    }
                                };
                                closeManifest();

                            } else {
                                getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifestForLess failed. please contact administration. \nManifest No. : " + manifestNo, false);
                                sendErrorService(ReceiveManifestConsignmentListActivity.this, "resUpdateManifestForLess.getIsError() is true", "Manifest No: " + manifestNo + " " + response.raw().request().url().toString(), "closeManifestForLess");
                            }
                        } else {
                            getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifestForLess failed. please contact administration. \nManifest No. : " + manifestNo, false);
                            sendErrorService(ReceiveManifestConsignmentListActivity.this, "closeReceiveManifestForLess== null", "Manifest No: " + manifestNo + " " + response.raw().request().url().toString(), "closeManifestForLess");

                        }
                    } else {
                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifestForLess failed. please contact administration. \nManifest No. : " + manifestNo, false);
                        sendErrorService(ReceiveManifestConsignmentListActivity.this, "response.isSuccessful() is false", "Manifest No: " + manifestNo + " " + response.raw().request().url().toString(), "closeManifestForLess");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifestForLess failed. please contact administration. \nManifest No. : " + manifestNo, false);
                    sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), "Manifest No: " + manifestNo + " " + getExceptionStackTrace(e), "closeManifestForLess");
                }

            }

            @Override
            public void onFailure(Call<Res_UpdateManifestForLess> call, Throwable t) {

                try {
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                        getSnackbar(col_content, getResources().getString(R.string.no_internet));
                    } else {
                        getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifestForLess failed. please contact administration. \nManifest No. : " + manifestNo, false);
                        sendErrorService(ReceiveManifestConsignmentListActivity.this, "Service onFailure Internet is Available " + getExceptionMessageChain(t), "Manifest No: " + manifestNo + " " + getExceptionStackTrace(t), "closeManifestForLess");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    getNegativeAlert(ReceiveManifestConsignmentListActivity.this, "CloseManifestForLess failed. please contact administration. \nManifest No. : " + manifestNo, false);
                    sendErrorService(ReceiveManifestConsignmentListActivity.this, getExceptionMessageChain(e).toString(), "Manifest No: " + manifestNo + " " + getExceptionStackTrace(e), new Object() {}.getClass().getEnclosingMethod().getName());
                }
            }
        });
    }

    @Override
    public void onInternetUnavailable() {
        // Callbacks from the App-level listener. onCacheUnavailable changes nothing.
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
        return isInternetAvailable;
    }

    /////////////////////////////////////////////////////////////////// internet
    @Override
    public void networkAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public void networkUnavailable() {
        isInternetAvailable = false;
    }
}
