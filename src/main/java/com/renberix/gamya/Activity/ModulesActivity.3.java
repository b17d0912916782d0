package com.renberix.gamya.Activity;
import android.content.SharedPreferences;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.renberix.gamya.Model.Services.Request.Req_ReceiveManifest_List;
import com.renberix.gamya.Model.Services.Request.Req_RunsheetDeliveryStaff;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List;
import com.renberix.gamya.Model.Services.Response.Res_RunsheetDeliveryStaff;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that downloads master data from the web services into the local database through
 * DBHelper, and pushes pending offline records once that is queued.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener, IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener, SharedPreferences.OnSharedPreferenceChangeListener {

    CoordinatorLayout col_content = null;
    AppCompatTextView txt_pending_offline_delivery = null;
    int count = 0;
    int noOfServices = 0;
    Boolean isInternetAvailable = true;

    DBHelper dbHelper = DBHelper.getInstance();

    /**
     * Queues every master-data request at once; the requests run asynchronously, so their
     * responses can arrive in any order and after this method returns.
     */
    public void getMasterData(){

        showAnimation();

        // The counter and total are reset before any request is queued, so callbacks that report
        // completion count against the new total. Keep noOfServices in step with the number of
        // requests that report completion.
        count = 0;
        noOfServices = 21;


        getRunsheetList(true);
        getReceiveManifestList();
        getRunsheetDeliveryStaff();
        getRouteList();
        getPickupList();
        getDocTypeDropdown();
        getCarrierDropdown();
        getLocationInfo();
        getContentDropdown();
        getRelationshipDropdown();
        getUndeliveryReasonDropdown();
        getIdProofDropdown();
         getPaymentNamesDropdown();
        getProjectParmsForPincodeMandatory("IsPincodeMandatory");
        getProjectParmsForTransshipment("IsConsignTranshipment");
        getProjectParmsForVolDenominator("VolumetricDenominator");
        getProjectParmsForBipassEDP("BiPassEDP");
        getProjectParmsForBookingUsingStock("BookingUsingStock");
        getProjectParmsForIsBookingStock("IsBookingStock");
        getDeliveryBoyDashBoard();

        getCustomerInfoList();
        getCurrentYears();

        // SharedPreferences getters throw ClassCastException when a key holds a value of another
        // type; the error is reported and loading carries on.
        try{
            SharedPreferences sp = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            sp.getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
        }
        catch (ClassCastException e){
            e.printStackTrace();

            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getMasterData");
        }

        // The pending count is refreshed first because the label text is read back just below.
        setPendingOfflineCount();

        // Offline sync runs only when online. It is triggered if either the database count or the
        // displayed count is positive.
        if(isInternetAvailable){
            String offlineData = txt_pending_offline_delivery.getText().toString();

            // This local long shadows the field count; the field that tracks finished requests is
            // not changed here.
            long count = dbHelper.getOfflineOnlineStatusCount();

            int intOfflineData = 0;

            // An empty label counts as zero. Non-numeric text is reported and also treated as
            // zero, so the database count alone decides.
            try {
                if (!StringUtils.isEmpty(offlineData)) {
                    intOfflineData = Integer.parseInt(offlineData);
                }
            }
            catch (NumberFormatException e){
                e.printStackTrace();
                ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getMasterData");
            }

            if(count > 0 || intOfflineData > 0){
                syncOfflineData();
            }

        }

    }

    /**
     * Replaces the cached receive-manifest table with the server list for this origin location,
     * host, company and current year.
     */
    public void getReceiveManifestList(){

        String originLocationID = "";
        String hostID = "";
        String companyID = "";

        // If reading the preferences fails partway, the remaining IDs stay empty strings and the
        // request is still sent with them.
        try{
            SharedPreferences sp = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            hostID = sp.getString(((App) getApplication()).HOST_ID, "");
            originLocationID = sp.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            companyID = sp.getString(((App) getApplication()).COMPANY_ID, "");
        }
        catch (ClassCastException e){
            e.printStackTrace();

            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getReceiveManifestList");
        }

        String dbCurrentYear = DateTimeUtils.getCurrentYear();


        SharedPreferences sharedPreferencesNonKill = getSharedPreferences(((App) getApplication()).MyPrefNonKill, MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferencesNonKill.edit();

        // The stored year position is reset to 0 only when the current year is "2020"; otherwise
        // it keeps its previous value. apply() writes in the background.
        if(dbCurrentYear.equals("2020") ) {
            editor.putInt(((App) getApplication()).MANIFEST_ACTIVITY_YEAR_POSITION, 0);
        }
        editor.apply();


        Req_ReceiveManifest_List req_receiveManifest_list = new Req_ReceiveManifest_List(originLocationID, hostID, companyID,
                dbCurrentYear);

        ((App) getApplication()).getApiService(false).getReceiveManifestList(req_receiveManifest_list).enqueue(new Callback<List<Res_ReceiveManifest_List>>() {
            @Override
            public void onResponse(Call<List<Res_ReceiveManifest_List>> call, Response<List<Res_ReceiveManifest_List>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_ReceiveManifest_List> receiveManifestList = response.body();

                        // A null body is treated like an error response: the table is cleared and
                        // the failure is reported.
                        if (receiveManifestList != null) {
                            int i;
                            boolean isError = false;
                            // One item flagged as an error rejects the whole list; nothing from it
                            // is stored.
                            for (i = 0; i < receiveManifestList.size(); i++) {
                                if (receiveManifestList.get(i).getIsError()) {
                                    isError = true;
                                    break;
                                }
                            }

                            if(i == receiveManifestList.size()){
                                isError = false;
                            }

                            if (isError) {

                                // Non-network failures clear the table rather than keep data that
                                // may no longer match the server.
                                dbHelper.deleteManifestListRecords();

                                MyUtils.getNegativeAlert(ModulesActivity.this, "ReceiveManifest :" + getResources().getString(R.string.invalid_entry), true);

                                // The report carries the URL and the request and response as JSON,
                                // so a failed sync can be reproduced.
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_receiveManifest_list))
                                        .concat(", Response : ").concat(new Gson().toJson(response.body())), "getReceiveManifestList");
                            } else {
                                // An empty list is valid and leaves the table empty.
                                if (receiveManifestList == null || receiveManifestList.size() == 0) {

                                    dbHelper.deleteManifestListRecords();

                                } else {
                                    //delete If previous data present
                                    dbHelper.deleteManifestListRecords();
                                    // Old rows are deleted before inserting, so the table holds
                                    // exactly the latest server list with no duplicates.
                                    dbHelper.insertManifestData(receiveManifestList);
                                }
                            }

                        } else {

                            dbHelper.deleteManifestListRecords();

                            MyUtils.getNegativeAlert(ModulesActivity.this, "ReceiveManifest :" + getResources().getString(R.string.invalid_entry), true);

                            ExceptionUtils.sendErrorService(ModulesActivity.this, "receiveManifestList is null", "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_receiveManifest_list))
                                    .concat(", Response : ").concat(new Gson().toJson(response.body())), "getReceiveManifestList");
                        }
                    } else {

                        dbHelper.deleteManifestListRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this, "ReceiveManifest :" + getResources().getString(R.string.invalid_entry), false);

                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_receiveManifest_list))
                                .concat(", Response : ").concat(new Gson().toJson(response.body())), "getReceiveManifestList");
                    }
                } catch (Exception e) {

                    // Any exception while handling the response also leaves the table empty.
                    dbHelper.deleteManifestListRecords();

                    e.printStackTrace();

                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString().concat(ExceptionUtils.getExceptionStackTrace(e)), "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_receiveManifest_list)).
                            concat(", Response : ").concat(new Gson().toJson(response.body())), "getReceiveManifestList");
                } finally {
                    // Runs on every path, success or failure, so each request reports completion
                    // exactly once and the loading animation can end.
                    checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_ReceiveManifest_List>> call, Throwable t) {
                try {
                    // Connectivity failures only show a snackbar and keep the cached rows, so the
                    // app can still work offline with the last downloaded data.
                    if ((t instanceof CustomNoConnectivityException) || (t instanceof UnknownHostException) || (t instanceof SocketException)) {

                        MyUtils.getSnackbar(col_content, "ReceiveManifest : "+getResources().getString(R.string.invalid_entry));
                    } else {
                        // Any other failure means the server was reachable, so the cache is
                        // cleared and the error is reported.
                        dbHelper.deleteManifestListRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this, "ReceiveManifest :" + getResources().getString(R.string.invalid_entry), true);

                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available "+ ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(req_receiveManifest_list)), "getReceiveManifestList");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    MyUtils.getNegativeAlert(ModulesActivity.this, "ReceiveManifest :" + getResources().getString(R.string.invalid_entry), true);

                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_receiveManifest_list)), "getReceiveManifestList ");
                } finally {
                    // Failures count as finished too; without this the completion count would
                    // never reach its total.
                    checkServicesCountForAnimation();
                }
            }
        });
    }

    /**
     * Replaces the cached delivery-staff table with the server list for this host, origin location
     * and company.
     */
    public void getRunsheetDeliveryStaff(){

        String companyID = "";
        String hostID = "";
        String originLocationID = "";

        try{
            SharedPreferences sp = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            hostID = sp.getString(((App) getApplication()).HOST_ID, "");
            originLocationID = sp.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            companyID = sp.getString(((App) getApplication()).COMPANY_ID, "");
        }
        catch (ClassCastException e){
            e.printStackTrace();

            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRunsheetDeliveryStaff");
        }

        // Argument order differs from the manifest request: host, location, company.
        Req_RunsheetDeliveryStaff req_deliveryStaff = new Req_RunsheetDeliveryStaff(hostID, originLocationID, companyID);

        ((App) getApplication()).getApiService(false).getRunsheetDeliveryStaff(req_deliveryStaff).enqueue(new Callback<List<Res_RunsheetDeliveryStaff>>() {
            @Override
            public void onResponse(Call<List<Res_RunsheetDeliveryStaff>> call, Response<List<Res_RunsheetDeliveryStaff>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_RunsheetDeliveryStaff> deliveryStaffList = response.body();

                        if (deliveryStaffList != null) {
                            int i;

                            boolean isError = false;

                            // One item flagged as an error rejects the whole list.
                            for (i = 0; i < deliveryStaffList.size(); i++) {
                                if (deliveryStaffList.get(i).getIsError()) {
                                    isError = true;
                                    break;
                                }
                            }

                            if(i == deliveryStaffList.size()){
                                isError = false;
                            }

                            if (isError) {

                                // Flagged, null, unsuccessful or exception results all clear the
                                // staff table so stale staff cannot be picked.
                                dbHelper.deleteDeliverystaffRecords();

                                MyUtils.getNegativeAlert(ModulesActivity.this, "RunsheetDeliveryStaff :" + getResources().getString(R.string.invalid_entry), true);

                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_deliveryStaff))
                                        .concat(", Response : ").concat(new Gson().toJson(response.body())), "getRunsheetDeliveryStaff");
                            } else {
                                // Unlike the manifest list, an empty staff list is shown to the
                                // user.
                                if (deliveryStaffList == null || deliveryStaffList.size() == 0) {

                                    dbHelper.deleteDeliverystaffRecords();

                                    MyUtils.getSnackbar(col_content,getResources().getString(R.string.no_delivery_staff_list));
                                } else {
                                    //delete If previous data present
                                    dbHelper.deleteDeliverystaffRecords();
                                    // Delete then insert, so repeated syncs never duplicate staff
                                    // rows.
                                    dbHelper.insertDeliverystaffData(deliveryStaffList);
                                }
                            }

                        } else {

                            dbHelper.deleteDeliverystaffRecords();

                            MyUtils.getNegativeAlert(ModulesActivity.this, "RunsheetDeliveryStaff :" + getResources().getString(R.string.invalid_entry), true);

                            ExceptionUtils.sendErrorService(ModulesActivity.this, "deliveryStaffList is null", "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_deliveryStaff))
                                    .concat(", Response : ").concat(new Gson().toJson(response.body())), "getRunsheetDeliveryStaff");
                        }
                    } else {

                        dbHelper.deleteDeliverystaffRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this, "RunsheetDeliveryStaff :" + getResources().getString(R.string.invalid_entry), false);

                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_deliveryStaff))
                                .concat(", Response : ").concat(new Gson().toJson(response.body())), "getRunsheetDeliveryStaff");
                    }
                } catch (Exception e) {

                    dbHelper.deleteDeliverystaffRecords();

                    MyUtils.getNegativeAlert(ModulesActivity.this, "RunsheetDeliveryStaff :" + getResources().getString(R.string.invalid_entry), true);

                    e.printStackTrace();

                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString().concat(ExceptionUtils.getExceptionStackTrace(e)), "URL : ".concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_deliveryStaff)).
                            concat(", Response : ").concat(new Gson().toJson(response.body())), "getRunsheetDeliveryStaff");
                } finally {
                    // Reports completion on every path so the shared count can reach noOfServices.
                    checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_RunsheetDeliveryStaff>> call, Throwable t) {
                try {
                    // Network-level failures keep the cached staff rows for offline use.
                    if ((t instanceof CustomNoConnectivityException) || (t instanceof UnknownHostException) || (t instanceof SocketException)) {

                        MyUtils.getSnackbar(col_content, "RunsheetDeliveryStaff : "+getResources().getString(R.string.invalid_entry));


                    } else {
                        dbHelper.deleteDeliverystaffRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this, "RunsheetDeliveryStaff :" + getResources().getString(R.string.invalid_entry), true);

                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available "+ ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(req_deliveryStaff)), "getRunsheetDeliveryStaff");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Here the staff table is cleared even when the failure handling itself
                    // throws.
                    dbHelper.deleteDeliverystaffRecords();

                    MyUtils.getNegativeAlert(ModulesActivity.this, "RunsheetDeliveryStaff :" + getResources().getString(R.string.invalid_entry), true);

                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_deliveryStaff)), "getRunsheetDeliveryStaff ");
                } finally {
                    // Always reports completion, whatever happened in the handler above.
                    checkServicesCountForAnimation();
                }
            }
        });
    }
}
